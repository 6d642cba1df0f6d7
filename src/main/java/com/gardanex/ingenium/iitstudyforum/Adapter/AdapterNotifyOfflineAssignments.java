/*
 * Shows one row per student for an offline assignment, with a checkbox, a photo, the name, total
 * marks, report status and, when has_subject is "true", a list of marks per subject. The
 * constructor replaces every map in the given list with a reduced copy that carries a "checked"
 * flag and a derived "status". onBindViewHolder and addSubject then read and update those same
 * maps. A checkbox change rebuilds the row's map with the new flag, and an uncheck also calls
 * removeSelectAll on the activity. The list is edited in place, so the caller and getArray both
 * see every change.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayListStudents;
    /**
     * Both flags count as on only when they equal "true", ignoring case; any other value counts as
     * off, and a null flag throws when it is compared.
     */
    String allSelected,has_subject;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    private LayoutInflater inflater;

    public AdapterNotifyOfflineAssignments(Context context, final ArrayList<Map> mapArrayListStudents, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {

        this.context = context;
        this.has_subject = has_subject;
        this.mapArrayListStudents = mapArrayListStudents;
        this.allSelected = allSelected;
        this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < mapArrayListStudents.size(); i++) {


            // A fresh map is built instead of editing the old one, so any key not copied here is
            // dropped, and "status" is always derived below rather than taken from the incoming
            // data.
            Map report = new HashMap<>();

            Double client_user_id = (Double) mapArrayListStudents.get(i).get("client_user_id");
            String profile_image = (String) mapArrayListStudents.get(i).get("profile_image");
            Double user_user_id = (Double) mapArrayListStudents.get(i).get("user_user_id");

            String first_name = (String) mapArrayListStudents.get(i).get("first_name"),
                    last_name = (String) mapArrayListStudents.get(i).get("last_name"),
                    status = (String) mapArrayListStudents.get(i).get("status"),
                    report_status = (String) mapArrayListStudents.get(i).get("report_status"),
                    marks = (String) mapArrayListStudents.get(i).get("marks");

            Double offline_test_status_id = (Double) mapArrayListStudents.get(i).get("offline_test_status_id");

            ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(i).get("subject_marks");

            report.put("client_user_id",client_user_id);
            report.put("user_user_id",user_user_id);
            report.put("first_name",first_name);
            report.put("last_name",last_name);
            report.put("marks",marks);
            report.put("offline_test_status_id",offline_test_status_id);
            report.put("subject_marks",subject_marks_array);
            report.put("report_status",report_status);
            report.put("profile_image",profile_image);

            // Every row starts checked when all are selected, and unchecked otherwise.
            if (allSelected.equalsIgnoreCase("true")) {
                report.put("checked", "true");
            } else {
                report.put("checked", "false");
            }

            // The literal "not filled", in any case, marks an empty entry; any other marks text
            // counts as attempted, and a null marks value throws here.
            if (marks.equalsIgnoreCase("not filled")) {

                report.put("status", "not attempted");

            } else {

                report.put("status", "attempted");
            }

            // With subjects, the total and status follow the subject sum, as addSubject does, so
            // rows never bound are reported like rows that are.
            if (has_subject.equalsIgnoreCase("true")) {
                // Example: subject marks "40", "not filled" and "35" give subject_total 75, so
                // marks becomes "75" and status "attempted". If every subject is "not filled",
                // marks keeps its top-level value and status is "not attempted". A subject mark
                // that is neither numeric nor "not filled" makes Integer.parseInt throw
                // NumberFormatException.
                boolean canFillTotalMarks = false;
                int subject_total = 0;
                for (int j = 0; j < subject_marks_array.size(); j++) {
                    String subject_mark = (String) subject_marks_array.get(j).get("marks");
                    if (!subject_mark.equalsIgnoreCase("not filled")) {
                        canFillTotalMarks = true;
                        subject_total += Integer.parseInt(subject_mark);
                    }
                }
                if (canFillTotalMarks) {
                    report.put("marks", String.valueOf(subject_total));
                    report.put("status", "attempted");
                } else {
                    report.put("status", "not attempted");
                }
            }


            // Replacing by index keeps the list's size and order, which bound positions and
            // checkbox tags rely on.
            mapArrayListStudents.set(i, report);


        }


    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


        final View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, and RecyclerView pools recycled holders by view
        // type, so a recycled holder is only handed back to the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {


        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

        // Picasso loads the photo asynchronously, and the profile_male drawable shows both while
        // it loads and when loading fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);


        Map batch = mapArrayListStudents.get(position);

        String ischecked = (String) mapArrayListStudents.get(position).get("checked");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The position is stored as the name's tag so that the checkbox listener, created once per
        // holder, can find the row it currently shows. The tag must be set before the setChecked
        // calls below, because they can fire that listener.
        holder.tv_name.setTag(position);

        holder.tv_pin.setText("Total Marks - " + (String) batch.get("marks"));

        holder.tv_role.setText("Report Status - "+(String)batch.get("report_status"));

        // Works out whether any subject has marks, so addSubject can choose between a sum and "Not
        // filled". addSubject also overwrites the "Total Marks" text set above.
        if(has_subject.equalsIgnoreCase("true")) {

            Boolean canFillTotalMarks = false;

            ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");

            for (int i = 0; i < subjectmarksarray.size(); i++){

                if(!((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")){


                    canFillTotalMarks = true;
                }

            }
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position,canFillTotalMarks);

        }

            if (allSelected.equalsIgnoreCase("true") && ischecked.equalsIgnoreCase("true")) {

                holder.check_box.setChecked(true);

            } else {

                holder.check_box.setChecked(false);

            }
            // The row's stored flag sets the final box state. setChecked fires the listener only
            // when the state actually changes, and that listener rebuilds this row's map; an
            // uncheck also calls removeSelectAll.
            if (ischecked.equalsIgnoreCase("true")) {

                holder.check_box.setChecked(true);

            } else {

                holder.check_box.setChecked(false);

            }


    }

    /**
     * Returns the live list the adapter edits, holding the current checked flags and the marks and
     * status derived here.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {

        return mapArrayListStudents.size();
    }


    /**
     * Rebuilds the subject rows inside ll_subjects and writes the result back into the map at
     * position, so the total on screen and the data from getArray stay in step. marks is summed in
     * every case, but the caller's canFillTotalMarks decides whether that sum or "Not filled" is
     * used.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks,int position,Boolean canFillTotalMarks) {

        // Clears subject rows left from an earlier bind of this holder.
        ll_subjects.removeAllViews();

        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {


            // Only numeric entries add to the sum; "not filled" entries are skipped.
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {

                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));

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

            // An unfilled subject leaves the text empty, so the "Marks" hint shows instead.
            if (!subject_marks.equalsIgnoreCase("not filled")) {

                tv_subject_marks.setText(subject_marks);
            }

            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);

            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from the app's assets again for every subject row.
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

        // Example: marks "20" and "not filled" show "Total Marks - 20" and store "20" with status
        // "attempted". When nothing is filled, the stored marks stay as they were and only the
        // status changes.
        if (canFillTotalMarks) {

            tv_total_marks.setText("Total Marks - "+String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks",String.valueOf(marks));
            mapArrayListStudents.get(position).put("status","attempted");
        }
        else{

            tv_total_marks.setText("Total Marks - Not filled");

            mapArrayListStudents.get(position).put("status","not attempted");
        }

    }













    /**
     * Holds one row's views. Its checkbox listener is set once here and finds its row through
     * tv_name's tag, not through a captured position.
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
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking rebuilds the row's map with checked "true", copying the same keys
                    // as the constructor and deriving status from marks. A subject total that
                    // addSubject stored earlier therefore carries over.
                    if (isChecked) {

                        Map report = new HashMap<>();
                        // The tag is read when the event happens, so it names the row most
                        // recently bound to this holder.
                        int position = Integer.parseInt(tv_name.getTag().toString());

                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id"),
                                user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");

                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image"),first_name = (String) mapArrayListStudents.get(position).get("first_name"),
                                last_name = (String) mapArrayListStudents.get(position).get("last_name"),
                                report_status = (String) mapArrayListStudents.get(position).get("report_status"),
                                marks = (String) mapArrayListStudents.get(position).get("marks");

                        Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");

                        String checked = (String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks");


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

                        if (marks.equalsIgnoreCase("not filled")) {

                            report.put("status", "not attempted");

                        } else {

                            report.put("status", "attempted");
                        }

                        // Replacing the entry rather than editing it drops any key that was not
                        // copied above.
                        mapArrayListStudents.set(position, report);

                    } else {

                        // Unchecking any row calls back to the activity before that row's map is
                        // rebuilt with checked "false".
                        activityNotifyOfflineAssignments.removeSelectAll();


                        Map report = new HashMap<>();
                        int position = Integer.parseInt(tv_name.getTag().toString());

                        Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id"),
                                user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");

                        String profile_image = (String) mapArrayListStudents.get(position).get("profile_image"),first_name = (String) mapArrayListStudents.get(position).get("first_name"),
                                last_name = (String) mapArrayListStudents.get(position).get("last_name"),
                                report_status = (String) mapArrayListStudents.get(position).get("report_status"),
                                marks = (String) mapArrayListStudents.get(position).get("marks");

                        Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");

                        String checked = (String) mapArrayListStudents.get(position).get("checked");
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
                        report.put("profile_image",profile_image);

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




}
