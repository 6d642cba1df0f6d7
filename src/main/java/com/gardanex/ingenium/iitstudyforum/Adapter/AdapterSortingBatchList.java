/*
 * Shows a row of batch names from a list of maps and passes a tap to the one screen that created
 * the adapter. The constructor takes six possible host screens plus a fromWhere tag. Each click
 * compares that tag case-insensitively to choose which host receives the call. The row named "All"
 * sends a class-wide request through getForClass, and any other row sends its client_batch_id and
 * name through getForBatch. selectedPosition is the only state kept between taps; it marks the
 * highlighted row, and every row is redrawn after each tap.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    /**
     * One map per batch row. Each map is read for "batch_name", and rows other than "All" are also
     * read for a numeric "client_batch_id". The list is held by reference, so changes the caller
     * makes show after a notify call.
     */
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected before any
     * tap.
     */
    int selectedPosition=0;
    /**
     * Compared case-insensitively against six fixed tags in onClick, so it must be non-null. A tag
     * that matches none of them still moves the highlight but calls no screen.
     */
    String fromWhere;
    /**
     * Only the host named by fromWhere is ever dereferenced, so the other five host fields may be
     * null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;


    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere=fromWhere;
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

        // The view is inflated against the parent without attaching it, which gives it the
        // parent's layout params and leaves adding it to RecyclerView.
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Every bound row gets one of the two styles, so a recycled view never keeps the highlight
        // of the row it showed before.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. The highlight moves
                // before the host is called.
                selectedPosition = position;
                String batch_name = (String) mapArrayList.get(position).get("batch_name");
                // The "All" match is case-sensitive, unlike the fromWhere match. A row named "all"
                // goes down the batch branch and is read for a client_batch_id.
                if(batch_name.equals("All"))
                {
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
                }
                else
                {

                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        // The id is cast to Double and turned into text, so a stored 12 reaches
                        // the host as "12.0". A value that is not a Double throws
                        // ClassCastException here.
                        fragmentAdmission.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                    else if (fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                    else if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                    else if (fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                    else if (fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }

                }
                // Rebinding every row clears the old highlight and draws the new one. It runs
                // after the host call, so a change the host makes to mapArrayList during that call
                // is drawn too.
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

            // The view is looked up once per holder, so each bind reuses this field instead of
            // searching the layout again.
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
