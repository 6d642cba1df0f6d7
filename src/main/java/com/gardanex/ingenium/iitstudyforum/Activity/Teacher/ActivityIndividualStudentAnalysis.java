/*
 * Shows a teacher's or admin's view of one student's analysis. Headline figures for performance,
 * tests, homeworks and attendance come from a map passed in the launching intent, and four
 * clickable cards switch between detail views. Every switch refetches the student's batches and
 * fills a horizontal batch strip. It then loads either the student-wide list (through setAll) or,
 * for attendance, the first batch's calendar (through setBatchID). The mode string AnalysisType,
 * the selected batch id and the student id are shared fields that the asynchronous callbacks read
 * when responses arrive. Lists appear in one RecyclerView with a slide-in animation, attendance
 * appears as a calendar added to a separate container, and screen views and selections are logged
 * to an analytics tracker labelled by the stored role.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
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
 * Acts as its own click listener for the four summary cards. onCreate must run init before
 * changeSwitch because the network callbacks use the views and ids that init sets.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener{

    /**
     * Headline value labels plus the message shown when a load returns no rows.
     */
    TextView tv_performance,tv_tests,tv_homeworks,tv_attendnace,tv_no_data;
    /**
     * The four tappable summary cards; the selected one is tinted with the accent colour and the
     * others are dimmed.
     */
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    ScrollView scroll_view;
    /**
     * Container that holds the attendance calendar; it is emptied on every card tap and before
     * each attendance load.
     */
    LinearLayout ll_attendance;
    /**
     * Formatted headline values plus the current mode. AnalysisType starts at "performance" to
     * match the first card. currentBatchID stays null until setBatchID runs, and the
     * batch-filtered requests send whatever it holds.
     */
    String student_name,performance,homeworks,tests,attendance,student_id,role_role_id,currentBatchID,AnalysisType="performance";
    Call<ClassSubjectResponse> analysisCall;
    RecyclerView rv_analysis,rv_batch;
    /**
     * Adapters are rebuilt on every response rather than updated in place, so each field holds
     * only the one most recently installed.
     */
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    /**
     * Spinner shown while a content request is in flight and hidden again in each response
     * handler.
     */
    ProgressBar progress_bar_fields;
    Tracker mTracker;

    /**
     * Reads the role and the intent's student map, formats the headline figures, binds the views
     * and registers card clicks. It calls findViewById, so it must run after setContentView.
     */
    public void init()
    {

        // The role comes from the "Mydata" preferences. When the key is missing, the default
        // string matches neither role, so no screen name is set below, but the screen view hit is
        // still sent.
        SharedPreferences spref_teacher = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id = spref_teacher.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The student map must be present in the intent under "student_map". Numeric entries are
        // read as Double and text entries as String, and the casts below throw on any other type.
        Map student_map = (Map) getIntent().getSerializableExtra("student_map");
        Double test_count = (Double) student_map.get("test_count");
        Double completed_test = (Double) student_map.get("completed_test");
        Double homework_count = (Double) student_map.get("homework_count");
        Double completed_homework = (Double) student_map.get("completed_homework");
        String attendance_percentage = (String) student_map.get("attendance_percentage");
        String performanceValue = (String) student_map.get("performance");
        // A missing first or last name is concatenated as the text "null", because string
        // concatenation converts null that way.
        student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        // String.valueOf on a Double keeps the decimal part, so a client_user_id of 42.0 becomes
        // "42.0". Every request below sends that exact text as the student id.
        student_id = String.valueOf((Double) student_map.get("client_user_id"));
        // Counts are truncated to ints before formatting: completed_test 3.0 and test_count 5.0
        // give "3/5", and the homework line works the same way.
        tests = String.valueOf(completed_test.intValue())+"/"+String.valueOf(test_count.intValue());
        homeworks = String.valueOf(completed_homework.intValue())+"/"+String.valueOf(homework_count.intValue());
        // The server sends a sentence instead of a number when there is no performance data. Only
        // that exact sentence maps to "NA"; any other value gets a percent sign, so "72" becomes
        // "72%".
        if(performanceValue.equals("Student has not attempted any questions yet")){
            performance = "NA";
        }
        else{
            performance = performanceValue+"%";
        }
        // Same rule for attendance: the no-records sentence becomes "NA", and a value such as "90"
        // becomes "90%".
        if(attendance_percentage.equals("There are no attendance records yet")){
            attendance = "NA";
        }
        else {
            attendance = attendance_percentage + "%";
        }

        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        tv_performance = (TextView)findViewById(R.id.tv_performance);
        tv_tests = (TextView)findViewById(R.id.tv_tests);
        tv_homeworks = (TextView)findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView)findViewById(R.id.tv_attendance);
        rv_batch = (RecyclerView)findViewById(R.id.rv_batch);

        cv_performance = (CardView)findViewById(R.id.cv_performance);
        cv_tests = (CardView)findViewById(R.id.cv_tests);
        cv_homeworks = (CardView)findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView)findViewById(R.id.cv_attendance);

        rv_analysis = (RecyclerView)findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout)findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);


        // All four cards route to the single onClick switch below, which tells them apart by view
        // id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);


    }

    /**
     * The title needs student_name, so it is set only after init. changeSwitch then starts the
     * first load in the default performance mode.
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
     * Fetches the student's batches, rebuilds the batch strip, then starts the content load for
     * whatever mode is current when the response arrives.
     */
    public void changeSwitch() {
        // Hides any earlier no-data message before the new mode's content loads.
        tv_no_data.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(student_id);
        // The mode is captured when the request is sent, and a response that arrives after another
        // card was tapped is ignored.
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                    if (!requestedType.equals(AnalysisType)) return;
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> mapArray = new ArrayList<>();

                    // Attendance has no student-wide view, so only real batches are listed and the
                    // first one is selected immediately.
                    if (AnalysisType.equals("attendance")) {
                        ArrayList<Map> batch_array = response.body().getResult();
                        for (Map map : batch_array) {
                            mapArray.add(map);
                        }
                        // client_batch_id is a Double, so the id passed on has the same decimal
                        // text form as student_id.
                        if (batch_array.isEmpty()) {
                            progress_bar_fields.setVisibility(View.GONE);
                            rv_analysis.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("No attendance data yet");
                        } else
                            setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    } else {
                        // Synthetic "All" entry shown ahead of the student's batches
                        Map map = new HashMap<String, String>();
                        // The All entry's id and count are fixed literals, not server values. The
                        // raw Map accepts the Integer count despite its String type parameters.
                        map.put("client_batch_id", "3412");
                        map.put("count", 25);
                        map.put("batch_name", "All");

                        // Added before the server batches so the All entry is the leftmost item in
                        // the strip.
                        mapArray.add(map);

                        ArrayList<Map> batch_array = response.body().getResult();
                        for (Map map1 : batch_array) {
                            mapArray.add(map1);
                        }

                        // Loads the student-wide data for the current mode without waiting for a
                        // batch choice.
                        setAll();
                    }

                    // A new adapter replaces the old one on each response and receives this
                    // activity, an unattached FragmentAnalysis instance and the "teacher" label.
                    adapterAnalysisStudentBatch= new AdapterAnalysisStudentBatch(getApplicationContext(),ActivityIndividualStudentAnalysis.this,new FragmentAnalysis(),mapArray,"teacher");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    // Horizontal layout so the batches scroll sideways as a strip above the
                    // content.
                    rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection is passed on to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each card follows the same steps. It clears any attendance calendar, tints the chosen card
     * with the accent colour and dims the other three, switches the mode, and refetches the
     * batches, which then reloads the content.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.cv_performance:
                // Only the attendance load clears this container otherwise. Without this step, a
                // calendar from the attendance view would stay on screen above a list mode.
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));

                // Set before changeSwitch so that the batch response, and whichever loader it
                // triggers, sees the new mode.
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

            default:
                break;
        }

    }

    /**
     * Stores the chosen batch id, logs an event labelled by role, then dispatches on AnalysisType
     * to the matching batch-level load.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        // Must be assigned before the loader calls below, because they read currentBatchID when
        // building their requests.
        currentBatchID = batchID;

        if (AnalysisType.equals("performance")) {

            // The role strings select teacher or admin event wording; any other role skips logging
            // but still loads.
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise performance of individual student")
                        .build());
            }
            // The performance request takes only the student id, so in this mode the chosen batch
            // does not change what is shown.
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise tests of individual student")
                        .build());
            }
            // Sends both the student id and the stored batch id, limiting the submitted tests to
            // that batch.
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise homeworks of individual student")
                        .build());
            }
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for batch wise attendance of individual student")
                        .build());
            }
            // Attendance is the only mode that reaches this path directly from changeSwitch, using
            // the first batch.
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Counterpart of setBatchID for the All entry. It loads student-wide lists and leaves
     * currentBatchID unchanged.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);

        if(AnalysisType.equals("performance")){

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for overall performance of individual student")
                        .build());
            }
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")) {

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all tests of individual student")
                        .build());
            }

            // Uses the request keyed only by student id, so tests from every batch are listed.
            getAllSubmittedTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){

            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for all homeworks of individual student")
                        .build());
            }

            // Student-wide homework list, keyed only by student id like the tests request above.
            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){

        }
    }

    /**
     * Shows the spinner, hides the list, requests the chapter-wise analysis for the student and,
     * on a response, swaps in a chapter adapter.
     */
    public void  getAllPerformanceOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getChapterwiseAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapChapterArray=response.body().getResult();
                // An empty result still reaches the adapter below, so the previous list is
                // replaced by an empty one while the message shows.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                // Runs whether or not rows came back, so the spinner never stays up after a
                // response.
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterChapterAnalysisStudent= new AdapterChapterAnalysisStudent(getApplicationContext(),mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Must follow setAdapter, because runLayoutAnimation calls notifyDataSetChanged on
                // the adapter it finds on the list.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    /**
     * Lists every submitted test of the student across batches. It follows the same show-spinner,
     * fetch, replace-adapter flow as the performance load.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getAllSubmittedTestAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapTestArray=response.body().getResult();
                if(mapTestArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                // The student's id and name are handed to the adapter together with the rows.
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapTestArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    /**
     * Same flow as the student-wide tests load, but filtered by currentBatchID, so it relies on
     * setBatchID having stored a batch first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getAllSubmittedBatchTestAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapTestArray=response.body().getResult();
                if(mapTestArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapTestArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    /**
     * Lists every submitted homework of the student across batches, reusing the same list adapter
     * type as the tests.
     */
    public void  getAllSubmittedHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getAllSubmittedHomeworkAnalysisOfStudent(student_id);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapHomeworkArray=response.body().getResult();
                if(mapHomeworkArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapHomeworkArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    /**
     * Batch-filtered homework list; like the batch tests load, it reads currentBatchID set by
     * setBatchID.
     */
    public void  getAllSubmittedBatchHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapHomeworkArray=response.body().getResult();
                if(mapHomeworkArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext(),mapHomeworkArray,student_id,student_name);
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    /**
     * Fetches one batch's attendance records and draws them as a calendar with present, late and
     * absent days marked, instead of using the list.
     */
    public void getBatchAttendanceAnalysisOfStudent(){

        // Clears earlier calendars so repeated selections never stack more than one.
        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        // The list stays hidden for the whole attendance view; nothing in this method shows it
        // again.
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1=apiService.getBatchAttendanceAnalysisOfStudent(student_id, currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call1);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }

                ArrayList <Map> mapAttendanceArray=response.body().getResult();
                if(mapAttendanceArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");

                }
                else{

                    // The calendar is created in code on each load and sized to fill its
                    // container.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);


                    // One day list per status, filled from the records and then handed to a
                    // decorator each.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();

                    // One Calendar is reused for every record, so each CalendarDay must be taken
                    // from it before the next record resets its time.
                    Calendar calendar = Calendar.getInstance();

                    // Sort each attendance record into present / late / absent days
                    for(int i =0; i<mapAttendanceArray.size(); i++){
                        Map attendanceRecord = mapAttendanceArray.get(i);

                        String attendance = (String) attendanceRecord.get("value");
                        String time_of_attendance = (String) attendanceRecord.get("time_of_attendance");

                        // Dates are parsed as a two-digit day, an abbreviated English month name
                        // and a four-digit year. The fixed English locale keeps month names
                        // parsing the same on devices set to other languages.
                        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = formatter.parse(time_of_attendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }
                        calendar.setTime(date);

                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Status letters are compared case-insensitively; any value other than P,
                        // L or A is skipped and leaves that day plain.
                        if(attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        }
                        else if(attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        }
                        else if(attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }

                    // One decorator per status, each holding its own set of days and its own
                    // drawable choice.
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new ActivityIndividualStudentAnalysis.EventDecorator("A", list_absent));

                    // The calendar becomes the only child of the container, because it was emptied
                    // at the start of this method.
                    ll_attendance.addView(materialCalendarView);

                }

                // Runs on both branches so the spinner disappears even when there is no data.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }


    /**
     * Paints the background of a chosen set of days with the drawable for one attendance status.
     * It is an inner class so it can reach the activity's resources.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

        /**
         * The first argument is the status letter, stored in the attendance field and used by
         * decorate.
         */
        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so the per-day membership checks in shouldDecorate are hash
            // lookups, and later changes to the caller's list have no effect here.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Only days from this decorator's own set are decorated; all other days are left to
            // the other decorators.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {

            // Picks the drawable by status letter, ignoring case. A letter other than P, L or A
            // leaves the facade untouched.
            if(attendance.equalsIgnoreCase("P")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            }
            else if(attendance.equalsIgnoreCase("L")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            }
            else if(attendance.equalsIgnoreCase("A")) {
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
     * Replays the bottom slide-in animation on the list's items after new data has been installed.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        // The animation is loaded from the list's own context each time rather than cached.
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);


        recyclerView.setLayoutAnimation(controller);
        // The notify forces a fresh layout of all items so the scheduled animation has something
        // to run on. getAdapter must be non-null, which holds because every caller sets the
        // adapter first.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }




}
