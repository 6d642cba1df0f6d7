/*
 * Lists batches as selectable chips for the admin analysis screen and reports the chosen one back
 * to the fragment. One chip is highlighted at a time, tracked by selectedPosition; a click updates
 * it, calls the fragment and then redraws every row. A row named "All" asks the fragment for
 * class-wide data; any other row passes that batch's id and name.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {


    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Starts at 0, so the first row is highlighted before the user clicks anything.
     */
    int selectedPosition=0;
    private LayoutInflater inflater;


    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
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
        // Each position gets its own view type, so a holder is only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // Selected row gets white text on a solid blue background; the rest get black text with an
        // outline.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }


        // A new listener is set on every bind, capturing this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // The row is chosen by its label text, so only a batch named exactly "All" takes
                // the class-wide path.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisAdmin.getForClass();
                } else {
                    // The id is stored as a Double, so batch 12 is passed as the string "12.0".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")),String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Redrawing every row moves the highlight from the old chip to the new one.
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
