/*
 * Renders one selectable label per batch row and forwards each tap to whichever host screen the
 * fromWhere string names. The host's list of maps supplies batch_name for the label and
 * client_batch_id for the request. selectedPosition is the only state that changes; it starts at
 * 0, so the first row is highlighted before any tap. A tap updates selectedPosition, calls
 * getForClass on the host when the label is exactly All or getForBatch otherwise, and then rebinds
 * every row so only the new selection keeps the filled style.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {
    Context context;
    /**
     * Each map needs a String under batch_name, and every row other than All needs a Double under
     * client_batch_id, or the casts in the click handler throw ClassCastException.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row; 0 means the first row starts selected before any tap.
     */
    int selectedPosition=0;
    private LayoutInflater inflater;
    /**
     * Matched case-insensitively against six fixed host names in the click handler; a value that
     * matches none makes a tap move the highlight without calling any host.
     */
    String fromWhere;
    /**
     * Host screens: the constructor takes all of them, but the click handler only dereferences the
     * one that fromWhere names, so the others go unused by that instance.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin,
                                   FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> mapArrayList, String fromWhere) {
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
        View view = null;
        view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids equal positions, so an id names a slot rather than a batch and changes if rows shift.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every position gets its own view type, and RecyclerView only recycles holders within one
     * type, so a holder is only rebound to the position it was created for.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));
        // The selected row gets white text on the solid blue drawable and the others get grey text
        // on the stroke outline; both branches set both properties, so a rebound holder never
        // keeps the other style.
        if (selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the host call so that the rebind at the end highlights this row;
                // position is the index captured at bind time.
                selectedPosition = position;
                String batch_name = (String)mapArrayList.get(position).get("batch_name");
                // An exact, case-sensitive match on All stands for the whole class, so the host is
                // called without a batch id.
                if(batch_name.equals("All")) {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        fragmentAdmission.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForClass();
                    }
                }
                else
                {
                    if (fromWhere.equalsIgnoreCase("fragmentAdmission")) {
                        // The id is cast to Double and turned into text by String.valueOf, so a
                        // stored 12.0 reaches the host as "12.0", not "12".
                        fragmentAdmission.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")) {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")) {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")) {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("activitySentAttachments")) {
                        activitySentAttachments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                }
                // Rebinds all rows so the previous selection goes back to the grey outline style.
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
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
