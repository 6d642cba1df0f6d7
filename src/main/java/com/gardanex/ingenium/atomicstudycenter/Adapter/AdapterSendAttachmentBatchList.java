/*
 * Lists batches by batch_name for the attachment-sending screen. class_id sets both the look and
 * the tap action. "1" shows dark text on an outlined background and a tap passes the position to
 * addBatchOrStudent. Any other value shows white text on blue and a tap calls
 * removeBatchOrStudent. The whole list is rebound after each tap.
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {
    Context context;
    /**
     * Compared with "1" on every bind and every tap, so it must not be null.
     */
    String class_id;
    /**
     * Rows map one to one onto this list; its size is the item count and its indices are the
     * positions sent to the screen.
     */
    ArrayList<Map> mapArrayListBatchs;
    ActivitySendAttachment activitySendAttachment;
    private LayoutInflater inflater;

    public AdapterSendAttachmentBatchList(Context context, String class_id,
                                          ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySendAttachment = activitySendAttachment;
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
        // The id equals the index, so it tracks slots, not batches.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between different
        // positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // The cast requires a String value; if batch_name is absent, null is passed to setText.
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
                // The position sent is the one captured at bind time. notifyDataSetChanged then
                // rebinds all rows, so later taps use indices from the list as it is after the
                // call.
                if (class_id.equals("1")) {
                    activitySendAttachment.addBatchOrStudent(position);
                    AdapterSendAttachmentBatchList.this.notifyDataSetChanged();
                } else {
                    activitySendAttachment.removeBatchOrStudent(position);
                    AdapterSendAttachmentBatchList.this.notifyDataSetChanged();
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
