/*
 * Shows classes as circular chips and keeps one of them highlighted through selectedPosition,
 * which binding reads and the click handler writes. A tap searches mapArrayList for the row index
 * and passes it to the host named by fromWhere. Six hosts receive it through setBatches, and the
 * drafts screen receives it through getForClass. Then every row is rebound to move the highlight.
 * Each name in class_name_list must appear as a class_name in mapArrayList, or the search runs
 * past the end and get throws IndexOutOfBoundsException.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Circle chip list of classes. Names come from class_name_list, which also sets the item count.
 * A tap tells the host matching fromWhere the first row of mapArrayList that holds the chosen
 * class.
 */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {

    /**
     * class_name_list gives chip labels and the count; mapArrayList is the host's row list that a
     * tap searches; fromWhere picks which host to call.
     */
    Context context;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    String fromWhere;

    /**
     * Seven possible hosts; a tap dereferences only the one whose name matches fromWhere, so the
     * rest can be null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ActivityAllSavedDrafts activityAllSavedDrafts;

    /**
     * Starts at 0, so the first class chip is highlighted before any tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterSortingClassList(Context context,
                                   ArrayList<String> class_name_list,
                                   ArrayList<String> class_id_list,
                                   ArrayList<Map> mapArrayList,
                                   FragmentAdmission fragmentAdmission,
                                   ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments,
                                   ActivitySentAttachments activitySentAttachments,
                                   ActivityAllSavedDrafts activityAllSavedDrafts,
                                   String fromWhere) {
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
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Uses the class-list row layout; the circular look comes from the drawables chosen during
        // binding.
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
        // One view type per position, so a holder is recycled only for the position it was created
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Labels are read by position from class_name_list, so this list must stay in step with
        // getItemCount.
        holder.tv_class_name.setText(class_name_list.get(position));

        // Selected chip: white text on a solid circle; others: grey text on a circle outline.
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
                // A linear, case-sensitive search. With class_name_list [VI, VII] and rows whose
                // class_name is VI, VI, VII, tapping VII (position 1) skips rows 0 and 1 and stops
                // with row 2.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                // Host names are compared ignoring case; the first six hosts take the row through
                // setBatches.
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
                    // The drafts screen takes the same row index through getForClass instead.
                    activityAllSavedDrafts.getForClass(row);
                }

                // Rebinds every chip, so only the tapped one keeps the solid circle.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows class_name_list, not mapArrayList, which can hold several rows for one
        // class.
        return class_name_list.size();
    }

    /**
     * Keeps the label TextView found once per inflated row.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
