/*
 * Lists students for one test with either their score or "Not attempted". A tap on an attempted
 * row opens ActivityShowHomework for that student, with the test's id, name and language type. The
 * role read from shared preferences at construction chooses the analytics screen name and the
 * per-tap event text. The bound row position and attempt status are kept as view tags so the click
 * handler can find the row's map and decide whether to open the screen.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.gurukul.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList
        extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    Context context;
    ArrayList<Map<String, String>> batch_array;
    private LayoutInflater inflater;
    /**
     * role_role_id is read once in the constructor and reused for every tap's event.
     */
    String test_id, language_type, test_name, role_role_id;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference yields "role_role_id", which matches neither branch. The tracker's
        // screen name is then left as it was, but the screen hit below is still sent.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // One screen-view hit is sent each time this adapter is constructed, not each time rows
        // are shown.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public AdapterTestAnalysisList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
        AdapterTestAnalysisList.IndexViewHolder indexViewHolder = new AdapterTestAnalysisList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterTestAnalysisList.IndexViewHolder holder, int position) {
        // Each map must contain "status", which is read with equals below, plus "first_name",
        // "last_name", "score" and "client_user_id".
        Map batch = batch_array.get(position);
        // String concatenation turns a missing name part into the text "null", so an absent
        // last_name shows as "A null".
        holder.tv_name.setText((String) batch.get("first_name") + " " + ((String) batch.get("last_name")));
        // Stores the row position so onClick can find this student's map in batch_array.
        holder.tv_name.setTag(position);
        // Only the exact value "attempted" counts; any other status shows "Not attempted".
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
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
                    // "3.0" sends the teacher event text and "4.0" the admin one; any other role
                    // sends no event, but the tap is still handled.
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
                    // Uses the tag set in onBindViewHolder rather than the shown text, so a score
                    // that happens to read "Not attempted" cannot change the outcome.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        // client_user_id of the tapped row becomes student_id. fromWhere is always
                        // "teacher" here, even for the admin role.
                        intent.putExtra("student_id", (String) batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // Rows with no attempt only show a short toast and open nothing.
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
