/*
 * Lists students for one day's attendance, one row per student, showing the name and a status
 * icon. Both come from the last map in that student's list, and the "value" of that map picks
 * which radio button gets a drawable. The getters return the attendance list field and the batch
 * id field.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {
    Context context;
    /**
     * One inner list per student; only its last map is read, for "first_name", "last_name" and
     * "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    private LayoutInflater inflater;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();

String client_batch_id;
    public AdapterAttendanceAnyDay(Context context,
                                   ArrayList<ArrayList<Map>> student_array) {

        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < student_array.size(); i++) {
            Map map = new HashMap();
        }

    }



    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;


    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same row, and a
     * drawable set on it earlier belongs to that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        ArrayList<Map> user_attendance = student_array.get(position);


        // An empty list leaves the row's views as inflated, with no name and no status drawable
        // set.
        if(user_attendance.size()>0) {
            Map map1 = user_attendance.get(user_attendance.size() - 1);

            String first_name=(String) map1.get("first_name");
            String last_name=(String) map1.get("last_name");
            String value=(String) map1.get("value");
            holder.tv_student_name.setText(first_name+" "+last_name);
            holder.tv_student_name.setTag(position);

            // "value" must be non-null because equals is called on it. "P" gives the present icon,
            // "A" the absent icon, and any other value the late icon; for example, "X" shows late.
            // Only the drawable changes, not the checked state.
            if (value.equals("P")) {
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            } else if (value.equals("A")) {
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            } else {
                holder.rb_late.setButtonDrawable(R.drawable.late_live);
            }
        }
    }



    @Override
    public int getItemCount() {
        return student_array.size();
    }

    /**
     * Holds the name text, the row layout and three radio buttons; the radio group is looked up
     * but not kept.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView  tv_student_name;
        LinearLayout object_layout;

        RadioButton rb_present,rb_absent,rb_late;
        CircleImageView circleProfileImageView;


        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name=(TextView)itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present=(RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent=(RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late=(RadioButton) itemView.findViewById(R.id.rb_late);







        }





    }
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }
    public String getClientBatchId(){
        return client_batch_id;
    }
}
