/*
 * Shows one student's tests and homeworks on an analysis screen, with each entry's name, date,
 * correct count and question count, and opens ActivityShowHomework for the entry that is tapped.
 * The constructor reads the stored role from the "Mydata" preferences once and reports a screen
 * view to the shared analytics tracker. The holder's click handler reuses that role to label its
 * event. Each bound row stores its adapter position as a text tag on the name view, and the click
 * handler parses that tag to find the row's map in the same list, which supplies the test id and
 * language type.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * One map per row. The adapter keeps the list reference it is given, so later changes to that
     * list appear only after the owner notifies the adapter.
     */
    ArrayList<Map> batch_array;
    String student_id,student_name;
    String role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,String student_id,String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id=student_id;
        this.student_name=student_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key is missing, the default is the literal "role_role_id", which matches
        // neither role branch below. The screen name then keeps whatever value the shared tracker
        // last had, but a screen view is still sent.
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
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
        // Every position is its own view type, so a recycled holder is only handed back to the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // The counts come as Doubles, and intValue drops any fraction, so 8.0 correct out of 10.0
        // shows "8" and "10". If either key is missing, the cast passes on null and intValue
        // throws.
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // The tag stores the position as text, for example "3"; onClick parses it back to find
        // this row's map.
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
        TextView tv_name,tv_date,tv_marks_scored,tv_maximum_marks;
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
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    }else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }
                    // The student name and id come from the constructor and are the same for every
                    // row; only the test fields come from the tapped row.
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name",student_name);
                    intent.putExtra("student_id",student_id);
                    intent.putExtra("fromWhere","student");
                    // String.valueOf on a Double keeps the decimal part, so a test_id of 42 is
                    // sent as "42.0".
                    intent.putExtra("test_id",String.valueOf((Double)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name",tv_name.getText().toString());
                    intent.putExtra("language_type",(String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // With this flag the start also works when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }

    }
}
