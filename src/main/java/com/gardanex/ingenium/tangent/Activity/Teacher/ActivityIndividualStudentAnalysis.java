/*
 * Shows one student's analysis to a teacher or admin, with four summary cards (performance, tests,
 * homeworks, attendance) and a detail area below them. The summary figures come from a map passed
 * in the launching intent. The detail data comes from asynchronous Retrofit calls. Tapping a card
 * sets the shared AnalysisType field and calls changeSwitch, which reloads the student's batches.
 * In attendance mode the first batch is selected through setBatchID; in the other modes an "All"
 * entry is put first and setAll runs. Those two methods send an analytics event and call the fetch
 * method for the current mode. The fetch method fills rv_analysis, or for attendance places a
 * decorated calendar in ll_attendance.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.tangent.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {
    /**
     * AnalysisType starts as "performance", so the first load matches the performance card, and it
     * is only ever set to performance, tests, homeworks or attendance. The batch-list callback
     * drops a reply if the mode changed after its request was sent. currentBatchID is
     * written by setBatchID and read by the batch-scoped fetch methods.
     */
    String student_name, student_id,tests,homeworks,performance,attendance,AnalysisType="performance",currentBatchID,role_role_id;

    /**
     * Unused by any shown method.
     */
    ScrollView scroll_view;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    RecyclerView rv_batch,rv_analysis;
    TextView tv_performance,tv_tests,tv_homeworks,tv_attendnace,tv_no_data;

    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    /**
     * Holds the attendance calendar; it is emptied before each mode switch and each attendance
     * load, so at most one calendar is shown.
     */
    LinearLayout ll_attendance;
    Tracker mTracker;
    /**
     * Shown while a detail request is in flight and hidden when its response arrives.
     */
    ProgressBar progress_bar_fields;

    /**
     * Must run after setContentView, because it looks up views, and before the toolbar title is
     * set, because it fills student_name. It logs the screen view, turns the intent map into
     * display strings, binds the four cards and makes this activity their click listener.
     */
    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When the key is missing, the fallback is the literal "role_role_id", which matches
        // neither role below. In that case no screen name is set, but the screen-view hit is still
        // sent.
        role_role_id = prefs.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen name mentions teacher for "3.0" and admin for "4.0"; the same two codes pick
        // the event wording in setBatchID and setAll.
        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else
        if(role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map's numeric values are read as Double and its text values as String. A missing key
        // or a value of another type ends in an exception in the lines that follow.
        Map student_map=(Map)getIntent().getSerializableExtra("student_map");

        Double test_count= (Double) student_map.get("test_count");
        Double completed_test=(Double)student_map.get("completed_test");
        Double homework_count=(Double) student_map.get("homework_count");
        Double completed_homework=(Double)student_map.get("completed_homework");
        String attendance_percentage=(String)student_map.get("attendance_percentage");
        String performance_value=(String)student_map.get("performance");

        student_name=(String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // String.valueOf on a Double keeps the decimal part, so a client_user_id of 17.0 becomes
        // "17.0". That exact text is what every API call below receives as the student id.
        student_id=String.valueOf((Double) student_map.get("client_user_id"));
        // intValue drops the fraction before formatting. For example, completed_test 3.0 and
        // test_count 5.0 give "3/5".
        tests=String.valueOf(completed_test.intValue())+"/"+String.valueOf(test_count.intValue());
        homeworks=String.valueOf(completed_homework.intValue())+"/"+String.valueOf(homework_count.intValue());

        // The server sends this exact sentence instead of a number when there is nothing to score,
        // and the card shows "NA". Any other value gets a percent sign, so "72.5" becomes "72.5%".
        if(performance_value.equals("Student has not attempted any questions yet")) {
            performance = "NA";
        }else {
            performance = performance_value + "%";
        }

        // Same rule as performance: the fixed no-records sentence becomes "NA", and anything else
        // gets "%" appended.
        if(attendance_percentage.equals("There are no attendance records yet")) {
            attendance = "NA";
        }else {
            attendance = attendance_percentage + "%";
        }

        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data=(TextView)findViewById(R.id.tv_no_data);

        tv_performance=(TextView)findViewById(R.id.tv_performance);
        tv_tests=(TextView)findViewById(R.id.tv_tests);
        tv_homeworks=(TextView)findViewById(R.id.tv_homeworks);
        tv_attendnace=(TextView)findViewById(R.id.tv_attendance);
        rv_batch=(RecyclerView)findViewById(R.id.rv_batch);
        cv_performance=(CardView)findViewById(R.id.cv_performance);
        cv_tests=(CardView)findViewById(R.id.cv_tests);
        cv_homeworks=(CardView)findViewById(R.id.cv_homeworks);
        cv_attendance=(CardView)findViewById(R.id.cv_attendance);
        rv_analysis=(RecyclerView)findViewById(R.id.rv_analysis);
        ll_attendance=(LinearLayout)findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);



        // All four cards share the single onClick below, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // onOptionsItemSelected handles the home arrow that this line enables.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init fills student_name, so the title can only be set after it.
        init();
        getSupportActionBar().setTitle(student_name);

        // The first load runs in the default performance mode.
        changeSwitch();


    }

    /**
     * Called once at startup and again on every card tap. It reloads the student's batch list each
     * time and rebuilds the horizontal batch strip with a new adapter. Its response callback then
     * starts the detail load for the current mode.
     */
    public void changeSwitch(){

        // Hides any message left over from the previous mode before new data comes in.
        tv_no_data.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Requests the batches the student belongs to, keyed by the student id built in init.
        retrofit2.Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        final String requestedType=AnalysisType;

        // The callback runs later on the main thread. A reply that arrives after the mode has
        // changed is dropped, because the newer request loads the data for the newer mode.
        call.enqueue(new retrofit2.Callback<BatchList>() {

            @Override
            public void onResponse(retrofit2.Call<BatchList> call, Response<BatchList> response) {
                if(!requestedType.equals(AnalysisType)){
                    return;
                }
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> batch_array;
                ArrayList<Map> mapArray=new ArrayList<Map>();

                // Attendance has no combined view, so only real batches are listed and there is no
                // "All" entry.
                if(AnalysisType.equals("attendance")){
                    batch_array=response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // The first batch in the result is selected automatically when there is one.
                    // The id is formatted from a Double the same way as the student id, so 12.0
                    // becomes "12.0".
                    if(batch_array.isEmpty()){
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                    else {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                }
                else {
                    // leading "All" entry for the combined view across batches
                    Map map=new HashMap<>();
                    // These are fixed values for the synthetic entry; only its position at index 0
                    // and its name set it apart from the real batches that follow.
                    map.put("client_batch_id","3412");
                    map.put("count",25);
                    map.put("batch_name","All");

                    mapArray.add(map);
                    batch_array=response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }

                    // In the non-attendance modes the combined view is shown by default, through
                    // setAll and not setBatchID.
                    setAll();
                }

                // A new adapter is made on each reload, so the strip always matches the current
                // mode: with "All" first, or real batches only in attendance mode.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(),ActivityIndividualStudentAnalysis.this,new FragmentAnalysis(),mapArray,"teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

                }

            @Override
            public void onFailure(retrofit2.Call<BatchList> call, Throwable t) {
                if(requestedType.equals(AnalysisType)){
                    showLoadError();
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This handler returns true for every menu item.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;

    }


    @Override
    public void onClick(View v) {
        // Each case follows the same order. It first clears the attendance calendar, then dims the
        // other three cards, highlights the tapped one, sets AnalysisType, and finally calls
        // changeSwitch. The mode must be set before changeSwitch, because its callback branches on
        // it.
        switch (v.getId()){
            case R.id.cv_performance:
                // Clearing here means a calendar from a previous attendance view never stays under
                // a list view.
                ll_attendance.removeAllViews();
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));

                AnalysisType="performance";

                changeSwitch();

                break;

            case R.id.cv_tests:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));

                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));

                AnalysisType="tests";
                changeSwitch();

                break;

            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));

                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));

                AnalysisType="homeworks";
                changeSwitch();
                break;

            case R.id.cv_attendance:
                // The attendance fetch clears this container too; clearing it here also empties it
                // while the batch request is still pending.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));

                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));

                AnalysisType="attendance";
                changeSwitch();

                break;
        }

    }

    /**
     * Picks the detail load for one batch in the current mode and sends a teacher or admin
     * analytics event first. currentBatchID is stored before the fetch methods run, because the
     * batch-scoped ones read it.
     */
    public void setBatchID(String batchID){
        tv_no_data.setVisibility(View.GONE);
        currentBatchID=batchID;
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise performance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise performance of individual student").build());
            }
            // The performance request takes only the student id, so this batch-wise branch loads
            // the same data as setAll does for performance.
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise tests of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise tests of individual student").build());
            }
            getAllSubmittedBatchTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise homeworks of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise homeworks of individual student").build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise attendance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise attendance of individual student").build());
            }
            // In attendance mode only this batch-scoped path loads data; setAll has an empty
            // attendance branch.
            getBatchAttendanceAnalysisOfStudent();
        }


    }

    /**
     * Loads the combined view across all batches for the current mode and leaves currentBatchID as
     * it was. It runs after the "All" entry is added in changeSwitch.
     */
    public void setAll(){
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for overall performance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for overall performance of individual student").build());
            }
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all tests of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all tests of individual student").build());
            }
            getAllSubmittedTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0")){
                // The homework branch reuses the "tests" wording for its events, so analytics
                // cannot tell these two apart.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all tests of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all tests of individual student").build());
            }
            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){

        }
    }

    /**
     * Loads the chapter-wise performance list for the student. The list is hidden and the spinner
     * shown until the reply arrives, and the request takes no batch id. The three fetch methods
     * that follow use the same steps with different endpoints, empty messages and adapters.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        Call<ClassSubjectResponse> call1 = apiService2.getChapterwiseAnalysisOfStudent(student_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows the message but still goes on to set an empty adapter,
                // which clears rows left from the last view. The message stays visible over the
                // empty list.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                // A failed request hides the spinner and shows a message through showLoadError
                // instead of reaching this point.
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterChapterAnalysisStudent=new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // runLayoutAnimation needs the adapter to be set first, because it calls
                // notifyDataSetChanged on it.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    //returns all the tests submitted by student across all batches
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        Call<ClassSubjectResponse> call1 = apiService2.getAllSubmittedTestAnalysisOfStudent(student_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // Besides the result list, this adapter receives the student's id and name; the
                // four test and homework loaders all build it this way.
                adapterAnalysisStudentHomeworkTestList=new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    //returns all the tests submitted by student corresponding to the given batch_id
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        // Needs currentBatchID to be set, which setBatchID always does before it calls this
        // method.
        Call<ClassSubjectResponse> call1 = apiService2.getAllSubmittedBatchTestAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList=new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    //returns all the homeworks submitted by student across all batches
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        Call<ClassSubjectResponse> call1 = apiService2.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList=new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    //returns the homeworks submitted by student corresponding to the given batch_id
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        // Like the batch test request, it sends the student id together with the batch chosen in
        // setBatchID.
        Call<ClassSubjectResponse> call1 = apiService2.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList=new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Loads the student's attendance for currentBatchID and draws it as a month calendar in
     * ll_attendance, not in rv_analysis. rv_analysis is hidden here and stays hidden after the
     * reply, so the calendar takes the detail area.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient2 = new RetroClient();
        ApiService apiService2 = retroClient2.getApiService();

        Call<ClassSubjectResponse> call1 = apiService2.getBatchAttendanceAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body()==null){
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else {
                    // A new calendar view is built on each load. It can be added without
                    // duplicates because ll_attendance was emptied at the start of this method.
                    final MaterialCalendarView widget = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                            );
                    widget.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();

                    Calendar calendar = Calendar.getInstance();
                    // Sorts each record's day into one of three lists by its status code. Codes
                    // are compared ignoring case, and a code other than P, L or A is skipped.
                    for(int i=0;i<mapChapterArray.size();i++) {
                        Map map = mapChapterArray.get(i);
                        String attendance = (String) map.get("value");
                        String time_of_attendance = (String) map.get("time_of_attendance");
                        // The date text must look like "05 Mar 2018". The English locale makes the
                        // month abbreviation parse the same whatever the device language.
                        DateFormat df = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = df.parse(time_of_attendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // One Calendar instance is reused for every record; each record's parsed
                        // date is loaded into it before its CalendarDay is made.
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        if(attendance.equalsIgnoreCase("P"))
                            list_present.add(calendarDay);
                        else if(attendance.equalsIgnoreCase("L"))
                            list_late.add(calendarDay);
                        else if(attendance.equalsIgnoreCase("A"))
                            list_absent.add(calendarDay);


                    }

                    // There is one decorator per status, each holding its own set of days, so
                    // every marked day gets the background for its code. A day listed under more
                    // than one code is passed to each matching decorator.
                    widget.addDecorators(
                            new EventDecorator("P",list_present)
                    );
                    widget.addDecorators(
                            new EventDecorator("L",list_late)
                    );
                    widget.addDecorators(
                            new EventDecorator("A",list_absent)
                    );

                    ll_attendance.addView(widget);

                }
                // The spinner is hidden on both the empty and the non-empty path; on failure
                // showLoadError hides it.
                progress_bar_fields.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError(){
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Loads the slide-from-bottom layout animation and attaches it to the list. It then calls
     * notifyDataSetChanged and scheduleLayoutAnimation, so the rows animate in on the next layout
     * pass. It reads the list's current adapter, so it must run after setAdapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Colours the calendar days that belong to one attendance status. Being an inner class, it can
     * use the activity's getResources for its drawables.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;
        /**
         * The first argument holds the status code for the decorator, "P", "L" or "A", whatever
         * the parameter is named.
         */
        public EventDecorator(String present, Collection<CalendarDay> dates) {

            this.attendance=present;
            // The days are copied into a HashSet, so the per-day lookup in shouldDecorate is a
            // hash lookup and not a list scan.
            this.dates = new HashSet<>(dates);

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The calendar asks this for each day it shows; only days in this decorator's set get
            // decorated.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Chooses the background by status code, ignoring case. A decorator built with any
            // other code matches its days but leaves them as they are.
            if(attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if(attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if(attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
        }

    }

}
