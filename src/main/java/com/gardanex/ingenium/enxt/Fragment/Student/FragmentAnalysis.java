/*
 * Shows a student's analysis screen: four summary cards with overall percentages, a horizontal
 * batch list, and below them either a result list or an attendance calendar. onCreateView runs
 * init to read credentials from shared preferences and bind views, then changeSwitch loads the
 * batch list and getOverallAnalysis fills the card numbers. Tapping a card sets the AnalysisType
 * field and reloads through changeSwitch. setAll and setBatchID then pick the endpoint from
 * AnalysisType, and currentBatchID carries the chosen batch into the batch-scoped requests. Every
 * request is an asynchronous Retrofit call whose callback updates the shared views.
 */
package com.gardanex.ingenium.enxt.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.BatchList;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.enxt.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;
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

public class FragmentAnalysis extends Fragment implements View.OnClickListener {

    /**
     * Views bound in init. The card TextViews show the summary percentages, rv_analysis holds the
     * per-item results and rv_batch holds the batch selector.
     */
    TextView tv_no_data,tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_analysis, rv_batch;
    ProgressBar progress_bar_fields;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    /**
     * Holds the attendance calendar. Each card click clears it, because only the attendance tab
     * draws into it while the other tabs use rv_analysis.
     */
    LinearLayout ll_attendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    /**
     * AnalysisType starts as "performance", matching the first tab, and is compared against the
     * literals "performance", "tests", "homeworks" and "attendance" in the dispatch methods.
     * currentBatchID is only set by setBatchID and read by the batch-scoped requests.
     */
    String performance,tests,homeworks,attendance,AnalysisType="performance",token,client_user_id,currentBatchID,first_name,last_name;

    public FragmentAnalysis()
    {
        // Required empty public constructor
    }

    /**
     * Lets AppCompat inflate vector drawables from resources on older platforms; it runs once when
     * the class is loaded, before any instance draws.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run before changeSwitch and getOverallAnalysis, because both read client_user_id and
     * token and touch the views bound here.
     */
    public void init(View view){

        // Mode 0 is the private mode. When a key is missing, each lookup returns the key name
        // itself, so the requests would send that literal text as the id or token.
        SharedPreferences prefs=getActivity().getSharedPreferences("Mydata", 0);
        client_user_id=prefs.getString("client_user_id", "client_user_id");
        first_name=prefs.getString("first_name", "first_name");
        last_name=prefs.getString("last_name", "last_name");
        token=prefs.getString("token", "token");
        prefs.getString("profileImage", "profileImage");


        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle(Html.fromHtml(first_name+" "+last_name));


        tv_performance = (TextView) view.findViewById(R.id.tv_performance);
        tv_tests = (TextView) view.findViewById(R.id.tv_tests);
        tv_homeworks = (TextView) view.findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView) view.findViewById(R.id.tv_attendance);
        rv_batch = (RecyclerView) view.findViewById(R.id.rv_batch);

