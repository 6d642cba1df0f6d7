/*
 * Shows one student's analysis screen: four summary cards (performance, tests, homeworks,
 * attendance) filled from a map passed in the launching intent, a horizontal strip of the
 * student's batches, and a detail area below. Tapping a card sets AnalysisType and calls
 * changeSwitch. changeSwitch fetches the student's batches with Retrofit, then loads details
 * either for all batches through setAll or, in attendance mode, for the first batch through
 * setBatchID. setBatchID stores currentBatchID and calls the batch-scoped request for the current
 * AnalysisType; each request shows the progress bar, then fills rv_analysis with a list adapter
 * or, for attendance, adds a calendar to ll_attendance. AnalysisType, currentBatchID and
 * student_id are the state these methods share, so AnalysisType must be set before changeSwitch
 * runs.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.rankers.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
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
 * Listens to its own four summary cards through onClick, which is why it implements
 * View.OnClickListener; init registers this activity on each card.
 */
public class ActivityIndividualStudentAnalysis extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown while any detail request is in flight and hidden again in each onResponse.
     */
    ProgressBar progress_bar_fields ;
    /**
     * tv_no_data carries the empty-result message for whichever list or calendar was last
     * requested, and is hidden at the start of each new load.
     */
    TextView tv_no_data , tv_performance , tv_tests , tv_homeworks , tv_attendnace ;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch ;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent ;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList ;
    AdapterAnalysisAttendance adapterAnalysisAttendance ;
    RecyclerView rv_batch ;
    CardView cv_performance , cv_tests , cv_homeworks , cv_attendance ;
    RecyclerView rv_analysis ;
    ScrollView scroll_view ;
    LinearLayout ll_attendance ;
    /**
     * Filled once in init from the intent map; the four summary strings are the pre-formatted
     * texts shown on the cards.
     */
    String student_id , student_name , tests , homeworks , performance , attendance ;
    /**
     * Read from shared preferences in init and compared with "3.0" and "4.0" to choose the teacher
     * or admin label for analytics hits.
     */
    String role_role_id ;
    /**
     * Default tracker taken from the application object; init sends the screen view and later
     * methods send one event per load.
     */
    Tracker mTracker ;



    /**
     * Must run after setContentView, because it looks up views by id, and before the title is set
     * and changeSwitch runs, because both read student_name and student_id set here.
     */
    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If the key is missing, the fallback string matches neither "3.0" nor "4.0", so no screen
        // name is set, but the screen view is still sent below.
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The application context is cast to AnalyticsApplication, so the app must be configured
        // to use that class or this cast fails.
        if(role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual student analysis screen in teacher");
        else if(role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual student analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The launcher must put a Map under "student_map"; every value below is cast to its
        // expected type, and numeric fields are read as Double.
        Map map_student = (Map) getIntent().getSerializableExtra("student_map") ;

        // Count and completed fields are Doubles, so intValue is applied later to drop the ".0" in
        // the card text.
        Double count_test = (Double) map_student.get("test_count") ;
        Double completed_test = (Double) map_student.get("completed_test") ;
        Double count_homework = (Double) map_student.get("homework_count") ;
        Double completed_homework = (Double) map_student.get("completed_homework") ;
        String performance_percentage = (String) map_student.get("attendance_percentage") ;
        String performance_success = (String) map_student.get("performance") ;
        // Joins the two name parts with one space; the result becomes the toolbar title and is
        // passed to the list adapters.
        student_name = (String) map_student.get("first_name") + " " + (String) map_student.get("last_name") ;
        // Formats the Double id directly, so an id of 42.0 becomes "42.0", and that exact string
        // is sent to every request below.
        student_id = String.valueOf((Double) map_student.get("client_user_id")) ;

        // With completed_test 3.0 and test_count 5.0, this gives "3/5"; homeworks below are built
        // the same way.
        tests = String.valueOf(completed_test.intValue()) + "/" +  String.valueOf(count_test.intValue()) ;
        homeworks = String.valueOf(completed_homework.intValue()) + "/" +  String.valueOf(count_homework.intValue()) ;

        // The server sends a sentence instead of a number when nothing is attempted; that exact
        // sentence maps to "NA", and any other value, such as "72.5", becomes "72.5%".
        if(performance_success.equals("Student has not attempted any questions yet"))
            performance = "NA" ;
        else
            performance = performance_success + "%" ;

        // Despite its name, performance_percentage holds the attendance_percentage field; the
        // no-records sentence maps to "NA", otherwise a percent sign is added.
        if(performance_percentage.equals("There are no attendance records yet"))
            attendance = "NA" ;
        else
            attendance = performance_percentage + "%" ;


        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields) ;

        tv_no_data = (TextView) findViewById(R.id.tv_no_data) ;

        tv_performance = (TextView) findViewById(R.id.tv_performance) ;
        tv_tests = (TextView) findViewById(R.id.tv_tests) ;
        tv_homeworks = (TextView) findViewById(R.id.tv_homeworks) ;
        tv_attendnace = (TextView) findViewById(R.id.tv_attendance) ;

        rv_batch = (RecyclerView) findViewById(R.id.rv_batch) ;

        cv_performance = (CardView) findViewById(R.id.cv_performance) ;
        cv_tests = (CardView) findViewById(R.id.cv_tests) ;
        cv_homeworks = (CardView) findViewById(R.id.cv_homeworks) ;
        cv_attendance = (CardView) findViewById(R.id.cv_attendance) ;

        rv_analysis = (RecyclerView) findViewById(R.id.rv_analysis) ;
        ll_attendance = (LinearLayout) findViewById(R.id.ll_attendance) ;

        // Card texts are set once here and never refreshed while the screen is open.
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
        // The toolbar is set as the action bar before init so that getSupportActionBar is non-null
        // when the title is set after init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init fills student_name and student_id, which the next two steps depend on.
        init() ;

        this.getSupportActionBar().setTitle(student_name);

        // First load uses the field default AnalysisType "performance", so the screen opens on the
        // overall performance list.
        changeSwitch();

    }


    /**
     * Reloads the batch strip for the student and then starts the detail load that fits the
     * current AnalysisType; it is called on create and after every card tap.
     */
    public void changeSwitch(){
        // Clears any message left by the previous mode before the new data arrives.
        tv_no_data.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;

        // fetch all batches of the student

            ApiService apiService = retroClient.getApiService() ;
            // Request takes only the student id; the list of batches comes back as the result of a
            // BatchList body.
            Call<BatchList> call = apiService.getBatchesOfStudent(student_id) ;

            call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // Built fresh on each response, so the strip never keeps batches from an earlier
                // load.
                ArrayList<Map> AllbatchList = new ArrayList<Map>();

                // Attendance is fetched per batch only, so this branch has no "All" entry and
                // auto-selects the first batch returned.
                if(AnalysisType.equals("attendance")){
                    ArrayList<Map> batchArray = response.body().getResult() ;
                    for(Map m : batchArray){
                        AllbatchList.add(m) ;
                    }
                    // Takes the first batch's numeric client_batch_id, formats it as a string
                    // (e.g. 7.0 becomes "7.0"), and starts the attendance load for it through
                    // setBatchID.
                    if(batchArray.size()>0)
                        setBatchID(String.valueOf((Double) batchArray.get(0).get("client_batch_id")));
                    else{
                        rv_analysis.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                }else{
                    // add All to list
                    HashMap hashMap = new HashMap() ;
                    // A synthetic "All" entry with fixed field values is put first in the strip,
                    // ahead of the real batches.
                    hashMap.put("client_batch_id","3412") ;
                    hashMap.put("count",25) ;
                    hashMap.put("batch_name","All") ;
                    AllbatchList.add(hashMap) ;

                    ArrayList<Map> batchArray = response.body().getResult() ;
                    for(Map m : batchArray){
                        AllbatchList.add(m) ;
                    }
                    // In non-attendance modes the initial detail view covers all batches, not one.
                    setAll();
                }
                // A new FragmentAnalysis is handed to the adapter together with this activity and
                // the "teacher" string; the adapter decides what it does with them.
                FragmentAnalysis fragmentAnalysis = new FragmentAnalysis() ;
                adapterAnalysisStudentBatch =  new AdapterAnalysisStudentBatch(getApplicationContext() ,ActivityIndividualStudentAnalysis.this,fragmentAnalysis, AllbatchList , "teacher") ;
                rv_batch.setAdapter(adapterAnalysisStudentBatch);
                // The batch strip scrolls horizontally; adapter and layout manager are replaced on
                // every reload.
                rv_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Handles the toolbar up arrow and any other menu item; the method always returns true, so the
     * item is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true ;
    }

    /**
     * Current detail mode: one of "performance", "tests", "homeworks" or "attendance".
     * changeSwitch, setBatchID and setAll all branch on this value, so it must be updated before
     * they run.
     */
    String AnalysisType = "performance" ;
    @Override
    public void onClick(View view) {
        // Every case follows the same order: clear the calendar container, highlight the tapped
        // card and dim the other three, set AnalysisType, then reload through changeSwitch.
        switch (view.getId()){
            case R.id.cv_attendance :
                // Removes any calendar from a previous attendance view so it does not stay under
                // the new content.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                // Set before changeSwitch because the batch callback reads AnalysisType to decide
                // between the first batch and the "All" entry.
                AnalysisType = "attendance" ;
                changeSwitch() ;

                break ;
            case R.id.cv_performance :
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "performance" ;
                changeSwitch() ;
                break ;
            case R.id.cv_tests :
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "tests" ;
                changeSwitch() ;
                break ;
            case R.id.cv_homeworks :
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(this,R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                AnalysisType = "homeworks" ;
                changeSwitch() ;
                break ;
        }
    }


    /**
     * Batch id last chosen through setBatchID; the batch-scoped test, homework and attendance
     * requests send it with student_id.
     */
    String currentBatchID ;
    /**
     * Stores the chosen batch, sends the role-labelled event for the current mode, then starts the
     * matching batch-scoped request; it is called from changeSwitch in attendance mode.
     */
    public void setBatchID(String batchID){
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID ;
        // Performance has no batch-scoped request here, so a batch choice in this mode reloads the
        // same overall chapter list as setAll.
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise performance of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for batch wise performance of individual student")
                    .build());
            // Fetches the chapter-wise performance; currentBatchID is not sent.
            getAllPerformanceOfStudent();
        }else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise tests of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for batch wise tests of individual student")
                    .build());
            // Uses currentBatchID, which was assigned just above, so the request always gets the
            // batch chosen in this call.
            getAllSubmittedBatchTestAnalysisOfStudent();
        }else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise homeworks of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for batch wise homeworks of individual student")
                    .build());
            // Same batch-scoped pattern as the tests branch, for homework.
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }else if(AnalysisType.equals("attendance")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for batch wise attendance of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for batch wise attendance of individual student")
                    .build());
            // Clears ll_attendance and draws a fresh calendar for the current batch.
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Loads the unfiltered view for the current mode, without currentBatchID; changeSwitch calls
     * it in every mode except attendance.
     */
    public void setAll(){
        tv_no_data.setVisibility(View.GONE);
        // Each branch sends its analytics event first and then starts the matching all-batches
        // request.
        if(AnalysisType.equals("performance")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for overall performance of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for overall performance of individual student")
                    .build());
            getAllPerformanceOfStudent();
        }else if(AnalysisType.equals("tests")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all tests of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for all tests of individual student")
                    .build());
            // Calls the all-tests request, which sends only student_id.
            getAllSubmittedTestAnalysisOfStudent();
        }else if(AnalysisType.equals("homeworks")){
            if(role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for all homeworks of individual student")
                        .build());
            else if(role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for all homeworks of individual student")
                    .build());
            // Calls the all-homeworks request, which sends only student_id.
            getAllSubmittedHomeworkAnalysisOfStudent();
        }else if(AnalysisType.equals("attendance")){
        }
    }


    /**
     * Loads the student's chapter-wise performance and shows it in rv_analysis with
     * AdapterChapterAnalysisStudent.
     */
    public void getAllPerformanceOfStudent(){
        // Progress bar shown and list hidden until the response arrives, so stale rows are not
        // visible during the load.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;
        // Only student_id is sent, so batch selection does not change the result.
        Call<ClassSubjectResponse> call1 = api.getChapterwiseAnalysisOfStudent(student_id) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // update recyclerview
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                // An empty result still goes on to install an empty adapter, which clears rows
                // from any earlier mode while the message is shown.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // Visibility is restored before the adapter swap so the layout animation below
                // plays on a visible list.
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // A new adapter replaces whatever mode was shown before; the list is not updated
                // in place.
                adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getApplicationContext() , mapChapterArray ) ;
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // The adapter must already be set here, because runLayoutAnimation calls
                // getAdapter on the list.
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted test for the student across all batches and lists them with
     * AdapterAnalysisStudentHomeworkTestList.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;

        // Result rows are passed unchanged to the adapter together with student_id and
        // student_name.
        Call<ClassSubjectResponse> call1 = api.getAllSubmittedTestAnalysisOfStudent(student_id) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(!AnalysisType.equals("tests"))
                    return;
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // update recyclerview
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                // The same adapter class serves tests and homework; only the request that fills
                // the rows differs.
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext() , mapChapterArray, student_id , student_name) ;
                rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                rv_analysis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_analysis);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(!AnalysisType.equals("tests"))
                    return;
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped version of the tests list; it relies on currentBatchID having been set by
     * setBatchID.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;

        // Sends both ids; currentBatchID holds the string form of the Double batch id, such as
        // "7.0".
        Call<ClassSubjectResponse> call1 = api.getAllSubmittedBatchTestAnalysisOfStudent(student_id,currentBatchID) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // update recyclerview
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext() , mapChapterArray, student_id , student_name) ;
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
     * Loads every submitted homework for the student across all batches and shows them in the
     * shared list adapter.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;

        // Only student_id is sent; this is the homework counterpart of the all-tests request.
        Call<ClassSubjectResponse> call1 = api.getAllSubmittedHomeworkAnalysisOfStudent(student_id) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // update recyclerview
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext() , mapChapterArray , student_id , student_name) ;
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
     * Batch-scoped version of the homework list, using the currentBatchID stored by setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;

        // Sends student_id and currentBatchID, in that order, just as the batch tests request
        // does.
        Call<ClassSubjectResponse> call1 = api.getAllSubmittedBatchHomeworkAnalysisOfStudent(student_id,currentBatchID) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // update recyclerview
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);
                adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getApplicationContext() , mapChapterArray , student_id , student_name) ;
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
     * Loads attendance records for the current batch and shows them as colour-marked days on a
     * calendar instead of in rv_analysis.
     */
    public void getBatchAttendanceAnalysisOfStudent(){
        // Cleared again here, on top of the clear in onClick, so repeated batch choices never
        // stack several calendars.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient(); ;
        ApiService api = retroClient.getApiService() ;

        // Each result row is expected to carry a "value" status letter and a "time_of_attendance"
        // date string.
        Call<ClassSubjectResponse> call1 = api.getBatchAttendanceAnalysisOfStudent(student_id,currentBatchID) ;
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // show attendance on a calendar
                ArrayList<Map> mapChapterArray = response.body().getResult() ;
                // With no records, only the message is shown and no calendar is added; rv_analysis
                // stays hidden in both cases.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }else {
                    // A calendar is built in code for each response and sized to fill
                    // ll_attendance.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getApplicationContext());
                    LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutparam);
                    // Days are sorted into three lists by status so each list gets its own
                    // decorator and background.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>() ;
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>() ;
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>() ;

                    // One Calendar instance is re-set for every record before CalendarDay.from
                    // reads it, so each day comes from the current record's date.
                    Calendar calendar = Calendar.getInstance();
                    for(int i=0;i<mapChapterArray.size();i++){
                        Map m = mapChapterArray.get(i) ;
                        String attendance = (String) m.get("value") ;
                        String date_of_attendance = (String) m.get("time_of_attendance") ;
                        // Dates must match "dd MMM yyyy" with English month abbreviations: day,
                        // three-letter month, four-digit year.
                        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy" , Locale.ENGLISH);
                        Date date = null ;
                        try {
                            date =  (Date)formatter.parse(date_of_attendance) ;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Only the day part matters, since the pattern carries no time of day.
                        calendar.setTime(date);
                        CalendarDay day = CalendarDay.from(calendar) ;
                        // Status letters are compared case-insensitively; a value other than P, L
                        // or A goes into no list and that day is left undecorated.
                        if(attendance.equalsIgnoreCase("P"))
                            list_present.add(day) ;
                        else if(attendance.equalsIgnoreCase("L"))
                            list_late.add(day) ;
                        else if(attendance.equalsIgnoreCase("A"))
                            list_absent.add(day) ;
                    }
                    // Each decorator marks only the days in its own list, so present, late and
                    // absent days get separate backgrounds.
                    materialCalendarView.addDecorators(new EventDecorator("P",list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L",list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A",list_absent));
                    // The calendar becomes visible only once it is added to the container after
                    // all decorators are attached.
                    ll_attendance.removeAllViews();
                    ll_attendance.addView(materialCalendarView);
                }
                // The progress bar is hidden for both the empty and the non-empty result.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Calendar decorator that paints one attendance status over a fixed set of days; one instance
     * is created per status letter.
     */
    private class EventDecorator implements DayViewDecorator {

        private  String attendance ;
        /**
         * The constructor replaces this set with a HashSet copy of the given days, making each
         * shouldDecorate call a single hash lookup.
         */
        private  HashSet<CalendarDay> dates = new HashSet<CalendarDay>();

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance ;
            // Copies the caller's collection, so changes to that list after construction do not
            // affect which days are marked.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches by CalendarDay equality, so a day is marked when its year, month and day
            // appear in the set.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Picks the background drawable from the status letter, compared case-insensitively;
            // any other letter leaves the day unchanged.
            if(attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide)) ;
            else if(attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide)) ;
            else if(attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide)) ;
        }
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Plays the slide-from-bottom layout animation on a list; the list must already have an
     * adapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        // Attaching the controller alone does not start it; it runs on the next layout pass.
        recyclerView.setLayoutAnimation(controller);
        // Forces a fresh layout pass so the newly set rows are laid out and animated together.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Marks the animation to run during the layout pass triggered just above.
        recyclerView.scheduleLayoutAnimation();
    }
}
