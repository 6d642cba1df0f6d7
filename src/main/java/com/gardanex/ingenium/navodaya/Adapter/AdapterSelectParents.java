/*
 * Shows a list of people by full name and sends each tap to ActivitySelectParents. The class_id
 * string fixes the mode for every row. With "1", rows are black on an outlined background and a
 * tap calls addBatch with that row's position; otherwise rows are white on solid blue and a tap
 * calls removeBatch. Each tap ends with notifyDataSetChanged, which rebinds all rows from the same
 * list instance the activity supplied.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    /**
     * Caller's list, stored without copying; each map must hold first_name and last_name for a
     * full label.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    Context context;
    ActivitySelectParents activitySelectParents;
    /**
     * Must be non-null because class_id.equals runs on each bind and tap; user_type is stored but
     * no branch here reads it.
     */
    String class_id,user_type;

    public AdapterSelectParents(final Context context, String class_id, ArrayList<Map> list, ActivitySelectParents activitySelectParents,final String user_type) {
        this.context = context;
        this.user_type=user_type;
        this.mapArrayListBatchs = list;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Positional ids: an item's id changes whenever rows before it are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder across
        // positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {


            // String concatenation turns an absent name into the text null, for example "Asha
            // null" when last_name is missing.
            holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " + mapArrayListBatchs.get(position).get("last_name"));



        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }
        // The position is captured at bind time; the full refresh after addBatch or removeBatch
        // rebinds every row, so no listener keeps a stale index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
