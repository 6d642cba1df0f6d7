/*
 * Shows one tappable row per subject map and, on tap, opens a follow-up screen for that subject.
 * Each row's text comes from the map's "subject_name" entry, and the row carries the
 * "class_subject_id" value as a tag on the name view. The click handler reads that tag back and
 * launches one of two activities, depending on the fromWhere string given at construction. For the
 * value "admission" it also passes class_id along.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    String class_id;
    String fromWhere;
    ArrayList<Map> mapArrayList;

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show up
     * after the adapter is notified and rebinds.
     */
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
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder created for one position at another position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        final Map m = mapArrayList.get(position);
        holder.tv_subject_name.setText((String) m.get("subject_name"));
        // The id is expected as a Double and is later turned into a string with toString(), so an
        // id of 12 reaches the next screen as "12.0".
        holder.tv_subject_name.setTag((Double) m.get("class_subject_id"));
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
            // Only the row's LinearLayout is listened to, so the switch in onClick has a single
            // case.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            String class_subject_id;
            switch (v.getId()) {
                case R.id.object_layout:
                    // The match is exact and case-sensitive; any value other than "admission"
                    // takes the drafts branch.
                    if (fromWhere.equals("admission")) {
                        intent = new Intent(new Intent(context, ActivityBatchName.class));
                        class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the stored Context
                        // even when it is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        class_subject_id = tv_subject_name.getTag().toString();
                        // The drafts screen receives fromWhere instead of class_id, so it cannot
                        // tell which class was picked.
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
