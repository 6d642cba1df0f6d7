/*
 * Shows batch names as selectable items for one student's analysis and sends each tap to one of
 * two receivers, chosen by fromWhere: "teacher" sends it to ActivityIndividualStudentAnalysis and
 * "student" sends it to FragmentAnalysis. The item named "All" calls setAll on that receiver, and
 * any other item calls setBatchID with the batch's id. selectedPosition marks the highlighted
 * item, starting with the first; each tap updates it and redraws the list.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder>{
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysis fragmentAnalysis;
    /**
     * Only the receiver that matches fromWhere is ever called, so the other constructor argument
     * is not used by this adapter.
     */
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    int selectedPosition =0;
    /**
     * Compared case-sensitively with "teacher" and "student"; any other value means a tap only
     * moves the highlight.
     */
    String fromWhere;
    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis FragmentAnalysis, ArrayList<Map> mapArrayList,String fromwhere) {
        this.context = context;
        this.mapArrayList=mapArrayList;
        this.fragmentAnalysis = FragmentAnalysis;
        this.fromWhere=fromwhere;
        this.activityIndividualStudentAnalysis=activityIndividualStudentAnalysis;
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
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));
        // Setting both the color and the background in each branch keeps a rebound row from
        // showing a stale highlight.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection moves on every tap, whatever fromWhere holds and whichever branch
                // runs below.
                selectedPosition=position;
                // The exact name "All" selects the all-batches path on whichever receiver
                // fromWhere names.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    if(fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }
                    else if(fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                }
                else{
                    if(fromWhere.equals("teacher")){
                        // Only the id is passed, as the text of a Double such as "7.0"; unlike the
                        // other batch lists, this adapter does not send the batch name.
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")));
                    }
                    else if(fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Redraws every row so the highlight follows selectedPosition and each click
                // listener is bound to its current position.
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
