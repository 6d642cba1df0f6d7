/*
 * Shows people as tappable tiles labelled with their first and last name, and passes each tap to
 * ActivitySelectParents. The class_id flag decides both the tile style and whether a tap adds or
 * removes the item at that position. The adapter reads the caller's list directly, and it redraws
 * everything after each tap so that the activity's changes to the list show up.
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

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {
    Context context;
    /**
     * This is the caller's own list, not a copy. Each element is a map holding "first_name" and
     * "last_name".
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    /**
     * class_id is compared with equals on every bind and tap, so it must not be null. "1" selects
     * the outlined black style, and anything else selects white on blue.
     */
    String class_id,user_type;
    ActivitySelectParents activitySelectParents;



    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name  = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press  = (LinearLayout) itemView.findViewById(R.id.ll_long_press);

        }
    }

    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents,String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        // The inflater is created once and shared by every row this adapter creates.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSelectParents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        final AdapterSelectParents.IndexViewHolder indexViewHolder = new AdapterSelectParents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps RecyclerView from reusing one row's holder
        // for another position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSelectParents.IndexViewHolder holder, final int position) {
            // Both values are cast to String. A missing key joins as "null", so first_name "A"
            // with no last_name becomes "A null".
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));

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
                    // "1" marks the list of items that can still be added
                    if(class_id.equals("1")) {
                        // Both branches call notifyDataSetChanged after the activity runs, so all
                        // rows rebind and each listener gets a fresh position.
                        activitySelectParents.addBatch(position);
                        notifyDataSetChanged();
                    }else{
                        activitySelectParents.removeBatch(position);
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
