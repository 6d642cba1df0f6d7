/*
 * Shows a previous-attendance sheet with one row per student: the name, a profile picture and up
 * to five attendance marks. Each position in previous_attendnace_array is one student's list of
 * record maps. onBindViewHolder walks that list in order and draws record j's "value" on button
 * rb_(j+1), for j from 0 to 4. Every record rewrites the name and the image, so the last record
 * decides what is shown.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {

    /**
     * The outer list has one entry per row. Each inner map carries "value", "first_name",
     * "last_name", "profile_image" and "time_of_attendance".
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    Context context;
    private LayoutInflater inflater;
    String client_batch_id;


    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> attendnace_array, String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = (LayoutInflater.from(context));
        // A process-wide AppCompat switch that lets vector drawables be loaded from resources on
        // older platforms; it stays on after this adapter is gone.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders, along with the button drawables set on
        // them, are not reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);
        String att, name;

        // Record order matters: index 0 fills rb_1 and index 4 fills rb_5. Records past the fifth
        // still update the name and image but draw no mark. An empty list sets nothing.
        for (int j = 0; j < student_attendance.size(); j++) {
            Map map = student_attendance.get(j);
            att = (String) map.get("value");
            // First and last names are joined with no space between them, and a missing part
            // prints as "null".
            name = (String) map.get("first_name") + (String) map.get("last_name");
            holder.tv_student_name.setText(name);
            String profile_image_url = (String) map.get("profile_image");
            // Starts a load into the same view for every record. profile_male is shown while the
            // image loads and when the load fails.
            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);


            String s = (String) map.get("time_of_attendance");
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar mCalendar = formatter.getCalendar();
            int date = mCalendar.get(Calendar.DAY_OF_MONTH);

            // "P" draws present and "L" draws late; any other value, including "A", draws absent.
            // att must be non-null.
            if (j == 0) {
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
     * Holder for one student row; it registers itself as the click listener for object_layout.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton rb_1, rb_2,rb_3,rb_4, rb_5;

        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView profile_image;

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

            }
        }
    }

}
