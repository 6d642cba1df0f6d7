/*
 * Shows one row per student for an offline assignment, each with a photo, name, total marks,
 * report status, a selection checkbox and, when subjects are enabled, per-subject marks. The
 * constructor rebuilds every student map in the caller's list in place. Each rebuilt map gets a
 * "checked" flag from the select-all setting and a "status" of attempted or not attempted from the
 * marks. Binding reads those maps, and both the checkbox listener and addSubject write back into
 * the same list, so getArray returns current selections and computed totals. Unchecking any row
 * tells the owning activity to clear its select-all state.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayListStudents;
    /**
     * Compared case-insensitively with "true", and any other value means not all rows start
     * selected; it must not be null, since equalsIgnoreCase is called on it in the constructor and
     * on every bind.
     */
    String allSelected;
    ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;
    /**
     * When this equals "true" ignoring case, each bind builds subject rows and recomputes the
     * total marks; it must not be null.
     */
    String has_subject;
    private LayoutInflater inflater;
    /**
     * The passed list becomes the adapter's list, and the loop below replaces its elements, so the
     * caller's list holds the rebuilt maps afterwards.
     */
    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListAttendance, String allSelected,ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {

        this.context = context;
        this.has_subject=has_subject;
        this.mapArrayListStudents=mapArrayListAttendance;
        this.allSelected=allSelected;
        this.activityNotifyOfflineAssignments=activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Rebuild every student entry with its initial "checked" and "status" values
        for(int i=0 ; i<mapArrayListAttendance.size() ; i++)
        {
            Map report=new HashMap();
            // The ids must be stored as Double; a value of any other non-null type throws
            // ClassCastException here.
            Double client_user_id= (Double) mapArrayListAttendance.get(i).get("client_user_id");
            String profile_image=(String)mapArrayListAttendance.get(i).get("profile_image");
            Double user_user_id= (Double) mapArrayListAttendance.get(i).get("user_user_id");
            String first_name=(String)mapArrayListAttendance.get(i).get("first_name");
            String last_name=(String)mapArrayListAttendance.get(i).get("last_name");
            String status=(String)mapArrayListAttendance.get(i).get("status");
            String report_status=(String)mapArrayListAttendance.get(i).get("report_status");

            String marks=(String)mapArrayListAttendance.get(i).get("marks");
            Double offline_test_status_id= (Double) mapArrayListAttendance.get(i).get("offline_test_status_id");
            ArrayList<Map> subject_marks_array=(ArrayList<Map>)mapArrayListAttendance.get(i).get("subject_marks");


            // Only these keys, plus checked and status below, are carried into the new map; any
            // other key in the source entry is left out.
            report.put("client_user_id",client_user_id);
            report.put("user_user_id",user_user_id);
            report.put("first_name",first_name);
            report.put("last_name",last_name);
            report.put("marks",marks);
            report.put("offline_test_status_id",offline_test_status_id);
            report.put("subject_marks",subject_marks_array);
            report.put("report_status",report_status);
            report.put("profile_image",profile_image);

            if(allSelected.equalsIgnoreCase("true"))
            {
                report.put("checked","true");
            }
            else
            {
                report.put("checked","false");
            }

            // marks must be a non-null String; "not filled" in any letter case gives "not
            // attempted", and any other text gives "attempted".
            if(marks.equalsIgnoreCase("not filled"))
            {
                report.put("status","not attempted");
            }
            else
            {
                report.put("status","attempted");
            }

            mapArrayListAttendance.set(i,report);
        }

    }

    @Override
    public AdapterNotifyOfflineAssignments.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        AdapterNotifyOfflineAssignments.IndexViewHolder indexViewHolder = new AdapterNotifyOfflineAssignments.IndexViewHolder(view);
        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a recycled holder is reused only for the same row,
     * never for a different student.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        String profile_image_url=(String)mapArrayListStudents.get(position).get("profile_image");
        // Picasso shows the profile_male drawable while the image loads and also when the URL
        // fails to load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);


        Map batch = mapArrayListStudents.get(position);
        // The flag is read before any setChecked call below, because each call that changes the
        // box's state runs the listener, which replaces this row's map.
        String ischecked = (String) mapArrayListStudents.get(position).get("checked");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));

        // The tag must be set before setChecked runs, because the checkbox listener reads this tag
        // to find which row to update.
        holder.tv_name.setTag(position);

        holder.tv_pin.setText("Total Marks - "+(String) batch.get("marks"));

        holder.tv_role.setText("Report Status - "+(String) batch.get("report_status"));
        if(has_subject.equalsIgnoreCase("true"))
        {

            // True when at least one subject has marks other than "not filled"; for example,
            // subject marks "not filled" and "12" give true, while all "not filled" gives false.
            Boolean canFillTotalMarks=false;
            ArrayList<Map> subjectmarksarray=(ArrayList<Map>)batch.get("subject_marks");
            for(int i=0 ; i<subjectmarksarray.size() ; i++)
            {
                if(!((String)subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled"))
                {
                    canFillTotalMarks=true;
                }
            }
            addSubject(subjectmarksarray,context,holder.ll_subjects,holder.tv_pin,position,canFillTotalMarks);
        }

        // The ischecked branch below always decides the final box state; with allSelected "true"
        // and this row's checked "false", the box can go true and then false, running the listener
        // once for each change.
        if(allSelected.equalsIgnoreCase("true"))
        {
            holder.check_box.setChecked(true);
        }
        else
        {
            holder.check_box.setChecked(false);
        }

        if (ischecked.equalsIgnoreCase("true"))
        {
            holder.check_box.setChecked(true);
        }

        else
        {
            holder.check_box.setChecked(false);
        }
    }

    /**
     * Returns the adapter's own list, the one the constructor, listener and addSubject modify, so
     * it reflects the current checked flags, statuses and summed marks.
     */
    public ArrayList<Map>  getArray()
    {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder  {

        TextView tv_name,tv_pin,tv_role;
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

            // Attached once per holder; it finds its row through tv_name's tag rather than a
            // captured position, so it follows whichever row the holder is bound to.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        // Checking builds a fresh map from the current entry with checked set to
                        // "true"; marks may already hold the sum written by addSubject, and status
                        // is recomputed from it.
                        Map report=new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id= (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id= (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image=(String)mapArrayListStudents.get(position).get("profile_image");
                        String first_name=(String)mapArrayListStudents.get(position).get("first_name");
                        String last_name=(String)mapArrayListStudents.get(position).get("last_name");
                        String report_status=(String) mapArrayListStudents.get(position).get("report_status");
                        String marks=(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id= (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked=(String)mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array=(ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks");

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

                        if(marks.equalsIgnoreCase("not filled"))
                        {
                            report.put("status","not attempted");
                        }
                        else
                        {
                            report.put("status","attempted");
                        }

                        mapArrayListStudents.set(position,report);
                    }
                    else
                    {
                        // Unchecking any single row first tells the activity to drop its
                        // select-all state, then stores the row again with checked "false".
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report=new HashMap();
                        int position = Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id= (Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id= (Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image=(String)mapArrayListStudents.get(position).get("profile_image");
                        String first_name=(String)mapArrayListStudents.get(position).get("first_name");
                        String last_name=(String)mapArrayListStudents.get(position).get("last_name");
                        String report_status=(String) mapArrayListStudents.get(position).get("report_status");
                        String marks=(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id= (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String checked=(String)mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array=(ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks");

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

                        if(marks.equalsIgnoreCase("not filled"))
                        {
                            report.put("status","not attempted");
                        }
                        else
                        {
                            report.put("status","attempted");
                        }

                        mapArrayListStudents.set(position,report);

                    }
                }
            });

        }

    }

    /**
     * Rebuilds the subject rows inside ll_subjects and sums the filled subject marks; the total
     * and the status are written both to tv_total_marks and into the student's map at position.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects,TextView tv_total_marks,int position,Boolean canFillTotalMarks)
    {
        // Clearing first keeps subject rows from piling up when the same holder is bound again.
        ll_subjects.removeAllViews();
        int total_marks=0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            if(!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))
            {
                // Filled marks must parse as an int, or NumberFormatException is thrown; for
                // example, "40", "not filled" and "35" sum to 75.
                total_marks=total_marks+Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject=new LinearLayout(context);
            TextView tv_subject_name=new TextView(context);
            TextView tv_subject_marks=new TextView(context);
            // Both views take MATCH_PARENT width inside a horizontal row, sharing it by weights
            // 0.2 and 0.8.
            LinearLayout.LayoutParams param_subject=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0.2f);
            LinearLayout.LayoutParams param_marks=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            tv_subject_marks.setHint("Marks");
            String subject_marks=(String)arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled"))
            {
                tv_subject_marks.setText(subject_marks);
            }

            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The typeface is created from assets again for every subject row on every bind.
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
        // With the 40, not filled, 35 example, the row shows "Total Marks - 75", its map's marks
        // becomes "75" and status "attempted"; when no subject is filled, the map's marks is left
        // as it was and only status changes.
        if(canFillTotalMarks)
        {
            tv_total_marks.setText("Total Marks - "+String.valueOf(total_marks));
            mapArrayListStudents.get(position).put("marks",String.valueOf(total_marks));
            mapArrayListStudents.get(position).put("status","attempted");
        }
        else
        {
            tv_total_marks.setText("Total Marks - Not filled");
            mapArrayListStudents.get(position).put("status","not attempted");
        }
    }
}
