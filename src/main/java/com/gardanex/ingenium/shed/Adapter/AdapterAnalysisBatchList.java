/*
 * Shows batch names as a selectable list on the teacher analysis screen and passes each tap to
 * FragmentAnalysisTeacher. The row at selectedPosition is drawn highlighted. A tap stores the new
 * position and requests class-wide data for the "All" row or one batch's data otherwise. It then
 * redraws all rows so the highlight moves.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    Context context;
    /**
     * The first row counts as selected until the user taps another.
     */
    int selectedPosition = 0;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterAnalysisBatchList.IndexViewHolder indexViewHolder = new AdapterAnalysisBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to one row.
        return position;

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Both branches set colour and background, so a rebound holder never keeps the old
        // selection's look.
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
                // Captures the position from this bind; the listener is reattached on each bind.
                selectedPosition = position;
                // Selection of "All" is decided by the row's name text.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }else {

                    // client_batch_id is a Double, so an id of 5 reaches the fragment as "5.0",
                    // together with the batch name.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String)mapArrayList.get(position).get("batch_name")));
                }
                // A full refresh is needed to unhighlight the previously selected row.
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
