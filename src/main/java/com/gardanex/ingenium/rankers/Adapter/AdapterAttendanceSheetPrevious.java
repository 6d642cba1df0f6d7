/*
 * Shows attendance history as one row per student, with up to five status buttons per row filled
 * from that student's entries in order. Each entry's "value" picks a present, late or absent icon
 * for its slot, and the name and profile picture are taken from the entries as the loop runs.
 * Picasso loads the picture, using a default male profile image as both placeholder and error
 * image.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.R;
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
     * One inner list per student, in display order; each map supplies "first_name", "last_name",
     * "profile_image", "value" and "time_of_attendance".
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    private LayoutInflater inflater;
    String client_batch_id;
    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array, String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        // Enables vector drawables loaded from resources through AppCompat; this is a process-wide
        // static switch, so it affects other views as well as this adapter.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Holds the name, the picture and the five status buttons rb_1 to rb_5, which stand for the
     * first five entries of the student's list.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView profile_image;
        RadioButton rb_1,rb_2,rb_3,rb_4,rb_5;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            object_layout = itemView.findViewById(R.id.object_layout);
            profile_image = itemView.findViewById(R.id.profile_image);
            object_layout.setOnClickListener(this);
            RadioGroup radioGroup = itemView.findViewById(R.id.radio_group);
            rb_1 = itemView.findViewById(R.id.rb_1);
            rb_2 = itemView.findViewById(R.id.rb_2);
            rb_3 = itemView.findViewById(R.id.rb_3);
            rb_4 = itemView.findViewById(R.id.rb_4);
            rb_5 = itemView.findViewById(R.id.rb_5);

        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){

            }
        }
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        IndexViewHolder indexViewHolder;
        view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same student and
        // the drawables set here never appear in another row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);
        String student_name="";
        // each entry fills one of the five day slots rb_1..rb_5
        for (int j = 0; j < student_attendance.size(); j++) {
            // Entries past the fifth still run through the loop and update the name and picture,
            // but they match no slot, so only the first five statuses are shown. Example: values
            // [P, A, L] set rb_1 present, rb_2 absent and rb_3 late, and leave rb_4 and rb_5
            // unchanged.
            Map map = student_attendance.get(j);
            String att = (String) map.get("value");
            // The name is rewritten on every entry, so the last entry's name is the one shown;
            // first and last name are joined with a space.
            student_name = (String) map.get("first_name")+" "+(String) map.get("last_name");
            holder.tv_student_name.setText(student_name);
            String profile_image_url = (String) map.get("profile_image");
            // Each entry starts a load into the same image view; Picasso cancels an earlier
            // request for a target when a new one is made, so the last entry's picture is the one
            // that stays.
            Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

            String s = (String) map.get("time_of_attendance");
            DateFormat formatter ;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar cal = formatter.getCalendar();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (j == 0) {
                // "P" gives the present icon and "L" the late icon; every other value, "A"
                // included, gives the absent icon, the opposite fallback to
                // AdapterAttendanceAnyDay, where unknown values show late.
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
        int size = previous_attendnace_array.size();
        return size;
    }
}
