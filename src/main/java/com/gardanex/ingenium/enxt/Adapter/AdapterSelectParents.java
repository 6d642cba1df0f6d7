/*
 * Shows people as tappable rows in a RecyclerView, each labelled with first_name and last_name
 * from a map. A class_id of "1" gives every row black text on an outline and makes a tap pass its
 * position to the activity's addBatch; any other value gives white text on blue and makes a tap
 * pass it to removeBatch. Each tap then rebinds the whole list. The list is held by reference, so
 * the activity's changes to it appear on that rebind.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String user_type;
    String class_id;
    ActivitySelectParents activitySelectParents;
    private LayoutInflater inflater;

    /**
     * user_type is stored but not read in this class; class_id must be non-null because binding
     * and clicks call equals on it.
     */
    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                ActivitySelectParents activitySelectParents, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSelectParents.IndexViewHolder indexViewHolder = new AdapterSelectParents.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Returns the position as the id, so ids change whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position stops holders being reused across positions, so each position
     * inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // Null values from a missing key are printed as "null" by string concatenation; for
        // example, last_name alone as "Roy" shows "null Roy".
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));
        // Every row gets the same style, picked by the mode passed in when the adapter was built.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is the one from the last bind; rebinding everything after the
                // activity call refreshes it along with the count and styles.
                if (class_id.equals("1")) {
                    activitySelectParents.addBatch(position);
                    notifyDataSetChanged();
                } else {
                    activitySelectParents.removeBatch(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    /**
     * Holds the label view found once in the inflated row layout.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }


    }
}
