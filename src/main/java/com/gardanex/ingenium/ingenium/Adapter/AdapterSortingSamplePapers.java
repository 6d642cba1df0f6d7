/*
 * Shows a list of string labels for the sample-papers screen and passes the tapped label to that
 * screen's getSamplePapers. selectedPosition marks one label and starts with the first. Each tap
 * updates it, calls the activity with the label text, then rebinds all rows so only the tapped
 * label is filled.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {
    Context context;
    ArrayList<String> arrayListSorting;
    /**
     * Starts at 0, so the first label is highlighted before any tap.
     */
    int selectedPosition=0;
    private LayoutInflater inflater;
    ActivitySamplePapers activitySamplePapers;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers = activitySamplePapers;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position, so a holder is only reused for its own position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(arrayListSorting.get(position));
        // White on solid blue marks the selection and grey on outline marks the rest; setting both
        // in each branch stops recycled views from keeping the wrong style.
        if (selectedPosition == position)
        {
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
                // The text is read from the holder's TextView, which onBindViewHolder filled from
                // arrayListSorting at this position, so the host receives the same string as the
                // list entry.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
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
