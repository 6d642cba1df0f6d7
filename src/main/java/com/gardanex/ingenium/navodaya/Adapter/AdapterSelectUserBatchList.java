/*
 * Lists batches by batch_name for two admin screens and sends each tap to whichever one built the
 * adapter. The fromWhere string picks the target: "activitySelectUserBatch" or
 * "activityChangeUserBatch", matched ignoring case. class_id "1" makes the list an adding list
 * with outlined rows, and a tap calls addBatch. Any other class_id makes a removing list with
 * blue-filled rows, and a tap calls removeBatch. Every tap ends with notifyDataSetChanged, so all
 * rows are redrawn from the shared list.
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

import com.gardanex.ingenium.navodaya.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.navodaya.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {

    /**
     * Shared with the creating activity without copying; each map needs a String under batch_name.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    Context context;
    ActivitySelectUserBatch activitySelectUserBatch;
    /**
     * Only the activity named by fromWhere is ever called, so the other reference may be null
     * without effect.
     */
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * class_id and fromWhere must be non-null, as equals and equalsIgnoreCase are called on them.
     */
    String class_id, fromWhere;

    public AdapterSelectUserBatchList(final Context context, String class_id, ArrayList<Map> list, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, final String fromWhere) {
        this.context = context;
        this.mapArrayListBatchs = list;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
        this.fromWhere = fromWhere;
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
        // Ids equal positions, so they move when the list changes and do not identify a batch.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps holders from being reused between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {


        // A batch_name value that is not a String throws ClassCastException at this cast.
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
                // Example: class_id "1" with fromWhere "ACTIVITYCHANGEUSERBATCH" reaches
                // activityChangeUserBatch.addBatch, since the match ignores case.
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
                // This runs on every tap, even when fromWhere matched neither name and no activity
                // was called. The refresh rebinds each row, so the positions the listeners capture
                // stay current.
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
