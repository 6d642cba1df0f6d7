/*
 * Feeds a RecyclerView with one tappable label per map in the list handed in by
 * ActivitySelectSomeNoticeUser. Each label shows either a person's first and last name or a batch
 * name, depending on user_type. The class_id given at construction sets one mode for the whole
 * adapter. With "1", rows are black on a stroked background and a tap asks the activity to add
 * that position. Otherwise rows are white on blue and a tap asks the activity to remove it. After
 * each tap every row is rebound.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * class_id is only ever compared with "1" and chooses add mode or remove mode for all rows;
     * user_type chooses which map keys are read for the label.
     */
    String class_id,user_type;

    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;


    /**
     * The list reference is stored as given, so later changes the caller makes to it are what
     * getItemCount and onBindViewHolder read.
     */
    public AdapterSelectNoticeUser(Context ctx, String class_id, ArrayList<Map> mapArrayList, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser, String user_type) {
        this.context = ctx;

        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayList;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(ctx);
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


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the position, so an item's id shifts whenever an earlier item is added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView keeps a
        // separate holder pool per position and never rebinds one row's holder for another row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Teacher and student rows join first_name and last_name with a space; an absent key shows
        // as the text "null" through string concatenation, and a non-String value fails the cast.
        // A user_type matching none of the three values leaves the label text untouched.
        if (user_type.equals("teacher")||user_type.equals("student")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));

        }
        else if (user_type.equals("batch")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        }

        // The styling depends only on the adapter-wide mode, not on the row, so all rows look the
        // same.
        if (class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was last bound; calling
                // notifyDataSetChanged after the activity call rebinds every row, so each listener
                // captures a current position again.
                if (class_id.equals("1")){
                    activitySelectSomeNoticeUser.addBatch(position);
                    notifyDataSetChanged();

                }
                else{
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
