/*
 * Shows a student's own analysis screen: four summary cards (performance, tests, homeworks,
 * attendance), a horizontal batch strip, and below it either a detail list or an attendance
 * calendar. On view creation the overall percentages are fetched once for the cards, and
 * changeSwitch loads the batches for the current card type. Tapping a card sets AnalysisType and
 * calls changeSwitch again, which leads through setAll or setBatchID to one of the per-type fetch
 * methods. Each request records AnalysisType when it is sent, and its callback returns early if
 * the user has since switched cards. The user id, token and name come from the "Mydata" shared
 * preferences.
 */
package com.gardanex.ingenium.shed.Fragment.Student;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.BatchList;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.shed.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;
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
 * Fragment for the student analysis screen; it is its own click listener for the four summary
 * cards, and onClick routes each tap by view id.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources for every instance of this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The four selectable summary cards; onClick highlights the tapped one with the accent colour
     * and dims the other three.
     */
    CardView cv_homeworks, cv_performance, cv_tests, cv_attendance;
    /**
     * rv_analysis holds the per-type detail list; rv_batch is the horizontal batch selector
     * rebuilt by every changeSwitch response.
     */
    RecyclerView rv_analysis, rv_batch;
    TextView tv_homeworks, tv_tests, tv_attendnace, tv_performance, tv_no_data;
    /**
     * Filled from shared preferences in init; currentBatchID is set only by setBatchID and read by
     * the batch-scoped fetches.
     */
    String client_user_id, token, currentBatchID, first_name, last_name;
    String homeworks, tests, attendance, performance;
    ProgressBar progress_bar_fields;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    /**
     * Holds one of "performance", "tests", "homeworks" or "attendance". Network callbacks drop a
     * response whose request was sent for another type.
     */
    String AnalysisType = "performance";
    /**
     * Container for the attendance calendar; it is emptied on every card tap and at the start of
     * each attendance fetch, so calendars never stack up.
     */
    LinearLayout ll_attendance;

    public FragmentAnalysis() {
        // Required empty public constructor
    }

    /**
     * Reads the stored credentials, finds every view and wires the card listeners, so it must run
     * before any fetch method that uses them. Each missing preference falls back to its own key
     * name, so an absent token is sent as the literal "token". The title cast assumes the host is
     * ActivityBottomNavigationHamburger; any other host throws ClassCastException here.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        token = sharedPreferences.getString("token", "token");
        String profileImage = sharedPreferences.getString("profileImage", "profileImage");
        // Spinner shown while a detail fetch is in flight; the fetch callbacks or showLoadError
        // hide it again.
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name + " " + last_name));

        //Initializing views
        tv_performance = (TextView) view.findViewById(R.id.tv_performance);
        tv_tests = (TextView) view.findViewById(R.id.tv_tests);
        tv_homeworks = (TextView) view.findViewById(R.id.tv_homeworks);
        tv_attendnace = (TextView) view.findViewById(R.id.tv_attendance);
        // Batch strip; it stays empty until the first changeSwitch response sets its adapter.
        rv_batch = (RecyclerView) view.findViewById(R.id.rv_batch);

        cv_performance = (CardView) view.findViewById(R.id.cv_performance);
        cv_tests = (CardView) view.findViewById(R.id.cv_tests);
        cv_homeworks = (CardView) view.findViewById(R.id.cv_homeworks);
        cv_attendance = (CardView) view.findViewById(R.id.cv_attendance);

        rv_analysis = (RecyclerView) view.findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);

        //Initializing data
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        //setting on click listener
        cv_performance.setOnClickListener(this);
        // All four cards share this fragment as their listener; onClick tells them apart by id.
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    /**
     * Order matters: init must run first because changeSwitch and getOverallAnalysis read the
     * views and client_user_id it sets. Both requests are only enqueued, so the view is returned
     * before any data arrives, and the first detail load uses the default "performance" type.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        init(view);
        changeSwitch();
        getOverallAnalysis();
        return view;
    }

    /**
     * Fetches the four overall figures once per view creation and writes them into the card
     * labels. A null body or a network failure leaves the labels as init set them. If the session
     * status is false, the user is logged out instead. The result map must hold all four keys as
     * strings, because each is cast and then compared with equals.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);

        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getSession_status()) {
                    Map map = response.body().getResult();
                    String attendance_percentage = (String) map.get("attendance_percentage");
                    String performance = (String) map.get("performance");
                    String test_done = (String) map.get("test_done");
                    String homework_done = (String) map.get("homework_done");
                    // The server sends a sentence instead of a number when there is no data. Only
                    // an exact match becomes "0%"; any other value gets a percent sign appended,
                    // so "72" is shown as "72%".
                    if (test_done.equals("Student has not completed any test yet")) {
                        tv_tests.setText("0%");
                    } else {
                        tv_tests.setText(test_done + "%");
                    }
                    if (homework_done.equals("Student has not completed any homework yet")) {
                        tv_homeworks.setText("0%");
                    } else {
                        tv_homeworks.setText(homework_done + "%");
                    }
                    // Attendance with no records is shown as "NA" rather than "0%", unlike the
                    // other three cards.
                    if (attendance_percentage.equals("There are no attendance records yet")) {
                        tv_attendnace.setText("NA");
                    } else {
                        tv_attendnace.setText(attendance_percentage + "%");
                    }
                    if (performance.equals("Student has not attempted any questions yet")) {
                        tv_performance.setText("0%");
                    } else {
                        tv_performance.setText(performance + "%");
                    }
                } else {
                    // A false session status is treated as an expired login, not as missing data.
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Builds one horizontal row: the chapter name, ellipsized to one line, takes weight 0.6 and a
     * blue horizontal progress bar takes 0.4. ChapterID is used directly as the progress value;
     * with the default maximum of 100, a value of 45 fills the bar 45%. It does nothing when the
     * fragment is not attached to an activity.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName) {
        if (!(getActivity() == null)) {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0, 30, 0, 0);
            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

            final ProgressBar chapter_percentage = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0, 0, 20, 0);

            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 0.4f);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 0.6f);

            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);
        }
    }

    /**
     * Reloads the batch strip for the current AnalysisType and starts the matching detail load. It
     * hides the no-data text and the list first, so the previous card's content disappears at
     * once. The type is captured into requestedType before the call is enqueued, so onClick must
     * set AnalysisType before calling this method.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        final String requestedType = AnalysisType;

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Drops the response if the user tapped another card while it was in flight. For
                // example, attendance tapped and then tests: the late attendance reply must not
                // replace the tests batches or select an attendance batch.
                if (!requestedType.equals(AnalysisType) || response.body() == null) {
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<>();
                ArrayList<Map> batch_array;
                // Attendance has no "All" entry: the strip shows only real batches, and the first
                // one is selected automatically.
                if (AnalysisType.equals("attendance")) {
                    batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    if (!batch_array.isEmpty()) {
                        // The id is cast to Double, so a batch id of 12 reaches setBatchID and the
                        // API as "12.0". With no batches, nothing is loaded and no message is
                        // shown.
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                } else {
                    // "All" entry shown before the student's own batches
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // The combined data is requested as soon as the batches arrive, before the
                    // strip's adapter is set.
                    setAll();
                }
                if (!(getActivity() == null)) {
                    // A new adapter replaces the old one on every response, so any earlier batch
                    // selection in the strip is lost when the card changes. It receives this
                    // fragment, the merged list and the "student" mode string.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }

    /**
     * Each branch clears the attendance calendar, recolours the cards, sets AnalysisType and only
     * then calls changeSwitch, which captures the new type. A tap on any other id does nothing.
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
     * Stores the chosen batch and dispatches on AnalysisType. Tests, homeworks and attendance use
     * currentBatchID; performance ignores it and loads the same student-wide chapter data as
     * setAll.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;
        if (AnalysisType.equals("performance")) {
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
            getBatchAttendanceAnalysisOfStudent();
        }

    }

    /**
     * Loads the student-wide data for the "All" entry. The attendance branch is empty because
     * changeSwitch never adds an "All" entry in attendance mode.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance")) {
            getAllPerformanceOfStudent();
        } else if (AnalysisType.equals("tests")) {
            getAllSubmittedTestAnalysisOfStudent();
        } else if (AnalysisType.equals("homeworks")) {
            getAllSubmittedHomeworkAnalysisOfStudent();
        } else if (AnalysisType.equals("attendance")) {
        }
    }

    /**
     * Loads chapter-wise performance for the student across all batches into rv_analysis, showing
     * the spinner until a response arrives.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final String requestedType = AnalysisType;
        final Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The staleness check comes before any view change, so a late reply cannot
                // overwrite the screen of the card now selected.
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows the message but still falls through, so the spinner is
                // hidden and an empty list is attached.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                if (!(getActivity() == null)) {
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
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted test for the student regardless of batch. A non-empty result goes to
     * the shared homework/test adapter along with the user id and full name.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final String requestedType = AnalysisType;
        final Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (!(getActivity() == null)) {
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
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped version of the test load; it sends currentBatchID, which setBatchID sets just
     * before calling this. requestedType is captured after the call is built, but both happen
     * before enqueue, so the order has no effect.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (!(getActivity() == null)) {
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
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Loads every submitted homework for the student regardless of batch, using the same adapter
     * and empty handling as the test loads.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final String requestedType = AnalysisType;
        final Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (!(getActivity() == null)) {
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
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped homework load using currentBatchID; it is reached only through setBatchID.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (!(getActivity() == null)) {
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
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Draws the selected batch's attendance as a calendar in ll_attendance instead of a list, so
     * rv_analysis stays hidden in this mode. The container is cleared first so that selecting
     * another batch replaces the calendar rather than adding a second one.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final String requestedType = AnalysisType;
        final Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // An empty result only shows the message; the spinner is then hidden by the line
                // after this if/else.
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {
                    // Exits early when the fragment has been detached, before it builds any view
                    // with the context.
                    if (getActivity() == null) {
                        return;
                    }
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    // One Calendar is reused for every record; each iteration sets its time and
                    // takes the day from it.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map map = mapChapterArray.get(i);
                        // Each record needs "value", one of P, L or A in any case, and
                        // "time_of_attendance" as day, short English month name and four-digit
                        // year. Other values are parsed but not marked.
                        String attendance = (String) map.get("value");
                        String timeOfAttendance = (String) map.get("time_of_attendance");
                        // Locale.ENGLISH keeps month-name parsing independent of the device
                        // language. A record whose date does not parse is skipped rather than
                        // failing the whole calendar.
                        DateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date startDate = null;
                        try {
                            startDate = df.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }
                        calendar.setTime(startDate);
                        CalendarDay day = CalendarDay.from(calendar);
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(day);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(day);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(day);
                        }
                    }
                    // One decorator per status, each with its own date set. A day listed under
                    // more than one status is matched by several decorators.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                // This runs whether or not data came back.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!requestedType.equals(AnalysisType)) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Common failure display for a null body or a network error: it hides the spinner and shows a
     * message. The list was already hidden when the fetch started.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Replays the slide-from-bottom entry animation on the list. The adapter must already be set,
     * because getAdapter is called. notifyDataSetChanged forces the items to lay out again, and
     * scheduleLayoutAnimation makes the animation run on that next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Calendar decorator that paints every date in its set with the background for one attendance
     * code. It is an inner class because decorate reads drawables through the fragment's
     * getResources.
     */
    private class EventDecorator implements DayViewDecorator {
        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // The dates are copied into a HashSet so shouldDecorate, called for every visible day,
            // is a constant-time lookup; repeated dates collapse into one.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay d) {
            return dates.contains(d);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Matching is case-insensitive like the parsing loop; any code other than P, L or A
            // leaves the day unchanged.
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
