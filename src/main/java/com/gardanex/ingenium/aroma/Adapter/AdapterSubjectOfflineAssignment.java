/*
 * Lists subjects as toggleable chips for an offline assignment and collects the chosen subject
 * maps in arrayListSubjectSelected. The constructor first writes a "marks" entry of "0" into every
 * subject map. Each tap toggles the tapped map in or out of the selection, hands the whole
 * selection with the subjects layout and total-marks view to the activity's addSubject, and then
 * redraws the rows. getFinalSubjectList returns that same selection list.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * The constructor replaces this list with the caller's list, so the initial empty list is
     * never used.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Holds the same map objects as arrayListSubject. contains and remove use Map.equals, which
     * compares contents, so two subjects with identical keys and values count as one.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;

    LinearLayout ll_subjects;
    TextView tv_total_marks;


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;

        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;

        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;


        inflater = LayoutInflater.from(context);

        // SET DEFAULT MARKS AS 0
        for (int i = 0; i < arrayListSubject.size(); i++) {
            // Writes into the caller's maps in place, so the "marks" key is also visible to any
            // other code holding those maps.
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
        // Every position gets its own view type, so a holder is only reused for the row it was
        // made for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // A row's highlight depends only on whether its map is in the selection list.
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

                // Toggle: tapping a selected subject removes it, and tapping an unselected one
                // appends it.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                } else {
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }

                // Runs after the toggle, so the activity always receives the full current
                // selection, including an empty list once the last subject is deselected.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);

                notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns the live list rather than a copy, so later taps change what the caller holds.
     */
    public ArrayList<Map> getFinalSubjectList() {

        return arrayListSubjectSelected;
    }

    @Override
    public int getItemCount() {
        return arrayListSubject.size();
    }

}
