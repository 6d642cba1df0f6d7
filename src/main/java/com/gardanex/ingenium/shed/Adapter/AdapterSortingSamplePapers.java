/*
 * Shows a row of text chips from a list of strings. When a chip is tapped, it is highlighted and
 * the sample papers screen is asked for papers under that label. selectedPosition holds the
 * highlighted index, starting at the first chip, and every bind colours the chips from it.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    /**
     * Chip labels in display order; its size is the item count.
     */
    ArrayList<String> arrayListSorting;
    ActivitySamplePapers activitySamplePapers;

    /**
     * 0 at start, so the first chip looks selected before any tap and no fetch is made for it
     * here.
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
        // Each position is its own view type, so a holder is only reused for the row it was made
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(arrayListSorting.get(position));

        // Reapplied on each bind so recycled or rebound chips drop a stale highlight.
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

                // The label is read back from the TextView rather than the list; both hold the
                // same string, because the bind above set the text from arrayListSorting.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // Rebinds all chips so only the tapped one keeps the blue fill.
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
