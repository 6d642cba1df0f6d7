/*
 * Shows class names as a single-select RecyclerView of circle badges. On a tap, it tells the host
 * screen named by fromWhere which row of that host's data to use. The labels and row count come
 * from class_name_list. The row handed on is the first entry in mapArrayList whose "class_name"
 * equals the tapped label. Six hosts receive it through setBatches and the saved-drafts host
 * through getForClass. Afterwards every row is rebound so that only the tapped badge is filled.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder>{

    Context context;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first class is drawn as selected before any tap and without any host
     * being called.
     */
    int selectedPosition = 0;
    /**
     * Matched case-insensitively against seven fixed names. Only the host it names is ever
     * dereferenced, so the other host fields may be null.
     */
    String fromWhere;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ActivityAllSavedDrafts activityAllSavedDrafts;

    /**
     * class_name_list drives both the labels and the count. mapArrayList gives
     * each tapped class its first row; class_id_list is only stored here.
     */
    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, ArrayList<Map> mapArrayList, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments , ActivityAllSavedDrafts activityAllSavedDrafts ,  String fromWhere) {
        this.context = context;
        this.fromWhere = fromWhere;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
        this.activityAllSavedDrafts = activityAllSavedDrafts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSortingClassList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        AdapterSortingClassList.IndexViewHolder indexViewHolder = new AdapterSortingClassList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    public void onBindViewHolder(AdapterSortingClassList.IndexViewHolder holder, int position) {

        holder.tv_class_name.setText(class_name_list.get(position));

        // A selected badge shows white text on a filled circle; the others show grey text on an
        // outlined circle. The check repeats on every bind, so notifyDataSetChanged moves it.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position is the index into class_name_list; the host receives the row of its own
                // reply.
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // Linear search from row 0. With labels ["V", "VI"] and rows named V, V, VI,
                // tapping "VI" (position 1) stops at row 2. If no row carries the label, get runs
                // past the end and throws IndexOutOfBoundsException.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                // The saved-drafts host is the only one reached through getForClass rather than
                // setBatches. A fromWhere value that matches none of the names calls no host but
                // still moves the highlight.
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
                    activityAllSavedDrafts.getForClass(row);
                }

                // Rebinding every row after the host call clears the previous badge and fills the
                // tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
