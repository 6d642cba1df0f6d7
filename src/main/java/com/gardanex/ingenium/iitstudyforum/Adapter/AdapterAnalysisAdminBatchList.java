/*
 * Lists batches as selectable chips on the admin analysis screen and reports the chosen one back
 * to FragmentAnalysisAdmin. selectedPosition is the shared state. Bind paints the matching row
 * solid blue and the others outlined, and a click moves the selection and rebinds all rows. A row
 * named "All" asks the fragment for class-wide data, and any other row asks for that batch.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAdminBatchList extends RecyclerView.Adapter<AdapterAnalysisAdminBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition = 0;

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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // Both branches set the text colour and the background, so a rebound row never keeps the
        // look of the other state.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is made on each bind, so this is the position captured at that
                // bind.
                selectedPosition = position;
                if(((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisAdmin.getForClass();
                }else {
                    // The batch id arrives as a Double and is passed as text along with the batch
                    // name, e.g. 12.0 becomes "12.0".
                    fragmentAnalysisAdmin.getForBatch(String.valueOf(((Double) mapArrayList.get(position).get("client_batch_id"))), String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }
                // Rebinding every row clears the highlight from the old selection and draws it on
                // the new one.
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