        cv_performance = (CardView) view.findViewById(R.id.cv_performance);
        cv_tests = (CardView) view.findViewById(R.id.cv_tests);
        cv_homeworks = (CardView) view.findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView) view.findViewById(R.id.cv_attendance);

        rv_analysis = (RecyclerView) view.findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);

        // These fields are never assigned in this class, so the cards start empty until
        // getOverallAnalysis replaces the text.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share this fragment's onClick, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        // Both loads start right after init, so the batch list and the summary percentages arrive
        // independently, in whatever order the server answers.
        setHasOptionsMenu(true);
        init(view);

        changeSwitch();
        getOverallAnalysis();

        return view;

    }


    /**
     * Fetches the student's overall summary with user id and token and writes the four card
     * values. The server reports "nothing yet" as fixed sentences instead of numbers, so each
     * value is compared against its sentence first.
     */
    public void getOverallAnalysis(){

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<SignUpResponse> call=apiService.getOverallAnalysisOfStudent(client_user_id,token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // Retrofit gives a null body for unsuccessful HTTP responses, so that case is
                // routed to the same toast as a network failure, with a null throwable that
                // onFailure never reads.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status means the token is no longer accepted, so the user is
                // logged out instead of being shown data.
                if(response.body().getSession_status()) {

                    Map mapAnalysis = response.body().getResult();

                    String attendance_percentage=(String) (mapAnalysis.get("attendance_percentage"));
                    String performance=(String) (mapAnalysis.get("performance"));
                    String test_done=(String) (mapAnalysis.get("test_done"));
                    String homework_done=(String) (mapAnalysis.get("homework_done"));

                    // A numeric string gets a percent sign appended, so "75" becomes "75%". The
                    // matching no-data sentence shows "0%".
                    if(test_done.equals("Student has not completed any test yet")){
                        tv_tests.setText("0%");
                    }else{
                        tv_tests.setText(test_done+"%");
                    }

                    if(homework_done.equals("Student has not completed any homework yet")){
                        tv_homeworks.setText("0%");
                    }else{
                        tv_homeworks.setText(homework_done+"%");
                    }

                    // Attendance alone shows "NA" rather than "0%" when there are no records, so
                    // that no records is not read as zero attendance.
                    if(attendance_percentage.equals("There are no attendance records yet")){
                        tv_attendnace.setText("NA");
                    }else{
                        tv_attendnace.setText(attendance_percentage+"%");
                    }

                    if(performance.equals("Student has not attempted any questions yet")){
                        tv_performance.setText("0%");
                    }else{
                        tv_performance.setText(performance+"%");
                    }

                }
                else{

                    Utility.logout(getContext());

                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Skips the toast once the fragment is detached, since there would be no context
                // to show it in.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a horizontal row from the chapter name and a horizontal ProgressBar with the blue
     * progress drawable, weighted 0.6 and 0.4. Nothing is created unless the fragment is attached.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName){

        //Initializing main Layout
        if(getActivity()!=null) {


        LinearLayout chapter = new LinearLayout(getContext());
        chapter.setOrientation(LinearLayout.HORIZONTAL);
        chapter.setPadding(0, 30, 0, 0);

        TextView tv_chapter_name = new TextView(getContext());
        tv_chapter_name.setPadding(20, 0, 0, 0);
        tv_chapter_name.setText(ChapterName);
        tv_chapter_name.setMaxLines(1);
        tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

        ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        chapter_percentage.setPadding(0, 0, 20, 0);

        LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
        LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);

        chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
        tv_chapter_name.setLayoutParams(paramtext);
        chapter_percentage.setLayoutParams(paramBar);
        chapter_percentage.setProgress(ChapterID);

        chapter.addView(tv_chapter_name);
        chapter.addView(chapter_percentage);

        }

    }

    /**
     * Reloads the batch selector for the current AnalysisType and starts the matching data load.
     * Both the first load and every card click pass through here.
     */
    public void changeSwitch(){

        // Hides the old message and results before the request, so stale data from the previous
        // tab is not left showing.
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapArray=new ArrayList<>();

                // Attendance has no aggregate view, so only real batches are listed and the first
                // one is loaded at once through setBatchID.
                if(AnalysisType.equals("attendance")){

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map: batch_array){
                        mapArray.add(map);
                    }

                    if(!batch_array.isEmpty()) {
                        // The cast assumes the parsed id is a Double, so an id of 12 becomes the
                        // string "12.0" before it is sent to the batch endpoint. An empty batch
                        // list loads nothing.
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }

                }
                else{

                    // For the other tabs a synthetic "All" entry with fixed values goes at
                    // position 0, ahead of the real batches, and setAll loads the cross-batch data
                    // to match.
                    Map map = new HashMap();
                    map.put("client_batch_id","3412");
                    map.put("count",25);
                    map.put("batch_name","All");
                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }

                    setAll();

                }

                if(getActivity()!=null) {
                    // The adapter receives this fragment and the "student" mode string. It is
                    // rebuilt on every reload, so the selector always reflects the latest batch
                    // response.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis() , FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                }

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showLoadError();
            }
        });



    }



    /**
     * Each case applies the same steps. It clears the calendar, highlights the tapped card with
     * the accent color, dims the other three, records the tab in AnalysisType, and calls
     * changeSwitch to reload both the batch list and the data.
     */
    @Override
    public void onClick(View v) {

        int id=v.getId();
        switch (id) {

            case R.id.cv_performance:

                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType="performance";
                changeSwitch();
                break;

            case R.id.cv_tests:

                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType="tests";
                changeSwitch();

                break;

            case R.id.cv_homeworks:

                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType="homeworks";
                changeSwitch();

                break;

            case R.id.cv_attendance:

                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));

                AnalysisType="attendance";
                changeSwitch();
                break;

        }

    }

    /**
     * Stores the chosen batch and dispatches on AnalysisType. Performance calls the same non-batch
     * endpoint as setAll, while tests, homeworks and attendance use the batch-scoped requests that
     * read currentBatchID.
     */
    public void setBatchID(String batchID) {

        tv_no_data.setVisibility(View.GONE);

        currentBatchID=batchID;

        if(AnalysisType.equals("performance")){
                getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests")){
                getAllSubmittedBatchTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks")){
                getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")){
                getBatchAttendanceAnalysisOfStudent();
        }


    }

    /**
     * Loads the all-batches view for the current tab. The attendance case has no request here, so
     * selecting All on that tab leaves the results area as it is.
     */
    public void setAll() {

        tv_no_data.setVisibility(View.GONE);

            if(AnalysisType.equals("performance")){
                getAllPerformanceOfStudent();
            }
            else if(AnalysisType.equals("tests")){
                getAllSubmittedTestAnalysisOfStudent();
            }
            else if(AnalysisType.equals("homeworks")){
                getAllSubmittedHomeworkAnalysisOfStudent();
            }
            else if(AnalysisType.equals("attendance")){
                //not done
            }


    }

    /**
     * Fetches chapter-wise performance for the student and shows it through
     * AdapterChapterAnalysisStudent. The spinner is shown and the list hidden until the callback
     * swaps them back.
     */
    public void getAllPerformanceOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty result shows the message, but the code still falls through and installs
                // an empty adapter, so the spinner is hidden either way.
                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No performance yet");

                }

                // The adapter and layout manager need a live context, so a response that arrives
                // after the fragment detaches is dropped here.
                if(getActivity()!=null) {

                progress_bar_fields.setVisibility(View.GONE);
                rv_analysis.setVisibility(View.VISIBLE);

                adapterChapterAnalysisStudent=new AdapterChapterAnalysisStudent(getContext(),mapChapterArray);
                rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Same flow as the performance load, but it calls the all-tests endpoint and uses the shared
     * homework and test adapter. That adapter also receives the user id and the student's full
     * name.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attempted test yet");

                }

                if(getActivity()!=null) {

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Batch-scoped variant of the test load. currentBatchID must already be set by setBatchID,
     * which is the only caller.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attempted test yet");

                }

                if(getActivity()!=null) {

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Homework counterpart of the all-tests load. Only the endpoint and the empty-result message
     * differ.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attempted homework yet");

                }

                if(getActivity()!=null) {

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Batch-scoped homework load, reached through setBatchID with currentBatchID already set.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attempted homework yet");

                }

                if(getActivity()!=null) {

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Fetches daily attendance for the current batch and draws it as a MaterialCalendarView inside
     * ll_attendance, with each day tinted present, late or absent. rv_analysis stays hidden for
     * this tab.
     */
    public void getBatchAttendanceAnalysisOfStudent() {

        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient1=new RetroClient();
        ApiService apiService1=retroClient1.getApiService();
        Call<ClassSubjectResponse> call1=apiService1.getBatchAttendanceAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Checked before anything else because the success path creates views from
                // getContext.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size()==0){

                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attendance data yet");

                }
                else{

                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar instance is reused for every record. Its time is reset from the
                    // parsed date before each CalendarDay is taken.
                    Calendar calendar = Calendar.getInstance();

                    for(int i=0; i<mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);

                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");

                        // Records are parsed with the pattern day, short English month name and
                        // four-digit year, and Locale.ENGLISH keeps month names from depending on
                        // the device language.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

                        Date date=null;
                        try {
                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);

                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Codes are matched without regard to case, so "p" and "P" both count as
                        // present. Any other value is skipped and its day stays undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }

                    // One decorator per status. The calendar asks each decorator whether a day
                    // belongs to it and applies the matching background.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));

                    ll_attendance.addView(materialCalendarView);
                }

                // Runs for both the empty and the filled case, so the spinner never stays up after
                // a successful response.
                progress_bar_fields.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shared by all the null-body and failure paths. It hides the spinner and shows a generic
     * message in place of the results.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Attaches the slide-from-bottom layout animation and then refreshes and schedules it, so the
     * items animate on the next layout pass. The RecyclerView must already have an adapter,
     * because getAdapter is dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Marks the days of one attendance status on the calendar. Each instance holds one status code
     * and its days.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // The dates are copied into a HashSet, so shouldDecorate is a hash lookup per visible
            // day instead of a scan through the list.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {

            // Picks the background drawable from the status code. A code other than P, L or A
            // leaves the day view unchanged.
            if(attendance.equalsIgnoreCase("P")){
                view.setBackgroundDrawable(FragmentAnalysis.this.getResources().getDrawable(com.gardanex.ingenium.enxt.R.drawable.present_guide));
            }else if(attendance.equalsIgnoreCase("L")){
                view.setBackgroundDrawable(FragmentAnalysis.this.getResources().getDrawable(com.gardanex.ingenium.enxt.R.drawable.late_guide));
            }else if(attendance.equalsIgnoreCase("A")){
                view.setBackgroundDrawable(FragmentAnalysis.this.getResources().getDrawable(com.gardanex.ingenium.enxt.R.drawable.absent_guide));
            }



        }
    }

}
