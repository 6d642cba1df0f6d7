/*
 * Shows analysis rows in one of three modes chosen by fromWhere: "Students" shows per-student
 * performance, tests, homework and attendance; "Creations" shows per-test average, highest, lowest
 * and completion; "Teachers" shows per-teacher test, homework and batch counts. All modes share
 * one layout, and binding rewrites the captions tv_one to tv_four and fills the value views from
 * the row map for the mode. In Students and Creations mode, a click recovers the row position from
 * a tag on tv_lectures_count and opens a detail activity. The constructor sends a role-labelled
 * screen view.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> {
    Tracker mTracker;
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> batch_array;
    /**
     * fromWhere is compared case-sensitively against "Students", "Creations" and "Teachers"; any
     * other value leaves captions and values unset and makes clicks do nothing.
     */
    String fromWhere,role_role_id;


    public AdapterAnalysisStudentList (Context context, ArrayList<Map> batch_array,String fromWhere){
        this.context = context;
        this.batch_array = batch_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // Defaults to the literal "role_role_id" when absent, which matches neither role, so the
        // screen view is sent without a screen name.
        role_role_id= context.getSharedPreferences("Mydata", 0).getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * In Students mode, tv_students_count shows performance, tv_lectures_count tests,
         * tv_tests_count homework and tv_homeworks_count attendance, lined up with the captions
         * tv_one to tv_four. The value views' names don't describe that content.
         */
        TextView  tv_batch_name,tv_students_count,tv_lectures_count,tv_tests_count,tv_homeworks_count,tv_one,tv_two,tv_three,tv_four;
        LinearLayout  object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_students_count = (TextView) itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count = (TextView) itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count = (TextView) itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count = (TextView) itemView.findViewById(R.id.tv_homeworks_count);
            tv_one = (TextView) itemView.findViewById(R.id.tv_one);
            tv_two = (TextView) itemView.findViewById(R.id.tv_two);
            tv_three = (TextView) itemView.findViewById(R.id.tv_three);
            tv_four = (TextView) itemView.findViewById(R.id.tv_four);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    if(fromWhere.equals("Students")){
                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                    .setAction("Teacher clicked for particular student's analysis").build());
                        }
                        else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                    .setAction("Admin clicked for particular student's analysis").build());
                        }
                        Intent intent = new Intent(context, ActivityIndividualStudentAnalysis.class);
                        // Passes the whole row map, and the cast to Serializable succeeds only if
                        // the map implementation is serializable. The tag here is the Integer
                        // position set in bind, and toString then parseInt turn it back into an
                        // index.
                        intent.putExtra("student_map", (Serializable)batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else if(fromWhere.equals("Creations")){
                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                    .setAction("Teacher clicked for particular creation's analysis").build());
                        }
                        else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                    .setAction("Admin clicked for particular creation's analysis").build());
                        }
                        // Creations mode stores the position as a String tag, and parsing it gives
                        // the same index as in Students mode.
                        int position_of_element = Integer.parseInt(tv_lectures_count.getTag().toString());
                        Intent intent = new Intent(context, ActivityIndividualTestAnalysis.class);
                        intent.putExtra("test_name",tv_batch_name.getText().toString());
                        // String.valueOf on a Double yields text such as "10.0" for 10, for both
                        // total_questions and test_id.
                        intent.putExtra("total_questions", String.valueOf((Double)batch_array.get(position_of_element).get("total_questions")));
                        intent.putExtra("test_id", String.valueOf((Double)batch_array.get(position_of_element).get("test_id")));
                        intent.putExtra("language_type", (String)batch_array.get(position_of_element).get("language_type"));
                        // These extras are the texts shown on the row, not raw numbers: an average
                        // of 7.6 over 10 questions arrives as "7/10".
                        intent.putExtra("Average", tv_students_count.getText().toString());
                        intent.putExtra("Highest", tv_lectures_count.getText().toString());
                        intent.putExtra("Lowest", tv_tests_count.getText().toString());
                        intent.putExtra("Completed", tv_homeworks_count.getText().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else if(fromWhere.equals("Teachers")){
                    }
                    break;
            }
        }
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder  indexViewHolder = new IndexViewHolder (view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is recycled only at the position it was built
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Shared by the Students and Teachers branches, and each branch reads only the keys its
        // mode supplies.
        Double completed_test,test_count,completed_homework,homework_count;
        if(fromWhere.equals("Students")){
            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");

            Map batch = batch_array.get(position);
            homework_count = (Double) batch.get("homework_count");
            completed_homework = (Double) batch.get("completed_homework");
            test_count = (Double) batch.get("test_count");
            completed_test = (Double) batch.get("completed_test");
            String attendance_percentage = (String) batch.get("attendance_percentage");
            String performance = (String) batch.get("performance");

            // A performance string equal to this exact message shows "NA"; any other string, such
            // as "82", is shown with a percent sign as "82%". A missing key gives null and throws
            // on equals.
            if(performance.equals("Student has not attempted any questions yet")){
                holder.tv_students_count.setText("NA");
            }
            else{
                holder.tv_students_count.setText(performance + "%");
            }
            // Same rule for attendance: this exact message shows "NA", anything else gets "%"
            // appended.
            if(attendance_percentage.equals("There are no attendance records yet")){
                holder.tv_homeworks_count.setText("NA");
            }
            else{
                holder.tv_homeworks_count.setText(attendance_percentage + "%");
            }

            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // Stores the user id as text, such as "45.0" for 45; the click handler reads the
            // tv_lectures_count tag, not this one.
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
            // Completed over total, truncated by intValue: 3.0 of 5.0 tests shows "3/5".
            holder.tv_lectures_count.setText(String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue()));
            // An Integer tag, not a String; onClick reads it back through toString and parseInt.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue()));
        }
        else if(fromWhere.equals("Creations")){
            holder.tv_one.setText("Average");
            holder.tv_two.setText("Highest");
            holder.tv_three.setText("Lowest");
            holder.tv_four.setText("Completed");
            Double Average,Highest,Lowest,students_completed,total_student,total_questions;
            Map batch = batch_array.get(position);
            Average = (Double) batch.get("average");
            Highest = (Double) batch.get("maximum_marks");
            Lowest = (Double) batch.get("minimum_marks");
            students_completed = (Double) batch.get("total_submission");
            total_student = (Double) batch.get("total_student");
            total_questions = (Double) batch.get("total_questions");

            // Each score is shown over the question count and intValue drops decimals, so an
            // average of 7.6 with 10 questions shows "7/10"; completion is total_submission over
            // total_student.
            holder.tv_students_count.setText(String.valueOf(Average.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_lectures_count.setText(String.valueOf(Highest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_tests_count.setText(String.valueOf(Lowest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(students_completed.intValue()) + "/" + String.valueOf(total_student.intValue()));
            holder.tv_batch_name.setText((String) batch.get("test_name"));
            // The click handler parses this tag to find this row's map.
            holder.tv_lectures_count.setTag(String.valueOf(position));

        }
        else if(fromWhere.equals("Teachers")){

            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");
            Double no_of_batches ;
            Map batch = batch_array.get(position);
            homework_count = (Double) batch.get("homework_count");
            test_count = (Double) batch.get("test_count");
            no_of_batches = (Double) batch.get("number_of_batches");

            // No class average is read in this mode, so the first value is fixed to "NA", while
            // the test, homework and batch counts come from the map.
            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(String.valueOf(test_count.intValue()));
            holder.tv_tests_count.setText(String.valueOf(homework_count.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(no_of_batches.intValue()));
            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
