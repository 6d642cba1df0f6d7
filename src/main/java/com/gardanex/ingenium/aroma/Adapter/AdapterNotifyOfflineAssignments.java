/*
 * Shows one row per student for an offline test: name, total marks, report status, photo, a
 * selection checkbox and, when has_subject is "true", a list of marks per subject. The constructor
 * rewrites every entry of the caller's list in place into a fresh map with a string "checked" flag
 * and a derived "status". The checkbox listener and addSubject keep editing those same maps, so
 * the list returned by getArray always reflects the current selection and totals. Binding stores
 * the row position in the name view's tag, which is how the listener finds the entry to replace,
 * and unchecking a row also calls removeSelectAll on the owning activity.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Shared with the caller: entries are replaced or edited in place by the constructor, the
     * checkbox listener and addSubject.
     */
    ArrayList<Map> mapArrayListStudents;
    Context context;
    /**
     * Both are compared with equalsIgnoreCase against "true", so they must be non-null strings;
     * has_subject turns on the subject list and allSelected sets the initial "checked" flag of
     * every entry.
     */
    String has_subject, allSelected;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;
    /**
     * Holds the row views; the checkbox listener set here writes back into mapArrayListStudents at
     * the position tagged on tv_name.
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
            // The listener is attached once per holder, and CheckBox.setChecked fires it whenever
            // the state actually changes, so the setChecked calls in onBindViewHolder can also
            // rewrite the bound entry.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches rebuild the entry as a new map with the same keys, copying
                    // ids, names, marks, report status, photo and the same subject_marks list
                    // object, so only "checked" and the recomputed "status" differ from what was
                    // read.
                    if (isChecked){
                        Map report = new HashMap<>();
                        // The tag is the Integer set in onBindViewHolder; if it were still null
                        // here, toString would throw.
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
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id",user_user_id);
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("marks",marks);
                        report.put("offline_test_status_id",offline_test_status_id);
                        report.put("checked","true");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image",profile_image);
                        // "marks" must be a non-null string; any value other than "not filled", in
                        // any letter case, counts as attempted, for example "0".
                        if (marks.equalsIgnoreCase("not filled")){
                            report.put("status","not attempted");
                        }else{
                            report.put("status","attempted");
                        }
                        mapArrayListStudents.set(position,report);
                         }else{
                        // Runs before the entry is rebuilt, on every uncheck, including one caused
                        // by setChecked during binding.
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report = new HashMap<>();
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
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id",user_user_id);
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("marks",marks);
                        report.put("offline_test_status_id",offline_test_status_id);
                        report.put("checked","false");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image",profile_image);
                        if (marks.equalsIgnoreCase("not filled")){
                            report.put("status","not attempted");
                        }else{
                            report.put("status","attempted");
                        }
                        // Replaces the entry at the same index, so the list size and order stay
                        // unchanged.
                        mapArrayListStudents.set(position,report);
                      }
                }
            });
        }
    }

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);
        // Every entry must hold a non-null "marks" string and Double or null ids, or the casts and
        // equalsIgnoreCase throw. The incoming "status" and "checked" values are discarded:
        // "checked" comes only from allSelected and "status" only from marks.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            Map report = new HashMap<>();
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
            if (marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            } else {
                report.put("status", "attempted");
            }
            // Writes into the list that was passed in, so the caller's list now holds the rebuilt
            // maps.
            mapArrayListStudents.set(i, report);
        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        AdapterNotifyOfflineAssignments.IndexViewHolder indexViewHolder = new AdapterNotifyOfflineAssignments.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView pools holders by view type, so a
        // holder is only reused for the same position; onCreateViewHolder ignores the value.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterNotifyOfflineAssignments.IndexViewHolder holder, int position) {
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        // Picasso shows profile_male while the image loads and keeps it if the load fails.
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        Map batch = mapArrayListStudents.get(position);
        // Read before either setChecked call below, so the final checkbox state follows the stored
        // flag even if the first call makes the listener rewrite the entry.
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // Must be set before the setChecked calls so that a listener fired during binding reads
        // this row's position.
        holder.tv_name.setTag(position);
        // Shows the stored marks string as is; when has_subject is "true", addSubject overwrites
        // this label.
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));
        // When has_subject is not "true", ll_subjects is left as the layout inflated it.
        if (has_subject.equalsIgnoreCase("true")) {
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            // canFillTotalMarks becomes true as soon as one subject has a mark other than "not
            // filled"; for example, marks "not filled" and "12" give true.
            for (int i = 0; i < subjectmarksarray.size(); i++) {
                if (!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                    canFillTotalMarks = true;
                }
            }
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
        }

        // The stored "checked" flag overrides this right after, so this first call matters only
        // through the listener it may fire.
        if (allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else{
            holder.check_box.setChecked(false);
        }
        if (ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        } else{
            holder.check_box.setChecked(false);
        }
    }
    /**
     * Returns the same list object the adapter mutates, not a copy.
     */
    public ArrayList<Map> getArray(){
        return mapArrayListStudents;
    }
    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }
    /**
     * Sums the subject marks into the row's total and, as a side effect, writes the result into
     * the bound entry, so displaying a row also updates its "marks" and "status".
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position, Boolean canFillTotalMarks) {
        // Binding runs again for the same holder, so without clearing, the subject rows from
        // earlier binds would pile up.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                // Any value other than "not filled" must parse as an int, or parseInt throws
                // NumberFormatException; for "40", "not filled" and "35" the sum is 75.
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
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets again for every subject row on every bind.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            tv_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            tv_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(tv_subject_marks);
            ll_subjects.addView(ll_subject);
        }
        // With the 75 example, the label becomes "Total Marks - 75", "marks" becomes "75" and
        // "status" becomes "attempted".
        if (canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            // When no subject is filled, "marks" is left as it was and only the label and "status"
            // change.
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");

        }

    }

}
