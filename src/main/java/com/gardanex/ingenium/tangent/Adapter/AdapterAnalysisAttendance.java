/*
 * Lists attendance records, showing each record's time and an icon for its status. Rows come
 * straight from the list passed to the constructor, with no filtering. A tap on the row container
 * is caught but starts no action.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    ArrayList<Map> batch_array;
    Context context;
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
        // Each position has its own view type, so holders are not shared across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        Map batch = batch_array.get(position);

        // The time_of_attendance string is shown as given, with no formatting.
        holder.tv_name.setText((String) batch.get("time_of_attendance"));

        // value must be non-null; equals is called on it directly.
        String attendance = (String) batch.get("value");

        // "P", "A" and "L" each pick their own icon; any other value sets none.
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

        TextView tv_name, tv_marks;
        CircleImageView rb_attendance;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_marks = itemView.findViewById(R.id.tv_marks);
            rb_attendance = itemView.findViewById(R.id.rb_attendance);
            object_layout = itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // The tap on object_layout is caught here and ends at break without doing anything.
            switch (v.getId()) {
                case R.id.object_layout:
                    break;
            }
        }
    }

}
