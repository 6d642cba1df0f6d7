/*
 * Shows batch names as a single-selection list shared by the teacher's individual student analysis
 * screen and the student analysis fragment. fromWhere decides which of the two receives a tap:
 * "teacher" routes to ActivityIndividualStudentAnalysis and "student" to FragmentAnalysis, so only
 * the reference matching fromWhere is ever called. A tap moves selectedPosition and sends setAll
 * for the "All" row or setBatchID for any other. It then redraws so the highlight follows.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    /**
     * Starts at 0, so the first row is highlighted until a tap.
     */
    int selectedPosition=0;
    /**
     * Must be non-null; a value other than "teacher" or "student" still moves the highlight but
     * notifies neither screen.
     */
    String fromWhere;

    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList,String fromwhere) {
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
        // One view type per position, so a holder is only reused for its own row.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // Set again on every bind; the listener captures that bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;

                // The row named exactly "All" clears the batch choice through setAll instead of
                // passing an id.
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")){

                    if(fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")) {
                        fragmentAnalysis.setAll();
                    }

                }
                else {

                    if(fromWhere.equals("teacher")){
                        // client_batch_id is a Double, so the id string reads "7.0" rather than
                        // "7"; the student branch below passes the same form.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Rebinds all rows so the earlier selection returns to the outlined style.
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

            tv_class_name=(TextView)itemView.findViewById(R.id.tv_class_name);
        }

    }
}
