/*
 * Shows one tappable row per subject map, labelled with its "subject_name" and tagged with its
 * "class_subject_id". A tap reads the id back from the row's tag. When fromWhere is "admission" it
 * opens ActivityBatchName with the class id; for any other value it opens ActivitySavedDrafts with
 * fromWhere.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Each map must hold a String under "subject_name" and a Double under "class_subject_id",
     * because the casts in onBindViewHolder fail otherwise.
     */
    ArrayList<Map> mapArrayList;
    Context context;
    String class_id, fromWhere;

    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder built for one row to another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The id reaches the click handler through the tag, and as a Double it later turns into
        // text with a decimal, e.g. 12.0 becomes "12.0".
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
                    // fromWhere must be non-null here because equals is called on it, and only the
                    // exact, case-sensitive "admission" takes the batch path.
                    if (fromWhere.equals("admission")) {
                        Intent intent = new Intent(new Intent(context, ActivityBatchName.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // Needed because the activity is started through a plain Context, which
                        // may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        // This branch forwards fromWhere and does not pass class_id.
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

}
