/*
 * Shows one row per student with the name and one attendance mark, both taken from the last entry
 * in that student's list. Each element of student_array is one student's list of attendance maps.
 * onBindViewHolder reads "first_name", "last_name" and "value" from the last map and sets a
 * drawable on the present, absent or late radio button. attendance_array and client_batch_id are
 * exposed through getters.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * Outer index is the student row, and the inner list is that student's attendance entries in
     * order.
     */
    ArrayList<ArrayList<Map>> student_array;
    Context context;
    String client_batch_id;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();


    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        for(int i=0; i<student_array.size(); i++){
            Map map = new HashMap<>();
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        final ArrayList<Map> student_attendance = student_array.get(position);
        // A student with no entries leaves the row as inflated, with no name or mark set.
        if(student_attendance.size()>0){

            // Only the last entry is shown; for example, entries [P, A] show the absent mark.
            Map map1 = student_attendance.get(student_attendance.size() - 1);
            String fname = (String) map1.get("first_name");
            String lname = (String) map1.get("last_name");
            String att = (String) map1.get("value");

            holder.tv_student_name.setText(fname + " " + lname);
            holder.tv_student_name.setTag(position);

            // "P" marks present, "A" marks absent, and any other value marks late.
            if(att.equals("P")){
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }else if(att.equals("A")){
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            }else{
                holder.rb_late.setButtonDrawable(R.drawable.late_live);
            }
        }
    }



    @Override
    public int getItemCount() {
        return student_array.size();
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student_name;
        CircleImageView circleProfileImageView;
        LinearLayout object_layout;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);


        }

    }

}
