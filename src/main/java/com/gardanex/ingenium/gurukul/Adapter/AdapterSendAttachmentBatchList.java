/*
 * Shows batches by batch_name as tappable labels and passes each tap, by row index, to
 * ActivitySendAttachment. class_id sets one mode for every row. With "1", text is black on a
 * stroked background and a tap calls addBatchOrStudent. Any other value shows white text on blue,
 * and a tap calls removeBatchOrStudent. The list is rebound after each call.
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

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Held by reference, so the caller's changes appear after a rebind. Its size is the row count.
     */
    ArrayList<Map> mapArrayListBatchs;
    ActivitySendAttachment activitySendAttachment;

    public AdapterSendAttachmentBatchList(Context context, String class_id,
                                          ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySendAttachment = activitySendAttachment;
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
     * A distinct view type per position keeps RecyclerView from reusing one row's holder for
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The cast needs batch_name to be a String or null, or binding throws ClassCastException.
        // class_id must not be null, since equals is called on it.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // position is fixed when the row binds. The rebind after each call replaces this
            // listener, so the next tap uses the current index.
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
