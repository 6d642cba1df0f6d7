/*
 * Lists one student's tests and homeworks as RecyclerView rows, each showing a name, a date and
 * correct-out-of-total questions, and opens ActivityShowHomework for a tapped row. The constructor
 * reads the user's role from the "Mydata" preferences and sends an analytics screen view right
 * away, so building the adapter counts as one view. The same role later picks the label of the
 * click event. Binding records each row's index on its holder, and the click handler uses that
 * index to read test_id and language_type back from batch_array, so the list must not change
 * between binding and clicking.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Row maps hold numbers as Doubles (total_questions, correct_questions, test_id) and text as
     * Strings; a row missing either count throws NullPointerException at intValue during binding.
     */
    ArrayList<Map> batch_array;
    /**
     * Both values are passed unchanged to ActivityShowHomework on every click.
     */
    String student_id,student_name;

    String role_role_id;
    /**
     * One application-wide tracker is used both for the constructor's screen view and for the
     * click events.
     */
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id,String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key is absent, the default is the key name itself, which matches neither "3.0"
        // nor "4.0". In that case the screen name stays as it was, but the screen view is still
        // sent.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        // The cast requires the application object to be AnalyticsApplication; otherwise
        // construction throws ClassCastException.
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
        // Ids are the positions themselves, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map batch = batch_array.get(position);
        // Both counts arrive as Doubles, and intValue truncates them: 18.0 of 20.0 shows "18" and
        // "20", and 7.9 would show "7".
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");

        holder.tv_name.setText((String) batch.get("test_name"));
        // The index is stored as a String so onClick can Integer.parseInt it back; for example,
        // row 3 gets the tag "3".
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));

    }

    @Override
    public int getItemCount() {
        return (batch_array.size());
    }


    /**
     * The holder caches the four text views and registers itself as the click listener of the
     * whole row container.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,
                tv_marks_scored, tv_maximum_marks, tv_date;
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

                    // The event label follows the role, as the screen view does; for any other
                    // role no event is sent, but navigation still happens.
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual test/homework of individual student").build());
                    } else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual test/homework of individual student").build());
                    }

                    Intent intent1 = new Intent(context, ActivityShowHomework.class);

                    intent1.putExtra("student_name", student_name);
                    intent1.putExtra("student_id", student_id);
                    // "fromWhere" is always "student" from this adapter. The test_id that follows
                    // is String.valueOf of a Double, so 42.0 arrives as "42.0".
                    intent1.putExtra("fromWhere", "student");

                    // the row position is stored in the name view's tag
                    intent1.putExtra("test_id", String.valueOf((Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    // The test name is taken from the displayed text, which binding set from the
                    // row's test_name.
                    intent1.putExtra("test_name", tv_name.getText().toString());
                    intent1.putExtra("language_type", (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));

                    // NEW_TASK lets the start succeed even when context is not an Activity, such
                    // as the application context.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);

                    break;
            }

        }
    }
}
