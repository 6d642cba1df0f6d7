/*
 * Shows one attendance record per row: its time_of_attendance as text, plus a status icon chosen
 * from the record's value field. Rows are read straight from batch_array by position, with no
 * filtering or selection state. A tap on the row layout is caught, but nothing is done with it.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;

    private LayoutInflater inflater;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_analysis_attendance_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to the position it was
        // built for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        Map attendanceRecord = batch_array.get(position);
        holder.tv_name.setText((String)attendanceRecord.get("time_of_attendance"));
        String attendance = (String) attendanceRecord.get("value");
        // "P", "A" and "L" pick the present, absent and late icons. Any other value sets no icon,
        // so the view keeps whatever the layout or an earlier bind left there.
        if (attendance.equals("P")){
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        }else if (attendance.equals("A")){
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        }else if (attendance.equals("L")){
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_marks;
        CircleImageView rb_attendance;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            rb_attendance = (CircleImageView) itemView.findViewById(R.id.rb_attendance);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The holder listens on the row layout and sorts clicks by view id in onClick.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Clicks on the row layout reach this case and end here without any action.
                case R.id.object_layout:
                    break;
            }
        }
    }

}
