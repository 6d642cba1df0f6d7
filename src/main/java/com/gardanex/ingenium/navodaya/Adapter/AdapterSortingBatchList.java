/*
 * Shows a horizontal choice of batch names and keeps one highlighted. A tap stores the row's
 * position and calls one of six host screens, chosen by the fromWhere string. The "All" row calls
 * the host's getForClass(). Any other row calls getForBatch with that row's batch id and name. The
 * adapter then rebinds every row so the highlight follows the tap. The constructor takes one slot
 * for each possible host, and only the slot named by fromWhere is used.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {
    Context context;
    /**
     * Each map gives "batch_name", which is shown and compared with "All". Every row except the
     * "All" row also gives a Double "client_batch_id". The constructor keeps the caller's list
     * itself, so changes made to it later show up only after a notify call.
     */
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Chooses which host a tap reaches. It is compared case-insensitively with six fixed names. A
     * value that matches none of them still moves the highlight but calls no host.
     */
    String fromWhere;
    /**
     * Only the host named by fromWhere is ever dereferenced, so the other host fields may be null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    /**
     * Index of the highlighted row. Starting at 0 highlights the first row before any tap, without
     * calling any host.
     */
    int selectedPosition=0;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment,
                                   FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments,
                                   ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList=mapArrayList;
        this.fromWhere=fromWhere;
        this.fragmentAdmission=fragmentAdmission;
        this.activityOfflineAssignment=activityOfflineAssignment;
        this.fragmentAnalysisTeacher=fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
        this.fragmentMyAssignments=fragmentMyAssignments;
        this.activitySentAttachments=activitySentAttachments;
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
        // Ids are just positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. A holder is therefore reused
        // only for the same position, and onCreateViewHolder runs once for each new position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // The map value must be a String, or the cast throws ClassCastException.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The selected row gets white text on a solid blue background. Every other row gets grey
        // text inside an outline.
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
                // Set before the host call so that notifyDataSetChanged below draws the highlight
                // on this row.
                selectedPosition=position;
                String batch_name=(String) mapArrayList.get(position).get("batch_name");
                // The match is exact and case-sensitive, so a row named "all" is treated as a
                // batch. A null batch_name throws NullPointerException here.
                if (batch_name.equals("All")) {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        fragmentAdmission.getForClass();
                    }
                    else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForClass();
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForClass();
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForClass();
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForClass();
                    }
                    else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForClass();
                    }
                } else {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        // The id is cast to Double and turned into text, so a stored 12 is sent as
                        // "12.0", not "12". A value that is not a Double throws
                        // ClassCastException.
                        fragmentAdmission.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                }

                // Rebinds all rows, which turns the old highlight grey and the tapped row blue.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    /**
     * Holds the layout's single TextView. The click listener is set on the whole itemView, not on
     * this TextView.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
