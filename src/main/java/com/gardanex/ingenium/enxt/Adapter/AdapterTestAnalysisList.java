/*
 * Lists the students of one test with their scores, and on a tap opens that student's answer view
 * if the student attempted the test. The constructor reads role_role_id from the "Mydata" shared
 * preferences and sends a screen-view hit to the app's analytics tracker. Role "3.0" names the
 * screen for a teacher, "4.0" for an admin, and any other role leaves the tracker's screen name as
 * it was. Binding stores the row index in tv_name's tag and an "Attempted" or "Not attempted"
 * marker in tv_marks's tag, and the click handler reads both tags to decide what to do and to look
 * up the student's client_user_id.
 */
package com.gardanex.ingenium.enxt.Adapter;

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
import com.gardanex.ingenium.enxt.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder>{
    private LayoutInflater inflater;
    ArrayList<Map<String,String>> batch_array;
    Context context;
    String language_type;
    String test_id;
    String test_name;
    String role_role_id;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String,String>> batch_array,String test_id,String language_type,String test_name){
        this.context =context;
        this.language_type=language_type;
        this.batch_array=batch_array;
        this.test_id=test_id;
        this.test_name=test_name;
        inflater= LayoutInflater.from(context);
        SharedPreferences sharedPref = context.getSharedPreferences("Mydata", 0);
        // When the key is missing, the default "role_role_id" matches neither role, so no screen
        // name is set and no click events are sent.
        role_role_id = sharedPref.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        // Roles are stored as decimal text, so the teacher role reads "3.0" rather than "3".
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");

        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");

        }
        // A screen-view hit is sent each time the adapter is constructed, whether or not a screen
        // name was set above.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public AdapterTestAnalysisList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list,parent,false);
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
    public void onBindViewHolder(AdapterTestAnalysisList.IndexViewHolder holder, int position) {
        Map map=batch_array.get(position);
        // Java concatenation turns a missing name part into the text "null", so a student with
        // only a first name shows that name followed by " null".
        holder.tv_name.setText((String)map.get("first_name")+" "+(String)map.get("last_name"));
        holder.tv_name.setTag(position);
        // status must be present, or equals throws a NullPointerException. Only the exact
        // lowercase "attempted" counts; any other value shows "Not attempted".
        if(map.get("status").equals("attempted")) {
            holder.tv_marks.setText((String) map.get("score"));
            // The click handler checks this tag, not the visible text, which holds the score.
            holder.tv_marks.setTag("Attempted");
        }else{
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
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_marks = (TextView)itemView.findViewById(R.id.tv_marks);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.object_layout:

                    // Click events are sent only for roles "3.0" and "4.0".
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual student's analysis of individual test").build());
                    }
                    else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual student's analysis of individual test").build());
                    }
                    if(tv_marks.getTag().toString().equals("Attempted")) {
                        intent = new Intent(context, ActivityShowHomework.class);
                        batch_array.get((Integer) tv_name.getTag()).get("client_user_id");
                        // The row index kept in tv_name's tag selects the student, and their
                        // client_user_id string becomes student_id.
                        intent.putExtra("student_id", batch_array.get((Integer) tv_name.getTag()).get("client_user_id"));
                        // student_name is the displayed full name, built from the first and last
                        // name in onBindViewHolder.
                        intent.putExtra("student_name", tv_name.getText().toString());
                        // fromWhere is "teacher" for both the teacher and the admin role.
                        intent.putExtra("fromWhere", "teacher");
                        intent.putExtra("test_name", test_name);
                        intent.putExtra("language_type", language_type);
                        intent.putExtra("test_id", test_id);
                        // A new task is required when startActivity is called from a Context that
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        // Rows for students who did not attempt the test only show a short toast
                        // and open nothing.
                        Toast.makeText(context,"Didn't attempt",Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
