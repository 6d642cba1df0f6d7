/*
 * Lists students, each row showing the student's name and setting a drawable on one of three radio
 * buttons from the latest attendance value. Each row reads the last map of that student's list in
 * student_array. A value of "P" goes to the present button, "A" to the absent button, and any
 * other value to the late button.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * One inner list per student, with each map holding "first_name", "last_name" and "value";
     * only the last map of a list is shown.
     */
    ArrayList<ArrayList<Map>>  student_array;
    String client_batch_id;
    ArrayList<JSONObject> attendance_array=new ArrayList<>();
    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>>  student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        for(int i=0;i<student_array.size();i++){
            Map map= new HashMap();
        }

    }

    @Override
    public AdapterAttendanceAnyDay.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

        // Each position is its own view type, so RecyclerView never hands one row's holder to
        // another row; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        ArrayList<Map> mapArrayList = student_array.get(position);
        // An empty list leaves the row as inflated, with no name set and no drawable changed.
        if(mapArrayList.size()>0){
            Map map1 = mapArrayList.get(mapArrayList.size()-1);
            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");
            // A missing name part shows as the text "null", from string concatenation.
            holder.tv_student_name.setText(first_name+" "+last_name);
            holder.tv_student_name.setTag(position);
            // equals is called on value, so a null value throws. Example: "L" and "X" both show
            // the late drawable.
            if(value.equals("P"))
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            else if (value.equals("A"))
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            else
                holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }



    }

    @Override
    public int getItemCount() {
        return student_array.size();
    }


    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }
    public String getClientBatchId() {
        return client_batch_id;
    }

    /**
     * Looks up the name and the three buttons for a row; it sets no listeners, so nothing here
     * reacts to a tap.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        LinearLayout object_layout;
        RadioButton rb_present, rb_absent, rb_late;
        TextView tv_student_name;
        CircleImageView circleProfileImageView;


        public IndexViewHolder(View itemView) {
            super(itemView);


            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            RadioGroup radio_group = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);
        }



    }


}
