/*
 * Shows today's attendance sheet for one batch as a searchable list of students, each with
 * present, absent and late options. The constructor turns every student row into a JSONObject in
 * attendance_array, in the same order as student_array. When a radio option is picked, the row's
 * map is updated and the matching JSONObject is replaced, so getAttendanceArray always reflects
 * the latest choice per student. The filter swaps only the list that is displayed, while
 * attendance entries stay indexed by the full list. onBindViewHolder tags each name with its
 * position so the radio listener can find its row.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.R;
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
     * List currently on screen; it starts as the same list object as student_array and is later
     * replaced by filter results, but its rows are the same map objects, so edits made through it
     * also change student_array.
     */
    ArrayList<Map> student_array_filtered;
    ArrayList<Map> student_array;
    String client_batch_id;
    /**
     * One JSONObject per student_array row, in the same order; entries are replaced, never added
     * or removed, after construction.
     */
    ArrayList<JSONObject> attendance_array  = new ArrayList<JSONObject>();
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array,String client_batch_id) {
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id  = client_batch_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
        /*For converting the Today's attendance array into a list of JSONObjects */

        for(int i=0; i<student_array_filtered.size(); i++){
            Map<String, String> attendace = new HashMap<>();
            // Numeric fields are stored as Double, so an id of 12 becomes "12.0", and a missing
            // key becomes the text "null".
            String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) student_array_filtered.get(i).get("value"); //P,A, or L
            String first_name = (String) student_array_filtered.get(i).get("first_name");
            String last_name = (String) student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double) student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double) student_array_filtered.get(i).get("attendance_id"));

            attendace.put("client_user_id",client_user_id);
            attendace.put("first_name",first_name);
            attendace.put("last_name",last_name);
            attendace.put("value",last_attendance);
            attendace.put("user_user_id",user_user_id);
            attendace.put("attendance_id",attendance_id);

            // Index i is also the row's index in student_array, because both fields still refer to
            // the same list here.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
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
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map<String,String> attendace = new HashMap<>();
                    Map map = new HashMap<>();
                    // The tag holds the position set in onBindViewHolder, which indexes the
                    // filtered list rather than the full one.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    // A missing contact or time also turns into the text "null" here rather than a
                    // null value.
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));
                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));
                    attendace.put("client_user_id",client_user_id);
                    attendace.put("user_user_id",user_user_id);
                    attendace.put("attendance_id",attendance_id);
                    attendace.put("first_name",first_name);
                    attendace.put("last_name",last_name);
                    // The text "null" marks a missing id and is stored as null, since
                    // Double.parseDouble would throw on it; other ids go back to Double (e.g.
                    // "12.0" becomes 12.0) so that later casts to Double keep working.
                    if(client_user_id.equalsIgnoreCase("null")){map.put("client_user_id", null);}else {map.put("client_user_id", Double.parseDouble(client_user_id));}
                    if(user_user_id.equalsIgnoreCase("null")){map.put("user_user_id", null);}else {map.put("user_user_id", Double.parseDouble(user_user_id));}
                    map.put("first_name",first_name);
                    map.put("last_name",last_name);
                    map.put("contact",contact);
                    map.put("time_of_attendance",time_of_attendance);
                    // Only one of the three ids can match; the chosen option gets its "_live"
                    // image, and the drawable sets match those chosen in onBindViewHolder.
                    if(checkedId == R.id.rb_present){
                        attendace.put("value","P");
                        map.put("value","P");
                        student_array_filtered.get(position).put("value","P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if(checkedId == R.id.rb_absent){
                        attendace.put("value","A");
                        map.put("value","A");
                        student_array_filtered.get(position).put("value","A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if(checkedId == R.id.rb_late){
                        attendace.put("value","L");
                        map.put("value","L");
                        student_array_filtered.get(position).put("value","L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The index is the row's position in the full list.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // The row keeps its other keys and takes the ones put into map above.
                    student_array_filtered.get(position).putAll(map);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
            }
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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The first and last names are joined with a space, as in the filter below.
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + " " +(String) student_array_filtered.get(position).get("last_name"));
        // The radio listener reads this tag to find which filtered row it belongs to.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
        // Picasso shows profile_male while the image loads and again if loading fails.
        Picasso.with(context).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        // "P" and "A" select their own images; every other value, including "L", highlights late.
        String last_attendance = (String) student_array_filtered.get(position).get("value");
        if(last_attendance.equals("P")){
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }else if(last_attendance.equals("A")) {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }else{
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }
    }

    @Override
    public int getItemCount() {
        // Counting the filtered list makes RecyclerView show only the matching rows.
        return student_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread; it only reads student_array and
                // builds a new list.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    // The field itself is set only in publishResults, on the UI thread.
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    // Names are matched case-insensitively anywhere in "first last"; pins are
                    // Doubles, so pin 1234 becomes "1234.0" and the query "123" matches it,
                    // compared case-sensitively.
                    for (Map row : student_array) {
                        // match on full name or pin
                        if (((String) row.get("first_name")+" "+(String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
                            // The same map objects are added, so choices made while filtered
                            // remain in place once the filter is cleared.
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
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                // Rebinding every row resets the position tags to indexes in the new list.
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Returns the live list, not a copy, in student_array order.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }
    public String getClientBatchId(){
        return client_batch_id;
    }
}
