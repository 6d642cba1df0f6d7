/*
 * Shows a list of batch names, each read from the "batch_name" key of a map in mapArrayList, and
 * marks one row as selected by its colour and background. A tap makes that row the selected one
 * and reports it to a single host screen. The host is chosen by matching fromWhere, ignoring case,
 * against six fixed names. A row named "All" asks the host for class-wide data through
 * getForClass, and any other row asks for that batch through getForBatch with its id and name.
 * Only the host that matches fromWhere is dereferenced, so the other host arguments may be null.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected before any
     * tap, and onBindViewHolder compares each position against it.
     */
    int selectedPosition=0;
    String fromWhere;
    /**
     * One map per row. Each map needs "batch_name", and every row other than "All" also needs
     * "client_batch_id".
     */
    ArrayList<Map> mapArrayList;
    public AdapterSortingBatchList(Context context,FragmentAdmission fragmentAdmission,ActivityOfflineAssignment activityOfflineAssignment,FragmentAnalysisTeacher fragmentAnalysisTeacher,FragmentAnalysisAdmin fragmentAnalysisAdmin,FragmentMyAssignments fragmentMyAssignments,ActivitySentAttachments activitySentAttachments,ArrayList<Map> arrayList,String fromWhere) {
        this.context = context;
        mapArrayList =arrayList;
        this.fromWhere=fromWhere;
        this.fragmentAdmission=fragmentAdmission;
        this.activityOfflineAssignment=activityOfflineAssignment;
        this.fragmentAnalysisTeacher=fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
        this.fragmentMyAssignments=fragmentMyAssignments;
        this.activitySentAttachments=activitySentAttachments;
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
        // The id is just the position, so it says nothing about which batch a row holds and shifts
        // if rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means RecyclerView only reuses a holder for the
        // position it was first bound to.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super (itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));

        // Only the row equal to selectedPosition gets the white-on-blue look. Every other row is
        // reset to grey with an outline, which a rebound holder needs after it was drawn selected.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this holder was bound. notifyDataSetChanged
                // below rebinds every row, and that rebinding sets fresh listeners with current
                // positions.
                selectedPosition = position;
                String batchName = (String)mapArrayList.get(position).get("batch_name");
                // "All" is matched exactly, including case, so a row named "all" is treated as an
                // ordinary batch and its client_batch_id is read. batchName must be non-null here
                // or equals throws.
                if(batchName.equals("All")){
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                        fragmentAdmission.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForClass();
                    }
                }else{
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                        // The id must be stored as a Double, and String.valueOf keeps its decimal
                        // form, so an id of 12 reaches the host as "12.0".
                        fragmentAdmission.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }else if(fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batchName);
                    }
                }

                // Rebinding all rows moves the highlight: the previously selected row is redrawn
                // grey and the tapped row blue.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
}
