/*
 * Binds one row per test or homework result of a single student and opens a detail screen when a
 * row is tapped. Each row shows the result's name, date, correct answers and total questions. The
 * constructor reads the saved role id and the analytics tracker, and the holder's click handler
 * reuses both to label its event. The row position travels from onBindViewHolder to onClick
 * through the name view's tag, so the click can read the matching map's test_id and language_type.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Each map must hold total_questions, correct_questions and test_id as Double and test_name,
     * date and language_type as String, or the casts below fail at runtime; the adapter only reads
     * this list.
     */
    ArrayList<Map> batch_array;
    String student_id, role_role_id, student_name;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,String student_id, String student_name) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences preferences2 = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no role was saved, the default "role_role_id" matches neither branch below, so no
        // screen name is set here but the screen-view hit is still sent.
        role_role_id = preferences2.getString("role_role_id", "role_role_id");
        //========================Google Analytics============================================
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //========================Google Analytics============================================
    }

    @Override
    public AdapterAnalysisStudentHomeworkTestList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_analysis_student_test_list, parent, false);
        AdapterAnalysisStudentHomeworkTestList.IndexViewHolder indexViewHolder = new AdapterAnalysisStudentHomeworkTestList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place in the list rather than the
        // result it shows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only ever
        // reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisStudentHomeworkTestList.IndexViewHolder holder, final int position) {


        final Map batch = batch_array.get(position);
        // intValue truncates, so 7.0 correct of 10.0 shows as "7" and "10"; a missing key gives
        // null and intValue then throws a NullPointerException.
        Double total_questions = (Double) batch.get("total_questions");
        Double correct_questions = (Double) batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is stored as text so that onClick can turn it back into an index with
        // Integer.parseInt and find this row's map.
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

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_marks_scored = (TextView) itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // Only the object_layout area reacts to taps.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.object_layout:

                    //////////////////to go to the assignment to be shown.
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    }
                    else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("fromWhere", "student");
                    // String.valueOf on a Double keeps the decimal part, so a test_id of 12.0 is
                    // sent as "12.0".
                    Double average_marks = (Double) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id");
                    intent.putExtra("test_id",  String.valueOf(average_marks));
                    // The bound name view holds this row's test_name, so the text read here
                    // matches the map found through the tag.
                    intent.putExtra("test_name", tv_name.getText().toString());
                    String language_type = (String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type");
                    intent.putExtra("language_type", language_type);
                    // NEW_TASK lets startActivity run even when the adapter was given a context
                    // that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

            }

        }
    }
}
