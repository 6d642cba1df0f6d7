/*
 * Renders batch names as selectable chips for the teacher analysis screen and forwards the chosen
 * batch to FragmentAnalysisTeacher. selectedPosition picks which chip gets white text on the blue
 * filled background, starting with the first row. Tapping a chip records its position. It then
 * requests class-wide analysis when the chip's name is exactly "All", or batch analysis with the
 * batch id and name otherwise. Finally it redraws the whole list to move the highlight.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {
    /**
     * Starts at 0, so the first chip is highlighted before anything is tapped.
     */
    int selectedPosition = 0;
    ArrayList<Map> mapArrayList;
    Context context;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    private LayoutInflater inflater;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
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
        // One view type per position keeps a holder tied to the position it was created for.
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
                // Recorded before the fragment call so the redraw below highlights the tapped
                // chip.
                selectedPosition = position;

                // Only an exact, case-sensitive "All" leads to getForClass; every other name is
                // treated as a batch.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisTeacher.getForClass();
                } else {
                    // client_batch_id is a Double, so String.valueOf yields text such as "7.0" for
                    // id 7.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String)mapArrayList.get(position).get("batch_name")));
                }
                // A full redraw resets the old chip to black text on the outlined background.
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
