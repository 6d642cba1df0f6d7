/*
 * Shows one row per subject map and, on a row tap, opens either the batch-name screen or the
 * saved-drafts screen, depending on the fromWhere string given at construction. onBindViewHolder
 * stores each row's class_subject_id as the tag of its name view, and the holder's click handler
 * reads that tag back. A row therefore routes correctly only after it has been bound. The class_id
 * is forwarded only on the "admission" route; every other fromWhere value is itself passed on to
 * the drafts screen.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    Context context;
    String class_id;
    /**
     * Chooses the click target: exactly "admission" goes to batch names and anything else goes to
     * saved drafts. A null value would fail at equals inside onClick.
     */
    String fromWhere;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;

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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the row it was
        // first built for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The map must hold a Double under class_subject_id or the cast throws; the tag's toString
        // later yields text such as "12.0" for a value of 12.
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
            // The listener sits on the row layout, and onClick matches the clicked id against that
            // same layout.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    if (fromWhere.equals("admission")) {
                        Intent intent;
                        intent = new Intent(new Intent(context, ActivityBatchName.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // NEW_TASK lets startActivity run from a non-activity context such as the
                        // application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent;
                        intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        // The drafts screen gets fromWhere instead of class_id, so it learns which
                        // caller opened it.
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
