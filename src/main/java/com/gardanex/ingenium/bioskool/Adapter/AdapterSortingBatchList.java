/*
 * Displays batch names as a row of selectable labels and reports a tap to one host screen, picked
 * from six possible hosts by the fromWhere string. Binding reads "batch_name" from each map and
 * draws the row at selectedPosition as selected. A tap first records the new selectedPosition. It
 * then calls getForClass on the host when the label is "All", or getForBatch with the row's
 * "client_batch_id" and name otherwise. Finally it redraws the whole list so only the tapped label
 * shows as selected.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is drawn as selected before any tap; only onClick changes it.
     */
    int selectedPosition = 0;
    FragmentAdmission fragmentAdmission;
    /**
     * Compared case-insensitively with six host names in onClick; any other value makes a tap
     * update only the highlight.
     */
    String fromWhere;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    /**
     * Only the host named by fromWhere is ever called; the other host arguments are stored but
     * never read on that path.
     */
    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments,
                                   ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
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
        // Uses the position as the item id, so an id follows the slot rather than the batch shown
        // in it.
        return position;
    }


    /**
     * Because every position reports its own view type, RecyclerView reuses a holder only for the
     * position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        //Return item's position instead of item's id
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // The "batch_name" value must be a String, or the cast throws.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // The selected row gets white text on a filled blue background and the others get grey
        // text on an outlined one. Both branches set both properties because a rebound view keeps
        // its earlier styling.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the host call so the redraw at the end of this handler picks up
                // the new selection.
                selectedPosition = position;
                String batch_name = (String) mapArrayList.get(position).get("batch_name");
                // Exact, case-sensitive match; batch_name must not be null or the equals call
                // throws.
                if (batch_name.equals("All")) {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        fragmentAdmission.getForClass();
                    } else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForClass();
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForClass();
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForClass();
                    } else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForClass();
                    } else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForClass();
                    }

                } else {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        // The id must be stored as a Double; String.valueOf then gives its decimal
                        // form, so an id of 12 is passed as "12.0".
                        fragmentAdmission.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                }
                // Redraws every row, since the adapter does not keep the previously selected
                // position to refresh just that one.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The number of rows is the number of maps in the list, so an empty list shows no labels.
        return mapArrayList.size();
    }

    /**
     * Holds the single TextView each row uses, looked up once when the holder is created.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }


}
