/*
 * Shows batch names as tappable rows and sends each tap to either ActivitySend or
 * ActivitySendAssignment. The target activity is chosen by the fromWhere string. The class_id
 * given at construction puts the adapter in one mode for all rows. With "1", rows are black on a
 * stroked background and a tap calls the chosen activity's addBatchOrStudent. Otherwise rows are
 * white on blue and a tap calls removeBatchOrStudent. Each tap finishes with a full rebind.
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

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * class_id selects add mode when it equals "1" and remove mode otherwise; fromWhere is matched
     * case-insensitively against "activitySend" and "activitySendAssignment" to pick which
     * activity gets taps.
     */
    String class_id, fromWhere;

    ActivitySend activitySend;
    /**
     * Only one of the two activity references is used, the one whose name matches fromWhere.
     */
    ActivitySendAssignment activitySendAssignment;


    /**
     * The list is stored by reference, so rows reflect the caller's list at bind time.
     */
    public AdapterSendBatchList(Context ctx, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = ctx;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayList;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;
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
        // Ids are positions and change when items ahead are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position gives every row its own holder pool.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // batch_name is cast to String, so a non-String value throws while binding.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Styling comes from the adapter-wide mode alone.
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
                    // With fromWhere "activitySendAssignment" in add mode, the tap reaches
                    // ActivitySendAssignment.addBatchOrStudent with the bound position; a
                    // fromWhere matching neither name skips both calls but still rebinds.
                    if (fromWhere.equalsIgnoreCase("activitySend"))
                        activitySend.addBatchOrStudent(position);
                    else if (fromWhere.equalsIgnoreCase("activitySendAssignment"))
                        activitySendAssignment.addBatchOrStudent(position);
                    notifyDataSetChanged();

                } else {
                    if (fromWhere.equalsIgnoreCase("activitySend"))
                        activitySend.removeBatchOrStudent(position);
                    else if (fromWhere.equalsIgnoreCase("activitySendAssignment"))
                        activitySendAssignment.removeBatchOrStudent(position);
                    // Rebinding every row makes each listener capture its current position, since
                    // the one in this listener dates from the last bind.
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
