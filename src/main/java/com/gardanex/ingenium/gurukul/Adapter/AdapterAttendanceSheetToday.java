/*
 * Backs a searchable attendance list for one batch, where each row shows a student's name, photo
 * and three radio buttons for present, absent or late. The constructor copies every student map
 * into attendance_array as a JSONObject, in the order of student_array. The search filter replaces
 * student_array_filtered with a subset of the same map objects, and binding reads from that
 * subset. When a radio button changes, the holder finds its row through the position tag set
 * during binding, writes the new code into the shared map and replaces the matching JSONObject.
 * getAttendanceArray then hands that list out, and getClientBatchId returns the batch id.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    Context context;
    String client_batch_id;
    /**
     * The full list passed in; this class changes values inside its maps but never adds or removes
     * rows. Ids and pin are read as Double, while names, value, profile_image, contact and
     * time_of_attendance are read as String.
     */
    ArrayList<Map> student_array;
    /**
     * Starts as the very same list object as student_array and afterwards points at whatever list
     * the filter published. Every position used by binding and by the radio listener refers to
     * this list.
     */
    ArrayList<Map> student_array_filtered;
    /**
     * One JSONObject per student, indexed like student_array rather than the filtered list. Each
     * holds string copies of the ids, the names and the current value code.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    private LayoutInflater inflater;
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map<String, String> attendace = new HashMap<>();
            // String.valueOf on a Double gives text such as "42.0" for 42.0. A missing id gives
            // the string "null", because the Object overload is chosen.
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
            // add(i, ...) appends here, since i always equals the list's current size.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only hands a
        // recycled holder back to the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // First and last name are joined with a space, the same way the filter matches on
        // "first last".
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + " " + (String) student_array_filtered.get(position).get("last_name"));
        // The tag carries the adapter position for the radio listener, which has no other link
        // back to its row. It is set again on every bind.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        // The profile_male drawable shows while the image loads and again if loading fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        String last_attendance = (String) student_array_filtered.get(position).get("value");
        // Only the drawables change here. "P" lights present, "A" lights absent, and any other
        // code, such as "L", lights late.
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
                String charString = charSequence.toString();
                ArrayList<Map> resultList;
                // An empty query publishes student_array itself, so clearing the search makes both
                // fields point at the same list again.
                if (charString.isEmpty()) {
                    resultList = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    // The name match ignores case. The pin is a Double turned into text, so pin
                    // 1234.0 becomes "1234.0" and a query of "123" matches it. Rows are added by
                    // reference, so edits made through the filtered list also reach student_array.
                    for (Map row : student_array) {

                        // match on full name or pin
                        if (((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    // The filtered list is handed to publishResults, which assigns it on the UI
                    // thread.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list reference and then notifying redraws every row against its new
                // position.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_student_name;
        CircleImageView profile_image;
        RadioButton rb_present, rb_absent, rb_late;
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
            // Fires whenever the checked button in the group changes. It builds two maps for the
            // row: attendace, holding string fields for the JSON copy, and student, with ids
            // turned back into Double so the row keeps the types the rest of this class casts to.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map<String, String> attendace = new HashMap<>();
                    Map<String, Object> student = new HashMap<>();
                    // Reads the position stored by onBindViewHolder, which indexes
                    // student_array_filtered, the list being shown.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    // A missing contact or time_of_attendance becomes the string "null" here and
                    // is written back into the row by putAll.
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);
                    // A missing id arrives as "null" from String.valueOf, so it is stored back as
                    // a real null instead of being parsed. Otherwise "42.0" parses back to 42.0.
                    if (client_user_id.equalsIgnoreCase("null")) {
                        student.put("client_user_id", null);
                    } else {
                        student.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if (user_user_id.equalsIgnoreCase("null")) {
                        student.put("user_user_id", null);
                    } else {
                        student.put("user_user_id", Double.parseDouble(user_user_id));
                    }
                    student.put("first_name", first_name);
                    student.put("last_name", last_name);
                    student.put("contact", contact);
                    student.put("time_of_attendance", time_of_attendance);
                    // checkedId is compared with each button id. An id that matches none leaves
                    // value out of both maps, so the JSON copy gets no value key and the row keeps
                    // its earlier code.
                    if (checkedId == R.id.rb_present) {
                        attendace.put("value", "P");
                        student.put("value", "P");
                        student_array_filtered.get(position).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_absent) {
                        attendace.put("value", "A");
                        student.put("value", "A");
                        student_array_filtered.get(position).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_late) {
                        attendace.put("value", "L");
                        student.put("value", "L");
                        student_array_filtered.get(position).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The position here is taken from the filtered list, and attendance_array is
                    // in constructor order, so the row's index in student_array is used.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // Copies the keys above into the existing row, so fields such as
                    // profile_image and pin are kept.
                    student_array_filtered.get(position).putAll(student);
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }

    /**
     * Returns the live list, not a copy, so it reflects every radio change made so far. Its
     * entries follow the order of student_array.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }
}
