/*
 * Lists batches by batch_name as tappable rows for the attachment-sending activity. A class_id of
 * "1" styles all rows black on an outline and a tap passes its position to addBatchOrStudent; any
 * other value styles them white on blue and a tap passes it to removeBatchOrStudent. Every tap
 * ends by rebinding all rows, so the labels, count and captured positions follow the shared list
 * the activity edits.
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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySendAttachment activitySendAttachment;


    private LayoutInflater inflater;

    /**
     * The argument order here differs from the sibling adapters: the activity comes before the
     * list. class_id must be non-null.
     */
    public AdapterSendAttachmentBatchList(Context context, String class_id, ActivitySendAttachment activitySendAttachment,
                                          ArrayList<Map> mapArrayListBatchs) {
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

    /**
     * Uses the position itself as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type per position, holders are never shared between positions and each
     * position inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // A map without batch_name gives a null label after the cast.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // One mode per adapter instance, chosen at construction, decides every row's look.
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
                // The position is the one captured at the last bind; notifyDataSetChanged right
                // after the activity call rebinds all rows so the next tap uses an up-to-date
                // index.
                if (class_id.equals("1")) {
                    activitySendAttachment.addBatchOrStudent(position);
                    notifyDataSetChanged();
                } else {
                    activitySendAttachment.removeBatchOrStudent(position);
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
     * Finds the label view once per inflated row.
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
