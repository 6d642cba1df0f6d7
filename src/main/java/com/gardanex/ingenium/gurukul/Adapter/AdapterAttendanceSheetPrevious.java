/*
 * Shows a sheet of past attendance: one row per student with name, profile picture and up to five
 * marks. Each element of previous_attendnace_array is one student's list of entries, maps with
 * first_name, last_name, profile_image, value and time_of_attendance keys. onBindViewHolder walks
 * that list in order and draws each of the first five marks as a present, late or absent drawable
 * on rb_1 to rb_5.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.R;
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
    private LayoutInflater inflater;
    /**
     * Outer list has one entry per student in row order. The order of each inner list decides
     * which radio button shows which entry.
     */
    ArrayList<ArrayList<Map>> previous_attendnace_array;



    public AdapterAttendanceSheetPrevious(Context context, ArrayList<ArrayList<Map>> previous_attendnace_array,String client_batch_id) {
        this.context = context;
        this.previous_attendnace_array = previous_attendnace_array;
        this.client_batch_id=client_batch_id;
        inflater = LayoutInflater.from(context);
        // This is a static AppCompat switch, so it applies to the whole process and not only to
        // this adapter. It lets vector drawables be used inside drawable containers on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


    }




    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_object_attendance_previous, parent, false);
        IndexViewHolder viewHolder = new IndexViewHolder(v);
        return viewHolder;
    }




    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position and
        // marks drawn for one student do not show on another.
        return position;
    }




    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // An empty list leaves the row's name, picture and buttons as inflated.
        ArrayList<Map> student_attendance = previous_attendnace_array.get(position);


        // one entry per day, shown on up to five radio buttons
        for(int j = 0;j<student_attendance.size();j++){
            Map map = student_attendance.get(j);
            String att = (String)map.get("value");
            // The first and last names are joined with a space between them.
            String name = (String) map.get("first_name")+" "+(String)map.get("last_name");
            // Name and picture are set again for every entry, so the values from the last entry
            // are the ones left showing.
            holder.tv_student_name.setText(name);

            String profile_image_url = (String)map.get("profile_image");
            // The male profile drawable shows while the image loads and when the URL fails to
            // load.
            Picasso.with(context).load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);

            String s =(String) map.get("time_of_attendance");

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            int d = formatter.getCalendar().get(Calendar.DATE);

            // j picks the button: 0 to 4 map to rb_1 to rb_5, and entries from the sixth on change
            // only the name and picture. Example: marks P, L, A give rb_1 present, rb_2 late and
            // rb_3 absent, while rb_4 and rb_5 keep the layout's drawable.
            if (j ==0){
                // Any value other than "P" or "L", such as "A", draws absent. A null value throws
                // on equals.
                if (att.equals("P")){
                    holder.rb_1.setButtonDrawable(R.drawable.present_live);
                }else if (att.equals("L")){
                    holder.rb_1.setButtonDrawable(R.drawable.late_live);
                }else
                    holder.rb_1.setButtonDrawable(R.drawable.absent_live);
            }else if (j == 1){
                if (att.equals("P")){
                    holder.rb_2.setButtonDrawable(R.drawable.present_live);
                }else if (att.equals("L")){
                    holder.rb_2.setButtonDrawable(R.drawable.late_live);
                }else
                    holder.rb_2.setButtonDrawable(R.drawable.absent_live);
            }
            else if (j == 2){
                if (att.equals("P")){
                    holder.rb_3.setButtonDrawable(R.drawable.present_live);
                }else if (att.equals("L")){
                    holder.rb_3.setButtonDrawable(R.drawable.late_live);
                }else
                    holder.rb_3.setButtonDrawable(R.drawable.absent_live);
            }
            else if (j == 3){
                if (att.equals("P")){
                    holder.rb_4.setButtonDrawable(R.drawable.present_live);
                }else if (att.equals("L")){
                    holder.rb_4.setButtonDrawable(R.drawable.late_live);
                }else
                    holder.rb_4.setButtonDrawable(R.drawable.absent_live);
            }
            else if (j == 4){
                if (att.equals("P")){
                    holder.rb_5.setButtonDrawable(R.drawable.present_live);
                }else if (att.equals("L")){
                    holder.rb_5.setButtonDrawable(R.drawable.late_live);
                }else
                    holder.rb_5.setButtonDrawable(R.drawable.absent_live);
            }

        }

    }




    @Override
    public int getItemCount() {
        return previous_attendnace_array.size();
    }




    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_student_name;
        LinearLayout object_layout;
        RadioButton rb_1,rb_2,rb_3,rb_4,rb_5;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView)itemView.findViewById(R.id_2.tv_student_name);
            object_layout = (LinearLayout)itemView.findViewById(R.id_2.object_layout);
            profile_image = (CircleImageView)itemView.findViewById(R.id_2.profile_image);

            object_layout.setOnClickListener(this);
            RadioGroup radio_group = (RadioGroup)itemView.findViewById(R.id_2.radio_group);
            rb_1 = (RadioButton) itemView.findViewById(R.id_2.rb_1);
            rb_2 = (RadioButton) itemView.findViewById(R.id_2.rb_2);
            rb_3 = (RadioButton) itemView.findViewById(R.id_2.rb_3);
            rb_4 = (RadioButton) itemView.findViewById(R.id_2.rb_4);
            rb_5 = (RadioButton) itemView.findViewById(R.id_2.rb_5);

        }

        @Override
        public void onClick(View v) {
            v.getId();
        }

    }


}
