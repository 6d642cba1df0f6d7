/*
 * Shows batch names from a list of maps as tappable rows serving either ActivitySend or
 * ActivitySendAssignment, picked by the fromWhere string. The class_id flag styles every row the
 * same way and turns a tap into addBatchOrStudent or removeBatchOrStudent on the chosen activity,
 * passing the row's position. The list is kept by reference, and each tap ends with
 * notifyDataSetChanged so all rows are rebuilt from its current contents.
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

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {


    private LayoutInflater inflater;
    Context context;
    String class_id;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    ArrayList<Map> mapArrayListBatchs;
    String fromWhere;

    /**
     * Only the activity named by fromWhere receives calls; the other argument is stored but never
     * used here.
     */
    public AdapterSendBatchList(Context context, String class_id,ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayListBatchs,String fromWhere) {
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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    /**
     * The id is the position, so it marks a slot in the list, not a particular batch.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type per position, a holder is reused only for the same position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Each map needs batch_name as a String; a missing key passes null to setText and a
        // non-String value makes the cast throw.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));


        // Only the exact string "1" selects black text on the stroke background; any other
        // class_id selects white text on solid blue.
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
                // class_id "1" makes a tap an add and anything else a remove; in both branches
                // fromWhere picks the activity.
                if (class_id.equals("1")) {
                    // Matching ignores case, so "ActivitySend" also selects the first activity. A
                    // fromWhere that equals neither name calls no activity but still rebinds the
                    // rows.
                    if(fromWhere.equalsIgnoreCase("activitySend")){
                        activitySend.addBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Rebinding every row after the call refreshes the position each click
                    // listener captured.
                    notifyDataSetChanged();
                } else {
                    if(fromWhere.equalsIgnoreCase("activitySend")){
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
