/*
 * Shows one row per student for an offline test, where the teacher ticks which students to notify.
 * The constructor rewrites every student map into a fixed set of keys, adding a "checked" flag and
 * a derived "status". Binding fills the row, draws per-subject marks through addSubject when
 * subjects are enabled, and then sets the checkbox. The checkbox listener writes the new "checked"
 * value back into the shared list. getArray hands that same edited list back out.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    Context context;
    /**
     * This is the caller's own list, not a copy. The constructor and the checkbox listener replace
     * its elements, and addSubject writes into them, so the caller sees every change.
     */
    ArrayList<Map> mapArrayListStudents ;
    /**
     * Both fields are compared case-insensitively with "true". Any other value, including "false",
     * counts as off. A null value throws when it is first compared.
     */
    String allSelected, has_subject;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    private LayoutInflater inflater;

    /**
     * The rebuild loop below assumes each student map carries the ids as Double, the names and
     * "marks" as String, and "subject_marks" as a list. A value of another type throws
     * ClassCastException. A missing "marks" value throws NullPointerException when it is compared.
     */
    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments, String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Each map is replaced by a fresh HashMap holding only the listed keys. The incoming
        // "status" value is read but not copied; "status" is derived from "marks" instead.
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
            // With allSelected "true", every row starts with "checked" set to "true". Otherwise
            // every row starts unchecked.
            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            }else {
                report.put("checked", "false");
            }
            // For example, marks "Not Filled" gives "not attempted", while marks "18" gives
            // "attempted".
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            }else {
                report.put("status", "attempted");
            }
            // set writes into the caller's list in place. The size stays the same, so index i
            // still points at the same student.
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

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        Map batch = mapArrayListStudents.get(position);
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The checkbox listener reads the row index from this tag. The tag is set before
        // setChecked below, so any listener call fired during binding updates this row and not the
        // one the holder showed before.
        holder.tv_name.setTag(position);
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));

        // The subject list is drawn before the checkbox is set. addSubject may rewrite "marks" in
        // the map, and any listener call fired by setChecked copies "marks" into the rebuilt map,
        // so the computed total survives. canFillTotalMarks becomes true as soon as any one
        // subject has marks other than "not filled".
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

        // The next block always overrides this one. The stored "checked" flag decides the final
        // checkbox state.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

        // CompoundButton calls the listener only when the checked state actually changes. A row
        // already showing the stored state is not rewritten.
        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

    }

    /**
     * Returns the live list, holding each student's current "checked", "marks" and "status"
     * values.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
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

            // One listener is attached per holder for its whole life. It finds its row through the
            // tag on tv_name rather than a captured position.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Map report = new HashMap();
                        // The map at this index is rebuilt rather than edited in place. The listed
                        // fields are copied, "checked" is set, and "status" is derived again from
                        // "marks". Any key not copied here is dropped.
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String) mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String) mapArrayListStudents.get(position).get("last_name");
                        String report_status = (String) mapArrayListStudents.get(position).get("report_status");
                        String marks = (String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String status = (String) mapArrayListStudents.get(position).get("checked");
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
                        }else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);

                    } else {
                        // Unticking any single row tells the activity to drop its select-all
                        // state. This also happens when the uncheck comes from binding a row whose
                        // stored flag is "false" after the box was just set to true.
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
                        String status = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id", client_user_id);
                        report.put("user_user_id", user_user_id);
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        // The unchecked branch mirrors the checked one except for the "checked"
                        // value. Both must keep the same key set, or later reads of the dropped
                        // key return null.
                        report.put("checked", "false");
                        report.put("subject_marks", subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image", profile_image);
                        if (marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        }else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position, report);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the subject rows inside ll_subjects and sums every subject mark that is not "not
     * filled". Each subject gets a horizontal row with its name and its marks. For example, marks
     * "40", "not filled" and "35" give a total of 75. A mark that is not a whole number, such as
     * "12.5", throws NumberFormatException.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position, Boolean canFillTotalMarks) {
        // Clearing first stops subject rows from piling up when the same holder is bound again.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.2f
            );
            // The name view takes weight 0.2 and the marks view weight 0.8 inside each subject
            // row.
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.8f
            );
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            tv_subject_marks.setHint("Marks");
            final String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            // An unfilled subject leaves the text empty, so only the "Marks" hint shows.
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from the app's assets for every subject row and applied to both
            // text views.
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
        // When at least one subject has marks, the sum replaces "marks" in the student's map and
        // the status becomes "attempted". In the example above, the row shows "Total Marks - 75"
        // and "marks" becomes "75".
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        }else {
            // When no subject is filled, "marks" in the map is left as it was, and only the label
            // and "status" change.
            tv_total_marks.setText("Total Marks - " + "Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");
        }
    }


}
