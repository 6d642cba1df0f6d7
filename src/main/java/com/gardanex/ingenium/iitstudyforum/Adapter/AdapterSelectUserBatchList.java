/*
 * Lists batches by batch_name and reports a tap on a row to one of two admin activities, chosen by
 * the fromWhere string, as an add or a remove of that row's position. class_id, fixed in the
 * constructor, decides for every row both the colours and whether a tap adds or removes. Only the
 * activity named by fromWhere is ever called, so the other reference may be passed as null. Every
 * tap ends with notifyDataSetChanged, whatever branch ran.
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

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder>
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
     * Built once from context in the constructor and used for every row.
     */
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Compared ignoring case against "activitySelectUserBatch" and "activityChangeUserBatch"; any
     * other value makes taps only refresh the list, and a null value makes a tap throw.
     */
    String fromWhere;
    String class_id;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;

    /**
     * Both activity references are stored as given and only read on a tap; the list is kept by
     * reference, so later edits to it appear after a notify.
     */
    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, String fromWhere)
    {
        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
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
        // The id is simply the row's position, not anything taken from the batch map.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A distinct view type per position means a holder is only reused for its own position,
        // and one is inflated for each position that is shown.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // The cast throws if batch_name holds a non-String value; a missing key gives null, which
        // the TextView shows as the text null.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // The same test decides the tap action below, so the black, stroked row always adds and
        // the white, solid blue row always removes.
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

        // position is captured when the row binds; the rebind after each tap replaces every
        // listener, keeping positions in step with the list.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Dispatch is two-level: class_id picks add or remove, then fromWhere picks which
               // activity receives the call; with fromWhere "ActivityChangeUserBatch" and class_id
               // "1", tapping row 2 calls activityChangeUserBatch.addBatch(2).
               if(class_id.equals("1"))
               {
                   if(fromWhere.equalsIgnoreCase("activitySelectUserBatch"))
                   {
                       activitySelectUserBatch.addBatch(position);
                   }
                   else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch"))
                   {
                       activityChangeUserBatch.addBatch(position);
                   }
               }
               else
               {
                   if(fromWhere.equalsIgnoreCase("activitySelectUserBatch"))
                   {
                       activitySelectUserBatch.removeBatch(position);
                   }
                   else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch"))
                   {
                       activityChangeUserBatch.removeBatch(position);
                   }
               }
                // Runs after either branch and even when fromWhere matched nothing, so all rows
                // are rebound from the list after every tap.
                AdapterSelectUserBatchList.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Row count is the list size; an empty list shows no rows.
        return mapArrayListBatchs.size();
    }
}
