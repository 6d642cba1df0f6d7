/*
 * Lists one student's tests or homework in a RecyclerView, each row showing name, date and
 * correct-out-of-total counts read from a list of maps. The constructor reads the stored role and
 * sends an analytics screen view, labelled teacher for "3.0" or admin for "4.0"; any other role
 * gets no screen name, but the hit is still sent. Tapping a row logs a role-labelled event and
 * opens ActivityShowHomework with the student passed in, plus the tapped map's test id, name and
 * language type. The row position travels from binding to the click handler as a string tag on the
 * name view.
 */
package com.gardanex.ingenium.tangent.Adapter;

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
import com.gardanex.ingenium.tangent.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {
    Context context;
    /**
     * Each map is read with fixed keys and numeric values are cast to Double, so a missing count
     * gives null and binding throws on intValue.
     */
    ArrayList<Map> batch_array;
    String student_id, student_name, role_role_id;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences SP = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When nothing is stored, the default is the key name itself, which matches neither role,
        // so no screen name is set.
        role_role_id = SP.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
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
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        Map batch = batch_array.get(position);
        // Counts arrive as Doubles and are truncated by intValue for display, e.g. 18.0 correct of
        // 20.0 total shows "18" and "20".
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is stored as a string so onClick can find this row's map again; it is
        // rewritten on every bind.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        holder.tv_marks_scored.setText((String.valueOf(correct_questions.intValue())));
        holder.tv_maximum_marks.setText((String.valueOf(total_questions.intValue())));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_name, tv_date, tv_marks_scored, tv_maximum_marks;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_marks_scored = (TextView) itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Only the row container listens for clicks, which is why onClick handles just that
            // id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.object_layout:
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual test/homework of individual student").build());
                    } else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual test/homework of individual student").build());
                    }
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // String.valueOf on the Double keeps the decimal part, so a test_id of 42 is
                    // sent as the text "42.0".
                    intent.putExtra("test_id", String.valueOf((Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    intent.putExtra("language_type", (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
