/*
 * Shows one student's analysis screen to a staff user. Summary figures come from the "student_map"
 * intent extra, and four cards switch the detail view between performance, tests, homeworks and
 * attendance. Tapping a card sets AnalysisType and calls changeSwitch, which fetches the student's
 * batches into a horizontal strip. For most types it prepends an "All" entry and loads overall
 * data via setAll; for attendance it loads the first batch via setBatchID. Both dispatchers read
 * AnalysisType, role_role_id and currentBatchID and start one asynchronous Retrofit loader, which
 * fills rv_analysis or an attendance calendar and shows tv_no_data when the result is empty.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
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

    ScrollView scroll_view;
    ProgressBar progress_bar_fields;
    /**
     * tv_no_data is hidden at the start of changeSwitch, setBatchID and setAll, and shown again by
     * a loader only when its result list is empty or its load fails.
     */
    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace, tv_no_data;
    RecyclerView rv_batch;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    LinearLayout ll_attendance;
    RecyclerView rv_analysis;
    /**
     * These strings are built once in init from the intent map. student_id is the String form of a
     * Double, so a client_user_id of 42.0 becomes "42.0", and that exact text is sent to every API
     * call below.
     */
    String student_id, student_name, tests, homeworks, performance, attendance, role_role_id;
    /**
     * Holds one of "performance", "tests", "homeworks" or "attendance". It starts as
     * "performance", so the changeSwitch call in onCreate loads overall performance before any
     * card is tapped.
     */
    String AnalysisType = "performance";
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    /**
     * Shared analytics tracker taken from the application object. Every screen view and click
     * event on this screen goes through it.
     */
    Tracker mTracker;
    /**
     * Written only by setBatchID and read by the batch-specific loaders. It stays null until a
     * batch has been selected at least once.
     */
    String currentBatchID;
    int loadGeneration;

    /**
     * Reads the stored role, reports the screen view, turns the intent's student map into display
     * strings, binds the views and wires the four cards. It must run after setContentView, because
     * it looks views up by id.
     */
    public void init()
    {
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The fallback used when the key is absent matches neither role check below, so in that
        // case no screen name is set before the hit is sent.
        role_role_id = sharedPref.getString("role_role_id", "role_role_id");


        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // Roles are compared as decimal strings. "3.0" reports the teacher screen name and "4.0"
        // the admin one.
        if (role_role_id.equals("3.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }

        // The screen-view hit is sent after the name is set, so it carries the role-specific
        // label.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // The map's numeric values are expected to be Doubles. The casts below throw
        // ClassCastException if the extra holds another numeric type, and a missing key leads to a
        // NullPointerException when unboxed.
        Map<String, Object> student_map = (Map<String, Object>) getIntent().getSerializableExtra("student_map");

        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");
        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String rawPerformance = (String) student_map.get("performance");

        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        student_id = String.valueOf((Double) student_map.get("client_user_id"));
        // intValue truncates the counts. For completed_test 3.0 and test_count 5.0 this gives
        // "3/5"; homeworks at the next line are formatted the same way.
        tests = String.valueOf(completed_test.intValue()).concat("/").concat(String.valueOf(test_count.intValue()));
        homeworks = String.valueOf(completed_homework.intValue()).concat("/").concat(String.valueOf(homework_count.intValue()));

        // The server's "no attempts" sentence is shown as "NA". Any other value gets a percent
        // sign appended, so "72.5" is displayed as "72.5%".
        if (rawPerformance.equals("Student has not attempted any questions yet"))
        {
            performance = "NA";
        }
        else
        {
            performance = rawPerformance.concat("%");
        }

       // Attendance follows the same rule as performance: the "no records" sentence becomes "NA",
       // and any other value is suffixed with "%".
       if (attendance_percentage.equals("There are no attendance records yet"))
       {
           attendance = "NA";
       }
       else
       {
           attendance = attendance_percentage.concat("%");
       }


        progress_bar_fields =  findViewById(R.id.progress_bar_fields);
        tv_no_data =  findViewById(R.id.tv_no_data);
        tv_performance = findViewById(R.id.tv_performance);
        tv_tests = findViewById(R.id.tv_tests);
        tv_homeworks = findViewById(R.id.tv_homeworks);
        tv_attendnace = findViewById(R.id.tv_attendance);
        rv_batch =  findViewById(R.id.rv_batch);
        cv_performance =  findViewById(R.id.cv_performance);
        cv_tests =  findViewById(R.id.cv_tests);
        cv_homeworks =  findViewById(R.id.cv_homeworks);
        cv_attendance =  findViewById(R.id.cv_attendance);
        rv_analysis =  findViewById(R.id.rv_analysis);
        ll_attendance = findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four summary cards route to onClick, which switches AnalysisType and reloads the
        // screen.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);


    }



    /**
     * The order of steps matters here. setContentView must run before init binds views, init must
     * run before setTitle reads student_name, and changeSwitch runs last because it needs
     * student_id, role_role_id and the bound views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        getSupportActionBar().setTitle(student_name);

        changeSwitch();

    }




    //this method is called when any switch type is selected
    public void changeSwitch()
    {
        // Any "no data" message from the previous type is cleared before the new batch list
        // arrives.
        tv_no_data.setVisibility(View.GONE);
        final int generation = ++loadGeneration;
        progress_bar_fields.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The batch list is fetched asynchronously. AnalysisType is read inside the callback, so
        // it reflects the type current when the response arrives, not when the call was made.
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }


                // Collects the entries shown in the batch strip, in order: an optional "All" entry
                // first, then the server's batches.
                ArrayList<Map> mapArray = new ArrayList<Map>();

                // Attendance gets no "All" entry, because setAll has no attendance loader.
                // Attendance is always shown per batch.
                if (AnalysisType.equals("attendance"))
                {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1:batch_array)
                    {
                        mapArray.add(map1);
                    }

                    if (!batch_array.isEmpty())
                    {
                        // The first batch is selected automatically. Its Double id is converted to
                        // text, so 7.0 becomes "7.0", before setBatchID stores it and loads the
                        // calendar. With no batches, nothing loads and ll_attendance stays empty
                        // from onClick.
                        setBatchID(String.valueOf((Double)(batch_array.get(0)).get("client_batch_id")));
                    }
                }

                else
                {
                    // synthetic "All" entry shown before the student's batches
                    Map map = new HashMap();
                    // This entry uses the same keys as the server's batch maps, so the adapter can
                    // show it like any other batch.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");

                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map1:batch_array)
                    {
                        mapArray.add(map1);
                    }


                    //load the overall data for the selected type by default
                    setAll();

                }


                // The adapter is rebuilt on every response so the strip always shows the latest
                // list. It receives this activity, a new FragmentAnalysis, the list and the
                // "teacher" tag.
                adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getApplicationContext(),ActivityIndividualStudentAnalysis.this, new FragmentAnalysis(), mapArray, "teacher");
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                // The batch strip scrolls horizontally, while rv_analysis below scrolls
                // vertically.
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));


            }



            // A failed batch request changes nothing on screen, so the previous strip and analysis
            // stay visible.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t)
            {

            }
        });


    }


    /**
     * Returns true for every item. The up arrow finishes the activity, and onBackPressed also runs
     * for every item that reaches this method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }




    /**
     * Each branch clears any attendance calendar, gives the tapped card the accent background,
     * dims the other three, sets AnalysisType and then calls changeSwitch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {

            case R.id.cv_attendance:


                // Removing the calendar first keeps an old attendance view from staying on screen
                // under a different analysis type.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));



                // AnalysisType must be set before changeSwitch, because the batch callback uses it
                // to choose between per-batch and overall loading.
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
     * Stores the chosen batch, logs a role-specific click event for the current type, and starts
     * the matching loader.
     */
    public void setBatchID(String batchID)
    {

        tv_no_data.setVisibility(View.GONE);
        // This is stored before dispatching because the batch loaders read currentBatchID when
        // they build their requests.
        currentBatchID = batchID;

        // Performance has no batch-specific request. The same per-student call used by setAll runs
        // here, and currentBatchID is not sent.
        if (AnalysisType.equals("performance"))
        {
            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }

            getAllPerformanceOfStudent();
        }

        else if (AnalysisType.equals("tests"))
        {

            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }

            // The batch-specific test request sends both student_id and currentBatchID.
            getAllSubmittedBatchTestAnalysisOfStudent();

        }

        else if (AnalysisType.equals("homeworks"))
        {


            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }


            // The batch-specific homework request sends both student_id and currentBatchID.
            getAllSubmittedBatchHomeworkAnalysisOfStudent();

        }


        else if (AnalysisType.equals("attendance"))
        {



            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }


            // Attendance is loaded only through this per-batch path, and it draws a calendar
            // instead of filling rv_analysis.
            getBatchAttendanceAnalysisOfStudent();


        }

    }




    /**
     * Loads data across all batches for the current type after logging a role-specific event. It
     * is called from the batch callback whenever the type is not attendance.
     */
    public void setAll()
    {
        tv_no_data.setVisibility(View.GONE);
        // Each branch pairs one analytics action with one overall loader. A role that is neither
        // "3.0" nor "4.0" still loads data but sends no event.
        if (AnalysisType.equals("performance"))
        {

            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }


            getAllPerformanceOfStudent();
        }

        else if (AnalysisType.equals("tests"))
        {
            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }
            // The overall test request is keyed by student_id alone.
            getAllSubmittedTestAnalysisOfStudent();
        }

        else if (AnalysisType.equals("homeworks"))
        {
            if (role_role_id.equals("3.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }

            else if (role_role_id.equals("4.0"))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }


            // The overall homework request is keyed by student_id alone.
            getAllSubmittedHomeworkAnalysisOfStudent();
        }

        else if (AnalysisType.equals("attendance"))
        {
        }

    }




    /**
     * Fetches chapter-wise performance for the student and shows it in rv_analysis through
     * AdapterChapterAnalysisStudent.
     */
    public void getAllPerformanceOfStudent()
    {
        // The progress bar replaces the list until the response arrives, and the response callback
        // reverses both views.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getChapterwiseAnalysisOfStudent(student_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                // The result is a list of loosely typed maps, passed straight to the adapter
                // without conversion.
                ArrayList<Map> mapChapterArray =  response.body().getResult();

                // An empty result shows a message, but the list below is still made visible, now
                // bound to an empty adapter.
                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);


                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext(),mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));



                // This must run after setAdapter, because runLayoutAnimation calls
                // notifyDataSetChanged on the adapter already set.
                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });

    }





    /**
     * Fetches every submitted test for the student across all batches. Rows are shown with
     * AdapterAnalysisStudentHomeworkTestList, which also receives student_id and student_name.
     */
    public void getAllSubmittedTestAnalysisOfStudent()
    {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);


        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedTestAnalysisOfStudent(student_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                ArrayList<Map> mapChapterArray =  response.body().getResult();

                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                // The same adapter class serves tests and homeworks, in both overall and per-batch
                // form; only the data source differs.
                adapterAnalysisStudentHomeworkTestList = new  AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });



    }


    /**
     * This is the per-batch version of the test loader. It depends on currentBatchID being set by
     * setBatchID before it is called.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent()
    {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);



        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                ArrayList<Map> mapChapterArray =  response.body().getResult();

                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }


                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new  AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });



    }





    /**
     * Fetches every submitted homework for the student across all batches, following the same
     * spinner, empty-message and adapter steps as the test loaders.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent()
    {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);


        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                ArrayList<Map> mapChapterArray =  response.body().getResult();

                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new  AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });



    }





    /**
     * This is the per-batch version of the homework loader. It reads currentBatchID, which
     * setBatchID sets before dispatching here.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent()
    {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);


        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                ArrayList<Map> mapChapterArray =  response.body().getResult();

                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new  AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapChapterArray, student_id, student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_analysis);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });



    }


    /**
     * Builds an attendance calendar for the student in the current batch. Days are marked present,
     * late or absent, and the calendar is placed in ll_attendance instead of rv_analysis.
     */
    public void getBatchAttendanceAnalysisOfStudent()
    {

        // Clearing first leaves at most one calendar in ll_attendance when batches are switched.
        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);


        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (generation != loadGeneration || response.body() == null)
                {
                    showLoadError(generation);
                    return;
                }

                ArrayList<Map> mapChapterArray =  response.body().getResult();

                if (mapChapterArray.size() == 0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }

                else
                {


                    // A new calendar is built on each response and sized to fill ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(ActivityIndividualStudentAnalysis.this.getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);




                    // The records are sorted into one list per status, and each list becomes a
                    // separate EventDecorator.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();



                      for (int i = 0; i < mapChapterArray.size(); i++)
                      {
                          Map batch = mapChapterArray.get(i);
                          // The status code is matched case-insensitively against "P", "L" and
                          // "A". A record with any other code is not placed on the calendar.
                          String attendance = (String)batch.get("value");
                          String timeOfAttendance = (String)batch.get("time_of_attendance");
                          // time_of_attendance is expected to be a two-digit day, a short English
                          // month name and a four-digit year. The fixed English locale keeps month
                          // parsing the same whatever the device language.
                          DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                          Date date = null;
                          try {
                              date = format.parse(timeOfAttendance);
                          } catch (ParseException e) {
                              e.printStackTrace();
                          }

                          // The parsed instant is placed in a Calendar in the device's default
                          // time zone, then reduced to a CalendarDay for matching against calendar
                          // cells.
                          Calendar calendar = Calendar.getInstance();
                          calendar.setTime(date);
                          CalendarDay calendarDay = CalendarDay.from(calendar);



                          if (attendance.equalsIgnoreCase("P"))
                          {
                              list_present.add(calendarDay);
                          }

                          else if (attendance.equalsIgnoreCase("L"))
                          {
                              list_late.add(calendarDay);
                          }

                          else if (attendance.equalsIgnoreCase("A"))
                          {
                              list_absent.add(calendarDay);
                          }
                      }

                    // Each decorator covers only its own status's days, so one calendar can carry
                    // all three backgrounds.
                    materialCalendarView.addDecorators(new EventDecorator("P",list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L",list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A",list_absent));



                      ll_attendance.addView(materialCalendarView);

                }


                // Only the spinner is hidden here. rv_analysis stays hidden from the start of this
                // method, so the calendar is the only analysis view in attendance mode.
                progress_bar_fields.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError(generation);
            }
        });



    }


    /**
     * Loads the slide-from-bottom layout animation, refreshes the adapter and schedules the
     * animation, so rows animate in on the next layout pass. The RecyclerView must already have an
     * adapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void showLoadError(int generation) {
        if (generation != loadGeneration) {
            return;
        }
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }





    /**
     * Decorates the days of one attendance status with that status's background drawable. One
     * instance is created for each of "P", "L" and "A".
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;


        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // The days are copied into a HashSet, so the membership check run for every visible
            // day cell is a hash lookup rather than a list scan.
            this.dates = new HashSet<>(dates);
        }



        @Override
        public boolean shouldDecorate(CalendarDay day)
        {
            // A day is decorated only if it appeared in the list given to this decorator.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {

            // The status letters match those used when the lists were built. Present, late and
            // absent each map to their own guide drawable.
            if (attendance.equalsIgnoreCase("P"))
            {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            }
            else if (attendance.equalsIgnoreCase("L")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            }

            else if (attendance.equalsIgnoreCase("A")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
            }

        }

    }

}
