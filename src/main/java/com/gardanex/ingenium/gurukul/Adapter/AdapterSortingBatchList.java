/*
 * Shows a row of selectable batch chips, each labelled from a map's "batch_name", and reports a
 * tap to whichever host screen fromWhere names. The constructor takes one reference per possible
 * host. A tap on the "All" chip calls that host's getForClass. A tap on any other chip calls its
 * getForBatch with the batch id and name. selectedPosition is the only state that binding and
 * tapping share: a tap stores the row, calls the host, then rebinds every row so only the tapped
 * chip is drawn highlighted.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Matched case-insensitively against six fixed screen keys. Only the reference for the
     * matching key is ever dereferenced, so the other five may be null. A value that matches no
     * key still moves the highlight but calls no host.
     */
    String fromWhere;
    /**
     * Starts at 0, so the first chip shows as selected before any tap, without any host call being
     * made for it.
     */
    int selectedPosition = 0;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        // The list is kept by reference, not copied, so the host and this adapter read the same
        // rows.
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
    public AdapterSortingBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSortingBatchList.IndexViewHolder indexViewHolder = new AdapterSortingBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Both the id and the view type are simply the row position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the position it was created for.
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSortingBatchList.IndexViewHolder holder, final int position) {

        // Each map must hold a String under "batch_name"; a value of any other type fails this
        // cast.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Both branches set the colour and the background, because a rebound holder keeps whatever
        // was set on it last time. The selected chip gets white text on solid blue, and the others
        // get grey text on an outline.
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
                // position is the value captured when this row was last bound. Every tap rebinds
                // all rows, so every listener is replaced with a fresh one.
                selectedPosition = position;
                // The name is read from the list rather than from the label. The "All" check below
                // is exact and case-sensitive, and it throws NullPointerException if the map has
                // no batch_name.
                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // "All" shows the whole class instead of a single batch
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
                        // client_batch_id must be a Double. String.valueOf then gives its decimal
                        // form, so a stored 12 reaches the host as "12.0", with the batch name as
                        // the second argument.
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

                // Rebinds every row so the previously selected chip loses its highlight and the
                // tapped one gains it.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            // The label view is looked up once per holder and reused on every bind.
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }


}
