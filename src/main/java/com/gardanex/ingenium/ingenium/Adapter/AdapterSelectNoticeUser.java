/*
 * Shows a list of records as tappable tiles, labelled with a person's first and last name or with
 * a batch name, for picking who gets a notice. The adapter keeps the caller's list and a class_id
 * flag. The flag sets the tile style. It also decides whether a tap asks
 * ActivitySelectSomeNoticeUser to add or to remove the item at that position. After every tap the
 * whole list is redrawn, and getItemCount reads the list's size on each call, so changes the
 * activity makes to that list appear straight away.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder>{
    Context context;
    /**
     * Holds the reference that was passed in, not a copy. Each element is a map that
     * onBindViewHolder reads by key.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    /**
     * class_id "1" gives black text on an outlined tile, and any other value gives white text on a
     * solid blue tile. user_type picks which keys form the label. Both are compared with equals,
     * so neither may be null.
     */
    String class_id,user_type;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;



    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name  = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press  = (LinearLayout) itemView.findViewById(R.id.ll_long_press);

        }
    }

    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser,String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        // The inflater is built once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Returning the position makes each row its own view type, so RecyclerView never reuses a
        // holder made for one position at another position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {


        // Any user_type other than "teacher", "student" or "batch" leaves the label text untouched
        // in this bind.
        if(user_type.equals("teacher") || user_type.equals("student") ){
            // String concatenation turns a missing name into "null": first_name "A" with no
            // last_name shows "A null". Each value must be a String or the cast throws.
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));
        }else  if(user_type.equals("batch")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        }

        if(class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // "1" marks the list of items that can still be added
                    if(class_id.equals("1")) {
                        // The position was captured when the row was bound. notifyDataSetChanged
                        // rebinds every row, so each listener gets a fresh position after the
                        // activity changes the list.
                        activitySelectSomeNoticeUser.addBatch(position);
                        notifyDataSetChanged();
                    }else{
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

}
