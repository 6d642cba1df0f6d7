/*
 * Lists attendance entries, each showing the time it was taken and an icon for its status. Rows
 * are read by position from the list given to the constructor. A tap on a row is caught by the
 * holder, but it triggers no action.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * Each map supplies "time_of_attendance" and "value" as strings.
     */
    ArrayList<Map> batch_array;
    Context context;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Returning the position means a holder is only ever rebound at the same position.
        return position;

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        holder.tv_name.setText((String) batch.get("time_of_attendance"));

        // "P", "A" and "L" choose the present, absent and late icons. Any other value sets no
        // image, so the icon stays as the layout or an earlier bind left it.
        String attendance = (String) batch.get("value");
        if (attendance.equals("P")) {
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        } else if (attendance.equals("A")) {
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        } else if (attendance.equals("L")) {
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }

    }

    @Override
    public int getItemCount() {
        return batch_array.size();

    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
            // The listener is registered, but the object_layout case does nothing.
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
}
