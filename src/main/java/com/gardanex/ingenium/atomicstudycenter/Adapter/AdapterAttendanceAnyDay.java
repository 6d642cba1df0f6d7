/*
 * Lists the students of one attendance sheet, each row showing a name and the mark from that
 * student's latest record as a drawable on the present, absent or late button. Each row reads only
 * the last map of its student's list, and rows with an empty list stay blank.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String client_batch_id;
    /**
     * One list of record maps per student, in row order; each map carries "first_name",
     * "last_name" and "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    ArrayList<JSONObject> attendance_array = new ArrayList<JSONObject>();
    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        for(int i=0; i<student_array.size(); i++){
            // iterate lists
            Map r_data;
            r_data = new HashMap();

        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever its view type.
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView never hands one row's holder to another,
     * and drawables set on a button stay with that student's row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        ArrayList<Map> mapArrayList = student_array.get(position); // get student details
        // An empty list leaves the row as inflated, with no name or mark.
        if(mapArrayList.size()>0){ // student attendance initialised

            // Only the last map is shown; the student's earlier records are ignored.
            Map map1 = mapArrayList.get(mapArrayList.size()-1);
            String first_name = (String) map1.get("first_name");
            String last_name  = (String) map1.get("last_name");
            String value      = (String) map1.get("value");

            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);

            // value must be non-null; "P" marks present, "A" absent and any other value late, and
            // only the chosen button's drawable changes.
            if(value.equals("P")){
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }else if(value.equals("A")){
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


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student_name;
        LinearLayout object_layout;

        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;
        CircleImageView circleProfileImageView;
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton)itemView.findViewById(R.id.rb_present);
            rb_absent  = (RadioButton)itemView.findViewById(R.id.rb_absent);
            rb_late    = (RadioButton)itemView.findViewById(R.id.rb_late);

        }


    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }

}
