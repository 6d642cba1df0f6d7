/*
 * Lets the user toggle subjects for an offline assignment and reports the current selection to the
 * owning activity after every tap. The constructor gives each subject map a starting "marks" value
 * of "0". The selected list holds the same Map objects as the full list, so any marks the activity
 * later stores in a selected map also show up in the full list. The activity's addSubject receives
 * the whole selection together with the container layout and total-marks view it should refresh.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    /**
     * Replaced in the constructor by the caller's list, so this initial empty list is never used.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<Map>();
    /**
     * Holds selected subjects in the order they were tapped; this is the list that addSubject and
     * getFinalSubjectList expose.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<Map>();
    LinearLayout ll_subjects;
    TextView tv_total_marks;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
        // Writes into the caller's own maps, so after construction every subject map holds "marks"
        // = "0", even those that are never selected.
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
        // contains uses Map.equals, so a subject counts as selected when a map with equal contents
        // is in the selection, not only the same object.
        if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.tv_class_name.setText((String) arrayListSubject.get(position).get("subject_name"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected subject removes it and tapping an unselected one appends it,
                // so each tap flips one subject.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                } else {
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }
                // The activity gets the full current selection on every tap, not just the change,
                // together with the views it has to refresh.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<Map> getFinalSubjectList() {
        // Returns the live selection list, so later taps keep changing what the caller holds.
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
