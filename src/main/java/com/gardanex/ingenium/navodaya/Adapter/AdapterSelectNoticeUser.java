/*
 * Lists notice recipients in a RecyclerView and passes each tap to ActivitySelectSomeNoticeUser.
 * Each row shows a person's full name or a batch name, read from a list of maps. The class_id
 * string sets one mode for the whole list. With "1", rows are drawn outlined and a tap calls
 * addBatch; with any other value, rows are drawn blue-filled and a tap calls removeBatch. After
 * either call, notifyDataSetChanged redraws every row from the list the activity passed in, so
 * changes the activity makes to that list show at once.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    /**
     * Rows as passed in; the adapter keeps the caller's list and only reads each map by key.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    Context context;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    /**
     * class_id "1" marks the adding list, any other value the removing list; user_type picks which
     * keys form the label. Both must be non-null, since equals is called on them during every
     * bind.
     */
    String class_id, user_type;

    public AdapterSelectNoticeUser(final Context context, String class_id, ArrayList<Map> list, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, final String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = list;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so a holder is only
        // reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // For "teacher" or "student" the label is first_name, a space, then last_name; a missing
        // key shows as the text null. For a user_type other than these and "batch", no text is set
        // and the view keeps whatever it held.
        if (user_type.equals("teacher") || user_type.equals("student")) {
            holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " + mapArrayListBatchs.get(position).get("last_name"));
        } else if (user_type.equals("batch")) {
            // The value must be a String or the cast throws ClassCastException.
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }
        // The listener keeps the position from bind time; because every add or remove is followed
        // by notifyDataSetChanged, all rows are rebound and later taps get current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
