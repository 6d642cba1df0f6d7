/*
 * Lists parent records as tappable rows, each showing first_name and last_name from its map.
 * class_id decides both the row style and the tap action. When it is "1", rows have dark text on
 * an outlined background and a tap hands the position to the screen's addBatch. Otherwise rows are
 * white on blue and a tap calls removeBatch. Either way, the adapter then rebinds everything.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {
    Context context;
    String user_type;
    /**
     * Row data; getItemCount returns its size, and each bind reads the map at the same index.
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectParents activitySelectParents;
    private LayoutInflater inflater;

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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type puts every row in its own recycling pool.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // A key that is absent gives null, which string concatenation prints as "null". A value
        // that is not a String fails the cast with ClassCastException.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));

        // The style depends only on class_id, so every row in one adapter looks the same; a null
        // class_id throws NullPointerException here.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The final position is captured when the row is bound. notifyDataSetChanged after the
        // activity call rebinds all rows, so each listener is replaced with one holding that row's
        // current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (class_id.equals("1")) {
                    activitySelectParents.addBatch(position);
                    AdapterSelectParents.this.notifyDataSetChanged();
                } else {
                    activitySelectParents.removeBatch(position);
                    AdapterSelectParents.this.notifyDataSetChanged();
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
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
