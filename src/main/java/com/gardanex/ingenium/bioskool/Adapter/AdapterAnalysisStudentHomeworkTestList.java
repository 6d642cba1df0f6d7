/*
 * Lists one student's tests or homeworks as rows showing name, date and correct-out-of-total
 * marks, and opens the tapped item in ActivityShowHomework. The constructor reads the saved role
 * id and sends one analytics screen view, naming the screen for teacher (role "3.0") or admin
 * (role "4.0"); the same role picks the click event's text. Each row stores its position in the
 * name view's tag at bind time, and the click handler parses it back to fetch test_id and
 * language_type from the same list, so the tag and the list must stay in step.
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
import com.gardanex.ingenium.bioskool.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    String student_id,student_name,role_role_id;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);
        // When nothing is saved this falls back to the text "role_role_id", which matches neither
        // role branch, so the screen view below is sent without a screen name set here.
        role_role_id = context.getSharedPreferences("Mydata",Context.MODE_PRIVATE).getString("role_role_id","role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual student analysis screen in teacher");
        else if(role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual student analysis screen in admin");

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
        return (position);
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

        // Counts arrive as Doubles, e.g. 7.0 correct of 10.0 total, and intValue drops the
        // fraction so the row shows "7" and "10"; a missing count fails on unboxing.
        Map batch = batch_array.get(position);
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // Stored as a String so onClick can turn it back into an index with Integer.parseInt.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount() {
        return (batch_array.size());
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

                    // The event is sent before the activity starts; roles other than "3.0" and
                    // "4.0" send no event but still open the screen.
                    if(role_role_id.equals("3.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual test/homework of individual student").build());
                    else if(role_role_id.equals("4.0"))
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual test/homework of individual student").build());

                    // The same student_id and student_name from the constructor go with every row;
                    // only the test fields depend on which row was tapped.
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");

                    // the row position is kept in the name view's tag
                    intent.putExtra("test_id",String.valueOf((Double)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name", tv_name.getText().toString());
                    // Looked up through the same tag position as test_id above, which goes out as
                    // Double text such as "12.0" because String.valueOf is applied to the Double.
                    intent.putExtra("language_type", (String)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));

                    // NEW_TASK lets startActivity work when the adapter's Context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;
            }
        }
    }
}
