/*
 * Shows the students of one offline test, handed over through the intent, and lets a teacher pick
 * which of them to report to parents, then sends the picked rows to the server. onCreate calls
 * init, which reads stored login values and the intent extras, copies each student's status into
 * report_status and wires the select-all box and the notify button; getAll then builds the adapter
 * over that same student list. Ticking select-all rebuilds the adapter with the new allSelected
 * flag, while removeSelectAll unticks the box through a flag that stops that rebuild. onClick
 * gathers the rows whose checked value is "true", posts them as one JSON string and, on success,
 * reopens ActivityOfflineAssignmentStudents with the same test.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {
    TextView tv_no_user;
    CheckBox cb_select_all;
    LinearLayout ll_main;
    Button button_notify_parents;
    RetroClient retroClient = new RetroClient();
    /**
     * Replaced in init by the list from the intent; every adapter built here is given this same
     * list object.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ProgressBar progress_bar_fields;
    RecyclerView rv_student;
    /**
     * Both flags hold the strings "true" or "false" and are compared with equalsIgnoreCase;
     * allSelected is passed to each new adapter, and removeOnlySelectAll is raised just before a
     * programmatic uncheck so the listener skips its rebuild.
     */
    String allSelected = "false", removeOnlySelectAll = "false";
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    String client_user_id, client_client_id, isAdmin, fromWhere;
    Map test_map;
    Double offline_test_id;
    String total_marks, test_date;
    String test_name, has_subject;

    public void init() {
        // A missing key falls back to its own name as the value, so these strings are never null.
        SharedPreferences pref = getSharedPreferences("Mydata", 0);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        isAdmin = pref.getString("isAdmin", "isAdmin");
        fromWhere = getIntent().getStringExtra("fromWhere");

        // init expects both extras to be present; a missing student list would make the loop below
        // throw.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        mapArrayListStudents = (ArrayList) getIntent().getSerializableExtra("mapArrayListStudents");

        // Each student keeps its incoming status under report_status as well, so the value stays
        // available under that second key.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);

        }

        // The cast needs a Double under offline_test_id, and strings under the other four keys.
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
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the uncheck came from removeSelectAll, the flag is "true" and the list is
                // left as it is, keeping the rows the teacher already ticked.
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {
                        allSelected = "true";
                        // A new adapter over the same list, with allSelected "true", redraws every
                        // row as selected.
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                    } else {
                        allSelected = "false";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                    }
                }
                // Reset on every call, so only the one uncheck that follows removeSelectAll is
                // skipped and the next user tap rebuilds again.
                removeOnlySelectAll = "false";
            }
        });

        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);

    }

    // Unchecks the select-all box without rebuilding the student list
    public void removeSelectAll() {
        // The guard matters: if the box were already clear, setChecked(false) would not fire the
        // listener, so the flag would stay "true" and silently swallow the user's next tick.
        if (cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

            default:
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run first, because test_name, the views and the student list are all set there
        // and used by the next two lines.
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
     * Makes no network call; it shows the list that came from the intent. An empty list shows "No
     * students", and the list area is still made visible.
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
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        runLayoutAnimation(rv_student);

        rv_student.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the slide-from-bottom layout animation; notifyDataSetChanged forces a fresh layout so
     * scheduleLayoutAnimation has rows to animate.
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
            case R.id.button_notify_parents: {
                // Reads the rows from the adapter, not from mapArrayListStudents; every row must
                // carry a checked string, and rows whose value is not "true" in any case are
                // skipped.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList();

                for (int i = 0; i < m.size(); i++) {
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
                        ArrayList<Map> subject_marks_array = (ArrayList) getOriginalMap.get("subject_marks");

                        // One new map per selected student; numeric ids pass through
                        // String.valueOf, so a Double of 42.0 is sent as "42.0", and subject_marks
                        // goes in as the list itself.
                        Map report = new HashMap();
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        report.put("subject_marks", subject_marks_array);
                        toReport.add(report);
                    }
                }
                // With nothing selected the teacher gets a toast and the screen stays as it is,
                // with no request sent.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Hiding the list and the button while the request runs means the button
                    // cannot be pressed a second time.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);

                    // The JSONArray is built from the list of maps, and its string form is sent as
                    // a single request field.
                    JSONArray jsArray = new JSONArray(toReport);

                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);
                    // The app name comes from resources, and the test name, total marks and date
                    // come from the test map read in init.
                    final Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // On a success value of 1 this screen and the earlier
                            // ActivityOfflineAssignmentStudents instance held in its static fa are
                            // both closed, and a new one is started with the same test_map and
                            // fromWhere. Any other answer brings the list and button back.
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if (success != null && success == 1) {
                                ActivityNotifyOfflineAssignments.this.finish();
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map", (Serializable) test_map);
                                intent.putExtra("fromWhere", fromWhere);
                                ActivityNotifyOfflineAssignments.this.startActivity(intent);
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            // On failure the list and button come back unchanged, with the same
                            // adapter and ticks, so the teacher can send again.
                            ll_main.setVisibility(View.VISIBLE);
                            button_notify_parents.setVisibility(View.VISIBLE);
                            progress_bar_fields.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();

                        }
                    });


                }

                break;
            }

            default:
                break;
        }
    }
}
