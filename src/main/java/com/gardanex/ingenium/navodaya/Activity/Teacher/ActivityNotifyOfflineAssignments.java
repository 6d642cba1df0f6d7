/*
 * Shows the students of one offline test in a checkable list and sends the chosen students'
 * results to a server endpoint that reports them to parents. The test map and the student maps
 * arrive as intent extras; init stores them in fields, and getAll binds them to the adapter. The
 * select-all box rebuilds the adapter with a new flag, and removeOnlySelectAll lets the code
 * untick that box without undoing individual choices. The button builds a JSON array from the
 * checked rows and sends it with Retrofit; on success this screen and the student screen are
 * replaced by a fresh student screen.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.navodaya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_main;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;
    /**
     * Read from the intent and only passed on unchanged to the student screen that is restarted
     * after a successful send.
     */
    String fromWhere;
    /**
     * When "true", the next select-all change skips rebuilding the adapter; the listener always
     * resets it to "false" afterwards.
     */
    String removeOnlySelectAll = "false";

    Map test_map;
    /**
     * Each map is one student row; the adapter's copies are read back in onClick through the
     * "checked" key.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    String client_user_id;
    String client_client_id;
    String isAdmin;
    /**
     * Passed to the adapter as the text "true" or "false", not as a boolean.
     */
    String allSelected = "false";

    RecyclerView rv_student;
    CheckBox cb_select_all;
    Button button_notify_parents;

    //test data
    Double offline_test_id;
    String test_name;
    String total_marks;
    String test_date;
    String has_subject;

    RetroClient retroClient = new RetroClient();

    /**
     * Calls findViewById throughout, so it must run after setContentView, and getAll relies on
     * rv_student and the test fields it sets.
     */
    public void init() {
        // Each default is the key's own name, so a missing preference yields that text rather than
        // null.
        SharedPreferences prefs = getSharedPreferences("Mydata", 0);
        client_user_id = prefs.getString("client_user_id",
                "client_user_id");
        client_client_id = prefs.getString("client_client_id",
                "client_client_id");
        isAdmin = prefs.getString("isAdmin",
                "isAdmin");

        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");

        // Copies each student's status into "report_status", keeping the value from before any
        // change in the list.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);
        }

        // The cast needs the extra to hold a Double; any other numeric type throws
        // ClassCastException here.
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
        // Both branches build a new adapter over the same student list, with only the allSelected
        // flag differing.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped when removeSelectAll unticked the box, so the rows the user ticked by
                // hand keep their state.
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(),
                                mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                LinearLayoutManager.VERTICAL, false));
                    } else {
                        allSelected = "false";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(),
                                mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                LinearLayoutManager.VERTICAL, false));
                    }
                }
                removeOnlySelectAll = "false";
            }
        });

        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * Unticks select-all without rebuilding the list; the flag is set before setChecked because
     * setChecked fires the listener at once.
     */
    public void removeSelectAll() {
        if (cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, yet true is returned for every item.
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

        // Must come before setTitle, because test_name is empty until init reads the test map.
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
     * Binds the student list to a new adapter with the current allSelected flag and animates it
     * in. With an empty list, the "No students" text is shown while the list area stays visible.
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
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(),
                mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the animation first, then notifies the adapter, then schedules the animation, so the
     * rows slide in on the next layout pass.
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
                // Reads the rows back from the adapter, so the "checked" values reflect what the
                // user ticked.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();

                for (int i = 0; i < m.size(); i++) {
                    String s = (String) m.get(i).get("checked");
                    // Assumes every row has a "checked" string; a row without one throws
                    // NullPointerException here.
                    if (s.equalsIgnoreCase("true")) {
                        Map getOriginalMap = m.get(i);
                        // This local hides the field of the same name, so the student's own id is
                        // used below.
                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");

                        Map report = new HashMap();
                        // String.valueOf on a Double keeps the decimal part, so an id of 12.0 is
                        // sent as "12.0", not "12".
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        // The subject marks list is put in as it is and becomes a nested array
                        // when the JSONArray is built.
                        report.put("subject_marks", subject_marks_array);

                        toReport.add(report);
                    }
                }

                // Stops before any network call when nothing is ticked; break leaves the switch.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Hides the list and button while the request runs, so the same selection can't be
                // sent twice.
                ll_main.setVisibility(View.INVISIBLE);
                button_notify_parents.setVisibility(View.INVISIBLE);
                progress_bar_fields.setVisibility(View.VISIBLE);

                // Each report map becomes one JSON object, sent to the endpoint as a single
                // string.
                JSONArray jsArray = new JSONArray(toReport);
                ApiService apiService = retroClient.getApiService();
                String app_name = getResources().getString(R.string.app_name);
                Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(),
                        total_marks, test_date);

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        // Success is unboxed from a Double and compared with 1, so 1.0 passes and
                        // any other value restores the list and button.
                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if (success != null && success == 1) {
                            finish();
                            // Closes the student screen through its static reference before
                            // opening a fresh one with the same test, so the new one shows the
                            // updated state.
                            ActivityOfflineAssignmentStudents.fa.finish();
                            Intent intent = new Intent(ActivityNotifyOfflineAssignments.this,
                                    ActivityOfflineAssignmentStudents.class);
                            intent.putExtra("test_map", (Serializable) test_map);
                            intent.putExtra("fromWhere", fromWhere);
                            startActivity(intent);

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
                        // Restores the list and button so the user can try the same selection
                        // again.
                        ll_main.setVisibility(View.VISIBLE);
                        button_notify_parents.setVisibility(View.VISIBLE);
                        progress_bar_fields.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }

    }
}
