/*
 * Shows today's attendance for a batch's students as a filterable list of rows, each with present,
 * absent and late choices, and keeps the chosen codes for callers to read. The constructor builds
 * one JSON entry per student from the row's last recorded value. Ticking a radio button rewrites
 * that student's entry at the student's index in the full list, and also writes the code and
 * details into the row map. Both lists hold that same row map. Filtering swaps
 * student_array_filtered for a subset or for the full list, while attendance_array keeps the
 * full-list order throughout.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter for today's attendance sheet. It shows student_array_filtered, and getAttendanceArray
 * keeps one JSON entry per row, indexed by the row's position in the unfiltered list.
 */
public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable{

    private LayoutInflater inflater;
    Context context;
    /**
     * student_array is the caller's full list, and student_array_filtered starts as the very same
     * list object. The filter later replaces it, but the row maps stay shared, so a value written
     * to a row is seen through either list.
     */
    ArrayList<Map> student_array, student_array_filtered;
    /**
     * Entry order matches student_array. The constructor fills it, and afterwards entries are only
     * replaced with set, never added or removed.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String client_batch_id, ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        /**Initially fill the attendance list with each student's last recorded attendance**/
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map attendace = new HashMap();
            // Ids are read as Double and turned into text, so an id of 42 becomes "42.0" and a
            // missing id becomes "null".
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
            // Here i is also the index in student_array, because at construction both fields refer
            // to the same list.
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
        // Every position reports its own view type, so RecyclerView hands a pooled holder back
        // only to the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name")+(String) student_array_filtered.get(position).get("last_name"));
        // The tag stores the row's position in the current filtered list, and the radio listener
        // reads it back because the holder keeps no position of its own.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        // The value must be non-null here. "P" and "A" light their own icon, and any other code,
        // including "L", lights the late icon.
        String last_attendance = (String) student_array_filtered.get(position).get("value");

        // Only the icons are set here and no radio button is checked, so the listener below fires
        // only when the user changes the checked button.
        if(last_attendance.equals("P")){
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else if(last_attendance.equals("A")){
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else{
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
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // This filtering runs off the main thread, so it leaves
                    // student_array_filtered for publishResults to set.
                    filterResults.values = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {

                        // Names are matched case-insensitively as "first last" with a space
                        // between them. The pin is matched, with case as typed, against the text
                        // of a Double: pin 1234 reads "1234.0", so the query "1234" matches it.
                        if ((((String) row.get("first_name")+" "+(String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase())) || ((String.valueOf((Double) row.get("pin"))).contains(charSequence))) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the list reference changes and the row maps are the same objects, so codes
                // chosen earlier still show after the rebind that notifyDataSetChanged triggers.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row's views once and attaches a checked-change listener that reads this
     * holder's fields and the tag each time it fires.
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

            RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map attendace = new HashMap();
                    Map studentDetails = new HashMap();
                    // This is the filtered-list position stored by onBindViewHolder, so it indexes
                    // student_array_filtered and not student_array.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    // String.valueOf turns a missing contact or time into the text "null", and
                    // that text is what gets stored.
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));
                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);

                    // String.valueOf on a missing id yields "null"
                    if(client_user_id.equalsIgnoreCase("null"))
                        studentDetails.put("client_user_id", null);
                    else
                        studentDetails.put("client_user_id", Double.parseDouble(client_user_id));

                    if(user_user_id.equalsIgnoreCase("null"))
                        studentDetails.put("user_user_id", null);
                    else
                        studentDetails.put("user_user_id", Double.parseDouble(user_user_id));
                    studentDetails.put("first_name", first_name);
                    studentDetails.put("last_name", last_name);
                    studentDetails.put("contact", contact);
                    studentDetails.put("time_of_attendance", time_of_attendance);


                    // Each choice records its code in three places: the attendance JSON, the
                    // copied student details and the current row. It also refreshes the three
                    // icons.
                    switch(checkedId) {
                        case R.id.rb_present:
                            attendace.put("value", "P");
                            studentDetails.put("value", "P");
                            student_array_filtered.get(position).put("value", "P");
                            rb_present.setButtonDrawable(R.drawable.present_live);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late);
                            break;
                        case R.id.rb_absent:
                            attendace.put("value", "A");
                            studentDetails.put("value", "A");
                            student_array_filtered.get(position).put("value", "A");
                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent_live);
                            rb_late.setButtonDrawable(R.drawable.late);
                            break;
                        case R.id.rb_late:
                            attendace.put("value", "L");
                            studentDetails.put("value", "L");
                            student_array_filtered.get(position).put("value", "L");
                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late_live);
                            break;
                    }

                    /**Add to an arrayList containing attendance details*/
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // The copied keys are written back into the row's own map, so keys such as
                    // "pin" and "profile_image" stay and the full list sees the change. The ids
                    // are held again as Double or null.
                    student_array_filtered.get(position).putAll(studentDetails);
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

    /**
     * Returns the adapter's own list and not a copy, so later radio changes show up in a list a
     * caller already holds.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    /*
  * Getting the client_batch_id
  * */
    public String getClientBatchId(){
        return client_batch_id;
    }



}
