/*
 * Shows batch names for the teacher's analysis screen as selectable items and keeps one
 * highlighted. A tap records the tapped position in selectedPosition, calls
 * FragmentAnalysisTeacher with either getForClass for the item named "All" or getForBatch with the
 * batch id and name, and then redraws so the highlight follows.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder>{
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Index of the highlighted item; 0 highlights the first batch until a tap moves it.
     */
    int selectedPosition =0;
    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList=mapArrayList;
        this.fragmentAnalysisTeacher=fragmentAnalysisTeacher;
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
        // Returning the position gives every row its own view type, so no holder is reused for a
        // different position.
        return position;
    }

    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));
        // Both the color and the background are set in each branch, so a rebound row drops any
        // earlier highlight.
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
                // The selection changes before the fragment is called, and the redraw at the end
                // of this handler shows it.
                selectedPosition=position;
                // Only the exact, case-sensitive name "All" loads the whole class; every other
                // name is treated as a single batch.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }
                else{
                    // client_batch_id is stored as a Double, so the id passed on reads like
                    // "12.0"; the name is passed through as given.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String)mapArrayList.get(position).get("batch_name")));
                }
                // Rebinding all rows moves the highlight and gives every click listener its
                // current position again.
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
