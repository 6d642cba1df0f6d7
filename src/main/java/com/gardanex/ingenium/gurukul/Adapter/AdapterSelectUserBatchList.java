/*
 * Shows batches by batch_name as tappable labels and routes each tap, by row index, to one of two
 * admin activities. fromWhere, compared ignoring case, picks either "activitySelectUserBatch" or
 * "activityChangeUserBatch". Only the matching activity reference is used, so the other may be
 * null. class_id sets the mode: "1" gives black on a stroked background and taps call addBatch,
 * while anything else gives white on blue and taps call removeBatch. Every tap ends with a full
 * rebind.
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

import com.gardanex.ingenium.gurukul.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.gurukul.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    ArrayList<Map> mapArrayListBatchs;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * Compared with equalsIgnoreCase, so "ActivitySelectUserBatch" also matches. It must not be
     * null when a row is tapped.
     */
    String fromWhere;

    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                      ActivitySelectUserBatch activitySelectUserBatch,
                                      ActivityChangeUserBatch activityChangeUserBatch, String fromWhere) {
        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
        this.fromWhere = fromWhere;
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
     * One view type per position means a recycled holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The cast needs batch_name to hold a String or null. Any other type throws
        // ClassCastException during binding.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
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
                // If fromWhere matches neither name, no activity is called, but the list is still
                // rebound below.
                if (class_id.equals("1")) {
                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch")) {
                        activitySelectUserBatch.addBatch(position);
                    } else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch")) {
                        activityChangeUserBatch.addBatch(position);
                    }
                } else {
                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch")) {
                        activitySelectUserBatch.removeBatch(position);
                    } else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch")) {
                        activityChangeUserBatch.removeBatch(position);
                    }
                }
                // Runs after either branch and rebinds all rows. The labels and the positions
                // captured in the new listeners then follow any change the activity made to the
                // shared list.
                notifyDataSetChanged();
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
