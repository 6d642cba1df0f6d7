/*
 * Shows one row per student for an offline test, with name, profile picture, total marks, report
 * status, a selection checkbox and an optional per-subject marks breakdown. The constructor
 * rewrites each incoming student map into a fresh map that adds a "checked" flag, seeded from
 * allSelected, and a "status" derived from marks, replacing entries in the caller's list in place.
 * Binding reads those maps, and when has_subject is "true" addSubject rebuilds the subject rows
 * and writes a recomputed total and status back into the same map. Checkbox changes replace the
 * row's map with a copy whose "checked" flag matches, and unchecking also calls the owning
 * activity's removeSelectAll. getArray exposes that shared, mutated list.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    /**
     * Caller's list, changed in place: the constructor and checkbox listener replace entries with
     * set, and addSubject puts marks and status into the existing maps.
     */
    ArrayList<Map> mapArrayListStudents;
    Context context;
    /**
     * Compared case-insensitively with "true"; any other value counts as not selected, and it must
     * not be null.
     */
    String allSelected;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;
    /**
     * Only the text "true", in any case, turns on the per-subject rows and the total recomputation
     * in onBindViewHolder.
     */
    String has_subject;
    private LayoutInflater inflater;

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments, String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);
        // Each entry keeps only the listed keys and drops any others, and the incoming "status"
        // value read below is replaced by one derived from marks.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            Map report = new HashMap();
            // The id fields must hold Double or null, and the name, image, status and marks fields
            // String or null, or these casts throw ClassCastException.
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
            // Every row starts with the same checked state: "true" when allSelected is "true",
            // otherwise "false".
            if (allSelected.equalsIgnoreCase("true"))
                report.put("checked", "true");
            else
                report.put("checked", "false");
            // marks must not be null; for example "not filled" in any case gives status "not
            // attempted", while "45" gives "attempted".
            if (marks.equalsIgnoreCase("not filled"))
                report.put("status", "not attempted");
            else
                report.put("status", "attempted");
            // Replacing by index keeps the list's size and order, so adapter positions still match
            // rows.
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
     * Each position gets its own view type, so RecyclerView only hands a recycled holder back to
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Picasso loads the image asynchronously and shows profile_male while loading and when
        // loading fails.
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map batch = mapArrayListStudents.get(position);
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The checkbox listener reads this tag to find which row it belongs to, so it has to be
        // set on every bind.
        holder.tv_name.setTag(position);
        // Shows the stored marks; when has_subject is "true", addSubject overwrites this text
        // below.
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));
        if (has_subject.equalsIgnoreCase("true")) {
            // Becomes true once any subject has marks other than "not filled", the same test
            // addSubject uses when summing; each subject's marks must be a non-null String.
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            for (int i = 0; i < subjectmarksarray.size(); i++) {
                if (!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                    canFillTotalMarks = true;
                }
            }
            // Besides drawing the subject rows, this writes the recomputed total and status into
            // this row's map.
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
        }
        // setChecked runs the holder's listener whenever the state changes, so these calls can
        // rewrite the row map; the final state follows ischecked, which was read before either
        // call, so allSelected "true" with a row checked "false" leaves the box unchecked.
        if (allSelected.equalsIgnoreCase("true"))
            holder.check_box.setChecked(true);
        else
            holder.check_box.setChecked(false);
        if (ischecked.equalsIgnoreCase("true"))
            holder.check_box.setChecked(true);
        else
            holder.check_box.setChecked(false);
    }

    /**
     * Returns the live list, not a copy, so callers see the current checked flags and any totals
     * written by addSubject.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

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
            // Registered once per holder; the row it acts on is looked up from tv_name's tag when
            // the event fires, not captured here.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Builds a fresh map with the same listed fields rather than editing the old
                    // one; the subject_marks list object is carried over by reference.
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
                        // The row is now selected whatever its previous flag was.
                        report.put("checked", "true");
                        report.put("subject_marks", subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image", profile_image);
                        // Status is derived again from marks, so a total written by addSubject
                        // counts as attempted.
                        if (marks.equalsIgnoreCase("not filled"))
                            report.put("status", "not attempted");
                        else
                            report.put("status", "attempted");
                        mapArrayListStudents.set(position, report);
                    } else {
                        // Runs before the row map is rebuilt, on every uncheck, including unchecks
                        // caused by setChecked during binding.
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
                        // Unchecked rows are marked "false" so the list returned by getArray shows
                        // them as deselected.
                        report.put("checked", "false");
                        report.put("subject_marks", subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image", profile_image);
                        if (marks.equalsIgnoreCase("not filled"))
                            report.put("status", "not attempted");
                        else
                            report.put("status", "attempted");
                        mapArrayListStudents.set(position, report);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the subject breakdown for one row and recomputes its total; canFillTotalMarks is
     * expected to be true when at least one subject has marks other than "not filled".
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position, Boolean canFillTotalMarks) {
        // The layout belongs to a reused holder, so old subject rows are removed before new ones
        // are added.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                // Filled marks must be whole-number strings, since a value like "12.5" makes
                // parseInt throw NumberFormatException; for example "40", "not filled" and "35"
                // sum to 75.
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);
            // Name and marks share each subject row by layout weight, 0.2 and 0.8.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
            // setPadding takes pixels, while setTextSize below uses scaled pixels.
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            // An unfilled subject leaves the text empty so the "Marks" hint shows.
            if (!subject_marks.equalsIgnoreCase("not filled"))
                tv_subject_marks.setText(subject_marks);
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // Loads the font from assets once per subject; createFromAsset throws if
            // font/lato_regular.ttf is not in assets.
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
        // With the example above the row shows "Total Marks - 75" and its map gets marks "75" and
        // status "attempted".
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            // The row's stored marks stay as they were; only the text and the status change.
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");
        }
    }
}
