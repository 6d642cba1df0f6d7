/*
 * Shows today's attendance for one batch as a searchable list of students, each row offering
 * present, absent and late radio buttons, and keeps a parallel list of JSON attendance records
 * that getAttendanceArray hands back. The constructor builds one record per student from the
 * incoming row maps. onBindViewHolder draws the name, photo and highlighted button from the row's
 * "value", and the filter changes which rows are shown. A tap on a button replaces the row in both
 * the shown and the full list, and the record at that row's full-list index, so student_array and
 * attendance_array must keep the same length and order.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * The caller's own list is kept by reference, so the set() calls in the radio listener change
     * the caller's list as well.
     */
    ArrayList<Map> student_array;
    /**
     * Rows currently shown: the same object as student_array until a non-empty filter runs, then a
     * new list holding the same row maps.
     */
    ArrayList<Map> student_array_filtered;
    /**
     * Filled by the constructor in the full list order and rewritten by the radio listener at the
     * tapped student's index in student_array.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    private LayoutInflater inflater;
    String ProductionOrDevelopment;
    /**
     * Stored only so getClientBatchId can return it.
     */
    String client_batch_id;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        // one attendance record per student, at the same position as in the list
        for (int i = 0; i < student_array_filtered.size(); i++){
            Map<String, String> attendace = new HashMap<>();
            // String.valueOf on a Double gives text such as "42.0" for 42, and "null" when the key
            // is missing or holds null, because a null Double goes to String.valueOf(Object);
            // records therefore carry ids as strings like "42.0".
            String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) student_array_filtered.get(i).get("value");
            String first_name = (String) student_array_filtered.get(i).get("first_name");
            String last_name = (String) student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double) student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double) student_array_filtered.get(i).get("attendance_id"));
            attendace.put("client_user_id",client_user_id);
            attendace.put("first_name",first_name);
            attendace.put("last_name",last_name);
            attendace.put("value", last_attendance);
            attendace.put("user_user_id",user_user_id);
            attendace.put("attendance_id",attendance_id);
            // With exactly i entries already in the list, add(i, ...) appends, so record i lines
            // up with row i.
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

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the same
        // position; the listener still reads the position from the tag set below rather than
        // keeping it in the holder.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + " " + (String) student_array_filtered.get(position).get("last_name"));
        // The radio listener in IndexViewHolder uses this tag to find which row it belongs to.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        // Picasso loads the image asynchronously and shows profile_male while loading and if the
        // load fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        String last_attendance = (String) student_array_filtered.get(position).get("value");
        // Any value other than P or A, a missing one too, is shown as late.
        if ("P".equals(last_attendance)){
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }else if ("A".equals(last_attendance)){
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }else {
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
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, so
                    // student_array_filtered and student_array become one list again.
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        // match on full name or pin
                        if ((((String) row.get("first_name")) + " " + ((String) row.get("last_name"))).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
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
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Swaps in the list that performFiltering built, then redraws every row.
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Animator mCurrentAnimator;
        private int mShortAnimationDuration;
        TextView tv_student_name;
        LinearLayout object_layout;
        CircleImageView profile_image;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;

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
            // Runs on every checked change in this row's group and builds a fresh row map and a
            // fresh record instead of editing the old ones.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map<String, String> attendace = new HashMap<>();
                    Map map = new HashMap<>();
                    // This is the position in the shown list, read from the tag onBindViewHolder
                    // set.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    // indexOf compares maps by content and returns the first equal row, turning
                    // the shown position into the full-list index that attendance_array also uses;
                    // with a filter showing full-list rows 5 and 9, a tap at position 1 gives
                    // index 9.
                    int index = student_array.indexOf(student_array_filtered.get(position));
                    map.putAll(student_array_filtered.get(position));
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = (String) student_array_filtered.get(position).get("first_name");
                    String last_name = (String) student_array_filtered.get(position).get("last_name");
                    String contact = (String) student_array_filtered.get(position).get("contact");
                    String time_of_attendance = (String) student_array_filtered.get(position).get("time_of_attendance");
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);
                    // "null" is the text String.valueOf produced for a missing id and becomes a
                    // real null here; otherwise "42.0" parses back to 42.0, so the (Double) casts
                    // above still work on the next tap.
                    if(client_user_id.equalsIgnoreCase("null")) {
                        map.put("client_user_id", null);
                    }else{
                        map.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if(user_user_id.equalsIgnoreCase("null")) {
                        map.put("user_user_id", null);
                    }else{
                        map.put("user_user_id", Double.parseDouble(user_user_id));
                    }
                    map.put("first_name", first_name);
                    map.put("last_name", last_name);
                    map.put("contact", contact);
                    map.put("time_of_attendance", time_of_attendance);
                    // At most one branch matches; if checkedId is none of the three, the new row
                    // keeps the "value" copied by putAll and the new record has no "value" key.
                    if (checkedId == R.id.rb_present){
                        attendace.put("value", "P");
                        map.put("value", "P");
                        // Also writes the choice into the old row map, the object both lists hold
                        // until the set calls below replace it.
                        student_array_filtered.get(position).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }if (checkedId == R.id.rb_absent){
                        attendace.put("value", "A");
                        map.put("value", "A");
                        student_array_filtered.get(position).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }if (checkedId == R.id.rb_late){
                        attendace.put("value", "L");
                        map.put("value", "L");
                        student_array_filtered.get(position).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The replacement row starts as a copy of the old one, so fields such as
                    // profile_image, pin and "attendance_id" carry over into it.
                    attendance_array.set(index, new JSONObject(attendace));
                    // Without a filter both lists are one object and the second set repeats the
                    // first; with a filter they are separate lists that both still hold the old
                    // row, so each needs the new map. No notify call follows, so the drawables set
                    // above are the only visible change.
                    student_array_filtered.set(position, map);
                    student_array.set(index, map);
                }
            });
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    public ArrayList<JSONObject> getAttendanceArray(){
        // Returns the field itself, so later taps also change the list the caller already holds.
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }

}
