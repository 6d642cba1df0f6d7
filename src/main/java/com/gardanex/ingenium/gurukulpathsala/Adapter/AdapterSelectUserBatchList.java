/*
 * Shows a tappable list of batch names read from Maps in the caller's list, serving one of two
 * admin activities. fromWhere names which activity receives taps. class_id, fixed at construction,
 * sets the same row style everywhere. It also decides whether a tap adds or removes that row's
 * position. Both activity references are passed to the constructor, but a click only ever reaches
 * the one fromWhere matches. After every tap the whole list is rebound.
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

import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectUserBatchList extends RecyclerView.Adapter<AdapterSelectUserBatchList.IndexViewHolder> {

    Context context;

    /**
     * The adapter holds the caller's list by reference, so binds read its current contents.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    String class_id;
    /**
     * Only the activity matching fromWhere is called from a click; the other reference is never
     * touched.
     */
    ActivitySelectUserBatch activitySelectUserBatch;
    ActivityChangeUserBatch activityChangeUserBatch;
    /**
     * This is compared without regard to case against "activitySelectUserBatch" and
     * "activityChangeUserBatch". It must be non-null.
     */
    String fromWhere;

    public AdapterSelectUserBatchList(Context context, String class_id, ArrayList<Map> mapArrayListBatchs,
                                      ActivitySelectUserBatch activitySelectUserBatch, ActivityChangeUserBatch activityChangeUserBatch,
                                      String fromWhere) {

        this.context = context;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectUserBatch = activitySelectUserBatch;
        this.activityChangeUserBatch = activityChangeUserBatch;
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

        // The label is the batch_name entry; a missing key leaves a null label.
        indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // class_id "1" gives black text on the stroke background; any other value gives white text
        // on the solid blue background. All rows share the result because class_id never changes.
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


                // The outer test picks add versus remove from class_id. The inner test picks the
                // activity from fromWhere. A fromWhere matching neither name calls nothing, yet
                // the list is still rebound below.
                if (class_id.equals("1")){

                    // Either activity is passed the position this row was bound with, not a
                    // position looked up at click time.
                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch")){

                        activitySelectUserBatch.addBatch(position);

                    }else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch")){

                        activityChangeUserBatch.addBatch(position);
                    }


                } else{

                    if (fromWhere.equalsIgnoreCase("activitySelectUserBatch")){

                        activitySelectUserBatch.removeBatch(position);

                    }else if (fromWhere.equalsIgnoreCase("activityChangeUserBatch")){

                        activityChangeUserBatch.removeBatch(position);
                    }
                }

                // This runs once after whichever branch ran, rebinding every row and rereading the
                // size so the shared list's current state is shown.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they move with slots rather than with entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so recycled holders are never moved between
        // positions.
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
