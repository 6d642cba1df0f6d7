/*
 * Shows a searchable roster for marking today's attendance, with one row per student map showing a
 * name, a photo and present/absent/late radio buttons. The constructor snapshots every student
 * into attendance_array as a JSONObject, in the order of the unfiltered list. When a radio button
 * changes, the listener rewrites that student's entry in attendance_array and merges the new mark
 * and copied fields into the row map, so the visible rows and the exported array stay in step.
 * Filtering swaps student_array_filtered for a subset that holds the same map objects, so edits
 * made while filtered also land in student_array. Callers read the result through
 * getAttendanceArray and getClientBatchId.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable{

    Context context;
    /**
     * Unfiltered rows as given by the caller; their order fixes the index of each entry in
     * attendance_array.
     */
    ArrayList<Map> student_array;
    /**
     * Rows currently shown. It starts as the very same list as student_array and is replaced by
     * the filter, but it always holds the same Map objects rather than copies.
     */
    ArrayList<Map> student_array_filtered;
    /**
     * One JSONObject per student, in student_array order, holding string fields only; after
     * construction entries are replaced but never added or removed.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    private LayoutInflater inflater;
    String client_batch_id;
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> student_array, String client_batch_id){
        this.context = context;
        this.student_array = student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;

        inflater = LayoutInflater.from(context);

        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);


        // Numeric ids arrive as Doubles, so String.valueOf turns 12.0 into "12.0". A missing id
        // becomes the text "null", because a null Double goes to String.valueOf(Object).
        for(int i = 0; i < student_array_filtered.size(); i++){

            Map<String,String> attendace = new HashMap<String,String>();

            String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) student_array_filtered.get(i).get("value");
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

            // add(i, ...) appends here, since i equals the list's current size on each pass.
            attendance_array.add(i,new JSONObject(attendace));


        }


    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = inflater.inflate(R.layout.adapter_object_attendance_today, parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId (int position) {
        return position;
    }


    /**
     * Returning the position as the view type gives each position its own holder pool, so a holder
     * is only reused for the same position index.
     */
    public int getItemViewType (int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // First and last names are joined with no space between them.
        holder.tv_student_name.setText((String) student_array_filtered.get(position).get("first_name") + (String) student_array_filtered.get(position).get("last_name"));
        // The tag carries the position to the radio listener, which has no other way to know which
        // row it is bound to.
        holder.tv_student_name.setTag(position);

        String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");

        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        // Chooses which of the three buttons gets its highlighted drawable: "P" lights present,
        // "A" lights absent, and any other value, including "L", lights late.
        String last_attendance = (String) student_array_filtered.get(position).get("value");

        if(last_attendance.equals("P"))
        {
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else if(last_attendance.equals("A"))
        {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        }
        else
        {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }


    }

    @Override
    public int getItemCount() {

            return student_array_filtered.size();
    }

    /**
     * Holds one row's views and installs the radio listener that records a mark for whichever
     * position the row is bound to at that moment.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_student_name;
        RadioButton rb_present, rb_absent, rb_late;

        LinearLayout object_layout;

        CircleImageView profile_image;

        private Animator mCurrentAnimator;
        private int mShortAnimationDuration;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_student_name = (TextView)itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);

            // Fires on every checked change, including changes made in code, and acts on the
            // position read from the name's tag when it fires, not on the position at creation.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Map<String,String> attendace = new HashMap<String,String>();
                    Map attendance_sheet_map = new HashMap();

                    int position = Integer.parseInt(tv_student_name.getTag().toString());

                    // Each value is re-read from the row map, and a missing key yields the text
                    // "null" rather than null.
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String) student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String) student_array_filtered.get(position).get("last_name"));
                    String contact = String.valueOf((String) student_array_filtered.get(position).get("contact"));


                    String time_of_attendance = String.valueOf((String) student_array_filtered.get(position).get("time_of_attendance"));



                    attendace.put("client_user_id",client_user_id);
                    attendace.put("user_user_id",user_user_id);
                    attendace.put("attendance_id",attendance_id);
                    attendace.put("first_name",first_name);
                    attendace.put("last_name",last_name);



                    // Converts ids back to Doubles so the row keeps the type it came with: "12.0"
                    // becomes 12.0, while "null" becomes a real null.
                    if(client_user_id.equalsIgnoreCase("null")) {
                        attendance_sheet_map.put("client_user_id", null);
                    }else {
                        attendance_sheet_map.put("client_user_id", Double.parseDouble(client_user_id));
                    }

                    if(user_user_id.equalsIgnoreCase("null")) {
                        attendance_sheet_map.put("user_user_id", null);
                    }else {
                        attendance_sheet_map.put("user_user_id", Double.parseDouble(user_user_id));
                    }


                    attendance_sheet_map.put("first_name", first_name);
                    attendance_sheet_map.put("last_name", last_name);
                    // Contact and time are copied as strings, so a missing one is stored back as
                    // the text "null".
                    attendance_sheet_map.put("contact", contact);
                    attendance_sheet_map.put("time_of_attendance", time_of_attendance);



                    // At most one of the three checks matches a given checkedId. For any other id,
                    // the JSON entry is written without a value and the row keeps its old mark,
                    // because putAll leaves that key untouched.
                    if(checkedId == R.id.rb_present){

                        attendace.put("value","P");

                        attendance_sheet_map.put("value", "P");
                        student_array_filtered.get(position).put("value", "P");

                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);

                    }

                    if(checkedId == R.id.rb_absent){

                        attendace.put("value","A");

                        attendance_sheet_map.put("value", "A");
                        student_array_filtered.get(position).put("value", "A");

                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);

                    }

                    if(checkedId == R.id.rb_late){

                        attendace.put("value","L");

                        attendance_sheet_map.put("value", "L");
                        student_array_filtered.get(position).put("value", "L");

                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);

                    }



                    // The position comes from the filtered list, so it is mapped to the row's
                    // index in the unfiltered list, which attendance_array follows.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));
                    // Merges the fields copied above into the existing row, keeping keys such as
                    // "pin", "profile_image" and "attendance_id".
                    student_array_filtered.get(position).putAll(attendance_sheet_map);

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
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs off the main thread and only builds a list; the swap and
                // the refresh happen later in publishResults on the main thread.
                String charString = charSequence.toString();
                ArrayList<Map> resultList;
                if (charString.isEmpty()) {
                    // An empty query restores the unfiltered list itself, not a copy.
                    resultList = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    // Name matching lowercases both sides and joins the names as "first last", so
                    // "ann s" matches Ann Smith. The pin is a Double printed like 1234.0, so any
                    // digit run inside it, such as "23", also matches.
                    for (Map row : student_array) {
                        // match on full name or pin
                        if ((((String) row.get("first_name") +" "+ (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence))) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing this reference changes what getItemCount and onBindViewHolder read;
                // notifyDataSetChanged then redraws every row.
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the live list, not a copy, so later radio changes also show up in a list that was
     * already handed out.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }


}
