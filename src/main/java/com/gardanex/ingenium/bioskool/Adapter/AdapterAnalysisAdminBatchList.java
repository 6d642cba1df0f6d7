/*
 * Shows batch names as a single-selection list for the admin analysis screen and tells
 * FragmentAnalysisAdmin which batch to load when one is tapped. selectedPosition is the only
 * state. Binding paints the row at that index blue with white text and every other row outlined
 * with black text. A tap updates selectedPosition, calls the fragment, then redraws all rows so
 * the highlight moves.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList  extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition=0;

    public AdapterAnalysisAdminBatchList(Context context,FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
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
        // One view type per position, so a holder is only reused for the row it was created for.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener is set again on every bind and captures that bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                // A row named exactly "All" loads class-wide data; batch_name must be non-null,
                // since equals is called on it.
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisAdmin.getForClass();
                }
                else {
                    // client_batch_id is a Double, so String.valueOf turns 7 into "7.0", and that
                    // text goes to getForBatch along with the batch name.
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")),String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Rebinds every row so the previously selected one returns to the outlined style.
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

            tv_class_name=(TextView)itemView.findViewById(R.id.tv_class_name);
        }

    }
}
