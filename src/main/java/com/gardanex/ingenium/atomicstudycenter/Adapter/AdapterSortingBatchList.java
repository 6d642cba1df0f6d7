/*
 * Shows one text chip per map in mapArrayList, labelled with its "batch_name", and keeps a single
 * selected index that switches a chip between white text on solid blue and grey text on a stroked
 * background. A tap stores the new selection and asks at most one owning screen to reload. The
 * screen is the one whose fixed name matches fromWhere, ignoring case. A row named "All" triggers
 * that screen's getForClass, and any other row triggers getForBatch with its "client_batch_id" and
 * name. notifyDataSetChanged then rebinds every chip so the highlight follows the tap.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder>
{
    /**
     * Used both to build the inflater and to resolve the chip text colours in onBindViewHolder.
     */
    Context context;

    private LayoutInflater inflater;
    /**
     * Each map must hold "batch_name" as a String, and every row not named "All" also needs
     * "client_batch_id" as a Double. The caller's list is kept by reference, not copied.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Selects which owner reference the tap handler uses; only the branch it matches dereferences
     * its field, so the other owners are never touched.
     */
    String fromWhere;

    /**
     * Starts at 0, so the first row is drawn highlighted before any tap.
     */
    int selectedPosition=0;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;

    /**
     * Takes one reference per possible owning screen. Only the one named by fromWhere is ever
     * called, so the rest may be null as far as this class is concerned.
     */
    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments,  ArrayList<Map> mapArrayList, String fromWhere)
    {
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
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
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
        // Returning the position as view type gives every row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // The cast requires the value to be a String, or binding throws.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));


        // Selection state lives in the adapter, not the holder, so the highlight is recomputed on
        // every bind.
        if(selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // position is the bound, final value captured by this listener, and it becomes the
                // highlighted row on the next rebind.
                selectedPosition = position;

                String batch_name = (String)mapArrayList.get(position).get("batch_name");
                // "All" is matched exactly and case-sensitively, unlike fromWhere, and batch_name
                // must not be null here.
                if(batch_name.equals("All"))
                {
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission"))
                    {
                        fragmentAdmission.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                    {
                        activityOfflineAssignment.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                    {
                        fragmentAnalysisTeacher.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                    {
                        fragmentAnalysisAdmin.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                    {
                        fragmentMyAssignments.getForClass();
                    }
                    else if(fromWhere.equalsIgnoreCase("activitySentAttachments"))
                    {
                        activitySentAttachments.getForClass();
                    }
                }
                else
                {
                    if(fromWhere.equalsIgnoreCase("fragmentAdmission"))
                    {
                        // String.valueOf on a Double keeps the decimal part, so an id stored as 12
                        // reaches getForBatch as "12.0".
                        fragmentAdmission.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("activityOfflineAssignment"))
                    {
                        activityOfflineAssignment.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisTeacher"))
                    {
                        fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                    {
                        fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentMyAssignments"))
                    {
                        fragmentMyAssignments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                    else if(fromWhere.equalsIgnoreCase("activitySentAttachments"))
                    {
                        activitySentAttachments.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), batch_name);
                    }
                }

                // Rebinding every row is what clears the old chip's highlight; changing
                // selectedPosition alone redraws nothing.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One chip per map, so an empty list shows no chips and no row is highlighted.
        return mapArrayList.size();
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
