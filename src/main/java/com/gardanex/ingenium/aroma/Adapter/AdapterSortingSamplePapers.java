/*
 * Shows a row of sort chips from a list of strings and highlights the one that was tapped. Each
 * tap asks the sample papers screen to load papers for that chip's label. selectedPosition is
 * written by the click handler and read during binding; notifyDataSetChanged after each tap
 * rebinds every chip, so only the tapped one stays highlighted.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    ArrayList<String> arrayListSorting;
    ActivitySamplePapers activitySamplePapers;

    /**
     * Starts at 0, so the first chip appears selected even though the adapter has not yet called
     * the screen for it.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers = activitySamplePapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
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
        // Each position is its own view type, so holders are recycled only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) arrayListSorting.get(position));

        // Selected chip: white text on solid blue; others: grey text on an outline.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured at bind time, so the rebind below moves the
                // highlight here.
                selectedPosition = position;

                // The label is read back from the TextView, which binding filled from
                // arrayListSorting at this position, so the screen gets that same string.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // Rebinds all chips to clear the old highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // One chip per string; an empty list shows none.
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
