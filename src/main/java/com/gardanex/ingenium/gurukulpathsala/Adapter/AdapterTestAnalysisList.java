/*
 * Lists students for one test with their score or a "Not attempted" note, and opens the student's
 * answers when an attempted row is tapped. The constructor reads the saved role from the "Mydata"
 * preferences, names the analytics screen from it and sends a screen view; the click handler
 * reuses that role to log one event per tap. onBindViewHolder stores the row position on the name
 * view and the attempt state on the marks view, and onClick reads both back, so a click relies on
 * the last bind of that holder.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

    Context context;
    /**
     * Each row map must hold "first_name", "last_name", "status" and "client_user_id", plus
     * "score" when status is "attempted".
     */
    ArrayList<Map<String, String>> batch_array;
    private LayoutInflater inflater;
    String language_type;
    String test_id;
    String test_name;

    String role_role_id;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);
        // When no role is saved the default is the literal "role_role_id", which matches neither
        // branch below.
        role_role_id = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("role_role_id", "role_role_id");
        // The application object must be an AnalyticsApplication, or this cast throws.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {

            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {

            mTracker.setScreenName("Individual test/homework analysis screen in admin");


        }
        // The screen view is sent for every role; only "3.0" and "4.0" set a screen name first.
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
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The position tag lets onClick find this row's map again to read client_user_id.
        holder.tv_name.setTag(position);

        // The check is case sensitive and calls equals on the stored value, so every row needs a
        // status; any value other than "attempted" shows "Not attempted".
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText((String) batch.get("score"));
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
        TextView tv_name;
        TextView tv_marks;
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
                case R.id.object_layout: {
                    // Roles other than "3.0" and "4.0" log no event but still go on to open the
                    // student's answers or show the toast.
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
                    // Reads the tag set in onBindViewHolder, so the exact text "Attempted" decides
                    // whether the screen opens.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        String student_id = (String) batch_array.get((Integer) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id", batch_array.get((Integer) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is "teacher" for both the teacher and admin roles.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // NEW_TASK lets startActivity run from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

}
