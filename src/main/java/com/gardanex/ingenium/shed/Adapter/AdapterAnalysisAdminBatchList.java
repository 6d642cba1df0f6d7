/*
 * Shows batch names as a selectable strip on the admin analysis screen and forwards each tap to
 * FragmentAnalysisAdmin. selectedPosition marks the highlighted row. A tap updates it and asks the
 * fragment for class-wide data on the "All" row or for one batch's data otherwise. It then redraws
 * the list so the highlight follows the tap.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    Context context;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition = 0;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;

    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterAnalysisAdminBatchList.IndexViewHolder indexViewHolder = new AdapterAnalysisAdminBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Only the selected row gets white text on the solid blue background. Every other row is
        // reset to black on the outlined background, because holders are rebound.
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
                // position is the value this holder was bound with, and the listener is replaced
                // on every bind.
                selectedPosition = position;
                // The "All" row is recognised by its name, not by its position.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisAdmin.getForClass();
                } else {

                    // The batch id is stored as a Double, so String.valueOf passes text such as
                    // "12.0", not "12".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Redraws every row so the previous selection loses its highlight.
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
