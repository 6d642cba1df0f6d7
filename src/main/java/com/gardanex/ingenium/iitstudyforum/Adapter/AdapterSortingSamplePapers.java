/*
 * Shows sample-paper sort labels as a row of tabs and, on tap, asks ActivitySamplePapers for the
 * papers under the tapped label. selectedPosition marks the highlighted tab, and every tab is
 * redrawn after a tap.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    /**
     * The labels to show, held by reference; their order is the display order.
     */
    ArrayList<String> arrayListSorting;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first label shows as selected until a tap.
     */
    int selectedPosition=0;
    ActivitySamplePapers activitySamplePapers;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting=arrayListSorting;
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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(arrayListSorting.get(position));

        // Both branches set the text color and the background, so a recycled view drops the other
        // style.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;

                // The label is read back from the view, which this bind filled with
                // arrayListSorting.get(position). The host therefore receives the list entry as it
                // was when the row was bound.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
                // Rebinding every row moves the highlight from the previous tab to the tapped one.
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
