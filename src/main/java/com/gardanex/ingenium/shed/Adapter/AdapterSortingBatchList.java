/*
 * Shows batches as a row of chips built from a list of maps, and turns a tap into a query on
 * whichever screen created the adapter. Each row's "batch_name" is its label, and selectedPosition
 * marks one chip as highlighted, starting at the first row. On a click, the fromWhere string,
 * matched without regard to case, picks which of the six held screens to call. An "All" row calls
 * getForClass, and any other row calls getForBatch with that row's "client_batch_id" and name.
 * Only the screen named by fromWhere is dereferenced; the other screen references are stored and
 * never touched.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    /**
     * Names the calling screen. It is compared without case against six fixed names in onClick,
     * and a value matching none of them makes a tap only move the highlight.
     */
    String fromWhere;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Rows from the caller, kept as the same list object. Each map needs a String "batch_name"
     * and, for rows other than "All", a Double "client_batch_id".
     */
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted chip. It starts at 0, so the first row looks chosen before any tap
     * without any screen having been called.
     */
    int selectedPosition = 0;

    private LayoutInflater inflater;


    /**
     * Keeps every screen reference as given, since only the one matching fromWhere is used later;
     * the inflater is built once here and reused for each row.
     */
    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission,
                                   ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments,
                                   ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList,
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
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a recycled holder only comes
     * back for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The colours come from selectedPosition on every bind, so a holder that last showed the
        // chosen chip is reset to the grey outline when it no longer matches.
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

                // Set before notifyDataSetChanged below, which rebinds every row so the old chip
                // loses the highlight and this one gains it.
                selectedPosition = position;

                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // equals is case-sensitive here, so only the exact label "All" selects the whole
                // class; a row named "all" goes down the batch path.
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
                        // The id is read out of the map as a Double, so String.valueOf gives its
                        // decimal form; for example, 12.0 becomes "12.0", not "12".
                        fragmentAdmission.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                }

                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    /**
     * Holds the single label view, looked up once when the row is inflated.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

}
