/*
 * Shows a list of maps as one-line rows, each labelled by a person's name or a batch name
 * depending on user_type, and passes taps to ActivitySelectSomeNoticeUser by row position.
 * class_id sets both the look of every row and what a tap does. For "1", rows have black text on a
 * stroke background and a tap calls addBatch. For any other value, rows are white on solid blue
 * and a tap calls removeBatch. After each tap the whole list is redrawn from the list reference
 * the constructor received, so changes made to that same list object appear then.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {
    String user_type;
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    private LayoutInflater inflater;


    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        // The inflater is built once from the given context and reused for every row this adapter
        // creates.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterSelectNoticeUser.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSelectNoticeUser.IndexViewHolder indexViewHolder = new AdapterSelectNoticeUser.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so a row's id changes whenever rows shift.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder made for one position at another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {


        // user_type and class_id must not be null, because equals is called on them. For a
        // user_type other than the three checked here, the row text is not set at all.
        if (user_type.equals("teacher") || user_type.equals("student")) {
            // Missing keys still produce a label: a null first_name with last_name "Y" becomes
            // "null Y" through string concatenation.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. notifyDataSetChanged rebinds every
                // row, so each listener is replaced with one holding the current position.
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
