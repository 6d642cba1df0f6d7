/*
 * Shows one row per student for an offline assignment, with a photo, name, total marks, report
 * status, a selection checkbox and, when has_subject is "true", a list of marks for each subject.
 * The constructor rewrites every entry of the passed list into a fresh map with a "checked" flag
 * and an attempted or not attempted "status". After that the adapter keeps editing that same list:
 * binding writes summed subject marks and status into it, and the checkbox listener replaces a
 * row's map whenever the box changes. The row position travels through the tag on tv_name, which
 * binding sets and the listener reads, and getArray hands the edited list back to the caller.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * This is the caller's list itself, not a copy, so the constructor and later callbacks replace
     * and edit its entries in place.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Each flag counts as on only when it equals "true", ignoring case; any other value means off,
     * and a null value throws when compared.
     */
    String allSelected,has_subject;
   /**
    * Notified through removeSelectAll whenever a row's box turns unchecked.
    */
   ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    public AdapterNotifyOfflineAssignments(Context context,ArrayList<Map> mapArrayListStudents,String allSelected,ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments,String has_subject) {
        this.context=context;
        this.has_subject=has_subject;
        this.mapArrayListStudents=mapArrayListStudents;
        this.allSelected=allSelected;
        this.activityNotifyOfflineAssignments=activityNotifyOfflineAssignments;
        inflater=LayoutInflater.from(context);

        //preprocessing of data
        for(int i=0;i<mapArrayListStudents.size();i++){
            Map report=new HashMap();
            Double client_user_id= (Double) mapArrayListStudents.get(i).get("client_user_id");
            String profile_image= (String) mapArrayListStudents.get(i).get("profile_image");
            Double user_user_id= (Double) mapArrayListStudents.get(i).get("user_user_id");
            String first_name= (String) mapArrayListStudents.get(i).get("first_name");
            String last_name= (String) mapArrayListStudents.get(i).get("last_name");
            String status= (String) mapArrayListStudents.get(i).get("status");
            String report_status= (String) mapArrayListStudents.get(i).get("report_status");
            String marks= (String) mapArrayListStudents.get(i).get("marks");
            Double offline_test_status_id= (Double) mapArrayListStudents.get(i).get("offline_test_status_id");
            ArrayList<Map> subject_marks_array= (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");

            report.put("client_user_id",client_user_id);
            report.put("user_user_id",user_user_id);
            report.put("first_name",first_name);
            report.put("last_name",last_name);
            report.put("marks",marks);
            report.put("offline_test_status_id",offline_test_status_id);
            report.put("subject_marks",subject_marks_array);
            report.put("report_status",report_status);
            report.put("profile_image",profile_image);

            // Every row starts with the same selection as the select-all flag.
            if(allSelected.equalsIgnoreCase("true")){
                report.put("checked","true");
            }else{
                report.put("checked","false");
            }

            // here if marks are not filled then status is not attempted otherwise attempted
            if(marks.equalsIgnoreCase("not filled")){
                report.put("status","not attempted");
            }else{
                report.put("status","attempted");

            }
            // set replaces by index, so the list keeps its size and order and positions still
            // match rows.
            mapArrayListStudents.set(i, report);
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
     * Returning the position makes every row its own view type, and RecyclerView reuses a holder
     * only for a row of the same type, so a holder and the subject views built into it go back
     * only to their own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterNotifyOfflineAssignments.IndexViewHolder holder, final int position) {

        // profile photo of the student
        String profile_image_url= (String) mapArrayListStudents.get(position).get("profile_image");
        // The profile_male drawable shows while the image loads and also when the URL fails to
        // load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        Map batch = mapArrayListStudents.get(position);
        String ischecked= (String) mapArrayListStudents.get(position).get("checked");
        holder.tv_name.setText((String) batch.get("first_name")+" "+(String) batch.get("last_name"));
        // The checkbox listener reads this tag to find which list entry to rewrite, because the
        // holder keeps no position of its own.
        holder.tv_name.setTag(position);
        holder.tv_pin.setText("Total Marks - "+(String) batch.get("marks"));
        holder.tv_role.setText("Report Status - "+(String) batch.get("report_status"));

        // adding subject if the subject exists
        if(has_subject.equalsIgnoreCase("true")) {
            // This becomes true as soon as one subject has marks other than "not filled"; for
            // subjects that are all "not filled" it stays false and the total is shown as not
            // filled.
            Boolean canFillTotalMarks=false;
            ArrayList<Map> subjectmarksarray = new ArrayList<>();
            subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
            for(int i=0;i<subjectmarksarray.size();i++){
                if(! ((String) subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")){
                    canFillTotalMarks=true;
                }
            }
            // addSubject also overwrites this row's marks and status in the list, so later reads
            // through the listener or getArray see the summed marks.
            addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
        }

        // setChecked calls the listener attached in IndexViewHolder whenever the state actually
        // changes, so each of these calls can replace the row's map and, when turning false, call
        // removeSelectAll. The second block, driven by the row's own "checked" flag, sets the
        // state that stays.
        if(allSelected.equalsIgnoreCase("true")) {
            holder.check_box.setChecked(true);
        }else{
            holder.check_box.setChecked(false);
        }
        if(ischecked.equalsIgnoreCase("true")){
            holder.check_box.setChecked(true);
        }else{
            holder.check_box.setChecked(false);
        }
    }

    /**
     * Returns the list the adapter has been editing, so the caller sees the current checked flags
     * and any totals and statuses written during binding.
     */
    public ArrayList<Map> getArray(){
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    /**
     * Holds one row's views; the listener it puts on check_box is created once per holder and
     * finds its row through the tag on tv_name.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name,tv_role,tv_pin;
        CheckBox check_box;
        LinearLayout ll_subjects;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin=(TextView)itemView.findViewById(R.id.tv_pin);
            tv_role=(TextView)itemView.findViewById(R.id.tv_role);
            check_box=(CheckBox)itemView.findViewById(R.id.check_box);
            ll_subjects=(LinearLayout)itemView.findViewById(R.id.ll_subjects);
            profile_image=(CircleImageView)itemView.findViewById(R.id.profile_image);
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches rebuild the row as a new map with the same keys the
                    // constructor creates and differ only in "checked". marks is copied as it now
                    // stands, which may be the subject total written by addSubject, and status is
                    // derived from it again.
                    if(isChecked){
                        Map report=new HashMap();
                        int position= Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id=(Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id=(Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image= (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name=(String) mapArrayListStudents.get(position).get("first_name");
                        String last_name=(String) mapArrayListStudents.get(position).get("last_name");
                        String report_status=(String) mapArrayListStudents.get(position).get("report_status");
                        String marks=(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id=(Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String status=(String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array= (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");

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

                        if(marks.equalsIgnoreCase("not filled")){
                            report.put("status","not attempted");
                        }else{
                            report.put("status","attempted");
                        }

                        mapArrayListStudents.set(position, report);
                    }else{ //not checked
                        // Unchecking any single row tells the activity to clear its select-all
                        // state before this row's map is replaced.
                        activityNotifyOfflineAssignments.removeSelectAll();
                        Map report=new HashMap();
                        int position= Integer.parseInt(tv_name.getTag().toString());
                        Double client_user_id=(Double) mapArrayListStudents.get(position).get("client_user_id");
                        Double user_user_id=(Double) mapArrayListStudents.get(position).get("user_user_id");
                        String profile_image= (String) mapArrayListStudents.get(position).get("profile_image");
                        String first_name=(String) mapArrayListStudents.get(position).get("first_name");
                        String last_name=(String) mapArrayListStudents.get(position).get("last_name");
                        String report_status=(String) mapArrayListStudents.get(position).get("report_status");
                        String marks=(String) mapArrayListStudents.get(position).get("marks");
                        Double offline_test_status_id=(Double) mapArrayListStudents.get(position).get("offline_test_status_id");
                        String status=(String) mapArrayListStudents.get(position).get("checked");
                        ArrayList<Map> subject_marks_array= (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");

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

                        if(marks.equalsIgnoreCase("not filled")){
                            report.put("status","not attempted");
                        }else{
                            report.put("status","attempted");
                        }

                        mapArrayListStudents.set(position, report);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the subject lines for one row and sums the filled subject marks, each of which must
     * be an integer string or parseInt throws. Example: marks "40", "not filled" and "35" sum to
     * 75; with canFillTotalMarks true the row shows "Total Marks - 75" and the list entry gets
     * marks "75" and status "attempted".
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks,int position,Boolean canFillTotalMarks){
        // Cleared first so that binding the same holder again does not stack a second copy of the
        // subject lines.
        ll_subjects.removeAllViews();
        int marks=0;
        for(int i=0;i<arrayListSubjectSelected.size();i++){
            if(!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")){
                marks= marks+Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name=(String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name =new TextView(context);
            TextView tv_subject_marks =new TextView(context);
            // The name and marks views sit side by side in a horizontal line and share its space
            // by these weights.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            // The hint shows only when the subject has no marks, because the setText below is
            // skipped for "not filled".
            tv_subject_marks.setHint("Marks");
            String subject_marks=(String) arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")){
                tv_subject_marks.setText(subject_marks);
            }
            tv_subject_name.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from the app's assets on every pass of the loop and must exist at
            // this asset path.
            Typeface face = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            tv_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            tv_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(ll_subject.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(tv_subject_marks);
            ll_subjects.addView(ll_subject);
        } // end of for loop for subject marks

        //---------------Adjusting Total Marks---------------------
        if(canFillTotalMarks){
            tv_total_marks.setText("Total Marks - "+ String.valueOf(marks));
            mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
            mapArrayListStudents.get(position).put("status","attempted");
        }else{
            // marks in the list is left as it was; only status changes, to not attempted.
            tv_total_marks.setText("Total Marks - "+"Not filled");
            mapArrayListStudents.get(position).put("status","not attempted");
        }
    }
}
