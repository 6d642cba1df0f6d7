/*
 * Shows batch names as single-select tabs for analysis screens opened from a teacher or a student
 * path, and reports the choice to one of two receivers. fromWhere decides which one: "teacher"
 * sends calls to ActivityIndividualStudentAnalysis and "student" sends them to FragmentAnalysis.
 * selectedPosition drives the highlight. A tap updates it, calls setAll for the row named "All" or
 * setBatchID for any other row, and then redraws every row.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    FragmentAnalysis fragmentAnalysis;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row. Starting at 0 marks the first row as chosen before any tap.
     */
    int selectedPosition = 0;
    /**
     * Expected to be "teacher" or "student". With any other value, taps still move the highlight
     * but call neither receiver.
     */
    String fromWhere;

    /**
     * Only the receiver that matches fromwhere is ever called by this adapter, so the other
     * argument is never used here.
     */
    public AdapterAnalysisStudentBatch(Context context, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // The chosen row gets white text on a solid blue background, and every other row gets
        // black text on an outlined one.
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
                selectedPosition = position;
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if (fromWhere.equals("teacher")) {
                        activityIndividualStudentAnalysis.setAll();
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setAll();
                    }

                } else {
                    if (fromWhere.equals("teacher")) {
                        // client_batch_id is read as a Double and turned into text, so 7.0 reaches
                        // setBatchID as "7.0".
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    } else if (fromWhere.equals("student")) {
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }
                // Redrawing every row moves the highlight off the previous choice.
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
