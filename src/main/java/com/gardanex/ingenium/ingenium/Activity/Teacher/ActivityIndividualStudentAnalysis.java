/*
 * Shows a teacher or admin how one student is doing, in four modes: chapter performance, tests,
 * homeworks and attendance. The student's summary arrives as a map in the launching intent. init
 * fills the four summary cards from it, and changeSwitch then loads the student's batches into a
 * horizontal list. After that load, either setAll fetches student-wide data or setBatchID fetches
 * data for one batch, depending on the mode held in AnalysisType. Results appear in rv_analysis,
 * or as a calendar added to ll_attendance for attendance. Each card click changes the mode and
 * repeats the batch load, so all network replies land on shared view fields.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.BatchList;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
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
     * student_id is the id string sent with every request. currentBatchID is set only by
     * setBatchID and is read by the batch-scoped requests, so it must be set before any of them
     * run.
     */
    String student_name, student_id, currentBatchID;
    /**
     * Display strings for the four summary cards, built once in init from the intent map and never
     * refreshed.
     */
    String tests, homeworks, attendance, performance;

    ProgressBar progress_bar_fields;
    TextView tv_no_data, tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_batch, rv_analysis;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    LinearLayout ll_attendance;
    /**
     * Current mode, one of "performance", "tests", "homeworks" or "attendance". The batch callback
     * and setBatchID/setAll read it when they run, not when the request was sent. The default
     * makes the first load from onCreate show performance.
     */
    String AnalysisType = "performance";
    /**
     * Raised by each new load, so replies of earlier loads are ignored when they arrive.
     */
    int requestSeq;
    Tracker mTracker;
    /**
     * Role string read from the session. Only "3.0" and "4.0" are checked: "3.0" sends the teacher
     * analytics labels and "4.0" the admin ones. Any other value sends no event and no screen
     * name.
     */
    String role_role_id;
    ScrollView scroll_view;

    /**
     * Must run after setContentView, because it looks up views, and before changeSwitch, because
     * it sets student_id, role_role_id and mTracker.
     */
    public void init() {
        // The fallback "role_role_id" matches neither checked role, so a missing session value
        // only skips the role-specific analytics.
        SharedPreferences session = getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id = session.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        // The screen view is sent even when no screen name was set above.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // The map's numbers are read as Double and its text as String. A key with a different type
        // fails the cast here, and a missing key fails when its value is used below.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");

        Double test_count = ((Double) student_map.get("test_count"));

        Double completed_test = ((Double) student_map.get("completed_test"));

        Double homework_count = ((Double) student_map.get("homework_count"));

        Double completed_homework = ((Double) student_map.get("completed_homework"));

        String attendance_percentage = ((String) student_map.get("attendance_percentage"));

        String rawPerformance = (String) student_map.get("performance");

        // A null first or last name is concatenated as the text "null".
        student_name = ((String) student_map.get("first_name")) + " " + ((String) student_map.get("last_name"));

        // String.valueOf on a Double keeps the decimal part, so an id of 57 becomes "57.0". This
        // exact string is what every request below sends.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));

        // Counts are truncated to whole numbers: completed_test 3.0 and test_count 5.0 give "3/5".
        tests = String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue());

        homeworks = String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue());

        // The server sends a sentence instead of a number when nothing was attempted. Only that
        // exact text becomes "NA"; any other value gets a percent sign, so "72" shows as "72%".
        if (rawPerformance.equals("Student has not attempted any questions yet")) {
            performance = "NA";
        } else {
            performance = rawPerformance + "%";
        }

        // Same sentinel handling as performance: the exact no-records sentence shows "NA", and
        // anything else, e.g. "90", shows "90%".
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

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // The activity handles all four card clicks in onClick, which tells the cards apart by
        // view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    /**
     * The order matters: the toolbar must be the support action bar before its title is set, and
     * student_name only exists after init.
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
     * Reloads the batch strip for the current mode and then starts the matching analysis load from
     * the reply. It hides any old "no data" message first, and each call builds a fresh client.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        final String requestType = AnalysisType;
        requestSeq++;
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                if (!requestType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<Map>();

                // Attendance has no "All" entry, because setAll has no attendance request. The
                // first batch is selected at once instead, so a calendar appears without a tap.
                if (AnalysisType.equals("attendance")) {
                    // A reply without a body was handled above.
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // With no batches, no attendance request is made and the strip stays empty;
                    // the spinner of an earlier load whose reply is now ignored is hidden here.
                    if (!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    } else {
                        progress_bar_fields.setVisibility(View.GONE);
                    }
                } else {
                    // Leading "All" entry shown before the student's own batches
                    Map map = new HashMap<>();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // In the other modes the student-wide data loads first, matching the leading
                    // "All" entry.
                    setAll();
                }
                // The adapter receives this activity and a "teacher" flag as well as the batch
                // maps. Its list holds the "All" entry at index 0 in every mode except attendance.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            // A failed batch request keeps the previous list and results on screen and shows an
            // error message.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (requestType.equals(AnalysisType)) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Every menu selection ends in onBackPressed and is reported as handled, whether or not it was
     * the home arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * All four branches follow one pattern. Clear the attendance calendar, tint the chosen card
     * with the accent colour and the other three half-transparent, set the mode, then reload the
     * batches. The mode must be set before changeSwitch, because its callback reads AnalysisType
     * when the reply arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_attendance:

                // Removes a calendar left by an earlier attendance view, so it does not sit under
                // the new list.
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));


                AnalysisType = "attendance";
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
     * Entry point for a single batch. It is called from changeSwitch in attendance mode and, since
     * the adapter is given this activity, it is presumably also called when another batch is
     * chosen. It stores the id and then dispatches on the mode, sending one analytics event for
     * the role.
     */
    public void setBatchID(String BatchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = BatchID;
        // Performance has no batch-scoped request here, so this path loads the same student-wide
        // chapter list as setAll.
        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise performance of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise performance of individual student").build());
            }
            // These loaders read currentBatchID, so the assignment above must come first.
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise tests of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise tests of individual student").build());
            }
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise homeworks of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise homeworks of individual student").build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise attendance of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise attendance of individual student").build());
            }
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Entry point for the "All" entry. It sends student-wide requests only. Attendance has an
     * empty branch because attendance is always loaded per batch.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for overall performance of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for overall performance of individual student").build());
            }
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all tests of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all tests of individual student").build());
            }
            getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all homeworks of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all homeworks of individual student").build());
            }
            getAllSubmittedHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
        }
    }

    /**
     * Loads the chapter-wise performance list. The progress bar shows and the old list hides until
     * the reply arrives.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getChapterwiseAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray = new ArrayList<>();
                // Replaces the empty list made above, so that list is never used.
                mapChapterArray = response.body().getResult();

                // An empty result shows the message but still installs an empty adapter below, so
                // stale rows from an earlier mode are cleared.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are created on each reply rather than updating
                // the existing ones.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Runs only after the adapter is set, because runLayoutAnimation calls
                // notifyDataSetChanged on it.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (seq == requestSeq) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Student-wide list of submitted tests. The adapter also gets the student id and name for each
     * row.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Only the student id is sent; the batch-scoped variant below adds currentBatchID.
        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray = new ArrayList<>();
                mapChapterArray = response.body().getResult();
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
                if (seq == requestSeq) {
                    showLoadError();
                }
            }

        });
    }

    /**
     * Same flow as getAllSubmittedTestAnalysisOfStudent, but limited to the batch stored by
     * setBatchID.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // currentBatchID is the String.valueOf form of the batch's Double id, e.g. "12.0".
        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray = new ArrayList<>();
                mapChapterArray = response.body().getResult();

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
                if (seq == requestSeq) {
                    showLoadError();
                }
            }

        });
    }

    /**
     * Homework counterpart of the student-wide test list, using the same adapter class and the
     * same empty-result handling.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray;
                mapChapterArray = response.body().getResult();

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
                if (seq == requestSeq) {
                    showLoadError();
                }
            }
        });

    }

    /**
     * Batch-scoped homework list, using the batch stored by setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray;
                mapChapterArray = response.body().getResult();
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
                if (seq == requestSeq) {
                    showLoadError();
                }
            }
        });

    }

    /**
     * Builds an attendance calendar for the student in the current batch. It uses ll_attendance
     * instead of rv_analysis, so the list stays hidden for the whole attendance mode.
     */
    public void getBatchAttendanceAnalysisOfStudent() {

        // Cleared before the request as well as in onClick, so choosing another batch replaces the
        // calendar instead of stacking a second one.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int seq = ++requestSeq;
        Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapChapterArray = new ArrayList<>();
                mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A new calendar view is created for each reply, with the application context.
                    // It fills ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    // Days are sorted into one list per status, and each list later gets its own
                    // decorator.
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar is reused: setTime moves it to each record's date, and
                    // CalendarDay.from reads that day before the next iteration.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");

                        Date date = null;
                        // Dates must be a two-digit day, an English short month name and a
                        // four-digit year, separated by spaces. Locale.ENGLISH keeps month parsing
                        // the same whatever the device language is.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            // A parse failure is only logged, so date stays null when the Calendar
                            // is set below.
                            e.printStackTrace();
                        }

                        calendar.setTime(date);

                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Status letters are matched ignoring case. Any value other than P, L or A
                        // is left off the calendar.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // Three decorators, one per status, each holding its own set of days.
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("A", list_absent));

                    ll_attendance.addView(materialCalendarView);
                }
                // Hidden in both the empty and the non-empty case. rv_analysis is not shown again,
                // because the calendar takes its place.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (seq == requestSeq) {
                    showLoadError();
                }
            }
        });
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Plays the slide-from-bottom layout animation on a list. The list must already have an
     * adapter, because getAdapter() is used without a null check.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // The data-changed call forces a new layout pass, and scheduleLayoutAnimation makes the
        // controller run on that pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    // Marks calendar days with the background for one attendance status (P, L or A)
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        /**
         * Stored as a HashSet, so shouldDecorate is a constant-time lookup even though the
         * calendar calls it for each visible day.
         */
        private final HashSet<CalendarDay> dates;

        /**
         * Copies the given days, so later changes to the caller's list do not affect the
         * decorator.
         */
        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // CalendarDay equality decides the match, so a record's time of day does not matter.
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
}
