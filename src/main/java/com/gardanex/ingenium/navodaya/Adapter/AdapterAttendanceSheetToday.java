/*
 * Shows today's attendance for a batch as a searchable list in which each student row has present,
 * absent and late buttons. The constructor copies every student row into attendance_array as a
 * JSON record, in list order. The radio listener in each holder then updates both the touched row
 * map and its matching record, and getAttendanceArray hands those records out along with
 * getClientBatchId. onBindViewHolder tags each name view with its position so the listener can
 * find its row, and getFilter swaps the shown list for name or pin matches without copying the row
 * maps.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter for today's attendance sheet. It keeps two row lists: student_array holds every student,
 * and student_array_filtered holds the rows currently shown after a name or pin search. Both start
 * as the same list object, and a search builds a new list of the same row maps, so edits to shown
 * rows land in the full list.
 */
public class AdapterAttendanceSheetToday extends RecyclerView.Adapter<AdapterAttendanceSheetToday.IndexViewHolder> implements Filterable {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> student_array;
    ArrayList<Map> student_array_filtered;
    /**
     * Kept only so that getClientBatchId can return it.
     */
    String client_batch_id;
    String ProductionOrDevelopment;

    public AdapterAttendanceSheetToday(Context context, ArrayList<Map> array, String cb_id) {
        this.context = context;
        this.student_array = array;
        this.student_array_filtered = array;
        this.client_batch_id = cb_id;
        inflater = LayoutInflater.from(context);
        ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
        // attendance_array has a field initializer, and field initializers run before the
        // constructor body, so the list already exists here even though it is declared lower down.
        // Records are added at index i while the shown list is still the full list, so record i
        // belongs to row i of student_array. The listener relies on that when it finds a record by
        // indexOf.
        for (int i = 0; i < student_array_filtered.size(); i++) {
            Map<String, String> attendace = new HashMap<>();
            // String.valueOf with a Double picks the Object overload, so 12.0 becomes "12.0" and a
            // missing id becomes the text "null" rather than throwing. The listener tests for that
            // text. Each id must be stored as a Double or the cast throws ClassCastException.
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
            attendance_array.add(i,new JSONObject(attendace));
        }
    }

