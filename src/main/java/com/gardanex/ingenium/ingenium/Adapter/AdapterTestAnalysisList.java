/*
 * Lists the students of a test with their score or a not-attempted label, and opens a student's
 * answers on tap when that student attempted it. The constructor reads the stored role id from the
 * "Mydata" preferences. It uses that id once to name the analytics screen, and again in the
 * holder's click handler to choose which analytics event to send. onBindViewHolder leaves the row
 * index on the name view and the attempt state on the marks view as tags. onClick reads both back
 * to decide whether to open ActivityShowHomework and for which student.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    Context context;
    /**
     * role_role_id is compared as text against "3.0" and "4.0"; when the preference is absent it
     * holds the literal default "role_role_id", which matches neither.
     */
    String test_id, role_role_id, test_name, language_type;
    private LayoutInflater inflater;
    ArrayList<Map<String, String>> batch_array;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id,
                                   String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);
        //Getting role id from local
        SharedPreferences prefs = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        this.role_role_id = prefs.getString("role_role_id", "role_role_id");

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role "3.0" names the screen for teachers and "4.0" for admins; any other role sends the
        // screen hit without this constructor setting a name.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public AdapterTestAnalysisList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
        AdapterTestAnalysisList.IndexViewHolder indexViewHolder = new AdapterTestAnalysisList.IndexViewHolder(view);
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
        // Each map must carry status, or equals throws on null; only the exact lowercase
        // "attempted" shows the score.
        Map batch = batch_array.get(position);
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The row index is kept as the tag so the click handler can find this student's map again.
        holder.tv_name.setTag(position);
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText((String) batch.get("score"));
            // The click handler reads this tag rather than the displayed text, which for attempted
            // rows is the score itself.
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
        TextView tv_name, tv_marks;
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
                    // Build and send an Event.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual student's analysis of individual test")
                                .build());
                    } else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual student's analysis of individual test")
                                .build());
                    }

                    // Only rows tagged "Attempted" open the answers screen; others just show a
                    // short toast.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        // The tag holds a boxed Integer index, cast back to int to reach the
                        // client_user_id of the same map shown in this row.
                        String client_user_id = batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id", (String) batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        // The name passed on is the displayed first and last name joined by a
                        // space.
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is "teacher" for every role, including admins.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // NEW_TASK lets startActivity work when the adapter holds a non-activity
                        // context.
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
