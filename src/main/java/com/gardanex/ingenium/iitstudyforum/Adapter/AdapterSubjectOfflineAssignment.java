/*
 * Lets the user toggle subjects for an offline assignment. After every toggle it hands the whole
 * current selection to ActivityAddOfflineAssignment.addSubject, together with the container layout
 * and total-marks label given at construction. The constructor writes a "marks" entry of "0" into
 * every subject map. Selected rows are drawn solid blue with white text, and the others outlined
 * with black text.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * This initial list is replaced by the constructor's argument, so the adapter works directly
     * on the caller's list and maps.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    LinearLayout ll_subjects;
    TextView tv_total_marks;


    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
        // Writing into the caller's maps resets every subject's marks to "0" each time an adapter
        // is built, overwriting any earlier value.
        for (int i = 0; i < arrayListSubject.size(); i++) {
            arrayListSubject.get(i).put("marks", "0");
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // contains and remove compare maps by their entries, so membership depends on a subject's
        // key/value pairs rather than on the map instance.
        if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        // Each map must hold "subject_name" as a String or this cast throws.
        holder.tv_class_name.setText((String) arrayListSubject.get(position).get("subject_name"));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap toggles the subject, and the selection keeps the order in which subjects
                // were tapped.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                } else {
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }

                // The activity is called with the entire selection on every tap, not just the
                // changed subject, so it can rebuild its subject section from scratch.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Returns the live selection list, so later taps keep changing what a caller already holds.
     */
    public ArrayList<Map> getFinalSubjectList() {
        return arrayListSubjectSelected;
    }


    @Override
    public int getItemCount() {
        return arrayListSubject.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
