/*
 * Lists batch names as chips for the teacher analysis screen, highlighting the selected one and
 * forwarding taps to FragmentAnalysisTeacher. Binding compares each position with selectedPosition
 * to choose white-on-blue or black-on-outline styling. A tap stores the new position and requests
 * class-wide data for the "All" entry or per-batch data otherwise. It then rebinds all rows so the
 * highlight follows.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Zero means the first chip is highlighted until the user picks another.
     */
    int selectedPosition = 0;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row id equals its position in mapArrayList.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so recycled holders never move between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if (selectedPosition == position) {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }

        // position is captured at bind time; the full rebind below refreshes every listener and
        // colour together.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                // The literal batch name "All" selects the class-wide request; batch_name must be
                // present.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }else {
                    // client_batch_id is a Double, so batch 7 is passed on as "7.0", together with
                    // the batch name.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Runs after the fragment call so the chip styles match the new selectedPosition.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {

        return mapArrayList.size();
    }
}
