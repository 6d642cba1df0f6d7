/*
 * Shows a row of batch names as selectable chips, highlights one chip at a time, and passes each
 * tap to the screen that created the adapter. Each map in mapArrayList gives a label from
 * "batch_name" and, for real batches, an id from "client_batch_id". The caller passes six screen
 * references plus fromWhere, and only the reference whose name matches fromWhere is ever called. A
 * tap stores its position in selectedPosition, calls that screen, then redraws every row so the
 * highlight follows the tap.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    /**
     * Rows in display order; each map needs a String "batch_name", and every row not labelled
     * "All" also needs a Double "client_batch_id".
     */
    ArrayList<Map> mapArrayList;
    Context context;
    /**
     * Compared case-insensitively against six fixed names to choose the screen to call; a value
     * matching none of them makes a tap change only the highlight.
     */
    String fromWhere;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Position of the highlighted chip; starting at 0 highlights the first row before any tap.
     */
    int selectedPosition = 0;

    private LayoutInflater inflater;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission,
                                   ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments,
                                   ActivitySentAttachments activitySentAttachments,
                                   ArrayList<Map> mapArrayList, String fromWhere) {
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
        IndexViewHolder mainViewHolder = new IndexViewHolder(view);
        return mainViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder built for one position is only reused
        // for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Both branches set the text colour and the background, so a rebound holder never keeps
        // the look of its previous state.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured at bind time; the full rebind below attaches
                // fresh listeners, so the captured value stays current.
                selectedPosition = position;

                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // A row labelled exactly "All" (case-sensitive) asks the screen for the whole
                // class instead of one batch, and its map needs no id.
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
                    } else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForClass();
                    }
                } else {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        // The id must be stored as a Double or the cast throws; String.valueOf
                        // then writes it with a decimal part, so 12.0 becomes "12.0", and that
                        // text goes to the screen together with the label.
                        fragmentAdmission.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                }

                // Redraws all rows so the old chip loses its highlight and the tapped one gains
                // it.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count reads mapArrayList directly, so changes to that list show only after a
        // notify call.
        return mapArrayList.size();
    }

    /**
     * Holds the single label view of adapter_object_subject_list.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }


}
