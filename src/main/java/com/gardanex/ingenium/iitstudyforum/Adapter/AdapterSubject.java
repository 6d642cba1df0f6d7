/*
 * Shows one row per subject map, displaying its "subject_name" and storing its "class_subject_id"
 * as the text view's tag so the click handler can read it back without the position. Tapping a row
 * picks a screen from fromWhere. With "admission" it opens the batch-name screen and passes the
 * subject id and class_id. Otherwise it opens the saved-drafts screen and passes the subject id
 * and fromWhere.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    String class_id;
    /**
     * Chooses the click destination; it is compared with equals, so it must be non-null by the
     * time a row is tapped.
     */
    String fromWhere;


    public AdapterSubject(Context context, ArrayList<Map> mapArrayList,String class_id,String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView never
     * reuses a holder built for one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The id must be stored in the map as a Double or this cast throws; onClick later sends it
        // on through toString, so a value of 12 reaches the next screen as "12.0".
        holder.tv_subject_name.setTag((Double) mapArrayList.get(position).get("class_subject_id"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_subject_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // Only the exact string "admission" leads to the batch-name screen; any other
                    // value, including "Admission", goes to saved drafts.
                    if (fromWhere.equals("admission")){
                        Intent intent = new Intent(new Intent(context, ActivityBatchName.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // Starting an activity from a context that is not an Activity requires
                        // this flag, so the adapter works with whatever context it was given.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        // The drafts screen gets fromWhere instead of class_id, so the two
                        // destinations receive different extras.
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
