/*
 * Shows people or batches as tappable labels and passes each tap, by row index, to
 * ActivitySelectSomeNoticeUser. user_type picks what the label says, and class_id picks one mode
 * for every row. With "1", rows are black on a stroked background and a tap calls addBatch. With
 * any other value, rows are white on blue and a tap calls removeBatch. After either call the whole
 * list is rebound, so the activity may change the shared list during the call.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Held by reference, not copied. Each map is read by key when its row binds, and the list size
     * sets the row count.
     */
    ArrayList<Map> mapArrayListBatchs;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    String user_type;

    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser,
                                   String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(context); // Initialize LayoutInflator with Context

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder mViewHolder = new IndexViewHolder(view);

        return mViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only hands a recycled holder back to
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // user_type and class_id must not be null, since equals is called on them. For people,
        // first_name "A" and last_name "B" show as "A B", and a missing key shows as the text
        // "null". Any user_type other than these three leaves the label as the layout or an
        // earlier bind set it.
        if (user_type.equals("teacher") || user_type.equals("student")) {
            holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " +
                    mapArrayListBatchs.get(position).get("last_name"));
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // position is the index captured when the row was bound. notifyDataSetChanged below
            // rebinds every row and sets new listeners, so later taps use indexes from the rebound
            // list.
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
