/*
 * Lists batches as selectable chips for student analysis, used from both a teacher screen and a
 * student screen. The fromWhere string picks which host receives the choice: "teacher" calls the
 * activity, "student" calls the fragment, and only that host is ever touched. selectedPosition
 * marks the highlighted chip, and a click updates it, notifies the host, then redraws all rows.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {


    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Expected to be "teacher" or "student"; any other value makes clicks only move the highlight.
     */
    String fromWhere;
    /**
     * Starts at 0, so the first chip is highlighted before any click.
     */
    int selectedPosition=0;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    private LayoutInflater inflater;


    /**
     * Both host references are taken, but only the one matching fromwhere is called.
     */
    public AdapterAnalysisStudentBatch(Context context,ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis,FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList,String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis=fragmentAnalysis;
        this.fromWhere=fromwhere;
        this.activityIndividualStudentAnalysis=activityIndividualStudentAnalysis;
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
        // Each position has its own view type, so holders are not reused across rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // Selected chip shows white text on solid blue; others show black text with an outline.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }


        // Set on every bind with the position captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // "All" clears the batch choice through setAll; other rows pass only the batch id,
                // not its name.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if(fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                } else {
                    if(fromWhere.equals("teacher")){
                        // The Double id becomes text such as "5.0" for batch 5, for both hosts
                        // alike.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Redraws all chips so only the new selection is highlighted.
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
