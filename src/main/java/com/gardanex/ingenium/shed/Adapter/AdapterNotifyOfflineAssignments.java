/*
 * Turns a list of student result maps into checkable rows for notifying about an offline test,
 * with per-subject marks when the test has subjects. The constructor rewrites every map in the
 * caller's list into a fixed set of keys plus "checked" and "status". Binding, addSubject and the
 * checkbox listener then keep changing those same maps in place. getArray hands back that live
 * list, so callers see the current "checked", "marks" and "status" of each row. Rows find their
 * index through the tag on the name view, which binding sets before it touches the checkbox.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Shared, mutable row data: the constructor and later calls replace or edit its elements
     * rather than copying the list, so the caller's list changes too.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Both flags are compared case-insensitively with "true" and must be non-null, since
     * equalsIgnoreCase is called on them directly.
     */
    String allSelected,has_subject;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;
    /**
     * Each element must hold "marks" as a non-null String, because it is compared with "not
     * filled" without a null check.
     */
    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected,ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater. from(context);
        for (int i = 0;i < mapArrayListStudents.size();i++) {
            // A new map is built for each row, so any keys not copied below, including the
            // incoming "status", are dropped and the status is worked out again.
            Map report = new HashMap();
            //ID
            Double client_user_id = (Double)mapArrayListStudents.get(i).get("client_user_id");
            String profile_image = (String)mapArrayListStudents.get(i).get("profile_image");
            Double user_user_id = (Double)mapArrayListStudents.get(i).get("user_user_id");
            //Name
            String first_name = (String)mapArrayListStudents.get(i).get("first_name");
            String last_name = (String)mapArrayListStudents.get(i).get("last_name");
            //Status
            String status =(String) mapArrayListStudents.get(i).get("status");
            String report_status =(String) mapArrayListStudents.get(i).get("report_status");
            String marks =(String) mapArrayListStudents.get(i).get("marks");
            Double offline_test_status_id =(Double) mapArrayListStudents.get(i).get("offline_test_status_id");
            ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(i).get("subject_marks");
            report.put("client_user_id",client_user_id);
            report.put("user_user_id",user_user_id);
            report.put("first_name",first_name);
            report.put("last_name",last_name);
            report.put("marks",marks);
            report.put("offline_test_status_id",offline_test_status_id);
            report.put("subject_marks",subject_marks_array);
            report.put("report_status",report_status);
            report.put("profile_image", profile_image);
            // Every row starts in the same selected state as the whole list: "true" checks all
            // rows, and any other value leaves all unchecked.
            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            }
            else {
                report.put("checked", "false");
            }

            // Status depends only on the total marks text; for example, "not filled" in any letter
            // case gives "not attempted", while "45" gives "attempted".
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            }
            else {
                report.put("status", "attempted");
            }
            // Replaces the element at the same index, so the list keeps its size and order.
            mapArrayListStudents.set(i, report);
        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only hands a
     * holder back to the same position it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Picasso shows the male profile drawable while loading and whenever the URL fails to
        // load.
        String profile_image_url = (String)mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        Map batch = mapArrayListStudents.get(position);
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name")+" "+(String) batch.get("last_name"));
        // The listener in IndexViewHolder reads this tag to find its row, so it has to be set
        // before setChecked below, which can fire that listener.
        holder.tv_name.setTag(position);
        holder.tv_pin.setText("Total Marks - "+(String) batch.get("marks"));
        holder.tv_role.setText("Report Status - "+(String) batch.get("report_status"));
        // With subjects, the total shown here is replaced by addSubject, which sums the subject
        // marks and writes the sum back into the row map.
        if (has_subject.equalsIgnoreCase("true")) {
            // Becomes true as soon as one subject has a mark other than "not filled"; an empty
            // subject list leaves it false.
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            for (int i = 0;i < subjectmarksarray.size();i++) {
                if (!((String)subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {

                    canFillTotalMarks = true;

                }
            }

            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
        }
        // The row's own "checked" value below decides the final state, so this first step only
        // matters through any listener call that setChecked triggers.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        }
        else {
            holder.check_box.setChecked(false);
        }
        // When this changes the box state, the listener rebuilds the row map, and unchecking also
        // calls removeSelectAll on the activity.
        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        }
        else {
            holder.check_box.setChecked(false);
        }

    }
    /**
     * Returns the live list, not a copy, so it reflects every checkbox change and every recomputed
     * total made so far.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }
    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_pin,tv_role;
        CheckBox check_box;
        LinearLayout ll_subjects;
        CircleImageView profile_image;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView)itemView.findViewById(R.id.tv_pin);
            tv_role = (TextView)itemView.findViewById(R.id.tv_role);
            check_box = (CheckBox)itemView.findViewById(R.id.check_box);
            ll_subjects = (LinearLayout)itemView.findViewById(R.id.ll_subjects);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
            // Runs on user taps and also when binding calls setChecked with a different state,
            // keeping the row map in step with the box.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Map report = new HashMap();
                        // The index comes from the tag set in onBindViewHolder, not from the
                        // holder's adapter position.
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double)mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double)mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String)mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String)mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String)mapArrayListStudents.get(position).get("last_name");
                        String report_status =(String) mapArrayListStudents.get(position).get("report_status");
                        String marks =(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id =(Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked =(String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id",user_user_id);
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("marks",marks);
                        report.put("offline_test_status_id",offline_test_status_id);
                        // Apart from "checked", the rebuilt map copies the other fields and
                        // recomputes "status" from "marks", as the constructor does.
                        report.put("checked","true");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image", profile_image);
                        if (marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        }
                        else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);
                    }
                    else {
                        // Unchecking any single row tells the activity to clear its select-all
                        // state before this row's map is rebuilt with "checked" set to "false".
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report = new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double)mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double)mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String)mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String)mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String)mapArrayListStudents.get(position).get("last_name");
                        String report_status =(String) mapArrayListStudents.get(position).get("report_status");
                        String marks =(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id =(Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked =(String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id",user_user_id);
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("marks",marks);
                        report.put("offline_test_status_id",offline_test_status_id);
                        report.put("checked","false");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image", profile_image);

                        if (marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        }
                        else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);
                    }
                }
            });

        }
    }
    /**
     * Rebuilds the subject rows for one student and updates both the total-marks text and that
     * student's map; the flag decides whether a sum or "Not filled" is shown.
     */
    public void addSubject( ArrayList<Map> arrayListSubjectSelected,Context context, LinearLayout ll_subjects,TextView tv_total_marks,int position, Boolean canFillTotalMarks) {
        // Clears the rows from an earlier bind so subjects are not added twice to the same
        // container.
        ll_subjects.removeAllViews();
        // The sum of all filled subject marks; each of these must parse as a whole number, or
        // Integer.parseInt throws NumberFormatException.
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            // For example, marks "40", "not filled" and "35" add up to 75; the unfilled subject
            // adds nothing.
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks = marks + (Integer.parseInt(((String) arrayListSubjectSelected.get(i).get("marks"))));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);
            // Inside the horizontal row, the two weights share the width between the subject name
            // and the marks text.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            // An unfilled subject shows an empty marks field, so the "Marks" hint appears instead.
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The typeface is loaded from assets again for each subject row.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            tv_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            tv_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(tv_subject_marks);
            ll_subjects.addView(ll_subject);
        }
        // Following the example above, the text reads "Total Marks - 75", and "75" with status
        // "attempted" is written into the row map. That overwrites the total that the constructor
        // copied from the input.
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        }
        else {
            tv_total_marks.setText("Total Marks - "+ "Not filled"  );
            mapArrayListStudents.get(position).put("status", "not attempted");
        }

    }

}
