/*
 * Lists the students of a test with their score or "Not attempted", and opens a student's answers
 * when an attempted row is tapped. The constructor reads the user's role from the "Mydata"
 * preferences and reports a screen view through the application's analytics tracker. Each tap also
 * sends an event that depends on the role. Binding stores the row index on the name view and the
 * attempt state on the marks view, and the click handler reads these tags back instead of using
 * the holder's position.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tangent.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * This is adapter class for list of students and their marks in a test
 */
public class AdapterTestAnalysisList extends  RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

    /**
     * Each map needs first_name, last_name, status and client_user_id, plus score when status is
     * "attempted".
     */
    ArrayList<Map<String, String>> batch_array;
    String test_id,test_name,language_type,role_role_id;
    private LayoutInflater inflater;
    Context context;

    Tracker mTracker;

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         TextView tv_name,tv_marks;
        LinearLayout object_layout;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    // Roles are compared as the text of a decimal number: "3.0" logs a teacher
                    // event, "4.0" logs an admin event, and any other role logs nothing.
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual student's analysis of individual test")
                                .build());
                    }else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual student's analysis of individual test")
                                .build());
                    }

                    // The tag decides, not the displayed text. It is "Attempted" only for rows
                    // whose status was exactly "attempted".
                    if(tv_marks.getTag().toString().equals("Attempted")){
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        // The name view's tag is the row index set in onBindViewHolder, so row 2
                        // reads batch_array.get(2).
                        String student_id = batch_array.get((Integer) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id",batch_array.get((Integer) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name",tv_name.getText().toString());
                        // fromWhere is always "teacher" here, even when the role is admin.
                        intent.putExtra("fromWhere","teacher");
                        intent.putExtra("test_name",test_name);
                        intent.putExtra("language_type",language_type);
                        intent.putExtra("test_id",test_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context,"Didn't attempt",Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferencesRole = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // With no stored role the default string itself is returned, and it matches neither role
        // below.
        role_role_id = sharedPreferencesRole.getString("role_role_id", "role_role_id");

        // The application context must be an AnalyticsApplication, or this cast throws
        // ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // The screen view is sent for every role and only the screen name depends on it. With an
        // unmatched role the tracker keeps whatever screen name it last had.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int i) {

        Map map = batch_array.get(i);

        // The name is first and last name joined by one space, and a missing part prints as
        // "null".
        holder.tv_name.setText((String) map.get("first_name")+" "+(String) map.get("last_name"));
        holder.tv_name.setTag(i);
        // The status match is case-sensitive, so "Attempted" in the data would show as not
        // attempted.
        if (map.get("status").equals("attempted")){
            holder.tv_marks.setText((String) map.get("score"));
            holder.tv_marks.setTag("Attempted");
        }else{
            holder.tv_marks.setText("Not attempted");
            holder.tv_marks.setTag("Not attempted");
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
