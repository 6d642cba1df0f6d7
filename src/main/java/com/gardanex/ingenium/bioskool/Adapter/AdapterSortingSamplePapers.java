/*
 * Shows a row of sorting labels from arrayListSorting and asks ActivitySamplePapers to load sample
 * papers for the tapped one. The label at selectedPosition is drawn as selected, and this is the
 * first label until a tap. A tap records the new position, passes the label text to
 * getSamplePapers and redraws all rows.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder> {

    Context context;
    ArrayList<String> arrayListSorting;
    private LayoutInflater inflater;
    int selectedPosition = 0;
    ActivitySamplePapers activitySamplePapers;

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


    /**
     * A distinct view type per position keeps each holder tied to one position.
     */
    @Override
    public int getItemViewType(int position) {
        //Return item's position instead of item's id
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(arrayListSorting.get(position));
        // The selected label gets white text on a filled blue background and the others grey text
        // on an outline; both branches restyle a reused view.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The text is read back from the row's TextView, which onBindViewHolder set to
                // arrayListSorting.get(position), so the activity gets the same string as the list
                // entry.
                activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());
                // Redraws every row so the earlier selection loses its highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no labels and so offers nothing to tap.
        return arrayListSorting.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }


}
