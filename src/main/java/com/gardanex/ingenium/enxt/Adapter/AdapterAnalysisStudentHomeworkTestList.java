/*
 * Lists one student's tests and homework as rows showing name, date, and correct versus total
 * questions, and opens a detail screen for a tapped row. The constructor reads the stored role id
 * and reports a screen view to the analytics tracker. Each bind stores the row position as a tag
 * on the name view, and the click handler reads that tag back to find the same map in batch_array
 * for the test id and language type it passes on. The student id and name given to the constructor
 * go unchanged into every launched intent.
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
import com.gardanex.ingenium.enxt.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {
    Tracker mTracker;
    Context context;
    private LayoutInflater inflater;
    /**
     * One map per row; binding reads test_name and date as String and correct_questions and
     * total_questions as Double, and a click also reads test_id as Double and language_type as
     * String, so other value types fail the cast.
     */
    ArrayList<Map> batch_array;
    String student_name, student_id,role_role_id;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);
        // Falls back to the literal "role_role_id" when the preference is absent, which matches
        // neither "3.0" nor "4.0", so no screen name is set, yet a screen view is still sent
        // below.
        role_role_id= context.getSharedPreferences("Mydata", 0).getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_marks_scored, tv_maximum_marks, tv_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_marks_scored = (TextView) itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student").build());
                    }
                    else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student").build());
                    }

                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // The tag holds the position as a string, so "2" selects batch_array.get(2);
                    // String.valueOf on the Double test_id gives text such as "12.0" for 12, not
                    // "12".
                    intent.putExtra("test_id", String.valueOf((Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    intent.putExtra("language_type", (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // Android requires this flag when starting an activity from a context that is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

            }
        }
    }

    @Override
    public AdapterAnalysisStudentHomeworkTestList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_analysis_student_test_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, so RecyclerView only reuses a holder at the
        // position it was created for; onCreateViewHolder ignores the type and always inflates the
        // same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisStudentHomeworkTestList.IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        Double total_questions, correct_questions;

        total_questions = (Double) batch.get("total_questions");
        correct_questions = (Double) batch.get("correct_questions");

        holder.tv_name.setText((String) batch.get("test_name"));
        // Stored so the click handler, which only has the holder, can find this row's map again.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        // intValue truncates, so 7.0 correct out of 10.0 shows "7" and "10"; a missing key gives
        // null and throws here.
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
