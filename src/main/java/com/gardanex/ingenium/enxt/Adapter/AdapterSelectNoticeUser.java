/*
 * Shows a list of maps as tappable rows in a RecyclerView, labelled with a full name for "teacher"
 * or "student" lists or a batch name for "batch" lists. A class_id of "1" styles every row as
 * black text on an outline and makes a tap call the activity's addBatch with that row's position;
 * any other value gives white text on blue and makes a tap call removeBatch. After either call
 * every row is rebound. The map list is kept by reference, so changes the activity makes to it
 * show on the next rebind.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    private LayoutInflater inflater;
    String user_type;

    /**
     * Every string argument must be non-null, because binding and clicks call equals on user_type
     * and class_id.
     */
    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                   ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSelectNoticeUser.IndexViewHolder indexViewHolder = new AdapterSelectNoticeUser.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids are just positions, so an id names a slot in the list rather than a particular map.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type means a holder is only recycled back into the same
     * position, so a new row is inflated for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // A missing name key casts to null and concatenation prints it as "null"; for example, a
        // map holding only first_name "Ann" shows "Ann null". Any other user_type leaves the row's
        // text as it was.
        if (user_type.equals("teacher") || user_type.equals("student")) {
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));
        } else if (user_type.equals("batch")) {
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }
        // The mode is fixed when the adapter is built, so all rows share one style.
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
                // The position was captured when the row was bound; notifyDataSetChanged rebinds
                // every row after the activity has updated its data, so the listeners and count
                // follow the current list.
                if (class_id.equals("1")) {
                    activitySelectSomeNoticeUser.addBatch(position);
                    notifyDataSetChanged();
                } else {
                    activitySelectSomeNoticeUser.removeBatch(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    /**
     * Caches the label view from adapter_object_chapter_list so binding skips repeated lookups.
     */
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
