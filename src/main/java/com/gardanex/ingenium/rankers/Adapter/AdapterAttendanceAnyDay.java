/*
 * Shows one attendance row per student for a single day. Each row takes the student's name and
 * status from the last map in that student's list and puts a present, absent or late icon on the
 * matching radio button. Rows are display-only; getAttendanceArray and getClientBatchId return
 * fields for callers to read.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {
    Context context;
    /**
     * One inner list per student; its maps supply "first_name", "last_name" and "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    private LayoutInflater inflater;
    String client_batch_id;
    ArrayList<JSONObject> attendance_array=new ArrayList<>();


    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id=client_batch_id;
        inflater = LayoutInflater.from(context);
        for(int i=0;i<student_array.size(); i++){
            Map attendance=new HashMap();
        }
    }



    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student_name;
        CircleImageView circleProfileImageView;
        LinearLayout object_layout;
        RadioButton rb_present, rb_absent, rb_late;
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            object_layout = itemView.findViewById(R.id.object_layout);
            RadioGroup radioGroup = itemView.findViewById(R.id.radio_group);
            rb_present = itemView.findViewById(R.id.rb_present);
            rb_absent = itemView.findViewById(R.id.rb_absent);
            rb_late = itemView.findViewById(R.id.rb_late);

            }

        }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        IndexViewHolder indexViewHolder;
        view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // row, and drawables set while binding are never carried over to another student.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        ArrayList<Map> mapArrayList = student_array.get(position);
        // A student with an empty list is skipped, and the row keeps its layout defaults.
        if(mapArrayList.size()>0) {
            // the latest entry holds the current attendance value
            Map map1 = mapArrayList.get(mapArrayList.size()-1);

            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");
            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);
            // "P" sets the present icon, "A" the absent icon, and any other value the late icon;
            // only that one button is changed, and value must not be null.
            if (value.equals("P")) {
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }
            else if (value.equals("A")) {
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            } else {
                holder.rb_late.setButtonDrawable(R.drawable.late_live);
            }
    }



}

    @Override
    public int getItemCount() {
        int size = student_array.size();
        return size;
    }

    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }
    public String getClientBatchId(){
        return client_batch_id;
    }
}
