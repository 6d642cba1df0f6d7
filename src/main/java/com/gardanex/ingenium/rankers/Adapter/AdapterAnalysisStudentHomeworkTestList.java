/*
 * Lists one student's tests and homework as rows showing name, date, correct answers and total
 * questions, and opens the detailed view of a row when it is tapped. The constructor reads the
 * stored role id once and sends one analytics screen view; the click handler uses the same role id
 * to word its event. Each bound row keeps its list position as a tag on the name view, and the
 * click handler reads that tag back to fetch the test id and language type from the same list, so
 * the list must not change between binding and the tap.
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
import com.gardanex.ingenium.rankers.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    /**
     * role_role_id decides the wording of analytics screen names and events; only the values "3.0"
     * and "4.0" are recognised.
     */
    String student_id, student_name,role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(
            Context context,
            ArrayList<Map> batch_array,
            String student_id,
            String student_name) {

        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;

        inflater = LayoutInflater.from(context);

        SharedPreferences settings = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // If no role id is stored, the key name itself comes back as the default, which matches
        // neither branch below.
        role_role_id = settings.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        // A screen name is set only for the two known role ids, but the screen view is sent in
        // every case, under whatever screen name the tracker already holds.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0")) {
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

    /**
     * Ids follow the row's place in the list, not the item, so the same id moves to another item
     * if the list is reordered.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Each map must hold total_questions and correct_questions as Double and test_name and
        // date as String. A missing number leaves a null that throws on intValue.
        Map batch = batch_array.get(position);

        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");

        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is stored as text so the click handler can find this row's map again; it is
        // parsed back with Integer.parseInt.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        // intValue drops any fraction, so 7.0 correct out of 10.0 questions shows as 7 and 10.
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount()
    {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView
                tv_name,
                tv_date,
                tv_maximum_marks,
                tv_marks_scored;
        LinearLayout
                object_layout;


        public IndexViewHolder(View itemView)
        {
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
            switch (v.getId())
            {
                case R.id.object_layout:

                    // Only the event wording depends on the role. The screen below opens for every
                    // role id, including unknown ones.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    }
                    else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }

                    Intent intent_act = new Intent(context, ActivityShowHomework.class);
                    intent_act.putExtra("student_name", student_name);
                    intent_act.putExtra("student_id", student_id);
                    intent_act.putExtra("fromWhere", "student");
                    // test_id arrives as a Double, so String.valueOf sends text such as 12.0
                    // rather than 12. The test name is taken from the displayed text, not from the
                    // map.
                    intent_act.putExtra("test_id",
                            String.valueOf((Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent_act.putExtra("test_name", tv_name.getText().toString());
                    intent_act.putExtra("language_type", (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));

                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    intent_act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity(intent_act);

                    break;
                default:
                    break;
            }
        }
    }
}
