/*
 * Lists one student's tests and homeworks, one row per map in batch_array, showing the name, the
 * date, the correct count and the total question count. Tapping a row opens ActivityShowHomework
 * for that entry. The constructor reads the stored role id and sends one analytics screen view.
 * Each click sends an analytics event chosen by the same role id. onBindViewHolder stores the row
 * position as a tag on tv_name, and onClick reads that tag back to find the map the row came from.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Each map must hold "total_questions", "correct_questions" and "test_id" as Double, and
     * "test_name", "date" and "language_type" as String. A missing numeric key throws
     * NullPointerException at intValue() or when the test id is read.
     */
    ArrayList<Map> batch_array;
    String student_id,student_name,role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,String student_id,String student_name){
        this.context=context;
        this.batch_array=batch_array;
        this.student_id=student_id;
        this.student_name=student_name;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences pref = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If the key is absent, the default is the literal "role_role_id", which matches neither
        // branch below. In that case no screen name is set, but the screen view hit is still sent.
        role_role_id = pref.getString("role_role_id", "role_role_id");

        //Go to AnalyticsApplication.java to get context of tracker
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Roles are compared as the strings "3.0" and "4.0", and each role gets its own screen
        // name.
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
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is recycled only
        // for the same position.
        return position;
    }


    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map batch=batch_array.get(position);
        Double total_questions=(Double)batch.get("total_questions");
        Double correct_questions=(Double)batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // Stored as a string so onClick can parse it back; for example, row 3 gets "3", and the
        // click handler then uses batch_array.get(3).
        holder.tv_name.setTag(String.valueOf(position));//position is the position of the object in batch_array
        holder.tv_date.setText((String)batch.get("date"));
        // intValue() truncates the Double, so 7.0 correct answers show as "7".
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }


    public class IndexViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_name,tv_date,tv_marks_scored,tv_maximum_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_marks_scored=(TextView)itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks=(TextView)itemView.findViewById(R.id.tv_maximum_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Only object_layout has this listener, so this case is the only one reached.
            switch (v.getId()) {
                case R.id.object_layout:
                    if (role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual test/homework of individual student").build());
                    }
                    else if (role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual test/homework of individual student").build());
                    }
                    Intent intent=new Intent(context,ActivityShowHomework.class);
                    intent.putExtra("student_name",student_name);
                    intent.putExtra("student_id",student_id);
                    intent.putExtra("fromWhere","student");
                    // String.valueOf on a Double keeps the decimal, so a test_id of 12 is sent as
                    // "12.0".
                    intent.putExtra("test_id",String.valueOf((Double)(batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id"))));
                    intent.putExtra("test_name",tv_name.getText().toString());
                    intent.putExtra("language_type",(String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // Needed so startActivity works even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

            }
        }
    }
}
