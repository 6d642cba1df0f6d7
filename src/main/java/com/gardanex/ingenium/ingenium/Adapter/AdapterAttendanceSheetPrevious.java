/*
 * Shows each student's attendance over up to five past sessions, one row per student, with the
 * name, a profile picture loaded by Picasso, and five buttons whose drawables show present, late
 * or absent. Each position in previous_attendnace_array is that student's list of record maps.
 * onBindViewHolder walks the list in order and sends record j to button rb_(j+1), while the name
 * and picture are set again from every record, so the last record's values are the ones left
 * showing.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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

import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder>{

    Context context;

    /**
     * Per student, a list of record maps with value, first_name, last_name, profile_image and
     * time_of_attendance keys, read in list order.
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    String client_batch_id;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array, String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        // Enables AppCompat loading of vector drawables from resources; the setting is static, so
        // it applies to the whole app, not just this adapter.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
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
        // Each position is its own view type, so a holder is reused only for the same position,
        // and button drawables from another student don't carry over.
        type = position;
        return type;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position)
    {

        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);
        // Records map to buttons by index: j = 0 to 4 go to rb_1 to rb_5. A sixth or later record
        // still updates the name and picture but no button, and with fewer than five records the
        // remaining buttons keep their layout state.
        for (int j=0;j<student_attendance.size();j++){

            Map map = student_attendance.get(j);
            String att = (String) map.get("value");
            String fn = (String) map.get("first_name");
            String ln = (String) map.get("last_name");
            // The names are joined with a space between them. For example, "Ann" and "Lee" become
            // "Ann Lee".
            String name = fn+" "+ln;
            holder.tv_student_name.setText(name);

            String profile_image_url = (String) map.get("profile_image");
            // profile_male is shown while the image loads and again if loading fails.
            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);

            String s = (String) map.get("time_of_attendance");


            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            Calendar c = formatter.getCalendar();
            int d = c.get(Calendar.DAY_OF_MONTH);

            if(j==0){

                // value must be present. "P" shows present and "L" shows late; any other value,
                // including "A", shows absent. The four branches below apply the same rule to rb_2
                // through rb_5.
                if(att.equals("P")){

                    holder.rb_1.setButtonDrawable(R.drawable.present_live);

                }else if (att.equals("L")){

                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                }else {

                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);}

            }
            else if (j==1){

                if(att.equals("P")){

                    holder.rb_2.setButtonDrawable(R.drawable.present_live);

                }else if (att.equals("L")){

                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                }else {

                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);}


            }
            else if (j==2){

                if(att.equals("P")){

                    holder.rb_3.setButtonDrawable(R.drawable.present_live);

                }else if (att.equals("L")){

                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                }else {

                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);}

            }
            else if (j==3){

                if(att.equals("P")){

                    holder.rb_4.setButtonDrawable(R.drawable.present_live);

                }else if (att.equals("L")){

                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                }else {

                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);}

            }
            else if (j==4){

                if(att.equals("P")){

                    holder.rb_5.setButtonDrawable(R.drawable.present_live);

                }else if (att.equals("L")){

                    holder.rb_5.setButtonDrawable(R.drawable.late_live);
                }else {

                    holder.rb_5.setButtonDrawable(R.drawable.absent_live);}

            }





        }






    }

    @Override
    public int getItemCount()
    {
        return  previous_attendnace_array.size();

    }

    /**
     * Holds the name, picture and five record buttons; the whole row is registered for clicks.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener {

        RadioButton rb_1;
        RadioButton rb_2;
        RadioButton rb_3;
        RadioButton rb_4;
        RadioButton rb_5;
        TextView tv_student_name;

        CircleImageView profile_image;
        LinearLayout object_layout;


        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name= (TextView)itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            // Clicks on the row reach onClick below.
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


            int position = (int) v.getId();


        }

    }

}
