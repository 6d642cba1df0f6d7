/*
 * Shows one student's analysis to a teacher or an admin, starting from a summary map passed in the
 * launching intent. init fills the four summary cards (performance, tests, homeworks, attendance)
 * from that map. Tapping a card sets the shared AnalysisType mode and calls changeSwitch, which
 * fetches the student's batches into a horizontal strip. setAll or setBatchID then picks the
 * matching Retrofit request, whose callback either fills the shared rv_analysis list or builds an
 * attendance calendar inside ll_attendance. The mode string, currentBatchID and the student fields
 * are read by each callback when its response arrives, not when its request was made; a callback
 * whose mode is no longer the current one is ignored.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.calibre.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.calibre.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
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

public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Display strings built once in init from the intent map. Attendance and performance become
     * "NA" when the server sent its no-data message.
     */
    String attendance;
    String performance;
    String tests;
    String homeworks;
    String student_name;
    String student_id;
    /**
     * Batch chosen through setBatchID. It stays null until that method runs, and the batch-scoped
     * requests send whatever it holds.
     */
    String currentBatchID;

    /**
     * Read from the "Mydata" preferences. "3.0" selects teacher wording and "4.0" selects admin
     * wording in every analytics hit; any other value skips the role-specific screen name and all
     * events.
     */
    String role_role_id;
    Tracker mTracker;

    /**
     * Container that holds only the attendance calendar. Every card tap and every attendance load
     * empties it first, so calendars never pile up.
     */
    LinearLayout ll_attendance;

    ProgressBar progress_bar_fields;
    TextView tv_performance;
    TextView tv_tests;
    TextView tv_homeworks;
    TextView tv_attendnace;
    TextView tv_no_data;

    RecyclerView rv_batch;

    CardView cv_performance;
    CardView cv_tests;
    CardView cv_homeworks;
    CardView cv_attendance;
    /**
     * Single list reused by the performance, tests and homeworks modes; each load swaps in a new
     * adapter.
     */
    RecyclerView rv_analysis;

    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;

    /**
     * Current mode, one of "performance", "tests", "homeworks" or "attendance". The default makes
     * the first load show overall performance.
     */
    String AnalysisType = "performance";

    ScrollView scroll_view;
    AdapterAnalysisAttendance adapterAnalysisAttendance;

    /**
     * Reads the role and sends the screen view, then derives the card texts from the intent's
     * "student_map" and binds views and click listeners. The map must hold the counts and
     * client_user_id as Double and the percentages and names as String, or the casts throw
     * ClassCastException. It must run after setContentView, because it looks up views.
     */
    public void init()
    {
        SharedPreferences sh = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = sh.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The screen name is set before the hit below is built, so the screen view is recorded
        // under the role-specific name.
        if(role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual student analysis screen in teacher");
        else if(role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual student analysis screen in admin");

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Get all data
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");

        // Counts arrive as Double, so intValue drops the fraction before display.
        Double test_count = (Double)student_map.get("test_count");
        Double completed_test = (Double)student_map.get("completed_test");
        Double homework_count = (Double)student_map.get("homework_count");
        Double completed_homework = (Double)student_map.get("completed_homework");
        String attendance_percentage = (String)student_map.get("attendance_percentage");
        String performance_percentage = (String)student_map.get("performance");

        student_name = (String)student_map.get("first_name") + " " + (String)student_map.get("last_name");
        // The id keeps its Double form, so 42.0 becomes "42.0", and this exact string is what
        // every request sends as the student id.
        student_id = String.valueOf((Double)student_map.get("client_user_id"));




        // For example, 3.0 completed out of 5.0 tests gives "3/5".
        tests = String.valueOf(completed_test.intValue()) + "/" + String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue()) + "/" + String.valueOf(homework_count.intValue());

        // Only this exact server message maps to "NA". Any other text, such as "72", gets a
        // percent sign and shows as "72%".
        if(performance_percentage.equals("Student has not attempted any questions yet"))
            performance = "NA";
        else
            performance = performance_percentage + "%";


        // Same rule for attendance: the exact no-records message becomes "NA", and anything else
        // is suffixed with "%".
        if(attendance_percentage.equals("There are no attendance records yet"))
            attendance = "NA";
        else
            attendance = attendance_percentage + "%";

        //Get all views
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        tv_no_data = findViewById(R.id.tv_no_data);

        tv_performance = findViewById(R.id.tv_performance);
        tv_tests = findViewById(R.id.tv_tests);
        tv_homeworks = findViewById(R.id.tv_homeworks);
        tv_attendnace = findViewById(R.id.tv_attendance);

        rv_batch = findViewById(R.id.rv_batch);

        cv_performance = findViewById(R.id.cv_performance);
        cv_tests = findViewById(R.id.cv_tests);
        cv_homeworks = findViewById(R.id.cv_homeworks);
        cv_attendance = findViewById(R.id.cv_attendance);

        rv_analysis = findViewById(R.id.rv_analysis);

        ll_attendance = findViewById(R.id.ll_attendance);

        //Set all views
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);


        //Listener
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);


    }

    /**
     * Order matters here. The layout must be set before init looks up views, and init must run
     * before the title because it fills student_name. changeSwitch goes last because its request
     * needs student_id and its callback needs the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        getSupportActionBar().setTitle(student_name);

        changeSwitch();




    }


    /**
     * Fetches the student's batches, rebuilds the horizontal batch strip for the current mode,
     * then loads the default selection itself. AnalysisType is read inside the callback, so the
     * mode in force when the response arrives decides the branch.
     */
    public void changeSwitch()
    {
        // Clears any empty-state message from the previous mode before the new batch list loads.
        tv_no_data.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<BatchList>()
        {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance is shown only per batch, so no "All" entry is added and the first
                // batch is selected automatically. With no batches, nothing further is requested
                // and the no-data message shows instead of a calendar.
                if(AnalysisType.equals("attendance"))
                {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for(Map map : batch_array)
                        mapArray.add(map);

                    if(!batch_array.isEmpty())
                        setBatchID(String.valueOf((Double)batch_array.get(0).get("client_batch_id")));
                    else
                    {
                        progress_bar_fields.setVisibility(View.GONE);
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }

                }
                else
                {
                    // Other modes get a synthetic "All" entry at index 0, ahead of the server's
                    // batches, with client_batch_id, count and batch_name keys.
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");       //placeholder id for the "All" entry
                    map.put("count", 25);
                    map.put("batch_name", "All");

                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();
                    for(Map map1 : batch_array)
                        mapArray.add(map1);

                    // setAll starts its data request before the strip's adapter is replaced below,
                    // so loading and the strip redraw overlap.
                    setAll();           //because "All" will be the first in array, so setting default of this student as All.
                }


                // The strip adapter is handed this activity instance, the combined maps and the
                // "teacher" flag, and a new adapter is built on every call.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(), ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }




    /**
     * Returns true for every item, so menu selections are always reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
            finish();

        onBackPressed();
        return true;
    }

    /**
     * Each card repeats the same steps: drop any calendar, dim the other three cards, highlight
     * the tapped one, then set AnalysisType before calling changeSwitch. The mode must be set
     * first because the batch callback reads it. Tapping the card that is already selected simply
     * reloads it.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cv_attendance:
                ll_attendance.removeAllViews();

                // The same two colour resources are used in every case: the accent tint marks the
                // selected card and the transparent one dims the rest.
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
     * Entry point for one batch. It stores the batch in currentBatchID before dispatching, since
     * the batch-scoped requests read that field. Each mode sends a role-labelled analytics event
     * and then starts its request. tv_no_data is hidden so an old empty-state message doesn't
     * linger over the new load.
     */
    public void setBatchID(String batchID)
    {
        tv_no_data.setVisibility(View.GONE);

        currentBatchID = batchID;

        if(AnalysisType.equals("performance"))
        {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }

            // The chapter-wise request takes only the student id, so a specific batch shows the
            // same performance data as "All".
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests"))
        {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }

            getAllSubmittedBatchTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks"))
        {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }


            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance"))
        {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }

            // The calendar request needs currentBatchID, which was stored at the top of this
            // method.
            getBatchAttendanceAnalysisOfStudent();
        }

    }



    /**
     * Entry point for the "All" choice. It dispatches like setBatchID but to requests that take
     * only the student id, leaving currentBatchID unchanged. In attendance mode nothing happens
     * here, and changeSwitch never adds "All" in that mode.
     */
    public void setAll()
    {
        tv_no_data.setVisibility(View.GONE);

        if(AnalysisType.equals("performance"))
        {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }



            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests"))
        {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }




            getAllSubmittedTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks"))
        {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }


            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance"))
        {

        }

    }


    /**
     * Loads the chapter-wise performance list: the spinner shows and the list hides while the
     * request runs, then a new chapter adapter is swapped in. An empty result still installs the
     * empty adapter, so the previous mode's rows are cleared and the "No performance yet" message
     * shows.
     */
    public void getAllPerformanceOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChapterwiseAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(), mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Must follow setAdapter, because runLayoutAnimation notifies the adapter it reads
                // from the view.
                runLayoutAnimation(rv_analysis);



            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }



    /**
     * Loads every submitted test of the student across batches into the homework/test adapter,
     * which also receives the student id and name. Spinner and empty-state handling match
     * getAllPerformanceOfStudent.
     */
    public void getAllSubmittedTestAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0)
                {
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
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }



    /**
     * Batch-scoped version of the submitted-test list. It sends currentBatchID, so setBatchID must
     * have stored the batch first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0)
                {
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
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }



    /**
     * Loads all submitted homeworks across batches, reusing the same list adapter as tests with
     * its own empty message.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0)
                {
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
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }



    /**
     * Batch-scoped homework list keyed by student_id and currentBatchID; the display path is
     * identical to the other list loaders.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0)
                {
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
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }



    /**
     * Builds an attendance calendar for the current batch instead of a list. rv_analysis is hidden
     * and stays hidden, and the calendar is added to ll_attendance. Any earlier calendar is
     * removed first, so switching batches shows only one.
     */
    public void getBatchAttendanceAnalysisOfStudent()
    {
        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                MaterialCalendarView materialCalendarView;

                if(mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else
                {
                    // A fresh calendar is made for each response and fills the container's width
                    // and height.
                    materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(lp);


                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();


                    // One Calendar is reused for every record; each pass sets its time before a
                    // CalendarDay is built from it.
                    Calendar calendar = Calendar.getInstance();
                    for(int i = 0; i < mapChapterArray.size(); i++)
                    {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String)batch.get("value");
                        String string = (String)batch.get("time_of_attendance");
                        // Dates arrive as text such as "05 Mar 2019". The English locale keeps
                        // month names parsing the same whatever the device language is.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;

                        try
                        {
                            date = format.parse(string);
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);


                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Codes are matched case-insensitively, so "p" and "P" both count as
                        // present. Any other code is left off all three lists, and that day stays
                        // undecorated.
                        if(attendance.equalsIgnoreCase("P"))
                            list_present.add(calendarDay);
                        else if(attendance.equalsIgnoreCase("L"))
                            list_late.add(calendarDay);
                        else if(attendance.equalsIgnoreCase("A"))
                            list_absent.add(calendarDay);


                    }

                    // One decorator per code, each over its own list of days, so each marked day
                    // gets its code's background.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));


                    ll_attendance.addView(materialCalendarView);
                }




                // The spinner is hidden on both the empty and the non-empty path.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                if(!requestedType.equals(AnalysisType))
                    return;
                showLoadError();
            }
        });
    }




    /**
     * Replays the slide-from-bottom layout animation on a list. The adapter must already be set,
     * since it is fetched from the view and notified so every row is laid out again.
     * scheduleLayoutAnimation then runs the animation on that next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView)
    {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void showLoadError()
    {
        progress_bar_fields.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }



    //Inner class for marking dates in calendar
    private class EventDecorator implements DayViewDecorator
    {

        /**
         * Code letter ("P", "L" or "A") that chooses which background this decorator applies.
         */
        private final String attendance;
        /**
         * Copied into a HashSet so that the per-day check in shouldDecorate is a hash lookup
         * rather than a list scan.
         */
        private final HashSet<CalendarDay> dates;

        /**
         * Each instance serves one code; the attendance loader creates three, one per list.
         */
        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        /**
         * Called by the calendar for the days it shows; only days in this decorator's set get
         * styled.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        /**
         * Applies the drawable for this decorator's code; an unknown code leaves the day
         * unchanged.
         */
        @Override
        public void decorate(DayViewFacade view)
        {

            if(attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if(attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if(attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));

        }
    }




}
