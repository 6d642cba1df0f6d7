/*
 * Shows a list of maps as tappable rows, each labelled with a person's full name or a batch name
 * depending on user_type. Every row uses the same inflated layout. The class_id flag decides both
 * the row's colours and whether a tap calls addBatch or removeBatch on the given
 * ActivitySelectSomeNoticeUser. The adapter keeps the list reference passed to its constructor, so
 * after each tap notifyDataSetChanged rebinds every row from whatever that list holds at that
 * moment.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    String user_type;
    /**
     * Each map supplies first_name and last_name, or batch_name, for one row; the list's size is
     * the item count.
     */
    ArrayList<Map> mapArrayListBatchs;

    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String user_type) {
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


    /**
     * The id is just the position, so it follows a row's place in the list rather than its data.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position it was first built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // For teacher or student the label joins first and last name with one space, e.g.
        // first_name A and last_name B give "A B", and a missing key appears as "null" in that
        // text; any user_type other than these and batch leaves the label as the layout inflated
        // it.
        if(user_type.equals("teacher") || user_type.equals("student")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));
        }else if(user_type.equals("batch")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }

        // Only the exact string "1" gives black text on the stroke background; any other class_id,
        // including one differing in case, gives white text on the solid blue background.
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
                // The tap uses the same flag as the styling, so a "1" row always adds and any
                // other row always removes, passing the position captured when the row was bound;
                // the full rebind afterwards captures fresh positions for every row.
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
