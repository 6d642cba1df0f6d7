/*
 * Shows one row per student with up to five past attendance marks: each inner list is one
 * student's records in order, and record j sets the drawable of button j+1. "P" gives present, "L"
 * late and any other value absent. Each record also sets the student's name and loads the profile
 * image with Picasso.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {

    Context context;
    String client_batch_id;
    /**
     * Outer index is the row; inner list order maps to rb_1 through rb_5, and records after the
     * fifth set no button.
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetPrevious(Context context,ArrayList<ArrayList<Map>> previous_attendnace_array,String client_batch_id) {

        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);

        // A static AppCompat setting, so it applies app-wide rather than to this adapter only, and
        // is set before any row inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);

        // Loops every record of the student, so name and image are rewritten each pass and the
        // last record's values stay shown.
        for(int j=0;j<student_attendance.size();j++){
            Map map =  student_attendance.get(j);
            String att = (String) map.get("value");

            // A missing name part appears as "null" through concatenation.
            String name = (String) map.get("first_name") + " " + (String)map.get("last_name");
            holder.tv_student_name.setText(name);

            String profile_image_url = (String) map.get("profile_image");
            // Loads into the same view every pass; profile_male is shown while loading and if the
            // load fails.
            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);

            String check_time = (String) map.get("time_of_attendance");

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar calendar = formatter.getCalendar();

            int date = calendar.get(Calendar.DAY_OF_MONTH);

            // Example: records with values P, L, A give rb_1 present, rb_2 late, rb_3 absent, and
            // rb_4, rb_5 keep their drawables; "value" must be present, since equals is called on
            // it.
            if(j==0){

                if(att.equals("P")){
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                }else if(att.equals("L")){
                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                }else {
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==1){
                if(att.equals("P")){
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                }else if(att.equals("L")){
                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                }else {
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==2){
                if(att.equals("P")){
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                }else if(att.equals("L")){
                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                }else {
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==3){
                if(att.equals("P")){
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                }else if(att.equals("L")){
                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                }else {
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==4){
                if(att.equals("P")){
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);
                }else if(att.equals("L")){
                    holder.rb_5.setButtonDrawable(R.drawable.late_live);
                }else {
                    holder.rb_5.setButtonDrawable(R.drawable.absent_live);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return previous_attendnace_array.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        CircleImageView profile_image;
        RadioButton rb_1,rb_2,rb_3,rb_4,rb_5;
        TextView tv_student_name;

        LinearLayout object_layout;

        /**
         * Looks up the name, image and five mark buttons once per holder and registers the row
         * layout for clicks.
         */
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout.setOnClickListener(this);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_1 = (RadioButton) itemView.findViewById(R.id.rb_1);
            rb_2 = (RadioButton) itemView.findViewById(R.id.rb_2);
            rb_3 = (RadioButton) itemView.findViewById(R.id.rb_3);
            rb_4 = (RadioButton) itemView.findViewById(R.id.rb_4);
            rb_5 = (RadioButton) itemView.findViewById(R.id.rb_5);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.object_layout:
                    break;
            }
        }
    }
}
