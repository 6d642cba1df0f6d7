/*
 * Shows a tappable list of batch names read from Maps in the caller's list. Taps are forwarded to
 * ActivitySendAttachment. class_id, fixed at construction, sets the style of every row. It also
 * decides whether a tap calls addBatchOrStudent or removeBatchOrStudent with the tapped position.
 * The list is rebound after each tap.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {

    Context context;
    String class_id;
    /**
     * The adapter stores the caller's list reference and makes no copy, so it sees changes made
     * through that reference at the next bind.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    ActivitySendAttachment activitySendAttachment;

    public AdapterSendAttachmentBatchList(Context context, String class_id, ActivitySendAttachment activitySendAttachment,
                                          ArrayList<Map> mapArrayListBatchs) {

        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySendAttachment = activitySendAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, viewGroup, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder indexViewHolder, int position) {

        // The label comes from the batch_name key; a missing key gives a null label.
        indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // class_id "1" gives black text on the stroke background; any other value gives white text
        // on the solid blue background. class_id must be non-null.
        if (class_id.equals("1")){

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else{

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The click uses the position captured when this row was bound. Its branch mirrors the
        // styling test, so styled rows and tap actions always agree.
        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (class_id.equals("1")){
                    activitySendAttachment.addBatchOrStudent(position);
                    // Rebinding every row rereads size and contents, so entries added or removed
                    // in the shared list are reflected.
                    notifyDataSetChanged();
                } else{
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

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so identify slots, not entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means RecyclerView only reuses a holder at the position it
        // was created for.
        return position;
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
