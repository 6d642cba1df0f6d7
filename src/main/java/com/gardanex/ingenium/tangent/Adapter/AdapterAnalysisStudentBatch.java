/*
 * Shows batches as selectable labels for one student's analysis. The same adapter serves either a
 * teacher's activity or a student's fragment, and fromWhere decides which one is told about a tap.
 * The first label starts highlighted. A tap moves the highlight, and the matching receiver then
 * either selects all batches, for the "All" label, or a single batch id.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    ArrayList<Map> mapArrayList;
    Context context;
    FragmentAnalysis fragmentAnalysis;
    /**
     * Index of the highlighted label, 0 until the first tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;
    /**
     * Expected to be "teacher" or "student". Any other value still moves the highlight but
     * notifies nobody.
     */
    String fromWhere;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;

    /**
     * Only the receiver picked by fromWhere is ever dereferenced; the other one is never called.
     */
    public AdapterAnalysisStudentBatch(Context context,ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis,
                                         FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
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
        // Each position is its own view type, so a holder is only reused at its own position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The selected label gets white text on solid blue, and the others get black text with an
        // outline.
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

                // "All" is compared exactly and case-sensitively; that row triggers setAll on the
                // chosen receiver.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    if (fromWhere.equals("teacher")){
                        activityIndividualStudentAnalysis.setAll();
                    }else  if (fromWhere.equals("student")){
                        fragmentAnalysis.setAll();
                    }
                } else {
                    if (fromWhere.equals("teacher")){
                        // The batch id is a Double passed as text, so 5 arrives as "5.0".
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }else if (fromWhere.equals("student")){
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    }
                }

                // Every row is rebound so the highlight moves to the tapped label.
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
            tv_class_name = itemView.findViewById(R.id.tv_class_name);

        }
    }

}
