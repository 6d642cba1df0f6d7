/*
 * Shows batches by batch_name and forwards a tap on a row to either ActivitySend or
 * ActivitySendAssignment, chosen by fromWhere, as addBatchOrStudent or removeBatchOrStudent with
 * that row's position. class_id, fixed in the constructor, decides for the whole list both the row
 * colours and whether a tap adds or removes. Only the activity named by fromWhere is called, so
 * the other may be passed as null. Each tap ends with a full rebind of the list.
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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder>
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
     * Made once in the constructor and used to inflate every row.
     */
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    /**
     * Matched ignoring case against "activitySend" and "activitySendAssignment"; any other value
     * makes a tap call neither activity but still refresh the list, and null makes a tap throw.
     */
    String fromWhere;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    /**
     * The list is kept by reference, so edits made to it elsewhere show after a notify; both
     * activity references are stored as passed.
     */
    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayListBatchs,String fromWhere)
    {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;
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
        // Returns the position itself as the id.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so a holder is only reused at the position it was
        // made for and one is inflated per shown position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // The cast throws on a non-String batch_name; a missing key leaves null, which shows as
        // the text null.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // Mirrors the tap branch: "1" gives black on the stroked background and adding, any other
        // value white on solid blue and removing; a null class_id throws.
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

        // position is fixed at bind; each tap's notifyDataSetChanged rebinds every row, so all
        // listeners get fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // class_id picks add or remove, then fromWhere picks the target: with fromWhere
               // "activitySendAssignment" and class_id "2", tapping row 0 calls
               // activitySendAssignment.removeBatchOrStudent(0).
               if(class_id.equals("1"))
               {
                   if(fromWhere.equalsIgnoreCase("activitySend"))
                   {
                       activitySend.addBatchOrStudent(position);
                   }
                   else if(fromWhere.equalsIgnoreCase("activitySendAssignment"))
                   {
                       activitySendAssignment.addBatchOrStudent(position);
                   }
                   AdapterSendBatchList.this.notifyDataSetChanged();
               }
                else
               {
                   if(fromWhere.equalsIgnoreCase("activitySend"))
                   {
                       activitySend.removeBatchOrStudent(position);
                   }
                   else if(fromWhere.equalsIgnoreCase("activitySendAssignment"))
                   {
                       activitySendAssignment.removeBatchOrStudent(position);
                   }

                   // Called even if fromWhere matched neither name, so the list is always rebound
                   // after a tap.
                   AdapterSendBatchList.this.notifyDataSetChanged();
               }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The row count is the list size; zero rows for an empty list.
        return mapArrayListBatchs.size();
    }
}
