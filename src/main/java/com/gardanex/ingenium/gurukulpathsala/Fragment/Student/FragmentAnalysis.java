/*
 * Shows a student's analysis screen: four summary percentages plus a detail area for performance,
 * tests, homeworks or attendance. When the view is created, the user's id, name and token are read
 * from preferences, the summary figures are fetched, and the batch strip is loaded. Tapping a
 * summary card sets AnalysisType and reloads the batch strip. Picking a batch (setBatchID) or the
 * leading "All" entry (setAll) starts the matching Retrofit request, which fills rv_analysis or,
 * for attendance, places a decorated calendar in ll_attendance. Each detail request captures a
 * value of the shared loadGeneration counter, and its callback does nothing once a newer load has
 * started.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Student;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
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
 * Listens for clicks on the four summary cards itself, so onClick is the single place where the
 * analysis mode changes.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {
    /**
     * Filled from the "Mydata" preferences in init. currentBatchID is set only by setBatchID and
     * is read by the batch-specific loaders.
     */
    String client_user_id, first_name, last_name, token, currentBatchID;
    /**
     * Mode selector, always one of "performance", "tests", "homeworks" or "attendance". setBatchID
     * and setAll dispatch on it, and changeSwitch reads it to decide whether an "All" entry is
     * offered.
     */
    String AnalysisType = "performance";
    /**
     * Increased by changeSwitch and by every detail loader. Each loader keeps its own value, and a
     * callback whose value no longer matches returns without touching the views, so a slow earlier
     * response cannot overwrite a newer one.
     */
    int loadGeneration;
    /**
     * Never assigned in the shown code, so the initial setText calls in init receive null and the
     * cards stay blank until getOverallAnalysis fills them.
     */
    String performance,tests,homeworks,attendance;
    LinearLayout ll_attendance;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    TextView tv_performance,tv_tests,tv_homeworks,tv_attendnace,tv_no_data;
    RecyclerView rv_analysis, rv_batch;
    ProgressBar progress_bar_fields;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    static {
        // Runs once when the class loads and affects the whole process. It lets vector drawables
        // referenced from resources be used through AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run before any other method here, because every later step uses the views and
     * credentials it assigns. It also sets the host activity's title, which requires that activity
     * to be an ActivityBottomNavigationHamburger.
     */
    public void init(View view){
        // If a key is missing, the getString default is the key name itself, so for example the
        // request id becomes the literal text "client_user_id" rather than null.
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        first_name = preferences.getString("first_name", "first_name");
        last_name = preferences.getString("last_name", "last_name");
        token = preferences.getString("token", "token");
        // The returned value is not stored, so this call has no effect on the fragment's state.
        preferences.getString("profileImage", "profileImage");
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name + " " + last_name));
        tv_performance=view.findViewById(R.id.tv_performance);
        tv_tests=view.findViewById(R.id.tv_tests);
        tv_homeworks=view.findViewById(R.id.tv_homeworks);
        tv_attendnace=view.findViewById(R.id.tv_attendance);
        rv_batch = view.findViewById(R.id.rv_batch);
        cv_performance = view.findViewById(R.id.cv_performance);
        cv_tests = view.findViewById(R.id.cv_tests);
        cv_homeworks = view.findViewById(R.id.cv_homeworks);
        cv_attendance = view.findViewById(R.id.cv_attendance);
        rv_analysis = view.findViewById(R.id.rv_analysis);
        ll_attendance=view.findViewById(R.id.ll_attendance);
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);
        // All four cards share this fragment as listener and are told apart by view id in onClick.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }
    /**
     * Builds the screen in a fixed order: find the views, load the batch strip for the default
     * "performance" mode, then fetch the summary percentages. The two requests run independently,
     * and either may finish first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        // Registers the fragment for options-menu callbacks. No menu methods are overridden here.
        setHasOptionsMenu(true);
        init(view);
        changeSwitch();
        getOverallAnalysis();
        return view;
    }
    /**
     * Fetches the four overall figures with the user id and token and writes them into the summary
     * cards. A false session status logs the user out, and a network failure leaves the cards
     * unchanged.
     */
    public void getOverallAnalysis(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id,token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A null body (for example an error HTTP status) is ignored silently and no
                // message is shown.
                if (response.body() == null) {
                    return;
                }
                // The result is an untyped map whose four values are read as strings. Each is
                // either a number to show with a percent sign or a fixed server sentence meaning
                // "none yet".
                if(response.body().getSession_status()){
                    Map mapAnalysis=response.body().getResult();
                    String attendance_percentage=(String) mapAnalysis.get("attendance_percentage");
                    String performance=(String) mapAnalysis.get("performance");
                    String test_done=(String) mapAnalysis.get("test_done");
                    String homework_done=(String) mapAnalysis.get("homework_done");
                    // The exact server sentence is mapped to "0%"; anything else gets a percent
                    // sign appended, so "72" is shown as "72%".
                    if (test_done.equals("Student has not completed any test yet")){
                        tv_tests.setText("0%");
                    }else{
                        tv_tests.setText(test_done+"%");
                    }
                    if (homework_done.equals("Student has not completed any homework yet")){
                        tv_homeworks.setText("0%");
                    }else{
                        tv_homeworks.setText(homework_done+"%");
                    }
                    // Attendance differs from the other three: having no records shows "NA"
                    // instead of "0%".
                    if (attendance_percentage.equals("There are no attendance records yet")){
                        tv_attendnace.setText("NA");
                    }else{
                        tv_attendnace.setText(attendance_percentage+"%");
                    }
                    if (performance.equals("Student has not attempted any questions yet")){
                        tv_performance.setText("0%");
                    }else{
                        tv_performance.setText(performance+"%");
                    }
                }else{
                    // Treats any response whose session status is false as an ended session and
                    // hands it to Utility.logout.
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds one horizontal row holding a single-line, end-ellipsized chapter name and a
     * horizontal progress bar. The row is not added to any parent in this method. It returns early
     * when the fragment is detached, because the views need a context.
     */
    public void addChapterToLayout(int ChapterID,String ChapterName){
        if(getActivity()!=null){
            LinearLayout chapter=new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0,30,0,0);
            TextView tv_chapter_name=new TextView(getContext());
            tv_chapter_name.setPadding(20,0,0,0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);
            // Passing the platform horizontal style attribute gives a determinate bar instead of
            // the default spinning one.
            ProgressBar chapter_percentage=new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0,0,20,0);
            // Inside the horizontal row these weights split the width in a 0.6 to 0.4 ratio
            // between name and bar.
            LinearLayout.LayoutParams paramBar=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
            LinearLayout.LayoutParams paramtext=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);
            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            // The bar's progress is set directly from the ChapterID argument, with the default
            // maximum of 100.
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);
        }
    }

    /**
     * Resets the detail area and reloads the student's batches for the current AnalysisType.
     * Incrementing loadGeneration here makes any detail request still in flight return without
     * effect when its reply arrives. In attendance mode the first batch is opened at once; in
     * every other mode an "All" entry is placed first and the all-batches view is loaded.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        loadGeneration++;
        // The spinner is hidden here and shown again by whichever detail loader setBatchID or
        // setAll starts.
        progress_bar_fields.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Returns with no message on a null body, so the detail area stays empty.
                if (response.body() == null) {
                    return;
                }

                ArrayList<Map> mapArray = new ArrayList();
                // Attendance lists the batches as returned, with no "All" entry, because setAll
                // does nothing in that mode.
                if(AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // Attendance has no combined view, so the first batch returned is selected
                    // straight away; with no batches the empty message is shown instead.
                    if (batch_array.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    } else {
                        // The id is read as a Double, as numbers in an untyped JSON map are
                        // parsed, so a batch id of 12 is passed on as the string "12.0".
                        setBatchID(String.valueOf((Double)batch_array.get(0).get("client_batch_id")));
                    }
                }else{
                    // leading "All" entry covering every batch
                    Map map=new HashMap();
                    // Fixed id, count and name for the synthetic entry. setAll does not use
                    // currentBatchID, so this id is not sent by the all-batches loaders.
                    map.put("client_batch_id","3412");
                    map.put("count",25);
                    map.put("batch_name","All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // Starts the all-batches load right away, before the strip is drawn, so the
                    // "All" view is what first appears in the non-attendance modes.
                    setAll();
                }
                // The strip is only rebuilt while the fragment is attached, since the adapter and
                // layout manager need a context.
                if(getActivity()!=null) {
                    // The adapter receives this fragment, the list with any "All" entry first, and
                    // the role "student". A new ActivityIndividualStudentAnalysis instance is
                    // created here only to fill that argument.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            // A batch-list failure shows a message, but the spinner state and the detail list are
            // left as changeSwitch set them.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load batches");
            }
        });
    }

    /**
     * Each card case does the same four steps: clear any attendance calendar, highlight the tapped
     * card with the accent tint and dim the other three, store the new mode, and reload through
     * changeSwitch. Clicking the current mode again still reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_performance:
                // Clearing the calendar container first matters because only the attendance loader
                // removes it otherwise, and a list mode would else show it beside the list.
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
     * Stores the chosen batch and starts the loader for the current mode. Performance uses the
     * same chapter-wise request as setAll, which takes no batch id, so the chosen batch does not
     * change what it shows.
     */
    public void setBatchID(String BatchID){
        tv_no_data.setVisibility(View.GONE);
        currentBatchID=BatchID;
        // The chain compares exact lowercase strings, so a mode value outside the four known ones
        // starts no request.
        if(AnalysisType.equals("performance")){
            getAllPerformanceOfStudent();
        }else if(AnalysisType.equals("tests")){
            getAllSubmittedBatchTestAnalysisOfStudent();
        }else if(AnalysisType.equals("homeworks")){
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }else if(AnalysisType.equals("attendance")){
            getBatchAttendanceAnalysisOfStudent();
        }
    }
    /**
     * Loads the all-batches view for the current mode. Tests and homeworks use their non-batch
     * endpoints, and attendance deliberately starts nothing because attendance is only shown per
     * batch.
     */
    public void setAll(){
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance")){
            getAllPerformanceOfStudent();
        }else if(AnalysisType.equals("tests")){
            getAllSubmittedTestAnalysisOfStudent();
        }else if(AnalysisType.equals("homeworks")){
            getAllSubmittedHomeworkAnalysisOfStudent();
        }else if(AnalysisType.equals("attendance")){
        }
    }

    /**
     * Loads chapter-wise performance for the student and shows it in rv_analysis with the slide-in
     * animation. An empty result shows "No performance yet" above an empty list, while a null body
     * or a failure shows the shared error message.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Pre-increments so this request's value is new. Any load or mode switch started
        // afterwards changes the counter and makes this callback return without effect.
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Checked first in both callbacks so a stale reply changes nothing, not even the
                // error message.
                if (generation != loadGeneration) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty list still falls through, so the spinner is hidden and the empty
                // adapter is set.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // Detached fragments skip the view updates because the adapter and animation need
                // a context.
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }
    /**
     * Loads every submitted test across all batches and lists them. It follows the same
     * generation, empty and error rules as the performance loader, and the adapter also gets the
     * user id and full name.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (generation != loadGeneration) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }
    /**
     * Same as the all-batches test loader, but limited to currentBatchID, so setBatchID must store
     * the id before this runs.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        // currentBatchID is passed as the string built in changeSwitch or given to setBatchID.
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (generation != loadGeneration) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted homework across all batches into the shared homework/test adapter. An
     * empty result shows "No attempted homework yet".
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (generation != loadGeneration) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }
    /**
     * Batch-limited homework loader that sends currentBatchID. Apart from the endpoint it matches
     * getAllSubmittedHomeworkAnalysisOfStudent.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (generation != loadGeneration) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }
    /**
     * Loads attendance for currentBatchID and shows it as a month calendar in ll_attendance
     * instead of in rv_analysis. Each day is tinted as present, late or absent.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Removes any earlier calendar so reselecting a batch never stacks two calendars.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final int generation = ++loadGeneration;
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (generation != loadGeneration) return;
                // Unlike the list loaders, a detached fragment returns before the null-body check,
                // leaving the spinner as it was.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }else{
                    // A new calendar is created for each successful response and is filled to the
                    // container's size.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    Calendar calendar= Calendar.getInstance();
                    // Each record supplies a status letter in "value" and a day in
                    // "time_of_attendance". The date is parsed and converted to a CalendarDay,
                    // then sorted by letter; a letter other than P, L or A (in any case) is not
                    // placed in any list.
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String string =(String) batch.get("time_of_attendance");
                        // The pattern expects a two-digit day, English short month name and
                        // four-digit year separated by spaces. Locale.ENGLISH keeps month parsing
                        // independent of the device language.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay=CalendarDay.from(calendar);
                        // Letters are compared ignoring case, so "p" and "P" both count as
                        // present.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // One decorator per status. A day appearing in more than one list receives
                    // each matching decoration.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));


                    // The calendar goes into ll_attendance, which every card click and every new
                    // attendance load clears.
                    ll_attendance.addView(materialCalendarView);
                }
                // As in the list modes, the spinner is only hidden while the fragment is
                // attached.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (generation != loadGeneration) return;
                showLoadError();
            }
        });
    }
    /**
     * Shared failure display for the detail loaders: hides the spinner and shows a generic
     * message, leaving rv_analysis as it was.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Plays the slide-from-bottom layout animation on the list. It must be called after an adapter
     * is set, because it reads getAdapter.
     */
    private void runLayoutAnimation(RecyclerView recyclerView ) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Rebinding the data makes the list lay its rows out again, which is when the scheduled
        // layout animation runs.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Calendar decorator that gives every day in its set the background drawable for one
     * attendance letter.
     */
    private class EventDecorator implements DayViewDecorator {

        /**
         * Holds one of "P", "L" or "A", checked ignoring case. Any other value makes decorate set
         * no background.
         */
        private final String attendance;
        /**
         * Kept as a hash set so the check the calendar makes for each visible day is a
         * constant-time lookup.
         */
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copies the given collection, so later changes to the caller's list do not affect
            // this decorator.
            this.dates = new HashSet<>(dates);
        }

        /**
         * Returns true only for days that were added for this decorator's status.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        /**
         * Picks the drawable from the status letter. getResources needs the enclosing fragment to
         * be attached when the calendar draws.
         */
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
