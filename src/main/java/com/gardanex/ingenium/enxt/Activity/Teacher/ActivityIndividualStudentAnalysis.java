/*
 * Shows one student's analysis to a teacher or admin: summary figures for performance, tests,
 * homeworks and attendance, a horizontal list of the student's batches, and a detail area that
 * lists analysis rows or draws an attendance calendar. The student arrives as a serialized map in
 * the launching intent; init turns it into the summary strings and binds the views. The four
 * summary cards set the shared AnalysisType and call changeSwitch, which reloads the batch list
 * and then starts a loader through setAll or setBatchID. Each loader sends one Retrofit request
 * and fills rv_analysis or ll_attendance when the response comes back.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.BatchList;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.enxt.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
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

/**
 * Also acts as the click listener for the four summary cards; every click re-runs the batch
 * request so the batch list and the detail area always match the selected AnalysisType.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {

    TextView tv_no_data,tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_batch,rv_analysis;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    ProgressBar progress_bar_fields;
    LinearLayout ll_attendance;
    ScrollView scroll_view;
    /**
     * Analytics tracker taken from the application object in init; every screen and event hit
     * below goes through it.
     */
    Tracker mTracker;
    /**
     * Read from SharedPreferences; "3.0" selects the teacher wording of analytics labels and "4.0"
     * the admin wording, and any other value sends no event at all.
     */
    String role_role_id;

    /**
     * AnalysisType is one of "performance", "tests", "homeworks" or "attendance" and starts as
     * "performance", so the first load after onCreate is the overall performance list.
     * currentBatchID is only set by setBatchID and is read by the batch-filtered requests.
     */
    String student_name,student_id,performance,tests,homeworks,attendance,AnalysisType="performance",currentBatchID;


    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and before
     * changeSwitch, because the requests need student_id.
     */
    public void init() {


        // When the key is missing the default string matches neither role, so no screen name is
        // set but the screen-view hit is still sent.
        SharedPreferences preferences = getSharedPreferences("Mydata", 0);
        role_role_id = preferences.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //get all vars from MAp provided by past activity
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");

        // Numbers in the student map are read as Double, so every count and id is cast to Double
        // rather than Integer.
        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");

        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");

        String attendance_percentage = (String) student_map.get("attendance_percentage");

        String performanceRaw = (String) student_map.get("performance");

        // The title is the first and last name joined by one space.
        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // String.valueOf on a Double keeps the decimal part, so a client_user_id of 42.0 becomes
        // "42.0", and that exact text is sent as the student id in every request.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));

        // intValue drops the fraction of each count, so completed_test 3.0 and test_count 5.0 give
        // "3/5".
        tests = String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue());

        // Only this exact server message becomes "NA"; any other text gets a percent sign, so "72"
        // is shown as "72%".
        if (performanceRaw.equals("Student has not attempted any questions yet")) {
            performance = "NA";
        } else {
            performance = performanceRaw + "%";

        }
        // Same rule as performance: the exact no-records message shows "NA", anything else such as
        // "85" shows "85%".
        if (attendance_percentage.equals("There are no attendance records yet")) {
            attendance = "NA";
        } else {
            attendance = attendance_percentage + "%";

        }

        // The progress bar is shown by each loader while its request runs and hidden again in the
        // response.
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


        // All four cards share the one onClick below, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    /**
     * Sets up the toolbar with an up arrow, reads the student, then starts the first load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // The title can only be set here, after init has built student_name from the intent map.
        getSupportActionBar().setTitle(student_name);
        // Loads the batch list for the default "performance" type, which in turn loads the overall
        // performance list.
        changeSwitch();


    }



    /**
     * Fetches the student's batches and rebuilds the batch strip. AnalysisType is read when the
     * response arrives, not when the request is sent, so a card tapped while a request is in
     * flight decides what the older response does.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The batch list depends only on the student, so the same request is sent for every
        // analysis type.
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);

        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }


                ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance has no combined view: the strip lists only real batches and the first
                // one is selected at once, which starts the attendance request for it.
                if(AnalysisType.equals("attendance")){
                    ArrayList<Map>batch_array=response.body().getResult();
                    for (Map map1 : batch_array) {

                        mapArray.add(map1);
                    }
                    // With no batches nothing is selected and no attendance request is made, so
                    // the detail area stays empty.
                    if (!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                }else{
                    // The other types get a synthetic "All" entry in front of the real batches,
                    // built with the same keys the server maps carry so the adapter can show it
                    // like a batch.
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");

                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // The combined, student-wide view is loaded right away, without waiting for a
                    // batch to be picked.
                    setAll();
                }
                // A new adapter and layout manager replace the old ones on every response, so the
                // strip always starts from the list built above.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray,"teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));


            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Both the toolbar up arrow and any other menu item close the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }


    /**
     * Each case clears the attendance calendar, highlights the tapped card, dims the other three,
     * stores the new type and reloads. AnalysisType has to be set before changeSwitch, because the
     * callback reads it to choose between the attendance strip and the "All" strip.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_attendance:
                // Removes a calendar left from an earlier attendance view, so it does not stay
                // under the lists of the other types.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                // For attendance, changeSwitch goes on to select the first batch itself, which
                // starts the calendar load.
                AnalysisType="attendance";
                changeSwitch();


                break;
            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="homeworks";
                changeSwitch();


                break;
            case R.id.cv_performance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="performance";

                changeSwitch();

                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="tests";

                changeSwitch();
                break;
        }
    }

    /**
     * Stores the chosen batch, sends an analytics event worded for the current role and type, then
     * starts the loader for that type. currentBatchID must be assigned first, because the
     * batch-filtered requests read the field and are not given it as an argument.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;

        // Performance runs the same student-wide chapter request whatever batch is chosen; tests,
        // homeworks and attendance pass currentBatchID.
        if (AnalysisType.equals("performance")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks"))
        {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }getBatchAttendanceAnalysisOfStudent();
        }
    }


    /**
     * Loads the combined view for the current type after sending the matching analytics event.
     * Attendance does nothing here, since its data is only loaded per batch through setBatchID.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }getAllSubmittedHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            //batch will be selected
        }
    }

    /**
     * Requests chapter-wise performance for the student and shows it in rv_analysis with
     * AdapterChapterAnalysisStudent.
     */
    public void getAllPerformanceOfStudent() {
        // The list is hidden while loading and shown again in the response, so rows from the
        // previous type are not visible during the request.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getChapterwiseAnalysisOfStudent(student_id);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows the message, but the empty adapter is still installed
                // below, so the old rows are cleared too.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // The adapter is rebuilt from the new response each time instead of updating the
                // old one.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Must follow setAdapter, because runLayoutAnimation notifies the adapter it finds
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
     * Loads every submitted test of the student across all batches; the rows use the same list
     * adapter as homeworks and also get the student id and name.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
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
                showLoadError();
            }
        });
    }

    /**
     * Same as the all-tests load, but the request is limited to currentBatchID, so setBatchID must
     * have stored it before this runs.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The id is the text stored by setBatchID, for example "7.0" when the batch map holds 7.0.
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id,currentBatchID);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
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
                showLoadError();
            }
        });
    }


    /**
     * Loads every submitted homework of the student across all batches into the shared homework
     * and test list adapter.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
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
                showLoadError();
            }
        });
    }

    /**
     * Batch-limited homework load; it reads currentBatchID set just before by setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id,currentBatchID);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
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
                showLoadError();
            }
        });
    }


    /**
     * Loads the student's attendance in the current batch and draws it as a month calendar in
     * ll_attendance instead of a list.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Clears any earlier calendar, so only one calendar is shown when a different batch is
        // picked.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        // rv_analysis is hidden here and this path never shows it again, so the attendance view
        // holds only the calendar.
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> analysisCall = apiService.getBatchAttendanceAnalysisOfStudent(student_id,currentBatchID);
        analysisCall.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records only the message is shown and no calendar is built.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {


                    // A new calendar view is built for each response and fills the whole
                    // attendance container.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    materialCalendarView.setLayoutParams(layoutParams);


                    // Days are split by status so each group gets its own decorator and
                    // background.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();
                    // One Calendar is reused for every row; CalendarDay.from reads its day before
                    // the next row sets a new time.
                    Calendar calendar = Calendar.getInstance();

                    // Each row holds a status letter in "value" and a day in "time_of_attendance".
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");
                        // The day text must be a two-digit day, an English month abbreviation and
                        // a four-digit year, separated by spaces; the English locale keeps month
                        // names parsing the same on devices set to other languages.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // The letter is matched ignoring case, so "p" and "P" both count as
                        // present; any letter other than P, L or A is skipped and that day gets no
                        // mark.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // One decorator per status; every day is checked against each decorator's set
                    // of dates.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    // The calendar only appears once it is added to the container, after all
                    // decorators are attached.
                    ll_attendance.addView(materialCalendarView);

                }
                // The progress bar is hidden in both the empty case and the calendar case.
                progress_bar_fields.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }


    /**
     * Marks the calendar days that belong to one attendance status with that status's background
     * drawable.
     */
    private class EventDecorator implements DayViewDecorator {

        /**
         * A hash set copy of the dates, so shouldDecorate is a quick lookup for each day the
         * calendar draws.
         */
        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copying the collection means the decorator keeps its own set of days.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // True only for days in this decorator's set; the calendar calls decorate just for
            // those.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The status letter picks the drawable, ignoring case; a letter other than P, L or A
            // sets no background.
            if (attendance.equalsIgnoreCase("P")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            } else if (attendance.equalsIgnoreCase("L")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            } else if (attendance.equalsIgnoreCase("A")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
            }
        }
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Plays the slide-from-bottom layout animation on a list. The view must already have an
     * adapter, because the method notifies it directly.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Notifying the adapter makes the list lay out its rows again, and the scheduled animation
        // then plays on that layout.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
