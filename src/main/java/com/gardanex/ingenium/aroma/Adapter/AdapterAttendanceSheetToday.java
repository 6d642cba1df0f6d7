/*
 * Backs a RecyclerView of students for marking attendance in one batch, with a text filter over
 * name and pin. The constructor builds one JSONObject per student from the row maps. Binding shows
 * each row's name, profile picture and which of the three P/A/L buttons is highlighted. When a
 * radio button changes, the holder's listener rewrites the row map in both the filtered and the
 * full list and replaces the matching JSONObject, which callers read back through
 * getAttendanceArray together with the batch id. The filtered list starts as the same object as
 * the full list, so positions and full-list indexes agree until a non-empty filter is applied.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * Only stored here and handed back by getClientBatchId.
     */
    String client_batch_id;
    private LayoutInflater inflater;
    /**
     * The list the adapter shows: either the very same object as student_array or a new list
     * holding references to some of its row maps, chosen by the filter.
     */
    ArrayList<Map> student_array_filtered;
    /**
     * Keeps the caller's list itself rather than a copy, so the listener's set calls also change
     * the list the caller passed in.
     */
    ArrayList<Map> student_array;
    /**
     * One JSONObject per student, filled in the constructor at the same index as student_array;
     * the radio listener overwrites the entry at the tapped student's index in student_array.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(final Context context, ArrayList<Map> student_array, String client_batch_id) {
        this.context = context;
        this.student_array= student_array;
        this.student_array_filtered = student_array;
        this.client_batch_id = client_batch_id;
        inflater = LayoutInflater.from(context);
        this.ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

        // Numeric ids arrive as Double, for example 42.0, and String.valueOf keeps that form,
        // giving "42.0"; a missing id becomes the text "null". Each entry gets the same six keys
        // that the radio listener writes later.
        for(int i=0;i<student_array_filtered.size();i++){
            Map<String,String> attendace = new HashMap<>();
            String client_user_id = String.valueOf((Double)student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String)student_array_filtered.get(i).get("value");
            String first_name = (String)student_array_filtered.get(i).get("first_name");
            String last_name = (String)student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double)student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double)student_array_filtered.get(i).get("attendance_id"));
            attendace.put("client_user_id",client_user_id);
            attendace.put("first_name",first_name);
            attendace.put("last_name",last_name);
            attendace.put("value",last_attendance);
            attendace.put("user_user_id",user_user_id);
            attendace.put("attendance_id",attendance_id);
            // The list grows in step with i, so add(i, …) appends, and entry i matches row i of
            // student_array.
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

        // inflates the cell layout from xml when needed
        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
            IndexViewHolder indexViewHolder = new IndexViewHolder(view);
            return indexViewHolder;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // A distinct view type per position means RecyclerView only reuses a holder for that
            // same position, so the position tag and the button drawables in a holder stay tied to
            // one position.
            return position;
        }

        // binds the student data to the views in each cell
        @Override
        public void onBindViewHolder(final IndexViewHolder holder, int position) {

            holder.tv_student_name.setText((String)student_array_filtered.get(position).get("first_name")+(String)student_array_filtered.get(position).get("last_name"));
            // The radio listener reads this tag to learn which row of student_array_filtered the
            // holder currently shows.
            holder.tv_student_name.setTag(position);
            String profile_image_url = (String) student_array_filtered.get(position).get("profile_image");
            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(holder.profile_image);

            // Anything other than "P" or "A", including "L", highlights the late button.
            String last_attendance = (String)student_array_filtered.get(position).get("value");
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
                ArrayList<Map> result;
                // An empty query restores the full list object itself, so positions once again
                // equal indexes in student_array.
                if (charString.isEmpty()) {
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        String name = (String)row.get("first_name")+" "+(String)row.get("last_name");
                        // match on full name or pin
                        if ( name.toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double)row.get("pin")).contains(charSequence)) {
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
                // The listener resolves positions against this list and maps them back to
                // indexes in student_array.
                student_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    // stores and recycles views as they are scrolled off screen
        public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout object_layout;
            RadioButton rb_present,rb_absent,rb_late;
            TextView tv_student_name;
            CircleImageView profile_image;
            private Animator mCurrentAnimator;
            private int mShortAnimationDuration;

            public IndexViewHolder(View itemView) {
                super(itemView);
                tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
                object_layout = (LinearLayout)itemView.findViewById((R.id.object_layout));
                object_layout.setOnClickListener(this);
                profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
                RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
                rb_present = (RadioButton)itemView.findViewById((R.id.rb_present));
                rb_absent = (RadioButton)itemView.findViewById((R.id.rb_absent));
                rb_late = (RadioButton)itemView.findViewById((R.id.rb_late));

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(RadioGroup group, int checkedId) {
                       Map<String,String> attendace = new HashMap<>();
                       Map map = new HashMap<>();
                       // The tag set in onBindViewHolder gives the position in the list currently
                       // shown, not the index in student_array.
                       int position = Integer.parseInt(tv_student_name.getTag().toString());
                       // Looked up before any row is changed. indexOf uses map equality, so it
                       // returns the first row in student_array equal to the shown row; while the
                       // filter holds references, that row is the shown object itself.
                       int index = student_array.indexOf(student_array_filtered.get(position));
                       map.putAll(student_array_filtered.get(position));
                       String client_user_id = String.valueOf((Double)student_array_filtered.get(position).get("client_user_id"));
                       String user_user_id = String.valueOf((Double)student_array_filtered.get(position).get("user_user_id"));
                       String attendance_id = String.valueOf((Double)student_array_filtered.get(position).get("attendance_id"));
                       String first_name = String.valueOf((String)student_array_filtered.get(position).get("first_name"));
                       String last_name = String.valueOf((String)student_array_filtered.get(position).get("last_name"));
                       String contact = String.valueOf((String)student_array_filtered.get(position).get("contact"));
                       String time_of_attendance = String.valueOf((String)student_array_filtered.get(position).get("time_of_attendance"));
                       attendace.put("client_user_id", client_user_id);
                       attendace.put("user_user_id", user_user_id);
                       attendace.put("attendance_id", attendance_id);
                       attendace.put("first_name", first_name);
                       attendace.put("last_name", last_name);
                       // String.valueOf turns a missing id into the text "null"
                       if(client_user_id.equalsIgnoreCase("null")){
                           map.put("client_user_id",null);
                       }
                       else{
                           // Ids go back into the row map as Double, so the (Double) casts in this
                           // listener still work when the same row is tapped again.
                           map.put("client_user_id",Double.parseDouble(client_user_id));
                       }
                       if(user_user_id.equalsIgnoreCase("null")){
                           map.put("user_user_id",null);
                       }
                       else{
                           map.put("user_user_id",Double.parseDouble(user_user_id));
                       }
                       map.put("first_name", first_name);
                       map.put("last_name", last_name);
                       map.put("contact", contact);
                       map.put("time_of_attendance", time_of_attendance);

                       // The checked button id picks the code: present gives P, absent gives A,
                       // late gives L. Any other id writes no value, so attendace then lacks a
                       // value key and map keeps the old value copied from the row.
                       switch (checkedId) {
                           case R.id.rb_present:
                               attendace.put("value", "P");
                               map.put("value","P");
                               // Also writes into the old row object, which the full list still
                               // holds at index until the set calls below replace it.
                               student_array_filtered.get(position).put("value","P");
                               rb_present.setButtonDrawable(R.drawable.present_live);
                               rb_absent.setButtonDrawable(R.drawable.absent);
                               rb_late.setButtonDrawable(R.drawable.late);
                               break;
                           case R.id.rb_absent:
                               attendace.put("value","A");
                               map.put("value","A");
                               student_array_filtered.get(position).put("value","A");
                               rb_present.setButtonDrawable(R.drawable.present);
                               rb_absent.setButtonDrawable(R.drawable.absent_live);
                               rb_late.setButtonDrawable(R.drawable.late);
                               break;
                           case R.id.rb_late:
                               attendace.put("value","L");
                               map.put("value","L");
                               student_array_filtered.get(position).put("value","L");
                               rb_present.setButtonDrawable(R.drawable.present);
                               rb_absent.setButtonDrawable(R.drawable.absent);
                               rb_late.setButtonDrawable(R.drawable.late_live);
                               break;
                       }
                       // The replacement row map starts as a copy of the old row, so fields such
                       // as profile_image, pin and "attendance_id" carry over into it.
                       attendance_array.set(index, new JSONObject(attendace));
                       // Both lists receive the same new map object, so a later indexOf from a
                       // filtered view finds it. While no filter is applied, both lists are one
                       // object and both set calls write the same slot.
                       student_array_filtered.set(position, map);
                       student_array.set(index, map);
                   }
               });

            }

            @Override
            public void onClick(View v) {
               switch (v.getId()){
                   case R.id.object_layout:
                       break;
               }
            }
        }

    /**
     * Returns the adapter's own list, not a copy, so it reflects every tap made so far; entries
     * follow the order of student_array.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }
}
