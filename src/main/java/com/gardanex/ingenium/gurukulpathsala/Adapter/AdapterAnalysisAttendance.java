/*
 * Lists attendance entries for the analysis screen. Each row shows when the attendance was taken
 * and an icon for present, absent or late, based on the entry's value letter. Tapping a row is
 * caught but does nothing.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    Context context;
    /**
     * Rows as maps holding "time_of_attendance" and a single-letter "value". The list is shown as
     * given, with no filtering.
     */
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterAnalysisAttendance(Context applicationContext, ArrayList<Map> batch_array) {
        this.context = applicationContext;
        this.batch_array = batch_array;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.adapter_analysis_attendance_list, viewGroup, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is rebound only for
        // the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder you_app_holder, int i) {
        Map batch = batch_array.get(i);
        you_app_holder.tv_name.setText((String)batch.get("time_of_attendance"));
        String attendance = (String) batch.get( "value" );
        // Only "P", "A" and "L" set an icon. Any other value leaves the image the holder already
        // shows, and a null value throws when equals is called on it.
        if (attendance.equals( "P" )) {
            you_app_holder.rb_attendance.setImageResource( R.drawable.present_live_png );
        } else if (attendance.equals( "A" )) {
            you_app_holder.rb_attendance.setImageResource( R.drawable.absent_live_png );
        } else if (attendance.equals( "L" )) {
            you_app_holder.rb_attendance.setImageResource( R.drawable.late_live_png );
        }

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{



        TextView tv_name;
        TextView tv_marks;
        CircleImageView rb_attendance;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_marks = itemView.findViewById(R.id.tv_marks);
            rb_attendance = itemView.findViewById(R.id.rb_attendance);
            object_layout = itemView.findViewById(R.id.object_layout);
            // The row layout gets a click listener, but the case below only breaks, so a tap has
            // no effect.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.object_layout:
                    break;

            }
        }
    }
}
