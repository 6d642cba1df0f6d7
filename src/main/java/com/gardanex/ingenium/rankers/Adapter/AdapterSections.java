/*
 * Shows the sections of a homework attempt as a list of selectable names, with exactly the one at
 * selectedPosition highlighted. A tap records the new position, tells ActivityAttemptHomework to
 * switch to it through changeSubject and rebinds every row, so the old highlight goes back to the
 * outline style. setSelectedPosition lets the activity move the highlight from its side.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {

    Context context;
    ArrayList<String> subject_name_list;
    ActivityAttemptHomework activityAttemptHomework;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first section is highlighted until another is chosen.
     */
    int selectedPosition = 0;

    public AdapterSections(Context context, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSections.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_section_list, parent, false);
        AdapterSections.IndexViewHolder indexViewHolder = new AdapterSections.IndexViewHolder(view);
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
    public void onBindViewHolder(AdapterSections.IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(subject_name_list.get(position));
        // Each bind sets both the text colour and the background, so a reused row never keeps the
        // selected style by mistake.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        // The listener keeps the position from this bind. notifyDataSetChanged rebinds all rows,
        // so the previous selection is redrawn unselected and each listener gets its current
        // position again.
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
     * Does not refresh any rows, so the new highlight appears only after the caller notifies the
     * adapter or the rows are rebound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, which the adapter holds without copying.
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
