/*
 * Shows a student's analysis screen: four summary cards (performance, tests, homeworks,
 * attendance) filled by one overall request, a horizontal strip of batches, and a detail area that
 * shows either a result list or an attendance calendar. A card click records the mode in
 * AnalysisType, highlights that card and calls changeSwitch, which reloads the batch strip and
 * then starts the detail request itself through setAll, or through setBatchID for the first batch
 * in attendance mode. setBatchID and setAll pick the request from AnalysisType, and the batch
 * requests also read currentBatchID. Every request runs asynchronously through Retrofit, and its
 * callback writes into the shared views. init must run first, because every request needs the user
 * id read from preferences and the views it looks up.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.BatchList;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;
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
 * Also serves as the click listener for the four summary cards; its view is inflated from
 * fragment_analysis.
 */
public class FragmentAnalysis extends Fragment  implements View.OnClickListener{

    AdapterAnalysisAttendance adapterAnalysisAttendance;
    LinearLayout ll_attendance;
    RecyclerView rv_batch;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    TextView tv_no_data;

    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;

    TextView tv_performance,tv_tests,tv_homeworks,tv_attendnace;

    RecyclerView rv_analysis;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;

    /**
     * Login values read from the "Mydata" preferences in init. currentBatchID is set only by
     * setBatchID and is sent with the batch-scoped requests.
     */
    String client_user_id,first_name,last_name,token,currentBatchID;

    ProgressBar progress_bar_fields;

    String performance,tests,homeworks,attendance;

