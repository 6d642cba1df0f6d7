/*
 * Shows one row per student, with the student's name and an attendance mark drawn on one of three
 * radio buttons. Each position in student_array holds that student's list of record maps, and a
 * bind reads only the last map in the list.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    /**
     * The outer index is the row. Each inner list holds maps with "first_name", "last_name" and
     * "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    private LayoutInflater inflater;
    Context context;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String client_batch_id;


    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = (LayoutInflater.from(context));

        for (int i = 0; i < student_array.size(); i++) {
            Map student_array_map = new HashMap();


        }

    }

    /**
     * Returns the field list itself, which starts empty.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        ArrayList<Map> mapArrayList = student_array.get(position);


        // An empty record list sets nothing, so the row keeps its views as inflated.
        if (mapArrayList.size() > 0) {
            // Only the last map is shown, so the record appended most recently determines the row.
            Map map1 = mapArrayList.get(mapArrayList.size() - 1);

            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");

            // Names are joined with a space; a missing name part prints as "null".
            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);

            // value must be non-null. "P" marks present and "A" marks absent; anything else, such
            // as "L", is drawn as late. Only the chosen button's drawable is set, and the other
            // two are not reset here.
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

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        RadioButton rb_present, rb_absent, rb_late;
        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView circleProfileImageView;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id_2.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id_2.object_layout);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id_2.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id_2.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id_2.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id_2.rb_late);

        }
    }
}
