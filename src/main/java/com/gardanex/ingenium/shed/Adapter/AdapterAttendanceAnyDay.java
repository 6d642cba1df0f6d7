/*
 * Lists one row per student for a day's attendance. Each row takes the name and the stored status
 * from the last map in that student's list and marks the matching radio button with a live
 * drawable. The holder looks up the name view and three buttons; onBindViewHolder only writes into
 * them, and nothing here reads taps back.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    /**
     * Each element is one student's list of maps; the keys that get bound are "first_name",
     * "last_name" and "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    String client_batch_id;

    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);

        for (int i = 0; i < student_array.size(); i++) {
            Map queueMap = new HashMap();

        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        ArrayList<Map> mapArrayList = student_array.get(position);
        // An empty list skips binding, so a reused holder keeps whatever it showed before.
        if (mapArrayList.size() > 0) {

            // The last map wins; for example, a list of three maps is read at index 2.
            Map map1 = mapArrayList.get(mapArrayList.size() - 1);
            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");

            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);

            // "P" marks present, "A" absent, and any other value, "L" included, late. Only one
            // button's drawable is set, so the other two keep whatever a reused holder had.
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

        LinearLayout object_layout;
        TextView tv_student_name;
        CircleImageView circleProfileImageView;
        RadioButton rb_present, rb_absent, rb_late;

        public IndexViewHolder(View itemView) {
            super(itemView);

            // The name view also receives the row position as its tag during binding.
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);

        }

    }


    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }

}