    /**
     * Detail mode, one of "performance", "tests", "homeworks" or "attendance". It starts as
     * performance and is changed only in onClick. setBatchID, setAll and changeSwitch compare it
     * by exact string.
     */
    String AnalysisType = "performance";

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions. It runs
        // once, when the class loads, before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FragmentAnalysis(){

    }

    /**
     * Reads the stored login fields and binds the views. Each default equals its key name, so a
     * missing token, for example, yields the literal "token". The cast means the host activity
     * must be ActivityBottomNavigationHamburger. The toolbar title is the first and last name run
     * through Html.fromHtml.
     */
    public void init(View view){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        token = sharedPreferences.getString("token", "token");
        String profileImage = sharedPreferences.getString("profileImage", "profileImage");

        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name+" "+last_name));

        tv_performance = view.findViewById(R.id.tv_performance);
        tv_tests = view.findViewById(R.id.tv_tests);
        tv_homeworks = view.findViewById(R.id.tv_homeworks);
        tv_attendnace = view.findViewById(R.id.tv_attendance);

        rv_batch = view.findViewById(R.id.rv_batch);

        cv_performance = view.findViewById(R.id.cv_performance);
        cv_tests = view.findViewById(R.id.cv_tests);
        cv_homeworks = view.findViewById(R.id.cv_homeworks);
        cv_attendance = view.findViewById(R.id.cv_attendance);

        rv_analysis = view.findViewById(R.id.rv_analysis);
        ll_attendance = view.findViewById(R.id.ll_attendance);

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: init binds the views and reads client_user_id, and both following calls
        // use them.
        View rootView = inflater.inflate(R.layout.fragment_analysis, container, false);

        setHasOptionsMenu(true);

        init(rootView);
        changeSwitch();
        getOverallAnalysis();
        return rootView;
    }
    /**
     * Fetches summary percentages with the user id and token. A null body is ignored and leaves
     * the cards as they are. A false session status logs the user out. The result is read as a Map
     * of four String values, and each one becomes either a fallback label or the value with "%"
     * appended.
     */
    public void getOverallAnalysis() {
        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id,token);

        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                boolean authentication = response.body().getSession_status();
                if(authentication) {
                    // The result is cast to a raw Map. Each key read below is expected to hold a
                    // String, because the values are cast directly.
                    Map mapAnalysis = (Map)response.body().getResult();

                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");

                    // The server sends a sentence in place of a number when nothing exists yet.
                    // That sentence is shown as "0%"; any other value, say "75", is shown as
                    // "75%".
                    if(test_done.equals("Student has not completed any test yet")) {
                        tv_tests.setText("0%");
                    }
                    else { tv_tests.setText(test_done+"%"); }

                    if(homework_done.equals("Student has not completed any homework yet")) {
                        tv_homeworks.setText("0%");
                    }
                    else { tv_homeworks.setText(homework_done+"%");  }

                    // Attendance alone falls back to "NA" rather than "0%", so "no records" reads
                    // differently from "zero attendance".
                    if(attendance_percentage.equals("There are no attendance records yet")) {
                        tv_attendnace.setText("NA");
                    }
                    else { tv_attendnace.setText(attendance_percentage+"%");}

                    if(performance.equals("Student has not attempted any questions yet")) {
                        tv_performance.setText("0%");
                    }
                    else { tv_performance.setText(performance+"%");}
                }
                else
                {
                    // A false session status means the token was rejected, so the stored session
                    // is ended through Utility.logout.
                    Utility.logout(getContext());
                }
            }

            // A network failure shows nothing, and the cards keep whatever text they had.
            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Builds one horizontal row: a single-line chapter name that ends in an ellipsis, next to a
     * horizontal progress bar. It does nothing once the fragment is detached, when getActivity is
     * null.
     */
    public void addChapterToLayout(int ChapterID,String ChapterName){
        if(getActivity() != null){
                LinearLayout chapter = new LinearLayout(getContext());
                chapter.setOrientation(LinearLayout.HORIZONTAL);
                chapter.setPadding(0,30,0,0);

                TextView tv_chapter_name = new TextView(getContext());
                tv_chapter_name.setPadding(20,0,0,0);
                tv_chapter_name.setText(ChapterName);
                tv_chapter_name.setMaxLines(1);
                tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

                ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                chapter_percentage.setPadding(0,0,20,0);

                // The weights split the row's width so the name gets the 0.60 share and the bar
                // gets the 0.40 share.
                LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.40f);
                LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.60f);

                chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));

                tv_chapter_name.setLayoutParams(paramtext);
                chapter_percentage.setLayoutParams(paramBar);

                // The bar's progress is the first argument, read on ProgressBar's default 0 to 100
                // scale.
                chapter_percentage.setProgress(ChapterID);

                chapter.addView(tv_chapter_name);
                chapter.addView(chapter_percentage);
        }
    }

    /**
     * Clears the no-data message, hides the detail list and reloads the student's batches. In
     * attendance mode the strip shows only the server's batches, and the first one is selected at
     * once. In every other mode a synthetic "All" entry is put first and setAll runs. Either way,
     * the first detail request starts without a tap.
     */
    public void changeSwitch(){
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        // Unlike getOverallAnalysis, this request sends only the user id, with no token.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<>();

                // Attendance has no "All" view (setAll does nothing for it), so the list holds the
                // real batches only.
                if(AnalysisType.equals("attendance")){
                    ArrayList<Map> batch_array =  response.body().getResult();
                    for (Map map1 : batch_array) { mapArray.add(map1); }
                    // client_batch_id arrives as a Double, so an id of 12 becomes the string
                    // "12.0". With an empty batch list nothing is selected, and the calendar area
                    // stays empty.
                    if (!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((Double)batch_array.get(0).get("client_batch_id")));
                    }
                }
                else {
                    // The synthetic entry stores its id as a String, whereas the attendance branch
                    // above reads server ids as Double.
                    Map map = new HashMap();               // Add our custom All Batch at the start of ArrayList
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);

                    ArrayList<Map> batch_array =  response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }

                    // The detail request starts before the strip is rebuilt. Both run
                    // independently, because the request is asynchronous.
                    setAll();
                }
                // The response can arrive after the fragment has left its activity. This check
                // skips the adapter and context work in that case.
                if(getActivity() != null) {
                    // The adapter is given this fragment and the "student" flag, plus the combined
                    // list with "All" first outside attendance mode.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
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

    @Override
    public void onClick(View v) {
        // Each case follows the same steps. It removes any attendance calendar, tints the chosen
        // card with the accent color, dims the other three, stores the mode and reloads through
        // changeSwitch. Forgetting to clear ll_attendance would leave an old calendar under a list
        // view.
        switch (v.getId()){
            case R.id.cv_attendance:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));

                AnalysisType = "attendance";
                changeSwitch();
                break;
            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType = "homeworks";
                changeSwitch();
                break;
            case R.id.cv_performance:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType = "performance";
                changeSwitch();
                break;
            case R.id.cv_tests:
                ll_attendance.removeAllViews();

                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));

                AnalysisType = "tests";
                changeSwitch();
                break;
        }
    }

    /**
     * Stores the batch id before dispatching, because the batch-scoped requests read
     * currentBatchID. Performance ignores the batch and makes the same chapter-wise request as
     * "All".
     */
    public void setBatchID(String batchID){ // Batch Clicked
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;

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
     * Runs the unscoped request for the current mode. The attendance branch is empty, because
     * attendance is always shown per batch.
     */
    public void setAll(){ // All Clicked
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
        }
    }

    /**
     * Shows the spinner and hides the list, then loads chapter-wise results by user id only. The
     * list is then rebuilt from the result.
     */
    public void getAllPerformanceOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty result shows the message but still falls through, so an empty list is
                // attached below it.
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                // Once detached, the callback skips the view work, and the spinner stays visible.
                if(getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(),mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                    // Replays the slide-in animation on the new list.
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
     * Loads the student's submitted tests across all batches. The result goes to the list adapter
     * shared with homeworks, along with the user id and full name.
     */
    public void getAllSubmittedTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result still attaches an empty adapter after showing the message.
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList  = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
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
     * Same as the unscoped test request, but scoped to currentBatchID, which must have been set by
     * setBatchID first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id,currentBatchID);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList  = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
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
     * Loads the student's submitted homework across all batches into the same list adapter the
     * tests use.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // The homework message differs from the test one, but the empty result is still
                // handed on to an empty list.
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList  = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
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
     * Batch-scoped homework request, which depends on currentBatchID set by setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id,currentBatchID);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList  = new AdapterAnalysisStudentHomeworkTestList(getContext(),mapChapterArray, client_user_id,first_name+" "+last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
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
     * Shows the attendance of one batch (currentBatchID) as a month calendar inside ll_attendance,
     * not in rv_analysis. Every record becomes a present, late or absent day, and each group is
     * painted by its own decorator.
     */
    public void getBatchAttendanceAnalysisOfStudent(){
        // The container is cleared first, so repeated batch taps do not stack calendars.
        ll_attendance.removeAllViews();

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retrofitClient = new RetroClient();
        ApiService apiService = retrofitClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id,currentBatchID);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();

                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else if (getActivity() != null) {
                    // A new calendar is built for each response and fills the container's width
                    // and height.
                    final MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>(), list_absent = new ArrayList<>(), list_late = new ArrayList<>();

                    // One Calendar is reused for every record; it only carries each parsed date
                    // into CalendarDay.from.
                    Calendar calendar = Calendar.getInstance();

                    // Each record holds a status in "value" and a date in "time_of_attendance".
                    // The status is matched without regard to case against P, L and A; any other
                    // status adds no day.
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = (Map) mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");
                        // The pattern expects a day number, a three-letter English month and a
                        // four-digit year. The English locale keeps parsing the same on devices
                        // set to other languages.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);

                        final CalendarDay calendarDay = CalendarDay.from(calendar);
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }

                    // One decorator per status, each holding only its own days. A date listed
                    // under two statuses receives both backgrounds, and the last decorator applied
                    // wins.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));


                    ll_attendance.addView(materialCalendarView);
                }

                // The spinner is hidden on both the empty and the filled paths, and also when the
                // fragment is detached.
                progress_bar_fields.setVisibility(View.GONE);

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Shared by every request's failure and null-body paths. It hides the spinner and shows a
     * generic message, but leaves the list and calendar as they were.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Loads the slide-from-bottom layout animation and forces a rebind, so the animation replays
     * on the new rows. The recycler view must already have an adapter, which each caller sets just
     * before calling.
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
     * Marks the days of one attendance status on the calendar. The dates are copied into a
     * HashSet, so each day checked by shouldDecorate is a hash lookup that relies on CalendarDay
     * equality. As an inner class, it uses the fragment's getResources for the drawables.
     */
    private class EventDecorator implements DayViewDecorator {
        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        /**
         * Picks the background for the status this decorator holds. A status other than P, L or A
         * leaves the day view unchanged.
         */
        @Override
        public void decorate(DayViewFacade view) {
            if(attendance.equalsIgnoreCase("P"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            else if(attendance.equalsIgnoreCase("L"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            else if(attendance.equalsIgnoreCase("A"))
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
        }
    }
}
