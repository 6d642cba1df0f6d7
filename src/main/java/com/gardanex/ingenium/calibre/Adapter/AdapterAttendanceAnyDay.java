/*
 * Lists students for one day's attendance, one row per student, showing the name and marking the
 * student present, absent or late. Each entry of student_array is that student's list of record
 * maps, and only the last map of each list is read. Rows only display state; getAttendanceArray
 * and getClientBatchId return fields to the caller.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {
    Context context;
    /**
     * One list of record maps per student, by row position. Each map carries "first_name",
     * "last_name" and "value".
     */
    ArrayList<ArrayList<Map>> student_array;
    private LayoutInflater inflater;
    String client_batch_id;

    ArrayList<JSONObject> attendance_array = new ArrayList<>();

    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {
        this.context = context;
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);

        for(int i=0;i<student_array.size();i++) {

            Map map = new HashMap();

        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        IndexViewHolder indexViewHolder = null;
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);
        indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView never gives a holder made for one row to
     * another position. onCreateViewHolder ignores the value and inflates the same layout for all
     * of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {


        ArrayList<Map> mapArrayList = student_array.get(position);

        // An empty record list leaves the row as inflated.
        if(mapArrayList.size()>0){

            // The last record is taken as the current one. "value" must not be null: "P" marks
            // present, "A" absent, and anything else late, each by swapping that radio button's
            // drawable.
            Map map1 = mapArrayList.get(mapArrayList.size() - 1);

            String first_name=(String)map1.get("first_name");
            String last_name=(String)map1.get("last_name");
            String value=(String)map1.get("value");


            holder.tv_student_name.setText(first_name + " " + last_name);

            holder.tv_student_name.setTag(position);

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
        TextView tv_student_name;
        LinearLayout object_layout;
        RadioButton rb_present, rb_absent, rb_late;
        CircleImageView circleProfileImageView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            RadioGroup rGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);

        }

    }
    /**
     * Returns the field itself, so the caller shares the adapter's list.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }
    public String getClientBatchId() {
        return client_batch_id;
    }
}
