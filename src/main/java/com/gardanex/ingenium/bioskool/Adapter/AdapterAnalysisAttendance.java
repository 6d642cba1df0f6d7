/*
 * Lists attendance entries and shows each one's time with an icon for its one-letter status. Each
 * row is a Map read by position straight from the list given to the constructor. There is no
 * selection or filter state, so binding depends only on that row's map.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Rows are read by position on every bind, so changes to this list show only after the adapter
     * is notified.
     */
    ArrayList<Map> batch_array;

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
        // A distinct view type per position means a holder never carries an icon bound for another
        // position.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map batch = batch_array.get(position);

        holder.tv_name.setText((String) batch.get("time_of_attendance"));
        // value must be non-null, since equals is called on it.
        final String attendance=(String) batch.get("value");

        // P, A and L pick the present, absent and late drawables. Any other code sets no image
        // here, and the icon stays as the layout or an earlier bind of this position left it.
        if(attendance.equals("P")){
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        }
        else if(attendance.equals("A")){
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        } else if(attendance.equals("L")){
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_marks;
        CircleImageView rb_attendance;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView)itemView.findViewById(R.id.tv_marks);
            rb_attendance = (CircleImageView) itemView.findViewById(R.id.rb_attendance);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();

        }
    }
}
