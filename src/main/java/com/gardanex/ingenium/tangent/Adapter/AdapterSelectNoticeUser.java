/*
 * Fills a RecyclerView with one tappable row per map in a list, labelled with a person's first and
 * last name or with a batch name depending on see_by_type. The class_id string fixes how every row
 * looks and what a tap does. With "1", rows show black text on a stroked background and a tap
 * calls addBatch on the owning ActivitySelectSomeNoticeUser. With any other value, rows show white
 * text on a solid blue background and a tap calls removeBatch. After either call, the whole list
 * is rebound.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    Context context;
    /**
     * The caller's list reference is kept as is, so getItemCount and onBindViewHolder always read
     * its current size and entries.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Both must be non-null, because onBindViewHolder calls equals on them for every row.
     */
    String class_id, user_type;

    private LayoutInflater inflater;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;

    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String see_by_type) {
        this.context = context;
        this.user_type = see_by_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflation of layout for each item
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means RecyclerView only reuses a holder for the
        // position it was first created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // For any other see_by_type neither branch runs, so the label keeps its inflated text. For
        // "teacher" or "student", a first_name of "X" and a last_name of "Y" give "X Y", and a
        // missing key is concatenated as "null".
        if (user_type.equals("teacher") || user_type.equals("student")) {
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
        // The listener captures the bind-time position; notifyDataSetChanged rebinds every row,
        // which replaces these listeners.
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

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
