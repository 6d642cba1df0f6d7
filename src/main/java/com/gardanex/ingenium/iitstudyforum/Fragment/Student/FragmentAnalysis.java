/*
 * Shows a signed-in student's analysis screen: four summary cards (performance, tests, homeworks,
 * attendance), a horizontal batch strip and a result area below them. onCreateView reads the
 * stored user data, requests the overall percentages for the cards and loads the batch list for
 * the selected mode. The AnalysisType field is the shared state: a card tap changes it,
 * changeSwitch reloads the batches, and setAll or setBatchID then sends it to one of the fetch
 * methods. Each request captures the mode it was made for and drops its reply if the mode has
 * changed since. Attendance is drawn as a calendar inside ll_attendance, while the other modes
 * fill the rv_analysis list.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Student;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;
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
 * Acts as the click listener for all four summary cards, so onClick tells them apart by view id.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener{
    ProgressBar progress_bar_fields;
    TextView tv_no_data,tv_performance,tv_tests,tv_homeworks,tv_attendnace;
    RecyclerView rv_batch;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    RecyclerView rv_analysis;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    LinearLayout ll_attendance;
    /**
     * Holds the mode being shown: "performance", "tests", "homeworks" or "attendance". It starts
     * as "performance", so the first load from onCreateView shows chapter performance for all
     * batches.
     */
    String AnalysisType = "performance";
    String attendance,performance,homeworks,tests;
    String client_user_id,first_name,last_name,token;
    /**
     * Set only by setBatchID and read by the batch-scoped requests, so it must be assigned before
     * any of them runs.
     */
    String currentBatchID;
    /**
     * Holds the latest analysis request, passed through Utility.replaceCall each time a fetch
     * method starts a new one.
     */
    Call<ClassSubjectResponse> analysisCall;
    static {
        // Runs once when the class is loaded, before any instance exists, so that AppCompat can
        // use vector drawable resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Must run before any request is made, because every fetch method reads client_user_id and the
     * views found here. Each preference default equals its own key, so a missing entry yields, for
     * example, the text first_name instead of null.
     */
    public void init(View v){
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedpreferences.getString("client_user_id","client_user_id");
        first_name = sharedpreferences.getString("first_name","first_name");
        last_name = sharedpreferences.getString("last_name","last_name");
        token = sharedpreferences.getString("token","token");
        sharedpreferences.getString("profileImage","profileImage");

        progress_bar_fields = (ProgressBar) v.findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name+" "+last_name));

        tv_performance = (TextView) v.findViewById(R.id.tv_performance);
        tv_tests = (TextView) v.findViewById(R.id.tv_tests);
        tv_homeworks = (TextView) v.findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView) v.findViewById(R.id.tv_attendance);

        rv_batch = (RecyclerView) v.findViewById(R.id.rv_batch);
        cv_performance = (CardView) v.findViewById(R.id.cv_performance);
        cv_tests = (CardView) v.findViewById(R.id.cv_tests);
        cv_homeworks = (CardView) v.findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView) v.findViewById(R.id.cv_attendance);
        rv_analysis = (RecyclerView) v.findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout) v.findViewById(R.id.ll_attendance);

        // Shows the four summary strings as they stand at this point; getOverallAnalysis later
        // replaces them with the server values.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards share onClick in this fragment, which highlights the tapped card and
        // reloads the data.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }
    /**
     * Inflates the layout, then calls init before changeSwitch and getOverallAnalysis, since both
     * use the fields init fills. The two requests run independently: one fills the summary cards
     * and the other the batch strip and result area.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        init(v);
        changeSwitch();
        getOverallAnalysis();
        return v;
    }
    /**
     * Fills the four summary cards from one server map. The server sends a sentence instead of a
     * number when there is no data, so each value is checked against its sentence first. For
     * example, a test_done of "72" shows as "72%", while the no-tests sentence shows "0%". The
     * attendance sentence shows "NA" instead of a percentage.
     */
    public void getOverallAnalysis(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id,token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body is handled like a network failure and only shows the toast,
                // leaving the cards as they were.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status sends the user to Utility.logout and skips the card
                // updates.
                if(response.body().getSession_status())
                {
                    // Each value is cast to String, so the server must send these four fields as
                    // strings.
                    Map map_analysis = response.body().getResult();
                    String attendance_percentage = (String) map_analysis.get("attendance_percentage");
                    String performance = (String) map_analysis.get("performance");
                    String test_done = (String) map_analysis.get("test_done");
                    String homework_done = (String) map_analysis.get("homework_done");

                    if(test_done.equals("Student has not completed any test yet"))
                        tv_tests.setText("0%");
                    else
                        tv_tests.setText(test_done+"%");
                    if(homework_done.equals("Student has not completed any homework yet"))
                        tv_homeworks.setText("0%");
                    else
                        tv_homeworks.setText(homework_done+"%");
                    if(attendance_percentage.equals("There are no attendance records yet"))
                        tv_attendnace.setText("NA");
                    else
                        tv_attendnace.setText(attendance_percentage+"%");
                    if(performance.equals("Student has not attempted any questions yet"))
                        tv_performance.setText("0%");
                    else
                        tv_performance.setText(performance+"%");
                }else
                    Utility.logout(getContext());
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // The callback can arrive after the fragment has been detached, and a toast then
                // needs a context, hence the activity check.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one row with the chapter name, cut with an ellipsis after one line, next to a
     * horizontal progress bar. The two children share the row through layout weights of 0.6 and
     * 0.4. The percentage goes straight to setProgress, so with the bar's default maximum of 100 a
     * value of 75 fills three quarters of it.
     */
    public void addChapterToLayout(int ChapterPercentage, String ChapterName){

        if(getActivity()!=null)
        {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0,30,0,0);


            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20,0,0,0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

            // Passing the horizontal style attribute makes this a determinate bar instead of the
            // default spinning indicator.
            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0,0,20,0);
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.4);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.6);

            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));

            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);

            chapter_percentage.setProgress(ChapterPercentage);

            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);

        }

    }

    /**
     * Reloads the batch strip for the current mode and starts the first data load for that mode.
     * It hides the no-data text and the list first, so nothing from the previous mode stays
     * visible while the batches load.
     */
    public void changeSwitch(){
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        // A reply that arrives after another card was tapped is ignored.
        final String requestedType = AnalysisType;
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // Gets one map per batch strip entry, in display order, and is handed to the batch
                // adapter below.
                ArrayList<Map> mapArray = new ArrayList<>();
                // Every mode except attendance has an all-batches view, so those modes get an
                // extra first entry and load unfiltered data right away.
                if(!AnalysisType.equals("attendance")) {

                    // Extra "All" entry in front of the student's own batches
                    Map map_all = new HashMap<>();
                    // The synthetic entry carries fixed id and count values next to the name
                    // "All".
                    map_all.put("client_batch_id", "3412");
                    map_all.put("count", 25);
                    map_all.put("batch_name", "All");
                    mapArray.add(map_all);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for(Map tmp_map:batch_array) {
                        mapArray.add(tmp_map);
                    }
                    // Starts the all-batches load as soon as the batch list arrives, without
                    // waiting for a tap on the strip.
                    setAll();
                }else{
                    // Attendance is always per batch, so no "All" entry is added in this mode.
                    ArrayList<Map> batch_array = response.body().getResult();
                    for(Map tmp_map:batch_array) {
                        mapArray.add(tmp_map);

                    }
                    // Picks the first batch automatically. The cast requires client_batch_id to be
                    // a Double in the map, and String.valueOf of 12.0 gives "12.0", which is the
                    // text setBatchID receives.
                    if(!batch_array.isEmpty())
                        setBatchID(String.valueOf((Double)batch_array.get(0).get("client_batch_id")));
                    else {
                        // With no batches, no attendance request is made, so the spinner is hidden
                        // here and the message is set directly.
                        progress_bar_fields.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                }

                if(getActivity()!=null)
                {
                    // The adapter receives this fragment together with the entries, as well as the
                    // role text "student".
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(),new ActivityIndividualStudentAnalysis(),FragmentAnalysis.this,mapArray,"student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Each case clears any attendance calendar, gives the tapped card the accent color and dims
     * the other three, then sets AnalysisType before calling changeSwitch. The order matters
     * because changeSwitch and the fetch methods capture AnalysisType when they start, and
     * callbacks compare against it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cv_attendance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.twenty_percent_colorAccent));
                AnalysisType = "attendance";
                changeSwitch();
                break;
            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                AnalysisType = "homeworks";
                changeSwitch();
                break;
            case R.id.cv_performance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                AnalysisType = "performance";
                changeSwitch();
                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.fifty_percent_transparent));
                AnalysisType = "tests";
                changeSwitch();
                break;
        }
    }
    /**
     * Stores the batch id and starts the batch-scoped request for the current mode. Performance
     * has no batch endpoint here, so it loads the same chapter data as setAll. Tests, homeworks
     * and attendance read currentBatchID, which is why it is set before the branch.
     */
    public void setBatchID(String client_batch_id){
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = client_batch_id;
        if(AnalysisType.equals("performance"))
            getAllPerformanceOfStudent();
        else if(AnalysisType.equals("tests"))
            getAllSubmittedBatchTestAnalysisOfStudent();
        else if(AnalysisType.equals("homeworks"))
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        else if(AnalysisType.equals("attendance"))
            getBatchAttendanceAnalysisOfStudent();
    }
    /**
     * Starts the unfiltered request for the current mode. Attendance has no all-batches view, so
     * changeSwitch sends that mode through setBatchID instead.
     */
    public void setAll(){
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance"))
            getAllPerformanceOfStudent();
        else if(AnalysisType.equals("tests"))
            getAllSubmittedTestAnalysisOfStudent();
        else if(AnalysisType.equals("homeworks"))
            getAllSubmittedHomeworkAnalysisOfStudent();
        else if(AnalysisType.equals("attendance"));
    }
    /**
     * Loads chapter-wise performance for the student and shows it in rv_analysis. It shows the
     * spinner and hides the old list first. The reply is dropped if the mode changed in the
     * meantime, and a missing body shows the load error.
     */
    public void getAllPerformanceOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Only the user id is sent, so the selected batch has no effect on this data.
        final Call<ClassSubjectResponse> call = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;
        // The new request is recorded in analysisCall before it is enqueued. A cancelled request
        // is ignored in onFailure below, and no error is shown for it.
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result still falls through to the adapter below, so the list is shown
                // empty with the message above it.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                // The adapter and the layout manager need a context, so a reply that arrives after
                // detach changes nothing, and the spinner stays as it was.
                if(getActivity()!=null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(),mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted test of the student across batches. The flow matches
     * getAllPerformanceOfStudent, but it uses the shared homework/test list adapter.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapTestArray = response.body().getResult();
                if (mapTestArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }

                if(getActivity()!=null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    // The adapter also gets the student's id and full name, built from the stored
                    // first and last name.
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapTestArray,client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Same as getAllSubmittedTestAnalysisOfStudent, but limited to currentBatchID, which
     * setBatchID stores before calling this.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id,currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapTestArray = response.body().getResult();
                if (mapTestArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }

                if(getActivity()!=null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapTestArray,client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted homework of the student across batches, reusing the same list adapter
     * as the tests view. An empty result shows its own message.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapHomeworkArray = response.body().getResult();
                if (mapHomeworkArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                if(getActivity()!=null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapHomeworkArray,client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Batch-limited version of the homework load. currentBatchID must already be set by
     * setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id,currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapHomeworkArray = response.body().getResult();
                if (mapHomeworkArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }

                if(getActivity()!=null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapHomeworkArray,client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call.isCanceled() || !requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads the attendance records of currentBatchID and draws them as a calendar in ll_attendance
     * instead of the list. Each record is placed on its date and colored as present, late or
     * absent.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Removes any earlier calendar so that repeated loads do not stack several calendars in
        // the container.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;
        analysisCall = Utility.replaceCall(analysisCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                // This check comes before the body is read because the calendar below is created
                // from the fragment's context.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapAttendanceArray = response.body().getResult();
                if (mapAttendanceArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    // One list per status letter. Each list later becomes one decorator on the
                    // calendar.
                    List<CalendarDay> list_present = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_absent = new ArrayList<CalendarDay>();
                    List<CalendarDay> list_late = new ArrayList<CalendarDay>();

                    // A single Calendar is reused for every record: setTime moves it to each
                    // parsed date before CalendarDay.from reads it.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapAttendanceArray.size(); i++) {
                        Map attendanceRecord = mapAttendanceArray.get(i);
                        String attendance = (String) attendanceRecord.get("value");

                        String time_of_attendance = (String) attendanceRecord.get("time_of_attendance");
                        // Expects a two-digit day, an English short month name and a four-digit
                        // year. The fixed English locale keeps the month names parseable whatever
                        // the device language is.
                        DateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date d = null;
                        try {
                            d = f.parse(time_of_attendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A record whose date cannot be parsed is skipped, so one bad entry
                            // does not stop the rest of the calendar.
                            continue;
                        }
                        calendar.setTime(d);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // The status letter is matched without regard to case. A record with any
                        // other value is parsed but marks no day.
                        if (attendance.equalsIgnoreCase("P"))
                            list_present.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("L"))
                            list_late.add(calendarDay);
                        else if (attendance.equalsIgnoreCase("A"))
                            list_absent.add(calendarDay);
                    }


                    // Adds one decorator per status. Each decorator colors only the days in its
                    // own list.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));

                    // The calendar goes into ll_attendance while rv_analysis stays hidden, so only
                    // the calendar is visible in this mode.
                    ll_attendance.addView(materialCalendarView);
                }
                // The spinner is hidden after both branches, including the empty one.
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
     * Decorates calendar days with the background for one attendance status. It is an inner class
     * because decorate reads drawables through the fragment's getResources.
     */
    private class EventDecorator implements DayViewDecorator {
        private final HashSet<CalendarDay> dates;
        private final String attendance;
        /**
         * The status letter passed in must match one of the three letters checked in decorate, or
         * matching days get no background.
         */
        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // The dates are copied into a HashSet so that shouldDecorate, which the calendar asks
            // for each visible day, is a hash lookup instead of a scan of the list.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // CalendarDay compares by date, so a day matches whatever Calendar instance it came
            // from.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Chooses the drawable from the stored letter, compared without regard to case as in
            // the loading loop.
            if(attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if(attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if(attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));

        }
    }


    /**
     * Shared by every request path for a missing body or a failure. It leaves rv_analysis as it
     * is, which every fetch method has already hidden.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Replays the slide-from-bottom entry animation on the list after a new adapter is set. The
     * adapter must be set before this is called, since getAdapter is used directly.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Makes the list lay out its items again, which gives the scheduled animation a layout
        // pass to run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        // The animation starts on the next layout of the list, not at this call.
        recyclerView.scheduleLayoutAnimation();
    }
}
