/*
 * Shows batch names as selectable chips for the admin analysis screen and reports the tapped batch
 * to FragmentAnalysisAdmin. selectedPosition is the only shared state. Binding paints the row at
 * that position white on a solid blue background and the other rows black on an outlined one. A
 * tap moves the selection, asks the fragment for class-wide or per-batch data, then redraws every
 * row so the highlight moves.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    int selectedPosition = 0;

    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder pool.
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

        // The listener captures this bind's position; notifyDataSetChanged rebinds all rows, so
        // every listener is refreshed along with the highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                // A batch named exactly "All" is the class-wide entry and sends no id; batch_name
                // must be non-null for equals.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisAdmin.getForClass();
                }else {
                    // client_batch_id arrives as a Double, so String.valueOf passes text like
                    // "12.0" for batch 12, followed by the batch name.
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Redraws after the fragment call so the newly selected chip takes the blue style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {

        return mapArrayList.size();
    }
}
