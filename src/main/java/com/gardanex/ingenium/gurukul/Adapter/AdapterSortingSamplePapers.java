/*
 * Shows a list of selectable text labels taken from a string list. A tap asks the sample-papers
 * screen to load papers for the tapped label. The tapped row is stored in selectedPosition and all
 * rows are rebound so only that row is highlighted. Row 0 starts highlighted without a load being
 * requested for it.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<String> arrayListSorting;
    ActivitySamplePapers activitySamplePapers;
    /**
     * Initial value 0 highlights the first label, but nothing is loaded for it until the user taps
     * it.
     */
    int selectedPosition = 0;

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
        // Each position gets its own view type, so holders are not shared between rows.
        return position;
    }


    @Override
    public void onBindViewHolder(final AdapterSortingSamplePapers.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(arrayListSorting.get(position));

        // Both look branches set colour and background, since a rebound holder keeps the values
        // set on its last bind.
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

                // Reads the label's current text, which binding set to
                // arrayListSorting.get(position), so the host receives the same string the user
                // sees.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // Rebinds every row so the highlight moves to the tapped label.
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
