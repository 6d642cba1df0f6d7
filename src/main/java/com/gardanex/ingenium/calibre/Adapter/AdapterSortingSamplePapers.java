/*
 * Shows sample-paper categories from a list of strings as a single-select RecyclerView of pill
 * labels. A tap asks ActivitySamplePapers to load papers for that category. The first row is
 * highlighted from the start. A tap records its position, passes the label text to getSamplePapers
 * and rebinds every row to move the highlight.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers  extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder>{

    Context context;
    ArrayList<String> arrayListSorting;
    private LayoutInflater inflater;
    /**
     * Highlighted row index, initially 0, so the first category looks selected before
     * getSamplePapers has been called.
     */
    int selectedPosition = 0;
    ActivitySamplePapers activitySamplePapers;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers = activitySamplePapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSortingSamplePapers.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSortingSamplePapers.IndexViewHolder indexViewHolder = new AdapterSortingSamplePapers.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never shared between positions.
        return position;
    }

    public void onBindViewHolder(AdapterSortingSamplePapers.IndexViewHolder holder, int position) {

        holder.tv_class_name.setText(arrayListSorting.get(position));

        // Selected: white text on solid blue. Others: grey text on an outline. This is worked out
        // on each bind, so the rebind after a tap moves it.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;

                // The label is read back from the TextView, which bind set to
                // arrayListSorting.get(position), so the host receives that list string unchanged.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // Runs after the host call so that all rows redraw with the new selection.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListSorting.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
