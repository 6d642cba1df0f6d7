/*
 * Lists batches as selectable chips on the teacher analysis screen and forwards the choice to
 * FragmentAnalysisTeacher. selectedPosition decides which row is drawn solid blue; all other rows
 * are drawn outlined. A click records the new position and calls getForClass for the "All" row or
 * getForBatch for any other row. It then rebinds every row so the highlight follows the selection.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Starts at 0, so the first row shows as selected before the user taps anything.
     */
    int selectedPosition = 0;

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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Each bind sets both the colour and the background, so a recycled row cannot carry over
        // the selected or unselected look.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebuilt on every bind, so position is the value from that bind.
                selectedPosition = position;
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisTeacher.getForClass();
                }else {
                    // The batch id is a Double passed as text, e.g. 12.0 becomes "12.0", along
                    // with the batch name.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // A full rebind is what removes the old highlight and draws the new one.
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
