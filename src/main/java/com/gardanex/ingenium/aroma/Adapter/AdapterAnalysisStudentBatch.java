/*
 * Shows batch names as single-select chips for a student's analysis and routes a choice to one of
 * two owners, picked by fromWhere. The value "teacher" routes to ActivityIndividualStudentAnalysis
 * and "student" routes to FragmentAnalysis. The highlighted chip follows selectedPosition, which
 * starts at the first row. A tap stores the position and calls setAll on the owner when the chip
 * is named "All", or setBatchID with the chip's batch id otherwise. It then redraws every chip so
 * the highlight moves.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {
    int selectedPosition = 0;
    ArrayList<Map> mapArrayList;
    Context context;
    FragmentAnalysis fragmentAnalysis;
    /**
     * Selects the callback target, and it must be non-null because equals is called on it. Only
     * "teacher" and "student" lead to a call; any other value just moves the highlight.
     */
    String fromWhere;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    private LayoutInflater inflater;

    /**
     * Both owners are accepted, but the click handler calls only the one that matches fromwhere.
     */
    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere=fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type for each position prevents holders from being reused across
        // positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the owner is called so the redraw at the end highlights this chip.
                selectedPosition = position;

                // An exact, case-sensitive match on "All" chooses setAll instead of a single-batch
                // call.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if(fromWhere.equals("teacher")) {
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                } else {
                    if(fromWhere.equals("teacher")) {
                        // The id is stored as a Double, so the value passed is its Double text; an
                        // id of 3 gives "3.0".
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Redraws all chips so the previously selected one returns to black text on the
                // outlined background.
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
