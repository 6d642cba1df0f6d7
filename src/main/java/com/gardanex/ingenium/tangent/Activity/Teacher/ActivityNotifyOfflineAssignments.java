/*
 * Shows the students of one offline test, passed in by the launching Intent, lets the teacher pick
 * some or all of them, and sends their marks to the server as parent reports through a Retrofit
 * call. onCreate calls init, which reads stored ids and Intent extras and wires the select-all box
 * and the send button, then calls getAll, which builds the adapter over the shared student list.
 * The select-all box rebuilds the adapter with a new allSelected flag, while removeSelectAll
 * unchecks the box without that rebuild by way of the removeOnlySelectAll flag. On send, the
 * checked rows become report maps and are sent as one JSON string.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.tangent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener {

    Button button_notify_parents;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    TextView tv_no_user;
    CheckBox cb_select_all;
    RetroClient retroClient=new RetroClient();

    String client_user_id;
    String client_client_id;
    /**
     * init replaces this list with the one from the Intent, and every adapter is built over that
     * same list, so rows, the adapter and the send code all see the same map objects.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    /**
     * Both flags hold the strings "true" or "false" and are compared with equalsIgnoreCase, not as
     * booleans.
     */
    String allSelected = "false";
    /**
     * removeSelectAll sets this to "true" just before unchecking the box, so the listener skips
     * the rebuild, and the listener sets it back to "false".
     */
    String removeOnlySelectAll = "false";
    String isAdmin, fromWhere;
    Map test_map;
    Double offline_test_id;
    String test_name, total_marks, test_date, has_subject;




    /**
     * Must run after setContentView because it looks up views. Both Intent extras are required,
     * since the loop and the test_map reads use them without a null check.
     */
    public void init() {
        // When a key is missing, the default returned is the key name itself, for example
        // "client_user_id".
        SharedPreferences sharedPrefrences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPrefrences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPrefrences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPrefrences.getString("isAdmin", "isAdmin");
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        mapArrayListStudents = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListStudents");
        // Copies each student's status into report_status inside the same map, so the starting
        // status is kept under its own key.
        for (int i = 0; i < mapArrayListStudents.size(); i++) {
            String status = (String) mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status", status);
        }

        // The casts must match the types stored in test_map; a number stored as anything other
        // than Double, or a non-String text field, throws ClassCastException here.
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
        // Each change of the box, unless suppressed, swaps in a new adapter and layout manager, so
        // every row starts with the state given by allSelected instead of the rows being updated
        // one by one.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (checked) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments =
                                new AdapterNotifyOfflineAssignments(getApplicationContext(),
                                        mapArrayListStudents, allSelected,
                                        ActivityNotifyOfflineAssignments.this
                                        , has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(
                                ActivityNotifyOfflineAssignments.this.getApplicationContext(),
                                LinearLayoutManager.VERTICAL, false));
                    } else {
                        allSelected = "false";
                        adapterNotifyOfflineAssignments =
                                new AdapterNotifyOfflineAssignments(getApplicationContext(),
                                        mapArrayListStudents, allSelected,
                                        ActivityNotifyOfflineAssignments.this
                                        , has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(
                                ActivityNotifyOfflineAssignments.this.getApplicationContext(),
                                LinearLayoutManager.VERTICAL, false));
                    }
                }
                // Reset on every call, whether or not the rebuild was skipped, so the next tap by
                // the user is handled normally.
                removeOnlySelectAll = "false";
            }
        });
        button_notify_parents = (Button) findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    public void removeSelectAll() {
        if (cb_select_all.isChecked()) {
            // Uncheck the box without rebuilding the adapter and clearing every selection
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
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
        // Set after init because test_name is only read from test_map there.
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
     * No data is fetched here, so the progress bar is shown and hidden straight away. An empty
     * list still shows the main layout and builds an empty adapter, with "No students" shown as
     * well.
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
        // On first load allSelected is still "false", so rows open with the state the adapter
        // gives them by default.
        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the slide-from-bottom layout animation, then notifies the adapter and schedules the
     * animation so the rows animate on their next layout.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_notify_parents:
                // The loop reads a "checked" string from every row the adapter returns; only rows
                // whose value equals "true" in any case are reported.
                ArrayList<Map> m = adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport = new ArrayList<Map>();
                for (int i = 0; i < m.size(); i++) {
                    String s= (String) m.get(i).get("checked");
                    if(s.equalsIgnoreCase("true")){
                        Map getOriginalMap = m.get(i);
                        // This local hides the field of the same name and is filled from the row's
                        // client_user_id. String.valueOf turns a Double 12.0 into "12.0", and a
                        // missing value into "null".
                        Double client_client_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id = (Double) getOriginalMap.get("offline_test_status_id");
                        String checked = (String) getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) getOriginalMap.get("subject_marks");


                        // Each report carries ids as strings, the names, marks under the key
                        // score, status, checked, and the subject_marks list as it is.
                        Map report = new HashMap();
                        report.put("client_client_id",String.valueOf(client_client_id));
                        report.put("user_id",String.valueOf(user_user_id));
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("score", marks);
                        report.put("offline_test_status_id",String.valueOf(offline_test_status_id));
                        report.put("checked",checked);
                        report.put("status",status);
                        report.put("subject_marks",subject_marks_array);

                        toReport.add(report);

                    }



                }
                // With nothing checked, only a toast is shown and no request is made.
                if(toReport.size()==0){
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                }else{
                    // The list and the button stay hidden while the request runs, so the button
                    // cannot be tapped again before the reply.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // org.json wraps each report map as a JSON object, and the whole array is sent
                    // as one string parameter.
                    JSONArray jsArray = new JSONArray(toReport);
                    ApiService apiService = retroClient.getApiService();
                    String app_name=getResources().getString(R.string.app_name);
                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_marks,test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            // The Double is unboxed for the comparison. Any reply other than a
                            // success of 1 is handled like a failure.
                            if (success != null && success == 1) {
                                finish();
                                // fa is a static reference to the student list screen. It is
                                // closed, and a new one is started with the same test_map and
                                // fromWhere.
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intent=new Intent( ActivityNotifyOfflineAssignments.this,
                                        ActivityOfflineAssignmentStudents.class);
                                intent.putExtra("test_map",(Serializable)test_map);
                                intent.putExtra("fromWhere",fromWhere);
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
                            // On failure the list and the button come back, so the teacher can
                            // change the selection and send again.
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
