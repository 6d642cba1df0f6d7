/*
 * Lists batches by batch_name for ActivitySendAttachment and forwards each tap to it by row
 * position. The class_id string sets the mode for all rows. With "1", rows are black text on an
 * outlined background and a tap calls addBatchOrStudent; with any other value, rows are white on
 * solid blue and a tap calls removeBatchOrStudent. Each tap is followed by notifyDataSetChanged,
 * which redraws every row from the list instance passed in.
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

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {

    /**
     * The caller's list, kept as the same instance; the activity's changes to it show on the next
     * refresh.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    Context context;
    ActivitySendAttachment activitySendAttachment;
    /**
     * Must be non-null, since equals is called on it in both binding and clicking.
     */
    String class_id;

    public AdapterSendAttachmentBatchList(final Context context, String class_id, ActivitySendAttachment activitySendAttachment, ArrayList<Map> list) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = list;
        this.activitySendAttachment = activitySendAttachment;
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
        // Returns the position, so an item's id changes when earlier rows come or go.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Throws ClassCastException if batch_name holds a non-String value; a missing key leaves
        // the label empty.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }
        // The position is fixed when the row is bound; the full refresh after each call rebinds
        // all rows, so their captured positions stay current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
