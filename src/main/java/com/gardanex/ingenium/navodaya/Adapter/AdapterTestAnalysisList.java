/*
 * Lists each student's result for one test, showing the score for attempted rows and "Not
 * attempted" for the rest. A tap on an attempted row opens that student's homework view for the
 * test, and a tap on any other row shows a toast. The constructor reads the user's role from the
 * "Mydata" preferences and sends one analytics screen view. Each click sends one analytics event
 * named for that role. The row index and attempt state are stored in view tags during binding and
 * read back in the click handler.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

     Context context;

     String language_type;

     /**
      * Each map must have "first_name", "last_name", "status" and "client_user_id", plus "score"
      * when status is "attempted".
      */
     ArrayList<Map<String, String>> batch_array;

     Tracker mTracker;

    private LayoutInflater inflater;
    String test_id, role_role_id, test_name;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", 0);
        // If no role is stored, the default text matches neither role below, so no screen name is
        // set and the screen view is still sent.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // "3.0" is the teacher role and "4.0" is the admin role, as the screen names and event
        // actions show.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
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
        Map<String, String> batch = batch_array.get(position);
        holder.tv_name.setText(batch.get("first_name") + " " + batch.get("last_name"));
        // The position is kept as an Integer tag so the click handler can find this student's map
        // again.
        holder.tv_name.setTag(position);

        // status must be non-null or equals throws; only an exact, case-sensitive "attempted"
        // counts, and any other value is shown as "Not attempted".
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText(batch.get("score"));
            // The capitalized "Attempted" tag is what onClick checks; it differs from the
            // lowercase status value in the data.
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

        TextView tv_name,tv_marks;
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
                    // For a role other than "3.0" or "4.0", no event is sent, but the click still
                    // opens the screen or shows the toast.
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

                    if(tv_marks.getTag().toString().equals("Attempted")){
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        // The student id comes from the map at the tagged position, and the name
                        // is taken from the displayed text, for example "Asha Rao".
                        intent.putExtra("student_id", batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // The value "teacher" is sent for admins as well, whatever role_role_id
                        // holds.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // NEW_TASK lets startActivity succeed when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
