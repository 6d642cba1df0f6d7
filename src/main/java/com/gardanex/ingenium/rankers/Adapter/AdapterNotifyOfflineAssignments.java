/*
 * Shows a teacher's list of students for an offline assignment as checkable rows, keeping each
 * row's state in the list of maps passed in, which the constructor rewrites in place with a
 * "checked" flag and a derived "status". Binding fills the name, total marks, report status and
 * photo. When subjects are enabled, binding also builds one sub-row per subject through
 * addSubject, which sums the filled subject marks and writes the total back into the row's map.
 * Checking or unchecking a box replaces that row's map with a copy whose "checked" is updated, and
 * unchecking also calls the owning activity's removeSelectAll. getArray hands back the same list
 * with all these edits.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments  extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * This is the caller's own list, not a copy, so every edit made here (the constructor rewrite,
     * checkbox toggles, totals from addSubject) is visible to whoever holds it.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Compared ignoring case against "true"; any other value counts as not set, and null throws on
     * the first comparison.
     */
    String allSelected;
    /**
     * Read in onBindViewHolder with the same "true" rule; when it is not "true", no subject rows
     * are built and the total shown is the stored "marks" string.
     */
    String has_subject;

    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;
    /**
     * Rebuilds every entry into a new HashMap holding only the keys the rows use, then sets it
     * back at the same index. Each source map must carry "marks" as a non-null String and the ids
     * as Doubles, or a cast or the equalsIgnoreCase call throws.
     */
    public AdapterNotifyOfflineAssignments(Context c, ArrayList<Map> mapArrayListStudentsParam, String allSelectedParam,ActivityNotifyOfflineAssignments activityNotifyOfflineAssignmentsparam,String has_subject_param) {
        context = c;
        has_subject = has_subject_param;
        mapArrayListStudents = mapArrayListStudentsParam;
        allSelected = allSelectedParam;
        activityNotifyOfflineAssignments = activityNotifyOfflineAssignmentsparam;
        inflater = LayoutInflater.from(c);
        for(int i = 0; i < mapArrayListStudentsParam.size(); i++) {
            Map report = new HashMap();
            Double client_user_id = (Double) mapArrayListStudentsParam.get(i).get("client_user_id");
            String profile_image = (String) mapArrayListStudentsParam.get(i).get("profile_image");
            Double user_user_id = (Double) mapArrayListStudentsParam.get(i).get("user_user_id");
            String first_name = (String)  mapArrayListStudentsParam.get(i).get("first_name");
            String last_name = (String) mapArrayListStudentsParam.get(i).get("last_name");
            String status = (String) mapArrayListStudentsParam.get(i).get("status");
            String  report_status = (String) mapArrayListStudentsParam.get(i).get("report_status");
            String marks = (String) mapArrayListStudentsParam.get(i).get("marks");
            Double offline_test_status_id =  (Double)  mapArrayListStudentsParam.get(i).get("offline_test_status_id");
            ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudentsParam.get(i).get("subject_marks");

            report.put("client_user_id",client_user_id);
            report.put("user_user_id", user_user_id);
            report.put("first_name", first_name);
            report.put("last_name", last_name);
            report.put("marks", marks);
            report.put("offline_test_status_id", offline_test_status_id);
            report.put("subject_marks", subject_marks_array);
            report.put("report_status", report_status);
            report.put("profile_image",profile_image);
            // Every row starts checked when allSelected is "true" and unchecked otherwise; later
            // toggles change the flag per row.
            if(allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            } else {
                report.put("checked", "false");
            }
            // Status depends only on the total: "not filled" in any letter case gives "not
            // attempted", and any other string, even "0", gives "attempted".
            if(marks.equalsIgnoreCase("not filled")) {
                report.put("status", "not attempted");
            } else {
               report.put("status", "attempted");
            }
            // Replacing at the same index keeps positions aligned with the rows the RecyclerView
            // shows.
            mapArrayListStudentsParam.set(i,report);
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
        // The id equals the position, so it identifies the slot rather than the student.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for that
        // same position, and a holder's built subject rows never land on another student's row.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_pin;
        TextView tv_role;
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
            // Attached once per holder; it reads the row index from tv_name's tag, so
            // onBindViewHolder must set that tag before any setChecked call.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        // Instead of editing the map, a fresh copy is stored with "checked" set to
                        // "true" and status recomputed from the current marks, which already
                        // include any total addSubject has written.
                        Map report = new HashMap();
                        // The tag holds an Integer, so toString followed by parseInt gives back
                        // the bound position.
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name = (String)  mapArrayListStudents.get(position).get("first_name");
                        String last_name = (String) mapArrayListStudents.get(position).get("last_name");
                        String  report_status = (String) mapArrayListStudents.get(position).get("report_status");
                        String marks = (String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id =  (Double)  mapArrayListStudents.get(position).get("offline_test_status_id");
                        String status = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>)  mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id", user_user_id);
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "true");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image",profile_image);
                        if(marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        } else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position,report);
                    }
                    else
                    {
                        // Unchecking any row first calls the activity's removeSelectAll, then
                        // stores a copy flagged "false" the same way as the checked branch.
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report = new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String first_name = (String)  mapArrayListStudents.get(position).get("first_name");
                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image");
                        String last_name = (String) mapArrayListStudents.get(position).get("last_name");
                        String  report_status = (String) mapArrayListStudents.get(position).get("report_status");
                        String marks = (String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id =  (Double)  mapArrayListStudents.get(position).get("offline_test_status_id");
                        String status = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>)  mapArrayListStudents.get(position).get("subject_marks");
                        report.put("client_user_id",client_user_id);
                        report.put("user_user_id", user_user_id);
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("marks", marks);
                        report.put("offline_test_status_id", offline_test_status_id);
                        report.put("checked", "false");
                        report.put("subject_marks",subject_marks_array);
                        report.put("report_status", report_status);
                        report.put("profile_image",profile_image);
                        if(marks.equalsIgnoreCase("not filled")) {
                            report.put("status", "not attempted");
                        } else {
                            report.put("status", "attempted");
                        }
                        mapArrayListStudents.set(position,report);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
            // Picasso shows the default profile drawable while loading and when the image fails to
            // load.
            String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

            Picasso.with(context)
                    .load(profile_image_url)
                    .placeholder(R.drawable.profile_male)   // optional
                    .error(R.drawable.profile_male)      // optional
                    .into(holder.profile_image);


            Map batch = mapArrayListStudents.get(position);
            String ischecked = (String) mapArrayListStudents.get(position).get("checked");
            holder.tv_name.setText(  (String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // The checkbox listener parses this position back. The tag is set before the
            // setChecked calls below because those can fire that listener.
            holder.tv_name.setTag(position);
            holder.tv_pin.setText("Total Marks - " + ((String) batch.get("marks")));
            holder.tv_role.setText("Report Status - " + ((String) batch.get("report_status")));
            // canFillTotalMarks becomes true as soon as one subject has marks other than "not
            // filled"; for example "not filled" and "42" give true, and an empty subject list
            // gives false.
            if(has_subject.equalsIgnoreCase("true")) {
                Boolean canFillTotalMarks = false;
                ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
                for(int i = 0; i < subjectmarksarray.size(); i++) {
                    if(!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                        canFillTotalMarks = true;
                    }
                }
                addSubject(subjectmarksarray, context, holder.ll_subjects,holder.tv_pin, position, canFillTotalMarks);
            }

            // Any setChecked that flips the box fires the listener, which rewrites this row's map;
            // the second block then sets the final state from the row's own "checked" entry.
            if(allSelected.equalsIgnoreCase("true")) {
                holder.check_box.setChecked(true);
            } else {
                holder.check_box.setChecked(false);
            }
            if(ischecked.equalsIgnoreCase("true")) {
                holder.check_box.setChecked(true);
            } else {
                holder.check_box.setChecked(false);
            }
        }


    /**
     * Returns the live list, including checked flags and the totals written back by addSubject,
     * not a snapshot.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    /**
     * Builds one horizontal row per subject under ll_subjects and sums the filled marks. The
     * container is cleared first so that binding the same holder again does not stack duplicate
     * rows.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position,Boolean canFillTotalMarks) {
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if(!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))  {
                // Filled marks must parse as whole numbers, so a value such as "12.5" throws
                // NumberFormatException. For marks "40", "not filled" and "35", the sum reaches
                // 75.
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject  = new LinearLayout (context);
            TextView tv_subject_name = new TextView(context);
            TextView tv_subject_marks = new TextView(context);



            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.2f
            );
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.8f
            );

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            tv_subject_marks.setHint("Marks");

            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            // An unfilled subject keeps its text empty so the "Marks" hint shows in its place.
            if(subject_marks.equalsIgnoreCase("not filled")) {

            } else {
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);

            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from the app's assets for each subject row on every bind.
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
        // When any subject is filled, the sum replaces the row's "marks" and status becomes
        // "attempted", so the example above stores "75". Otherwise the old "marks" value stays and
        // status becomes "not attempted".
        if(canFillTotalMarks) {
            tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks",String.valueOf(marks));
            mapArrayListStudents.get(position).put("status","attempted");
        } else {
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status","not attempted");
        }
    }
}
