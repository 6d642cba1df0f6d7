/*
 * Shows people by first and last name as tappable labels and passes each tap, by row index, to
 * ActivitySelectParents. class_id sets one mode for every row. With "1", text is black on a
 * stroked background and taps call addBatch. Any other value gives white text on blue, and taps
 * call removeBatch. Each tap then rebinds the whole list, so the activity may change the shared
 * list during the call.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Held by reference, so changes the caller makes to it appear once notifyDataSetChanged runs.
     * Its size is the row count.
     */
    ArrayList<Map> mapArrayListBatchs;
    ActivitySelectParents activitySelectParents;
    String user_type;

    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        inflater = LayoutInflater.from(context); // Initialize LayoutInflator with Context

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder mViewHolder = new IndexViewHolder(view);

        return mViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position means a recycled holder only comes back to its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Joins the two name values with a space, so "A" and "B" give "A B", and a missing key
        // puts "null" in the text. class_id must not be null, since equals is called on it.
        holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " +
                mapArrayListBatchs.get(position).get("last_name"));
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Uses the position captured at bind time. The full rebind that follows sets fresh
            // listeners with current indexes.
            @Override
            public void onClick(View v) {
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

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            this.ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }


}
