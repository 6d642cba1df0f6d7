/*
 * Shows batch names as selectable chips for a teacher analysis screen, with one chip highlighted
 * at a time. A tap records the chip's position as selected, asks FragmentAnalysisTeacher to load
 * data for either the whole class or that batch, and then redraws every chip so the highlight
 * moves.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder>{

    /**
     * Index of the highlighted chip. It starts at 0, so the first row appears selected before any
     * tap.
     */
    int selectedPosition=0;
    private LayoutInflater inflater;

    Context context;
    ArrayList<Map> mapArrayList;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;


    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList){
        this.context=context;
        this.mapArrayList=mapArrayList;
        this.fragmentAnalysisTeacher=fragmentAnalysisTeacher;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.adapter_object_subject_list,parent,false);
        AdapterAnalysisBatchList.IndexViewHolder indexViewHolder=new AdapterAnalysisBatchList.IndexViewHolder(view);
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

        // Both branches set the text colour and the background, so a re-bound view always reflects
        // only the current selection.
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

                // The listener captures the position from bind time and stores it as the selection
                // before calling the fragment.
                selectedPosition=position;

                // The exact name "All" loads the whole class. Every other row loads one batch by
                // id and name.
                if(((String)mapArrayList.get(position).get("batch_name")).equals("All")){
                    fragmentAnalysisTeacher.getForClass();
                }else{
                    // client_batch_id is a Double, so an id of 7 is passed as "7.0", along with
                    // the batch name.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double)mapArrayList.get(position).get("client_batch_id")),String.valueOf((String)mapArrayList.get(position).get("batch_name")));
                }

                // The old and new selected chips both need new colours, so every row is rebound.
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
