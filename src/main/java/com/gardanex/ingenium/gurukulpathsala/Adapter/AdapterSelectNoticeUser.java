/*
 * Shows a tappable list of people or batches, each row one text label read from a Map in the
 * caller's list. Two constructor arguments fix the mode for the whole adapter. user_type picks
 * which map keys form the label. class_id picks the row style and whether a tap asks
 * ActivitySelectSomeNoticeUser to add or remove that row's position. After each tap every row is
 * rebound, so the list shows whatever state the shared list is left in.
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

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    Context context;
    String user_type;

    /**
     * The adapter stores the caller's list reference and does not copy it, so each bind reads the
     * list's current contents by string keys.
     */
    ArrayList<Map> mapArrayListBatchs;
    private LayoutInflater inflater;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;

    public AdapterSelectNoticeUser(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser,  String user_type) {

        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectSomeNoticeUser = activitySelectSomeNoticeUser;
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

        // The label depends on user_type. "teacher" or "student" joins first_name and last_name
        // with one space, so A and B give "A B" and a missing key prints as "null". "batch" uses
        // batch_name. Any other value sets no text here. user_type must be non-null or equals
        // throws.
        if (user_type.equals("teacher") || user_type.equals("student")){

            indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") +" "+
                    (String) mapArrayListBatchs.get(position).get("last_name"));

        } else if (user_type.equals("batch")){

            indexViewHolder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        }


        // class_id is fixed for the adapter, so every row looks the same. "1" gives black text on
        // the stroke background; any other value gives white text on the solid blue background.
        // class_id must be non-null.
        if (class_id.equals("1")){

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        } else{

            indexViewHolder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            indexViewHolder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The listener keeps the position this row was bound with. A tap calls addBatch when
        // class_id is "1" and removeBatch otherwise, matching the style chosen above.
        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (class_id.equals("1")){

                    activitySelectSomeNoticeUser.addBatch(position);
                    // Rebinding all rows rereads the size and the entries, so any entry the
                    // activity added to or removed from the shared list appears or disappears.
                    notifyDataSetChanged();

                } else{

                    activitySelectSomeNoticeUser.removeBatch(position);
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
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
