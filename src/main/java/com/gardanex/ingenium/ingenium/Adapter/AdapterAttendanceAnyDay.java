/*
 * Lists students for a day's attendance, one row per student, and marks the row's present, absent
 * or late button from the student's recorded value. Each position in student_array holds that
 * student's list of record maps, and onBindViewHolder reads only the last map in the list for the
 * name and the value.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder>{

    Context context;

    /**
     * Per student, a list of maps with first_name, last_name and value keys; the last map in each
     * list is the one shown.
     */
    ArrayList<ArrayList<Map>> student_array;
    String client_batch_id;
    private LayoutInflater inflater;
    ArrayList<JSONObject> attendance_array = new ArrayList<JSONObject>();

    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {


        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);



        for (int i=0;i<student_array.size();i++){

            Map map = new HashMap();

        }

    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {



        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);


        return indexViewHolder;

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        int type;

        // Each position gets its own view type, so RecyclerView hands a holder back only to the
        // position it was made for. The button drawables set in onBindViewHolder are never reset,
        // and this keeps them from appearing on another student's row.
        type = position;



        return type;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position)
    {

        ArrayList<Map> mapArrayList = student_array.get(position);
        // An empty list leaves the row unbound, so the name view keeps whatever text the layout
        // gives it.
        if(mapArrayList.size()>0){
            Map map1 = mapArrayList.get(mapArrayList.size()-1);
            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");

            holder.tv_student_name.setText(first_name+" "+last_name);
            holder.tv_student_name.setTag(position);

            // value must be present. "P" marks rb_present, "A" marks rb_absent, and any other
            // value, such as "L", marks rb_late; only that one button's drawable changes.
            if (value.equals("P")){
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }else if (value.equals("A")){
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);

            }else {
                holder.rb_late.setButtonDrawable(R.drawable.late_live);

            }
        }






    }

    @Override
    public int getItemCount()
    {
        return student_array.size();

    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }
    public String getClientBatchId(){
        return client_batch_id       ;
    }

    /**
     * Holds the name view and the three buttons that onBindViewHolder marks.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        CircleImageView circleProfileImageView;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;
        TextView tv_student_name;
        LinearLayout object_layout;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name= (TextView)itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            RadioGroup rdGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);



        }
    }

}
