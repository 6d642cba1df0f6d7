/*
 * Lists the students of a test or homework with their score or "Not attempted", and opens
 * ActivityShowHomework for a student who attempted it. The constructor reads the stored role and
 * sends one analytics screen view, and the same role decides which analytics event a row tap
 * sends. Each row's position is kept in the name view's tag and its attempt state in the marks
 * view's tag. The click handler reads both back instead of asking the adapter for the position.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * One map per student, read for "first_name", "last_name", "status", "score" and
     * "client_user_id".
     */
    ArrayList<Map<String, String>> batch_array;
    String test_name, test_id, language_type, role_role_id;
    Context context;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array,
                                   String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Falls back to the literal "role_role_id" when nothing is stored. That value matches
        // neither "3.0" nor "4.0", so no screen name is set and row taps send no event.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        //Analytics: Admin/Teacher visits individual test/homework analysis list
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // Sent once per adapter construction, for every role, so rebuilding the adapter records
        // another screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map map = batch_array.get(position);
        // String concatenation turns a missing name part into the text "null".
        holder.tv_name.setText((String) map.get("first_name") + " " + (String) map.get("last_name"));
        // Holds the bound position so onClick can find this row's map in batch_array.
        holder.tv_name.setTag(position);
        // Only the exact lowercase "attempted" counts; any other status value shows "Not
        // attempted".
        if (map.get("status").equals("attempted")) {
            holder.tv_marks.setText((String) map.get("score"));
            // The tag uses a capitalised "Attempted", which is what onClick compares against.
            holder.tv_marks.setTag("Attempted");
        } else {
            holder.tv_marks.setText("Not attempted");
            holder.tv_marks.setTag("Not attempted");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across rows.
        return position;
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
                    // Read from the tag set in onBindViewHolder, so it reflects whichever row this
                    // holder was last bound to.
                    String status = tv_marks.getTag().toString();
                    if (status.equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        // setTag(position) boxed the position as an Integer, so the cast restores
                        // the row index, e.g. tag 3 reads the fourth student's "client_user_id".
                        String student_id = batch_array.get((Integer) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id", batch_array.get((Integer) tv_name.getTag()).get("client_user_id"));
                        // Passes the displayed full name, e.g. "first last", rather than reading
                        // it again from the map.
                        intent.putExtra("student_name", tv_name.getText().toString());
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // Tapping a student who did not attempt opens nothing and only shows a
                        // short toast.
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

}
