/*
 * Shows batch chips for one student's analysis, used either from a teacher activity or from a
 * student fragment, as chosen by fromWhere. Binding highlights the row at selectedPosition. A tap
 * moves that selection and, for "teacher", calls ActivityIndividualStudentAnalysis or, for
 * "student", calls FragmentAnalysis, asking for all batches or for the tapped batch's id. It then
 * rebinds every row. Only the callback matching fromWhere is called, so the other reference is
 * never dereferenced.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    int selectedPosition = 0;
    /**
     * Expected values are "teacher" or "student"; with any other value a tap only moves the
     * highlight. It must be non-null because equals is called on it.
     */
    String fromWhere;

    /**
     * Depending on fromwhere, only one of the activity and fragment references is used; the
     * activity parameter comes before the fragment.
     */
    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis,
                                       FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep each holder tied to one row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if (selectedPosition == position) {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }

        // The listener captures this bind's position and is replaced on the next rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                // The "All" chip carries no batch id and maps to setAll on the chosen target.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if (fromWhere.equals("teacher")) {
                        activityIndividualStudentAnalysis.setAll();
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setAll();
                    }

                } else {

                    if (fromWhere.equals("teacher")) {
                        // The Double id becomes text such as "5.0" for batch 5 before being passed
                        // to setBatchID.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }

                }

                // Rebinds all rows after the callback so the highlight moves to the tapped chip.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {

        return mapArrayList.size();
    }
}
