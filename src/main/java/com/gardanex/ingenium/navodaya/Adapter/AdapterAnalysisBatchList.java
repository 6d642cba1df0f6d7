/*
 * Shows a row of batch names on the teacher analysis screen, with one selected entry highlighted.
 * Tapping an entry stores it as the selection and asks FragmentAnalysisTeacher to load data. The
 * "All" entry loads data for the whole class, and any other entry loads data for its batch id and
 * name. Every row is then rebound so only the tapped entry looks selected.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }

    Context context;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    ArrayList<Map> mapArrayList;
    /**
     * Position of the highlighted entry. It starts at 0, so the first batch is highlighted before
     * any tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;


    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Each position is its own view type, so RecyclerView never hands one position's holder to
        // another.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisBatchList.IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // Both branches set both text color and background, so a rebound row never keeps the
        // previous selection's look.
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
                // position is the one captured when the row was bound. That stays correct because
                // every click rebinds all rows.
                selectedPosition = position;

                // The "All" entry is found by its exact batch_name text, and its client_batch_id
                // is not read.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisTeacher.getForClass();
                } else {
                    // client_batch_id is stored as a Double, so an id of 7 reaches the fragment as
                    // "7.0".
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // A full rebind is what moves the highlight from the old entry to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
}
