/*
 * Lists batches by batch_name and sends a tapped row's index to one of two activities, chosen by
 * the fromWhere string. class_id is fixed at construction and makes the list either an add list,
 * black on a stroked background, or a remove list, white on blue. Only the activity reference that
 * fromWhere names is called, so the other may be passed as null. Every tap ends with a full
 * rebind, so the rows follow the activity's changes.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.shed.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {
    Context context;
    /**
     * Shared with the caller rather than copied; each map must hold a String under "batch_name".
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * Matched ignoring case against "activitySelectUserBatch" and "activityChangeUserBatch"; any
     * other value makes a tap do nothing but rebind.
     */
    String fromWhere;

    private LayoutInflater inflater;

    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, String fromWhere) {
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
        // The id is the position itself, so ids stay tied to rows only while no row is inserted or
        // removed before them.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are pooled per row and never moved to another
        // index.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // The cast needs a String value; a value of another type throws ClassCastException when
        // the row is bound.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Same branch for every row, because class_id does not change after construction; it must
        // be non-null.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The outer test picks add or remove, and the inner one picks the activity; for
                // example class_id "1" with fromWhere "ACTIVITYCHANGEUSERBATCH" calls
                // activityChangeUserBatch.addBatch(position).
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

                // Runs after both branches, even when fromWhere matched nothing, so all rows
                // rebind and get listeners with fresh positions.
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

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            ll_long_press = itemView.findViewById(R.id.ll_long_press);

        }
    }
}
