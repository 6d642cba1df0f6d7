/*
 * Shows a list of students with a checkbox and their marks for one offline test, and keeps the
 * selection and marks state in the list of maps handed in by the caller. The constructor rewrites
 * each row into a new map with a "checked" flag and a derived "status", and with subjects it sums
 * the subject marks into "marks". Binding a row draws the name, image, total and report status,
 * and rebuilds the subject rows through addSubject, which writes the total and status back into
 * the row map. Each checkbox listener replaces its row with a copy whose "checked" matches the
 * box, and unchecking also calls the activity's removeSelectAll. getArray hands back the same
 * edited list.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {

    Context context;
    /**
     * Only "true", in any case, turns on the per-subject rows and the totals summed from subject
     * marks; any other value leaves each row's own "marks" as the total.
     */
    String has_subject;
    ArrayList<Map> mapArrayListStudents;
    /**
     * Compared as the string "true", ignoring case; it sets the starting "checked" flag of every
     * row and the first of the two setChecked calls during binding.
     */
    String allSelected;
    /**
     * Receives removeSelectAll whenever a row's box is unchecked.
     */
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    private LayoutInflater inflater;

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudents,String allSelected,ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {
        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Each element is replaced at its own index in the caller's list, so the caller's
        // reference sees the rewritten rows; an empty list leaves nothing to do.
        for(int i=0;i<mapArrayListStudents.size();i++){
            Map<String, Object> report = new HashMap<>();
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
            report.put("client_user_id",client_user_id);
            report.put("user_user_id",user_user_id);
            report.put("first_name",first_name);
            report.put("last_name",last_name);
            report.put("marks", marks);
            report.put("offline_test_status_id", offline_test_status_id);
            report.put("subject_marks",subject_marks_array);
            report.put("report_status",report_status);
            report.put("profile_image",profile_image);

            // A null allSelected would throw here, so the caller must pass a non-null string.
            if(allSelected.equalsIgnoreCase("true"))
                report.put("checked", "true");
            else
                report.put("checked", "false");

            // Every row needs a non-null "marks" string; any value other than "not filled" counts
            // as attempted.
            if(marks.equalsIgnoreCase("not filled"))
                report.put("status","not attempted");
            else
                report.put("status","attempted");

            // With subjects, the total and status follow the subject sum, as addSubject does.
            if("true".equalsIgnoreCase(has_subject)) {
                boolean canFillTotalMarks = false;
                int subject_total = 0;
                // Each subject mark must be "not filled" or a whole number, or parseInt throws.
                // Example: "12", "not filled", "8" gives a total of 20 and status attempted.
                for(int j=0;j<subject_marks_array.size();j++){
                    String subject_mark = (String) subject_marks_array.get(j).get("marks");
                    if(!subject_mark.equalsIgnoreCase("not filled")) {
                        canFillTotalMarks = true;
                        subject_total = subject_total + Integer.parseInt(subject_mark);
                    }
                }
                // When every subject is "not filled", the row keeps its original "marks" and is
                // marked not attempted.
                if(canFillTotalMarks) {
                    report.put("marks", String.valueOf(subject_total));
                    report.put("status","attempted");
                } else {
                    report.put("status","not attempted");
                }
            }

            mapArrayListStudents.set(i,report);

        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * The row position is used as the id, so ids move with the rows if the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only hands a holder back to the same
     * position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Picasso shows profile_male while loading and also when the URL fails to load.
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        Map batch = mapArrayListStudents.get(position);
        // Read before the setChecked calls below, which can fire the listener and rewrite this
        // row, so the final box state follows the row's flag as it stood on entry.
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The checkbox listener reads this tag to find which row to rewrite.
        holder.tv_name.setTag(position);
        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));
        holder.tv_role.setText("Report Status - " + (String) batch.get("report_status"));

        if(has_subject.equalsIgnoreCase("true")){
            Boolean canFillTotalMarks = false;
            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");

            for(int i=0;i<subjectmarksarray.size();i++){
                if(!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled"))
                    canFillTotalMarks = true;
            }

            // Overwrites the "Total Marks" text set above and writes "marks" and "status" back
            // into this row's map.
            addSubject(subjectmarksarray,context,holder.ll_subjects,holder.tv_pin,position,canFillTotalMarks);
        }
        // The box is first set from allSelected and then from the row's own flag, so the row flag
        // decides the final state; each change in between still reaches the listener.
        if(allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        }
        else {
            holder.check_box.setChecked(false);
        }
        if(ischecked.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        }
        else{
            holder.check_box.setChecked(false);
        }


    }


    /**
     * Returns the live list with every "checked", "marks" and "status" edit made by this adapter.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name, tv_pin,tv_role;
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
            // Set once per holder, it also fires when binding changes the box through setChecked,
            // not only on user taps.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking replaces the row with a fresh map that copies the known keys and
                    // sets "checked" to "true"; keys not copied are dropped from the row.
                    if(isChecked ) {

                        Map<String, Object> report = new HashMap<>();
                        // The position comes from the tag set in onBindViewHolder, not from the
                        // holder's own adapter position.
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
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "true");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image",profile_image);

                        // Status here depends only on the row's "marks" string, unlike the subject
                        // sum used in the constructor and addSubject.
                        if(marks.equalsIgnoreCase("not filled"))
                            report.put("status","not attempted");
                        else
                            report.put("status","attempted");

                        mapArrayListStudents.set(position,report);

                    } else {

                        // Clearing select-all comes first, before the row's own flag is set to
                        // "false".
                        activityNotifyOfflineAssignments.removeSelectAll();

                        Map<String, Object> report = new HashMap<>();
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
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "false");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status",report_status);
                        report.put("profile_image",profile_image);

                        if(marks.equalsIgnoreCase("not filled"))
                            report.put("status","not attempted");
                        else
                            report.put("status","attempted");

                        mapArrayListStudents.set(position,report);
                    }

                }
            });
        }
    }

    /**
     * Rebuilds one horizontal name and marks row per subject inside ll_subjects, sums the filled
     * subject marks, and updates the total text and the row map at position.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position, Boolean canFillTotalMarks) {

        // Without clearing, the subject rows from an earlier bind of this holder would stay and
        // new ones would be added below them.
        ll_subjects.removeAllViews();

        int marks = 0;

        // Same sum rule as the constructor: "not filled" adds nothing, and any other mark must
        // parse as an int.
        for(int i=0;i<arrayListSubjectSelected.size();i++) {

            //add marks
            if(!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);

            // Both views take MATCH_PARENT width with weights 0.2 and 0.8, so the weights decide
            // how the row is shared between name and marks.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);

            tv_subject_name.setText(name);
            // The "Marks" hint is visible only when the text is left empty, which happens when the
            // subject is "not filled".
            tv_subject_marks.setHint("Marks");

            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");

            if(!subject_marks.equalsIgnoreCase("not filled"))
                tv_subject_marks.setText(subject_marks);

            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from the app's assets again for each subject row, and a missing
            // asset file makes createFromAsset fail.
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

        // canFillTotalMarks is worked out by the caller from the same "not filled" test, so it is
        // true when at least one subject has a mark.
        if(canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            // The row map is changed in place here, unlike the listener, which swaps in a new map.
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status", "attempted");
        } else {
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status", "not attempted");
        }

    }

}
