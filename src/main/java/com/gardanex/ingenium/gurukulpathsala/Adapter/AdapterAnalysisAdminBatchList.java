/*
 * Shows batch names as selectable chips for the admin analysis screen, with one chip highlighted
 * at a time. Tapping a chip asks the admin fragment to load data either for the whole class or for
 * that one batch. The chip list is then rebound so the highlight moves to the tapped chip.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted chip. It starts at 0, so the first row is highlighted before any
     * tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;


    public AdapterAnalysisAdminBatchList(Context applicationContext, FragmentAnalysisAdmin fragmentAnalysisAdmin, ArrayList<Map> mapArrayList) {
        this.context = applicationContext;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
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
        // Each position is its own view type, so a holder is only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder you_app_holder, final int position) {

        you_app_holder.tv_class_name.setText((String) mapArrayList.get(position).get( "batch_name" ));

        // Every visible chip is recolored on each bind. This is how the previous selection loses
        // its blue background once notifyDataSetChanged runs.
        if(selectedPosition == position){
            you_app_holder.tv_class_name.setTextColor( ContextCompat.getColor(context,R.color.white) );
            you_app_holder.tv_class_name.setBackgroundResource( R.drawable.solid_text_view_background_blue );
        }else{
            you_app_holder.tv_class_name.setTextColor( ContextCompat.getColor(context,R.color.black) );
            you_app_holder.tv_class_name.setBackgroundResource( R.drawable.stroke_text_view_background );
        }

        you_app_holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when the chip was bound. It stays correct only while
                // the list is not changed between binds.
                selectedPosition = position;
                // A batch named exactly "All" loads data for the whole class instead of a single
                // batch.
                if(((String) mapArrayList.get(position).get( "batch_name" )).equals( "All" )){
                    fragmentAnalysisAdmin.getForClass();
                }else {
                    // The batch id is a Double, so its string form has a decimal part; an id of
                    // 12.0 is passed as "12.0" together with the batch name.
                    fragmentAnalysisAdmin.getForBatch( String.valueOf((Double) mapArrayList.get(position).get( "client_batch_id" )), String.valueOf( (String) mapArrayList.get(position).get( "batch_name" ) ) );
                }
                // Rebinds every chip so the new selection shows as highlighted and the old one as
                // plain.
                notifyDataSetChanged();
            }
        } );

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
