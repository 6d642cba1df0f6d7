/*
 * Lists subjects as toggleable chips and keeps the chosen subject maps in selection order. After
 * each tap it passes the whole current selection to the activity's addSubject, together with the
 * subject container layout and total-marks view it was given. That lets the activity rebuild its
 * per-subject area. getFinalSubjectList exposes the same selection for later reading.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment
        extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    Context context;
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Holds the same map objects as arrayListSubject, in the order they were tapped.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    private LayoutInflater inflater;
    LinearLayout ll_subjects;
    TextView tv_total_marks;


    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
        // Writes "marks" as "0" into every map of the caller's list, so the caller sees this
        // change too. Any earlier marks value is replaced.
        for (int i = 0; i < arrayListSubject.size(); i++) {
            arrayListSubject.get(i).put("marks", "0");
        }
    }

    @Override
    public AdapterSubjectOfflineAssignment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSubjectOfflineAssignment.IndexViewHolder indexViewHolder = new AdapterSubjectOfflineAssignment.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterSubjectOfflineAssignment.IndexViewHolder holder, final int position) {

        // contains compares maps by content, so two entries with identical keys and values would
        // both show as selected.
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

                // Toggling removes the map if present, otherwise appends it, so the list holds
                // each subject once, in tap order.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position)))
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                else
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                // Called after every toggle, including one that empties the selection, so the
                // activity always receives the full current list.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the live selection list itself, so later taps keep changing what the caller holds.
     */
    public ArrayList<Map> getFinalSubjectList() {
        return arrayListSubjectSelected;
    }

    @Override
    public int getItemCount() {
        return arrayListSubject.size();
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

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
