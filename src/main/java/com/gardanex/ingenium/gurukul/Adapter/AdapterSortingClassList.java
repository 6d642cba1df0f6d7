/*
 * Shows the class names as circular, selectable items. When one is tapped, it tells the host
 * screen named by fromWhere which row of its class data that class starts at. The row text and the
 * item count come from the name list. The tap searches the map list for the first entry whose
 * "class_name" equals the tapped name and passes that index on: to setBatches for most hosts, or
 * to getForClass for the saved-drafts host. selectedPosition is set on each tap and all rows are
 * rebound, so only the tapped item is filled.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Row text and count come from class_name_list only; mapArrayList gives each
     * tapped class its first row; class_id_list is held but not read here.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    /**
     * Compared case-insensitively with seven screen keys. Only the matching screen's reference is
     * used, so the others may be null. An unknown key still moves the highlight without calling
     * any host.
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
     * Starts at 0, so the first class is filled before any tap, and no host call is made for it.
     */
    int selectedPosition = 0;

    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, ArrayList<Map> mapArrayList, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ActivityAllSavedDrafts activityAllSavedDrafts, String fromWhere) {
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
        // A distinct view type per position means a holder is reused only for the same row.
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSortingClassList.IndexViewHolder holder, final int position) {

        // The shown text is the same string the tap searches for below, so the search looks for
        // exactly what the user tapped.
        holder.tv_class_name.setText(class_name_list.get(position));

        // Colour and background are set in both branches because a rebound holder keeps its
        // earlier look. The selected item is white on a solid circle, and the others are grey on
        // an outlined circle.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // Example: for class_name values "VI", "VII", "VI" and a tap on "VI", the loop
                // stops at row 0. Its only exit is a match, so every displayed name must occur in
                // mapArrayList as an equal String.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                // The clicked class's row in the reply is passed instead of an id.
                if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                    fragmentAdmission.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                    activityOfflineAssignment.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                    fragmentAnalysisTeacher.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                    fragmentAnalysisAdmin.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                    fragmentMyAssignments.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                    activitySentAttachments.setBatches(row);
                } else if (fromWhere.equalsIgnoreCase("activityAllSavedDrafts")) {
                    // The saved-drafts host receives the row through getForClass rather than
                    // setBatches.
                    activityAllSavedDrafts.getForClass(row);
                }
                // Rebinds all items so the old selection is drawn outlined and the new one filled.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts names, not maps; mapArrayList can be longer because a class name may repeat in
        // it.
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
