/*
 * Shows a tappable list of people, each row labelled with the first_name and last_name read from a
 * Map in the caller's list. class_id, fixed at construction, sets the same style on every row. It
 * also decides whether a tap asks ActivitySelectParents to add or remove the tapped position. The
 * whole list is rebound after each tap so it reflects the shared list.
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

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    Context context;
    String user_type;

    /**
     * This is the caller's list reference and not a copy, so binds see whatever the list holds at
     * that moment.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    String class_id;
    ActivitySelectParents activitySelectParents;

    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type) {

        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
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

        // The two keys are joined with one space: A and B give "A B". A missing key prints as
        // "null" because string concatenation turns a null reference into that text. user_type is
        // stored but not consulted here.
        indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") +" "+
                (String) mapArrayListBatchs.get(position).get("last_name"));

        // "1" gives black text on the stroke background; any other class_id gives white text on
        // the solid blue background. class_id must be non-null.
        if (class_id.equals("1")){

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else{

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The position captured here is the one this row was bound with. class_id "1" routes a tap
        // to addBatch and any other value routes it to removeBatch.
        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (class_id.equals("1")){

                    activitySelectParents.addBatch(position);
                    // Rebinding every row rereads getItemCount and each map, so additions or
                    // removals in the shared list show up.
                    notifyDataSetChanged();

                } else{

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

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they describe slots rather than entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type, so a holder is only reused
        // for the position it was created for.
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
