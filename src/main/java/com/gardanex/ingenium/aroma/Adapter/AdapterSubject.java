/*
 * Shows a class's subjects as tappable rows and opens a follow-up screen for the chosen subject.
 * Each row is bound from a map holding "subject_name" and "class_subject_id". onBindViewHolder
 * stores the subject id as the tag of the name view, and the holder's click handler reads that tag
 * back rather than using the row position. The fromWhere string given to the constructor picks the
 * target: "admission" opens the batch-name screen with the class id, and any other value opens the
 * saved-drafts screen with fromWhere passed along.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * class_id is only forwarded on the "admission" path. fromWhere must be non-null, since
     * onClick calls equals on it.
     */
    String class_id,fromWhere;


    /**
     * Each map must hold "subject_name" as a String and "class_subject_id" as a Double, or the
     * casts in onBindViewHolder throw ClassCastException.
     */
    ArrayList<Map> mapArrayList;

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
            Intent intent;
            String class_subject_id;
            switch (v.getId()) {
                case R.id.object_layout:
                    // Exact, case-sensitive match, so any other value, including an empty string,
                    // falls through to the saved-drafts screen.
                    if (fromWhere.equals("admission")){
                        intent = new Intent(new Intent(context, ActivityBatchName.class));
                        // The tag is a Double, so the extra is its decimal text: a stored 12.0 is
                        // sent as "12.0".
                        class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is
                        // not an Activity, for example an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else {
                        intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;

            }
        }
    }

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
        // Each position becomes its own view type, so a holder is only reused for the same
        // position, at the cost of one inflated view per row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // Keeping the id on the view lets the click handler read it without looking up the
        // position or the list.
        holder.tv_subject_name.setTag(((Double) (mapArrayList.get(position).get("class_subject_id"))));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
}
