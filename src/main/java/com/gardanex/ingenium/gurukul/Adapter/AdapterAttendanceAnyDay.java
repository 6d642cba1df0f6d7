/*
 * Lists one row per student with the student's name and the latest attendance mark, drawn on one
 * of three radio buttons. Each element of student_array holds one student's attendance entries as
 * maps with first_name, last_name and value keys, and only the last entry is shown. No listener is
 * set on any view, so the rows cannot be changed by tapping.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    Context context;
    String client_batch_id;
    private LayoutInflater inflater;
    /**
     * One inner list per student, in row order. An empty inner list leaves that row as it was
     * inflated.
     */
    ArrayList<ArrayList<Map>> student_array;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();




    public AdapterAttendanceAnyDay(Context context,ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id=client_batch_id;
        inflater = LayoutInflater.from(context);

        for(int i=0;i<student_array.size();i++){

            Map map = new HashMap();
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        IndexViewHolder viewHolder = new IndexViewHolder(v);
        return viewHolder;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position and a drawable set for one student does not carry over to another.
        return position;
    }



    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        ArrayList<Map> mapArrayList = student_array.get(position);

        // the latest attendance entry of the student is shown
        if (mapArrayList.size()>0){
            Map map1 = mapArrayList.get(mapArrayList.size()-1);

            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String)(map1.get("value"));



            holder.tv_student_name.setText(first_name+" "+last_name);
            holder.tv_student_name.setTag(position);

            // Only one button gets a live drawable: "P" shows present, "A" shows absent, and any
            // other value, such as "L", shows late. value must not be null, or equals throws.
            if(value.equals("P")){
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }else if(value.equals("A")){
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            }else
                holder.rb_late.setButtonDrawable(R.drawable.late_live);



        }


    }





    @Override
    public int getItemCount() {
        return student_array.size();
    }




    public class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView tv_student_name;
        LinearLayout object_layout;
        RadioButton rb_present,rb_absent,rb_late;
        CircleImageView circleProfileImageView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView)itemView.findViewById(R.id_2.tv_student_name);
            object_layout = (LinearLayout)itemView.findViewById(R.id_2.object_layout);

            RadioGroup radio_group = (RadioGroup)itemView.findViewById(R.id_2.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id_2.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id_2.rb_absent);
            rb_late =(RadioButton)itemView.findViewById(R.id_2.rb_late);
        }


    }

    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }



}
