/*
 * Binds analysis rows from batch_array into one shared layout whose four captions and values
 * depend on fromWhere: per-student completion and percentages, per-test mark statistics, or
 * per-teacher counts. Clicking a student row sends the whole row map to
 * ActivityIndividualStudentAnalysis. Clicking a test row sends its ids plus the already formatted
 * statistics to ActivityIndividualTestAnalysis. The role read from the "Mydata" preferences picks
 * the analytics screen name and event labels. The row index travels from binding to the click
 * handler through tv_lectures_count's tag.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * The keys read depend on fromWhere, and every numeric key is cast to Double; a missing count
     * throws NullPointerException at intValue.
     */
    ArrayList<Map> batch_array;
    /**
     * Compared with exact, case-sensitive equals; any other value leaves rows with the layout's
     * own text, and clicks do nothing.
     */
    String fromWhere;

    String role_role_id;
    Tracker mTracker;

    /*
            fromWhere - "Students", "Creations" or "Teachers"; selects which rows are shown and what a click opens
    */
    public AdapterAnalysisStudentList(Context context, ArrayList<Map> batch_array, String fromWhere) {
        this.context = context;
        this.batch_array = batch_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key is absent, the default is the key name itself, which matches neither role
        // branch below.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Analysis screen in admin");
        }
        // Sent from the constructor, so every adapter built counts as one screen view; for other
        // roles the screen name is left unchanged.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // The value views keep names from a batch layout. Here tv_students_count shows
        // performance, tv_lectures_count shows tests, tv_tests_count shows homeworks and
        // tv_homeworks_count shows attendance.
        if (fromWhere.equals("Students")) {
            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");

            Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count");
            Double completed_homework = (Double) batch.get("completed_homework");
            Double test_count = (Double) batch.get("test_count");
            Double completed_test = (Double) batch.get("completed_test");
            String attendance_percentage = (String) batch.get("attendance_percentage");
            String performance = (String) batch.get("performance");

            // performance holds either a number as text or this exact sentence. The sentence shows
            // "NA"; anything else gets a percent sign, so "72.5" becomes "72.5%".
            if (performance.equals("Student has not attempted any questions yet"))
                holder.tv_students_count.setText("NA");
            else
                holder.tv_students_count.setText(performance + "%");

            // Attendance follows the same rule, with its own exact sentence meaning no data.
            if (attendance_percentage.equals("There are no attendance records yet"))
                holder.tv_homeworks_count.setText("NA");
            else
                holder.tv_homeworks_count.setText(attendance_percentage + "%");

            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
            // The cell shows completed over total, so completed_test 3.0 and test_count 5.0 give
            // "3/5"; the homework cell below works the same way.
            holder.tv_lectures_count.setText(String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue()));
            // The tag here is an Integer, unlike the String used for Creations; onClick accepts
            // both because it parses toString().
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue()));

        } else if (fromWhere.equals("Creations")) {
            // Average, highest and lowest marks are each shown over total_questions, and
            // submissions are shown over total students.
            holder.tv_one.setText("Average");
            holder.tv_two.setText("Highest");
            holder.tv_three.setText("Lowest");
            holder.tv_four.setText("Completed");

            Map batch = batch_array.get(position);
            Double Average = (Double) batch.get("average");
            Double Highest = (Double) batch.get("maximum_marks");
            Double Lowest = (Double) batch.get("minimum_marks");
            Double students_completed = (Double) batch.get("total_submission");
            Double total_student = (Double) batch.get("total_student");
            Double total_questions = (Double) batch.get("total_questions");

            // intValue truncates, so an average of 12.6 with total_questions 20.0 shows "12/20".
            holder.tv_students_count.setText(String.valueOf(Average.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_lectures_count.setText(String.valueOf(Highest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_tests_count.setText(String.valueOf(Lowest.intValue()) + "/" + String.valueOf(total_questions.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(students_completed.intValue()) + "/" + String.valueOf(total_student.intValue()));

            holder.tv_batch_name.setText((String) batch.get("test_name"));
            // This is the index the click handler parses; Teachers rows set no tag on this view.
            holder.tv_lectures_count.setTag(String.valueOf(position));

        } else if (fromWhere.equals("Teachers")) {

            // Class average is always shown as "NA"; the three counts come straight from the map,
            // truncated to ints.
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");

            Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count");
            Double test_count = (Double) batch.get("test_count");
            Double no_of_batches = (Double) batch.get("number_of_batches");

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
        return (batch_array.size());
    }


    /**
     * The holder caches every caption and value view and registers itself as the click listener of
     * the row container.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_batch_name, tv_students_count, tv_lectures_count, tv_tests_count, tv_homeworks_count,
                tv_one, tv_two, tv_three, tv_four;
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
                    // Only Students and Creations rows react; a click on a Teachers row sends no
                    // event and opens nothing.
                    if (fromWhere.equals("Students")) {

                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for particular student's analysis").build());
                        } else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for particular student's analysis").build());
                        }

                        Intent intent = new Intent(context, ActivityIndividualStudentAnalysis.class);
                        // The whole row map goes as one extra; the cast throws ClassCastException
                        // if the map's class is not Serializable.
                        intent.putExtra("student_map", (Serializable) batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else if (fromWhere.equals("Creations")) {

                        if(role_role_id.equals("3.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for particular creation's analysis").build());
                        } else if(role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for particular creation's analysis").build());
                        }

                        // The index is parsed from the String tag set during Creations binding,
                        // for example "4" becomes 4.
                        int position_of_element = Integer.parseInt(tv_lectures_count.getTag().toString());

                        Intent intent = new Intent(context, ActivityIndividualTestAnalysis.class);
                        intent.putExtra("test_name", tv_batch_name.getText().toString());
                        // Numeric ids are sent as String.valueOf of Doubles, so 20.0 arrives as
                        // "20.0".
                        intent.putExtra("total_questions", String.valueOf((Double) batch_array.get(position_of_element).get("total_questions")));
                        intent.putExtra("test_id", String.valueOf((Double) batch_array.get(position_of_element).get("test_id")));
                        intent.putExtra("language_type", (String) batch_array.get(position_of_element).get("language_type"));

                        // The four statistics are forwarded as the formatted display strings, such
                        // as "12/20", not as numbers.
                        intent.putExtra("Average", tv_students_count.getText().toString());
                        intent.putExtra("Highest", tv_lectures_count.getText().toString());
                        intent.putExtra("Lowest", tv_tests_count.getText().toString());
                        intent.putExtra("Completed", tv_homeworks_count.getText().toString());

                        // NEW_TASK lets the start succeed when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else if (fromWhere.equals("Teachers")) {
                    }
                    break;
            }
        }
    }
}
