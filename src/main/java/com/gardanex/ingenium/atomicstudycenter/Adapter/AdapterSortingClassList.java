/*
 * Binds one circular chip per entry of class_name_list and keeps one selected index that switches
 * a chip between a solid and a stroked circle. On tap the adapter stores the new selection and
 * looks up the tapped label in mapArrayList. It then hands the matching row index to the screen
 * named by fromWhere. Six screens take that index through setBatches, and activityAllSavedDrafts
 * takes it through getForClass. A final notifyDataSetChanged redraws every chip so only the tapped
 * one stays filled.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Circular class chips; tapping one has the owning screen, picked by fromWhere, load the batches
 * for that class's first row in its reply.
 */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder>
{
    Context context;
    private LayoutInflater inflater;
    String fromWhere;

    ActivityAllSavedDrafts activityAllSavedDrafts;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    /**
     * Read only by the tap handler, which compares each map's "class_name" with the tapped label.
     */
    ArrayList<Map> mapArrayList;

    /**
     * Starts at 0, so the first class chip is filled before any tap.
     */
    int selectedPosition=0;
    /**
     * Supplies both the chip labels and getItemCount, so its size, not mapArrayList's, sets how
     * many chips appear.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;

    /**
     * Of the seven owner references, only the one whose name matches fromWhere, ignoring case, is
     * ever dereferenced.
     */
    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, ArrayList<Map> mapArrayList, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ActivityAllSavedDrafts activityAllSavedDrafts, String fromWhere)
    {
        this.context = context;
        this.fromWhere = fromWhere;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;

        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
        this.activityAllSavedDrafts = activityAllSavedDrafts;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position keeps each holder tied to a single position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        holder.tv_class_name.setText(class_name_list.get(position));


        // The filled circle marks the selected chip, and every other chip gets the grey outline.
        if(selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                // The screens index the rows of their reply, where a class name can repeat, so the
                // tap hands on the first row of this class.
                int row = 0;
                // The search walks forward from row 0 until a match. Example: labels ["VIII","IX"]
                // and reply rows [VIII, VIII, IX]; tapping "IX" at position 1 skips rows 0 and 1
                // and stops with row = 2. Because equals is called on the label, a row whose
                // "class_name" is null simply counts as no match.
                while (!class_name_list.get(position).equals(mapArrayList.get(row).get("class_name"))) {
                    row++;
                }

                if(fromWhere.equalsIgnoreCase("fragmentAdmission"))
                {
                    // The row passed on indexes the screen's own reply rows, not this list.
                    fragmentAdmission.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                {
                    activityOfflineAssignment.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                {
                    fragmentAnalysisTeacher.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                {
                    fragmentAnalysisAdmin.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                {
                    fragmentMyAssignments.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("activitySentAttachments"))
                {
                    activitySentAttachments.setBatches(row);
                }
                else if(fromWhere.equalsIgnoreCase("activityAllSavedDrafts"))
                {
                    // The saved-drafts screen is the only owner that receives the row through
                    // getForClass instead of setBatches.
                    activityAllSavedDrafts.getForClass(row);
                }

                // Rebinds all chips so the previously filled circle reverts to its outline.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;


        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_class_name           = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
