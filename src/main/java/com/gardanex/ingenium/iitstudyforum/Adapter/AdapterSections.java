/*
 * Shows a strip of subject tabs for ActivityAttemptHomework and highlights the selected one.
 * selectedPosition starts at 0 and decides which tab is drawn white on blue while the others are
 * black on an outlined background. A tap stores the new position, asks the activity to switch
 * subject through changeSubject, then redraws every tab. setSelectedPosition moves the highlight
 * without redrawing, so the caller must notify the adapter afterwards for the change to appear.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    int selectedPosition = 0;

    ArrayList<String> subject_name_list;
    ActivityAttemptHomework activityAttemptHomework;

    public AdapterSections(Context context, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(subject_name_list.get(position));

        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // A fresh listener is set on each bind, capturing that bind's final position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                // Rebinding every row is what clears the highlight from the tab that was selected
                // before.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the index; no rows are redrawn until the adapter is notified.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
