/*
 * Shows a row of sort labels for the sample-papers screen and keeps one highlighted. A tap records
 * its position and passes that row's label text to activitySamplePapers.getSamplePapers. It then
 * rebinds so that only the tapped label is highlighted.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {
    Context context;
    /**
     * The label strings, which are shown as given and sent back unchanged on tap. The list is held
     * by reference rather than copied.
     */
    ArrayList<String> arrayListSorting;
    private LayoutInflater inflater;

    ActivitySamplePapers activitySamplePapers;

    /**
     * Starts at 0, so the first label shows as selected before the host has been called.
     */
    int selectedPosition=0;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting=arrayListSorting;
        this.activitySamplePapers=activitySamplePapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the subject-list layout and styling of the batch selector.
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
        // Each position is its own view type, so a holder serves one position only.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String)arrayListSorting.get(position));

        // White text on solid blue marks the selected label. Every other label is grey inside an
        // outline.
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
                selectedPosition=position;

                // Sends the text shown in this row, which onBindViewHolder set from
                // arrayListSorting at this position.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
                // Redraws every row so the previous label loses its highlight.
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
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
