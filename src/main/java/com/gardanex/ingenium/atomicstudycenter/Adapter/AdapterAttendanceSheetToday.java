/*
 * Shows today's attendance sheet for one batch and lets the list be narrowed by student name or
 * pin. Each row shows a student's name and photo, with present, absent and late radio buttons. The
 * constructor builds one JSON record per student in attendance_array, in the order of the given
 * list. Each radio change rewrites that student's record and its row map. The row maps are shared
 * by the full list and the filtered list, so a mark set while a filter is active is still there
 * after the filter is cleared. Callers read the collected records and the batch id through the two
 * getters.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {

    /**
     * student_array is the full list passed to the constructor. student_array_filtered is the list
     * on screen: it starts as the same list object and is replaced by each filter result.
     */
    ArrayList<Map> student_array_filtered,student_array;
    Context context;
    private LayoutInflater inflater;
    /**
     * It is indexed by the position in student_array, so it matches the students whether or not
     * a filter is active.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<JSONObject>();
    String client_batch_id,ProductionOrDevelopment;

    /**
     * Holds the views of one row. The radio listener it installs finds its student through the
     * position that onBindViewHolder stores in the name view's tag.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TextView tv_student_name;
        RadioButton rb_present,rb_absent,rb_late;
        CircleImageView profile_image;
        LinearLayout object_layout;
        private Animator mCurrentAnimator;
        private int mShortAnimationDuration;


        public IndexViewHolder(View itemView) {
            super(itemView);
            this.tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            RadioGroup radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // attendace becomes this student's new JSON record, and map collects fields to
                    // be copied back into the row map.
                    Map<String,String> attendace = new HashMap<String,String>();
                    Map map = new HashMap();
                    // The tag holds the row's position in the filtered list, so the lookups below
                    // index student_array_filtered and not student_array.
                    int position = Integer.parseInt(tv_student_name.getTag().toString());
                    // Ids are stored as Double, so an id of 12.0 becomes the string "12.0" here.
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(position).get("client_user_id"));
                    String user_user_id = String.valueOf((Double)student_array_filtered.get(position).get("user_user_id"));
                    String attendance_id = String.valueOf((Double)student_array_filtered.get(position).get("attendance_id"));
                    String first_name = String.valueOf((String)student_array_filtered.get(position).get("first_name"));
                    String last_name = String.valueOf((String)student_array_filtered.get(position).get("last_name"));
                    String contact =  String.valueOf((String)student_array_filtered.get(position).get("contact"));
                    String time_of_attendance =  String.valueOf((String)student_array_filtered.get(position).get("time_of_attendance"));


                    attendace.put("client_user_id",client_user_id);
                    attendace.put("user_user_id",user_user_id);
                    attendace.put("attendance_id",attendance_id);
                    attendace.put("first_name",first_name);
                    attendace.put("last_name",last_name);

                    // String.valueOf turns a missing id into "null"
                    if(client_user_id.equalsIgnoreCase("null")) {
                        map.put("client_user_id", null);
                    }else {
                        // Parsing back keeps the field a Double ("12.0" gives 12.0), which the
                        // (Double) casts in this listener and in the constructor rely on.
                        map.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if(user_user_id.equalsIgnoreCase("null")) {
                        map.put("user_user_id", null);
                    }else {
                        map.put("user_user_id", Double.parseDouble(user_user_id));
                    }
                    map.put("first_name",first_name);
                    map.put("last_name",last_name);

                    map.put("contact",contact);
                    map.put("time_of_attendance",time_of_attendance);


                    // Each branch writes the mark to the record, the copy map and the row. It then
                    // swaps the three button drawables so only the chosen button shows its live
                    // image.
                    if(checkedId==R.id.rb_present){
                        attendace.put("value","P");

                            map.put("value", "P");
                            // This sets the value on the row map itself, which both lists share.
                            student_array_filtered.get(position).put("value","P");

                            rb_present.setButtonDrawable(R.drawable.present_live);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late);


                    }

                    if(checkedId==R.id.rb_absent){
                        attendace.put("value","A");
                            map.put("value", "A");
                            student_array_filtered.get(position).put("value","A");

                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent_live);
                            rb_late.setButtonDrawable(R.drawable.late);



                    }
                    if(checkedId==R.id.rb_late){
                        attendace.put("value","L");

                            map.put("value", "L");
                            student_array_filtered.get(position).put("value","L");

                            rb_present.setButtonDrawable(R.drawable.present);
                            rb_absent.setButtonDrawable(R.drawable.absent);
                            rb_late.setButtonDrawable(R.drawable.late_live);

                    }

                    // This overwrites the record at the row's index in student_array, the order the
                    // constructor filled.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(position)), new JSONObject(attendace));

                    // The copied keys are written into the existing row map. Keys such as
                    // attendance_id, profile_image and pin are kept.
                    student_array_filtered.get(position).putAll(map);

                }
            });




        }


        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.object_layout:


                    break;

                case R.id.ll_open_dialog:


                    break;
            }
        }

    }

    /**
     * data is kept as both lists without being copied.
     */
    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> data,String client_batch_id) {
        this.context = context;
        this.student_array = data;
        this.student_array_filtered = data;
        this.client_batch_id = client_batch_id;
        this.inflater = LayoutInflater.from(context);
        this.ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
        // Adds one record at the same index as its row. It holds the ids as strings (7.0 gives
        // "7.0", a missing id gives "null"), both names and the mark already stored under "value".
        for(int i=0;i<student_array_filtered.size();i++) {
            Map<String,String> attendace = new HashMap<String,String>();
            String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
            String last_attendance = (String) student_array_filtered.get(i).get("value");
            String first_name = (String) student_array_filtered.get(i).get("first_name");
            String last_name = (String) student_array_filtered.get(i).get("last_name");
            String user_user_id = String.valueOf((Double)student_array_filtered.get(i).get("user_user_id"));
            String attendance_id = String.valueOf((Double)student_array_filtered.get(i).get("attendance_id"));
            attendace.put("client_user_id",client_user_id);
            attendace.put("first_name",first_name);
            attendace.put("last_name",last_name);
            attendace.put("value",last_attendance);
            attendace.put("user_user_id",user_user_id);
            attendace.put("attendance_id",attendance_id);
            attendance_array.add(i, new JSONObject(attendace));
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(v);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only rebound at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        // The first and last names are joined with a space between them.
        holder.tv_student_name.setText((String)student_array_filtered.get(position).get("first_name")+" "+(String)student_array_filtered.get(position).get("last_name"));
        // Stores the position for the radio listener. While a filter is active this is a position
        // in the filtered list.
        holder.tv_student_name.setTag(position);
        String profile_image_url = (String)student_array_filtered.get(position).get("profile_image");

        // The profile_male drawable shows while the photo loads and stays if the URL fails to
        // load.
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)   // optional
                .error(R.drawable.profile_male)      // optional
                .into(holder.profile_image);

        // Only the drawables show the stored mark; the radio buttons' checked state is not set
        // here. Any mark other than P or A, including L, shows late as live.
        String last_attendance = (String)student_array_filtered.get(position).get("value");

        if(last_attendance.equals("P")){

            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);


        }else if(last_attendance.equals("A")){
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

    /**
     * Follows the filtered list, so the count shrinks while a filter is active.
     */
    public int getItemCount() {
        return student_array_filtered.size();
    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that searches student_array, so every query starts from
        // the full list and not from the previous result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String charString = charSequence.toString();
                ArrayList<Map> result;
                // An empty query, for example after the search box is cleared, shows the full list
                // object itself.
                if (charString.isEmpty()) {

                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<Map>();
                    // A pin stored as 4521.0 becomes "4521.0", so the query "52" matches it. The
                    // name test ignores case, while the pin test compares the query as typed.
                    for (Map row : student_array) {

                        // match on full name or pin
                        if ((((String)row.get("first_name") +" "+(String)row.get("last_name")).toLowerCase().contains(charString.toLowerCase())||String.valueOf((Double)row.get("pin")).contains(charSequence))){
                            filteredList.add(row);
                        }

                    }

                    result = filteredList;
                }

                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list on screen and redraws. attendance_array is unaffected because
                // it is indexed by student_array.
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the adapter's own list rather than a copy, so marks changed afterwards show up in
     * it.
     */
    public ArrayList<JSONObject> getAttendanceArray(){
        return attendance_array;
    }

    public String getClientBatchId(){
        return client_batch_id;
    }
}
