/*
 * Lists batches by batch_name as tappable rows for one of two admin activities, picked by the
 * fromWhere text. A class_id of "1" styles every row black on an outline and sends a tapped
 * position to that activity's addBatch; otherwise rows are white on blue and taps go to
 * removeBatch. Only the activity named by fromWhere is called, so the other reference may be null.
 * After any tap, including one where fromWhere matches neither name, the whole list is rebound.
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

import com.gardanex.ingenium.enxt.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.enxt.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    String fromWhere;
    private LayoutInflater inflater;

    /**
     * Pass a real instance for the activity fromWhere names; class_id and fromWhere must be
     * non-null since equals and equalsIgnoreCase are called on them.
     */
    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                      ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch,
                                      String fromWhere) {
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

    /**
     * Ids are positions, not values taken from the maps.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView inflates a separate row per position
     * and only recycles a holder into the position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // If the map has no batch_name, the cast yields null and null is passed to setText.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // The style depends only on the adapter's mode, never on the row.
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
                if (class_id.equals("1")) {
                    // fromWhere is compared ignoring case, so "ActivitySelectUserBatch" also
                    // matches; any other value skips both calls.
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
                // Runs for both modes and for unmatched fromWhere values, rebinding every row so
                // that positions captured in listeners match the list after the activity has
                // changed it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    /**
     * Keeps the row's label view found once when the row is inflated.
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
