/*
 * Lists people from a list of maps as tappable rows labelled with their first and last names. The
 * class_id flag chosen at construction styles every row the same way and decides whether a tap
 * calls addBatch or removeBatch on the given ActivitySelectParents. The list is held by reference,
 * not copied, and each tap ends with notifyDataSetChanged, so rows are rebuilt from the list's
 * current contents after the activity has handled the position.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    ActivitySelectParents activitySelectParents;
    String user_type;
    /**
     * Each map must hold first_name and last_name; the list's size is the item count.
     */
    ArrayList<Map> mapArrayListBatchs;

    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type) {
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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    /**
     * The id equals the position, so it identifies a place in the list, not a particular parent.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as view type gives every row its own type, so a holder is only ever
     * rebound to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Joins the two names with a single space, e.g. first_name A and last_name B show "A B"; a
        // missing key becomes the text "null", and a non-String value makes the cast throw.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));

        // Only the exact string "1" selects black text on the stroke background; every other
        // class_id selects white text on solid blue.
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
                // The same flag picks the action: "1" adds and anything else removes, using the
                // position captured at bind time, which the following rebind refreshes for all
                // rows.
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
