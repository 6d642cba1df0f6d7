/*
 * Shows a list of subject names in which only the row at selectedPosition is highlighted, and
 * tells the homework activity when the user picks another row. Because selectedPosition starts at
 * 0, the first subject is highlighted before any tap.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder>
{
    Context context;
    ArrayList<String> subject_name_list;
    int selectedPosition = 0;
    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;

    public AdapterSections(Context context, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework)
    {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_section_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are recycled only
        // for the same position.
        return position;
    }

    /**
     * Binds the currently inflated view with data that has to be shown
     */
    @Override
    public void onBindViewHolder(final IndexViewHolder holder,final int position)
    {
        holder.tv_class_name.setText(subject_name_list.get(position));

        // Every bind sets both states, so a row that loses the selection is repainted from white
        // on solid blue back to black on the outline background.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        ///When we click on the holder
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only updates the field; the rows are not redrawn until the adapter is next notified or
     * rebound.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;

        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
