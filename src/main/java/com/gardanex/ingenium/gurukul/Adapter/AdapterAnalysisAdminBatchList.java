/*
 * Shows batch names as a row of single-select tabs and reports the chosen batch to
 * FragmentAnalysisAdmin. selectedPosition drives the highlight during binding. A tap updates it,
 * calls back into the fragment and redraws every row, so only the new choice stays highlighted.
 * The batch named "All" asks for the class-wide view instead of a single batch.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row. Starting at 0 marks the first row as chosen before any tap.
     */
    int selectedPosition = 0;

    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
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
        // The chosen row gets white text on a solid blue background, and every other row gets
        // black text on an outlined one.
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
                // Matching is on the exact text "All", and client_batch_id is only read for the
                // other rows.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisAdmin.getForClass();
                } else {
                    // client_batch_id is read as a Double and turned into text, so 12.0 is passed
                    // as "12.0" along with the batch name.
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Redrawing every row moves the highlight off the previous choice.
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
