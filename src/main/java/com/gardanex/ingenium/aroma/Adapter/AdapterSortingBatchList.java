/*
 * Shows batches as a row of selectable chips, one per map in mapArrayList, labelled by its
 * batch_name. selectedPosition is shared by binding and the click handler: a tap records its
 * position, calls back the host screen named by fromWhere, then rebinds every row so only the
 * tapped chip is highlighted. The chip named All asks the host for the whole class through
 * getForClass. Any other chip passes its client_batch_id as text, plus its name, to getForBatch.
 * Before any tap, the first chip is highlighted and no host has been called.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    /**
     * context supplies colors and the inflater; mapArrayList holds one map per chip, read by the
     * keys batch_name and client_batch_id; fromWhere names the host that receives taps.
     */
    Context context;
    ArrayList<Map> mapArrayList;
    String fromWhere;

    /**
     * Host screens: a tap dereferences only the one whose name matches fromWhere, so the others
     * may be passed as null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    /**
     * Index of the highlighted chip, written by the click handler and read during binding;
     * starting at 0 marks the first chip before any tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterSortingBatchList(Context context,
                                   FragmentAdmission fragmentAdmission,
                                   ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments,
                                   ActivitySentAttachments activitySentAttachments,
                                   ArrayList<Map> mapArrayList,
                                   String fromWhere) {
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
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id belongs to a slot, not to a batch, if the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView recycles a holder only for the same
        // position and never shares holders between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The batch_name value is cast to String; any other type throws ClassCastException here.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Selected chip: white text on a solid blue background; every other chip: grey text on an
        // outline background.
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
                // position is the value captured when this holder was bound; storing it moves the
                // highlight on the rebind below.
                selectedPosition = position;

                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // The match is exact and case-sensitive, so only a row named exactly All goes to
                // getForClass; a null batch_name throws NullPointerException here.
                if (batch_name.equals("All")) {
                    // Host names are compared ignoring case; if fromWhere matches none of them, no
                    // host is called but the highlight still moves.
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
                        // client_batch_id is read as a Double and turned into text by
                        // String.valueOf, so 12.0 reaches getForBatch as "12.0", not "12"; a
                        // missing id becomes the string "null".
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

                // Rebinds every row, so the previous chip loses its highlight and the tapped one
                // gains it.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The chip count is the size of mapArrayList; for an empty list nothing is shown, and
        // selectedPosition 0 then matches no row.
        return mapArrayList.size();
    }

    /**
     * Holds the chip's single TextView, looked up once per inflated row rather than on every bind.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
