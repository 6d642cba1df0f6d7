/*
 * Shows past attendance as one row per student, with the name, a profile picture loaded by
 * Picasso, and up to five marks on buttons rb_1 to rb_5. Each student's list of record maps is
 * walked in order, and a record's index picks the button its mark goes on.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * One list per student, in row order; each record map carries "value", "first_name",
     * "last_name", "profile_image" and "time_of_attendance".
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    String client_batch_id;

    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array, String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        // A static AppCompat switch that lets vector drawables be used from resources on older
        // platforms; it applies to the whole process, not only this adapter.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout; the view type only keeps holders per position.
        View view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type stops RecyclerView from moving a holder to another
     * row, so the button drawables and images set for one student stay with that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        ArrayList<Map> student_attendance = previous_attendnace_array.get(position); // attendance records of the student at this position
        // An empty list leaves the row as inflated.
        for(int j=0; j<student_attendance.size(); j++) {

            Map map = student_attendance.get(j);

            // student profile data
            String att = (String) map.get("value"); // P or A or L
            String name = (String) map.get("first_name") + (String) map.get("last_name");
            // Name and image are set again for every record, so the last record's values are the
            // ones shown.
            holder.tv_student_name.setText(name);

            String profile_image_url = (String) map.get("profile_image");

            // The default picture shows while the image loads and stays there if loading fails.
            Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male).into(holder.profile_image);

            String s = (String) map.get("time_of_attendance");
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            formatter.getCalendar().get(Calendar.DAY_OF_MONTH);

            // Records 0 to 4 go to rb_1 to rb_5; a record after the fifth changes no button.
            if (j == 0) {
                // att must be non-null; "P" shows present, "L" late and any other value absent,
                // and the same rule holds for all five buttons.
                if (att.equals("P")) {
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
                }
            } else if (j == 1) {
                if (att.equals("P")) {
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
                }
            } else if (j == 2) {
                if (att.equals("P")) {
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
                }
            } else if (j == 3) {
                if (att.equals("P")) {
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
                }
            } else if (j == 4) {
                if (att.equals("P")) {
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_5.setButtonDrawable(R.drawable.late_live);
                } else {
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
     * Each holder listens for taps on its whole row layout.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_student_name;
        LinearLayout object_layout;

        /**
         * Five mark buttons, one for each record index from 0 to 4.
         */
        RadioButton rb_1, rb_2, rb_3, rb_4, rb_5;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            object_layout.setOnClickListener(this);

            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_1 = (RadioButton)itemView.findViewById(R.id.rb_1);
            rb_2 = (RadioButton)itemView.findViewById(R.id.rb_2);
            rb_3 = (RadioButton)itemView.findViewById(R.id.rb_3);
            rb_4 = (RadioButton)itemView.findViewById(R.id.rb_4);
            rb_5 = (RadioButton)itemView.findViewById(R.id.rb_5);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

}
