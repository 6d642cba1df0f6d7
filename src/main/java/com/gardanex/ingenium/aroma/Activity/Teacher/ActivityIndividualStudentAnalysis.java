/*
 * Shows one student's results to a teacher or admin. Four summary cards (performance, tests,
 * homeworks, attendance) are filled from a map passed in the launching intent, and a horizontal
 * strip lists the student's batches above a detail area. Clicking a card records the chosen mode
 * in AnalysisType and calls changeSwitch, which reloads the batch strip and then calls setAll or
 * setBatchID; these choose the network call that matches the mode. Each fetch shows the progress
 * bar and then either fills rv_analysis with a list adapter or, for attendance, adds a decorated
 * calendar to ll_attendance. init must run after the layout is set and before any fetch, because
 * every request reads student_id and the views it looks up.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.BatchList;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.aroma.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;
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
 * The four summary cards use this activity as their click listener, so every card tap goes through
 * onClick.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progress_bar_fields;
    TextView tv_no_data, tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    RecyclerView rv_batch, rv_analysis;
    /**
     * tests and homeworks hold "completed/total" text. currentBatchID is written only by
     * setBatchID and read by the batch-scoped fetches, so it must be set before they run.
     */
    String student_id, student_name, tests, homeworks, performance, attendance, currentBatchID, role_role_id;
    Tracker mTracker;
    /**
     * Holds one of "performance", "tests", "homeworks" or "attendance", and setBatchID, setAll and
     * changeSwitch compare against these exact strings. The starting value makes the first load
     * show overall performance.
     */
    String AnalysisType = "performance";
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    ScrollView scroll_view;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    LinearLayout ll_attendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;


    public void init() {
        // If no role is saved, the fallback value matches neither role branch below, so no screen
        // name is set, but the screen view is still sent.
        SharedPreferences prefs = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role ids are stored as decimal text, so the match needs exactly "3.0" or "4.0"; a value
        // of "3" would select no branch.
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Precondition: the intent must carry this map with test_count, completed_test,
        // homework_count, completed_homework and client_user_id as Double, and the performance and
        // attendance fields as String. A missing numeric key fails when it is unboxed below, and a
        // value of another type fails at its cast.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");
        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");
        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String performanceResult = (String) student_map.get("performance");
        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // String.valueOf on a Double keeps the decimal part, so a client_user_id of 57 becomes
        // "57.0". That text is what every request in this class sends as the student id.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));
        // intValue drops any fraction. For example, completed_test 3.0 and test_count 5.0 produce
        // "3/5".
        tests = String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue());
        // The server sends this exact sentence when nothing has been attempted, and the card then
        // shows "NA". Any other value gets a percent sign, so "72.5" is shown as "72.5%".
        if (performanceResult.equals("Student has not attempted any questions yet"))
            performance = "NA";
        else
            performance = performanceResult + "%";
        // Same rule as performance: the fixed "no records" sentence becomes "NA", and anything
        // else is treated as a number and suffixed with "%".
        if (attendance_percentage.equals("There are no attendance records yet"))
            attendance = "NA";
        else
            attendance = attendance_percentage + "%";
        // These lookups only work because onCreate calls setContentView before init.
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
        // The card texts are computed once from the intent map and never refreshed; later fetches
        // change only the detail area below.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share one listener, and onClick tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, since init finds its views in it.
        setContentView(R.layout.activity_individual_student_analysis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init fills student_name and student_id, so it has to run before the title is set and
        // before changeSwitch builds its request.
        init();
        getSupportActionBar().setTitle(student_name);
        // With AnalysisType still "performance", this first load takes the non-attendance path and
        // calls setAll, which shows overall performance.
        changeSwitch();
    }

    /**
     * Asynchronously fetches the student's batches and rebuilds the horizontal batch strip. The
     * callback reads AnalysisType when the response arrives, not when the request was made, so a
     * card clicked in between decides the branch.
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
                ArrayList<Map> batch_array;
                Map map;
                ArrayList<Map> mapArray = new ArrayList<>();
                // In attendance mode the strip has no "All" entry, and the first batch is selected
                // automatically, because attendance is loaded only per batch. An empty result shows
                // the no-data message instead.
                if (AnalysisType.equals("attendance")) {
                    batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // Batch ids come back as Doubles, so an id of 12 becomes "12.0" here and is
                    // sent to the batch-scoped endpoints in that form.
                    if (batch_array.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    } else
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                } else {
                    // Extra "All" entry shown before the student's own batches
                    map = new HashMap<>();
                    // This synthetic entry stores client_batch_id as a String, while server
                    // entries hold Doubles, so any code that reads this key from the strip's list
                    // sees both types.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);

                    batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // In the other three modes the "All" entry is first in the strip, and the
                    // overall data is loaded by default.
                    setAll();
                }

                // A new adapter is built on every response and replaces the previous strip
                // entirely. It is given this activity, a new FragmentAnalysis and the "teacher"
                // string along with the list.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                // The strip scrolls horizontally. The layout manager is reattached on every reload
                // along with the new adapter.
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
        // Any selected menu item, not only Up, ends in onBackPressed and is reported as handled by
        // returning true.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: clear any attendance calendar, highlight the tapped
        // card with the accent tint, dim the other three, record the mode, and reload through
        // changeSwitch.
        switch (v.getId()) {
            case R.id.cv_performance:
                // Removing the calendar first stops a calendar left over from attendance mode from
                // staying on screen next to the new list.
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));

                // The mode must be set before changeSwitch, because its callback and setAll read
                // AnalysisType to choose the request.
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
     * Stores the selected batch, logs a role-specific analytics event, and starts the fetch for
     * the current mode. In performance mode the batch is stored but not used, because
     * getAllPerformanceOfStudent sends only the student id.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        // This must be assigned before the fetch below, because the batch-scoped requests read
        // currentBatchID rather than taking the batch as an argument.
        currentBatchID = batchID;
        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }
            // Sends both student_id and currentBatchID, unlike the overall test fetch, which sends
            // the student id alone.
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }
            // Attendance is loaded only through this batch path; the result is drawn on a calendar
            // instead of in rv_analysis.
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Loads the student's data across all batches for the current mode, after logging a
     * role-specific event. It does not read or change currentBatchID.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }
            // Sends only the student id, so tests from every batch come back in one list.
            getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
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
     * Shows the spinner and hides the list, then requests chapter-wise analysis by student id. On
     * an empty result the no-data message appears, and the list is still shown with an empty
     * adapter.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChapterwiseAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // The result is a list of untyped Maps. An empty list is the only case that shows
                // the "No performance yet" message.
                final ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // A new adapter replaces whatever rv_analysis showed before, including a test or
                // homework list from another mode.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // This has to come after setAdapter, because runLayoutAnimation calls getAdapter
                // on the view.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Overall counterpart of the batch test fetch. It uses the same adapter class, which also
     * receives the student's id and name along with the rows.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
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
                // The list adapter gets student_id and student_name as well as the rows, so the id
                // here is the same "57.0"-style text that was used in the request.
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
     * Batch-scoped test list. It differs from the overall version only in sending currentBatchID,
     * so setBatchID must assign that id first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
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
     * Overall homework list. It uses the same adapter as tests and shows a homework-specific
     * message when the result is empty.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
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
     * Batch-scoped homework list, keyed by student_id and currentBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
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
     * Draws the student's attendance for one batch as a month calendar in ll_attendance.
     * rv_analysis is hidden here and not shown again, so only the calendar or the no-data message
     * stays visible.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Clearing first stops a second selection from stacking a new calendar on top of the old
        // one.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A fresh calendar view is built on every response, sized to fill
                    // ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    // One Calendar instance is reused for every record; it is only used to turn
                    // each parsed Date into a CalendarDay.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {

                        Map batch = mapChapterArray.get(i);
                        // Each record carries a status code in "value" and a date string in
                        // "time_of_attendance".
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");
                        // The date text has to be a two-digit day, an English three-letter month
                        // abbreviation and a four-digit year, separated by spaces. Locale.ENGLISH
                        // keeps month parsing the same on devices set to other languages.
                        DateFormat curFormater = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date dateObj = null;
                        try {
                            dateObj = curFormater.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(dateObj);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Codes are matched case-insensitively, so "p" counts as present. A record
                        // with any other code is parsed but not added to any list.
                        if (attendance.equalsIgnoreCase("P"))
                            list_present.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("L"))
                            list_late.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("A"))
                            list_absent.add(calendarDay);
                    }
                    // One decorator per status. Each checks only its own day set, so a day appears
                    // in a list only when a record for that day has that status.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                // The spinner is hidden in both branches, whether the calendar was added or the
                // no-data message was shown.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Loads the slide-from-bottom layout animation, attaches it, and forces a data refresh so the
     * rows are laid out again and the animation plays on the next layout pass.
     */
    private void runLayoutAnimation(RecyclerView rv_input) {

        final Context context = rv_input.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        rv_input.setLayoutAnimation(controller);
        // getAdapter is called without a check, so callers must set an adapter before calling this
        // method.
        rv_input.getAdapter().notifyDataSetChanged();
        rv_input.scheduleLayoutAnimation();
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Marks the calendar days that belong to one attendance status with that status's background.
     * It is an inner class so that decorate can use the activity's getResources.
     */
    private class EventDecorator implements DayViewDecorator {
        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // The incoming collection is copied into a HashSet, so later changes to the caller's
            // list do not change which days get decorated, and lookups stay fast however many days
            // there are.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The calendar asks this for each visible day, and only days found in the set get
            // decorated.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The background is chosen by the status code given to the constructor, ignoring case.
            // A code other than P, L or A leaves the day unchanged.
            if (attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if (attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if (attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
        }
    }
}
