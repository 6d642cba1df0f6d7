/*
 * Shows batch names as a single-choice strip used from two screens, with fromWhere choosing which
 * one receives taps: "teacher" routes to ActivityIndividualStudentAnalysis and "student" to
 * FragmentAnalysis. A tap on "All" calls setAll, and any other batch passes its client_batch_id to
 * setBatchID. The list is then redrawn so only the tapped row is highlighted. Only the target
 * matching fromWhere is called, so the other reference is never used by taps.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    /**
     * Zero makes the first row appear selected until a tap moves it.
     */
    int selectedPosition = 0;
    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysis fragmentAnalysis;

    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;

    /**
     * Only "teacher" and "student" are recognised; any other value makes taps move the highlight
     * without notifying either screen.
     */
    String fromWhere;

    private LayoutInflater inflater;

    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, viewGroup, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Colour and background are set on every bind so the previously selected row reverts to
        // the outlined style.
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
                // The position is stored before the callbacks, so the highlight follows the tap
                // whichever screen handles it.
                selectedPosition = position;
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if(fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                } else {
                    if(fromWhere.equals("teacher")){
                        // The id is a Double, so the text passed is of the form "7.0", and no
                        // batch name is sent.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }

                }
                // Redraws every row, rebinding listeners with their current positions.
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
