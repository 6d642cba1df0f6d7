/*
 * Shows a list of subject labels with one highlighted as selected, and tells
 * ActivityAttemptHomework when the user picks another. selectedPosition starts at 0, so the first
 * label is highlighted until a tap or setSelectedPosition changes it. A tap records the position,
 * calls changeSubject on the activity, and then rebinds every row so that only the new choice is
 * highlighted.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder>{

    private LayoutInflater inflater;
    ArrayList<String> subject_name_list;
    Context context;
    int selectedPosition = 0;
    ActivityAttemptHomework activityAttemptHomework;

    public AdapterSections(final Context context,
                           ArrayList<String> subject_name_list,
                           ActivityAttemptHomework activityAttemptHomework)
    {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_section_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(subject_name_list.get(position));

        // The selected label is drawn white on a solid blue background, and every other label is
        // drawn black on an outlined background.
        if(selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // A new listener is set on each bind and captures that bind's position. Because
        // notifyDataSetChanged rebinds every row after a change, the captured position stays
        // current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                // Rebinding all rows repaints both the previously selected label and the new one.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * This setter does not notify the adapter, so the highlight moves only after the caller
     * triggers a rebind.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }

    }
}
