/*
 * Shows batch names as tappable rows for one of two admin screens, ActivitySelectUserBatch or
 * ActivityChangeUserBatch. Which screen receives the taps is chosen by the fromWhere string given
 * at construction. The class_id given at construction sets one mode for all rows. With "1", rows
 * are black on a stroked background and a tap adds the tapped position through the chosen
 * activity. Otherwise rows are white on blue and a tap removes it. Each tap ends with a rebind of
 * every row.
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

import com.gardanex.ingenium.bioskool.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.bioskool.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    /**
     * Only the activity named by fromWhere is called on a tap, so the other of these two
     * references is never used here.
     */
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * Matched case-insensitively against "activitySelectUserBatch" and "activityChangeUserBatch";
     * any other value makes taps call neither activity.
     */
    String fromWhere;

    public AdapterSelectUserBatchList(Context ctx, String class_id, ArrayList<Map> mapArrayList, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch, String fromWhere) {
        this.context = ctx;
        this.mapArrayListBatchs = mapArrayList;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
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
        // Ids equal positions and change as items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps a separate holder pool for each row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // batch_name is cast to String, so a non-String value throws on bind.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Row styling follows the adapter-wide mode only.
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

                // In add mode with fromWhere "activityChangeUserBatch", the tap goes to that
                // activity's addBatch with the bound position.
                if (class_id.equals("1")){
                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch"))
                        activitySelectUserBatch.addBatch(position);
                    else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch"))
                        activityChangeUserBatch.addBatch(position);
                }
                else{
                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch"))
                         activitySelectUserBatch.removeBatch(position);
                    else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch"))
                        activityChangeUserBatch.removeBatch(position);
                }
                // This runs on every tap, even when fromWhere matched neither name; it rebinds all
                // rows, so each listener captures its current position again.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }
}
