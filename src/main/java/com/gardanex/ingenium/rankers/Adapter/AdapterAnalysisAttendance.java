/*
 * Lists attendance entries, each showing its time_of_attendance text and an icon chosen from its
 * value code. Rows are read straight from batch_array at bind time, so changes to that list appear
 * only after the adapter is notified. Taps on a row's layout reach onClick, whose object_layout
 * case takes no action.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.R;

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

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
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
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
        // The position must lie within batch_array's current size, which getItemCount reports.
        Map batch = batch_array.get(position);

        holder.tv_name.setText((String) batch.get("time_of_attendance"));
        String attendance = (String) batch.get("value");
        // "P", "A" and "L" pick the present, absent and late icons, and any other value leaves the
        // icon unchanged.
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

        /**
         * Views are looked up once per holder and kept in fields for later binds.
         */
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
                    // A tap on the row layout ends here without further effect.
                    break;
            }

        }
    }
}
