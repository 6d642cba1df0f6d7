/*
 * Shows past attendance with one row per student: the student's name, profile photo and up to five
 * day markers. Each entry of previous_attendnace_array is that student's list of record maps in
 * order. Record j sets marker rb_(j+1) for j from 0 to 4; records after that leave the markers
 * alone. Name and photo are rewritten from every record in the loop, so the row ends up with the
 * last record's values.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.R;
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
     * One list of record maps per student, by row position. Each map carries "first_name",
     * "last_name", "profile_image", "value" and "time_of_attendance".
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    private LayoutInflater inflater;

    String client_batch_id;


    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array,String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        // A static, app-wide AppCompat switch that lets vector drawables be loaded by resource id
        // on older platform versions. It stays on after this adapter is gone.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        IndexViewHolder indexViewHolder = null;
        View view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row a view type of its own, so holders are not recycled
     * across positions. onCreateViewHolder ignores the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);

        // Records are walked in list order, so that order decides which marker each day lands on.
        // An empty list leaves the row as inflated.
        for(int j=0;j<student_attendance.size();j++) {


            Map map = student_attendance.get(j);

            // "P" shows present, "L" late, and any other value absent. The value must not be null,
            // since equals is called on it.
            String att = (String) map.get("value");

            // The first and last names are joined with a space between them.
            String name = (String) map.get("first_name") + " " + (String) map.get("last_name");
            holder.tv_student_name.setText(name);

            String profile_image_url = (String) map.get("profile_image");
            // The same placeholder is shown while the photo loads and if the load fails. Each
            // record starts a new load into the same view.
            Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

            /************************* real-time, time of attendance **********************/

            String s = (String) map.get("time_of_attendance");

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar c = formatter.getCalendar();
            final int day_of_month = c.get(Calendar.DAY_OF_MONTH);

            // Example: three records P, L, A set rb_1 to present, rb_2 to late and rb_3 to absent.
            // rb_4 and rb_5 keep the drawable they already had.
            if (j==0) {

                if (att.equals("P")) {
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);

                } else if(att.equals("L")){

                    holder.rb_1.setButtonDrawable(R.drawable.late_live);

                }else {
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
                }
            }
            else if (j==1) {

                if (att.equals("P")) {
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);

                } else if(att.equals("L")){

                    holder.rb_2.setButtonDrawable(R.drawable.late_live);

                }else {

                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
                }
            }
            else if (j==2) {

                if (att.equals("P")) {
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);

                } else if(att.equals("L")){

                    holder.rb_3.setButtonDrawable(R.drawable.late_live);

                }else {
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
                }
            }
            else if (j==3) {

                if (att.equals("P")) {
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);

                } else if(att.equals("L")){

                    holder.rb_4.setButtonDrawable(R.drawable.late_live);

                }else {
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
                }
            }
            else if (j==4) {

                if (att.equals("P")) {
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);

                } else if(att.equals("L")){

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

    /**
     * Holds the name, photo and the five day markers of one student row.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView profile_image;

        RadioButton rb_1, rb_2,rb_3,rb_4,rb_5;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            // Taps anywhere on the row layout go to onClick below.
            object_layout.setOnClickListener(this);

            RadioGroup rGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_1 = (RadioButton) itemView.findViewById(R.id.rb_1);
            rb_2 = (RadioButton) itemView.findViewById(R.id.rb_2);
            rb_3 = (RadioButton) itemView.findViewById(R.id.rb_3);
            rb_4 = (RadioButton) itemView.findViewById(R.id.rb_4);
            rb_5 = (RadioButton) itemView.findViewById(R.id.rb_5);


        }


        @Override
        public void onClick(View v) {
            int i = v.getId();

        }

    }

}
