/*
 * Shows a row of batch names for a student's analysis, with one selected entry highlighted. The
 * same adapter serves two hosts, and fromWhere picks which one receives the selection. "teacher"
 * routes to ActivityIndividualStudentAnalysis and "student" routes to FragmentAnalysis. Tapping
 * "All" calls setAll on that host, and tapping any other entry calls setBatchID with that entry's
 * id. The list is then rebound so the highlight follows the tap.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }

    Context context;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;

    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted entry. It starts at 0, so the first entry begins highlighted.
     */
    int selectedPosition = 0;
    /**
     * Compared case-sensitively against "teacher" and "student". Any other value still moves the
     * highlight but notifies neither host.
     */
    String fromWhere;
    private LayoutInflater inflater;


    /**
     * Only the host matching fromWhere is ever called, so the other reference is never used by
     * this adapter.
     */
    public AdapterAnalysisStudentBatch(Context context,ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisStudentBatch.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Using the position as view type keeps each position on its own recycled holders.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisStudentBatch.IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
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
                selectedPosition = position;

                // The "All" entry is identified by its exact name, not by an id.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if(fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                } else {
                    if(fromWhere.equals("teacher")){
                        // The Double id is turned into text, so id 5 is sent as "5.0".
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Redraws every row so the previous selection returns to the outlined style and
                // the tapped one turns blue.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
}