    /**
     * Holds one row's views, and its radio group listener is where attendance changes are written.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_student_name;
        CircleImageView profile_image;
        RadioButton rb_present, rb_absent, rb_late;
        private int mShortAnimationDuration;
        private Animator mCurrentAnimator;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            RadioGroup radio_group = (RadioGroup) itemView.findViewById(R.id.radio_group);
            rb_present = (RadioButton) itemView.findViewById(R.id.rb_present);
            rb_absent = (RadioButton) itemView.findViewById(R.id.rb_absent);
            rb_late = (RadioButton) itemView.findViewById(R.id.rb_late);
            // The listener is set once per holder and reads its row from the name view's tag on
            // each change, so it follows whatever position the holder was last bound to.
            radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // attendace becomes the JSON record for attendance_array and holds only string
                    // values, while m1 carries typed values back into the row map.
                    Map<String, String> attendace = new HashMap<>();
                    Map m1 = new HashMap();
                    // The row index comes from the tag set in onBindViewHolder. It indexes the
                    // filtered rows; the matching attendance_array record is found by the row's
                    // place in the full list.
                    int i = Integer.parseInt(tv_student_name.getTag().toString());
                    String client_user_id = String.valueOf((Double) student_array_filtered.get(i).get("client_user_id"));
                    String user_user_id = String.valueOf((Double) student_array_filtered.get(i).get("user_user_id"));
                    String attendance_id = String.valueOf((Double) student_array_filtered.get(i).get("attendance_id"));
                    String first_name = (String) student_array_filtered.get(i).get("first_name");
                    String last_name = (String) student_array_filtered.get(i).get("last_name");
                    String contact = (String) student_array_filtered.get(i).get("contact");
                    String time_of_attendance = (String) student_array_filtered.get(i).get("time_of_attendance");

                    attendace.put("client_user_id", client_user_id);
                    attendace.put("user_user_id", user_user_id);
                    attendace.put("attendance_id", attendance_id);
                    attendace.put("first_name", first_name);
                    attendace.put("last_name", last_name);

                    // The ids go back into the row as Double, or as null for the "null" text,
                    // because the next change on this row reads them again with a (Double) cast
                    // and a String left there would throw.
                    if(client_user_id.equalsIgnoreCase("null")) {
                        m1.put("client_user_id", null);
                    }
                    else {
                        m1.put("client_user_id", Double.parseDouble(client_user_id));
                    }
                    if(user_user_id.equalsIgnoreCase("null")) {
                        m1.put("user_user_id", null);
                    }
                    else {
                        m1.put("user_user_id", Double.parseDouble(user_user_id));
                    }
                    m1.put("first_name", first_name);
                    m1.put("last_name", last_name);
                    m1.put("contact",contact);
                    m1.put("time_of_attendance",time_of_attendance);

                    // Each branch writes its code (P, A or L) into the record, m1 and the row, and
                    // swaps the three button icons so only the chosen one shows its live drawable.
                    // A checked id matching none of the three leaves value out of the record.
                    if (checkedId == R.id.rb_present) {
                        attendace.put("value", "P");
                        m1.put("value", "P");
                        student_array_filtered.get(i).put("value", "P");
                        rb_present.setButtonDrawable(R.drawable.present_live);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_absent) {
                        attendace.put("value", "A");
                        m1.put("value", "A");
                        student_array_filtered.get(i).put("value", "A");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent_live);
                        rb_late.setButtonDrawable(R.drawable.late);
                    }
                    if (checkedId == R.id.rb_late) {
                        attendace.put("value", "L");
                        m1.put("value", "L");
                        student_array_filtered.get(i).put("value", "L");
                        rb_present.setButtonDrawable(R.drawable.present);
                        rb_absent.setButtonDrawable(R.drawable.absent);
                        rb_late.setButtonDrawable(R.drawable.late_live);
                    }
                    // The row map is edited in place, so keys not copied into m1, such as
                    // profile_image and attendance_id, stay on the row and the edit reaches the
                    // full list too.
                    attendance_array.set(student_array.indexOf(student_array_filtered.get(i)), new JSONObject(attendace));
                    student_array_filtered.get(i).putAll(m1);
                }
            });
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    @Override
    public AdapterAttendanceSheetToday.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_attendance_today, parent, false);
        AdapterAttendanceSheetToday.IndexViewHolder indexViewHolder = new AdapterAttendanceSheetToday.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder at the position it
     * was made for.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(AdapterAttendanceSheetToday.IndexViewHolder holder, final int i) {
        holder.tv_student_name.setText((String) student_array_filtered.get(i).get("first_name") + " " + (String) student_array_filtered.get(i).get("last_name"));
        // The tag is the position in student_array_filtered, and the radio listener reads it back
        // to locate this row.
        holder.tv_student_name.setTag(i);
        String profile_image_url = (String) student_array_filtered.get(i).get("profile_image");
        // Picasso loads the photo asynchronously into the circle view, showing profile_male while
        // it loads and if the load fails.
        Picasso.with(context).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        String last_attendance = (String) student_array_filtered.get(i).get("value");

        // Any value other than P or A, including L, shows Late as selected. A row with no value
        // also shows Late.
        if ("P".equals(last_attendance)) {
            holder.rb_present.setButtonDrawable(R.drawable.present_live);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        } else if ("A".equals(last_attendance)) {

            //người dùng vắng mặt
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent_live);
            holder.rb_late.setButtonDrawable(R.drawable.late);
        } else {
            holder.rb_present.setButtonDrawable(R.drawable.present);
            holder.rb_absent.setButtonDrawable(R.drawable.absent);
            holder.rb_late.setButtonDrawable(R.drawable.late_live);
        }
    }

    /**
     * Counts the shown rows, so after a search this is the number of matches, not the class size.
     */
    @Override
    public int getItemCount() {
        return student_array_filtered.size();
    }

    // xử lý kết quả tìm kiếm
    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this off the main thread, so it only reads student_array and builds
                // a new list rather than changing the shown one.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                // An empty query returns the full list object itself, so the shown and full lists
                // become the same list again.
                if (charString.isEmpty()) {
                    result = student_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : student_array) {
                        String name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                        // Names match case-insensitively anywhere in "first last". The pin is
                        // matched as the text of its Double, so a pin of 4521.0 gives "4521.0" and
                        // matches the query "452".
                        if (name.toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence)) {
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
                // The filtered list is assigned only here, on the main thread, just before the
                // refresh.
                student_array_filtered = (ArrayList<Map>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one JSON record per student in student_array order, each with string values. Radio
     * changes replace records in place.
     */
    ArrayList<JSONObject> attendance_array = new ArrayList<>();
    /**
     * Returns the field itself, so radio changes made later also show up in a list that was
     * already handed out.
     */
    public ArrayList<JSONObject> getAttendanceArray() {
        return attendance_array;
    }

    public String getClientBatchId() {
        return  client_batch_id;
    }
}
