/*
 * Shows one row per student with their name and the latest attendance value, drawn by giving one
 * of three radio buttons a status drawable. Each element of student_array is that student's list
 * of attendance entries, and only the last entry is read. attendance_array and client_batch_id are
 * exposed through getters, and nothing in this class adds to attendance_array.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {
    Context context;
    /**
     * One list per student; each entry is read for first_name, last_name and value.
     */
    ArrayList<ArrayList<Map>> student_array;
    String client_batch_id ;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    private LayoutInflater inflater;

    public AdapterAttendanceAnyDay(Context c ,ArrayList<ArrayList<Map>> student_array){
        this.context = c;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater   = LayoutInflater.from(context);

        for (int i= 0;i<student_array.size();i++ )
        {
            Map mapArrayList = new HashMap();
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day,parent,false);
        AdapterAttendanceAnyDay.IndexViewHolder myViewHolder = new AdapterAttendanceAnyDay.IndexViewHolder(view);
        return myViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so a holder created for one row is reused only for
        // that same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        ArrayList<Map> mapArrayList = student_array.get(position);


        // A student with no entries leaves the holder's views as they are.
        if(mapArrayList.size() > 0 ){

            // the latest entry holds the current attendance
            Map map1       = mapArrayList.get(mapArrayList.size() - 1);

            String first_name = (String)map1.get("first_name");
            String last_name  = (String)map1.get("last_name");
            String value      =  (String)map1.get("value");

            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);

            // "P" marks present, "A" absent, and any other value, for example "L", marks late.
            if(value.equals("P")){

                // Only one button gets a drawable; the other two keep whatever they already show.
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }
            else if(value.equals("A")){

                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);

            }
            else {
                holder.rb_late.setButtonDrawable(R.drawable.late_live);

            }


        }


    }


    @Override
    public int getItemCount() {
        return student_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_student_name;
        CircleImageView circleProfileImageView;
        LinearLayout object_layout;
        RadioButton rb_present,rb_absent,rb_late;


        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_student_name    = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout      = (LinearLayout)itemView.findViewById(R.id.object_layout);

            RadioGroup rg        = (RadioGroup)itemView.findViewById(R.id.radio_group);
            rb_present      = (RadioButton)itemView.findViewById(R.id.rb_present);
            rb_absent       = (RadioButton)itemView.findViewById(R.id.rb_absent);
            rb_late         = (RadioButton)itemView.findViewById(R.id.rb_late);
        }


    }

    /**
     * Returns the adapter's own list.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return  client_batch_id;
    }


}
