/*
 * Shows a teacher or admin the analysis of one student. It uses a map passed in the launching
 * intent and several server requests. init reads that map and the saved role, fills four summary
 * cards and makes each card clickable. onCreate then calls changeSwitch, which loads the student's
 * batches into a horizontal strip and starts the first analysis load. The selected card is stored
 * in the shared AnalysisType field, and changeSwitch, setAll and setBatchID choose a fetch method
 * by comparing that field to fixed strings. Each fetch fills rv_analysis with a list, or
 * ll_attendance with a decorated calendar, and most screens and selections also send an analytics
 * hit labelled by role.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.BatchList;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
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
 * Implements View.OnClickListener so the four summary cards share one handler, onClick, which
 * chooses its branch by the clicked view's id.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by init from the intent map: tests and homeworks hold "completed/total" text, and
     * performance and attendance hold a percent or "NA". currentBatchID is written by setBatchID
     * and read by the batch-scoped fetches, so it stays null until a batch is chosen.
     */
    String student_id, student_name, performance, tests, homeworks, attendance, currentBatchID,role_role_id;

    ProgressBar progress_bar_fields;

    TextView tv_no_data, tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_batch;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    RecyclerView rv_analysis;
    /**
     * The selected summary card, which is one of "performance", "tests", "homeworks" or
     * "attendance". It starts as "performance", so the first changeSwitch after onCreate loads the
     * overall chapter-wise performance. Every dispatch compares against these exact strings, so a
     * new value needs a branch in changeSwitch, setBatchID and setAll.
     */
    String AnalysisType = "performance";
    ScrollView scroll_view;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    LinearLayout ll_attendance;
    AdapterAnalysisAttendance adapterAnalysisAttendance;

    Tracker mTracker;

    public void init() {
        // If no role was saved under "Mydata", the default is the key text itself. That matches
        // neither "3.0" nor "4.0", so no screen name is set below and setBatchID and setAll send
        // no events.
        SharedPreferences sharedPref=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id=sharedPref.getString("role_role_id","role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The role is compared as text: "3.0" is labelled teacher and "4.0" admin in the analytics
        // names.
        if(role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual student analysis screen in teacher");
        else if(role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual student analysis screen in admin");

        // The screen view is sent whatever the role, even when neither branch above set a screen
        // name.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map must hold the counts as Double and the other entries as String. A missing key
        // gives null here, and the intValue or equals calls below then throw, so the launching
        // code has to supply every key read here.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");

        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");
        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");

        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String p = (String) student_map.get("performance");

        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // The id goes through Double before becoming text, so a stored 57.0 becomes "57.0", and
        // that exact text is sent as the student id in every request from this screen.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));

        // intValue drops any fraction, so completed_test 3.0 and test_count 5.0 give "3/5".
        tests = String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue());

        // When there is no data, the map holds a fixed sentence instead of a number. Only that
        // exact sentence becomes "NA", and any other value gets "%" appended, so "72.5" is shown
        // as "72.5%".
        if (p.equals("Student has not attempted any questions yet"))
            performance = "NA";
        else
            performance = p + "%";

        // Same rule as performance: only the exact no-records sentence maps to "NA", and for
        // example "80" becomes "80%".
        if (attendance_percentage.equals("There are no attendance records yet"))
            attendance = "NA";
        else
            attendance = attendance_percentage + "%";


        // These lookups need the layout set by onCreate's setContentView first, or findViewById
        // returns null and the setText calls below throw.
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_performance = (TextView) findViewById(R.id.tv_performance);
        tv_tests = (TextView) findViewById(R.id.tv_tests);
        tv_homeworks = (TextView) findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView) findViewById(R.id.tv_attendance);
        rv_batch = (RecyclerView) findViewById(R.id.rv_batch);
        cv_performance = (CardView) findViewById(R.id.cv_performance);
        cv_tests = (CardView) findViewById(R.id.cv_tests);
        cv_homeworks = (CardView) findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView) findViewById(R.id.cv_attendance);
        rv_analysis = (RecyclerView) findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout) findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards go to onClick in this activity.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);

        // The toolbar must be installed with setSupportActionBar before getSupportActionBar is
        // used on the next line. The up arrow it shows is handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before the title is set, because it fills student_name. It must also run
        // before changeSwitch, which sends student_id and reads role_role_id through setAll.
        init();

        getSupportActionBar().setTitle(student_name);
        changeSwitch();

    }

    /**
     * Fetches the student's batches and rebuilds the batch strip for the current AnalysisType,
     * then starts the matching analysis load from inside the response. The no-data text is hidden
     * first so a message left by the previous card does not stay while the new data loads.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                // The items given to the batch strip; which entries it gets depends on
                // AnalysisType.
                ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance has no overall view, and setAll's attendance branch is empty, so only
                // real batches are listed. The first batch is loaded at once. With no batches,
                // the list is hidden and a message is shown instead.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // The first batch's Double id is turned into text, so 12.0 becomes "12.0", and
                    // setBatchID then starts the attendance fetch for that batch.
                    if (!batch_array.isEmpty())
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    else {
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                } else {

                    // Pseudo-batch "All" shown first so that the overall analysis can be selected
                    Map map = new HashMap();
                    // Unlike the server batches, whose ids are Double, this entry's id is a
                    // String.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // For every card except attendance, the overall analysis is loaded as soon as
                    // the strip is built, without waiting for a batch to be chosen.
                    setAll();
                }


                // A new adapter is created on every call, so the previous strip is replaced rather
                // than added to.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));


            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showLoadError();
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


    /**
     * Each card clears the attendance calendar, tints itself with the accent colour while dimming
     * the other three, sets AnalysisType and calls changeSwitch. AnalysisType must be set before
     * the batch response arrives, because onResponse reads it to choose between a batch load and
     * the overall load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_performance:
                // Removes any calendar added by getBatchAttendanceAnalysisOfStudent so it does not
                // stay on screen when another card's list is shown.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));

                AnalysisType = "performance";
                changeSwitch();
                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));

                AnalysisType = "tests";
                changeSwitch();
                break;
            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));

                AnalysisType = "homeworks";
                changeSwitch();
                break;
            case R.id.cv_attendance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));


                AnalysisType = "attendance";
                changeSwitch();
                break;
        }
    }


    /**
     * Stores the batch id and starts the batch-scoped load for the current card. currentBatchID
     * must be assigned before the fetch, because the fetch methods read the field instead of
     * taking a parameter. Performance has no batch variant: it calls the same student-wide chapter
     * request as setAll, and only the analytics action differs.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;

        if (AnalysisType.equals("performance")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }
            getBatchAttendanceAnalysisOfStudent();
        }
    }


    /**
     * Loads the student-wide analysis for the current card. The attendance branch does nothing,
     * and changeSwitch never adds the "All" entry for attendance, so this path is reached only for
     * the other three cards.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {

            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }
            getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if(role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }
            getAllSubmittedHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {

        }
    }

    /**
     * Shows the progress bar and hides the list while loading, then fills rv_analysis with
     * chapter-wise results through AdapterChapterAnalysisStudent. Only student_id is sent, so the
     * result is the same whichever batch is selected.
     */
    public void getAllPerformanceOfStudent() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty result shows the message, but the empty list is still bound below, so
                // rows from the previous card are cleared rather than left on screen.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // Runs after the adapter and layout manager are set, because runLayoutAnimation
                // calls notifyDataSetChanged on the attached adapter.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }


    /**
     * Works like the performance fetch, but lists the student's submitted tests across all
     * batches. AdapterAnalysisStudentHomeworkTestList also gets the student's id and name along
     * with the list.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped version of the test list. It sends currentBatchID with student_id, so
     * setBatchID has to store the id before this runs.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Homework counterpart of the student-wide test fetch. It uses the same adapter type and an
     * empty-result message of its own.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped homework list, which also reads currentBatchID as set by setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Draws the attendance for currentBatchID as a calendar in ll_attendance instead of a list, so
     * rv_analysis stays hidden. Old calendars are removed first, so repeated loads do not stack
     * one calendar under another.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // Each record must hold a "value" status letter and a "time_of_attendance" date
                // string.
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A new calendar is made for each response and sized to fill ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);


                    // Days are sorted into one list per status, and each list becomes its own
                    // decorator below.
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // A single Calendar is reset with setTime for each record and turned into a
                    // CalendarDay before the next record is read.
                    Calendar calendar = Calendar.getInstance();

                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);

                        String attendance = (String) batch.get("value");
                        String str_date = (String) batch.get("time_of_attendance");
                        // Dates must be in the form day, English short month name, four-digit
                        // year; Locale.ENGLISH keeps month parsing independent of the device
                        // language.
                        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = (Date) formatter.parse(str_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Status letters are matched ignoring case, so "p" and "P" both count as
                        // present. Any other value leaves that day undecorated.
                        if (attendance.equalsIgnoreCase("P"))
                            list_present.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("L"))
                            list_late.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("A"))
                            list_absent.add(calendarDay);
                    }

                    // Each decorator receives its status letter and its own set of days, so the
                    // background is chosen per decorator rather than per day.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));

                    ll_attendance.addView(materialCalendarView);

                }

                // The progress bar is hidden after both the empty case and the calendar case.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Marks calendar days with the background for one attendance status. The given days are copied
     * into a HashSet, so shouldDecorate is a set lookup and later changes to the source list do
     * not affect it. decorate chooses the drawable from the status letter, ignoring case, and an
     * unknown letter leaves the day's view unchanged.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if (attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if (attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
        }
    }

    /**
     * Loads the slide-from-bottom layout animation and attaches it to the list. It then calls
     * notifyDataSetChanged and scheduleLayoutAnimation so the next layout pass animates the rows.
     * An adapter must already be set, because getAdapter() is used without a null check.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }
}
