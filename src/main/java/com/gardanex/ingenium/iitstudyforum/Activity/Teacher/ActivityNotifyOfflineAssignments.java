/*
 * Shows the students handed over by the previous screen for one offline test, lets the teacher
 * tick them one by one or all at once, and sends the ticked students' marks to the server as a
 * report for parents. init reads preferences and intent extras, copies each student's status into
 * report_status and wires the views; onCreate then calls getAll, which builds the adapter over
 * that same student list. The button handler gathers rows whose "checked" value is "true",
 * reshapes them into report maps and posts them as one JSON array through Retrofit. On success it
 * closes this screen and ActivityOfflineAssignmentStudents, then starts the latter again with the
 * same test_map. removeOnlySelectAll is a flag shared by removeSelectAll and the select-all
 * listener, so that unticking the box from code leaves the list as it is.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.iitstudyforum.R;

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
     * allSelected and removeOnlySelectAll hold the strings "true" or "false" and are compared with
     * equalsIgnoreCase. allSelected is passed to every adapter built here, and removeOnlySelectAll
     * is set to "true" only by removeSelectAll.
     */
    String client_user_id, client_client_id, isAdmin, allSelected = "false",
            removeOnlySelectAll = "false", fromWhere, has_subject, total_marks, test_date, test_name;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_student;
    /**
     * init replaces this list with the intent extra, and every adapter receives this same
     * instance, so keys written into its maps stay across adapter rebuilds.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    Button button_notify_parents;
    Double offline_test_id;
    Map test_map;

    /**
     * Must run after setContentView because it looks up views, and before getAll, which needs the
     * student list, has_subject and rv_student set here; the preference defaults are simply the
     * key names.
     */
    public void init(){
        SharedPreferences pref = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id"); // getting String
        client_client_id = pref.getString("client_client_id", "client_client_id"); // getting String
        isAdmin = pref.getString("isAdmin", "isAdmin");
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        // If the extra is absent, getSerializableExtra returns null and the loop below throws a
        // NullPointerException.
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");

        // assigning report status to be status first
        for (int i=0; i<mapArrayListStudents.size(); i++) {
            // A status stored as anything but a String throws ClassCastException here.
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);
        }

        // Each test_map value must be exactly a Double or a String as cast here; any other type
        // throws ClassCastException.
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
                // removeSelectAll sets the flag before unticking the box, so this rebuild is
                // skipped and each row's current selection stays. The flag is reset below in every
                // case, so the next tap by the user rebuilds the list normally.
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {
                        allSelected = "true";
                        // A fresh adapter is built over the same list with the new allSelected
                        // value, and a new layout manager is attached to it.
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
                removeOnlySelectAll = "false";
            }
        });

        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * Does nothing when the box is already unticked. The flag must be set before setChecked,
     * because setChecked calls the listener right away when the state changes.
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
            // The up arrow finishes the activity and then runs the back action, and every menu
            // item is reported as handled by returning true.
            case android.R.id.home:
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
        // Set after init because test_name is only read there.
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
     * Makes no network call: the progress bar is shown and hidden within this one call. When the
     * list is empty, the "No students" text is shown, but the adapter is still attached.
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
     * notifyDataSetChanged comes before scheduleLayoutAnimation so that the slide-from-bottom
     * animation runs on the next layout pass over the rebound rows.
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
                // Every row from the adapter must hold a String under "checked"; a missing key
                // makes equalsIgnoreCase throw a NullPointerException.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();
                for (int i=0; i<m.size(); i++) {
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

                        Map report = new HashMap();
                        // The server key client_client_id carries the student's client_user_id.
                        // String.valueOf on a Double gives a decimal form, for example 42 becomes
                        // "42.0", and a null id becomes "null".
                        report.put("client_client_id", String.valueOf(client_user_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        // The row's marks are sent under the key "score".
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        // The nested subject_marks list is passed through as it is, and JSONArray
                        // converts it along with the map that holds it.
                        report.put("subject_marks", subject_marks_array);
                        toReport.add(report);
                    }
                }

                // With nothing ticked, only a toast is shown and no request is made.
                if (toReport.size()==0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // The list and the button are hidden while the request is pending, so the
                    // button can't be tapped again to send twice.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // Building a JSONArray from the list of maps turns each report map into a JSON
                    // object; its string form is the request's report payload.
                    JSONArray jsArray = new JSONArray(toReport);
                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // an unsuccessful HTTP response carries no body
                            if (response.body() == null) {
                                // Passes a null Throwable to the failure path, which never reads
                                // it and only restores the views and shows the error toast.
                                onFailure(call, null);
                                return;
                            }
                            Double success = response.body().getSuccess();
                            // Only a success value of 1.0 leads to the screen change; any other
                            // value, or none, takes the failure path.
                            if (success != null && success == 1.0) {
                                finish();
                                // fa is a static reference to the previous screen. That screen is
                                // closed and then started again with the same test_map and
                                // fromWhere extras.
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
                            // Undoes the hiding done before the request, so the teacher can change
                            // the selection and send again.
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
