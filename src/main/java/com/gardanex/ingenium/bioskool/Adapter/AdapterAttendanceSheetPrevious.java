/*
 * Shows a past attendance sheet, one row per student, with the student's name, profile picture and
 * up to five attendance marks. Each row walks that student's list of maps in order and sets the
 * drawable on rb_1 through rb_5 from the entry at the same index. "P" shows present, "L" shows
 * late, and anything else shows absent. Picasso loads the picture, with a default profile drawable
 * shown while it loads or if loading fails.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AdapterAttendanceSheetPrevious extends RecyclerView.Adapter<AdapterAttendanceSheetPrevious.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * The outer index is the row; the inner list holds one student's entries in the order they
     * fill the five buttons.
     */
    ArrayList<ArrayList<Map>>  previous_attendnace_array;
    String client_batch_id;
    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>>  previous_attendnace_array, String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        // A static AppCompat setting that lets compat widgets load vector drawables from
        // resources; it applies to the whole app and stays on after this adapter is gone.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public AdapterAttendanceSheetPrevious.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

        // Each position is its own view type, so a holder is reused only for the same row;
        // onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);

        // The name and picture are set again for each entry, so the row ends up showing those of
        // the last entry, and an empty list leaves the row untouched. Example: three entries set
        // rb_1 to rb_3 and leave rb_4 and rb_5 as they were, and a sixth or later entry changes
        // only the name and picture.
        for (int j = 0; j <student_attendance.size() ; j++) {
            Map map = student_attendance.get(j);
            String att = (String) map.get("value");
            // The two parts are joined with no space between them, and a missing part appears as
            // "null".
            String name = (String) map.get("first_name")+ (String) map.get("last_name");
            holder.tv_student_name.setText(name);
            String profile_image_url = (String) map.get("profile_image");
            // Picasso loads asynchronously into the view. The placeholder shows until the image
            // arrives, and the error drawable replaces it if loading fails.
            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);
            String s = (String) map.get("time_of_attendance");
            DateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar d = formatter.getCalendar();
            int d1= d.get(Calendar.DATE);



            // att is compared with equals, so a null "value" throws. "P" and "L" get their own
            // drawables, and every other value gets the absent one.
            if(j==0){
                if (att.equals("P")) {
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==1){
                if (att.equals("P")) {
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
                }
            }else  if(j==2){
                if (att.equals("P")) {
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==3){
                if (att.equals("P")) {
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                } else if (att.equals("L")) {
                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                } else {
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
                }
            }else if(j==4){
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
     * Looks up the name, picture and the five mark buttons, one button for each of a student's
     * first five entries.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout object_layout;
        RadioButton rb_1, rb_2, rb_3, rb_4, rb_5;
        TextView tv_student_name;
        CircleImageView profile_image;


        public IndexViewHolder(View itemView) {
            super(itemView);


            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout.setOnClickListener(this);
            RadioGroup radio_group = (RadioGroup) itemView.findViewById(R.id.radio_group);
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

                default:
                    break;
            }
        }


    }
}
