/*
 * Lists people by first and last name and hands each tap to ActivitySelectParents as addBatch or
 * removeBatch with the tapped row's position. The single class_id string picks both the look of
 * every row and which of the two calls a tap makes, so one adapter instance only ever adds or only
 * ever removes. Each tap is followed by notifyDataSetChanged, so all rows are bound again from the
 * list.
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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder>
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
     * The inflater is created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String user_type;
    String class_id;
    /**
     * Only used from the click listener; it is not null-checked, so a tap with a null activity
     * throws.
     */
    ActivitySelectParents activitySelectParents;
    /**
     * Keeps the caller's list itself, not a copy, so edits to that list show after the adapter is
     * notified.
     */
    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type)
    {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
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
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position becomes its own view type, so holders are never shared between positions
        // and one is inflated per shown position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // Every row shows first_name, a space and last_name; a non-String value fails the cast,
        // and a missing key prints null, for example last_name "B" alone gives "null B".
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " "+ (String) mapArrayListBatchs.get(position).get("last_name"));

        // Matches the branch in onClick: "1" gives black on the stroked background and addBatch,
        // anything else gives white on solid blue and removeBatch; a null class_id throws here.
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

        // The final position is fixed when the row binds; the full rebind after each tap installs
        // fresh listeners with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               if(class_id.equals("1"))
               {
                   activitySelectParents.addBatch(position);
                   AdapterSelectParents.this.notifyDataSetChanged();
               }
                else
               {
                   activitySelectParents.removeBatch(position);
                   AdapterSelectParents.this.notifyDataSetChanged();
               }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Returns the list size; zero entries means an empty list on screen.
        return mapArrayListBatchs.size();
    }
}
