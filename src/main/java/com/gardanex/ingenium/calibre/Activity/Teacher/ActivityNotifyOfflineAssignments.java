/*
 * Shows the students of one offline test, passed in through the intent, lets the teacher tick some
 * or all of them, and sends the ticked students' results to parents in one API call. onCreate runs
 * init, which reads shared preferences and intent extras and wires the select-all box and notify
 * button, then getAll, which builds the list adapter. The select-all listener and removeSelectAll
 * share the allSelected and removeOnlySelectAll flags, so the box can be unchecked without
 * rebuilding the list. After a successful send, this screen and the students screen are closed and
 * the students screen is reopened for the same test.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.calibre.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {
    CheckBox cb_select_all;
    RetroClient retroClient = new RetroClient();
    ArrayList<Map> mapArrayListStudents = new ArrayList<Map>();
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    String client_client_id, client_user_id;
    TextView tv_no_user;
    /**
     * A "true"/"false" string handed to every new adapter; only the select-all listener changes
     * it.
     */
    String allSelected = "false";
    /**
     * Set to "true" only by removeSelectAll, just before it unchecks the box, so that the listener
     * skips its rebuild.
     */
    String removeOnlySelectAll = "false";
    Button button_notify_parents;
    String isAdmin;
    Map test_map;
    /**
     * Read by a Double cast, so test_map must hold a Double under offline_test_id or init throws
     * ClassCastException.
     */
    Double offline_test_id;
    String test_name, total_marks, test_date, fromWhere, has_subject;

    public void init() {
        // Preferences file "Mydata" in private mode (0); each default is the key's own name, so a
        // missing value reads back as that literal string.
        SharedPreferences mPrefs = this.getSharedPreferences("Mydata", 0);
        client_user_id = mPrefs.getString("client_user_id", "client_user_id");
        client_client_id = mPrefs.getString("client_client_id", "client_client_id");
        isAdmin = mPrefs.getString("isAdmin", "isAdmin");
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        // Both extras are required: init dereferences test_map and calls size() on this list, so a
        // missing extra throws NullPointerException.
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");

        //copy each student's status into its report_status entry
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);
        }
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
        // Every check change, whether from the user or from setChecked, reaches this listener.
        cb_select_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A "true" flag means the change came from removeSelectAll, so the list keeps its
                // current adapter and row states.
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {

                    if (isChecked) {
                        allSelected = "true";
                        // Builds a new adapter over the same student list with the new allSelected
                        // value and reattaches a vertical layout manager, so every row is bound
                        // again.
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
                // Reset after every change, so removeSelectAll suppresses only the single change
                // it triggers.
                removeOnlySelectAll = "false";
            }
        });
        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * Acts only when the box is checked; calling setChecked(false) on an unchecked box would fire
     * no change and would leave the flag stuck at "true".
     */
    public void removeSelectAll() {
        if (cb_select_all.isChecked() == true) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Toolbar up arrow, enabled in onCreate; the method returns true for every item, so
            // all items count as handled.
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
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before the title is set and before getAll, because both read fields it
        // fills: test_name, has_subject and the student list.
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
     * Builds the list from data already in memory; no request is made, so the progress bar is
     * shown and hidden within the same call.
     */
    public void getAll() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // With zero students the "No students" text is shown, but an empty adapter is still
        // attached below it.
        if (mapArrayListStudents.size() == 0) {
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the slide-from-bottom layout animation; the animation plays on the next layout pass,
     * which notifyDataSetChanged forces.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Needs an adapter already set on the RecyclerView; getAll sets it just before calling
        // this.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_notify_parents:
                // Every row from the adapter must hold "checked" as a String, because
                // equalsIgnoreCase is called on it directly.
                ArrayList<Map> students = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();
                for (int i = 0; i < students.size(); i++) {

                    String checkedValue = (String) students.get(i).get("checked");
                    if (checkedValue.equalsIgnoreCase("true")) {
                        Map getOriginalMap = students.get(i);
                        // The ids are stored as Doubles and sent through String.valueOf, so a
                        // user_user_id of 15.0 goes out as "15.0", not "15".
                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        // The subject_marks list is passed on unchanged and becomes a nested JSON
                        // array when the report list is converted below.
                        ArrayList<HashMap> subject_marks_array=(ArrayList)getOriginalMap.get("subject_marks");
                        // Each report is a new map with the key names that go into the request, so
                        // the rows in the adapter are never modified.
                        Map report = new HashMap<>();
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        report.put("subject_marks",subject_marks_array);
                        toReport.add(report);
                    }
                }

                // Nothing is ticked, so only a toast is shown and no request is made.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the list and the button while the request is in flight, so a second
                    // send cannot be started.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // org.json wraps each report map as a JSON object, giving one array of student
                    // objects that is sent as a single string field.
                    JSONArray jsArray = new JSONArray(toReport);
                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);

                    // Sends the app name, the test name, the JSON report array, the total marks
                    // and the test date in one call; the student data travels only inside the
                    // array.
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,
                            test_name,
                            jsArray.toString(),
                            total_marks,
                            test_date);

                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Only a success value of exactly 1.0 counts as sent; any other value
                            // takes the failure path.
                            Double success = response.body().getSuccess();
                            if (success == 1.0) {

                                // Closes this screen and the students screen through its static fa
                                // reference, then starts a new students screen with the same
                                // test_map and fromWhere, so the list opens again for this test.
                                ActivityNotifyOfflineAssignments.this.finish();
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
