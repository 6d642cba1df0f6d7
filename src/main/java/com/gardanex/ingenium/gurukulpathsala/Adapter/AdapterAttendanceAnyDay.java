/*
 * Lists students in a RecyclerView and shows each student's attendance mark as an icon on one of
 * three radio buttons. Each row is one student's list of record maps, and only the last map in
 * that list is read, for "first_name", "last_name" and "value". The list is held by reference and
 * read again on every count and bind.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceAnyDay extends RecyclerView.Adapter<AdapterAttendanceAnyDay.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * One list of record maps per student; the last map in each list is the one shown.
     */
    ArrayList<ArrayList<Map>> student_array;
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String client_batch_id;

    // create constructor to innitilize context and data
    public AdapterAttendanceAnyDay(Context context, ArrayList<ArrayList<Map>> student_array) {

        // Pass context and data to the custom adapter
        this.context = context;
        // The student list is kept by reference, so its size at each call sets the row count.
        this.student_array = student_array;
        this.client_batch_id = client_batch_id;

        inflater = LayoutInflater.from(context);

        for (int i = 0; i < student_array.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();

        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating the Layout (Generates Views starting from this layout file)
        View view = inflater.inflate(R.layout.adapter_object_attendance_any_day, parent, false);

        // Passing view to ViewHolder to actually get the views from the layout file (ViewHolder is in the Adapter java file)
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }// End of onCreateViewHolder

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        ArrayList<Map> mapArrayList = student_array.get(position);

        // An empty record list binds nothing, leaving the row's views as inflated.
        if (mapArrayList.size() > 0) {

            // Takes the last record by index; with three maps only index 2 is shown.
            Map map1 = mapArrayList.get(mapArrayList.size() - 1);

            String first_name = (String) map1.get("first_name");
            String last_name = (String) map1.get("last_name");
            String value = (String) map1.get("value");

            // First and last names are joined with a single space.
            holder.tv_student_name.setText(first_name + " " + last_name);
            holder.tv_student_name.setTag(position);

            // Only one button gets a drawable: "P" marks present, "A" absent, and any other value
            // falls to late.
            if (value.equals("P"))
                holder.rb_present.setButtonDrawable(R.drawable.present_live);
            else if (value.equals("A"))
                holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            else
                holder.rb_late.setButtonDrawable(R.drawable.late_live);

        }


    }

    @Override
    public int getItemCount() {
        return student_array.size();
    }

    public ArrayList<JSONObject> getAttendanceArray() {
        // Returns the field itself, not a copy.
        return attendance_array;
    }

    public String getClientBatchId() {
        return this.client_batch_id;
    }

    /*********************************************************************************************************************
     ********************************************ViewHolder starts again here******************************************
     ********************************************************************************************************************/
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_student_name;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;
        LinearLayout object_layout;
        CircleImageView circleProfileImageView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The group is only looked up here; the three buttons are stored separately.
            RadioGroup radio_group = (RadioGroup) itemView.findViewById(R.id.radio_group);

            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);


        }


    }
}
