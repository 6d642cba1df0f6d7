/*
 * Shows the students of one offline test as rows with photo, name, total marks, report status and
 * a selection checkbox. The constructor rewrites each entry of the caller's list into a new map
 * that adds a string "checked" flag (taken from allSelected) and a "status" derived from marks.
 * Toggling a row's checkbox replaces that row's map with a copy carrying the new flag, and
 * unchecking also calls the activity's removeSelectAll. When has_subject is "true", binding builds
 * per-subject rows through addSubject, which sums the subject marks and writes the total and
 * status back into the same list that getArray returns to the activity.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Same ArrayList object the caller passed in, so every set and put below changes the caller's
     * data; ids are read as Double and marks as a String that is either a number or "not filled".
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Both are compared case-insensitively with "true"; any other non-null value counts as false.
     */
    String allSelected, has_subject;
    Context context;
    /**
     * Used only to call removeSelectAll when a row is unchecked.
     */
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments, String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;

        inflater = LayoutInflater.from(context);

        // Each entry is replaced by a fresh HashMap holding only the keys copied below, so any
        // other keys in the incoming maps are dropped.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            Map report = new HashMap();
            Double client_user_id = (Double) mapArrayListStudents.get(i).get("client_user_id");
            String profile_image = (String) mapArrayListStudents.get(i).get("profile_image");

            Double user_user_id = (Double) mapArrayListStudents.get(i).get("user_user_id");
            String first_name = (String) mapArrayListStudents.get(i).get("first_name");
            String last_name = (String) mapArrayListStudents.get(i).get("last_name");
            // This incoming status is read but not copied; status is recomputed from marks a few
            // lines down.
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
            // The flag is stored as the string "true" or "false", not a Boolean; onBindViewHolder
            // and the checkbox listener compare it as a string.
            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            } else {
                report.put("checked", "false");
            }
            // marks must be non-null here; "Not Filled" in any case gives "not attempted", while a
            // value such as "45" gives "attempted".
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            } else {
                report.put("status", "attempted");
            }
            mapArrayListStudents.set(i, report);
        }
    }

    @Override
    public AdapterNotifyOfflineAssignments.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        AdapterNotifyOfflineAssignments.IndexViewHolder indexViewHolder = this.new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView pools holders per
     * position and rebinds a holder only at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);


        Map batch = mapArrayListStudents.get(position);
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The position is kept in the tag because the checkbox listener is created once per holder
        // and has no other way to find which list entry the row shows.
        holder.tv_name.setTag(position);
        // When has_subject is "true", addSubject overwrites this text with the summed total or
        // "Not filled".
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));
        // canFillTotalMarks ends true if at least one subject has a mark other than "not filled";
        // for subject marks "12" and "not filled" it is true and the total becomes 12, and if all
        // are "not filled" it stays false.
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


        // The allSelected branch runs first, but the row's stored flag is applied last and decides
        // the final state. setChecked fires the holder's listener only when the state changes;
        // with allSelected "true" and a stored flag "false", the listener runs twice, and the
        // second call also invokes removeSelectAll.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees the checked flags and totals
     * written by the listener and by addSubject.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    /**
     * Looks up the row's views once and attaches the checkbox listener that keeps the list entry's
     * "checked" flag in step with the box.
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
            // The listener reads the row position from tv_name's tag, so the holder must have been
            // bound before the box can change.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking rebuilds the entry as a new map with the same keys, "checked" set
                    // to "true" and status recomputed from the current marks, then stores it at
                    // the tagged position.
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
                        // Unchecking first tells the activity to clear its select-all state, then
                        // rebuilds the entry the same way but with "checked" set to "false".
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
     * Rebuilds the subject rows inside ll_subjects and computes the total from the subject marks.
     * Each subject's marks must be "not filled" or an integer string, because any other text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, final int position, Boolean canFillTotalMarks) {
        // Clearing first keeps subject rows from piling up when the same holder is bound again.
        ll_subjects.removeAllViews();

        // Only numeric marks are added; for "20", "not filled" and "15" the total is 35.
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }


            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);
            // With MATCH_PARENT widths in a horizontal LinearLayout, the weights share out
            // negative space. For a row of width W, the name gets W − 0.2W = 0.8W and the marks
            // get 0.2W, so the smaller weight ends up with the wider view.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);

            tv_subject_name.setText(name);
            // The hint stays visible only for "not filled" subjects, since their text is left
            // empty.
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }

            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font file must exist under the app's assets at this path; it is loaded again for
            // every subject on every bind.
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
        // The total goes back into the live list as a string together with status "attempted".
        // When no subject has marks, the stored marks value is left unchanged and only the status
        // becomes "not attempted".
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");

        }
    }
}
