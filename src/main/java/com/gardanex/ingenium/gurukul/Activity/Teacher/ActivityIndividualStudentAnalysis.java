/*
 * Shows a teacher's or admin's analysis of one student, with four summary cards (performance,
 * tests, homeworks, attendance) filled from a map passed in the launching Intent. onCreate calls
 * init to read that map, bind views and log a screen view, then calls changeSwitch to load the
 * student's batches into a horizontal list. The AnalysisType field holds the selected card and
 * decides what each batch load does. For attendance, the first batch is selected at once through
 * setBatchID, which draws a calendar. Otherwise an "All" entry is put first and setAll loads the
 * overall list into rv_analysis.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;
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

public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {

    /**
     * Visible while any analysis request is running and hidden again when its response arrives.
     */
    ProgressBar progress_bar_fields;
    /**
     * tv_no_data is hidden by changeSwitch, setBatchID and setAll, and shown when a response
     * comes back with an empty result or when a request does not succeed.
     */
    TextView tv_no_data, tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_batch, rv_analysis;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    /**
     * Container for the attendance calendar; it is emptied on every card click and before each
     * attendance load, so calendars never pile up.
     */
    LinearLayout ll_attendance;
    /**
     * Role read from shared preferences; "3.0" selects the teacher-labelled analytics texts and
     * "4.0" the admin ones, and any other value sends no event.
     */
    String role_role_id;


    /**
     * One of "performance", "tests", "homeworks" or "attendance"; it starts as "performance" so
     * the first load shows the performance list.
     */
    String AnalysisType = "performance";
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    ScrollView scroll_view;

    /**
     * Batch chosen in setBatchID; the batch-scoped test, homework and attendance requests send it,
     * and it stays null until a batch is chosen.
     */
    String currentBatchID;

    /**
     * The analysis request in flight; starting a newer one cancels it.
     */
    Call<ClassSubjectResponse> currentAnalysisCall;

    /**
     * Built once in init from the Intent map and reused by every request and adapter afterwards.
     */
    String student_id, student_name, tests, homeworks, performance, attendance;

    /**
     * Must run after setContentView, because it looks up views from the layout, and before any
     * request, because it sets student_id and mTracker, which the other methods use.
     */
    public void init() {
        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The fallback, when the key is missing, is the key name itself, which matches neither
        // role, so such a user gets no screen name or events.
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        // The hit is sent for every role; only the screen name depends on the role.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map must hold these keys with the casts used below; a number stored as anything
        // other than a Double would throw ClassCastException when unboxed.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");
        double test_count = (double) student_map.get("test_count");
        double completed_test = (double) student_map.get("completed_test");
        double homework_count = (double) student_map.get("homework_count");
        double completed_homework = (double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String performanceValue = (String) student_map.get("performance");
        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // String.valueOf of a double keeps the fraction, so an id of 42 is sent to the server as
        // "42.0".
        student_id = String.valueOf((double) student_map.get("client_user_id"));

        // Counts are truncated to int for display; completed_test 3.0 and test_count 5.0 give
        // "3/5".
        tests = String.valueOf((int) completed_test) + "/" + String.valueOf((int) test_count);
        homeworks = String.valueOf((int) completed_homework) + "/" + String.valueOf((int) homework_count);
        // The server sends a sentence instead of a number when there is no data; that sentence
        // becomes "NA", and a value such as "76.5" becomes "76.5%".
        if(performanceValue.equals("Student has not attempted any questions yet")){
            performance = "NA";
        }else{
            performance = performanceValue+"%";
        }
        // Same rule as performance: the no-records sentence shows "NA", and a value such as "90"
        // shows "90%".
        if(attendance_percentage.equals("There are no attendance records yet")){
            attendance = "NA";
        }else{
            attendance = attendance_percentage+"%";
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

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share the onClick below, which tells them apart by view id.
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to come before setTitle because it is what assigns student_name.
        init();
        getSupportActionBar().setTitle(student_name);

        // Starts the first load using the default "performance" type.
        changeSwitch();
    }

    /**
     * Reloads the student's batches each time the selected card changes, because the batch list
     * differs by type: attendance has no "All" entry.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        trackAnalysisCall(null);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The result is handled on the main thread through Retrofit's enqueue callback, so the
        // views can be touched directly in onResponse.
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<Map>();
                // Attendance list: only the student's real batches, and the first one is chosen at
                // once so a calendar appears without a tap.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map item : batch_array) {
                        mapArray.add(item);
                    }
                    // With no batches, nothing is selected, no attendance request is made, the
                    // progress bar is hidden and the no-data text stays hidden.
                    if (!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((double) batch_array.get(0).get("client_batch_id")));
                    } else {
                        progress_bar_fields.setVisibility(View.GONE);
                    }
                } else {
                    // "All" entry shown before the student's own batches
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map item : batch_array) {
                        mapArray.add(item);
                    }
                    // Loads the overall list at once, so "All" acts as the starting selection for
                    // performance, tests and homeworks.
                    setAll();
                }
                // The adapter gets this activity as well as the list, and a "teacher" string that
                // tells it which screen it is serving.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                // A horizontal layout manager puts the batches in a single scrollable row above
                // the analysis list.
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
        // Every menu item, not only Home, ends with onBackPressed, and the method always returns
        // true, so the item is treated as handled.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }


    Tracker mTracker;
    @Override
    public void onClick(View v) {

        // Each case follows the same pattern: clear the calendar, highlight the tapped card with
        // the accent tint while the other three get the transparent tint, store the new type, then
        // reload batches.
        switch (v.getId()) {

            case R.id.cv_attendance:
                // The calendar is removed even when the next type is not attendance, so it never
                // shows under another card.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));

                AnalysisType = "attendance";
                // Reloading batches triggers either setAll or setBatchID, which send the analytics
                // event and fetch the data for the new type.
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

            case R.id.cv_performance:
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
        }
    }


    /**
     * Entry point for a specific batch; it stores the id first, because the batch-scoped requests
     * read currentBatchID.
     */
    public void setBatchID(String id) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = id;
        // Each branch logs a role-specific event and then starts the matching request; an unknown
        // type does nothing.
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

            // The performance branch calls the same student-wide chapter request as setAll, so
            // currentBatchID does not change what is shown here.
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
            }

            getAllSubmittedBatchHomeworkAnalysisOfStudent();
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

            // Only attendance draws the calendar into ll_attendance instead of filling
            // rv_analysis.
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Overall view for the "All" entry; it uses the student-only requests, which send no batch id.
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

            // Tests across all batches, shown with the same adapter type as the batch-scoped test
            // list.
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
            }

            // Homeworks across all batches; the adapter is the same class as for tests, with a
            // different result list.
            getAllSubmittedHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {

        }
    }


    /**
     * Chapter-wise performance for the student; the list is hidden while the request runs and
     * shown again with the new adapter when it answers.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getChapterwiseAnalysisOfStudent(student_id);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // On an empty result, the no-data text appears and an empty adapter is still
                // attached, so any old rows are cleared.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                // A new adapter is made for each response rather than updating the old one, so
                // switching types never mixes rows.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);

                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // runLayoutAnimation needs the adapter to be set already, since it calls
                // getAdapter() on the list.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Same flow as the performance load, but it fetches submitted tests and passes the student id
     * and name on to the adapter.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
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
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Like getAllSubmittedTestAnalysisOfStudent, limited to currentBatchID, which setBatchID has
     * already set.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Takes two arguments, the student and the batch, in that order.
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id,currentBatchID);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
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
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Homework version of the student-wide test load; only the endpoint and the empty-result text
     * differ.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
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
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Homework version of the batch-scoped test load; it relies on currentBatchID from setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id,currentBatchID);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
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
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Shows attendance as a month calendar instead of a list; rv_analysis stays hidden for this
     * type.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Clearing here as well as in onClick means repeated batch selections replace the calendar
        // instead of adding another.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        trackAnalysisCall(analysisCall);
        analysisCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records, only the no-data text shows and no calendar is created.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {
                    // The calendar is built in code and set to fill ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    Calendar calendar = Calendar.getInstance();
                    // Each record has a "value" code and a "time_of_attendance" date string; the
                    // date is sorted into one of three lists by the code.
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");
                        // The pattern takes dates such as "05 Mar 2019"; Locale.ENGLISH keeps
                        // month names parsing the same on devices set to another language.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // A single Calendar is reused for every parsed record; each record's date
                        // is set on it before it is turned into a CalendarDay.
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // The codes are compared without regard to case; a value other than P, L
                        // or A is skipped and not marked on the calendar.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }

                    // One decorator per code; each marks only its own days, with that code's
                    // background.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    // The calendar is added only after its decorators are set.
                    ll_attendance.addView(materialCalendarView);
                }
                // The progress bar is hidden in both the empty and the filled case.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Inner class so decorate can call the activity's getResources.
     */
    private class EventDecorator implements DayViewDecorator {


        private final String attendance;
        /**
         * Copied into a HashSet so the calendar's check for each shown day is a hash lookup.
         */
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // CalendarDay equality covers year, month and day, so a listed date matches its cell
            // in any month being shown.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The code passed to the constructor picks the drawable: present, late or absent
            // guide; any other code leaves the day unchanged.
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
     * Cancels the analysis request still in flight, if any, and remembers the given one.
     */
    private void trackAnalysisCall(Call<ClassSubjectResponse> call) {
        if (currentAnalysisCall != null) {
            currentAnalysisCall.cancel();
        }
        currentAnalysisCall = call;
    }

    /**
     * Hides the progress bar and the list and tells the user that the data could not be loaded.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Plays the slide-from-bottom layout animation on a list whose adapter has just been set.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a fresh layout pass, which the layout animation needs in
        // order to run over the new rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Scheduling after the notify makes the animation run on the next layout, not the one
        // already done.
        recyclerView.scheduleLayoutAnimation();
    }
}
