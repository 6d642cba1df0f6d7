/*
 * Shows a teacher's or admin's view of one student's analysis: four summary cards (performance,
 * tests, homeworks, attendance) filled from a map passed in the launching intent, a horizontal
 * strip of the student's batches, and a detail area below. onCreate runs init, then changeSwitch,
 * which fetches the student's batches and, depending on the current AnalysisType, either loads
 * student-wide data through setAll or selects the first batch through setBatchID. Those two route
 * to one of the get… methods, which call the server asynchronously through Retrofit and swap a new
 * adapter into rv_analysis, or draw an attendance calendar into ll_attendance. Tapping a card
 * changes AnalysisType and restarts this chain. Google Analytics screen and event hits are sent
 * along the way, labelled teacher or admin from a stored role id.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.BatchList;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for all four summary cards, so one onClick handles switching between
 * the analysis types.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener{

    /**
     * student_id and student_name are filled from the intent map in init and sent with every
     * request. The four summary strings are the texts of the cards. currentBatchID is written only
     * by setBatchID and read by the batch-scoped requests.
     */
    String student_id,role_role_id,currentBatchID,performance,tests,homeworks,attendance,student_name;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    RecyclerView rv_batch,rv_analysis;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    /**
     * One of "performance", "tests", "homeworks" or "attendance". It starts as performance, so the
     * first load shows overall performance. It is read when the batch response arrives and in
     * setBatchID and setAll to choose which request runs.
     */
    String AnalysisType = "performance";
    LinearLayout ll_attendance;
    ScrollView scroll_view;
    ProgressBar progress_bar_fields;
    TextView tv_no_data,tv_performance,tv_tests,tv_homeworks,tv_attendnace;
    /**
     * Set in init. It must exist before setBatchID or setAll run, because both send events through
     * it.
     */
    Tracker mTracker;

    public void init(){
        // Mode 0 is private mode. If no role is stored, the default is the key text itself, which
        // matches neither role check below.
        SharedPreferences preferences2 = getSharedPreferences("Mydata", 0);
        role_role_id = preferences2.getString("role_role_id","role_role_id");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication)getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role "3.0" is reported as the teacher screen and "4.0" as the admin screen. For any
        // other value no screen name is set here, but the screen-view hit below is still sent.
        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The caller must supply this extra with every key read below. Numeric fields arrive as
        // Double and text fields as String, matching these casts.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");
        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");
        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String performancePercentage = (String) student_map.get("performance");
        student_name = (String) student_map.get("first_name")+" "+(String) student_map.get("last_name");
        // String.valueOf on a Double keeps the decimal part, so a client_user_id of 42 becomes
        // "42.0". That exact string is what every request below sends.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));
        // intValue truncates the Double counts. For example, completed_test 3.0 and test_count 5.0
        // give "3/5".
        tests = String.valueOf(completed_test.intValue())+"/"+String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue())+"/"+String.valueOf(homework_count.intValue());
        // The server sends this sentence instead of a number when there is nothing to score, so
        // the card shows "NA". A value such as "72" is shown as "72%".
        if(performancePercentage.equals("Student has not attempted any questions yet")){
            performance = "NA";
        }
        else{
            performance = performancePercentage+"%";
        }
        // Same handling as performance: the no-records sentence becomes "NA", and any other value
        // gets a percent sign appended.
        if(attendance_percentage.equals("There are no attendance records yet")){
            attendance = "NA";
        }
        else{
            attendance = attendance_percentage+"%";
        }
        // These lookups only work after setContentView, which is why onCreate calls init after
        // setting the layout.
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_performance = (TextView)findViewById(R.id.tv_performance);
        tv_tests = (TextView)findViewById(R.id.tv_tests);
        tv_homeworks = (TextView)findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView)findViewById(R.id.tv_attendance);

        rv_batch = (RecyclerView) findViewById(R.id.rv_batch);
        cv_performance = (CardView) findViewById(R.id.cv_performance);
        cv_tests = (CardView) findViewById(R.id.cv_tests);
        cv_homeworks = (CardView)findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView)findViewById(R.id.cv_attendance);
        rv_analysis = (RecyclerView) findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout)findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share this activity's onClick, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the toolbar lookup and before init looks up its
        // views.
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before the title is set and before changeSwitch, because it fills
        // student_name and student_id.
        init();

        getSupportActionBar().setTitle(student_name);
        // The first load uses the default AnalysisType, so the performance list is fetched
        // student-wide through setAll.
        changeSwitch();

    }

    /**
     * Fetches the student's batches and rebuilds the batch strip. For attendance the strip holds
     * only the real batches and the first one is selected. For every other type an "All" entry is
     * placed first and student-wide data is loaded.
     */
    public void changeSwitch(){

        tv_no_data.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Only mapArray is initialised here. batch_array is assigned in whichever branch
                // runs.
                ArrayList<Map> batch_array,mapArray = new ArrayList<Map>();
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }

                // Attendance has no all-batches view, so the first batch is loaded straight away.
                // If the student has no batches, no request is made and no message is shown.
                if(AnalysisType.equals("attendance")){
                    batch_array = response.body().getResult();
                    for (Map batch : batch_array){
                        mapArray.add(batch);
                    }
                    if(!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                }
                else{
                    // Placeholder entry that stands for all batches
                    Map map = new HashMap();
                    map.put("client_batch_id","3412");
                    map.put("count",25);
                    map.put("batch_name","All");
                    // Adding the "All" entry before the server batches makes it index 0 in the
                    // strip.
                    mapArray.add(map);
                    batch_array = response.body().getResult();
                    for (Map batch : batch_array){
                        mapArray.add(batch);
                    }
                    // The student-wide data starts loading together with the strip being built; it
                    // does not wait for a batch to be tapped.
                    setAll();
                }
                // A new adapter replaces the strip each time. It is given this activity, a new
                // FragmentAnalysis and the literal "teacher".
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray,"teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                rv_analysis.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case clears any attendance calendar, resets all four cards to the transparent
        // colour, highlights the tapped card with the accent colour, and reloads through
        // changeSwitch.
        switch (v.getId()){
            case R.id.cv_attendance:
                // Removing the calendar first means switching types never leaves an old calendar
                // under a new list.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                // AnalysisType must be set before changeSwitch, because its callback reads the
                // field to choose the branch.
                AnalysisType = "attendance";
                changeSwitch();
                break;
            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "homeworks";
                changeSwitch();
                break;
            case R.id.cv_performance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "performance";
                changeSwitch();
                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "tests";
                changeSwitch();
                break;
        }
    }

    /**
     * Records the chosen batch and routes to the batch-scoped request for the current type, after
     * logging an event labelled by role. The performance branch issues the same student-wide
     * request as setAll, because getAllPerformanceOfStudent sends no batch id.
     */
    public void setBatchID(String batchID){

        tv_no_data.setVisibility(View.GONE);
        // Stored before any fetch runs, because the batch-scoped requests read currentBatchID
        // rather than taking it as a parameter.
        currentBatchID = batchID;
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise performance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise performance of individual student").build());
            }
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise tests of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise tests of individual student").build());
            }
            getAllSubmittedBatchTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise homeworks of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise homeworks of individual student").build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise attendance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise attendance of individual student").build());
            }
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Student-wide counterpart of setBatchID, reached when the "All" entry is in use. The
     * attendance branch does nothing; changeSwitch never calls setAll for attendance.
     */
    public void setAll(){
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for overall performance of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for overall performance of individual student").build());
            }
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all tests of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all tests of individual student").build());
            }
            getAllSubmittedTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all homeworks of individual student").build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all homeworks of individual student").build());
            }
            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){

        }
    }

    /**
     * All list loaders follow this pattern. They show the spinner and hide the list, enqueue the
     * request, and on response hide the spinner, show the list, install a new adapter and animate
     * it.
     */
    public void getAllPerformanceOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;

                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                // On an empty result the message is shown, but an adapter is still installed with
                // the empty list, so rows from the previous type are cleared.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(),mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                // Must run after setAdapter, because runLayoutAnimation calls the adapter's notify
                // method.
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Student-wide tests list, drawn with the same adapter as the homework lists. The adapter is
     * also given the id and name of the student.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;

                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Same as the student-wide tests list, but limited to currentBatchID, which setBatchID must
     * have set first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;

                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Student-wide homework list, using the same adapter as the tests lists.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;

                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Homework list for currentBatchID only. It depends on setBatchID having stored the id first.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;

                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Attendance is drawn as a calendar added to ll_attendance, not as a list. rv_analysis is
     * hidden here and never shown again on this path.
     */
    public void getBatchAttendanceAnalysisOfStudent(){

        // Clears any earlier calendar so that repeated loads never stack several calendars.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(student_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> mapChapterArray;
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else {
                    // A new calendar is built for each response and sized to fill its parent.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar is reused for every record. A CalendarDay is built from it
                    // right after each setTime.
                    Calendar calendar = Calendar.getInstance();

                    for(int i = 0; i < mapChapterArray.size(); i++){
                        Map batch = mapChapterArray.get(i);
                        // Each record holds a status code under "value" and a date string under
                        // "time_of_attendance".
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");

                        // The date is expected as a two-digit day, an English three-letter month
                        // abbreviation and a four-digit year, separated by spaces.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // The codes P, L and A are matched case-insensitively, so "p" counts as
                        // present. Records with any other value are left off the calendar.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }

                    // One decorator per status, each holding its own set of days, so a day is
                    // painted with the drawable of the list it fell into.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));

                    // Adding the calendar to ll_attendance is what shows it. With no records, only
                    // the no-data message appears.
                    ll_attendance.addView(materialCalendarView);
                }
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });
    }

    /**
     * Marks a fixed set of days on the calendar with the background drawable for one attendance
     * status.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so that shouldDecorate, which is asked about every visible
            // day, is a set lookup rather than a list scan.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (attendance.equalsIgnoreCase("P")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            } else if (attendance.equalsIgnoreCase("L")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            } else if (attendance.equalsIgnoreCase("A")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
            }
        }
    }

    /**
     * Plays the slide-from-bottom layout animation on the list's current contents.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Requires that an adapter is already set. The notify forces a fresh layout pass, and the
        // animation set above is applied on that pass once scheduled.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
