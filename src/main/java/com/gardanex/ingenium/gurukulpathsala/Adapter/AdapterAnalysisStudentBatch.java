/*
 * Shows batch names as selectable chips for a single student's analysis, used from either a
 * teacher's activity or a student's fragment. The fromWhere string decides which of the two
 * receives the selection, so only that target is called. Tapping "All" clears the batch choice,
 * and any other chip passes its batch id. The list is then rebound to move the highlight.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentBatch extends RecyclerView.Adapter<AdapterAnalysisStudentBatch.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted chip. It starts at 0, so the first row is highlighted before any
     * tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;
    FragmentAnalysis fragmentAnalysis;
    /**
     * Must be "teacher" or "student" to route taps. Any other value still moves the highlight but
     * calls neither target.
     */
    String fromWhere;
    ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis;


    public AdapterAnalysisStudentBatch(Context applicationContext, ActivityIndividualStudentAnalysis activityIndividualStudentAnalysis, FragmentAnalysis fragmentAnalysis, ArrayList<Map> mapArrayList, String fromwhere) {
        this.context = applicationContext;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysis = fragmentAnalysis;
        this.fromWhere = fromwhere;
        this.activityIndividualStudentAnalysis = activityIndividualStudentAnalysis;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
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
        // Each row is its own view type, so a holder is only rebound for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder you_app_holder, final int position) {

        you_app_holder.tv_class_name.setText((String) mapArrayList.get(position).get( "batch_name" ));

        // Every chip is recolored on each bind. This is what moves the highlight after
        // notifyDataSetChanged.
        if(selectedPosition == position){
            you_app_holder.tv_class_name.setTextColor( ContextCompat.getColor(context,R.color.white) );
            you_app_holder.tv_class_name.setBackgroundResource( R.drawable.solid_text_view_background_blue );
        }else{
            you_app_holder.tv_class_name.setTextColor( ContextCompat.getColor(context,R.color.black) );
            you_app_holder.tv_class_name.setBackgroundResource( R.drawable.stroke_text_view_background );
        }

        you_app_holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // A batch named exactly "All" calls setAll on the chosen target instead of passing
                // a batch id.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All") ){
                    if (fromWhere.equals("teacher"))
                        activityIndividualStudentAnalysis.setAll();
                    else if (fromWhere.equals("student"))
                        fragmentAnalysis.setAll();
                } else {
                    // Only the batch id is passed, as the text of a Double; an id of 3.0 arrives
                    // as "3.0". The batch name is not sent.
                    if (fromWhere.equals("teacher"))
                        activityIndividualStudentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                    else if (fromWhere.equals("student"))
                        fragmentAnalysis.setBatchID(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")));
                }
                // Rebinds all chips so the tapped one becomes the highlighted one.
                notifyDataSetChanged();
            }
        } );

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
