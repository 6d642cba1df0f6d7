/*
 * Shows a student's analysis screen: four summary cards with overall percentages, a horizontal
 * strip of batches, and a detail area whose content depends on the selected card. The selected
 * card is kept in AnalysisType; a card click recolors the cards, stores the new type and calls
 * changeSwitch, which reloads the batch strip and then either picks the first batch (attendance)
 * or loads unfiltered data through setAll. setBatchID and setAll dispatch on AnalysisType to one
 * Retrofit request each, with batch-filtered requests reading currentBatchID. Each request shows
 * progress_bar_fields and then fills rv_analysis, or for attendance adds a decorated calendar to
 * ll_attendance.
 */
package com.gardanex.ingenium.tangent.Fragment.Student;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.tangent.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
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
 * Fragment acting as its own click listener for the four summary cards; all network work is
 * asynchronous, so callbacks may run after the fragment is detached and most of them check
 * getActivity() before touching views.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {
    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions; it runs once when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Read from shared preferences in init and sent with the requests; the full name is also
     * passed to the homework and test list adapters.
     */
    String first_name, last_name, client_user_id, token;
    /**
     * The card texts are set from these fields in init; the overall-analysis callback writes the
     * cards through its own local variables of the same names, not through these fields.
     */
    String performance, tests, homeworks, attendance;
    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace,tv_no_data;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    RecyclerView rv_batch, rv_analysis;
    LinearLayout ll_attendance;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    /**
     * Defaults to "performance", so the first changeSwitch from onCreateView takes the
     * non-attendance branch and loads chapter performance through setAll. currentBatchID stays
     * null until setBatchID runs.
     */
    String AnalysisType = "performance", currentBatchID;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    /**
     * Shown while any detail request is in flight and hidden by that request's success or failure
     * callback.
     */
    ProgressBar progress_bar_fields;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before changeSwitch and getOverallAnalysis, because both read
        // client_user_id, token and the view fields that init assigns.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        init(view);
        changeSwitch();
        getOverallAnalysis();
        return view;
    }

    /**
     * Reads the stored user identity, finds every view this fragment uses and wires the card
     * clicks; it only prepares state and starts no requests.
     */
    public void init(View view) {
        // Each lookup falls back to its own key name, so a missing entry sends that literal string
        // as the user id or token.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE); //get prefs
        client_user_id = prefs.getString("client_user_id", "client_user_id");   //get client_user_id
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        token = prefs.getString("token", "token");
        prefs.getString("profileImage", "profileImage");
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        // The title call that follows casts the host to ActivityBottomNavigationHamburger, so this
        // fragment throws ClassCastException in any other host activity; Html.fromHtml renders any
        // markup in the stored names.
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name + " " + last_name));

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
        // These placeholders stay visible until getOverallAnalysis replaces them with server
        // values.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // All four cards go to onClick, which tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    /**
     * Fetches overall percentages for the student with the stored token and writes them into the
     * four cards; it runs once from onCreateView and is not repeated on card clicks.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body, as happens with an HTTP error status in Retrofit, leaves the
                // cards unchanged without any message.
                if (response.body() == null)
                    return;
                // A false session status is treated as an expired login, and the else branch logs
                // the user out.
                if (response.body().getSession_status()) {
                    // The result is an untyped Map, so each value is cast to String; a key holding
                    // a non-string value would throw ClassCastException here.
                    Map mapAnalysis = response.body().getResult();
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");

                    // The server sends a sentence instead of a number when there is no data, and
                    // each known sentence maps to a display value. For example "72" is shown as
                    // "72%", while the no-test sentence is shown as "0%".
                    if (test_done.equals("Student has not completed any test yet"))
                        tv_tests.setText("0%");
                    else
                        tv_tests.setText(test_done + "%");

                    if (homework_done.equals("Student has not completed any homework yet"))
                        tv_homeworks.setText("0%");
                    else
                        tv_homeworks.setText(homework_done + "%");

                    // Attendance with no records is shown as "NA" rather than "0%", which keeps
                    // zero attendance apart from no data.
                    if (attendance_percentage.equals("There are no attendance records yet"))
                        tv_attendnace.setText("NA");
                    else
                        tv_attendnace.setText(attendance_percentage + "%");

                    if (performance.equals("Student has not attempted any questions yet"))
                        tv_performance.setText("0%");
                    else
                        tv_performance.setText(performance + "%");

                } else {
                    // Clears the session through the shared helper using this fragment's context.
                    Utility.logout(getContext());
                }
            }

            // Network failures leave the cards showing whatever init set.
            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a horizontal row with the chapter name, kept to one ellipsized line, and a blue
     * horizontal progress bar whose progress is ChapterID. Nothing is built once the fragment is
     * detached.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName) {

        if (getActivity() != null) {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0, 30, 0, 0);

            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);
            // The progressBarStyleHorizontal attribute gives a determinate bar; its default
            // maximum is 100, so values from 0 to 100 read as percentages.
            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0, 0, 20, 0);

            // Weights split the row 0.4 for the bar and 0.6 for the name.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, .4f);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, .6f);
            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);


        }
    }

    /**
     * Reloads the batch strip for the current AnalysisType, then starts the matching detail load.
     * It first hides the no-data message and the list so that results from the previous card are
     * not shown while waiting.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body is routed to onFailure with a null Throwable; onFailure only
                // checks getActivity and sets texts, so the null is never used.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                ArrayList<Map> mapArray = new ArrayList<>();
                // AnalysisType is read when the response arrives, not when the request was sent,
                // so a later card click decides which branch runs.
                if (AnalysisType.equals("attendance")) {
                    // Attendance is only shown per batch, so the strip lists just the real batches
                    // and the first one is selected at once.
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map batch : batch_array) {
                        mapArray.add(batch);
                    }
                    if (!batch_array.isEmpty())
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                } else {
                    // For the other types a synthetic "All" entry is placed first in the strip,
                    // ahead of the server batches, and setAll loads the data not filtered by
                    // batch.
                    Map map = new HashMap<>();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map batch : batch_array) {
                        mapArray.add(batch);
                    }
                    setAll();
                }
                // The adapter needs a live context, so the strip is only rebuilt while the
                // fragment is attached; it receives this fragment and the "student" mode string.
                if (getActivity() != null) {
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    // Horizontal, non-reversed layout, so the batches scroll sideways in server
                    // order.
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // Hides the spinner and shows a generic message; the batch strip keeps its
                // previous adapter.
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });

    }

    /**
     * Each case clears any attendance calendar, highlights the chosen card with
     * twenty_percent_colorAccent, dims the other three, stores the new type and reloads.
     * AnalysisType must be set before changeSwitch because changeSwitch's callback and setBatchID
     * both read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
     * Stores the selected batch and loads its detail for the current type. Performance ignores the
     * batch and makes the same chapter-wise request as setAll.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;

        // Types are compared by exact string, so a value outside these four starts no request.
        if (AnalysisType.equals("performance"))
            getAllPerformanceOfStudent();
        else if (AnalysisType.equals("tests"))
            getAllSubmittedBatchTestAnalysisOfStudent();
        else if (AnalysisType.equals("homeworks"))
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        else if (AnalysisType.equals("attendance"))
            getBatchAttendanceAnalysisOfStudent();

    }

    /**
     * Loads the detail for the current type without a batch filter. For attendance no request is
     * made, because attendance needs a batch id.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);

        if (AnalysisType.equals("performance"))
            getAllPerformanceOfStudent();
        else if (AnalysisType.equals("tests"))
            getAllSubmittedTestAnalysisOfStudent();
        else if (AnalysisType.equals("homeworks"))
            getAllSubmittedHomeworkAnalysisOfStudent();
        else if (AnalysisType.equals("attendance"))
           ;
    }

    /**
     * Loads chapter-wise performance for the student and shows it in rv_analysis with
     * AdapterChapterAnalysisStudent.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows "No performance yet" but still attaches an empty adapter
                // and makes the list visible.
                if(mapChapterArray.size() == 0 ){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Runs after the adapter is set, because runLayoutAnimation calls
                    // notifyDataSetChanged on the current adapter.
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Loads all submitted tests across batches; the list adapter also gets the user id and full
     * name for its rows.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0 ){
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
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Same as the unfiltered test load, but limited to currentBatchID, which setBatchID assigns
     * before this runs.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0 ){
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
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Loads all submitted homework across batches into the shared homework/test adapter.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0 ){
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
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Batch-filtered homework load that reads currentBatchID; it is reached only through
     * setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0 ){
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
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Clears ll_attendance first so repeated loads replace the calendar rather than stack a second
     * one, then fetches per-day attendance for currentBatchID.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records only the message is shown; no calendar is built.
                if(mapChapterArray.size() == 0 ){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else if (getActivity() != null) {
                    // A new calendar view is built for each response and filled as a whole; it is
                    // only attached once every record is sorted.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar instance is reused: each record sets its time and is turned
                    // into a CalendarDay before the next one.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        // Each record holds a status letter under "value" and a date string under
                        // "time_of_attendance".
                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");

                        // Parses dates written as two-digit day, English short month name and
                        // four-digit year; the fixed English locale keeps month names readable on
                        // devices set to other languages.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Letters are matched ignoring case; a record with any other status is
                        // skipped and its day stays undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }

                    }
                    // One decorator per status; each colors only the days in its own list.
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                // The spinner is hidden in both the empty and the filled case.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Could not load data");
                }
            }
        });
    }

    /**
     * Applies the slide-from-bottom layout animation to the list's children. The RecyclerView must
     * already have an adapter, because notifyDataSetChanged forces a fresh layout that
     * scheduleLayoutAnimation then animates.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Day decorator for the attendance calendar; as an inner class it uses the fragment's
     * resources to load drawables.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copies the days into a HashSet, so the lookup in shouldDecorate, which runs for each
            // visible day, is a constant-time hash lookup on CalendarDay.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The calendar calls decorate only for days for which this returns true.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The status letter picks the background drawable: present, late or absent guide. An
            // unknown letter leaves the day unchanged.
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
