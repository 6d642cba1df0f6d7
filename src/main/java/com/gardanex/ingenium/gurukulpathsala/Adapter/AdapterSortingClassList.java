/*
 * Selection flows through selectedPosition. Binding paints the chip at that index white on a solid
 * circle and every other chip grey on a stroked circle. A tap moves the index, scans mapArrayList
 * for the matching reply row, passes that row to the one host named by fromWhere, and rebinds
 * every chip. The lists are held by reference from the caller, so class_name_list sets the row
 * count, while mapArrayList must contain a row for every listed name. A fromWhere value that
 * matches none of the seven names only moves the highlight.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Circle chips for classes; a tap reports the class's first reply row to the screen named by
 * fromWhere, which then loads that class's batches. Rows come from class_name_list; mapArrayList
 * gives each tapped class its first row; class_id_list is kept but not read here.
 */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    Context context;
    ArrayList<String> class_name_list, class_id_list;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ActivityAllSavedDrafts activityAllSavedDrafts;
    String fromWhere;
    /**
     * Starts at 0, so the first class looks selected before any tap, even though no host has been
     * told about it.
     */
    int selectedPosition = 0;

    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, ArrayList<Map> mapArrayList, FragmentAdmission fragmentAdmission,
                                   ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ActivityAllSavedDrafts activityAllSavedDrafts, String fromWhere) {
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
        // Inflates the class layout, whose chips use circle backgrounds.
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        AdapterSortingClassList.IndexViewHolder indexViewHolder = new AdapterSortingClassList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts if rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSortingClassList.IndexViewHolder holder, final int position) {

        // Size and order come from class_name_list alone; class_id_list must line up with it by
        // index.
        holder.tv_class_name.setText(class_name_list.get(position));

        // Only the chip at selectedPosition gets the solid circle and white text.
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
                // Stored first. The highlight only moves once the rebind at the end of this click
                // runs.
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // Compares with equals against the raw map value. For example, names [A, B] and
                // rows A, A, B give row 2 for a tap on B. If no row carries the name, the scan
                // runs past the end and get throws IndexOutOfBoundsException.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }
                // Only the drafts screen receives a getForClass call; every other screen gets
                // setBatches with the same row.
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
                    activityAllSavedDrafts.getForClass(row);
                }
                // Repaints all chips so that only the tapped one stays solid.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Count comes from class_name_list only. mapArrayList may hold more rows than there are
        // chips.
        return class_name_list.size();
    }

    /**
     * Holds the one circle label that shows the class name.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
