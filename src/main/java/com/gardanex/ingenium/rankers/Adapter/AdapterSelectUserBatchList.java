/*
 * Shows batch names from a list of maps as tappable rows for either of two admin screens.
 * fromWhere names the screen to call back. class_id picks both the row styling and whether a tap
 * adds or removes. A tap first dispatches the bound position to addBatch or removeBatch on the
 * activity matching fromWhere. It then rebinds every row from the shared list, which the adapter
 * stores by reference rather than copying.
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

import com.gardanex.ingenium.rankers.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.rankers.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {


    private LayoutInflater inflater;
    Context context;
    String class_id;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    ArrayList<Map> mapArrayListBatchs;
    String fromWhere;

    /**
     * Only the activity whose name matches fromWhere is ever called; the other is stored but never
     * used by this adapter.
     */
    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectUserBatch activitySelectUserBatch,ActivityChangeUserBatch activityChangeUserBatch, String fromWhere) {
        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    /**
     * The id is simply the position, so it tracks a row's place rather than the batch it shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position means a holder is reused only for the position it was created
     * for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Each map must supply batch_name as a String; any other value type makes the cast throw.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));


        // Only the exact string "1" gives black text on the stroke background; any other class_id
        // gives white text on solid blue.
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
                // class_id "1" turns a tap into an add and anything else into a remove; within
                // each branch fromWhere chooses the activity.
                if (class_id.equals("1")) {
                    // The match ignores case, so "ActivitySelectUserBatch" also selects the first
                    // activity. A fromWhere matching neither name calls no activity at all.
                    if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")){
                        activitySelectUserBatch.addBatch(position);
                    }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                        activityChangeUserBatch.addBatch(position);
                    }
                } else {
                    if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")){
                        activitySelectUserBatch.removeBatch(position);
                    }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                        activityChangeUserBatch.removeBatch(position);
                    }

                }
                // Runs after either branch, including when no activity matched, so every row is
                // rebound from the current list and captures a fresh position.
                notifyDataSetChanged();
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
