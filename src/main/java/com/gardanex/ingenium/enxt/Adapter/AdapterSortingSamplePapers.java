/*
 * Shows a list of sorting labels and keeps one highlighted, starting with the first. A tap
 * highlights the tapped label, passes its text to activitySamplePapers.getSamplePapers, and then
 * redraws the list.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder>{
    Context context;

    private LayoutInflater inflater;
    ActivitySamplePapers activitySamplePapers;
    /**
     * Index of the highlighted label. Each bound position is compared against it, so at most one
     * row is drawn white on blue.
     */
    int selectedPosition=0;
    ArrayList<String> arrayListSorting;
    public AdapterSortingSamplePapers(Context context,ArrayList<String> arrayListSorting,ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers=activitySamplePapers;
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
        // A view type per position keeps each holder tied to one position when views are recycled.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super (itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)arrayListSorting.get(position));

        // The unselected branch resets the colour and the background, which a reused holder needs
        // after it was drawn selected.
        if(selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The label is read from the bound TextView, which holds
                // arrayListSorting.get(position) as set above, so the activity gets the same
                // string the user saw.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
                // Rebinding all rows moves the highlight to the tapped label.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return arrayListSorting.size();
    }
}
