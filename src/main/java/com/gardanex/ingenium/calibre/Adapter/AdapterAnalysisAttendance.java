/*
 * Lists timed attendance entries, showing each entry's time as text and its status as a present,
 * absent or late icon chosen from a one-letter code. Rows come from a list of Maps given to the
 * constructor, and the adapter only reads that list.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisAttendance extends RecyclerView.Adapter<AdapterAnalysisAttendance.IndexViewHolder> {

    private LayoutInflater inflater;

    Context context;
    ArrayList<Map> batch_array;

    public AdapterAnalysisAttendance(Context context, ArrayList<Map> batch_array){

        this.context=context;
        this.batch_array=batch_array;
        inflater= LayoutInflater.from(context);

    }

    @Override
    public AdapterAnalysisAttendance.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=inflater.inflate(R.layout.adapter_analysis_attendance_list,parent,false);

        AdapterAnalysisAttendance.IndexViewHolder indexViewHolder=new AdapterAnalysisAttendance.IndexViewHolder(view);

        return indexViewHolder;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are not shared
        // between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterAnalysisAttendance.IndexViewHolder holder, final int position) {

        Map batch=batch_array.get(position);

        // time_of_attendance is shown exactly as stored, with no formatting.
        holder.tv_name.setText((String)batch.get("time_of_attendance"));

        // value holds the status code: "P" is present, "A" is absent, "L" is late.
        String attendance=(String)batch.get("value");

        // Matching is exact and case-sensitive. Any other code sets no image, so the icon keeps
        // whatever the view already had.
        if(attendance.equals("P")){
            holder.rb_attendance.setImageResource(R.drawable.present_live_png);
        }else if(attendance.equals("A")){
            holder.rb_attendance.setImageResource(R.drawable.absent_live_png);
        }else if(attendance.equals("L")){
            holder.rb_attendance.setImageResource(R.drawable.late_live_png);
        }

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        //views
        LinearLayout object_layout;

        TextView tv_name,tv_marks;
        CircleImageView rb_attendance;

        public IndexViewHolder(View itemView) {

            super(itemView);

            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_marks=(TextView) itemView.findViewById(R.id.tv_marks);

            rb_attendance=(CircleImageView) itemView.findViewById(R.id.rb_attendance);

            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);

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
