/*
 * Shows subject names as selectable tabs and tells ActivityAttemptHomework which one was picked.
 * selectedPosition, starting at 0, is the single highlighted row, drawn as white text on a solid
 * blue background. Every other row is black on an outlined background. A tap stores its position,
 * calls changeSubject on the activity and redraws all rows so the old highlight clears.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.aroma.R;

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
        // Each position is its own view type, so a holder stays tied to the row it was created
        // for.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }

    }

    @Override
    public void onBindViewHolder(AdapterSections.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(subject_name_list.get(position));

        if(selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }
        // The listener captures this bind's position, which matches the row because holders are
        // not shared across positions.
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
     * Only stores the index and does not redraw, so callers need notifyDataSetChanged or similar
     * for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }
}
