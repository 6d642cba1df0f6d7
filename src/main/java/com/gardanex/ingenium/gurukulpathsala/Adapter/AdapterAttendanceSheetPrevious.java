/*
 * Shows a student-by-student grid of past attendance, with up to five records per row, each drawn
 * as a present, late or absent icon on its own radio button. Each row is one student's list of
 * record maps. onBindViewHolder walks that list in order: it sets the name and profile image from
 * every record, and the icon in the slot matching the record's index. The profile picture is
 * fetched with Picasso, which falls back to a default drawable while loading or on error.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.R;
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
    ArrayList<ArrayList<Map>> previous_attendnace_array;
    String client_batch_id;
    // create constructor to innitilize context and data
    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array, String client_batch_id) {

        // Pass context and data to the custom adapter
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id = client_batch_id;

        inflater = LayoutInflater.from(context);

        // Lets AppCompat load vector drawables from resources on older platforms; the flag is
        // static, so it holds for the whole app once the first adapter is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating the Layout (Generates Views starting from this layout file)
        View view = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);

        // Passing view to ViewHolder to actually get the views from the layout file (ViewHolder is in the Adapter java file)
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }// End of onCreateViewHolder

    @Override
    public long getItemId(int position){

        return position;
    }

    @Override
    public int getItemViewType(int position){

        // Every position gets its own view type, so holders are never shared between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);
        // Index j picks the slot, 0 to 4 mapping to rb_1 to rb_5; records from index 5 onward
        // still reset the name and image but set no icon.
        for (int j = 0; j < student_attendance.size(); j++) {

            Map map = student_attendance.get(j);
            String att = (String) map.get("value");
            // Names are joined with no space, so "first" and "last" give "firstlast".
            String name = (String) map.get("first_name")+(String)map.get("last_name");
            // The name and image are rewritten on each pass, so the last record in the list
            // decides what is shown.
            holder.tv_student_name.setText(name);

            //setting image by Picasso
            String profile_image_url=(String)map.get("profile_image");
            // The placeholder shows while the image loads, and the same drawable is used if the
            // load fails.
            Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

            String s = (String) map.get("time_of_attendance");

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            formatter.getCalendar().get(Calendar.DATE);

            if (j == 0) {
                // "P" gives the present icon, "L" late, and any other value, including "A",
                // absent; the four branches below repeat this for slots 2 to 5.
                if (att.equals("P"))
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                else if (att.equals("L"))
                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                else
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
            } else if (j == 1) {
                if (att.equals("P"))
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                else if (att.equals("L"))
                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                else
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
            } else if (j == 2) {
                if (att.equals("P"))
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                else if (att.equals("L"))
                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                else
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
            } else if (j == 3) {
                if (att.equals("P"))
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                else if (att.equals("L"))
                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                else
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
            } else if (j == 4) {
                if (att.equals("P"))
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);
                else if (att.equals("L"))
                    holder.rb_5.setButtonDrawable(R.drawable.late_live);
                else
                    holder.rb_5.setButtonDrawable(R.drawable.absent_live);
            }


        }

    }

    @Override
    public int getItemCount() {
        // One row per student list.
        return previous_attendnace_array.size();
    }

    /*********************************************************************************************************************
     ********************************************ViewHolder starts again here******************************************
     ********************************************************************************************************************/
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_student_name;
        RadioButton rb_1;
        RadioButton rb_2;
        RadioButton rb_3;
        RadioButton rb_4;
        RadioButton rb_5;
        LinearLayout object_layout;
        CircleImageView profile_image;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            profile_image=(CircleImageView)itemView.findViewById(R.id.profile_image);
            // The whole row is made clickable, with this holder as listener.
            object_layout.setOnClickListener(this);

            RadioGroup radio_group = (RadioGroup) itemView.findViewById(R.id.radio_group);

            // Five fixed slots, so at most five records per student get an icon.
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
