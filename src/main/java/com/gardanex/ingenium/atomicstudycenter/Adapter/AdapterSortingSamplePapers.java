/*
 * Shows a text chip for each string in arrayListSorting. The chip at selectedPosition is drawn in
 * white on solid blue and the rest in grey on a stroked background. A tap marks that chip
 * selected, passes its label to activitySamplePapers.getSamplePapers, and then redraws every chip
 * so the highlight follows the tap.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

public class AdapterSortingSamplePapers extends RecyclerView.Adapter<AdapterSortingSamplePapers.IndexViewHolder>
{
    Context context;

    private LayoutInflater inflater;
    /**
     * The strings are shown as-is and also serve as the value sent to getSamplePapers.
     */
    ArrayList<String> arrayListSorting;
    ActivitySamplePapers activitySamplePapers;

    /**
     * Starts at 0, so the first entry is highlighted before the user picks anything.
     */
    int selectedPosition=0;

    public AdapterSortingSamplePapers(Context context, ArrayList<String> arrayListSorting, ActivitySamplePapers activitySamplePapers)
    {
        this.context = context;
        this.arrayListSorting = arrayListSorting;
        this.activitySamplePapers = activitySamplePapers;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so a holder is only rebound to the position it was
        // made for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        holder.tv_class_name.setText(arrayListSorting.get(position));


        if(selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;

               // The label is read back from the TextView, which bind filled with
               // arrayListSorting.get(position), so the activity receives the same string as the
               // list entry.
               activitySamplePapers.getSamplePapers(holder.tv_class_name.getText().toString());

                // Rebinds every chip, which moves the blue highlight from the previous selection
                // to this one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return arrayListSorting.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;


        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_class_name           = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
