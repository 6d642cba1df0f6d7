/*
 * Shows subject names as selectable tabs, drawing the one at selectedPosition white on a solid
 * blue background and the rest black on an outlined one. A tap records the new selection, tells
 * ActivityAttemptHomework to switch subject through changeSubject, then redraws every row so the
 * old highlight clears.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

public class AdapterSections extends
        RecyclerView.Adapter<AdapterSections.IndexViewHolder> {

    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;
    Context context;
    ArrayList<String> subject_name_list;
    /**
     * Starts at 0, so the first subject is highlighted before any tap.
     */
    int selectedPosition=0;

    public AdapterSections(Context context, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_section_list,
                parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for its own position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder,
                                 final int position) {
        holder.tv_class_name.setText(subject_name_list.get(position));

        if (selectedPosition==position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener captures the position from this bind, and that is the value passed to
        // changeSubject.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                activityAttemptHomework.changeSubject(position);
                // A full refresh is needed because the previously selected row must be bound again
                // to lose its highlight.
                notifyDataSetChanged();
            }
        });

    }
    /**
     * Only stores the value; the caller must refresh the list, for example with
     * notifyDataSetChanged, for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition=selectedPosition;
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
