/*
 * Shows a batch's students in a list where each row has a present, absent or late radio group,
 * lets the list be searched by name or pin, and keeps one JSON attendance record per student for
 * the caller to read through getAttendanceArray. The constructor builds those records in the order
 * of the full student list. Binding reads the filtered list and stores each row's position as the
 * name view's tag, so the radio listener can find the row it belongs to. When a mark changes, the
 * listener writes a new row map into both lists and replaces the JSON record at the student's
 * index in the full list. The records therefore stay aligned with student_array even while a
 * search narrows the display.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//adapter for marking today's attendance of the students of a batch
public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    /**
     * Full list from the caller, held by reference; rows in it are replaced by new maps whenever a
     * mark changes.
     */
    ArrayList<Map> student_array;
    /**
     * Rows currently shown. It starts as the very same list object as student_array and is swapped
     * by the filter; the radio listener tests whether the two are the same object.
     */
    ArrayList<Map> student_array_filtered;
    Context context;
    String client_batch_id;
    private LayoutInflater inflater;
    /**
     * One JSON record per student, at the same index as in student_array; after construction
     * entries are only replaced, never added or removed.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);

        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        // At this point student_array_filtered is student_array, so index i here is also the
        // student's index in the full list.
        for(int i=0; i<this.student_array_filtered.size(); i++){
            Map<String, String> attendace = new HashMap<>();

            // Ids are expected as Double values. String.valueOf turns 42.0 into "42.0", and a
            // missing id into the text "null".
            String client_user_id = String.valueOf((Double) this.student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) this.student_array_filtered.get(i).get("value");
            String first_name = (String) this.student_array_filtered.get(i).get("first_name");
            String last_name = (String) this.student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double) this.student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double) this.student_array_filtered.get(i).get("attendance_id"));

            attendace.put("client_user_id", client_user_id);
            attendace.put("first_name", first_name);
            attendace.put("last_name", last_name);
            attendace.put("value", last_attendance);
            attendace.put("user_user_id", user_user_id);
            attendace.put("attendance_id", attendance_id);
            // Inserting at i on a list that grows by one each pass is the same as appending.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    @Override
    public AdapterAttendanceSheetToday.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        AdapterAttendanceSheetToday.IndexViewHolder indexViewHolder = new AdapterAttendanceSheetToday.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never hands a
        // holder bound to one position to a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAttendanceSheetToday.IndexViewHolder holder, int position) {

        // First and last names are joined with a space between them.
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + " " + (String) student_array_filtered.get(position).get("last_name"));
        // The radio listener reads this tag back to learn which filtered row was changed.
        holder.tv_student_name.setTag(position);

        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);


        //this body of code sets the drawables depending on the last attendance
        String last_attendance = (String) student_array_filtered.get(position).get("value");

        // "value" must be present, or this call throws. Anything other than "P" or "A", including
        // "L", lights the late button.
        if (last_attendance.equals("P")) {
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else if (last_attendance.equals("A")) {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so a search shrinks the displayed list.
        return student_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A search for "ram" matches "Ram Singh" because both sides are lowercased before
                // comparing.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object itself, making the two fields
                    // the same list again.
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {

                        // here we are looking for a full name or pin match
                        String full_name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                        // The pin is formatted from a Double, so pin 1234 becomes "1234.0". The
                        // queries "34" and "1234.0" both match it, and this test uses the raw
                        // query without lowercasing.
                        if (full_name.toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // performFiltering only builds the result; publishResults assigns it on the UI
                // thread before refreshing.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result is either student_array itself or a new list holding the same row
                // maps.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the field itself, so the caller sees later changes made by the radio listener.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }

    /**
     * Holds one row's views. The radio listener is attached once here and finds its current row
     * through the name view's tag.
     */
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

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map<String, String> attendace = new HashMap<>();
                    Map map = new HashMap();

                    // The position is an index into the filtered list. indexOf compares maps by
                    // their entries, so full_position is the first row in the full list equal to
                    // the shown row.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    int full_position = student_array.indexOf(student_array_filtered.get(position));

                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    // String.valueOf turns a missing name, contact or time into the text "null",
                    // and that text is stored as the value.
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));

                    // The JSON record keeps only ids, names and the mark. Contact and time go into
                    // the replacement row map only.
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);

                    //missing ids come out of String.valueOf as "null"
                    if(client_user_id.equalsIgnoreCase("null"))
                        map.put("client_user_id", null);
                    else
                        map.put("client_user_id", Double.parseDouble(client_user_id));

                    // Ids are parsed back to Double, so "42.0" becomes 42.0. This keeps the row in
                    // the Double form that this listener casts on the next change.
                    if(user_user_id.equalsIgnoreCase("null"))
                        map.put("user_user_id", null);
                    else
                        map.put("user_user_id", Double.parseDouble(user_user_id));

                    map.put("first_name", first_name);
                    map.put("last_name", last_name);
                    map.put("contact", contact);
                    map.put("time_of_attendance", time_of_attendance);
                    // These three keep their original objects rather than strings. The filter
                    // later casts "pin" to Double, and binding casts "profile_image" to String.
                    map.put("attendance_id", student_array_filtered.get(position).get("attendance_id"));
                    map.put("profile_image", student_array_filtered.get(position).get("profile_image"));
                    map.put("pin", student_array_filtered.get(position).get("pin"));

                    // Any other id, such as -1 when the group's check is cleared, matches no case
                    // and leaves "value" unset in both maps.
                    switch (checkedId) {
                        case R.id.rb_present:
                            attendace.put("value", "P");
                            map.put("value", "P");

                            student_array_filtered.get(position).put("value", "P");

                            // The drawables are swapped directly on this holder, so the row
                            // updates without being rebound.
                            rb_present.setButtonDrawable(R.drawable.present_live);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late);
                            break;

                        case R.id.rb_absent:
                            attendace.put("value", "A");
                            map.put("value", "A");

                            student_array_filtered.get(position).put("value", "A");

                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent_live);
                            rb_late.setButtonDrawable(R.drawable.late);
                            break;

                        case R.id.rb_late:
                            attendace.put("value", "L");
                            map.put("value", "L");

                            student_array_filtered.get(position).put("value", "L");

                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late_live);
                            break;
                    }

                    // The JSON record is written at the row's index in the unfiltered list.
                    attendance_array.set(full_position, new JSONObject(attendace));

                    // The replacement map carries over "profile_image", "pin" and "attendance_id"
                    // from the old row.
                    if (student_array_filtered != student_array)
                        student_array.set(full_position, map);
                    // When both fields are the same list, this single set updates both. Otherwise
                    // the full list was updated just above.
                    student_array_filtered.set(position, map);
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
