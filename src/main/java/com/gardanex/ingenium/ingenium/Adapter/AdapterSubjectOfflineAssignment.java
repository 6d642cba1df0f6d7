/*
 * Lets the user toggle subjects, each a map holding at least subject_name. After every toggle it
 * hands the full selected list to ActivityAddOfflineAssignment.addSubject, together with the
 * subjects layout and the total-marks view passed in at construction. The constructor seeds every
 * subject map with marks "0" before any row is shown. The current selection can be read back at
 * any time through getFinalSubjectList.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    /**
     * arrayListSubjectSelected holds maps taken from arrayListSubject, in tap order; contains and
     * remove use Map.equals, so maps are matched by content rather than identity.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>(), arrayListSubjectSelected = new ArrayList<>();
    Context context;
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    private LayoutInflater inflater;
    LinearLayout ll_subjects;
    TextView tv_total_marks;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject,
                                           ActivityAddOfflineAssignment activityAddOfflineAssignment,
                                           LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
        //To add marks in each object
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // The highlight follows membership in the selected list and is recomputed on every bind.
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
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                } else {
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }
                // The whole selection is passed each time, not just the change. For example, after
                // tapping two subjects and then the first again, the activity receives a list
                // holding only the second.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                // Redraws all rows so the tapped chip's highlight matches the new selection.
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<Map> getFinalSubjectList(){
        // Returns the live list rather than a copy, so later taps change what the caller holds.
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
