/*
 * Lists batches as selectable chips and forwards the choice either to
 * ActivityIndividualStudentAnalysis or to FragmentAnalysis, depending on the fromWhere string
 * given at construction. selectedPosition drives the highlight: bind fills the selected row blue
 * and outlines the others. A click updates the selection, notifies the chosen screen and rebinds
 * every row. The "All" row calls setAll, and any other row passes its batch id to setBatchID.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition = 0;
    /**
     * "teacher" sends clicks to the activity and "student" sends them to the fragment; with any
     * other value a click still moves the highlight but notifies neither.
     */
    String fromWhere;

    public AdapterAnalysisStudentBatch(Context context,ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        inflater = LayoutInflater.from(context);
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
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Both branches set the colour and the background, so a rebound row always matches its
        // current state.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is created anew on each bind and captures that bind's position.
                selectedPosition = position;
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    // Only the receiver named by fromWhere is called, so the other constructor
                    // argument is not used on this path.
                    if (fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                }else {
                    if(fromWhere.equals("teacher")){
                        // The Double id is passed as text, e.g. 7.0 becomes "7.0".
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))));
                    }
                }
                // Rebinding every row clears the old highlight and draws the new one.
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
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

}
