/*
 * Shows batch names from a list of maps and sends taps to one of two admin activities. class_id
 * sets the style of every row and whether a tap adds or removes. fromWhere is compared, ignoring
 * case, with "activitySelectUserBatch" or "activityChangeUserBatch" to pick which activity
 * receives the position. On a tap only the activity named by fromWhere is used, so the other
 * constructor argument is never dereferenced. Whatever branch runs, the list is redrawn once
 * afterwards from the list reference the constructor stored.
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

import com.gardanex.ingenium.calibre.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.calibre.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id,fromWhere;
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;

    private LayoutInflater inflater;


    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch,String fromWhere) {
        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
        this.fromWhere = fromWhere;
        // The inflater is created once here and reused by onCreateViewHolder for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterSelectUserBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSelectUserBatchList.IndexViewHolder indexViewHolder = new AdapterSelectUserBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself, not anything read from the map.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as view type, every row gets a holder of its own type and holders
        // never move between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // Only the "batch_name" entry of each map is shown; other keys in the map are ignored
        // here.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // class_id is compared with equals, so it must not be null. "1" means black text on a
        // stroke background, and any other value means white text on solid blue.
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
                // fromWhere must not be null. Because the match ignores case,
                // "ActivitySelectUserBatch" selects the same branch as "activitySelectUserBatch".
                if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")) {
                    activitySelectUserBatch.addBatch(position);
                }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                    activityChangeUserBatch.addBatch(position);
                }
                } else {
                    if(fromWhere.equalsIgnoreCase("activitySelectUserBatch")) {
                    activitySelectUserBatch.removeBatch(position);
                    }else if(fromWhere.equalsIgnoreCase("activityChangeUserBatch")){
                        activityChangeUserBatch.removeBatch(position);
                    }
                }
                // This runs even when fromWhere matches neither name, so such a tap only redraws
                // the list. Rebinding also replaces each listener with one holding the current
                // position.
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
