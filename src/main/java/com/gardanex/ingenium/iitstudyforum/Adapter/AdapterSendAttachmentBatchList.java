/*
 * Shows the batches a teacher can send an attachment to, one batch_name per row, and turns a tap
 * on a row into addBatchOrStudent or removeBatchOrStudent on ActivitySendAttachment with that
 * row's position. class_id is fixed at construction, so each adapter instance either only adds or
 * only removes, and colours all rows to match. After each tap every row is rebound from the list.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder>
{
    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;
        LinearLayout ll_long_press;
        public IndexViewHolder(View itemView)
        {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout)itemView.findViewById(R.id.ll_long_press);
        }
    }
    /**
     * Created once in the constructor from context and reused for every row.
     */
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    /**
     * Read only in the click listener, with no null check.
     */
    ActivitySendAttachment activitySendAttachment;
    /**
     * Unlike the sibling adapters, the activity comes before the list here; the list is stored by
     * reference, not copied.
     */
    public AdapterSendAttachmentBatchList(Context context, String class_id, ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayListBatchs)
    {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySendAttachment = activitySendAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change when rows move within the list.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With one view type per position, RecyclerView reuses a holder only for its own position
        // and inflates one for each position shown.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // A non-String batch_name fails the cast; a missing one shows as the text null.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // Same condition as in onClick, so black on the stroked background pairs with
        // addBatchOrStudent and white on solid blue with removeBatchOrStudent.
        if(class_id.equals("1"))
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The final position is the one current at bind; the full rebind after a tap gives every
        // row a new listener.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               if(class_id.equals("1"))
               {
                   activitySendAttachment.addBatchOrStudent(position);
                   AdapterSendAttachmentBatchList.this.notifyDataSetChanged();
               }
                else
               {
                   activitySendAttachment.removeBatchOrStudent(position);
                   AdapterSendAttachmentBatchList.this.notifyDataSetChanged();
               }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Returns the list size, so an empty list shows nothing.
        return mapArrayListBatchs.size();
    }
}
