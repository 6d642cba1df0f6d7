/*
 * Shows a list of people or batches from maps and turns each tap into a call on
 * ActivitySelectSomeNoticeUser. user_type picks which map keys form a row's label. class_id is
 * fixed for the whole adapter and sets both the row style and whether a tap calls addBatch or
 * removeBatch. After each tap every row is rebound, so any change the activity makes to the shared
 * list shows at once.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so the caller and this adapter see the same list; its size is
     * the row count.
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    /**
     * Compared with equals, so it must be non-null; "teacher" and "student" label rows by name,
     * "batch" by batch name.
     */
    String user_type;

    private LayoutInflater inflater;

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

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays tied to a row only while nothing is inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the row at the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        if (user_type.equals("teacher") || user_type.equals("student")) {
            // The two values are joined with a space, so first_name "Ana" and last_name "Ruiz"
            // show "Ana Ruiz"; a null value appears as the word null.
            holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " + mapArrayListBatchs.get(position).get("last_name"));

        } else if (user_type.equals("batch")) {
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        }
        // class_id is the same for every row, so the whole list is either black text on a stroked
        // background with taps that add, or white on blue with taps that remove; it must be
        // non-null.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (class_id.equals("1")) {
                    // position is the index captured at bind time; the rebind that follows gives
                    // every row a new listener with its current index.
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
        // Read live from the shared list, so a size change by the caller counts only after the
        // adapter is notified.
        return mapArrayListBatchs.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            ll_long_press = itemView.findViewById(R.id.ll_long_press);

        }
    }
}
