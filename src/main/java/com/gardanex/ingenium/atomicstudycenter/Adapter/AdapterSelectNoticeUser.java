/*
 * Shows a list of map records as tappable text rows, labelled with a person's first and last name
 * or with a batch name depending on user_type. The class_id string sets both the row style and the
 * tap action. "1" gives dark text on an outlined background and passes the tapped position to the
 * screen's addBatch. Any other value gives white text on a blue background and calls removeBatch.
 * After either call, the whole list is rebound.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {
    Context context;
    /**
     * Picks the label. "teacher" and "student" show first_name and last_name joined by a space,
     * "batch" shows batch_name, and any other value sets no text.
     */
    String user_type;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Compared with "1" both when binding and when a row is tapped, so it must be non-null;
     * nothing here reassigns it.
     */
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    private LayoutInflater inflater;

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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an id names a slot rather than a record and moves when the
        // list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder only goes back to the same
        // position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        if (user_type.equals("teacher") || user_type.equals("student")) {
            // Both values are cast to String, so a non-String value throws ClassCastException. A
            // missing key yields null, which concatenation prints, e.g. first_name "A" with no
            // last_name shows "A null".
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));
        } else if (user_type.equals("batch")) {
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }

        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The listener keeps the position from bind time. Because every tap ends in
        // notifyDataSetChanged, all rows are rebound and get listeners with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (class_id.equals("1")) {
                    activitySelectSomeNoticeUser.addBatch(position);
                    AdapterSelectNoticeUser.this.notifyDataSetChanged();
                } else {
                    activitySelectSomeNoticeUser.removeBatch(position);
                    AdapterSelectNoticeUser.this.notifyDataSetChanged();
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
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
