/*
 * Shows one row per student for an offline test: photo, name, total marks, report status, an
 * optional list of marks per subject, and a selection checkbox. The constructor rewrites every
 * entry of the caller's list into a fresh map. Each new map carries a "checked" flag and a
 * "status" worked out from the marks. The same list is then changed in place by the checkbox
 * listener and by addSubject, so getArray returns the current selections and totals. Binding tags
 * each row's name view with its position, and the checkbox listener reads that tag to find which
 * entry to rewrite.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    /**
     * This holds the caller's own list, not a copy, so every set and put below changes the list
     * the caller passed in.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Compared with "true" ignoring case; when it matches, each bound row shows its subject marks
     * and a total summed from them.
     */
    String has_subject;

    Context context;
    private LayoutInflater inflater;
    /**
     * Compared with "true" ignoring case; it seeds each entry's first "checked" value, while the
     * per-entry flag decides what the box finally shows.
     */
    String allSelected;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;


    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments, String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Rebuilds each entry with a fixed set of keys and drops any others. The incoming "status"
        // is read but replaced by one worked out from marks. Every entry needs a non-null "marks"
        // string, or equalsIgnoreCase throws.
        for (int i = 0; i < mapArrayListStudents.size(); i = i + 1) {
            Map report = new HashMap();

            // The ids are cast to Double, so they must arrive as Double or null; any other numeric
            // type throws ClassCastException.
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
            // A value of "true" marks every student as selected from the start; any other value
            // starts them all unselected.
            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            } else {
                report.put("checked", "false");
            }
            // Example: marks "not filled" gives status "not attempted", while "45" gives
            // "attempted".
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            } else {
                report.put("status", "attempted");
            }

            // Replacing the entry at the same index keeps the list's order and size, so adapter
            // positions still match their entries.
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
     * recycled holder back to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        // Picasso shows the default profile drawable while the image loads and also when the URL
        // fails to load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map batch = mapArrayListStudents.get(position);
        String ischecked = ((String) mapArrayListStudents.get(position).get("checked"));
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The checkbox listener in IndexViewHolder uses this tag to find the row's entry. It must
        // be set before setChecked below, because setChecked can fire that listener.
        holder.tv_name.setTag(position);

        // Shows the stored total; when subjects are enabled, addSubject below may overwrite this
        // text.
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));


        if (has_subject.equalsIgnoreCase("true")) {
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            // The total is only shown once at least one subject has marks
            for (int i = 0; i < subjectmarksarray.size(); i++) {
                // Each subject's "marks" must be a non-null string; a single filled subject is
                // enough to set the flag.
                if (!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                    canFillTotalMarks = true;
                }
            }

            // addSubject also writes the summed marks and a status back into this row's entry,
            // before the checkbox code below copies that entry.
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);

        }


        // This result is always replaced by the per-entry flag just below, so the final box state
        // follows the entry's "checked" value alone.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

        // setChecked notifies the listener only when the box's state changes. Unchecking a box
        // that was checked therefore also calls removeSelectAll on the activity.
        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }


    }

    /**
     * Returns the live list, including the selections and summed totals written by the listener
     * and addSubject.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    /**
     * Holds one row's views and attaches a checkbox listener once per holder. The listener reads
     * the row position from tv_name's tag when the event fires, not when the holder is created.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_pin, tv_role;
        LinearLayout ll_subjects;
        CircleImageView profile_image;
        CheckBox check_box;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            tv_role = (TextView) itemView.findViewById(R.id.tv_role);
            check_box = (CheckBox) itemView.findViewById(R.id.check_box);
            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            check_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking rebuilds the entry with "checked" set to "true", keeps the listed
                    // keys, and works out status again from marks.
                    if (isChecked) {
                        Map report = new HashMap();
                        // The position comes from the tag set in onBindViewHolder, so it names the
                        // row currently bound to this holder.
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

                        // Only the data changes here; no notify call follows, because the box
                        // already shows the new state.
                        mapArrayListStudents.set(position, report);

                    } else {
                        // Unchecking any single row first tells the activity to drop its
                        // select-all state, then stores "checked" as "false".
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
     * Rebuilds the subject rows inside ll_subjects and sums every filled subject's marks as
     * integers. Example: with marks "40", "not filled" and "35" and canFillTotalMarks true, the
     * text reads "Total Marks - 75", the entry's "marks" becomes "75" and its status "attempted".
     * If every subject is "not filled", the flag is false, the text reads "Total Marks - Not
     * filled", status becomes "not attempted" and "marks" is left as it was.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position, Boolean canFillTotalMarks) {
        // Clearing first stops a rebound holder from stacking a second copy of the subject rows.
        ll_subjects.removeAllViews();

        int marks = 0;

        for (int i = 0; i < arrayListSubjectSelected.size(); i = i + 1) {

            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                // Filled marks must be whole-number strings; anything else makes Integer.parseInt
                // throw NumberFormatException.
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);

            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);

            tv_subject_name.setText(name);

            // The hint stays visible for a subject that is "not filled", since no text is set in
            // that case.
            tv_subject_marks.setHint("Marks");

            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");

            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }

            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is read from the app's assets once for every subject row; if the file is
            // missing, createFromAsset throws.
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
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));

            // Writing the total into the entry keeps it in the data that getArray returns and that
            // the listener copies.
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");
        }


    }


}
