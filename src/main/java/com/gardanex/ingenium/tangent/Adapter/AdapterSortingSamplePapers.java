/*
 * Shows sample-paper category labels as chips, highlights the one last tapped, and asks
 * ActivitySamplePapers to load the papers for the tapped label. selectedPosition starts at 0, so
 * the first label is highlighted until a tap moves it, and each tap redraws every row.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    ArrayList<String> arrayListSorting;
    ActivitySamplePapers activitySamplePapers;
    Context context;

    /**
     * Index of the highlighted chip; 0 highlights the first label at start.
     */
    int selectedPosition = 0;

    private LayoutInflater inflater;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting,
                                      ActivitySamplePapers activitySamplePapers) {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers = activitySamplePapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder mainViewHolder = new IndexViewHolder(view);
        return mainViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are reused only for their original
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) arrayListSorting.get(position));

        // Both branches set the text colour and the background, so a reused holder never keeps an
        // old highlight.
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

                // The label is read back from the view, which onBindViewHolder filled from
                // arrayListSorting, so the activity receives the string shown on the chip.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // The redraw moves the highlight to the tapped chip.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so changes to it appear only after a notify call.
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
