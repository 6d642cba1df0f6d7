/*
 * Shows a chip per subject map and lets the user toggle any number of them, passing the current
 * picks to the host activity after each tap. The constructor seeds "marks" as "0" in every map of
 * the caller's list, so those maps change for any other holder of them too.
 * arrayListSubjectSelected is the live selection that both addSubject and getFinalSubjectList
 * receive, and notifyDataSetChanged after each tap redraws every chip from it.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    /**
     * Each map must hold a String under "subject_name".
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Order follows the taps; contains and remove use Map.equals, so they match maps by their
     * entries rather than by identity.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    LinearLayout ll_subjects;
    TextView tv_total_marks;
    ActivityAddOfflineAssignment activityAddOfflineAssignment;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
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
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Blue with white text marks a picked subject; the others get the outlined background with
        // black text.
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
                // The whole selection, not just the tapped subject, is passed on every tap along
                // with the subject container and total marks views; after unpicking the only
                // subject the list passed is empty.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);
                notifyDataSetChanged();
            }
        });
    }


    public ArrayList<Map> getFinalSubjectList() {
        // Returns the adapter's own list, so later taps keep changing what a caller holds.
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
