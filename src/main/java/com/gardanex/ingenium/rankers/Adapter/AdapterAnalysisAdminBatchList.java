/*
 * Shows batch names as a single-choice strip and forwards the tapped batch to
 * FragmentAnalysisAdmin. selectedPosition marks the highlighted row. A tap stores the new position
 * and asks the fragment for class-wide data when the name is "All", or for that one batch
 * otherwise. Every row is then redrawn, so only the chosen one stays blue.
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

import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Zero means the first row shows as selected before any tap.
     */
    int selectedPosition=0;

    private LayoutInflater inflater;

    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin,ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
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
        // Each position is its own view type, so a holder is only reused at the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));

        // Every bind sets both the text colour and the background, because a row that was selected
        // earlier must be reset to the outlined style.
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
                // position is captured at bind time, and the full redraw below rebinds each row
                // with a fresh listener.
                selectedPosition = position;
                // The "All" entry is recognised only by its display name, not by an id.
                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisAdmin.getForClass();
                }else{
                    // The id arrives as a Double, so String.valueOf gives text such as "7.0"
                    // rather than "7".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String) mapArrayList.get(position).get("batch_name")));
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
