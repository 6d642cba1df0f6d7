/*
 * Builds one student's analysis screen for a teacher or admin: four summary cards (performance,
 * tests, homeworks, attendance) filled from the intent's student map, a horizontal batch list, and
 * a detail area below. onCreate runs init to fill the cards, then changeSwitch fetches the
 * student's batches. The current mode in AnalysisType decides whether an "All" entry is prepended
 * and whether setAll or setBatchID starts the detail fetch. Each get* method shows the progress
 * bar, enqueues one Retrofit call and, on response, either swaps the rv_analysis adapter or, for
 * attendance, builds a decorated calendar inside ll_attendance. Clicking a card recolours the
 * cards, changes AnalysisType and runs changeSwitch again; all callbacks read the shared fields at
 * the time they run.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.BatchList;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;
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
 * Implements OnClickListener itself so the four summary cards share one onClick, which switches
 * the analysis mode and reloads the batch list.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_batch, rv_analysis;
    /**
     * AnalysisType holds one of "performance", "tests", "homeworks" or "attendance" and starts as
     * "performance", so the first load shows performance. currentBatchID is written by setBatchID
     * and read by the batch-scoped requests. role_role_id picks the teacher or admin analytics
     * labels.
     */
    String student_name, tests, performance, homeworks, attendance, AnalysisType = "performance", student_id, currentBatchID, role_role_id;
    TextView tv_performance, tv_tests, tv_no_data, tv_homeworks, tv_attendnace;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    ProgressBar progress_bar_fields;
    ScrollView scroll_view;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    LinearLayout ll_attendance;

    /**
     * Assigned in init; setBatchID and setAll send events through it, so init must run before
     * either of them.
     */
    Tracker mTracker;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * fills the display strings from the intent map before binding the views, and the views then
     * show them.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Falls back to the literal "role_role_id" when nothing is stored, which matches neither
        // "3.0" nor "4.0", so no screen name is set for that case.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");


        //Google Analytics

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // "3.0" is treated as the teacher role and "4.0" as the admin role throughout this class;
        // any other value gets no role-specific screen name or event.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual student analysis screen in admin");

        }
        // The screen view is sent whatever the role, even when neither branch above set a name.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The "student_map" extra must be present. Its numeric entries must be boxed Doubles:
        // casting another type throws ClassCastException, and a missing key throws
        // NullPointerException on unboxing.
        Map map = (Map) getIntent().getSerializableExtra("student_map");
        double test_count = (double) map.get("test_count");
        double completed_test = (double) map.get("completed_test");
        double homework_count = (double) map.get("homework_count");
        double completed_homework = (double) map.get("completed_homework");
        String attendance_percentage = (String) map.get("attendance_percentage");
        String performance_percentage = (String) map.get("performance");

        student_name = (String) map.get("first_name") + " " + (String) map.get("last_name");
        // The id stays in Double form, so a stored 57.0 becomes the string "57.0"; that exact text
        // is sent to every request below.
        student_id = String.valueOf((Double) map.get("client_user_id"));
        // Counts are truncated to int for display; completed_test 3.0 and test_count 5.0 give
        // "3/5".
        tests = String.valueOf((int) completed_test) + "/" + String.valueOf((int) test_count);
        homeworks = String.valueOf((int) completed_homework) + "/" + String.valueOf((int) homework_count);


        // The server sends this sentence instead of a number when nothing has been attempted. Only
        // an exact text match turns it into "NA"; any other value gets a "%" appended, so "72.5"
        // shows as "72.5%".
        if (performance_percentage.equals("Student has not attempted any questions yet")) {
            performance = "NA";
        } else {
            performance = performance_percentage + "%";

        }
        // Same rule for attendance: the exact no-records sentence becomes "NA", and any other
        // value is shown with a "%" suffix.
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


        // The card texts are set once here from the intent data; switching modes later never
        // refreshes them.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);
        // Every card routes to this activity's onClick, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because init looks up views.
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init runs before setTitle because it is what sets student_name.
        init();
        getSupportActionBar().setTitle(student_name);
        // First load uses the default "performance" mode, so the batch list gets an "All" entry
        // and the overall performance is fetched.
        changeSwitch();


    }

    /**
     * Fetches the student's batches and rebuilds the batch strip for the current AnalysisType,
     * then starts the matching detail fetch. Because the callback reads AnalysisType when the
     * response arrives, a card clicked meanwhile decides how this response is used.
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
                    showRequestError();
                    return;
                }
                // Holds the entries shown in the batch strip; it is built fresh for each response
                // so entries from an earlier mode never carry over.
                final ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance has no combined view, so only real batches are listed and the first
                // one is selected straight away.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map sub_map : batch_array) {
                        mapArray.add(sub_map);
                    }
                    // The first batch's id is kept in Double text form, like student_id, e.g.
                    // "12.0", and passed to setBatchID. An empty batch list selects no batch and
                    // shows the no-data text instead.
                    if (batch_array.isEmpty()) {
                        progress_bar_fields.setVisibility(View.GONE);
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    } else {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }

                } else {
                    // Other modes get a synthetic "All" entry at position 0, ahead of the real
                    // batches returned by the server.
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map sub_map : batch_array) {
                        mapArray.add(sub_map);
                    }
                    // With "All" at the head of the list, the initial detail view is the
                    // student-wide one rather than a single batch.
                    setAll();
                }

                // The adapter is given this activity together with the batch maps and the
                // "teacher" label.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so batches scroll sideways as a
                // strip.
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showRequestError();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up calls finish; after that, every menu item, Up included, reaches onBackPressed and is
        // reported as handled by returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tapped card with the accent tint, resets the other three to the
        // transparent tint, sets the mode and reloads. The four cases differ only in which card is
        // tinted and which mode string is stored.
        switch (v.getId()) {
            case R.id.cv_performance:
                // Drops any attendance calendar left from an earlier mode, so list modes never
                // show it under their results.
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
     * Switches the detail area to a single batch for the current mode and logs a role-specific
     * analytics event first. The batch-scoped requests read currentBatchID, so it has to be stored
     * before any fetch starts.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);

        this.currentBatchID = batchID;

        // Performance has no batch-scoped request here, so the student-wide performance call is
        // reused.
        if (AnalysisType.equals("performance")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for batch wise performance of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for batch wise performance of individual student").build());

            }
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
            // Attendance is only ever batch-scoped; its fetch clears ll_attendance and builds a
            // new calendar.
            getBatchAttendanceAnalysisOfStudent();
        }
    }


    /**
     * Switches the detail area to the student-wide view for the current mode, logging an analytics
     * event. The attendance branch does nothing, because changeSwitch never calls setAll in
     * attendance mode.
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
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for all tests of individual student").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for all tests of individual student").build());

            }
            getAllSubmittedHomeworkAnalysisOfStudent();


        } else if (AnalysisType.equals("attendance")) {


        }
    }




    /**
     * Loads chapter-wise performance for the whole student. The pattern below is shared by all
     * list fetches: show the progress bar and hide the list, enqueue the call, then on response
     * hide the bar, show the list with a new adapter and animate it.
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
                    showRequestError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows the message, but the adapter is still replaced with the
                // empty list, so rows from the previous mode disappear instead of staying under
                // the message.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // A new adapter is built per response instead of updating the old one;
                // runLayoutAnimation then plays the slide-in for the new rows.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showRequestError();
            }
        });
    }


    /**
     * Student-wide submitted tests, shown with the same homework/test list adapter as the other
     * three list fetches; the student id and name are passed along with each list.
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
                    showRequestError();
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
                showRequestError();
            }
        });
    }


    /**
     * Same as the student-wide test fetch, but scoped to currentBatchID, which setBatchID must
     * have set first.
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
                    showRequestError();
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
                showRequestError();
            }
        });
    }


    /**
     * Student-wide submitted homeworks; it shares the list adapter and empty-result handling with
     * the test fetches.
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
                    showRequestError();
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
                showRequestError();
            }
        });
    }


    /**
     * Batch-scoped homeworks; it depends on currentBatchID being set before the call is made.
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
                    showRequestError();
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
                showRequestError();
            }
        });
    }


    /**
     * Fetches one batch's attendance and draws it as a calendar instead of a list. rv_analysis is
     * hidden at the start and never shown again on this path, so only the calendar and the no-data
     * text are visible.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Cleared here as well as in onClick, so repeated batch selections never stack more than
        // one calendar.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!AnalysisType.equals("attendance")) {
                    return;
                }
                if (response.body() == null) {
                    showRequestError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A new calendar view is created for each response and fills ll_attendance; it
                    // is built with the application context.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);


                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar instance is reused for every record; its time is reset before
                    // each conversion to a CalendarDay.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map sub_map = mapChapterArray.get(i);
                        String attendance_value = (String) sub_map.get("value");

                        String date = (String) sub_map.get("time_of_attendance");
                        // Expects a two-digit day, an English month abbreviation and a four-digit
                        // year. Locale.ENGLISH keeps the month names parseable whatever the device
                        // language is.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date full_date = null;
                        try {
                            full_date = format.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The parsed date is turned into a CalendarDay so it can be matched
                        // against the days the calendar draws.
                        calendar.setTime(full_date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Codes are matched case-insensitively, so "p" and "P" both count as
                        // present. Records with any other value fall through all branches and get
                        // no marking.
                        if (attendance_value.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance_value.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance_value.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // One decorator is added per status, each owning its own set of days; a day
                    // found in none of the sets keeps the calendar's default look.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (AnalysisType.equals("attendance")) {
                    showRequestError();
                }
            }
        });
    }

    /**
     * Inner (non-static) class so decorate can call the activity's getResources to load the status
     * drawables. Each instance marks only its own set of days with a single status background.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;

            // The days are copied into a HashSet so shouldDecorate, which the calendar calls for
            // each visible day, is a hash lookup based on CalendarDay equality.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Only days taken from a record with this decorator's status are decorated; all others
            // are passed over.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The status string passed to the constructor picks the drawable. A string other than
            // P, L or A matches no branch and leaves the day unchanged.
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
     * Replays the bottom slide-in animation on the list's rows. It needs an adapter already set,
     * since getAdapter is dereferenced, so every caller sets the adapter first.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces a fresh layout pass over all rows so the newly attached layout animation has
        // something to run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Makes the animation start on the next layout pass rather than immediately.
        recyclerView.scheduleLayoutAnimation();
    }

    private void showRequestError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

}
