/*
 * Lists each student's result for one test and opens that student's attempt when the row is
 * tapped. The constructor reads the stored role id and, for roles "3.0" and "4.0", names the
 * analytics screen, then sends one screen view. onBindViewHolder tags each name view with its row
 * position and each marks view with "Attempted" or "Not attempted". The click handler relies on
 * those tags: it logs a role-specific event, then either opens the homework viewer for that
 * student or shows a toast.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Each map needs "first_name", "last_name" and "status", and "score" and "client_user_id" for
     * attempted rows.
     */
    ArrayList<Map<String, String>> batch_array;
    /**
     * Passed unchanged to the homework viewer for every attempted row.
     */
    String test_id, language_type, test_name;
    String role_role_id;
    Tracker mTracker;

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_marks = itemView.findViewById(R.id.tv_marks);
            object_layout = itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.object_layout:

                    // Any other role, including the fallback text stored when the preference is
                    // missing, skips the event but still runs the checks below.
                    if (role_role_id.equals("3.0")) {
                        // TEACHER
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual student's analysis of individual test").build());
                    } else if (role_role_id.equals("4.0")) {
                        // ADMIN
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual student's analysis of individual test").build());
                    }

                    // The tag uses a capital "A" and is set in onBindViewHolder from a lowercase
                    // status of "attempted".
                    if (tv_marks.getTag().toString().equals("Attempted")) {

                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        // The name view's tag is the row position set while binding, so it indexes
                        // back into batch_array for this student's id.
                        String client_user_id = batch_array.get((Integer) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id", batch_array.get((Integer) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // This marks the viewer as opened from the staff side, whether the user is
                        // a teacher or an admin.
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

                default:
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

        // Reads the "Mydata" preferences with mode 0 (private).
        SharedPreferences prefs = context.getSharedPreferences("Mydata", 0);
        // The key name itself is the default, so a missing role matches neither "3.0" nor "4.0".
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        // Requires the application object to be AnalyticsApplication; otherwise this cast throws.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            // TEACHER
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            // ADMIN
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // Sent for every role, so for an unknown role the hit goes out without the screen name set
        // here.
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

        // Using the position as the view type stops RecyclerView from reusing a holder across
        // positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        Map<String, String> batch = batch_array.get(position);

        holder.tv_name.setText(batch.get("first_name") + " " + batch.get("last_name"));
        // Stored as an Integer, and the click handler casts it back to Integer to find the row.
        holder.tv_name.setTag(position);

        // Only the exact lowercase status "attempted" counts, so other spellings show "Not
        // attempted" and cannot be opened.
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText(batch.get("score"));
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


}
