/*
 * Shows subject names as selectable items, with the one at selectedPosition highlighted in white
 * text on a blue background and the rest in black text on an outlined background. A tap records
 * the new position, calls ActivityAttemptHomework.changeSubject with it, and rebinds every row so
 * the highlight moves.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;
    ArrayList<String> subject_name_list;
    /**
     * Starts at 0, so the first subject is highlighted until the user or setSelectedPosition
     * changes it.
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

        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener captures the position from this bind; each rebind replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                // A full refresh is needed because the previously highlighted row must also be
                // redrawn with the unselected style.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * This does not notify the adapter, so the caller must refresh the list before the highlight
     * changes on screen.
     */
    public void setSelectedPosition(int id) {
        selectedPosition = id;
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
