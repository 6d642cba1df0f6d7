/*
 * Shows subjects as toggle chips for an offline assignment and keeps the chosen subject maps in
 * arrayListSubjectSelected. The constructor first writes a "marks" entry of "0" into every subject
 * map it is given. After each tap it passes the whole selected list, together with the caller's
 * subject container and total-marks view, to the activity's addSubject. It then redraws every chip
 * so its highlight matches the selection.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {

    Context context;
    /**
     * The initial empty list is always replaced by the caller's list in the constructor, and this
     * adapter never adds or removes entries.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Holds the same map objects as arrayListSubject, in the order they were tapped; membership is
     * checked with Map.equals, so two subjects with identical entries toggle together.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    private LayoutInflater inflater;
    TextView tv_total_marks;
    LinearLayout ll_subjects;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);

        // This writes into the caller's own maps, so any "marks" value already there is
        // overwritten with "0" as soon as the adapter is built.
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
                // A tap adds the subject if it is absent and removes it otherwise, so a map is
                // never held twice.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                } else {
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }
                // addSubject receives the full current selection, not just the tapped subject, and
                // it runs after an unselect too, including when the list becomes empty.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                notifyDataSetChanged();
            }
        });
    }

    //for return selected subjects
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
