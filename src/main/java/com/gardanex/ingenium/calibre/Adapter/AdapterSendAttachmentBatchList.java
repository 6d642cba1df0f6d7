/*
 * Lists batch names from a list of maps and forwards taps to ActivitySendAttachment by row
 * position. class_id decides the style of all rows and the tap action. For "1", rows are black
 * text on a stroke background and a tap calls addBatchOrStudent. For other values, rows are white
 * text on solid blue and a tap calls removeBatchOrStudent. After every tap the list is redrawn
 * from the list reference handed to the constructor.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {
    Context context;
    String class_id;
    ArrayList<Map> mapArrayListBatchs;
    ActivitySendAttachment activitySendAttachment;

    private LayoutInflater inflater;


    public AdapterSendAttachmentBatchList(Context context, String class_id, ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySendAttachment = activitySendAttachment;
        // The inflater is made once from the context and used for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterSendAttachmentBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSendAttachmentBatchList.IndexViewHolder indexViewHolder = new AdapterSendAttachmentBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id returned is the position, so it is tied to the slot rather than to the item.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type means no holder created for one row is bound to another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // The label is the map's "batch_name" value cast to String.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));


        // class_id must be non-null because equals is called on it. Only "1" selects the stroke
        // style.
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
                // The activity gets the position captured at bind time. notifyDataSetChanged then
                // rebinds every row, so listeners pick up current positions.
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
