/*
 * Shows one student's tests and homework as rows of name, date, correct answers and total
 * questions, and opens the detail screen for a tapped row. The constructor reads the stored role
 * once and sends one analytics screen view. Each row click sends a role-labelled event and starts
 * ActivityShowHomework. A click finds its row's map again through the position kept in the name
 * view's tag, so batch_array must still hold the same entries, in the same order, as when the row
 * was bound.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String student_id,student_name,role_role_id;
    ArrayList<Map> batch_array;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,
                                                  String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences pref = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key is absent, role_role_id holds the literal "role_role_id", which matches
        // neither "3.0" nor "4.0", so no role-specific label or click event is used.
        role_role_id = pref.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // "3.0" picks the teacher screen name and "4.0" the admin one; any other value leaves the
        // tracker's screen name as it was, and the hit below is still sent.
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder at the same
     * position; onCreateViewHolder ignores the type and inflates the same layout each time.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // The counts must be stored as Double: another type throws ClassCastException here, and a
        // missing key yields null, which throws NullPointerException at intValue below.
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");

        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is kept as a String tag so onClick can find this row's map again; it is
        // rewritten on each bind, so a reused holder points at its current row.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        // intValue truncates, so 8.0 correct of 10.0 shows as "8" and "10".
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
                    }else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }
                    // The extras carry the student given to the constructor plus this row's test,
                    // with "fromWhere" fixed to "student".
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // test_id is sent as the text of the Double, so a stored 42.0 arrives as
                    // "42.0", not "42".
                    intent.putExtra("test_id",String.valueOf((((Double) (batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id"))))));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    intent.putExtra("language_type",(String) (batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type")));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
