/*
 * Shows one student's analysis to a teacher or admin. init reads a serialized student map from the
 * launching intent and fills four summary cards: performance, tests, homeworks and attendance.
 * Tapping a card sets AnalysisType and calls changeSwitch, which fetches the student's batches
 * into a horizontal strip. For attendance it selects the first batch through setBatchID; for the
 * other types it prepends an "All" entry and loads student-wide data through setAll. setBatchID
 * and setAll share AnalysisType and currentBatchID and dispatch to one fetch method. Each fetch
 * toggles the progress bar, then either replaces the rv_analysis adapter or draws an attendance
 * calendar into ll_attendance.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

import android.content.Context;
import android.content.Intent;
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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.BatchList;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.shed.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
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
 * The activity is its own click listener for the four summary cards, so every card tap goes
 * through onClick.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {
    /**
     * Taken from the application in init; it sends one screen view there and role-specific event
     * hits from setBatchID and setAll.
     */
    Tracker mTracker;
    /**
     * Made visible at the start of every fetch and hidden again in that fetch's onResponse.
     */
    ProgressBar progress_bar_fields;
    /**
     * Hidden at the start of changeSwitch, setBatchID and setAll, then shown with a type-specific
     * message when a fetch returns an empty list.
     */
    TextView tv_no_data;
    ScrollView scroll_view;


    /**
     * rv_batch holds the horizontal batch strip; rv_analysis holds the performance, test or
     * homework list and is hidden while a request is in flight.
     */
    RecyclerView rv_batch, rv_analysis;
    /**
     * The cards act as tabs: onClick gives the tapped card the accent background and the other
     * three the transparent one.
     */
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    /**
     * Holds the attendance calendar. It is cleared on every card tap and before each attendance
     * fetch, so calendars never pile up.
     */
    LinearLayout ll_attendance;

    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;

    /**
     * String form of the Double client_user_id, so 17.0 becomes "17.0". Every API call sends it in
     * that form.
     */
    String student_id;
    String student_name;
    /**
     * Display strings built once in init and written into the four summary cards; they do not
     * change when a batch is picked.
     */
    String performance;
    String tests;
    String attendance;
    String homeworks;

    /**
     * One of "performance", "tests", "homeworks" or "attendance", and "performance" on first load.
     * The asynchronous callbacks read it when a response arrives, not when the request was made,
     * so the latest tapped card decides what is shown.
     */
    String AnalysisType = "performance";
    /**
     * Assigned only in setBatchID and read by the batch-scoped fetches. Choosing "All" leaves it
     * holding the last selected batch.
     */
    String currentBatchID;
    /**
     * Counts attendance requests; only the response to the latest one draws a calendar.
     */
    int attendanceRequest;

    /**
     * Read from shared preferences with the key itself as the default. "3.0" selects
     * teacher-labelled analytics and "4.0" admin-labelled ones. Any other value, including the
     * default, sends no role-specific screen name or events.
     */
    String role_role_id;

    /**
     * Must run after setContentView because it binds views with findViewById. It reads the role
     * and tracker, converts the intent's student map into display strings, writes those into the
     * cards and registers the card click listeners.
     */
    public void init() {
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id = preferences.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }

        // The screen view is sent for every role; only the screen name set just above depends on
        // role_role_id.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();

        // The map must carry test and homework counts as Double and the two percentages and name
        // parts as String, because the casts below assume exactly those types.
        Map student_map = (Map) intent.getSerializableExtra("student_map");

        Double d_test_count = (Double) student_map.get("test_count");
        Double d_completed_test = (Double) student_map.get("completed_test");
        Double d_homework_count = (Double) student_map.get("homework_count");
        Double d_completed_homework = (Double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String performance_percentage = (String) student_map.get("performance");

        // intValue truncates, so a count of 4.0 is shown as "4" rather than "4.0".
        String s_test_count = String.valueOf(d_test_count.intValue());
        String s_completed_test = String.valueOf(d_completed_test.intValue());
        String s_homework_count = String.valueOf(d_homework_count.intValue());
        String s_completed_homework = String.valueOf(d_completed_homework.intValue());

        // Used as the toolbar title in onCreate and passed to the test and homework list adapters.
        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        student_id = String.valueOf((Double) student_map.get("client_user_id"));
        // Completed over total, e.g. completed_test 3.0 and test_count 5.0 give "3/5"; homeworks
        // are built the same way on the next line.
        tests = s_completed_test + "/" + s_test_count;
        homeworks = s_completed_homework + "/" + s_homework_count;

        // The percentage field holds a sentence instead of a number when there is no data. That
        // exact sentence is shown as "NA"; any other value gets a percent sign, so "72.5" becomes
        // "72.5%".
        if (performance_percentage.equals("Student has not attempted any questions yet")) {
            performance = "NA";
        } else {
            performance = performance_percentage + "%";
        }

        // Same rule for attendance: only this exact sentence maps to "NA", anything else gets "%"
        // appended.
        if (attendance_percentage.equals("There are no attendance records yet")) {
            attendance = "NA";
        } else {
            attendance = attendance_percentage + "%";
        }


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

        // The cards show the map's values from launch. Later batch or type changes only affect the
        // list or calendar below them.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share onClick, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    /**
     * The toolbar must be installed before getSupportActionBar is used. init must run before
     * setTitle because it sets student_name. changeSwitch then loads the default performance view.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getSupportActionBar().setTitle(student_name);
        changeSwitch();
    }

    /**
     * Loads the student's batches and rebuilds the batch strip for the current AnalysisType, then
     * starts the matching analysis fetch, either for the first batch or for "All".
     */
    public void changeSwitch() {

        tv_no_data.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Each call builds a fresh RetroClient and ApiService; nothing is cached between requests.
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                ArrayList<Map> mapArray = new ArrayList<>();

                // Attendance is only fetched per batch, so no "All" entry is added and the first
                // batch is loaded immediately.
                if (AnalysisType.equals("attendance")) {

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }

                    // get(0) requires the response to hold at least one batch. The Double id is
                    // turned into a string the same way as student_id, so 12.0 becomes "12.0".
                    if (batch_array.isEmpty()) {
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    } else {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }

                } else {

                    // Leading "All" entry shown before the student's own batches
                    Map map = new HashMap();
                    // The "All" entry carries fixed placeholder values in the same keys a real
                    // batch map uses, so the batch adapter can render it like any other entry.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map2 : batch_array) {
                        mapArray.add(map2);
                    }

                    // Non-attendance types always start on the student-wide "All" data after a
                    // card tap.
                    setAll();
                }

                // The adapter is rebuilt on every switch, replacing the previous strip. It
                // receives this activity, a new FragmentAnalysis, the list and the "teacher"
                // label.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");

                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });


    }

    /**
     * Returns true for every item, so a menu selection is always treated as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Every case follows the same order. It clears any attendance calendar, highlights the tapped
     * card and dims the rest, sets AnalysisType, then calls changeSwitch. AnalysisType must be
     * assigned first because changeSwitch's callback reads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_attendance:

                // Removes a calendar left from an earlier attendance view so it does not remain
                // under the new type's list.
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.twenty_percent_colorAccent));

                AnalysisType = "attendance";
                changeSwitch();
                break;
            case R.id.cv_homeworks:

                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));

                AnalysisType = "homeworks";
                changeSwitch();
                break;
            case R.id.cv_performance:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));

                AnalysisType = "performance";
                changeSwitch();
                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualStudentAnalysis.this, R.color.fifty_percent_transparent));

                AnalysisType = "tests";
                changeSwitch();
                break;
        }
    }

    /**
     * Records the chosen batch, logs a role-specific event for the current type and starts that
     * type's batch-scoped fetch.
     */
    public void setBatchID(String batchID) {

        tv_no_data.setVisibility(View.GONE);
        // Must be assigned before the dispatch below, since the batch-scoped fetches read
        // currentBatchID when they build their request.
        currentBatchID = batchID;

        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }
            // Performance has no batch-scoped request here, so a batch tap reloads the same
            // student-wide chapter analysis that "All" shows.
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }
            // Sends both student_id and the currentBatchID set above.
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }        getAllSubmittedBatchHomeworkAnalysisOfStudent();

        } else if (AnalysisType.equals("attendance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }
            // Replaces any existing calendar with one built for currentBatchID.
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Student-wide counterpart of setBatchID. It logs a role-specific event and calls the fetch
     * that takes only student_id. It leaves currentBatchID untouched.
     */
    public void setAll() {

        tv_no_data.setVisibility(View.GONE);

        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }
            // The same call setBatchID makes for performance.
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }
            // Lists every submitted test across all of the student's batches.
            getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }            getAllSubmittedHomeworkAnalysisOfStudent();

        } else if (AnalysisType.equals("attendance")) {
        }
    }

    /**
     * Shows the spinner, hides the list, requests chapter-wise analysis by student_id and shows
     * the result in rv_analysis through AdapterChapterAnalysisStudent.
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

                ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty result still installs an empty adapter below, so the previous list is
                // cleared while the message is shown.
                if (mapChapterArray.size() == 0) {

                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");

                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);

                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));



                // Called after setAdapter, since runLayoutAnimation notifies the adapter it finds
                // on the view.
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
     * Same loading pattern as the performance fetch. The test list adapter also receives the
     * student's id and name along with the rows.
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

                ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {

                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");

                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                // Replaces whatever adapter rv_analysis held, including one from a different
                // analysis type.
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(), mapChapterArray, student_id, student_name);

                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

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
     * Batch-scoped version of the test fetch; it needs currentBatchID to be set first, which
     * setBatchID does.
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

                ArrayList<Map> mapChapterArray = response.body().getResult();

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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Student-wide homework list. It reuses the test list adapter and differs from the test fetch
     * only in endpoint and empty message.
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

                ArrayList<Map> mapChapterArray = response.body().getResult();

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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Batch-scoped homework list, keyed by student_id and currentBatchID.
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

                ArrayList<Map> mapChapterArray = response.body().getResult();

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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load data");
            }
        });

    }

    /**
     * Fetches one batch's attendance records and draws them as a colored calendar in ll_attendance
     * instead of using rv_analysis.
     */
    public void getBatchAttendanceAnalysisOfStudent() {

        // Cleared again here because setBatchID can call this without a card tap, for example when
        // changeSwitch auto-selects the first batch.
        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        // rv_analysis is hidden and never shown again in this method, so only the calendar and
        // messages are visible in attendance mode.
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        final int request = ++attendanceRequest;
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!AnalysisType.equals("attendance") || request != attendanceRequest) {
                    return;
                }

                ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {

                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A new calendar is built on each response; the container was emptied before
                    // the request, so only this one is shown.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    // Days are split into three lists by status, and each list gets its own
                    // decorator below.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();

                    // One Calendar instance is reused for every record; each record's date is set
                    // on it before building the CalendarDay.
                    Calendar calendar = Calendar.getInstance();

                    for (int i=0;i<mapChapterArray.size();i++){

                        Map batch = mapChapterArray.get(i);

                        // Each record holds a status code under "value" and a date string under
                        // "time_of_attendance".
                        String attendance = (String) batch.get("value");
                        String time_of_attendance = (String) batch.get("time_of_attendance");

                        // Expects a two-digit day, a short month name and a four-digit year;
                        // Locale.ENGLISH keeps month names parsing the same on devices set to
                        // other languages.
                        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = (Date)formatter.parse(time_of_attendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);
                        CalendarDay day = CalendarDay.from(calendar);

                        // Codes match case-insensitively. A record whose code is not P, L or A is
                        // dropped, leaving that day undecorated.
                        if (attendance.equalsIgnoreCase("P")){
                            list_present.add(day);
                        }else if (attendance.equalsIgnoreCase("L")){
                            list_late.add(day);
                        }else if(attendance.equalsIgnoreCase("A")){
                            list_absent.add(day);
                        }

                    }

                    // The calendar asks each decorator about each day cell; with a day in one list
                    // only, exactly one background applies.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));

                    ll_attendance.addView(materialCalendarView);


                }

                // The spinner is hidden on both the empty and the filled path.
                progress_bar_fields.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (AnalysisType.equals("attendance") && request == attendanceRequest) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });

    }

    /**
     * Marks a fixed set of days with the background for one attendance code. The dates are copied
     * into a HashSet, so the per-cell check in shouldDecorate is a constant-time lookup and later
     * changes to the caller's list have no effect.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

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
            // The code is matched case-insensitively, as when the lists were built. Any other code
            // leaves the day view unchanged.
            if (attendance.equalsIgnoreCase("P")){
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            }else if (attendance.equalsIgnoreCase("L")){
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            }else if(attendance.equalsIgnoreCase("A")){
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
            }

        }
    }

    /**
     * Plays the slide-from-bottom animation on a freshly filled list. The adapter must already be
     * set, because notifyDataSetChanged is called on it to make the items lay out again, and
     * scheduleLayoutAnimation runs the animation on that next layout.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
