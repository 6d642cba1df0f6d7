/*
 * Lists students' results for one test, with each row showing the student's name and either the
 * score or "Not attempted". The constructor reads role_role_id from the "Mydata" preferences and
 * sends a Google Analytics screen view labelled by role. onBindViewHolder stores the row position
 * on the name view's tag and the attempt status on the marks view's tag. A tap reads both tags: it
 * logs a role-specific event, then either opens ActivityShowHomework for that student or shows a
 * short toast.
 */
package com.gardanex.ingenium.aroma.Adapter;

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
import com.gardanex.ingenium.aroma.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map<String,String>> batch_array;
    /**
     * role_role_id is compared as text with "3.0" (teacher) and "4.0" (admin), which matches how
     * the tracking strings label them.
     */
    String test_id,test_name,language_type,role_role_id;

    Tracker mTracker;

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
                    // Any other role value logs no event, but the tap still opens the student or
                    // shows the toast.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual student's analysis of individual test")
                                .build());
                    }
                    else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual student's analysis of individual test")
                                .build());
                    }
                    // The tag is set in onBindViewHolder with a capital A, which is distinct from
                    // the lowercase status value read from the data.
                    if (tv_marks.getTag().toString().equals("Attempted")) {
                        Intent intent = new Intent(context, ActivityShowHomework.class);
                        // tv_name's tag is the Integer row position, so it indexes back into
                        // batch_array to find that student's "client_user_id".
                        String student_id = batch_array.get((int) tv_name.getTag()).get("client_user_id");
                        intent.putExtra("student_id", batch_array.get((int) tv_name.getTag()).get("client_user_id"));
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is always "teacher" here, even when the current role is admin.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String,String>> batch_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.batch_array = batch_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);

        SharedPreferences settings = context.getSharedPreferences("Mydata",0);
        // When the key is missing, the default is the literal "role_role_id", which matches
        // neither role, so no screen name is set but the hit is still sent.
        role_role_id = settings.getString("role_role_id","role_role_id");
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        // A screen view is sent each time the adapter is constructed, not each time the list is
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
        // Each position gets its own view type, so recycled holders are only reused for the same
        // row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map<String,String> batch = batch_array.get(position);
        // A missing first or last name is printed as "null", for example "Asha null".
        holder.tv_name.setText(batch.get("first_name") + " " + batch.get("last_name"));
        holder.tv_name.setTag(position);
        // status must be present, since equals is called on it. Only the exact lowercase
        // "attempted" shows the score, and any other value, such as "Attempted", shows "Not
        // attempted".
        if (batch.get("status").equals("attempted")) {
            holder.tv_marks.setText(batch.get("score"));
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
}
