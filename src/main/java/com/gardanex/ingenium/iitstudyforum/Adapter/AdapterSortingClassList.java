/*
 * Shows a row of class names and, on tap, tells the host screen which row of its reply holds the
 * first entry for that class. The labels come from class_name_list. On a tap, mapArrayList is
 * searched from its start for the first map whose "class_name" equals the tapped name. A fromWhere
 * tag, compared case-insensitively, picks one of seven host screens: six receive the row through
 * setBatches, and the saved-drafts screen receives it through getForClass. selectedPosition keeps
 * the highlighted row, and each tap redraws all rows.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Supplies both the labels and the row count; mapArrayList gives each tapped class its
     * first row.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first class shows as selected before any tap.
     */
    int selectedPosition=0;
    /**
     * Must be non-null, because onClick calls equalsIgnoreCase on it. A value matching none of the
     * seven tags moves the highlight without calling any screen.
     */
    String fromWhere;
    /**
     * Only the host that fromWhere names is dereferenced, so the others may be null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ActivityAllSavedDrafts activityAllSavedDrafts;


    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list,ArrayList<String> class_id_list, ArrayList<Map> mapArrayList, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment,FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin,FragmentMyAssignments fragmentMyAssignments,ActivitySentAttachments activitySentAttachments,ActivityAllSavedDrafts activityAllSavedDrafts,String fromWhere) {
        this.context = context;
        this.fromWhere=fromWhere;
        this.class_name_list=class_name_list;
        this.class_id_list=class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(class_name_list.get(position));

        // Both branches set the text color and the background, so a recycled view drops the style
        // of the row it showed before.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);

        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. It indexes class_name_list, not
                // mapArrayList.
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // The search stops at the first exact, case-sensitive match. For the class "IX"
                // with rows [X, IX, IX], row ends as 1. Every shown name must occur in
                // mapArrayList, or get runs past the end and throws IndexOutOfBoundsException.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                    // The row, not the position, is passed, because the screen indexes the rows of
                    // its reply.
                    fragmentAdmission.setBatches(row);
                }

                else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                    activityOfflineAssignment.setBatches(row);
                }

                else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                    fragmentAnalysisTeacher.setBatches(row);
                }

                else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                    fragmentAnalysisAdmin.setBatches(row);
                }

                else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                    fragmentMyAssignments.setBatches(row);
                }

                else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                    activitySentAttachments.setBatches(row);
                }
                else if (fromWhere.equalsIgnoreCase("activityAllSavedDrafts")) {
                    // This screen takes the row through getForClass rather than setBatches.
                    activityAllSavedDrafts.getForClass(row);
                }
                // Runs after the host call and redraws every row, so only the tapped class keeps
                // the solid circle.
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
