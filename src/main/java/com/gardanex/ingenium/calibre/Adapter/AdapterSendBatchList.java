/*
 * Lists batch names from a list of maps and routes taps to either ActivitySend or
 * ActivitySendAssignment. class_id sets each row's style and whether a tap calls addBatchOrStudent
 * or removeBatchOrStudent. fromWhere, matched ignoring case against "activitySend" or
 * "activitySendAssignment", chooses which activity gets the call. On a tap only the activity
 * selected by fromWhere is dereferenced. Each branch ends with a full redraw of the list reference
 * the constructor kept.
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

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    Context context;
    String class_id,fromWhere;
    ArrayList<Map> mapArrayListBatchs;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;

    private LayoutInflater inflater;


    public AdapterSendBatchList(Context context, String class_id,ActivitySend activitySend,ActivitySendAssignment activitySendAssignment,ArrayList<Map> mapArrayListBatchs,String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;
        // The inflater is created once and reused for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterSendBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSendBatchList.IndexViewHolder indexViewHolder = new AdapterSendBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not identify the map at that slot.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so holders are never reused
        // across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // Each row shows only the "batch_name" entry of its map.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        // class_id must not be null. The exact string "1" selects black text on a stroke
        // background, and anything else selects white text on solid blue.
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

                if (class_id.equals("1")) {
                    // fromWhere must not be null. When it matches neither name, no activity is
                    // called, but the list is still redrawn.
                    if(fromWhere.equalsIgnoreCase("activitySend")) {
                    activitySend.addBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // Redrawing rebinds all rows, which also replaces each click listener with one
                    // holding the row's current position.
                    notifyDataSetChanged();
                } else {
                    if(fromWhere.equalsIgnoreCase("activitySend")) {
                    activitySend.removeBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")) {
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
