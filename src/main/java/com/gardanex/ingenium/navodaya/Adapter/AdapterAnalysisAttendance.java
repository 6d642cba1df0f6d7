/*
 * Lists attendance records as rows showing the time each was taken, with a status icon. Each
 * record is a map. Its "value" code picks the icon: P for present, A for absent and L for late.
 * Rows are display-only: the click handler attached to each row does nothing.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {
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
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    break;
            }
        }
    }

    Context context;
    LayoutInflater inflater;
    /**
     * batch_array is the list passed in, kept by reference, so later changes to it appear after a
     * notify call.
     */
    ArrayList<Map> batch_array;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisAttendance.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_analysis_attendance_list, parent, false);
        AdapterAnalysisAttendance.IndexViewHolder indexViewHolder = new AdapterAnalysisAttendance.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own holder pool, so holders
        // are not reused across positions.
        return position;
    }


    @Override
    public void onBindViewHolder(final AdapterAnalysisAttendance.IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);

        // The row's main text is the attendance time string, shown as received.
        holder.tv_name.setText((String) batch.get("time_of_attendance"));

        // "value" must be present: equals is called on it directly, so a null value throws a
        // NullPointerException.
        String attendance = (String) batch.get("value");

        // The codes are compared case-sensitively. Any code other than P, A or L sets no icon, and
        // the image view keeps whatever it showed before.
        if (attendance.equals("P")) {
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        } else if (attendance.equals("A")) {
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        } else if (attendance.equals("L")){
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor.
        return batch_array.size();
    }
}
