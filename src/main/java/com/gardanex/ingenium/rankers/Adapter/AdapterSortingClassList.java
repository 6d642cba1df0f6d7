/*
 * Shows class names from class_name_list and keeps one selected index that decides which row is
 * painted white on a solid circle and which grey on an outlined one. On a tap the handler scans
 * mapArrayList from index 0 for the first map whose class_name equals the tapped label. It hands
 * that index to the screen named by fromWhere: six screens receive it through setBatches and the
 * saved-drafts screen through getForClass. Every tap ends with a full rebind, which moves the
 * highlight. Each label needs a matching map in mapArrayList, since the scan stops only on a
 * match.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows classes as selectable circles; a tap sends the class's first reply row to the screen named
 * by fromWhere. Only that screen's reference is read.
 */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * class_name_list sets the row count and labels. mapArrayList gives each tapped
     * class its first row; class_id_list is stored here but never read.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    /**
     * Starts at 0, so the first class is highlighted on first display though no screen is told
     * about it.
     */
    int selectedPosition = 0;
    /**
     * Compared case-insensitively with seven screen names; an unmatched value leaves only the
     * highlight change.
     */
    String fromWhere;
    /**
     * Unlike the other six screens, this one is reached through getForClass rather than
     * setBatches, with the same row index.
     */
    ActivityAllSavedDrafts activityAllSavedDrafts;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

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
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and carry no class id.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // A distinct view type per position keeps each holder tied to one position when
        // RecyclerView recycles.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));

        // Both branches run on each bind so that the full rebind after a tap clears the previous
        // filled circle.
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
                // The position captured at bind time picks the class whose first row is sent.
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // Example: labels 6 and 7 with maps whose class_name values are 6, 6, 7 give row 2
                // for a tap on 7. With no matching map, row runs past the end and mapArrayList.get
                // throws IndexOutOfBoundsException.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                if (fromWhere.equalsIgnoreCase("fragmentAdmission"))
                    fragmentAdmission.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                    activityOfflineAssignment.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                    fragmentAnalysisTeacher.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                    fragmentAnalysisAdmin.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                    fragmentMyAssignments.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("activitySentAttachments"))
                    activitySentAttachments.setBatches(row);
                else if (fromWhere.equalsIgnoreCase("activityAllSavedDrafts"))
                    activityAllSavedDrafts.getForClass(row);


                // Rebinds every row so the old circle is outlined again and the new one filled; it
                // runs whether or not a screen was called.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the label list, which can be shorter than mapArrayList when
        // several maps share a class name.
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
