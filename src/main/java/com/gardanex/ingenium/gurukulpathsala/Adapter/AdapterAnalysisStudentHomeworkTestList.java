/*
 * Shows one student's tests and homework as a list, each row giving the name, date and correct
 * answers out of total questions, and opens the detail screen for the tapped row. The constructor
 * reads the stored role and sends one screen-view hit. onBindViewHolder fills a row and stores its
 * position as a tag on the name view. The holder's click handler reads that tag back, finds the
 * same map in batch_array, and passes its test id and language to ActivityShowHomework along with
 * the student's id and name.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder>{
    private LayoutInflater inflater;
    Context context;
    Tracker mTracker;
    /**
     * One map per row. Each must hold test_name, date and language_type as strings and
     * total_questions, correct_questions and test_id as Double values, because the casts in
     * binding and clicking assume those types.
     */
    ArrayList<Map> batch_array;
    String student_id, role_role_id, student_name;
    public AdapterAnalysisStudentHomeworkTestList(Context context,ArrayList<Map> batch_array, String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);

        // read the role_id from database(sharedpreferences) that is previously saved
        SharedPreferences prefs_get = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key was never saved, the default text "role_role_id" comes back. It matches
        // neither role check, so no screen name is set.
        role_role_id = prefs_get.getString("role_role_id","role_role_id");

        // The following is used for saving analytics
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // A stored 3.0 labels the hit as the teacher screen and 4.0 as the admin screen.
        if(role_role_id.equals("3.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        // Sent once per adapter instance whatever the role, so building a new adapter records
        // another screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // Both keys must be present, because unboxing a null Double throws. intValue truncates, so
        // correct_questions 7.0 of total_questions 10.0 shows as 7 and 10.
        Double total_questions = (Double)batch.get("total_questions");
        Double correct_questions = (Double)batch.get("correct_questions");

        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is kept as a string tag so onClick can find the row's map again. It is
        // rewritten on every bind, so a reused holder points at the row it currently shows.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String)batch.get("date"));
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_date, tv_marks_scored, tv_maximum_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_marks_scored = (TextView) itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // Capture the list button click
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // save analytics based on teacher and admin
                    if(role_role_id.equals("3.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    }
                    else if(role_role_id.equals("4.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }

                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // String.valueOf on the Double keeps the decimal part, so a test_id of 42.0 is
                    // passed as "42.0".
                    intent.putExtra("test_id", String.valueOf((Double)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    intent.putExtra("language_type", (String)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context requires the new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
