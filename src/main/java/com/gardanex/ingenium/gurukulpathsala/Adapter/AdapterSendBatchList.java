/*
 * Shows a tappable list of batch names from Maps in the caller's list, serving either ActivitySend
 * or ActivitySendAssignment. fromWhere picks which activity receives taps. class_id, fixed at
 * construction, sets the style of every row. It also decides whether a tap calls addBatchOrStudent
 * or removeBatchOrStudent with the tapped position. The whole list is rebound after each tap
 * whether or not an activity was called.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {

    Context context;
    String class_id;
    /**
     * The adapter keeps the caller's list reference, not a copy, so binds read its current
     * entries.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    ActivitySend activitySend;
    /**
     * Only the activity named by fromWhere is ever called from a click; the other reference is
     * never used.
     */
    ActivitySendAssignment activitySendAssignment;
    /**
     * This is matched without regard to case against "activitySend" or "activitySendAssignment".
     * It must be non-null.
     */
    String fromWhere;
    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment,
                                ArrayList<Map> mapArrayListBatchs, String fromWhere) {

        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, viewGroup, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder indexViewHolder, int position) {

        // The label is the batch_name entry; a missing key gives a null label.
        indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // class_id "1" gives black text on the stroke background; any other value gives white text
        // on the solid blue background. The same choice applies to every row.
        if (class_id.equals("1")){

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else{

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // class_id picks add versus remove, and fromWhere picks the target activity. Each
                // call receives the position this row was bound with.
                if (class_id.equals("1")){

                    if (fromWhere.equalsIgnoreCase("activitySend")){
                        activitySend.addBatchOrStudent(position);
                    }else if (fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.addBatchOrStudent(position);
                    }

                    // This still runs when fromWhere matches neither name. In that case nothing
                    // was called, but every row is rebound anyway.
                    notifyDataSetChanged();
                } else{

                    if (fromWhere.equalsIgnoreCase("activitySend")){
                        activitySend.removeBatchOrStudent(position);
                    }else if (fromWhere.equalsIgnoreCase("activitySendAssignment")){
                        activitySendAssignment.removeBatchOrStudent(position);
                    }

                    // Rebinding every row here rereads the size so removed or added entries in the
                    // shared list show up.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they track slots rather than entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so holders are reused only at the position they
        // were built for.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
