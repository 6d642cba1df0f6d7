/*
 * Lists batches by batch_name and reports a tapped row's index to ActivitySendAttachment as an add
 * or a remove. The class_id given at construction fixes, for every row, both the style and which
 * of addBatchOrStudent and removeBatchOrStudent a tap calls. Rows are read live from the caller's
 * ArrayList, and each tap ends with a full rebind.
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

import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {
    Context context;
    /**
     * Held by reference, so edits the caller makes to this list appear on the next rebind.
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySendAttachment activitySendAttachment;

    private LayoutInflater inflater;

    /**
     * The argument order differs from the sibling adapters here: the activity comes before the
     * list.
     */
    public AdapterSendAttachmentBatchList(Context context, String class_id, ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs) {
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
        // The position doubles as the id, so an id follows the index, not the batch.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Requires a String under "batch_name"; another type throws ClassCastException at bind
        // time.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // "1" gives black text on a stroked background and makes taps add; anything else gives
        // white on blue and makes taps remove.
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


                if (class_id.equals("1")) {
                    // position was captured when the row was bound; the following rebind refreshes
                    // it for every row.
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
