/*
 * Shows a strip of section names for ActivityAttemptHomework with exactly one highlighted. Tapping
 * a row records it as selected and calls changeSubject on the activity with that index. It then
 * rebinds every row so the highlight moves. setSelectedPosition lets the activity move the
 * highlight from its side.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> subject_name_list;
    ActivityAttemptHomework activityAttemptHomework;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition = 0;

    public AdapterSections(Context context, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        this.inflater = LayoutInflater.from(context);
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
        // The selected row gets white text on the solid blue background; every other row gets
        // black text on the outlined background.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // A new listener is set on each bind, so the captured position always matches the row this
        // holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                // Rebinding every row restyles both the previously selected row and the new one.
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedPosition(int position) {
        // Does not notify the adapter, so the new highlight appears only when the rows are next
        // bound.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return this.subject_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
