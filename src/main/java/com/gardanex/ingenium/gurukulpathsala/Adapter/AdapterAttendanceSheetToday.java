/*
 * Shows one batch's attendance sheet for today as a list of student rows. Each row has a name, a
 * photo and three radio buttons for present, absent and late. The adapter also keeps a parallel
 * list of JSON attendance records, which callers read through getAttendanceArray. The constructor
 * builds one record per student from the student maps, and each radio change rewrites both that
 * student's record and the student map. A search filter narrows the rows shown by swapping
 * student_array_filtered, while student_array and attendance_array stay indexed by the full list,
 * so every change maps its filtered position back to a full position before writing.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> student_array;
    /**
     * Starts as the very same list object as student_array; only publishResults points it at a
     * different list, so until a filter runs, writes through either field reach one list.
     */
    ArrayList<Map> student_array_filtered;
    String client_batch_id;
    private LayoutInflater inflater;
    /**
     * Holds one record per student in full-list order; the constructor fills it and each radio
     * change replaces one entry, so its size stays equal to the student count given at
     * construction.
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
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map<String, String> attendace = new HashMap<>();
            // Each id must be a Double or null, or the cast throws; a Double of 12 is stored as
            // the text "12.0".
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
            // Adding at index i appends here, because i equals the list's current size on every
            // pass.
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
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder built for one row to another row; onCreateViewHolder still inflates the same
        // layout for each.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // First and last name are joined with no space between them, while the search filter
        // matches on them joined by a space.
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + (String) student_array_filtered.get(position).get("last_name"));
        // The tag keeps the row's position in the filtered list, which the radio listener reads
        // back when the checked button changes.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        String last_attendance = (String) student_array_filtered.get(position).get("value");
        // Only the drawables mark the choice here; the radio check state is not set. "P" lights
        // present, "A" lights absent, and any other value, "L" included, lights late. The value
        // must be present, since equals is called on it.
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
                // Per Filter's contract this runs off the UI thread; an empty query returns the
                // full list object itself rather than a copy.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        // A row matches when the lowercased "first last" contains the lowercased
                        // query, or when the pin's text contains the raw query; a pin of 4521
                        // reads as "4521.0", so the query "452" matches it.
                        if ((((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) )|| (String.valueOf((Double) row.get("pin")).contains(charSequence))) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults sets the list to the result that performFiltering built, then
                // redraws.
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The returned list is indexed by position in the full student list, also for writes made
     * under an active filter.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return client_batch_id;
    }

    /**
     * Wires its radio group once, at creation, so that each check change updates attendance for
     * whatever row the name tag points at when the change happens.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_student_name;
        LinearLayout object_layout;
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
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    Map<String, String> attendace = new HashMap<>();
                    Map map = new HashMap<>();
                    // The tag set in onBindViewHolder gives the row's filtered position at the
                    // moment of the change.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    // indexOf compares maps by content, so it finds the first full-list row equal
                    // to this one; that index is used for both attendance_array and student_array.
                    int full_position = student_array.indexOf(student_array_filtered.get(position));
                    // The copy starts with every key of the old row, and the lines below then
                    // overwrite the ids, names, contact and time.
                    map.putAll(student_array_filtered.get(position));
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    // contact and time_of_attendance also pass through String.valueOf, so a
                    // missing one is stored as the text "null".
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);
                    // String.valueOf turns a missing id into the text "null"
                    if (client_user_id.equalsIgnoreCase("null"))
                        map.put("client_user_id", null);
                    else
                        map.put("client_user_id", Double.parseDouble(client_user_id));
                    if (user_user_id.equalsIgnoreCase("null"))
                        map.put("user_user_id", null);
                    else
                        map.put("user_user_id", Double.parseDouble(user_user_id));
                    map.put("first_name", first_name);
                    map.put("last_name", last_name);
                    map.put("contact", contact);
                    map.put("time_of_attendance", time_of_attendance);
                    // Each branch writes the same letter to the record, to the new map and to the
                    // old row, then lights the matching drawable the same way onBindViewHolder
                    // does; the old row is still the object in the list until the set calls below
                    // replace it.
                    if (id == R.id.rb_present) {
                        attendace.put("value", "P");
                        map.put("value", "P");
                        student_array_filtered.get(position).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (id == R.id.rb_absent) {
                        attendace.put("value", "A");
                        map.put("value", "A");
                        student_array_filtered.get(position).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (id == R.id.rb_late) {
                        attendace.put("value", "L");
                        map.put("value", "L");
                        student_array_filtered.get(position).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The record replaces the entry at the row's position in the full list.
                    attendance_array.set(full_position, new JSONObject(attendace));
                    // The filtered and full lists get a new map, a copy of the old row, so
                    // "attendance_id", "profile_image" and "pin" carry over; the ids become Doubles
                    // again, or null when missing.
                    student_array_filtered.set(position, map);
                    student_array.set(full_position, map);
                }
            });
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }
}
