/*
 * Shows a teacher a checkable list of the students passed in by the previous screen and sends the
 * checked students' results for one offline test to the server. onCreate calls init, which reads
 * saved login values and the intent extras and wires the select-all box and the notify button,
 * then getAll, which builds the adapter over the same student maps. The adapter is rebuilt on
 * every user toggle of select-all, and removeSelectAll uses the removeOnlySelectAll flag to stop
 * that rebuild. On a successful send, this screen and ActivityOfflineAssignmentStudents both
 * close, and a new ActivityOfflineAssignmentStudents is started.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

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
     * Test details taken from the "test_map" intent extra; init reads the id, name, marks, date
     * and has_subject from it, and onClick passes it on unchanged.
     */
    Map test_map;
    Double offline_test_id;
    /**
     * Filled from the "Mydata" preferences; a missing entry falls back to its own key name rather
     * than null.
     */
    String client_user_id, client_client_id,isAdmin;
    RetroClient retroClient = new RetroClient();
    /**
     * Replaced in init by the list from the intent, and those same map objects are handed to every
     * adapter built here.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    Button button_notify_parents;
    /**
     * Kept as the text "true" or "false" because that is the form the adapter constructor takes.
     */
    String allSelected = "false",has_subject;
    /**
     * Set to "true" only by removeSelectAll, just before it unchecks the box, so the checkbox
     * listener skips its rebuild once.
     */
    String removeOnlySelectAll = "false";
    String test_date,total_marks,test_name,fromWhere;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way as the back key.
        switch (item.getItemId()) {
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
        // init must run before setTitle and getAll, because it sets test_name and fills the list
        // and the views they use.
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

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        // Read here but not used anywhere else on this screen.
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");


        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        // This extra must be present, because size() is called on it in the next loop.
        mapArrayListStudents = (ArrayList<Map>)getIntent().getSerializableExtra("mapArrayListStudents");

        // Copies each student's "status" into a second key, "report_status", changing the shared
        // maps in place before the adapter first sees them.
        for(int i = 0;i<mapArrayListStudents.size();i++){
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status",status);
        }


        // These casts require the values in test_map to be stored as a Double and as Strings.
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        test_date = (String) test_map.get("test_date");
        has_subject = (String)test_map.get("has_subject");

        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        // Every real toggle replaces the adapter with a fresh one built from the current maps, so
        // select-all sets or clears every row together.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Skip rebuilding the list when select-all was only unchecked by removeSelectAll()
                if (removeOnlySelectAll.equalsIgnoreCase("false")){
                    if (isChecked) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    } else {
                        allSelected = "false";

                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    }
                }

                // Reset after every call, so only the one programmatic uncheck is skipped and the
                // next user toggle rebuilds the list again.
                removeOnlySelectAll = "false";
            }
        });
        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(ActivityNotifyOfflineAssignments.this);

    }

    /**
     * The flag is set only when the box is really checked. setChecked(false) on an already
     * unchecked box fires no listener, so the flag would never be cleared and would swallow the
     * user's next toggle.
     */
    public void removeSelectAll(){
        // Public, so code outside this activity can clear the select-all box without changing the
        // rows.
        if (cb_select_all.isChecked()){
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    /**
     * Makes no network call: the progress bar is shown and hidden straight away, and the list
     * comes from the intent.
     */
    public void getAll() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        // An empty list still shows the main layout and an empty adapter, with the "No students"
        // text visible alongside.
        if (mapArrayListStudents.size()==0){
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }

        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);

        // Built with allSelected, which is still "false" on first entry, so no rows start checked.
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);

    }
    /**
     * Loads the slide-from-bottom layout animation, forces a full rebind, and schedules the
     * animation for the next layout pass.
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
                // The adapter's array gives each row's current "checked" value. Every map must
                // carry it, because equalsIgnoreCase is called on it.
                ArrayList<Map> students = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<>();

                for (int i = 0; i < students.size(); i++) {
                    String checkedValue = (String) students.get(i).get("checked");
                    if (checkedValue.equalsIgnoreCase("true")) {
                        Map getOriginalMap = (Map) students.get(i);
                        // This local variable shadows the field of the same name and takes its
                        // value from the student's "client_user_id" key.
                        Double client_client_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");

                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");

                        // Numeric ids are sent as text through String.valueOf, so a Double of 15.0
                        // becomes "15.0", and a missing id becomes "null".
                        Map report = new HashMap<>();
                        report.put("client_client_id", String.valueOf(client_client_id));
                        report.put("user_id", String.valueOf(user_user_id));
                        report.put("first_name", first_name);
                        report.put("last_name", last_name);
                        // The student's "marks" value goes out under the key "score".
                        report.put("score", marks);
                        report.put("offline_test_status_id", String.valueOf(offline_test_status_id));
                        report.put("checked", checked);
                        report.put("status", status);
                        // The per-subject marks list is nested as it is, and JSONArray later turns
                        // its maps into JSON objects.
                        report.put("subject_marks", subject_marks_array);
                        toReport.add(report);
                    }
                }

                // With no row checked, only a toast appears and no request is made.
                if (toReport.size() == 0) {
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the list and the button during the request so the same report cannot
                    // be sent twice.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // JSONArray wraps each report map as a JSONObject, and the whole array goes to
                    // the server as one string field.
                    JSONArray jsArray = new JSONArray(toReport);

                    ApiService apiService = retroClient.getApiService();
                    String app_name = getResources().getString(R.string.app_name);
                    // Sends the app name from resources together with the test name, the report
                    // JSON, total marks and test date.
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_marks,test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            // The follow-up runs only when the reply's success value equals 1.0;
                            // any other reply takes the failure path.
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if (success != null && success == 1.0) {
                                finish();
                                // Closes the earlier student-list activity through its static fa
                                // reference. A new instance is then started with the same test_map
                                // and fromWhere.
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map",(Serializable) test_map);
                                intent.putExtra("fromWhere", fromWhere);
                                startActivity(intent);
                                // Restores the views even though finish() has already been called
                                // on this screen.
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
                            // On a transport failure the list and button come back, so the teacher
                            // can retry with the same selection.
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
