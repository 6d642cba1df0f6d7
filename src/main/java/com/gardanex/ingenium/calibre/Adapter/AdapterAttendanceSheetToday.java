/*
 * Shows today's attendance sheet as a list where each row has a student's name, profile picture
 * and three radio buttons for present, absent and late. The constructor builds attendance_array,
 * one JSON object per row of student_array with the same index. Choosing a button rebuilds that
 * row's map, stores a new attendance object at the row's unfiltered index, and puts the new map
 * into both lists. The filter narrows the shown rows by name or pin. Callers read the collected
 * results through getAttendanceArray and getClientBatchId.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    private LayoutInflater inflater;
    Context context;
    /**
     * The full row list. Rows are read by keys first_name, last_name, client_user_id,
     * user_user_id, attendance_id, value, profile_image, pin, contact and time_of_attendance.
     */
    ArrayList<Map> student_array;
    /**
     * Rows currently shown, and the list that adapter positions refer to. After construction and
     * after an empty query it is the same list object as student_array, so a write through one is
     * seen through the other.
     */
    ArrayList<Map> student_array_filtered;
    /**
     * Holds one JSONObject per student_array index, kept in step with it by index.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String ProductionOrDevelopment;
    String client_batch_id;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        // Both fields point at one list until a non-empty filter query is published.
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        for (int i=0;i<student_array_filtered.size();i++) {
            Map<String, String> attendace = new HashMap<>();
            // Numeric ids are stored as Double, so an id of 5 becomes the text "5.0", and a
            // missing id becomes the text "null".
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

            // Because i counts up from 0, add(i, ...) appends, so entry i here describes row i of
            // student_array.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    /**
     * Binds a row's views. Its radio-group listener turns the user's choice into new row data for
     * the row named by the name view's tag.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout object_layout;
        CircleImageView profile_image;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;
        TextView tv_student_name;
        private Animator mCurrentAnimator;
        private int mShortAnimationDuration;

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
                // checkedId is the RadioButton selected
                @Override
                public void onCheckedChanged(RadioGroup rg, int checkedId) {
                    Map<String, String> attendace = new HashMap<>();
                    Map<String, Object> user = new HashMap<>();
                    // The tag is set in onBindViewHolder and is the index in the filtered list,
                    // not the full list.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    // Starts as a copy of every key of the row, so keys not overwritten below,
                    // such as profile_image, pin and attendance_id, carry over unchanged.
                    user.putAll(student_array_filtered.get(position));
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    // String.valueOf turns a missing name, contact or time into the text "null",
                    // and that text is what gets stored.
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));

                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);

                    // Turns the id text back into a Double so the new row has the same shape the
                    // constructor and filter cast from. For example "5.0" becomes 5.0 and "null"
                    // becomes a real null.
                    if (client_user_id.equalsIgnoreCase("null"))
                        user.put("client_user_id", null);
                    else
                        user.put("client_user_id", Double.parseDouble(client_user_id));
                    if (user_user_id.equalsIgnoreCase("null"))
                        user.put("user_user_id", null);
                    else
                        user.put("user_user_id", Double.parseDouble(user_user_id));
                    user.put("first_name", first_name);
                    user.put("last_name", last_name);
                    user.put("contact", contact);
                    user.put("time_of_attendance", time_of_attendance);
                    // Each branch writes its code (P, A or L) into both maps and highlights only
                    // the chosen button, matching what onBindViewHolder draws for that code.
                    if (checkedId == R.id.rb_present) {
                        attendace.put("value", "P");
                        user.put("value","P");
                        // This put goes into the old row map, which is then replaced below with
                        // the new user map.
                        student_array_filtered.get(position).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_absent) {
                        attendace.put("value", "A");
                        user.put("value","A");
                        student_array_filtered.get(position).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_late) {
                        attendace.put("value", "L");
                        user.put("value","L");
                        student_array_filtered.get(position).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // Position is in the filtered list, so the row's index in the unfiltered list
                    // is used for attendance_array.
                    int index = student_array.indexOf(student_array_filtered.get(position));
                    // Replaces the whole entry for this student, so attendance_array keeps only
                    // the latest choice. Its ids are text such as "5.0" or "null".
                    attendance_array.set(index, new JSONObject(attendace));
                    // Replaces the row with a new map that copies all its keys and updates the
                    // listed ones, in both the filtered and the unfiltered list.
                    student_array_filtered.set(position, user);
                    student_array.set(index, user);
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.object_layout:
                break;
        }
    }

}

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout (Giving a look to our rows)
        View v = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        IndexViewHolder listHolder = new IndexViewHolder(v);
        return listHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for that same
        // position, and a row's radio check state stays with that row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder Vholder,  int position) {
        // First and last name are joined with a space.
        Vholder.tv_student_name.setText((String)student_array_filtered.get(position).get("first_name")+" "+(String)student_array_filtered.get(position).get("last_name"));
        // The radio listener reads this tag to find which row was changed.
        Vholder.tv_student_name.setTag(position);
        String profile_image_url = (String)student_array_filtered.get(position).get("profile_image");
        // Shows the default profile drawable while the image loads and if loading fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(Vholder.profile_image);
        String last_attendance = (String)student_array_filtered.get(position).get("value");

        if(last_attendance.equals("P")){
            Vholder.rb_present.setButtonDrawable(R.drawable.present_live);
            Vholder.rb_absent.setButtonDrawable(R.drawable.absent);
            Vholder.rb_late.setButtonDrawable(R.drawable.late);
        } else if(last_attendance.equals("A")){
            Vholder.rb_present.setButtonDrawable(R.drawable.present);
            Vholder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            Vholder.rb_late.setButtonDrawable(R.drawable.late);
        } else {
            Vholder.rb_present.setButtonDrawable(R.drawable.present);
            Vholder.rb_absent.setButtonDrawable(R.drawable.absent);
            Vholder.rb_late.setButtonDrawable(R.drawable.late_live);
        }
    }

    @Override
    public int getItemCount() {
        return student_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, and it holds no state between queries.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    // The filtered list itself is only assigned in publishResults, on the UI thread.
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        // here we are looking for name or pin match
                        if ((((String)row.get("first_name")+" "+(String)row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence))) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Tags already set hold positions from the previous list until
                // notifyDataSetChanged makes the rows bind again.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the field itself, with one JSONObject per full-list row. The value is the
     * constructor's starting value, or the latest P, A or L the user picked.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }
}
