/*
 * Shows a row of sort labels for sample papers, highlights the chosen one, and asks
 * ActivitySamplePapers to load the papers for it. selectedPosition starts at 0. A tap moves it,
 * passes the label's text to getSamplePapers, and rebinds every row so the highlight follows the
 * tap.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    ArrayList<String> arrayListSorting;
    private LayoutInflater inflater;
    /**
     * The first label appears selected before any tap, but getSamplePapers is not called for it by
     * this adapter.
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
        // Each position gets its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSortingSamplePapers.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(arrayListSorting.get(position));
        // Selected label is white on solid blue, and every other label is grey on an outline.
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
                selectedPosition = position;
                // Reads the text back from the label, which holds this position's entry from
                // arrayListSorting, so the string passed is exactly what the chip shows.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
                // Rebinds every row so the previous label loses its highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller's changes show after the next notify.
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
