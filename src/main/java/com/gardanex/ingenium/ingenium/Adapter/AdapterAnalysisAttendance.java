/*
 * Lists attendance entries, each a Map, showing the entry's time text and an icon picked from its
 * value, where "P", "A" and "L" select the present, absent and late images.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.batch_array = mapArrayList;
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
        // Each position is its own view type, so a holder is only rebound to the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Rows read batch_array directly by position, so the list given to the constructor is
        // shown as it is, and changes to it appear only after a notify call on this adapter.
        Map batch=batch_array.get(position);
        // time_of_attendance is shown as stored, with no parsing or formatting.
        holder.tv_name.setText((String)batch.get("time_of_attendance"));
        String attendance=(String)batch.get("value");
        // The match is exact and case-sensitive; a value other than P, A or L sets no image and
        // leaves the icon as it was.
        if(attendance.equals("P")){
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        }
        else if(attendance.equals("A")){
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        }
        else if(attendance.equals("L")){
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that binding reads, so the two stay in step whenever
        // that list changes and the adapter is notified.
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name;
        TextView tv_marks;
        CircleImageView rb_attendance;

        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            rb_attendance=(CircleImageView) itemView.findViewById(R.id.rb_attendance);
            object_layout= (LinearLayout) itemView.findViewById(R.id.object_layout);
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
