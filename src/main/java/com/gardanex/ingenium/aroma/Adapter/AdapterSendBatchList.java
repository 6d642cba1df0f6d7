/*
 * Displays batch names as tappable rows that feed a recipient choice in either ActivitySend or
 * ActivitySendAssignment. fromWhere, matched ignoring case, picks which activity reference
 * receives taps. class_id picks the style and whether a tap adds or removes. With "1", rows are
 * black on a stroked background and call addBatchOrStudent. With any other value, rows are white
 * on solid blue and call removeBatchOrStudent. Each tap ends with notifyDataSetChanged, so every
 * row is rebound from the list.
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

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    /**
     * Only the reference named by fromWhere is called, so the other one can be null.
     */
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    /**
     * Expected to be "activitySend" or "activitySendAssignment" in any letter case. Any other
     * value makes taps only refresh the list.
     */
    String fromWhere;

    /**
     * The list is stored as given and shared with the caller, so row indices passed back match
     * that same list.
     */
    public AdapterSendBatchList(Context ctx, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment,ArrayList<Map> mapArrayListBatchs,String fromWhere){
        this.context=ctx;
        this.class_id=class_id;
        this.mapArrayListBatchs =mapArrayListBatchs;
        this.activitySend=activitySend;
        this.activitySendAssignment=activitySendAssignment;
        this.fromWhere=fromWhere;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSendBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterSendBatchList.IndexViewHolder indexViewHolder=new AdapterSendBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Position is the id, so ids shift when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position, so RecyclerView never moves a holder between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSendBatchList.IndexViewHolder holder, final int position) {
        // Text comes from "batch_name". A value that is not a String throws ClassCastException
        // here.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // The whole list shares one style, decided by comparing class_id exactly with "1".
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
                // Here "1" combined with fromWhere "activitySend" calls
                // activitySend.addBatchOrStudent. A non-"1" class_id combined with
                // "activitySendAssignment" calls activitySendAssignment.removeBatchOrStudent.
                if(class_id.equals("1")){
                    if(fromWhere.equalsIgnoreCase("activitySend")){
                        activitySend.addBatchOrStudent(position);
                    }else if(fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.addBatchOrStudent(position);
                    }
                    // The refresh rebinds all rows, so listeners built at earlier binds are
                    // replaced with ones holding current positions.
                    notifyDataSetChanged();
                }else{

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
        // The count always reflects the list's current size.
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
