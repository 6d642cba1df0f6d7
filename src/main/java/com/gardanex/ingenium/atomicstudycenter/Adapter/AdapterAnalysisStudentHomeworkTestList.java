/*
 * Shows one student's tests or homeworks as rows with name, date, correct answers and total
 * questions, for a teacher or admin looking at that student's analysis. The constructor reads the
 * user's role from the "Mydata" preferences and records a screen view through the application's
 * default analytics tracker. Each row click records an event for the same role and then opens
 * ActivityShowHomework for the tapped item. The row's position is stored as a tag on the name view
 * during binding, so the click handler can find the item again in the shared batch_array list.
 * student_id and student_name are fixed for the whole adapter and sent with every click.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder>

{
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    Tracker mTracker;
    /**
     * Role is read once from preferences at construction. "3.0" selects the teacher screen and
     * event names, "4.0" the admin ones, and any other value selects neither, including the
     * "role_role_id" default used when the key is absent.
     */
    String role_role_id;
    String student_name;
    String student_id;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id,String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_name = student_name;
        this.student_id = student_id;
        inflater = LayoutInflater.from(context);

        SharedPreferences settings = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = settings.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        // The screen view is sent even when the role matched neither branch; in that case no
        // screen name is set here.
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

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // Counts are read as Double and shown through intValue, which drops any fraction:
        // correct_questions 7.0 and total_questions 10.0 display as "7" and "10".
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is stored as a string tag because onClick parses it back with
        // Integer.parseInt to find this row's map.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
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

            //Initialization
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

                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    } else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }

                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // test_id is formatted from a Double, so an id of 12.0 is sent as the string
                    // "12.0". The tag set in onBindViewHolder picks the row.
                    intent.putExtra("test_id", String.valueOf((Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    intent.putExtra("language_type", (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the adapter's context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;


            }
        }
    }
}
