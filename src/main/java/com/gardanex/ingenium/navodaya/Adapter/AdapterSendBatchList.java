/*
 * Lists batches by batch_name and sends each tap to one of two send screens, ActivitySend or
 * ActivitySendAssignment. The fromWhere string picks which one, matched ignoring case. With
 * class_id "1", rows are drawn outlined and a tap calls addBatchOrStudent on that screen. With any
 * other class_id, rows are drawn blue-filled and a tap calls removeBatchOrStudent.
 * notifyDataSetChanged then redraws every row from the list the caller passed.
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

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {

    /**
     * Caller-owned list read by position; each map should hold a String under batch_name.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    Context context;
    ActivitySend activitySend;
    /**
     * Only the screen that fromWhere names is called, so the other field may be null.
     */
    ActivitySendAssignment activitySendAssignment;
    /**
     * Both must be non-null: class_id.equals and fromWhere.equalsIgnoreCase run on every tap, and
     * class_id.equals also runs on every bind.
     */
    String class_id, fromWhere;

    public AdapterSendBatchList(final Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> list, final String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = list;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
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
        // Positional ids, not tied to a batch; they shift when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every row a separate view type, so a holder is only reused at its own position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // A non-String batch_name throws ClassCastException; a missing key shows no text.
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

                if (class_id.equals("1")) {
                    // Example: fromWhere "ActivitySendAssignment" matches the second test
                    // regardless of case, so addBatchOrStudent runs on activitySendAssignment. A
                    // value matching neither name calls nothing but still refreshes the list.
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Rebinding every row refreshes the colours and the positions held by each
                    // listener after the activity changes its list.
                    notifyDataSetChanged();
                } else {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.removeBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.removeBatchOrStudent(position);
                    }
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
