/*
 * Shows batch names as a list of selectable items, one of them highlighted, and on a tap tells
 * FragmentAnalysisAdmin which batch to load. The item named "All" calls getForClass, and any other
 * item calls getForBatch with that batch's id and name. selectedPosition is the only state: the
 * tap handler sets it, and notifyDataSetChanged redraws the list so the highlight moves to the
 * tapped item.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder>{
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    int selectedPosition =0;
    public AdapterAnalysisAdminBatchList(Context context,FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList=mapArrayList;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisAdminBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    public void onBindViewHolder(final AdapterAnalysisAdminBatchList.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));
        // Both branches set the text color and the background, so a rebound holder shows only the
        // current selection and keeps nothing from an earlier highlight.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; the notifyDataSetChanged below
                // rebinds every row, so each highlight matches the new selectedPosition.
                selectedPosition=position;
                // The match on the literal name "All" is exact and case-sensitive, and only that
                // name takes the whole-class path.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisAdmin.getForClass();
                }
                else{
                    // client_batch_id is a Double, so String.valueOf gives text such as "12.0"
                    // rather than "12".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String)mapArrayList.get(position).get("batch_name")));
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
