/*
 * Shows batches by batch_name as tappable labels and routes each tap, by row index, to
 * ActivitySend or ActivitySendAssignment. fromWhere, compared ignoring case with "activitySend" or
 * "activitySendAssignment", chooses the target, so only that activity reference needs to be set.
 * class_id sets the mode: "1" gives black text on a stroked background and taps call
 * addBatchOrStudent, while any other value gives white on blue and taps call removeBatchOrStudent.
 * Each tap ends by rebinding the whole list.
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

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    ArrayList<Map> mapArrayListBatchs;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    /**
     * Matched with equalsIgnoreCase against the two activity names. It must not be null when a row
     * is tapped.
     */
    String fromWhere;

    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend,
                                ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayListBatchs, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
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
     * One view type per position, so holders are only recycled back to the position that created
     * them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The cast requires batch_name to be a String or null, or binding throws
        // ClassCastException.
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
                // When fromWhere matches neither name, no activity is called, yet
                // notifyDataSetChanged still runs in both branches.
                if (class_id.equals("1")) {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Rebinds every row, so the labels and the positions captured in new listeners
                    // reflect whatever the activity changed in the shared list.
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
