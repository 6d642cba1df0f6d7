/*
 * Lists each student's result for one test, showing the full name and either the score or "Not
 * attempted". The constructor reads the stored role id from the "Mydata" preferences and reports a
 * screen view to the shared Analytics tracker, naming a teacher or admin screen by role. Binding
 * stores the row position and attempt state as view tags, and the row click reads them back. On a
 * click it logs a role-specific event, then either opens ActivityShowHomework with the student's
 * id, name and the test's details, or shows a toast if the student did not attempt.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.shed.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    Context context;
    /**
     * Each Map supplies first_name, last_name, status, score and client_user_id as Strings.
     */
    ArrayList<Map<String, String>> batch_array;
    String test_id;
    String test_name;
    String language_type;
    String role_role_id;
    Tracker mTracker;


    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;

        inflater = LayoutInflater.from(context);

        SharedPreferences pref = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Roles are stored as text such as "3.0" and "4.0". The default is the key itself, so with
        // nothing stored neither role matches.
        role_role_id  = pref.getString("role_role_id", "role_role_id");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        // For any other role no screen name is set, yet the hit below is still sent with whatever
        // screen name the shared tracker already holds.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private LayoutInflater inflater;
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
    public void onBindViewHolder(final AdapterTestAnalysisList.IndexViewHolder holder, final int position) {
        Map batch = batch_array.get(position);
        // String concatenation turns a missing name into "null", so an absent last_name displays
        // as "first null".
        holder.tv_name.setText((String)batch.get("first_name") + " " + (String)batch.get("last_name"));
        // The position is stored as an Integer so onClick can find this row's Map again through
        // the (int) cast.
        holder.tv_name.setTag(position);

        // status must be present, since a null value throws NullPointerException. Any value other
        // than "attempted" is treated as not attempted.
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText((String)batch.get("score"));
            holder.tv_marks.setTag("Attempted");
        }

        else  {
            holder.tv_marks.setText("Not attempted");
            holder.tv_marks.setTag("Not attempted");
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name, tv_marks;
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
            switch (v.getId()) {
                case R.id.object_layout:

                    // Roles other than 3.0 and 4.0 log no event but still follow the branch below.
                    if (role_role_id.equals("3.0"))
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual student's analysis of individual test")
                                .build());
                    else if (role_role_id.equals("4.0"))
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual student's analysis of individual test")
                                .build());

                    // Decides from the tag written at bind time instead of rereading the Map.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        String student_id = batch_array.get((int)tv_name.getTag()).get("client_user_id");
                        // The id comes from the Map at the tagged position, while student_name is
                        // the displayed "first last" text.
                        intent.putExtra("student_id", batch_array.get((int)tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // Sent as "teacher" for both the teacher and admin roles.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else {
                        // Rows without an attempt open nothing; the toast is the only feedback.
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
