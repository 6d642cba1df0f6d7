/*
 * Shows batch names as tappable rows for either of two admin screens. fromWhere names the screen
 * that receives taps: "activitySelectUserBatch" routes to the first activity reference and
 * "activityChangeUserBatch" to the second, ignoring case. class_id fixes the style and action for
 * the whole list. "1" gives black text on a stroked background and taps that call addBatch.
 * Anything else gives white on solid blue and taps that call removeBatch. Only the activity
 * reference that matches fromWhere is ever called, so the other may be absent.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.aroma.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    Context context;
    /**
     * At most one of these two activity references is used, chosen in onClick by fromWhere.
     */
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * Compared ignoring case, so "ActivitySelectUserBatch" also matches. It must not be null once
     * a row is tapped.
     */
    String fromWhere;

    public AdapterSelectUserBatchList(Context ctx, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, String fromWhere){
        this.context=ctx;
        this.mapArrayListBatchs=mapArrayListBatchs;
        this.class_id=class_id;
        this.activitySelectUserBatch=activitySelectUserBatch;
        this.activityChangeUserBatch=activityChangeUserBatch;
        this.fromWhere=fromWhere;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSelectUserBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterSelectUserBatchList.IndexViewHolder indexViewHolder=new AdapterSelectUserBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Position doubles as the stable id, so an id belongs to a slot rather than to a batch.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row gets its own view type, so a holder is only rebound to the position it was created
     * for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSelectUserBatchList.IndexViewHolder holder, final int position) {

        // Reads "batch_name" only. A missing key shows "null", because TextView.setText renders a
        // null CharSequence as empty... no: setText(null) shows an empty label.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Only class_id decides colour and background. Unlike fromWhere, this check is exact and
        // case-sensitive.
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
                // Two choices are made in a fixed order: class_id picks add or remove, then
                // fromWhere picks the target activity. If fromWhere matches neither name, the tap
                // calls nothing but still refreshes.
                if(class_id.equals("1")){
                    if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")){
                        activitySelectUserBatch.addBatch(position);
                    }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                        activityChangeUserBatch.addBatch(position);
                    }

                }else{
                    if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")){
                        activitySelectUserBatch.removeBatch(position);
                    }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                        activityChangeUserBatch.removeBatch(position);
                    }

                }
                // Runs after any branch, so each tap redraws every row from the current list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is taken from the live list each time RecyclerView asks.
        return mapArrayListBatchs.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name=(TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press=(LinearLayout)itemView.findViewById(R.id.ll_long_press);
        }
    }
}
