/*
 * Lets a teacher pick students from an offline test's result list and send their reports to
 * parents. The student rows and the test map arrive as intent extras. init copies each row's
 * status into report_status, and the rows are shown through AdapterNotifyOfflineAssignments, which
 * is rebuilt whenever the select-all box changes. On the notify button, the checked rows are
 * rebuilt as report maps and posted as one JSON array. On success, this screen and the student
 * list screen are closed, and the list screen is started again with the same test map.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.ingenium.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_student;
    RetroClient retroClient = new RetroClient();
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    /**
     * allSelected holds the text "true" or "false" rather than a boolean and is passed as-is to
     * every new adapter. The other strings come from preferences or from test_map in init.
     */
    String allSelected = "false", client_client_id, client_user_id, isAdmin, fromWhere, test_name, total_marks, test_date, has_subject;
    Double offline_test_id;
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    TextView tv_no_user;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    Map test_map;
    CheckBox cb_select_all;
    Button button_notify_parents;
    /**
     * Set to "true" only by removeSelectAll so that the next select-all change skips rebuilding
     * the adapter. The checkbox listener sets it back to "false" after every change.
     */
    String removeOnlySelectAll = "false";

    /**
     * Must run after setContentView, because it looks up views. It must also run before getAll,
     * which uses rv_student, mapArrayListStudents and has_subject.
     */
    public void init() {
        //preferences
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        // Each preference falls back to its own key name as the default when the value is missing.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        //receive sent data
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        // The casts below assume the sender put a serializable list of maps and a map holding
        // these keys. A missing extra makes the loop or the test_map reads throw.
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");
        // Copies each row's status into a second key, report_status, so the original status is
        // kept alongside it. For example, a row with status "pending" also gets report_status
        // "pending".
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);
        }
        // offline_test_id is stored as a Double, so the sender's map must hold a Double there, or
        // the cast fails.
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

                // A user toggle rebuilds the whole adapter with the new allSelected value, so
                // every row starts checked ("true") or unchecked ("false"). The layout manager is
                // reset along with the adapter.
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
                // Reset on every change so that only the single change made by removeSelectAll is
                // skipped.
                removeOnlySelectAll = "false";
            }
        });
        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * Unchecks select-all without rebuilding the list. The flag is set before setChecked, so the
     * listener sees it and leaves the current per-row selections as they are. Nothing happens if
     * the box is already unchecked, so the flag is never left set.
     */
    public void removeSelectAll() {
        if (cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and then also runs the back handling. Every menu item is
        // reported as handled, because true is returned for all ids.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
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
        init();
        // The title can only be set after init, because init reads test_name from test_map.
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
     * Everything runs synchronously on local data, so the progress bar is shown and hidden in the
     * same pass. With an empty list, "No students" is shown, but the empty adapter is still
     * attached below it.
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
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);

    }

    /**
     * The adapter must already be set, because getAdapter() is used to trigger the refresh that
     * starts the slide-from-bottom animation.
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
                // The rows are read from the adapter, not from mapArrayListStudents. This means
                // they carry the adapter's "checked" string, and every row must have that key set,
                // or the equalsIgnoreCase call throws.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();
                for (int i = 0; i < m.size(); i++) {
                    String s = (String) m.get(i).get("checked");
                    if (s.equalsIgnoreCase("true")) {
                        Map getOriginalMap = m.get(i);
                        // Numeric ids arrive as Double and are sent as text through
                        // String.valueOf. For example, 42.0 becomes "42.0", not "42".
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
                        // The row's client_user_id value is what gets sent under the
                        // client_client_id key.
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        // The row's marks are sent under the name score. subject_marks is passed
                        // through as the nested list of maps.
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        report.put("subject_marks", subject_marks_array);
                        toReport.add(report);
                    }
                }
                // Nothing is sent unless at least one row is checked. Otherwise the user only sees
                // a toast.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // The list and the button are hidden while the request runs, which blocks a
                    // second tap from sending the reports twice.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // JSONArray wraps each report map as a JSON object. The whole array goes to
                    // the server as a single string parameter, next to the app name, test name,
                    // total marks and date.
                    JSONArray jsArray = new JSONArray(toReport);
                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // success is compared as a double, so only the value 1 counts as sent.
                            // Any other value, or a missing body, restores the list and the button
                            // and shows an error.
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success.doubleValue() == 1) {
                                ActivityNotifyOfflineAssignments.this.finish();
                                // Both this screen and the open student list screen, reached
                                // through the static fa, are finished. A new list screen is then
                                // started with the same test_map and fromWhere, so it loads again
                                // after the reports are sent.
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map", (Serializable) test_map);
                                intent.putExtra("fromWhere", fromWhere);
                                startActivity(intent);
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(ActivityNotifyOfflineAssignments.this.getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(ActivityNotifyOfflineAssignments.this.getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            // On a network or parsing failure, the list and the button are
                            // restored and the spinner is hidden, so the user can try sending
                            // again.
                            ll_main.setVisibility(View.VISIBLE);
                            button_notify_parents.setVisibility(View.VISIBLE);
                            progress_bar_fields.setVisibility(View.INVISIBLE);
                            Toast.makeText(ActivityNotifyOfflineAssignments.this.getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                break;
            default:

        }
    }
}
