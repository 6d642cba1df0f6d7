/*
 * Shows batches as selectable labels on a teacher's analysis screen, with one label highlighted at
 * a time, starting with the first. A tap stores the new selection and asks FragmentAnalysisTeacher
 * for class-wide data when the label reads "All". For any other label, it asks for data on that
 * batch by its id and name. Every row is then redrawn so the highlight follows the selection.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisBatchList extends RecyclerView.Adapter<AdapterAnalysisBatchList.IndexViewHolder> {

    ArrayList<Map> mapArrayList;
    Context context;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    /**
     * Position of the highlighted label. Its starting value of 0 selects the first batch before
     * any tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterAnalysisBatchList(Context context, FragmentAnalysisTeacher fragmentAnalysisTeacher, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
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
        // Returning the position gives each row its own view type, so holders stay tied to one
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("batch_name"));

        // The selected label uses white text on solid blue, and the rest use black text with an
        // outline.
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
                // The stored position is the one captured at bind time for this holder.
                selectedPosition = position;

                if (((String) mapArrayList.get(position).get("batch_name")).equals("All")) {
                    fragmentAnalysisTeacher.getForClass();
                } else {
                    // client_batch_id is a Double, so String.valueOf turns 7 into "7.0" before it
                    // goes to the fragment.
                    fragmentAnalysisTeacher.getForBatch(String.valueOf((Double) mapArrayList.get(position).get("client_batch_id")),
                            String.valueOf((String) mapArrayList.get(position).get("batch_name")));
                }

                // A full refresh is needed so the previously selected label loses its highlight.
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
