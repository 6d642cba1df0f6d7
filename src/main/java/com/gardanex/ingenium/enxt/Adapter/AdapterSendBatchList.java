/*
 * Lists batches by batch_name as tappable rows for either the send screen or the send-assignment
 * screen, chosen by the fromWhere text. A class_id of "1" styles every row black on an outline and
 * a tap adds the row through that screen's addBatchOrStudent; any other value gives white on blue
 * and a tap removes it through removeBatchOrStudent. Only the screen named by fromWhere is called,
 * so the other reference may be null. The full list is rebound after every tap.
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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    String fromWhere;
    private LayoutInflater inflater;

    /**
     * Give a non-null instance for the screen fromWhere names; class_id and fromWhere must
     * themselves be non-null.
     */
    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayListBatchs, String fromWhere) {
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // A missing batch_name key passes null to setText after the cast.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // Both the text colour and the background come from the adapter-wide mode, so all rows
        // look alike.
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
                    // Matching ignores case, so "ActivitySend" also selects the send screen; a
                    // value matching neither name makes no call.
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Rebinds all rows even when no call was made, refreshing the labels and the
                    // positions captured in listeners.
                    notifyDataSetChanged();
                } else {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.removeBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.removeBatchOrStudent(position);
                    }
                    // Same refresh for removals, so the count and indexes follow the list after
                    // the screen has edited it.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    /**
     * Caches the label view from adapter_object_chapter_list for binding.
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
