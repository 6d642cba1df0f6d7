/*
 * Lists batches by batch_name as tappable rows for one of two sending screens, chosen by
 * fromWhere. class_id "1" draws dark text on an outlined background and makes a tap add the row
 * through addBatchOrStudent. Any other value draws white on blue and makes a tap call
 * removeBatchOrStudent. The call goes to activitySend or activitySendAssignment, whichever
 * fromWhere names ignoring case. The list is rebound after each tap.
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    Context context;
    String class_id;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Called only when fromWhere is "activitySend", matched ignoring case; otherwise it is never
     * touched.
     */
    ActivitySend activitySend;
    /**
     * Called only when fromWhere is "activitySendAssignment", matched ignoring case.
     */
    ActivitySendAssignment activitySendAssignment;
    /**
     * A value matching neither name leaves taps with no screen call, though the list is still
     * rebound.
     */
    String fromWhere;
    private LayoutInflater inflater;

    public AdapterSendBatchList(Context context, String class_id,
                                ActivitySend activitySend,
                                ActivitySendAssignment activitySendAssignment,
                                ArrayList<Map> mapArrayListBatchs,
                                String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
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
        // Ids are just indices, so they do not stay with a batch when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps a separate holder pool for each row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // batch_name must be a String or the cast throws ClassCastException.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // The style depends only on class_id, so all rows share it. class_id must be non-null or
        // equals throws NullPointerException.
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
                // class_id picks add or remove, then fromWhere picks the screen. For example,
                // class_id "2" with fromWhere "ActivitySend" calls
                // activitySend.removeBatchOrStudent.
                if (class_id.equals("1")) {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Rebinds every row so that each click listener captures its row's current
                    // index.
                    AdapterSendBatchList.this.notifyDataSetChanged();
                } else {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.removeBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.removeBatchOrStudent(position);
                    }
                    // Same full rebind on the remove path, which also runs when fromWhere matched
                    // no screen.
                    AdapterSendBatchList.this.notifyDataSetChanged();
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
