/*
 * Shows batches as selectable chips and reports a tap back to the screen that built the adapter.
 * Each row is a map read for "batch_name" and, unless that name is "All", for "client_batch_id".
 * The index in selectedPosition decides the highlight on every bind. A tap stores the new index
 * and calls getForClass for the "All" row, or getForBatch with the id and name for any other row,
 * on the one host whose name matches fromWhere. It then rebinds every row so that only the tapped
 * chip stays highlighted.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Host references. A click reads only the one whose name matches fromWhere, and the rest are
     * never dereferenced.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Compared with equalsIgnoreCase against six fixed names. A value that matches none of them
     * still moves the highlight but calls no host.
     */
    String fromWhere;
    /**
     * Index of the highlighted chip. Starting at 0 makes the first row look selected before any
     * tap, although no host has been called for it.
     */
    int selectedPosition = 0;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher,
                                   FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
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
    public AdapterSortingBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSortingBatchList.IndexViewHolder indexViewHolder = new AdapterSortingBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * The id is the position itself, so it changes whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only hands a pooled
     * holder back to the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSortingBatchList.IndexViewHolder holder, final int position) {

        // Map values are raw, so this cast expects "batch_name" to hold a String in every row.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Selected chip is white text on a solid blue background, and every other chip is grey
        // text on a stroked outline.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener captures the position from this bind, so it acts on the row as it stood
        // when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new index only shows once notifyDataSetChanged at the end of the click
                // rebinds the rows.
                selectedPosition = position;
                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // Only a row named exactly "All" (case-sensitive, unlike the fromWhere match) asks
                // the host for the whole class instead of a single batch.
                if(batch_name.equals("All")) {
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                         fragmentAdmission.getForClass();
                    } else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")){
                        activityOfflineAssignment.getForClass();
                    } else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")){
                        fragmentAnalysisTeacher.getForClass();
                    } else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")){
                        fragmentAnalysisAdmin.getForClass();
                    } else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")){
                        fragmentMyAssignments.getForClass();
                    } else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForClass();
                    }
                } else {
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                        // "client_batch_id" must be stored as a Double. String.valueOf keeps the
                        // decimal, so an id of 12 reaches the host as "12.0".
                        fragmentAdmission.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")){
                        activityOfflineAssignment.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")){
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")){
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")){
                        fragmentMyAssignments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    } else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                }
                // Rebinds every row, so the previous chip returns to grey on its outline and the
                // tapped one turns white on blue.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and not copied, so changes the caller makes show after the
        // next notify.
        return mapArrayList.size();
    }

    /**
     * Holds the single label that shows the batch name and its selection colours.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
