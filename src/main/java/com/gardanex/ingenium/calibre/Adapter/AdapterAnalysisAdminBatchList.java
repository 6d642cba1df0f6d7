/*
 * Shows batch names as selectable chips for an admin analysis screen, with one chip highlighted at
 * a time. A tap records the chip's position as selected, asks FragmentAnalysisAdmin to load data
 * for either the whole class or that batch, and then redraws every chip so the highlight moves.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder>{

    /**
     * Position of the highlighted chip. It starts at 0, so the first row is highlighted before any
     * tap.
     */
    int selectedPosition=0;
    private LayoutInflater inflater;

    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;


    public AdapterAnalysisAdminBatchList(Context context, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList){
        this.context=context;
        this.mapArrayList=mapArrayList;
        this.fragmentAnalysisAdmin=fragmentAnalysisAdmin;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisAdminBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.adapter_object_subject_list,parent,false);
        AdapterAnalysisAdminBatchList.IndexViewHolder indexViewHolder=new AdapterAnalysisAdminBatchList.IndexViewHolder(view);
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

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("batch_name"));

        // Every bind sets both colour and background for both states, so a re-bound view never
        // keeps the look of its previous state.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the value captured when this row was bound, and it is stored as the
                // new selection before the fragment is called.
                selectedPosition=position;

                // A row named exactly "All" means the whole class. Any other name loads one batch.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisAdmin.getForClass();
                }else {
                    // The batch id is a Double turned to text, so an id of 12 is passed as "12.0".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }

                // Two chips change look, the old and the new one, so every row is rebound to apply
                // the new selectedPosition.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        //views
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name=(TextView) itemView.findViewById(R.id.tv_class_name);

        }

    }



}
