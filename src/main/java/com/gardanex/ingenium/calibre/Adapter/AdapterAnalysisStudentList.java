/*
 * Binds one analysis row per map in one of three modes, chosen by the fromWhere string. "Students"
 * rows show a student's performance, test and homework completion and attendance. "Creations" rows
 * show a test's average, highest and lowest score against its question count, plus submissions.
 * "Teachers" rows show a teacher's test, homework and batch counts. The same four label views and
 * four value views serve every mode, so onBindViewHolder rewrites the labels on each bind. A tap
 * in "Students" or "Creations" mode reads the row index back from tv_lectures_count's tag and
 * opens a per-student or per-test analysis screen, with analytics labels picked by the role id.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    /**
     * fromWhere must be exactly "Students", "Creations" or "Teachers"; any other value leaves rows
     * unbound and makes taps do nothing but break.
     */
    String fromWhere, role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> batch_array, String fromWhere) {
        this.context = context;
        this.batch_array = batch_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        SharedPreferences preferences2 = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Without a saved role the default "role_role_id" matches neither branch, so no screen
        // name is set but the screen-view hit is still sent.
        role_role_id = preferences2.getString("role_role_id", "role_role_id");
        //========================Google Analytics============================================
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //========================Google Analytics============================================
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the row's place in the list, not the person or
        // test it shows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {


        // In this mode tv_students_count holds performance, tv_lectures_count tests done,
        // tv_tests_count homeworks done and tv_homeworks_count attendance, lining up with the
        // labels in tv_one to tv_four.
        if (fromWhere.equals("Students")) {
            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");

            final Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count");
            Double completed_homework = (Double) batch.get("completed_homework");
            Double test_count = (Double) batch.get("test_count");
            Double completed_test = (Double) batch.get("completed_test");
            String attendance_percentage = (String) batch.get("attendance_percentage");
            String performance = (String) batch.get("performance");

            // This exact sentence marks a student with no attempts and shows as "NA"; any other
            // string is shown as a percentage, so "72.5" becomes "72.5%".
            if(performance.equals("Student has not attempted any questions yet")){
                holder.tv_students_count.setText("NA");
            }
            else{
                holder.tv_students_count.setText(performance + "%");
            }
            // The same rule applies to attendance: the fixed sentence shows "NA", and a value such
            // as "90" shows "90%".
            if(attendance_percentage.equals("There are no attendance records yet")){
                holder.tv_homeworks_count.setText("NA");
            }
            else{
                holder.tv_homeworks_count.setText(attendance_percentage + "%");
            }

            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // client_user_id is kept on the name view as text, so 15.0 becomes "15.0"; the click
            // handler in this class does not read it.
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
            // Completed count over total, each truncated by intValue: 3.0 done of 5.0 shows "3/5".
            holder.tv_lectures_count.setText(String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue()));
            // The tag is stored as an Integer here but as a String in "Creations" mode; onClick
            // calls toString before parsing, so both forms work.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue()));

        }
        else if (fromWhere.equals("Creations")) {

            holder.tv_one.setText("Average");
            holder.tv_two.setText("Highest");
            holder.tv_three.setText("Lowest");
            holder.tv_four.setText("Completed");

            final Map batch = batch_array.get(position);
            Double Average = (Double) batch.get("average");
            Double Highest = (Double) batch.get("maximum_marks");
            Double Lowest = (Double) batch.get("minimum_marks");
            Double students_completed = (Double) batch.get("total_submission");
            Double total_student = (Double) batch.get("total_student");
            Double total_questions = (Double) batch.get("total_questions");


            // Each score is shown over the question count, so an average of 6.7 with 10 questions
            // shows "6/10"; the fourth value is instead submissions over the class size.
            holder.tv_students_count.setText(String.valueOf(Average.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_lectures_count.setText(String.valueOf(Highest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_tests_count.setText(String.valueOf(Lowest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(students_completed.intValue()) + "/" + String.valueOf(total_student.intValue()));
            holder.tv_batch_name.setText((String) batch.get("test_name"));
            // The stored position is what onClick uses to fetch this test's total_questions,
            // test_id and language_type.
            holder.tv_lectures_count.setTag(String.valueOf(position));

        }
        else if (fromWhere.equals("Teachers")) {
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");

            final Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count");
            Double test_count = (Double) batch.get("test_count");
            Double no_of_batches = (Double) batch.get("number_of_batches");

            // No class average is worked out for teachers, so this view always shows "NA" in this
            // mode.
            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(String.valueOf(test_count.intValue()));
            holder.tv_tests_count.setText(String.valueOf(homework_count.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(no_of_batches.intValue()));
            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // This mode sets no tag on tv_lectures_count, and the click branch for "Teachers" is
            // empty, so tapping a teacher row opens nothing.
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_batch_name, tv_students_count, tv_lectures_count, tv_tests_count, tv_homeworks_count, tv_one, tv_two, tv_three, tv_four;
        LinearLayout object_layout;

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
            switch (v.getId()) {
                case R.id.object_layout:
                    if (fromWhere.equals("Students")) {

                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular student's analysis")
                                    .build());
                        }
                        else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular student's analysis")
                                    .build());
                        }
                        Intent batch_intent = new Intent(context, ActivityIndividualStudentAnalysis.class);
                        // The whole row map is passed as one extra, so the Serializable cast only
                        // succeeds when the map's concrete class implements Serializable.
                        batch_intent.putExtra("student_map", (Serializable) batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                        batch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(batch_intent);
                    } else if (fromWhere.equals("Creations")) {

                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular creation's analysis")
                                    .build());
                        }
                        else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular creation's analysis")
                                    .build());
                        }

                        // Parses the position stored at bind time, whether it was set as an
                        // Integer or as a String.
                        int position_of_element = Integer.parseInt(tv_lectures_count.getTag().toString());

                        Intent batch_intent = new Intent(context, ActivityIndividualTestAnalysis.class);
                        batch_intent.putExtra("test_name", tv_batch_name.getText().toString());
                        // Numbers are sent as text with their decimals, so 10 questions travel as
                        // "10.0" and a test_id of 8 as "8.0".
                        batch_intent.putExtra("total_questions", String.valueOf((Double) batch_array.get(position_of_element).get("total_questions")));
                        batch_intent.putExtra("test_id", String.valueOf((Double) batch_array.get(position_of_element).get("test_id")));
                        String language_type = (String) batch_array.get(position_of_element).get("language_type");
                        batch_intent.putExtra("language_type", language_type);
                        // These four extras are the displayed fractions such as "6/10", not raw
                        // numbers, so the next screen receives exactly what the row shows.
                        batch_intent.putExtra("Average", tv_students_count.getText().toString());
                        batch_intent.putExtra("Highest", tv_lectures_count.getText().toString());
                        batch_intent.putExtra("Lowest", tv_tests_count.getText().toString());
                        batch_intent.putExtra("Completed", tv_homeworks_count.getText().toString());
                        // NEW_TASK lets the launch work even when the stored context is not an
                        // Activity.
                        batch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(batch_intent);
                    } else if (fromWhere.equals("Teachers")) {


                    }
                    break;
            }

        }
    }
}
