/*
 * Shows batch names as a single-choice strip and passes the tapped batch to
 * FragmentAnalysisTeacher. selectedPosition holds the highlighted row. A tap updates it and asks
 * the fragment for class-wide analysis when the name is "All", or for that batch by id and name
 * otherwise. notifyDataSetChanged then rebinds all rows so the highlight moves to the tapped one.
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

import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Starts at zero, so the first row appears selected before any tap.
     */
    int selectedPosition=0;

    private LayoutInflater inflater;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher,ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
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
        // A view type per position keeps each holder tied to a single row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));

        // Both branches set colour and background, so a row that loses the selection is returned
        // to the outlined style on rebind.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context ,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context ,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was fixed when this row was bound; the redraw below installs listeners
                // with current positions.
                selectedPosition = position;
                // The "All" row is detected by its display name alone.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }else{
                    // client_batch_id is a Double, so the id text looks like "7.0", while the name
                    // is passed unchanged.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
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
