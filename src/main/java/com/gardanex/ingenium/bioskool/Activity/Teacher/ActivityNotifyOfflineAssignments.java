/*
 * Lists the students of one offline test and sends the selected students' results to the server so
 * that parents are notified. onCreate calls init, which reads the user ids from the "Mydata"
 * preferences and takes the test map and student rows from the launching intent; getAll then binds
 * the rows to an AdapterNotifyOfflineAssignments. The select-all checkbox rebuilds that adapter
 * with an allSelected flag, and removeSelectAll unticks the box without a rebuild. Tapping the
 * notify button collects every row whose "checked" value is "true" into a JSON array, sends it
 * through Retrofit, and on success restarts the student list screen with the same test.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.bioskool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and only the notify-parents button is routed to onClick.
 */
public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {
    RetroClient retroClient = new RetroClient();

    ProgressBar progress_bar_fields;
    LinearLayout ll_main;

    String client_client_id;
    String client_user_id;
    String isAdmin;
    String fromWhere;
    String has_subject;
    /**
     * Raw map from the "test_map" extra; init reads offline_test_id as a Double and test_name,
     * total_marks, test_date and has_subject as Strings, so any other value type throws
     * ClassCastException there.
     */
    Map test_map;

    Double offline_test_id;
    String test_name;
    String total_marks;
    String test_date;

    RecyclerView rv_student;
    TextView tv_no_user;
    CheckBox cb_select_all;
    Button button_notify_parents;
    /**
     * Replaced in init by the list from the intent, so it must not be null there. The same list
     * object is handed to every adapter built in this class.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    /**
     * The adapter takes this as the String "true" or "false", not a boolean. removeOnlySelectAll
     * works as a one-shot switch that makes the checkbox listener skip a single change.
     */
    String allSelected = "false";
    String removeOnlySelectAll="false";

    public void init() {
        // Mode 0 is MODE_PRIVATE. A missing key returns its own name as the default, so these
        // fields are never null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        test_map = (Map) intent.getSerializableExtra("test_map");
        // Unchecked cast; if the extra is absent the loop below fails on size().
        mapArrayListStudents = (ArrayList<Map>) intent.getSerializableExtra("mapArrayListStudents");

        // Copies each row's current "status" into "report_status" inside the same map objects the
        // adapter later receives.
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
        // Every toggle builds a new adapter over the same rows rather than updating the old one,
        // so whatever allSelected does to the rows is applied again.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped when removeSelectAll has set the flag. The reset on the last line runs
                // on either path, so only that one change is ignored.
                if(removeOnlySelectAll.equalsIgnoreCase("false")) {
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
                removeOnlySelectAll = "false";
            }
        });

        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * setChecked fires the listener synchronously, so the flag must be set first. Without it,
     * unticking would rebuild the adapter with allSelected "false". Because the listener is
     * skipped, allSelected keeps the value "true".
     */
    public void removeSelectAll() {
        if(cb_select_all.isChecked()) {
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen.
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

        // init must run before the title is set and before getAll, because both read test_name,
        // the views and the student list that init fills in.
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
     * Everything here runs synchronously, so the progress bar is shown and hidden in the same pass
     * and the user never sees it. With zero students, "No students" appears, but an adapter is
     * still attached to the empty list.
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

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        // The adapter must be attached before this runs, because getAdapter() is dereferenced two
        // lines later.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The animation plays on the next layout pass, which notifyDataSetChanged triggers.
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_notify_parents:
                // Rows come back from the adapter, not from mapArrayListStudents. Every row needs
                // a String "checked" value, or equalsIgnoreCase throws on null.
                ArrayList<Map> studentList = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();
                for (int i = 0; i < studentList.size(); i++) {
                    String checkedValue = (String) studentList.get(i).get("checked");
                    if (checkedValue.equalsIgnoreCase("true")) {
                        Map getOriginalMap = studentList.get(i);
                        // Ids are held as Doubles, so String.valueOf turns them into decimal text:
                        // for example, a user_user_id of 42.0 is sent as "42.0".
                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        // The nested subject marks are passed on unchanged and are serialized
                        // together with the report.
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");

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
                // An empty selection only shows a toast, and no request is made.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // Hiding the list and the button while the request is in flight stops a second
                    // tap from sending the reports again.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);

                    // JSONArray wraps each Map as a JSONObject, including the nested subject_marks
                    // lists, so the whole selection becomes one JSON string.
                    JSONArray jsArray = new JSONArray(toReport);

                    ApiService apiService = retroClient.getApiService();

                    String app_name = getResources().getString(R.string.app_name);
                    // The app name is sent together with the test details. The students travel as
                    // a single string parameter, not as separate fields.
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks, test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Double compared with the int 1 is unboxed, so a success value of 1.0
                            // matches. Other values, like a missing body, take the failure path.
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                finish();
                                // Both this screen and the one reached through
                                // ActivityOfflineAssignmentStudents.fa are finished before a new
                                // ActivityOfflineAssignmentStudents starts with the same test_map
                                // and fromWhere.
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
