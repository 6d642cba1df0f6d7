/*
 * Shows batch labels as a single-select RecyclerView and forwards each tap to the host screen that
 * the fromWhere string names. Rows come from mapArrayList, where each map holds a "batch_name"
 * and, for ordinary batches, a "client_batch_id". A tap stores the row in selectedPosition and
 * then calls the host. A row named "All" calls the host's getForClass; any other row calls
 * getForBatch with its id and name. Every row is then rebound, so only the selected one is drawn
 * highlighted.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList  extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder>{

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is drawn as selected before
     * any tap, even though no host method has been called for it yet.
     */
    int selectedPosition = 0;
    /**
     * Names the host to call. It is compared case-insensitively against six fixed names, so
     * "FragmentAdmission" matches as well. Any other value makes a tap move the highlight and call
     * nothing.
     */
    String fromWhere;
    /**
     * Only the host that fromWhere names is ever dereferenced, so the other five references may be
     * null.
     */
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission ,ActivityOfflineAssignment activityOfflineAssignment ,FragmentAnalysisTeacher fragmentAnalysisTeacher,FragmentAnalysisAdmin fragmentAnalysisAdmin ,FragmentMyAssignments fragmentMyAssignments , ActivitySentAttachments activitySentAttachments ,ArrayList<Map> mapArrayList, String fromWhere) {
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

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id says nothing about the batch a row holds.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    public void onBindViewHolder(AdapterSortingBatchList.IndexViewHolder holder, int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The highlight is worked out again on every bind, which keeps it correct when
        // notifyDataSetChanged rebinds a holder. Selected rows get white text on a solid blue
        // background; the rest get grey text on an outlined one.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener captures the position of this bind, and each rebind replaces it with a
        // fresh one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                String batch_name = (String) mapArrayList.get(position).get("batch_name");

                // This test is case-sensitive. Only the exact label "All" asks for the whole
                // class; a row named "all" is treated as a batch and needs a client_batch_id.
                if(batch_name.equals("All")){
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                        fragmentAdmission.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")){
                        activityOfflineAssignment.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")){
                        fragmentAnalysisTeacher.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")){
                        fragmentAnalysisAdmin.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")){
                        fragmentMyAssignments.getForClass();
                    }else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForClass();
                    }
                }else{
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission")){
                        // client_batch_id must be stored as a Double, or the cast throws
                        // ClassCastException. String.valueOf then gives its decimal form, so a
                        // stored 12.0 reaches the host as "12.0".
                        fragmentAdmission.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment")){
                        activityOfflineAssignment.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher")){
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")){
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments")){
                        fragmentMyAssignments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }else if(fromWhere.equalsIgnoreCase("activitySentAttachments")){
                        activitySentAttachments.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),batch_name);
                    }
                }

                // Runs after the host call and rebinds all rows, which clears the old highlight
                // and draws the new one.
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
