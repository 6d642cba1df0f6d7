/*
 * Lists batches by batch_name as tappable rows for one of two admin screens, chosen by the
 * fromWhere string. class_id "1" draws dark text on an outlined background and makes a tap call
 * addBatch. Any other value draws white on blue and makes a tap call removeBatch. The call goes to
 * whichever screen fromWhere names, matched ignoring case. The list is always rebound after a tap.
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectUserBatch activitySelectUserBatch;
    /**
     * Only the screen that matches fromWhere is ever called, so the other reference may be null
     * without being touched.
     */
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * Matched case-insensitively against "activitySelectUserBatch" and "activityChangeUserBatch";
     * any other value makes taps call neither screen.
     */
    String fromWhere;
    private LayoutInflater inflater;

    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                      ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, String fromWhere) {
        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
        this.fromWhere = fromWhere;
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
        // Index-based ids shift when items are inserted or removed, so they do not follow a batch
        // across list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder built for row 3 is only reused for row 3.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // Reads batch_name from the map at this index; a non-String value throws
        // ClassCastException on the cast.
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
                // The first check is on class_id, then on fromWhere. For example, class_id "1"
                // with fromWhere "ACTIVITYCHANGEUSERBATCH" reaches
                // activityChangeUserBatch.addBatch.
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
                // Runs after both branches, even when fromWhere matched neither screen. Rebinding
                // every row refreshes each listener's captured position.
                AdapterSelectUserBatchList.this.notifyDataSetChanged();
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
