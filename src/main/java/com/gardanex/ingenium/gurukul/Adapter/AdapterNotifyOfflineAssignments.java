/*
 * Shows a selectable list of students for an offline test, each with photo, name, total marks,
 * report status and, when the test has subjects, one row per subject mark. The constructor swaps
 * every entry of the caller's list for a fresh map carrying a "checked" flag and a "status"
 * derived from marks, and all later changes land in that same list, which getArray hands back.
 * Binding reads a row's map, rebuilds its subject rows through addSubject (which writes the summed
 * total back into the map) and then sets the checkbox. The checkbox listener replaces the row's
 * map with one holding the new "checked" value. Each holder finds its row through the position
 * stored as the tag of its name view.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {

    /**
     * The caller's list, edited in place: entries are replaced here and in the checkbox listener,
     * and addSubject puts values into them directly.
     */
    ArrayList<Map> mapArrayListStudents;
    Context context;
    private LayoutInflater inflater;
    /**
     * "true" in any case preselects every student; any other value leaves them all unchecked. It
     * is read at construction and again on each bind.
     */
    String allSelected;
    /**
     * "true" in any case makes each bind draw per-subject rows and recompute the total from them.
     */
    String has_subject;
    /**
     * Its removeSelectAll is called whenever a checkbox turns off.
     */
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents,
                                           String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,
                                           String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Each entry becomes a new map holding only the keys copied below. The Double and String
        // casts throw if a key holds another type, and "marks" must be a non-null string or
        // equalsIgnoreCase throws.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            Map report = new HashMap();
            Double client_user_id = (Double) mapArrayListStudents.get(i).get("client_user_id");
            String profile_image = (String) mapArrayListStudents.get(i).get("profile_image");
            Double user_user_id = (Double) mapArrayListStudents.get(i).get("user_user_id");
            String first_name = (String) mapArrayListStudents.get(i).get("first_name");
            String last_name = (String) mapArrayListStudents.get(i).get("last_name");
            String status = (String) mapArrayListStudents.get(i).get("status");
            String report_status = (String) mapArrayListStudents.get(i).get("report_status");
            String marks = (String) mapArrayListStudents.get(i).get("marks");
            Double offline_test_status_id = (Double) mapArrayListStudents.get(i).get("offline_test_status_id");
            ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
            report.put("client_user_id", client_user_id);
            report.put("user_user_id", user_user_id);
            report.put("first_name", first_name);
            report.put("last_name", last_name);
            report.put("marks", marks);
            report.put("offline_test_status_id", offline_test_status_id);
            report.put("subject_marks", subject_marks_array);
            report.put("report_status", report_status);
            report.put("profile_image", profile_image);

            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            } else {
                report.put("checked", "false");
            }

            // "not filled" in any case gives "not attempted"; any other marks string, such as
            // "42", gives "attempted".
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            } else {
                report.put("status", "attempted");
            }
            // Because set() replaces the entry in the shared list, the caller's list now holds the
            // new maps too.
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
     * Returning the position gives every row its own view type. RecyclerView pools holders per
     * type, so a holder is only rebound to the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // Picasso shows profile_male while the image loads and when the URL fails.
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).
                error(R.drawable.profile_male).into(holder.profile_image);
        Map batch = mapArrayListStudents.get(position);
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The tag has to be set before the setChecked calls below, because setChecked fires the
        // holder's listener, and the listener reads this tag to know which map to replace.
        holder.tv_name.setTag(position);
        // Without subjects this label shows the stored marks as given; with subjects addSubject
        // overwrites it.
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));
        // One filled subject is enough to set canFillTotalMarks. For example, subject marks "40",
        // "not filled" and "35" give true; only a list that is all "not filled" (or empty) leaves
        // it false.
        if (has_subject.equalsIgnoreCase("true")) {
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            for (int i = 0; i < subjectmarksarray.size(); i++) {
                if (!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                    canFillTotalMarks = true;
                }
            }
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
        }

        // The row's own flag overrides this state straight away. Even so, each setChecked that
        // changes the state runs the listener, and on an uncheck the listener also calls
        // removeSelectAll on the activity.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

        // ischecked was read before the calls above, so a map rewrite they triggered cannot change
        // the state the row ends in. This last setChecked writes that state back into the map.
        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }
    }

    /**
     * Returns the live list, not a copy, with the current checked, status and marks values.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    /**
     * Holds one student row's views and the listener that keeps the map's "checked" flag in step
     * with the box.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_pin, tv_role;
        CheckBox check_box;
        LinearLayout ll_subjects;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            tv_role = (TextView) itemView.findViewById(R.id.tv_role);
            check_box = (CheckBox) itemView.findViewById(R.id.check_box);
            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            // The listener is attached once per holder. It reads the position from the tag when
            // the event fires, so it follows whichever row the holder was last bound to.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The row's map is rebuilt rather than edited: every field is copied and
                    // checked is set to "true". Status is recomputed from marks, which addSubject
                    // may already have replaced with the summed subject total.
                    if (isChecked) {
                        Map report = new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String) mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String) mapArrayListStudents.get(position).get("last_name");
                        String report_status = (String) mapArrayListStudents.get(position).get("report_status");
                        String marks = (String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id", client_user_id);
                        report.put("user_user_id", user_user_id);
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "true");
                        report.put("subject_marks", subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image", profile_image);
                        if (marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        } else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);
                    } else {
                        // The activity is told first. The map is then rebuilt the same way, with
                        // checked set to "false".
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report = new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());

                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String) mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String) mapArrayListStudents.get(position).get("last_name");
                        String report_status = (String) mapArrayListStudents.get(position).get("report_status");
                        String marks = (String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id", client_user_id);
                        report.put("user_user_id", user_user_id);
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "false");
                        report.put("subject_marks", subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image", profile_image);
                        if (marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        } else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);
                    }
                }
            });
        }
    }

    /**
     * Redraws one student's subject rows into ll_subjects and sets the total label, writing the
     * result into the map at position. Each subject's "marks" must be "not filled" or an integer
     * string, or parseInt throws.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, final Context context, LinearLayout ll_subjects,
                           TextView tv_total_marks, int position, Boolean canFillTotalMarks) {
        // The holder's container keeps its old children between binds, so clearing it stops
        // subject rows from piling up.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                // Example: "40", "not filled" and "35" sum to 75.
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);

            // Both children have MATCH_PARENT width, so LinearLayout shares out the shortfall by
            // weight. As a result the name ends up with about 80% of the row and the marks with
            // about 20%.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f
            );
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f
            );

            // setPadding takes pixels; setTextSize(14) below is in sp.
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            // The hint shows only when no text is set, which is the "not filled" case.
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);

            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // Font path
            String fontPath = "font/lato_regular.ttf";
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            // Applying font
            tv_subject_name.setTypeface(tf);
            tv_subject_marks.setTypeface(tf);

            tv_subject_name.setLayoutParams(param_subject);
            tv_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(tv_subject_marks);
            ll_subjects.addView(ll_subject);
        }
        // With the 75 example the label reads "Total Marks - 75", and the map gets marks "75" and
        // status "attempted". Otherwise the label reads "Not filled", status becomes "not
        // attempted" and the stored marks are left unchanged.
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            tv_total_marks.setText("Total Marks - " + "Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");
        }
    }
}
