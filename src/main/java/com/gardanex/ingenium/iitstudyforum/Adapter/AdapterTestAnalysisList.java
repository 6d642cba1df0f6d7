/*
 * Lists each student's result for one test, showing the name built from "first_name" and
 * "last_name" and either the "score" or "Not attempted" depending on "status". The constructor
 * reads role_role_id from the "Mydata" preferences. For "3.0" or "4.0" it names the analytics
 * screen as the teacher or admin view, and then sends a screen view. Tapping a row logs a
 * role-specific analytics event. For attempted rows it then opens ActivityShowHomework with the
 * student's id and the test details; otherwise it shows a short toast. Row state travels through
 * view tags: tv_name holds the row position and tv_marks holds the attempt label.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Each row is a string map read for first_name, last_name, status, score and client_user_id.
     */
    ArrayList<Map<String, String>> batch_array;
    String test_id, language_type, test_name;
    String role_role_id;
    Tracker mTracker;


    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When the key is absent the default "role_role_id" matches neither role below, so no
        // screen name is set and no click event is logged.
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Roles are compared as the stored strings, e.g. "3.0", not as numbers.
        if (role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }else if (role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // This send sits outside the role checks, so a screen view is sent for every role, named
        // or not.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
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
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        Map<String, String> batch = batch_array.get(position);
        holder.tv_name.setText(batch.get("first_name") + " " + batch.get("last_name"));
        // The position is stored as an Integer and later cast back to index batch_array for the
        // tapped student.
        holder.tv_name.setTag(position);

        // Every row needs a non-null "status"; only the exact value "attempted" shows a score.
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText(batch.get("score"));
            // The tag, not the shown text, drives the click: an attempted row displays its score,
            // so the text alone could not tell the two cases apart.
            holder.tv_marks.setTag("Attempted");
        } else {
            holder.tv_marks.setText("Not attempted");
            holder.tv_marks.setTag("Not attempted");
        }
    }


    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView  tv_name, tv_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    if (role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual student's analysis of individual test").build());
                    }else if (role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual student's analysis of individual test").build());
                    }


                    // Tag "Attempted" is set only in onBindViewHolder, so a row's click behaviour
                    // always matches its last bind.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        String student_id;
                        student_id = batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        // The student id comes from the row's map via the position tag, and the
                        // display name from the text already shown.
                        intent.putExtra("student_id", batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // Both teachers and admins open the screen with fromWhere "teacher".
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // Required to start an activity from a context that may not be an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
