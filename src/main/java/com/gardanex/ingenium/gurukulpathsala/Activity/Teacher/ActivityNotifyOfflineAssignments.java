/*
 * Shows a teacher the students of one offline test, passed in through the intent, and lets them
 * tick students one by one or all at once. It then sends the ticked students' marks to the server
 * for reporting to parents. init reads stored session values and the intent extras, then wires the
 * select-all box and the notify button. getAll binds the list to the adapter, and onClick gathers
 * the adapter's ticked rows into the request. On success this screen and the student list screen
 * both close, and the list screen is started again with the same test.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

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
    /**
     * Filled from the "Mydata" preferences in init; when a key is missing, the key's own name is
     * stored as the value. The client_user_id field is hidden by a local of the same name inside
     * onClick.
     */
    String client_user_id, client_client_id, isAdmin;
    RetroClient retroClient=new RetroClient();
    LinearLayout ll_main;
    ProgressBar progress_bar_fields;
    RecyclerView rv_student;
    String fromWhere;
    /**
     * Holds the test's fields. init reads offline_test_id, test_name, total_marks, test_date and
     * has_subject from it, and it is passed on unchanged when the list screen is restarted.
     */
    Map test_map;


    /**
     * The empty list is replaced in init by the intent extra, whose entries are maps of one
     * student's fields.
     */
    ArrayList<Map> mapArrayListStudents=new ArrayList<Map>();
    Button button_notify_parents;
    /**
     * Cast straight from test_map, so init throws ClassCastException unless the map holds a Double
     * under offline_test_id.
     */
    Double offline_test_id;
    String test_name,total_marks,test_date,has_subject;
    CheckBox cb_select_all;
    /**
     * Both flags are the strings "true" or "false" and are compared with equalsIgnoreCase.
     * allSelected is handed to every new adapter. removeOnlySelectAll lets the next checkbox
     * change skip rebuilding the list.
     */
    String allSelected="false";
    String removeOnlySelectAll="false";
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;

    /**
     * Must run after setContentView because it looks up views. It needs the test_map and
     * mapArrayListStudents extras, because without them the loop and the map reads throw
     * NullPointerException.
     */
    public void init(){
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        client_user_id=sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin", "isAdmin");


        fromWhere=getIntent().getStringExtra("fromWhere");
        test_map=(Map) getIntent().getSerializableExtra("test_map");
        mapArrayListStudents=(ArrayList)getIntent().getSerializableExtra("mapArrayListStudents");

        // Adds report_status to each student map in place, copying that student's status and
        // overwriting any earlier report_status.
        for(int i=0;i<mapArrayListStudents.size();i++){
            String not_converted_to_report_status=(String)mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status",not_converted_to_report_status);
        }

        offline_test_id=(Double) test_map.get("offline_test_id");
        test_name=(String)test_map.get("test_name");
        total_marks=(String)test_map.get("total_marks");
        test_date=(String)test_map.get("test_date");
        has_subject=(String)test_map.get("has_subject");

        rv_student=(RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);

        tv_no_user=(TextView)findViewById(R.id.tv_no_user);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);

        // Each change rebuilds the adapter from the same student list with the new allSelected
        // value; the two branches differ only in that flag. When removeOnlySelectAll is "true",
        // the rebuild is skipped.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(removeOnlySelectAll.equalsIgnoreCase("false")){
                    if (isChecked) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments= new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents,allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    } else {
                        allSelected = "false";
                        adapterNotifyOfflineAssignments= new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents,allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    }
                }
                // Reset after every event, so only the single uncheck made by removeSelectAll is
                // skipped.
                removeOnlySelectAll="false";
            }
        });

        button_notify_parents=(Button)findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * Clears the select-all box without rebuilding the adapter, so rows keep their own ticks.
     * setChecked fires the listener at once when the state changes, and the listener then sees the
     * flag set to "true". If the box is already clear, nothing happens and the flag stays "false".
     */
    public void removeSelectAll(){
        if(cb_select_all.isChecked()){
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, by finishing the screen. The method returns true
        // for every item, including those it ignores.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
            default:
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

        init();
        // Set after init because test_name is read there.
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
     * Uses no network, since the list came in the intent; the progress bar is shown and hidden
     * within the same call. An empty list shows "No students" but still gets an empty adapter.
     */
    public void getAll(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        if(mapArrayListStudents.size()==0){
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);

        // allSelected is still "false" here unless the box was already ticked.
        adapterNotifyOfflineAssignments= new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents,allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);
    }

    /**
     * Needs an adapter already set, because getAdapter is used. Notifying a data change makes the
     * rows lay out again so the slide-from-bottom animation plays.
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
        switch (v.getId()){
            case R.id.button_notify_parents:

                // Each map from the adapter must hold a "checked" string, or equalsIgnoreCase
                // throws NullPointerException.
                ArrayList<Map> array=adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> arrayForReporting=new ArrayList<Map>();
                for(int i=0;i<array.size();i++) {
                    String check=(String)array.get(i).get("checked");

                    if(check.equalsIgnoreCase("true")) {

                        // Builds the server's shape from the row with renamed keys: client_user_id
                        // is sent as client_client_id, user_user_id as user_id, and marks as
                        // score. Ids become strings through String.valueOf, so 12.0 becomes "12.0"
                        // and a missing id becomes "null".
                        Map getOriginalMap=array.get(i);

                        Double client_user_id=(Double)getOriginalMap.get("client_user_id");
                        Double user_user_id=(Double)getOriginalMap.get("user_user_id");
                        String first_name=(String)getOriginalMap.get("first_name");
                        String last_name=(String)getOriginalMap.get("last_name");
                        String status=(String)getOriginalMap.get("status");
                        String marks=(String)getOriginalMap.get("marks");
                        Double offline_test_status_id=(Double)getOriginalMap.get("offline_test_status_id");
                        String checked=(String)getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array=(ArrayList<Map>)getOriginalMap.get("subject_marks");

                        Map alterdMap=new HashMap();

                        alterdMap.put("client_client_id",String.valueOf(client_user_id));
                        alterdMap.put("user_id",String.valueOf(user_user_id));
                        alterdMap.put("first_name",first_name);
                        alterdMap.put("last_name",last_name);
                        alterdMap.put("score",marks);
                        alterdMap.put("offline_test_status_id",String.valueOf(offline_test_status_id));
                        alterdMap.put("checked",checked);
                        alterdMap.put("status",status);
                        alterdMap.put("subject_marks",subject_marks_array);

                        arrayForReporting.add(alterdMap);
                    }
                }

                // With no ticked rows, only a toast is shown and no request is made.
                if(arrayForReporting.size()==0){
                    Toast.makeText(this, "Please select at least one student", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the list and the button while the request runs, so it cannot be sent
                    // twice.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);

                    // The ticked rows are sent as one JSON string, together with the app name,
                    // test name, total marks and test date.
                    JSONArray jsArray = new JSONArray(arrayForReporting);

                    ApiService apiService = retroClient.getApiService();
                    String app_name=getResources().getString(R.string.app_name);

                    Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_marks,test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            Double success = response.body().getSuccess();

                            // Only a success value of 1 closes the screen. Any other value restores
                            // the list and the button with an error message.
                            if (success != null && success == 1d) {

                                // Closes this screen and the list screen through its static fa
                                // reference. The list screen is then started fresh with the same
                                // test_map and fromWhere.
                                finish();
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent offline_assignment_fab = new Intent(ActivityNotifyOfflineAssignments.this, ActivityOfflineAssignmentStudents.class);
                                offline_assignment_fab.putExtra("test_map",(Serializable) test_map);
                                offline_assignment_fab.putExtra("fromWhere",fromWhere);
                                startActivity(offline_assignment_fab);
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
                            // Restores the list and the button so the teacher can try again. The
                            // ticks are kept, because the adapter was not rebuilt.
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
