/*
 * Shows analysis rows in one of three layouts chosen by fromWhere: per student ("Students"), per
 * test or homework ("Creations") or per teacher ("Teachers"). Every mode reuses the same four
 * value views and four label views, relabelled in onBindViewHolder to fit the mode. The
 * constructor reads the saved role id and sends one analytics screen view; a click sends a
 * role-specific event and then opens a detail screen, finding the row through a position kept in
 * tv_lectures_count's tag. A Students click passes the whole row map, while a Creations click
 * passes ids plus the strings already displayed in the row.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    /**
     * fromWhere is matched exactly and case-sensitively against the three mode names; any other
     * value leaves each row with its inflated layout text.
     */
    String fromWhere,role_role_id;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> batch_array, String fromWhere){
        this.context = context;
        this.batch_array = batch_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // Falls back to the text "role_role_id" when no role is saved, which matches neither role
        // branch.
        role_role_id = context.getSharedPreferences("Mydata",Context.MODE_PRIVATE).getString("role_role_id","role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // "3.0" is logged as teacher and "4.0" as admin; any other id sets no screen name before
        // the send below.
        if(role_role_id.equals("3.0"))
            mTracker.setScreenName("Analysis screen in teacher");
        else if(role_role_id.equals("4.0"))
            mTracker.setScreenName("Analysis screen in admin");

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
        return (position);
    }
    
    /**
     * Each position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // Students mode uses the value views by position, whatever their ids say:
        // tv_students_count shows performance, tv_lectures_count tests done/total, tv_tests_count
        // homeworks done/total and tv_homeworks_count attendance.
        if(fromWhere.equals("Students")){

            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");
            Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count"); //Total Homework
            Double completed_homework = (Double) batch.get("completed_homework"); // done Home work
            Double test_count = (Double) batch.get("test_count"); //Total Tests
            Double completed_test = (Double) batch.get("completed_test"); // Done Tests

            String attendance_percentage = (String) batch.get("attendance_percentage");
            String performance = (String) batch.get("performance");

            // Performance and attendance come as text, with a fixed sentence when there is no
            // data; that exact sentence shows "NA" and anything else gets a percent sign, e.g.
            // "82" shows "82%".
            if(performance.equals("Student has not attempted any questions yet"))
                holder.tv_students_count.setText("NA");
            else
                holder.tv_students_count.setText(performance+"%");

            if(attendance_percentage.equals("There are no attendance records yet"))
                holder.tv_homeworks_count.setText("NA");

            else
                holder.tv_homeworks_count.setText(attendance_percentage+"%");


            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            // Tagged as text such as "15.0", the String form of the Double id.
            holder.tv_batch_name.setTag((String.valueOf((Double) batch.get("client_user_id"))));
            // Done over total, e.g. completed_test 3.0 and test_count 5.0 show "3/5".
            holder.tv_lectures_count.setText(String.valueOf(completed_test.intValue())+"/"+String.valueOf(test_count.intValue()));
            // Tagged as an Integer here but as a String in Creations mode; onClick calls toString
            // before parseInt, so both forms work.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(String.valueOf(completed_homework.intValue())+"/"+String.valueOf(homework_count.intValue()));
        }
        else if(fromWhere.equals("Creations")){
            // Creations mode shows Average, Highest and Lowest out of total_questions, and
            // Completed as submissions out of students.
            holder.tv_one.setText("Average");
            holder.tv_two.setText("Highest");
            holder.tv_three.setText("Lowest");
            holder.tv_four.setText("Completed");
            Map batch = batch_array.get(position);
            Double Average = (Double) batch.get("average"); //Average
            Double Highest = (Double) batch.get("maximum_marks"); // Highest
            Double Lowest = (Double) batch.get("minimum_marks"); //Lowest
            Double students_completed = (Double) batch.get("total_submission"); //completed

            Double total_student = (Double) batch.get("total_student"); // Total students
            Double total_questions = (Double) batch.get("total_questions");

            // intValue truncates, so an average of 6.8 with 10 questions shows "6/10".
            holder.tv_students_count.setText(String.valueOf(Average.intValue())+"/"+String.valueOf(total_questions.intValue()));
            holder.tv_lectures_count.setText(String.valueOf(Highest.intValue())+"/"+String.valueOf(total_questions.intValue()));
            holder.tv_tests_count.setText(String.valueOf(Lowest.intValue())+"/"+String.valueOf(total_questions.intValue()));
            // e.g. total_submission 18.0 and total_student 25.0 show "18/25".
            holder.tv_homeworks_count.setText(String.valueOf(students_completed.intValue())+"/"+String.valueOf(total_student.intValue()));

            holder.tv_batch_name.setText((String) batch.get("test_name"));

            // Only the position is tagged here; test_id and language_type are looked up from the
            // list when the row is clicked.
            holder.tv_lectures_count.setTag(String.valueOf(position));
        }else if(fromWhere.equals("Teachers")){
            // Teachers mode has no class average, so that slot shows "NA"; the three counts show
            // as whole numbers.
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");

            Map batch = batch_array.get(position);
            Double homework_count = (Double) batch.get("homework_count"); // Total Homework
            Double test_count = (Double) batch.get("test_count"); // Total test
            Double no_of_batches = (Double) batch.get("number_of_batches"); // No. of batches

            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(String.valueOf(test_count.intValue()));
            holder.tv_tests_count.setText(String.valueOf(homework_count.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(no_of_batches.intValue()));

            holder.tv_batch_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
            holder.tv_batch_name.setTag((String.valueOf((Double) batch.get("client_user_id"))));
        }
    }

    @Override
    public int getItemCount() {
        return (batch_array.size());
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Value views shared by all modes, each shown under whatever label the current mode gives
         * it.
         */
        TextView tv_students_count, tv_lectures_count, tv_tests_count, tv_homeworks_count, tv_batch_name;
        /**
         * Labels above the four values, rewritten on every bind because holders are shared across
         * modes.
         */
        TextView tv_one, tv_two, tv_three, tv_four;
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

                // Each mode branch sends its role-specific event first and then starts its
                // activity.
                if(fromWhere.equals("Students")) {
                    if(role_role_id.equals("3.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for particular student's analysis").build());
                    else if(role_role_id.equals("4.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for particular student's analysis").build());

                    // the row position is kept in the lectures count view's tag
                    Intent ii = new Intent(context, ActivityIndividualStudentAnalysis.class);
                    // The row map is passed whole; the cast requires its runtime Map class to
                    // implement Serializable.
                    ii.putExtra("student_map", (Serializable) batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                    // NEW_TASK lets startActivity work when the adapter's Context is not an
                    // Activity.
                    ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ii);
                }else if(fromWhere.equals("Creations")){
                    if(role_role_id.equals("3.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for particular creation's analysis").build());
                    else if(role_role_id.equals("4.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for particular creation's analysis").build());

                    // Parsed once here and reused for the three list lookups below.
                    int position_of_element = Integer.parseInt(tv_lectures_count.getTag().toString());

                    Intent ii = new Intent(context,ActivityIndividualTestAnalysis.class);
                    ii.putExtra("test_name", tv_batch_name.getText().toString());
                    // Numbers go out as Double text, e.g. 10.0 becomes "10.0".
                    ii.putExtra("total_questions", String.valueOf((Double)batch_array.get(position_of_element).get("total_questions")));
                    ii.putExtra("test_id", String.valueOf((Double)batch_array.get(position_of_element).get("test_id")));
                    ii.putExtra("language_type", (String)batch_array.get(position_of_element).get("language_type"));
                    // These four extras are the row's displayed strings such as "6/10", not raw
                    // numbers, so they keep the truncation applied at bind time.
                    ii.putExtra("Average", tv_students_count.getText().toString());
                    ii.putExtra("Highest", tv_lectures_count.getText().toString());
                    ii.putExtra("Lowest", tv_tests_count.getText().toString());
                    ii.putExtra("Completed", tv_homeworks_count.getText().toString());

                    ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ii);
                }
                else if(fromWhere.equals("Teachers")){

                    }

                break;
            }
        }
    }
}
