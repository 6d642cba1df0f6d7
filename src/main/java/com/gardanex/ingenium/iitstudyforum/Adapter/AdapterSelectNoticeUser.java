/*
 * Shows one row per map in mapArrayListBatchs, either a person's full name or a batch name
 * depending on user_type, and passes a tap on a row to ActivitySelectSomeNoticeUser as addBatch or
 * removeBatch with that row's position. class_id is set once in the constructor, so every row of
 * one adapter gets the same colours and the same tap action. After each tap the whole list is
 * rebound, so every row is redrawn from the current list.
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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder>
{
    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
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
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String user_type;
    String class_id;
    /**
     * Receives every tap; it is dereferenced only inside the click listener, so it must be
     * non-null by the time a row can be tapped.
     */
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    /**
     * The list is stored by reference, not copied, so changes made to it elsewhere appear after
     * the next notify; the inflater is built once here from context.
     */
    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String user_type)
    {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids equal positions, so an id follows a row's place in the list, not its contents.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position it was created for, and a holder is inflated for each distinct
     * position that is shown.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // "teacher" and "student" rows show the person's name, and "batch" rows show batch_name;
        // any other user_type leaves the text unset, and a null user_type throws here.
        if(user_type.equals("teacher") || user_type.equals("student"))
        {
            // The casts throw ClassCastException on a non-String value, while a missing key gives
            // null, which prints as the word null: first_name "A" with no last_name shows "A
            // null".
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));
        }
        else if (user_type.equals("batch"))
        {
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }

        // Uses the same class_id test as the click listener, so black text on the stroked
        // background always goes with addBatch and white text on solid blue with removeBatch.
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

        // position is captured at bind time; because each tap calls notifyDataSetChanged, every
        // row is rebound and its listener replaced, so the captured positions match the list
        // again.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               if(class_id.equals("1"))
               {
                   activitySelectSomeNoticeUser.addBatch(position);
                   AdapterSelectNoticeUser.this.notifyDataSetChanged();
               }
                else
               {
                   activitySelectSomeNoticeUser.removeBatch(position);
                   AdapterSelectNoticeUser.this.notifyDataSetChanged();
               }
            }
        });

    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    @Override
    public int getItemCount()
    {
        return mapArrayListBatchs.size();
    }
}
