/*
 * Shows an attendance sheet as a filterable list of students, each with a name, a photo and
 * present, absent and late radio buttons, and keeps a parallel list of JSON attendance records
 * that callers read through getAttendanceArray. The constructor builds one record per student row,
 * in the same order as the full list, so record i belongs to row i of student_array. Filtering
 * swaps only the shown list, which holds the same row maps as the full list. A radio tap edits the
 * shown row and then uses that row's index in the full list to replace its record.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    /**
     * Full, unfiltered list of student rows as passed in; the filter always searches this list and
     * returns it itself for an empty query.
     */
    ArrayList<Map> student_array;
    /**
     * One JSON record per row of student_array, at the same index; after the constructor, records
     * are only replaced with set, so the size stays equal to the row count given at construction.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    /**
     * Rows currently shown; starts as the very same list object as student_array and is replaced
     * by each filter result, which holds the same map objects.
     */
    ArrayList<Map> student_array_filtered;
    String client_batch_id,ProductionOrDevelopment;

    Context context;
    private LayoutInflater inflater;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        this.inflater = LayoutInflater.from(context);


        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        // Id fields must be stored as Double or the cast fails; String.valueOf turns an id of 42
        // into "42.0" and a missing id into the text "null".
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map<String, String> attendace = new HashMap<>();
            String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) student_array_filtered.get(i).get("value");
            String first_name = (String) student_array_filtered.get(i).get("first_name");
            String last_name = (String) student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double) student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double) student_array_filtered.get(i).get("attendance_id"));
            attendace.put("client_user_id", client_user_id);
            attendace.put("first_name", first_name);
            attendace.put("last_name", last_name);
            attendace.put("value", last_attendance);
            attendace.put("user_user_id", user_user_id);
            attendace.put("attendance_id", attendance_id);
            // Inserting at i keeps record i aligned with row i of the full list, which the radio
            // listener depends on.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + " " + (String) student_array_filtered.get(position).get("last_name"));
        // The radio listener reads this tag to find its row, so it has to be refreshed on every
        // bind.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        // Picasso shows the default profile drawable while loading and also when the URL fails to
        // load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        String last_attendance = (String) student_array_filtered.get(position).get("value");
        // Only the button icons reflect the stored mark: "P" highlights present, "A" highlights
        // absent, and any other value, including "L", highlights late.
        if (last_attendance.equals("P")) {
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        } else if (last_attendance.equals("A")) {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        } else {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }

    }

    @Override
    public int getItemCount() {
        return student_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A row is kept when "first last" contains the query ignoring case, or when the
                // pin, turned into text from a Double, contains it; a pin of 1234 becomes
                // "1234.0", so the query "23" matches it.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    filterResults.values = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        if (((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes; attendance_array keeps full-list order, so
                // filtering never shifts which record belongs to which student.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the live list, so a caller holding it sees the changes from later radio taps.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }
    /**
     * Holds one row's views; its constructor wires the radio group so that every change of the
     * checked button writes a mark for the row whose position is in the name tag.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_student_name;
        RadioButton rb_present, rb_absent, rb_late;
        CircleImageView profile_image;
        private Animator mCurrentAnimator;
        private int mShortAnimationDuration;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Rebuilds the JSON record and updates the row map for the tapped row with the
                    // newly chosen mark.
                    Map<String, String> attendace = new HashMap<>();
                    // the row position was stored as the name view's tag when bound
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    // map is the same object as the shown row and, through the shared maps, as the
                    // matching full-list row, so the puts below edit both lists.
                    Map map = student_array_filtered.get(position);
                    // Ids go through String.valueOf as in the constructor, so null becomes "null"
                    // and 42.0 becomes "42.0"; contact and time_of_attendance likewise turn a
                    // missing value into the text "null".
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);
                    // Turns the id text back into what the row held: "null" restores null,
                    // otherwise "42.0" parses back to 42.0.
                    if(client_user_id.equalsIgnoreCase("null"))
                    {
                        map.put("client_user_id", null);
                    }
                    else {
                        map.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if(user_user_id.equalsIgnoreCase("null"))
                    {
                        map.put("user_user_id", null);
                    }
                    else
                    {
                        map.put("user_user_id", Double.parseDouble(user_user_id));
                    }

                    // Name, contact and time are written back as text, so a contact or time that
                    // was missing is stored as "null" from now on.
                    map.put("first_name", first_name);
                    map.put("last_name", last_name);
                    map.put("contact", contact);
                    map.put("time_of_attendance", time_of_attendance);
                    // checkedId only ever matches one of these three buttons. The mark is written
                    // into the current row.
                    if (checkedId == R.id.rb_present) {
                        attendace.put("value", "P");
                        map.put("value", "P");
                        student_array_filtered.get(position).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_absent) {
                        attendace.put("value", "A");
                        map.put("value", "A");
                        student_array_filtered.get(position).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_late) {
                        attendace.put("value", "L");
                        map.put("value", "L");
                        student_array_filtered.get(position).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The position comes from the shown list, so the record is found by the row's
                    // index in the full list.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // The row map is updated in place, so keys such as "profile_image", "pin" and
                    // "attendance_id" are kept.
                    student_array_filtered.set(position,map);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }
}
