/*
 * Shows class names as circular chips, one for each entry of class_name_list, with one chip
 * highlighted as selected. A tap marks that chip and finds the first row of mapArrayList whose
 * "class_name" equals the tapped name. It then passes that row index to one host, picked by
 * matching fromWhere, ignoring case, against seven fixed names. Six hosts receive the index
 * through setBatches, and the saved-drafts screen receives it through getForClass. Only the
 * matching host is dereferenced, and an unmatched fromWhere still moves the highlight without
 * calling any host.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ActivityAllSavedDrafts activityAllSavedDrafts;
    /**
     * Index of the highlighted chip. It starts at 0, so the first class appears selected before
     * any tap.
     */
    int selectedPosition=0;
    String fromWhere;
    /**
     * The count and labels come from class_name_list alone. mapArrayList gives each
     * tapped class its first row; class_id_list is stored but not read here.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    public AdapterSortingClassList(Context context,ArrayList<String> classNames,ArrayList<String> classIds,ArrayList<Map> mapArrays,FragmentAdmission fragmentAdmission,ActivityOfflineAssignment activityOfflineAssignment,FragmentAnalysisTeacher fragmentAnalysisTeacher,FragmentAnalysisAdmin fragmentAnalysisAdmin,FragmentMyAssignments fragmentMyAssignments,ActivitySentAttachments activitySentAttachments,ActivityAllSavedDrafts activityAllSavedDrafts,String fromWhere) {
        this.context = context;
        this.fromWhere=fromWhere;
        class_name_list = classNames;
        class_id_list=classIds;
        mapArrayList =mapArrays;
        this.fragmentAdmission=fragmentAdmission;
        this.activityOfflineAssignment=activityOfflineAssignment;
        this.fragmentAnalysisTeacher=fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
        this.fragmentMyAssignments=fragmentMyAssignments;
        this.activitySentAttachments=activitySentAttachments;
        this.activityAllSavedDrafts=activityAllSavedDrafts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position and carries no class identity.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a chip's holder is only reused for that same position.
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

        holder.tv_class_name.setText((String) class_name_list.get(position));

        // Both branches set the text colour and the background, so a holder that was drawn
        // selected earlier is fully reset when it is rebound unselected.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives the class's row in its own reply, not the position.
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // The scan has no end bound. Every name in class_name_list must occur as a
                // "class_name" in mapArrayList, or row passes the last index and get throws. For
                // example, with names ["6","7"] and rows whose class_name is "6", "6", "7",
                // tapping "7" stops at row 2. The comparison uses String.equals, so a non-String
                // value in the map never matches.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }
                if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                    fragmentAdmission.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                    activityOfflineAssignment.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                    fragmentAnalysisTeacher.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                    fragmentAnalysisAdmin.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                    fragmentMyAssignments.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                    activitySentAttachments.setBatches(row);
                }else if(fromWhere.equalsIgnoreCase("activityAllSavedDrafts")) {
                    // This host takes the row through getForClass rather than setBatches.
                    activityAllSavedDrafts.getForClass(row);
                }

                // Redraws every chip, so the highlight moves to the tapped one and each click
                // listener is set again with its current position.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return class_name_list.size();
    }
}
