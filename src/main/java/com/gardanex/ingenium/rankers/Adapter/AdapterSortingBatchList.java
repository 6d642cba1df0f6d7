/*
 * Lists batches as selectable labels and forwards a tap to whichever of six screens the fromWhere
 * string names. Each row's label comes from its map's batch_name, and the row at selectedPosition
 * is painted white on a solid blue background while the rest are grey on an outline. A tap records
 * its position and then calls the named screen. The row named All goes to getForClass, and any
 * other row goes to getForBatch with its client_batch_id and name. Every row is then rebound so
 * the highlight moves. Only the screen reference matching fromWhere is read, so the others can be
 * passed as null.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Row maps read by key: batch_name must be a String, and client_batch_id must be a Double for
     * every row not named All, or the casts in the click handler throw ClassCastException.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row; starting at 0 means the first row shows as selected before any
     * tap, without any screen being called for it.
     */
    int selectedPosition = 0;
    /**
     * Matched case-insensitively against six fixed screen names; any other value leaves a tap with
     * only the highlight change.
     */
    String fromWhere;

    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions rather than anything from the row map, so an id follows a slot and not
        // a batch.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the position gives every row its own view type, so RecyclerView hands a
        // recycled holder back only to the position it was built for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(((String) mapArrayList.get(position).get("batch_name")));

        // Both branches set colour and background, because every holder is rebound after each tap
        // and must lose an earlier highlight.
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
                // The position captured at bind time is used; it matches the row because every tap
                // ends in a full rebind that refreshes the captured values.
                selectedPosition = position;
                String batch_name = (String) mapArrayList.get(position).get("batch_name");
                // The match with All is case-sensitive and carries no id, so that row asks for the
                // whole class instead of one batch.
                if (batch_name.equals("All")) {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission"))
                        fragmentAdmission.getForClass();
                    else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                        activityOfflineAssignment.getForClass();
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                        fragmentAnalysisTeacher.getForClass();
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                        fragmentAnalysisAdmin.getForClass();
                    else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                        fragmentMyAssignments.getForClass();
                    else if (fromWhere.equalsIgnoreCase("activitySentAttachments"))
                        activitySentAttachments.getForClass();

                } else {
                    // client_batch_id is read as a Double and turned into text with
                    // String.valueOf, so a stored 12.0 reaches getForBatch as the string "12.0",
                    // not "12".
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission"))
                        fragmentAdmission.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                    else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                        activityOfflineAssignment.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                        fragmentAnalysisTeacher.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                        fragmentAnalysisAdmin.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                    else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                        fragmentMyAssignments.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                    else if (fromWhere.equalsIgnoreCase("activitySentAttachments"))
                        activitySentAttachments.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), batch_name);
                }
                // Rebinding all rows repaints the old selection grey and the new one blue; it runs
                // even when fromWhere matched no screen.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    /**
     * Holds the single label view looked up once at creation, so binding does no view lookups.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
