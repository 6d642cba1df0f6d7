/*
 * Shows analysis rows in one of three forms, chosen by the fromWhere string given to the
 * constructor. Students rows show performance, test and homework progress and attendance.
 * Creations rows show a test's average, highest and lowest score and its submissions. Teachers
 * rows show test, homework and batch counts. The same row layout serves all three, so each bind
 * rewrites the four caption views. The constructor reads the stored role id and sends one
 * analytics screen view; the click handler uses the role id again to word its event before opening
 * a student or test analysis screen. A row's list index is kept as a tag on tv_lectures_count,
 * which is how a tap finds its map again.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    /**
     * fromWhere is compared case-sensitively with "Students", "Creations" and "Teachers". Any
     * other value leaves rows unbound and taps without effect.
     */
    String fromWhere,role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> layoutViews, String fromWhere) {

        this.context = context;
        this.batch_array = layoutViews;
        this.fromWhere = fromWhere;

        inflater = LayoutInflater.from(context);

        SharedPreferences settings = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // Falls back to the key name when nothing is stored, so neither role branch matches.
        role_role_id = settings.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The screen name is set only for role ids "3.0" and "4.0"; the screen view hit is sent
        // either way.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Analysis screen in admin");
        }

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);

        return new IndexViewHolder(view);
    }

    /**
     * Ids are positions, so they are not stable if items are inserted or removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A distinct view type per position means a holder bound in one mode and position is never
     * recycled into another position.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        // Caption views pair with value views by order, not by name. In this mode
        // tv_students_count shows performance, tv_lectures_count tests, tv_tests_count homeworks
        // and tv_homeworks_count attendance.
        if (fromWhere.equals("Students")) {
            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");

            Map batch = batch_array.get(position);

            // Counts must arrive as Double and the two percentages as String. A missing key gives
            // null, which throws when intValue or equals is called on it.
            Double homework_count = (Double) batch.get("homework_count");
            Double completed_homework = (Double) batch.get("completed_homework");
            Double test_count = (Double) batch.get("test_count");
            Double completed_test = (Double) batch.get("completed_test");
            String attendance_percentage = (String) batch.get("attendance_percentage");
            String performance = (String) batch.get("performance");

            // This exact message stands in for a number when nothing is attempted, so it maps to
            // NA instead of getting a percent sign. A value such as 72.5 shows as 72.5%.
            if (performance.equals("Student has not attempted any questions yet")) {
                holder.tv_students_count.setText("NA");
            }
            else {
                holder.tv_students_count.setText(performance + "%");
            }

            // The same handling applies to attendance: the no-records message becomes NA, and any
            // other text gets a trailing percent sign.
            if (attendance_percentage.equals("There are no attendance records yet")) {
                holder.tv_homeworks_count.setText("NA");
            }
            else {
                holder.tv_homeworks_count.setText(attendance_percentage+"%");
            }

            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // client_user_id is a Double, so the tag holds text such as 15.0.
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

            // Shows completed over total, truncated by intValue; 3.0 of 5.0 tests shows as 3/5.
            holder.tv_lectures_count.setText(
                    String.valueOf(completed_test.intValue()) + "/" +
                            String.valueOf(test_count.intValue())
            );
            // The index is stored as an Integer here and as a String in Creations mode. The click
            // handler calls toString before parsing, so both forms work.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(
                    String.valueOf(completed_homework.intValue()) + "/" +
                            String.valueOf(homework_count.intValue())
            );
        }
        else if (fromWhere.equals("Creations")) {
            // Here the captions line up with average, highest, lowest and submissions, in the same
            // value-view order as in Students mode.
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

            // Each score is shown over total_questions and truncated, so an average of 6.8 out of
            // 10.0 shows as 6/10. Submissions are shown over total_student instead.
            holder.tv_students_count.setText(
                    String.valueOf(Average.intValue()) + "/" +
                            String.valueOf(total_questions.intValue())
            );
            holder.tv_lectures_count.setText(
                    String.valueOf(Highest.intValue()) + "/" +
                            String.valueOf(total_questions.intValue())
            );
            holder.tv_tests_count.setText(
                    String.valueOf(Lowest.intValue()) + "/" +
                            String.valueOf(total_questions.intValue())
            );
            holder.tv_homeworks_count.setText(
                    String.valueOf(students_completed.intValue()) + "/" +
                            String.valueOf(total_student.intValue())
            );
            holder.tv_batch_name.setText((String) batch.get("test_name"));

            // This index tag lets the click handler read test_id, total_questions and
            // language_type from this row's map.
            holder.tv_lectures_count.setTag(String.valueOf(position));
        }
        else if (fromWhere.equals("Teachers")) {
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");

            Map batch = batch_array.get(position);

            Double homework_count = (Double) batch.get("homework_count");
            Double test_count = (Double) batch.get("test_count");
            Double no_of_batches = (Double) batch.get("number_of_batches");

            // The row map has no class average, so this cell always shows NA.
            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(
                    String.valueOf(test_count.intValue())
            );
            holder.tv_tests_count.setText(
                    String.valueOf(homework_count.intValue())
            );
            holder.tv_homeworks_count.setText(
                    String.valueOf(no_of_batches.intValue())
            );
            // Teachers mode sets no index tag on tv_lectures_count; the click branch for this mode
            // reads none.
            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            holder.tv_batch_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView
                tv_batch_name,
                tv_students_count,
                tv_lectures_count,
                tv_tests_count,
                tv_one,
                tv_two,
                tv_three,
                tv_four,
                tv_homeworks_count;
        LinearLayout
                object_layout;


        public IndexViewHolder(View itemView)
        {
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
            switch (v.getId())
            {
                case R.id.object_layout:
                    // The event wording depends on both fromWhere and the role id. Unknown role
                    // ids send no event but still open the screen.
                    if (fromWhere.equals("Students")) {

                        if (role_role_id.equals("3.0")) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular student's analysis")
                                    .build());
                        }
                        else if (role_role_id.equals("4.0")) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular student's analysis")
                                    .build());
                        }

                        Intent intent_act = new Intent(context, ActivityIndividualStudentAnalysis.class);
                        // The whole row map goes as a Serializable extra. The cast requires the
                        // map object to implement Serializable at runtime, or it throws
                        // ClassCastException.
                        intent_act.putExtra("student_map",
                                (Serializable) batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                        intent_act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                        context.startActivity(intent_act);
                    }
                    else if (fromWhere.equals("Creations")) {

                        if (role_role_id.equals("3.0")) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular creation's analysis")
                                    .build());
                        }
                        else if (role_role_id.equals("4.0")) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular creation's analysis")
                                    .build());
                        }

                        // The index comes from the tag written at bind time, read back as text and
                        // parsed.
                        int position_of_element = Integer.parseInt(tv_lectures_count.getTag().toString());

                        Intent intent_act = new Intent(context, ActivityIndividualTestAnalysis.class);
                        intent_act.putExtra("test_name", (String) tv_batch_name.getText().toString());
                        // Both ids are Doubles turned into text, so a total of 10 questions is
                        // sent as 10.0.
                        intent_act.putExtra("total_questions",
                                String.valueOf((Double) batch_array.get(position_of_element).get("total_questions")));
                        intent_act.putExtra("test_id",
                                String.valueOf((Double) batch_array.get(position_of_element).get("test_id")));
                        intent_act.putExtra("language_type", (String) batch_array.get(position_of_element).get("language_type"));
                        // These extras reuse the bound text, so the next screen receives strings
                        // such as 6/10 rather than numbers.
                        intent_act.putExtra("Average", tv_students_count.getText().toString());
                        intent_act.putExtra("Highest", tv_lectures_count.getText().toString());
                        intent_act.putExtra("Lowest", tv_tests_count.getText().toString());
                        intent_act.putExtra("Completed", tv_homeworks_count.getText().toString());
                        // NEW_TASK allows starting the activity from a context that is not an
                        // Activity.
                        intent_act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                        context.startActivity(intent_act);

                    }
                    else if (fromWhere.equals("Teachers")) {

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
