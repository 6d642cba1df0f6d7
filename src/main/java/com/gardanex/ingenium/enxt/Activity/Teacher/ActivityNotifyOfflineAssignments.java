/*
 * Lets a teacher pick students from an offline test's result list and send their reports to
 * parents. init reads stored login values and the test map and student list passed in the Intent,
 * then wires the select-all box and the notify button. onCreate runs init before it sets the
 * toolbar title and calls getAll, which builds the list adapter. onClick takes the adapter's
 * array, keeps the rows whose checked flag is "true" and posts them as one JSON array through the
 * ApiService. removeSelectAll and the removeOnlySelectAll flag let the select-all box be cleared
 * without rebuilding the list.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.enxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {
    /**
     * Supplies the ApiService that onClick uses to send the selected reports.
     */
    RetroClient retroClient = new RetroClient();
    Button button_notify_parents;
    String client_user_id;
    String client_client_id;
    String isAdmin;

    Double offline_test_id;
    String test_name;
    String total_marks;
    String test_date;
    String fromWhere;
    String has_subject;
    Map test_map;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    /**
     * The empty list is replaced in init by the list from the Intent, and that same list object is
     * handed to every adapter built here.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    /**
     * Kept as the text "true" or "false" and passed to each new adapter, so a rebuilt list starts
     * with every row checked or every row unchecked.
     */
    String allSelected = "false";
    /**
     * While this is "true", the next change event of the select-all box is ignored, and the
     * listener then resets it to "false".
     */
    String removeOnlySelectAll = "false";
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;

    public void init() {


        // Each default is the key name itself, so a missing preference yields that text rather
        // than null.
        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        isAdmin = preferences.getString("isAdmin", "isAdmin");


        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");

        // The unchecked cast relies on the sender putting a list of maps under this key, and the
        // loop below needs it to be present.
        mapArrayListStudents = (ArrayList) getIntent().getSerializableExtra("mapArrayListStudents");

        // keep the original status of each student as its report status
        for (int i=0;i<mapArrayListStudents.size();i++)
        {
            String status = (String) mapArrayListStudents.get(i).get("status");
            // The value is written into the same map objects the adapter later receives, so every
            // row carries report_status next to status.
            mapArrayListStudents.get(i).put("report_status",status);
        }


        // These casts assume the number arrived as a Double and the other fields as Strings; any
        // other type throws ClassCastException here.
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        test_date = (String) test_map.get("test_date");
        has_subject = (String) test_map.get("has_subject");

        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        // Each real toggle builds a new adapter with the new allSelected value, which resets every
        // row's selection to match the box.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Skips the rebuild when removeSelectAll caused the change, so row selections the
                // user made are kept.
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    } else {

                        allSelected = "false";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    }
                }
                // Reset after every event, whether or not it was skipped, so only a single event
                // is ever suppressed.
                removeOnlySelectAll = "false";

            }
        });

        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);

    }

    /**
     * The flag is set before setChecked(false) because that call runs the listener right away; the
     * listener then sees "true" and leaves the adapter alone. Nothing happens if the box is
     * already unchecked.
     */
    public void removeSelectAll() {
        if (cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before setTitle, since test_name is only filled in there, and before
        // getAll, which needs the views and the student list.
        init();
        getSupportActionBar().setTitle(test_name);

        getAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No request is made here, so the progress bar is shown and hidden within the same call. With
     * an empty list, "No students" is shown above an empty list.
     */
    public void getAll() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        if (mapArrayListStudents.size() == 0) {
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }

        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);

        // Built with the current allSelected value, which is "false" on first load, so every row
        // starts unchecked.
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);


        rv_student.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the slide-from-bottom animation, refreshes the adapter and schedules the animation so
     * it plays on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_notify_parents:
                // Reads the adapter's list, whose maps hold each row's "checked" flag as text.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();

                ArrayList<Map> toReport = new ArrayList<>();


                for (int i = 0; i < m.size(); i++) {
                    // A row is kept only when its flag equals "true", ignoring case, so "TRUE"
                    // also counts.
                    String s = (String) m.get(i).get("checked");
                    if (s.equalsIgnoreCase("true")) {
                        Map getOriginalMap = m.get(i);

                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");

                        Map report = new HashMap<>();
                        // String.valueOf turns a Double such as 12.0 into "12.0" and a null into
                        // "null", so IDs are sent in that form.
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id",String.valueOf(user_user_id));
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        // The row's marks are sent under the key "score", and its subject_marks
                        // list is nested as it is.
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        report.put("subject_marks",subject_marks_array);
                        toReport.add(report);
                    }

                }


                // With no row checked, only a toast is shown and no request is sent.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // Hiding the list and the button while the request runs keeps the button from
                    // being pressed a second time.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);

                    // Each HashMap becomes a JSON object in this array, and toString below gives
                    // the text that is sent as a single parameter.
                    JSONArray jsArray = new JSONArray(toReport);


                    ApiService apiService = retroClient.getApiService();

                    String app_name = getResources().getString(R.string.app_name);


                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            // A success value of 1 closes this screen; any other answer shows the
                            // list, button and error toast again.
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                finish();
                                // Closes this screen and the student-list screen held in the
                                // static fa field, then opens a new student-list screen with the
                                // same test_map and fromWhere extras.
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map", (Serializable) test_map);
                                intent.putExtra("fromWhere", fromWhere);
                                startActivity(intent);
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            // Shows the list, button and error toast again so the teacher can
                            // resend the same selection.
                            ll_main.setVisibility(View.VISIBLE);
                            button_notify_parents.setVisibility(View.VISIBLE);
                            progress_bar_fields.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();

                        }
                    });
                }


                break;
        }
    }
}
