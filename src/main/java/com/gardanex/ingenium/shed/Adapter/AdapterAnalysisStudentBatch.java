/*
 * Shows batch names as a selectable list shared by two analysis screens. A fromWhere of "teacher"
 * sends taps to ActivityIndividualStudentAnalysis, and "student" sends them to FragmentAnalysis. A
 * tap records the selected position and tells the chosen screen either to show all batches or to
 * use one batch id. It then redraws so the highlight follows the tap. Each tap calls only the
 * screen that matches fromWhere, so the other reference is not called.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    Context context;
    /**
     * Begins at 0, so the first batch is highlighted initially.
     */
    int selectedPosition = 0;
    FragmentAnalysis fragmentAnalysis;
    /**
     * Selects which screen receives taps; a value other than "teacher" or "student" only moves the
     * highlight.
     */
    String fromWhere;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;

    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromWhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterAnalysisStudentBatch.IndexViewHolder indexViewHolder = new AdapterAnalysisStudentBatch.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets a distinct view type, so holders are not shared between positions.
        return position;

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The selected row is drawn white on solid blue, and all others black on the outlined
        // background, reset on every bind.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        } else {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position this holder was bound with; each bind installs a fresh
                // listener.
                selectedPosition = position;
                // The "All" row is found by its name and calls setAll on the chosen screen rather
                // than passing an id.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if (fromWhere.equals("teacher")) {
                        activityIndividualStudentAnalysis.setAll();
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setAll();
                    }
                } else {

                    if (fromWhere.equals("teacher")) {
                        // The Double id becomes text such as "7.0" before it reaches setBatchID.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));

                    }
                }

                // Refreshes all rows so only the newly selected one stays highlighted.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();

    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);

        }
    }
}
