/*
 * Shows the students of one offline test, lets the teacher tick some or all of them, and sends the
 * selected students' results to their parents through the backend. The test map and the student
 * list both arrive as intent extras, so no student data is fetched here; init reads them and wires
 * the views, getAll binds them to the adapter, and onClick builds the report from the adapter's
 * rows. The select-all box rebuilds the adapter with a flag, and removeSelectAll clears that box
 * without rebuilding. After a successful send, this screen and the student list screen are closed
 * and the list screen is opened again with the same test.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.aroma.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener{
    String client_user_id, client_client_id, isAdmin;
    String fromWhere;
    /**
     * Holds the test's details as passed in by the caller; it is passed on unchanged when the
     * student list screen is reopened after a send.
     */
    Map test_map;
    Double offline_test_id;
    String test_name, has_subject;
    String total_marks, test_date;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    Button button_notify_parents;
    RetroClient retroClient = new RetroClient();
    /**
     * Replaced in init by the list from the intent; the adapter is always built over this same
     * list, so rebuilding it keeps every row's data.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    /**
     * Kept as the text "true" or "false" because it is handed to the adapter in that form to
     * decide whether every row starts ticked.
     */
    String allSelected = "false";
    /**
     * Set to "true" just before the select-all box is unchecked from code, so the change listener
     * skips the rebuild once and then resets it.
     */
    String removeOnlySelectAll = "false";


    /**
     * Must run after setContentView, since it looks up views, and before getAll and the title are
     * set, since those read the fields filled here.
     */
    public void init(){
        // Missing preference keys fall back to their own key names rather than to null.
        SharedPreferences settings = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = settings.getString("client_user_id", "client_user_id");
        client_client_id = settings.getString("client_client_id", "client_client_id");
        isAdmin = settings.getString("isAdmin", "isAdmin");
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");
        // Copies each row's status into report_status, so the status the list arrived with is
        // still there if status is later changed.
        for(int i = 0; i < mapArrayListStudents.size(); i++){
            String status = ((String)mapArrayListStudents.get(i).get("status"));
            mapArrayListStudents.get(i).put("report_status", status);
        }
        // The cast needs a Double under offline_test_id; any other numeric type in the map throws
        // ClassCastException here.
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        test_date = (String) test_map.get("test_date");
        has_subject = (String) test_map.get("has_subject");

        rv_student = findViewById(R.id.rv_student);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
        cb_select_all = findViewById(R.id.cb_select_all);

        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When the box is unchecked from removeSelectAll, the rebuild is skipped, so the
                // rows the user ticked one by one keep their marks.
                if(removeOnlySelectAll.equalsIgnoreCase("false")) {

                    // Either branch builds a new adapter over the same list; only the allSelected
                    // flag differs, which ticks or unticks every row at once.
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
                // Reset after every change, so only one listener call is skipped per
                // removeSelectAll.
                removeOnlySelectAll = "false";
            }
        });

        button_notify_parents = findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * If the box is already unchecked nothing happens and the flag stays "false"; if it is
     * checked, the flag is raised first, because setChecked fires the listener right away.
     */
    public void removeSelectAll(){
        if(cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home closes the screen; every menu item, home or not, is reported as handled by
        // returning true.
        if(id == android.R.id.home){
            finish();
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come before setTitle, because test_name is only read from the test map inside
        // init.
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
     * The data is already in memory, so the progress bar is shown and hidden at once and the list
     * is bound straight away.
     */
    public void getAll(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // An empty list shows the "No students" message, but the adapter is still set up, so the
        // screen shows the message and an empty list.
        if(mapArrayListStudents.size() == 0){
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Runs after setAdapter, because runLayoutAnimation calls getAdapter on the RecyclerView.
        runLayoutAnimation(rv_student);

        rv_student.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the slide-in animation, then notifyDataSetChanged relays the rows so
     * scheduleLayoutAnimation plays it on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_notify_parents:
                // Reads the rows back from the adapter, because the ticks are stored in each row's
                // checked value there, not in this activity.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();
                for(int i = 0; i < m.size(); i++){
                    String s = (String)m.get(i).get("checked");
                    // Only rows whose checked value equals "true", ignoring case, go into the
                    // report.
                    if(s.equalsIgnoreCase("true")){

                        Map getOriginalMap = m.get(i);
                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id= (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");

                        // Numeric ids are turned into text with String.valueOf, so a Double of
                        // 42.0 is sent as "42.0", not "42".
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

                // With nothing ticked, only a toast is shown and no request is made.
                if(toReport.size() == 0){
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                }else{
                    // The list and button are hidden while the request runs, so the same report
                    // cannot be sent twice by tapping again.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // Each report map becomes one JSON object in the array, and the array is sent
                    // as a single string together with the app name and the test's name, total
                    // marks and date.
                    JSONArray jsArray = new JSONArray(toReport);
                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // An error response has no body; restore the screen as on failure
                            if(response.body() == null || response.body().getSuccess() == null){
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Read only after the null checks above, since it is unboxed in the
                            // comparison below.
                            Double success = response.body().getSuccess();

                            // A success value of exactly 1 counts as sent.
                            if(success.doubleValue() == 1){
                                finish();
                                // Closes the student list screen through its static fa reference,
                                // then starts it again with the same test map and fromWhere, so it
                                // opens afresh.
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map", (Serializable) test_map);
                                intent.putExtra("fromWhere", fromWhere);
                                startActivity(intent);
                                // These views belong to this activity, which finish has already
                                // closed, so restoring them has no effect that the user sees.
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                            }else{
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            // A network or parsing failure restores the list, the button and the
                            // hidden progress bar, so the teacher can try again with the same
                            // ticks.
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
