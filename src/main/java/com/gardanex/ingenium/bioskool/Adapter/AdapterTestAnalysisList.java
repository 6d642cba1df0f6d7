/*
 * Lists each student's result for one test or homework. A row shows the student's name and either
 * the score or "Not attempted". The constructor reads the role from the "Mydata"
 * SharedPreferences, then sends one analytics screen view whose screen name depends on that role.
 * Tapping a row logs a role-specific analytics event. If the row's status was "attempted", the tap
 * opens ActivityShowHomework for that student with the test's id, name and language type.
 * Otherwise it shows a short toast.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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
import com.gardanex.ingenium.bioskool.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;

    String language_type, test_name, test_id;
    ArrayList<Map<String, String>> batch_array;
    String role_role_id;
    /**
     * The tracker is taken from the application object, so the context's application must be an
     * AnalyticsApplication or the constructor's cast throws.
     */
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id,
                                   String language_type, String test_name) {

        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferencesLogin = context.getSharedPreferences("Mydata", 0); // 0 - for private mode
        // When the key is missing, the default string "role_role_id" matches neither role branch,
        // so no screen name is set here.
        role_role_id = sharedPreferencesLogin.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication)context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
            // This runs whatever the role is, even when no screen name was set above.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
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

        // String concatenation turns a missing first or last name into the text "null" rather than
        // failing.
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        // The row's position is stored as the tag so the click handler can look up that student's
        // map again.
        holder.tv_name.setTag(position);

        // Every map needs a "status" entry; a missing one makes this equals call throw. Any value
        // other than "attempted" is treated as not attempted.
        if(batch.get("status").equals("attempted")) {
            holder.tv_marks.setText((String) batch.get("score"));
            // The tag, not the visible text, records the status, because the text holds the score
            // on attempted rows.
            holder.tv_marks.setTag("Attempted");
        }
        else {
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
                    if(role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual student's analysis of individual test")
                                .build());
                    }
                    else if(role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual student's analysis of individual test")
                                .build());
                    }

                    // This uses the tag written during bind. An attempted row with score "0" still
                    // opens the detail screen.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        batch_array.get((Integer)tv_name.getTag()).get("client_user_id");
                        // client_user_id is read from the map at the position stored in the name's
                        // tag, so it matches the row that was tapped.
                        intent.putExtra("student_id", batch_array.get((Integer)tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is always sent as "teacher", for both role branches above.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // NEW_TASK lets startActivity work from a context that is not an Activity.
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
