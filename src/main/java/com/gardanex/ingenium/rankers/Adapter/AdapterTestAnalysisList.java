/*
 * Lists each student's result for one test, showing the score when the student attempted it and
 * "Not attempted" otherwise. The constructor reads the user's role from shared preferences and
 * sends a screen-view hit to the analytics tracker, labelled for teacher ("3.0") or admin ("4.0").
 * Binding stores the row's position and attempt state as view tags. The click handler uses those
 * tags to send an analytics event and to open the per-student answer screen for attempted rows
 * only. The test id, name and language passed at construction are forwarded to that screen
 * unchanged.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.rankers.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map<String, String>> batch_array;
    String test_name, language_type, test_id;
    Tracker mTracker;
    String role_role_id;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);
        // If the key is absent, the default is the literal "role_role_id", which matches neither
        // role check below.
        SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", context.MODE_PRIVATE);
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen name is set only for roles "3.0" and "4.0", but the hit below is sent
        // regardless, carrying whatever screen name the tracker already had.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // A screen view is recorded each time an adapter is constructed, not each time rows are
        // shown.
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
        Map b = batch_array.get(position);

        // Each row map is read for "first_name", "last_name", "status", "score" and
        // "client_user_id".
        holder.tv_name.setText((String) b.get("first_name") + " " + (String) b.get("last_name"));
        // The position is stored so the click handler can find this row's map in batch_array
        // again.
        holder.tv_name.setTag(position);
        // Every row must have a "status" entry, because equals is called on it directly; only the
        // exact lowercase value "attempted" shows a score.
        if ((((String) b.get("status")).equals("attempted"))) {
            holder.tv_marks.setText((String) b.get("score"));
            // The attempt state goes in the tag because the visible text of an attempted row is
            // the score, not a status word.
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
                    // The analytics event is labelled by role like the screen view, and no event
                    // is sent for other roles.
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
                    // Only rows tagged "Attempted" open the answer screen; other rows just show a
                    // short toast.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        // The student id comes from the row's "client_user_id", and the displayed
                        // full name is sent as the student name.
                        intent.putExtra("student_id", batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is always "teacher" here, for admin users as well.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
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
