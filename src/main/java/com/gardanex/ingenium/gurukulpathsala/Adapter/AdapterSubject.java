/*
 * Shows one tappable row per subject map, labelled with its "subject_name", and opens the next
 * screen for the tapped subject. onBindViewHolder stores the row's "class_subject_id" as the name
 * view's tag, and the holder's click handler reads it back from that tag, so a row must be bound
 * before its click can be handled. The fromWhere string given at construction picks the target:
 * "admission" leads to ActivityBatchName with the class id, and any other value leads to
 * ActivitySavedDrafts with fromWhere passed on.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    /**
     * Each map must hold a String under "subject_name" and a Double under "class_subject_id";
     * other value types fail the casts in onBindViewHolder.
     */
    ArrayList<Map> mapArrayList = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    String class_id, fromWhere;


    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSubject.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        AdapterSubject.IndexViewHolder indexViewHolder = new AdapterSubject.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSubject.IndexViewHolder holder, int position) {

        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The Double is kept as the tag and turned into text on click, so an id of 5 reaches the
        // next screen as "5.0".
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
                    // fromWhere must not be null here, since equals is called on it.
                    if (fromWhere.equals("admission")) {
                        Intent intent = new Intent(new Intent(context, ActivityBatchName.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // NEW_TASK lets startActivity run when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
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
