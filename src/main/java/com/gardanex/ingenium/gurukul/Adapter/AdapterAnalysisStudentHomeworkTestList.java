/*
 * Lists one student's tests or homeworks as rows showing name, date and correct-versus-total
 * counts, and opens the detail screen for the tapped row. The constructor reads the stored role
 * from the "Mydata" preferences, names the analytics screen for the teacher or admin view from it,
 * and sends one screen hit. onBindViewHolder fills each row from its map and keeps the row
 * position in the name view's tag. The holder's click handler parses that tag back into an index
 * into batch_array to get the test id and language, sends a click event for the same role, and
 * starts ActivityShowHomework.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    String student_id,student_name;
    String role_role_id;
    Tracker mTracker;


    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,String student_id,String student_name){
        this.context=context;
        this.batch_array=batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences shared_preference= context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no role was saved, the fallback "role_role_id" matches neither "3.0" nor "4.0". In
        // that case no screen name is set below, but the screen hit is still sent.
        role_role_id = shared_preference.getString("role_role_id","role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual student analysis screen in teacher");
        else if (role_role_id.equals("4.0"))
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        
            Map batch = batch_array.get(position);
            // These counts must be stored as Double in the map, or the cast fails. A missing key
            // gives null, which then throws at intValue below.
            Double total_questions = (Double) batch.get("total_questions");
            Double correct_questions = (Double) batch.get("correct_questions");
            holder.tv_name.setText((String) batch.get("test_name"));
            // row position kept in the tag for the click handler
            holder.tv_name.setTag((String.valueOf(position)));
            holder.tv_date.setText((String) batch.get("date"));
            // intValue truncates the value, so 7.0 correct out of 10.0 shows as "7" and "10".
            holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
            holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }


    @Override
    public int getItemCount()
    {
        return batch_array.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_date,tv_marks_scored,tv_maximum_marks;

        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_marks_scored=(TextView)itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks=(TextView)itemView.findViewById(R.id.tv_maximum_marks);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            // Only the row's container listens for clicks, and onClick below matches its id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.object_layout:
                    if(role_role_id.equals("3.0"))
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    else if(role_role_id.equals("4.0"))
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name" ,student_name);
                    intent.putExtra("student_id",student_id);
                    intent.putExtra("fromWhere","student");
                    // The tag set during binding is parsed back to the row index. String.valueOf
                    // on the Double id keeps the decimal part, so an id of 12 is sent as "12.0".
                    intent.putExtra("test_id",String.valueOf((Double)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    // The name comes from the row's text rather than the map, so it is whatever
                    // onBindViewHolder last set on this holder.
                    intent.putExtra("test_name",tv_name.getText().toString());
                    intent.putExtra("language_type",(String)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
                    // an Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
