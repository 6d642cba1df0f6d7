/*
 * Shows batch names from a list of maps as tappable rows for ActivitySendAttachment. A single
 * class_id flag, fixed for the adapter's lifetime, gives every row the same colours. The same flag
 * decides whether a tap calls addBatchOrStudent or removeBatchOrStudent with the row's position.
 * The adapter holds the caller's list by reference, and each tap ends with notifyDataSetChanged so
 * the rows are rebuilt from that list's current contents.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {


    private LayoutInflater inflater;
    Context context;
    String class_id;
    ActivitySendAttachment activitySendAttachment;
    /**
     * Each map must carry batch_name as a String; the list's size is the item count.
     */
    ArrayList<Map> mapArrayListBatchs;

    public AdapterSendAttachmentBatchList(Context context, String class_id,ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs) {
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
     * The id is the position itself, so it follows a row's place, not its batch.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder for the
     * position it was first built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // A missing batch_name key passes null to setText; a value that is not a String makes the
        // cast throw.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Only the exact string "1" gives black text on the stroke background; any other class_id
        // gives white text on solid blue.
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
                // The same flag as the styling chooses the call: "1" adds and anything else
                // removes, passing the position captured at bind time. The rebind that follows
                // captures fresh positions for all rows.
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
