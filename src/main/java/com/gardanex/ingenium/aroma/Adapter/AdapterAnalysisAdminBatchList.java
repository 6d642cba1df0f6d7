/*
 * Shows batch names as a single-select row of tabs and tells FragmentAnalysisAdmin which batch to
 * analyse. selectedPosition decides which row is drawn with the blue filled style, starting with
 * the first row. A tap updates it and asks the fragment for class-wide data when the row is named
 * "All", or for batch data otherwise. It then redraws every row so only the new choice stays
 * highlighted.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {
    /**
     * Index of the highlighted row; 0 means the first row is highlighted before any tap.
     */
    int selectedPosition = 0;
    ArrayList<Map> mapArrayList;
    Context context;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    private LayoutInflater inflater;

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
        // A distinct view type per position keeps holders from being reused across positions.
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
                // Stored before the fragment call so the redraw below highlights the tapped row.
                selectedPosition = position;

                // The name is compared exactly and case-sensitively, so only "All" triggers the
                // class-wide request.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisAdmin.getForClass();
                } else {
                    // client_batch_id arrives as a Double, so the id passed on is its Double text;
                    // an id of 12 becomes "12.0". The batch name is passed alongside it.
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String)mapArrayList.get(position).get("batch_name")));
                }
                // Redraws all rows so the previous highlight reverts to black text on the outlined
                // background.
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
