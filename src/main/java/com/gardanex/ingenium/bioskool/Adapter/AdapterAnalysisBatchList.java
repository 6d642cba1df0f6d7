/*
 * Shows batch names as a single-selection list for the teacher analysis screen and tells
 * FragmentAnalysisTeacher which batch to load when one is tapped. selectedPosition decides styling
 * during binding. The row at that index is blue with white text, and all others are outlined with
 * black text. A tap stores the new position, calls the fragment, then redraws every row so the
 * highlight follows.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Starts at 0, so the first row shows as selected until a tap.
     */
    int selectedPosition=0;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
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
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // A fresh listener is attached on each bind, capturing the position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                // Only a row named exactly "All" requests class-wide data; batch_name must be
                // non-null here.
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }
                else {
                    // The Double id is turned into text such as "7.0" for 7 and passed with the
                    // batch name.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")),String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Redraws all rows so only the newly tapped one keeps the selected style.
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

            tv_class_name=(TextView)itemView.findViewById(R.id.tv_class_name);
        }

    }
}
