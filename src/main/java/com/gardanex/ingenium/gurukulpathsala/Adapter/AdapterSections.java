/*
 * Shows a list of section names for ActivityAttemptHomework and highlights the selected one.
 * selectedPosition starts at 0, so the first entry is highlighted until another is chosen. A tap
 * records the new position, passes it to the activity's changeSubject and redraws every row so the
 * old highlight is cleared.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> subject_name_list;
    int selectedPosition = 0;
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

        // The selected row gets white text on the solid blue background. Every other row is reset
        // to black on the outlined background so that a rebound holder does not keep a stale
        // highlight.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        // The listener captures this bind's position and is replaced each time the row is bound.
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
     * Only stores the index and neither redraws the rows nor calls changeSubject, so the highlight
     * moves on the next rebind, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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
