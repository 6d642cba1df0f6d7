/*
 * Shows one row per student with their name, profile picture and up to five past attendance
 * values. Each element of previous_attendnace_array is one student's list of entries, and entry j
 * sets the drawable of radio button j + 1 from its "value". Name and picture come from the entries
 * themselves, and Picasso loads the picture with profile_male as both placeholder and error image.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {
    Context context;
    /**
     * Outer list: one element per student row; inner list: that student's entries, read for value,
     * first_name, last_name, profile_image and time_of_attendance.
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    String client_batch_id;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetPrevious(Context c , ArrayList<ArrayList<Map>> previous_attendnace_map,String client_batch_id){
        this.context = c;
        this.previous_attendnace_array = previous_attendnace_map;
        this.client_batch_id = client_batch_id;
        inflater   = LayoutInflater.from(context);
        // AppCompatDelegate's switch is static, so turning on vector drawables from resources here
        // applies to the whole app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_previous,parent,false);
        IndexViewHolder myViewHolder = new IndexViewHolder(view);
        return myViewHolder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so a holder is reused only for the row it was made
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);

        // one entry per day, shown in up to five radio buttons
        for (int j = 0 ; j< student_attendance.size() ;j++){

            Map map = student_attendance.get(j);

            // "P" means present, "L" late, and any other value, including "A", is drawn as absent.
            String att = (String)map.get("value");
            // First and last name are joined with a space; name and image are set again for
            // every entry, so the last entry wins.
            String name = (String)map.get("first_name") + " " + (String)map.get("last_name");
            holder.tv_student_name.setText(name);

            String profile_image_url = (String)map.get("profile_image");

            // Shows profile_male while the picture loads and also when the load fails, so the row
            // always has an image.
            Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

            String s = (String)map.get("time_of_attendance");

            DateFormat formatter ;

            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar c = formatter.getCalendar();
            int value_date = c.get(Calendar.DATE);


            // Entry index j goes to button rb_(j+1). Example: a student with 7 entries shows
            // entries 0 to 4, and entries 5 and 6 are not drawn.
            if(j==0){
                if(att.equals("P")){
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                }
                else if (att.equals("L")){

                    holder.rb_1.setButtonDrawable(R.drawable.late_live);

                }
                else {
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);

                }
            }
            else if(j==1){

                if(att.equals("P")){
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                }
                else if (att.equals("L")){

                    holder.rb_2.setButtonDrawable(R.drawable.late_live);

                }
                else {
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);

                }

            }
            else if(j==2){

                if(att.equals("P")){
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                }
                else if (att.equals("L")){

                    holder.rb_3.setButtonDrawable(R.drawable.late_live);

                }
                else {
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);

                }

            }

            else if(j==3){

                if(att.equals("P")){
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                }
                else if (att.equals("L")){

                    holder.rb_4.setButtonDrawable(R.drawable.late_live);

                }
                else {
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);

                }

            }

            else if(j==4){

                if(att.equals("P")){
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);
                }
                else if (att.equals("L")){

                    holder.rb_5.setButtonDrawable(R.drawable.late_live);

                }
                else {
                    holder.rb_5.setButtonDrawable(R.drawable.absent_live);

                }

            }


        }

    }






    @Override
    public int getItemCount() {
        // One row per student list, even if that list is empty.
        return previous_attendnace_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_student_name;
        CircleImageView profile_image;
        LinearLayout object_layout;
        RadioButton rb_1,rb_2,rb_3,rb_4,rb_5;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name    = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout      = (LinearLayout)itemView.findViewById(R.id.object_layout);
            profile_image      = (CircleImageView)itemView.findViewById(R.id.profile_image);


            // Taps on the whole row reach onClick below.
            object_layout.setOnClickListener(this);
            RadioGroup rg        = (RadioGroup)itemView.findViewById(R.id.radio_group);
            rb_1                  = (RadioButton)itemView.findViewById(R.id.rb_1);
            rb_2                  = (RadioButton)itemView.findViewById(R.id.rb_2);
            rb_3                  = (RadioButton)itemView.findViewById(R.id.rb_3);
            rb_4                  = (RadioButton)itemView.findViewById(R.id.rb_4);
            rb_5                  = (RadioButton)itemView.findViewById(R.id.rb_5);

        }

        @Override
        public void onClick(View v) {
            v.getId();
        }


    }





}
