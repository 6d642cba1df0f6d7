/*
 * Shows one row per student for a single day, where each element of the outer list is one
 * student's attendance records. A row uses the last record for the name and status; "P" sets the
 * present button's drawable, "A" the absent one, and any other value the late one.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {

    Context context;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();

    String client_batch_id;
    /**
     * Row index selects a student; each inner list holds maps with "first_name", "last_name" and
     * "value".
     */
    ArrayList<ArrayList<Map>> student_array;

    private LayoutInflater inflater;

    public AdapterAttendanceAnyDay(Context context,ArrayList<ArrayList<Map>> array_att) {

        this.context = context;
        this.student_array = array_att;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);

        for(int i=0;i<array_att.size();i++){
            Map map = new HashMap();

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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        // An empty record list skips binding for this row.
        ArrayList student_att = student_array.get(position);
        if(student_att.size()>0) {
            Map map = (Map) student_att.get(student_att.size() - 1);
            String firstname = (String) map.get("first_name");
            String lastname = (String) map.get("last_name");
            String value = (String) map.get("value");

            // A missing first or last name appears as "null" through string concatenation.
            holder.tv_student_name.setText(firstname+" "+lastname);
            holder.tv_student_name.setTag(position);

            // "value" must be present, as equals is called on it; only one button gets a new
            // drawable per bind.
            if(value.equals("P")){
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            }else if(value.equals("A")){
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            }else {
                holder.rb_late.setButtonDrawable(R.drawable.late_live);
            }
        }
    }

    @Override
    public int getItemCount() {
        return student_array.size();
    }

    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView circleProfileImageView;
        RadioButton rb_present,rb_absent,rb_late;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);
        }
    }
}
