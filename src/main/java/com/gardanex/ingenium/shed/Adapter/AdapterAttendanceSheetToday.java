/*
 * Shows a filterable list of students for one batch, where each row has the student's name and
 * photo and three radio buttons for present, absent and late. The constructor turns every row of
 * the caller's list into a JSONObject in attendance_array, in the same order as that list, while
 * the row views bind from student_array_filtered, which the filter replaces. Picking a radio
 * button writes the new value into that row's JSONObject and into the row map itself, which both
 * lists share. The next bind and getAttendanceArray therefore both reflect the choice.
 * getAttendanceArray and getClientBatchId hand the records and the batch id back to the caller.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {

    private LayoutInflater inflater;
    Context context;
    String client_batch_id;
    /**
     * student_array is the caller's list. student_array_filtered starts as the same object, and
     * the filter later swaps it for a list that holds the same row maps, so an edit to a row shows
     * through both.
     */
    ArrayList<Map> student_array;
    ArrayList<Map> student_array_filtered;
    String ProductionOrDevelopment;

    /**
     * Holds one record per student and is indexed like student_array, not like the filtered list.
     * The radio listener keeps the two in step by looking up each row's index in student_array.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<JSONObject>();


    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {

        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map<String, String> attendace = new HashMap<String, String>();

            // Id fields must be Doubles or absent, or the cast throws ClassCastException.
            // String.valueOf turns 12.0 into "12.0" and turns a missing value into the text
            // "null".
            String client_user_id = String.valueOf((Double) (student_array_filtered.get(i).get("client_user_id")));
            String last_attendance = (String) (student_array_filtered.get(i).get("value"));
            String first_name = (String) (student_array_filtered.get(i).get("first_name"));
            String last_name = (String) (student_array_filtered.get(i).get("last_name"));
            String user_user_id = String.valueOf((Double) (student_array_filtered.get(i).get("user_user_id")));
            String attendance_id = String.valueOf((Double) (student_array_filtered.get(i).get("attendance_id")));

            attendace.put("client_user_id", client_user_id);
            attendace.put("first_name", first_name);
            attendace.put("last_name", last_name);
            attendace.put("value", last_attendance);
            attendace.put("user_user_id", user_user_id);
            attendace.put("attendance_id", attendance_id);

            // Adding at index i to a list of size i appends, so entry i always matches row i of
            // student_array.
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
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterAttendanceSheetToday.IndexViewHolder holder, int position) {

        // First and last name are joined with a space between them.
        holder.tv_student_name.setText((String) (student_array_filtered.get(position).get("first_name")) + " " + (String) (student_array_filtered.get(position).get("last_name")));
        // This tag is the holder's only link back to its row. The radio listener reads it, so it
        // has to be set on every bind.
        holder.tv_student_name.setTag(position);

        String profile_image_url = (String) (student_array_filtered.get(position).get("profile_image"));

        // Picasso shows profile_male while the photo loads, and keeps it if the load fails.
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        // Only "P" and "A" are checked; any other value, including "L" or null, marks late.
        String last_attendance = (String) (student_array_filtered.get(position).get("value"));


        // These calls only restyle the buttons. Which button the RadioGroup has checked is not set
        // during binding.
        if ("P".equals(last_attendance)) {
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        } else if ("A".equals(last_attendance)) {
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
                ArrayList<Map> result;
                // An empty query hands back the unfiltered list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        // A row matches if "first last" contains the query, ignoring case, or if
                        // the pin's text contains it. A pin of 1234 becomes "1234.0", so typing
                        // "123" matches that row.
                        if (((String) (row.get("first_name")) + " " + (String) (row.get("last_name"))).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) (row.get("pin"))).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a background thread, so student_array_filtered is only
                // assigned in publishResults.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list changes which row each position refers to. notifyDataSetChanged
                // rebinds every view, which resets the position tags the radio listener depends
                // on.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_student_name;
        RadioButton rb_present;
        RadioButton rb_absent;
        RadioButton rb_late;
        LinearLayout object_layout;
        CircleImageView profile_image;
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

            // Runs whenever the group's checked button changes, whether the user tapped it or code
            // changed it.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    Map<String, String> attendace = new HashMap<String, String>();
                    // attendace feeds attendance_array and keeps the ids as text. map is copied
                    // into the row and turns the ids back into Doubles, e.g. "12.0" into 12.0, so
                    // later Double casts in binding and filtering still work.
                    Map map = new HashMap();

                    // the bound position is kept in the name view's tag
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    String client_user_id = String.valueOf((Double) (student_array_filtered.get(position).get("client_user_id")));
                    String user_user_id = String.valueOf((Double) (student_array_filtered.get(position).get("user_user_id")));
                    String attendance_id = String.valueOf((Double) (student_array_filtered.get(position).get("attendance_id")));
                    String first_name = String.valueOf((String) (student_array_filtered.get(position).get("first_name")));
                    String last_name = String.valueOf((String) (student_array_filtered.get(position).get("last_name")));
                    // A missing contact or time_of_attendance becomes the text "null", and putAll
                    // then stores that text in the row.
                    String contact = String.valueOf((String) (student_array_filtered.get(position).get("contact")));
                    String time_of_attendance = String.valueOf((String) (student_array_filtered.get(position).get("time_of_attendance")));

                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);

                    // A missing id came out of String.valueOf as "null". Storing a real null here
                    // avoids Double.parseDouble throwing NumberFormatException.
                    if (client_user_id.equalsIgnoreCase("null")) {
                        map.put("client_user_id", null);
                    } else {
                        map.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if (user_user_id.equalsIgnoreCase("null")) {
                        map.put("user_user_id", null);
                    } else {
                        map.put("user_user_id", Double.parseDouble(user_user_id));
                    }

                    map.put("first_name", first_name);
                    map.put("last_name", last_name);
                    map.put("contact", contact);
                    map.put("time_of_attendance", time_of_attendance);

                    // At most one of the three checks matches a given checkedId. For any other id,
                    // no value is set anywhere, and the JSONObject has no value key.
                    if (checkedId == R.id.rb_present) {
                        attendace.put("value", "P");
                        map.put("value", "P");
                        // The row keeps its other keys, such as profile_image, attendance_id and
                        // pin, when map is copied into it below.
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


                    // Looks the row up in the unfiltered list, whose order attendance_array follows.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // Copies map into the row itself, which both lists share, so the caller's list
                    // changes too.
                    student_array_filtered.get(position).putAll(map);

                }


            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout: {

                    break;
                }

            }
        }

    }

    /**
     * Returns the adapter's own list rather than a copy, so radio changes made later also appear
     * in a list the caller already holds.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }


}
