/*
 * Lists subjects for an offline assignment as toggleable chips. Tapping a chip adds or removes its
 * subject map in arrayListSubjectSelected. The whole selection is then passed to the activity's
 * addSubject together with the subject layout and the total-marks view, which are given to the
 * constructor and only handed on. The constructor seeds every subject map with marks "0" before
 * any row is drawn.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * This initial list is replaced by the constructor's argument, and the adapter keeps that same
     * list object.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<Map>();
    /**
     * Holds references to the same map objects as arrayListSubject, in the order they were picked.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<Map>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    LinearLayout ll_subjects;
    TextView tv_total_marks;

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);

        }
    }


    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {

        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;

        inflater = LayoutInflater.from(context);

        // Writes into the caller's maps, so the "marks" key of "0" is also visible to whoever else
        // holds them.
        for (int i = 0; i < arrayListSubject.size(); i++) {
        arrayListSubject.get(i).put("marks","0");
        }

    }


    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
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

        // ArrayList.contains uses Map.equals, so a match is by key and value content, not by
        // identity.
        if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        } else {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }

        holder.tv_class_name.setText((String) (arrayListSubject.get(position).get("subject_name")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like contains, remove drops the first map equal in content to the tapped one.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {

                    arrayListSubjectSelected.remove(arrayListSubject.get(position));

                } else {

                    arrayListSubjectSelected.add(arrayListSubject.get(position));

                }

                // Sent after every toggle with the full current selection, including when it has
                // just become empty.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);

                notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns the live selection list rather than a copy, so later taps change what the caller
     * holds.
     */
    public ArrayList<Map> getFinalSubjectList() {
        return arrayListSubjectSelected;

    }

    @Override
    public int getItemCount() {

        return arrayListSubject.size();
    }

}
