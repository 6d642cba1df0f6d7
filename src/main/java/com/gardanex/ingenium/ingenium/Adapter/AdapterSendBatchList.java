/*
 * Lists batches as tappable tiles labelled by batch name, for one of two sending screens,
 * ActivitySend or ActivitySendAssignment. The fromWhere string selects which screen gets each tap.
 * The class_id flag sets the tile style and decides whether a tap adds or removes the batch or
 * student at that position. After each tap the adapter redraws every row from the caller's list,
 * whose size getItemCount reads on each call.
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

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    Context context;
    /**
     * This is the caller's list, not a copy. Each map must hold a String under "batch_name".
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    /**
     * "1" means the outlined black style, with a tap that adds. Any other value means white on
     * blue, with a tap that removes. Compared with equals, so it must not be null.
     */
    String class_id;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    /**
     * Compared ignoring case with "activitySend" and "activitySendAssignment". Any other value
     * makes taps call neither activity.
     */
    String fromWhere;


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name  = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press  = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }

    /**
     * Both activity references come in together. A tap dereferences only the one that fromWhere
     * names.
     */
    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment,ArrayList<Map> mapArrayListBatchs,String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;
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
        // Using the position as the view type gives each row its own holder, which is never reused
        // at another position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // The label is the same in both branches. Only the colour and background follow class_id.
        if(class_id.equals("1")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }else{
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "1" marks the list of items that can still be added
                if(class_id.equals("1")) {
                    // "ActivitySend" in any letter case selects this branch.
                    if(fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // This redraws even when fromWhere matched neither name, so every row rebinds
                    // with its current position.
                    notifyDataSetChanged();
                }else{
                    // The removal mirrors the add branch, using the same fromWhere dispatch and
                    // the bind-time position.
                    if(fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.removeBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.removeBatchOrStudent(position);
                    }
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
