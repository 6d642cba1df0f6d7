/*
 * Lists attendance entries for the analysis screen, one row per map in batch_array. Each row shows
 * the entry's time_of_attendance text and a status icon chosen from its value code. Rows are bound
 * straight from the list given to the constructor, which the adapter keeps and does not modify.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list the caller passed in; getItemCount and binding read it directly, so
     * caller changes appear after a notify call.
     */
    ArrayList<Map> batch_array;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_analysis_attendance_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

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

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:

                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder is only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        Map batch = batch_array.get(position);

        // The time text goes into tv_name; tv_marks keeps whatever the layout gives it.
        holder.tv_name.setText((String) batch.get("time_of_attendance"));

        // value must be non-null. "P", "A" and "L" select the present, absent and late icons, and
        // any other code leaves the icon from the layout or from this row's earlier bind.
        String attendance = (String) batch.get("value");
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
}
