/*
 * Shows a student's analysis screen: four summary cards (performance, tests, homeworks,
 * attendance), a horizontal strip of batches and a detail area below them. On creation it reads
 * the stored credentials, requests the overall percentages for the cards and loads the batch
 * strip. The selected card is kept in AnalysisType; changeSwitch rebuilds the strip for that type,
 * and setAll or setBatchID then picks the matching loader. Loaders fill rv_analysis with a list
 * adapter, except attendance, which draws a decorated calendar into ll_attendance. Every request
 * runs through Retrofit's enqueue, so results arrive in callbacks after the calling method has
 * returned.
 */
package com.gardanex.ingenium.aroma.Fragment.Student;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.BatchList;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.aroma.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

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
 * Also acts as the click listener for the four summary cards; init registers it on each of them.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; the
        // class initializer runs it once, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Read from the "Mydata" preferences in init and sent with every request; if the key is
     * missing it holds the literal text "client_user_id".
     */
    String client_user_id;
    String first_name;
    String last_name;
    /**
     * Sent only with the overall-analysis request; a missing key yields the literal text "token".
     */
    String token;
    /**
     * Selected card; one of "performance", "tests", "homeworks" or "attendance", and the string
     * setAll and setBatchID compare against. Starts as "performance", so the first load shows
     * chapter performance.
     */
    String AnalysisType = "performance";
    /**
     * Batch id used by the batch-filtered loaders; set only in setBatchID, so those loaders depend
     * on it having been called first.
     */
    String currentBatchID;
    /**
     * Initial card texts applied in init; no code in this class assigns them, so the cards show
     * them only until getOverallAnalysis fills in real values.
     */
    String performance, tests, homeworks, attendance;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    TextView tv_performance, tv_no_data, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_analysis, rv_batch;
    LinearLayout ll_attendance;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    ProgressBar progress_bar_fields;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;

    public FragmentAnalysis() {
    }

    /**
     * Must run before changeSwitch and getOverallAnalysis, because both read the credentials and
     * views it assigns. Each preference default equals its own key name, so missing data is sent
     * as that literal text rather than as null.
     */
    public void init(View view) {

        // Casts the host to ActivityBottomNavigationHamburger just below, so the fragment can only
        // be hosted by that activity; another host throws ClassCastException.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        token = prefs.getString("token", "token");

        prefs.getString("profileImage", "profileImage");

        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name + " " + last_name));

        // Binds the card labels, the batch strip, the cards and the two detail containers from
        // fragment_analysis.
        tv_performance = (TextView) view.findViewById(R.id.tv_performance);
        tv_tests = (TextView) view.findViewById(R.id.tv_tests);
        tv_homeworks = (TextView) view.findViewById(R.id.tv_homeworks);
        tv_attendnace = view.findViewById(R.id.tv_attendance);
        rv_batch = view.findViewById(R.id.rv_batch);
        cv_performance = view.findViewById(R.id.cv_performance);
        cv_tests = view.findViewById(R.id.cv_tests);
        cv_homeworks = view.findViewById(R.id.cv_homeworks);
        cv_attendance = view.findViewById(R.id.cv_attendance);
        rv_analysis = (RecyclerView) view.findViewById(R.id.rv_analysis);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);

        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // The same listener serves all four cards; onClick tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    /**
     * Inflates the layout without attaching it, then starts two independent requests: the batch
     * strip with the default detail list, and the overall card percentages. They may complete in
     * either order.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        init(view);
        changeSwitch();
        getOverallAnalysis();
        return view;
    }

    /**
     * Fetches the four headline values and writes them onto the cards. A failed network call is
     * ignored, so the cards keep whatever text they had.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Only this request sends the token along with the user id.
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(
                client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // response.body() is null on a non-2xx reply; such a reply is skipped and the
                // cards keep their placeholder text.
                if (response.body() == null)
                    return;
                // A false session status means the server rejected the session; the else branch
                // logs the user out instead of showing values.
                if (response.body().getSession_status()) {

                    // The result is an untyped map, and each value is cast to String; a value of
                    // another type would throw ClassCastException here.
                    Map mapAnalysis = (Map) response.body().getResult();
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");

                    // The server sends a sentence instead of a number when there is nothing to
                    // measure. Each such sentence is matched exactly and mapped to "0%" (or "NA"
                    // for attendance); any other value gets a percent sign appended, e.g. "72"
                    // becomes "72%".
                    if (test_done.equals("Student has not completed any test yet"))
                        tv_tests.setText("0%");
                    else
                        tv_tests.setText(test_done + "%");

                    if (homework_done.equals("Student has not completed any homework yet"))
                        tv_homeworks.setText("0%");
                    else
                        tv_homeworks.setText(homework_done + "%");

                    // Attendance is the one card that shows "NA" rather than "0%" when there are
                    // no records.
                    if (attendance_percentage.equals("There are no attendance records yet"))
                        tv_attendnace.setText("NA");
                    else
                        tv_attendnace.setText(attendance_percentage + "%");

                    if (performance.equals("Student has not attempted any questions yet"))
                        tv_performance.setText("0%");
                    else
                        tv_performance.setText(performance + "%");

                } else {
                    // Utility.logout gets getContext(), which is null if the fragment detached
                    // before the reply arrived.
                    Utility.logout(getContext());
                }
            }

            // Network failures are deliberately silent for the summary cards; no error text is
            // shown.
            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a horizontal row holding a one-line chapter name and a horizontal progress bar, but
     * only while attached to an activity. The bar's progress is set from the ChapterID argument,
     * not from a percentage, and the row is not added to any container in this method.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName) {
        if (getActivity() != null) {

            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            // Top padding of 30 pixels separates consecutive rows; the text gets 20 pixels on its
            // left and the bar 20 on its right.
            chapter.setPadding(0, 30, 0, 0);

            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);


            // Passing progressBarStyleHorizontal as the default style attribute gives a flat bar
            // rather than the default spinner.
            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0, 0, 20, 0);

            // Both children use MATCH_PARENT with layout weights 0.4 for the bar and 0.6 for the
            // text, so LinearLayout shares the row between them by those weights.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0.4f
            );
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0.6f
            );
            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));

            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            chapter_percentage.setProgress(ChapterID);

            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);


        }
    }

    /**
     * Rebuilds the batch strip for the current AnalysisType and starts the matching detail load.
     * It hides the no-data text and the list first, so stale results from the previous card are
     * not shown while the request runs.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Only the user id is sent; the same batch list is used for every analysis type.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body (for example an error status) shows the shared load-error text
                // instead of an empty strip.
                if (response.body() == null) {
                    showLoadError();
                    return;
                }

                ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance has no combined view, so the strip lists only real batches and the
                // first batch is loaded at once. With an empty list no batch is selected and no
                // attendance request is made.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // client_batch_id is read as a Double, so the id string keeps the decimal
                    // form: a value of 12 becomes "12.0", which is what the batch-filtered
                    // requests receive.
                    if (!batch_array.isEmpty())
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                } else {
                    // Extra "All" entry listed ahead of the student's batches
                    Map map = new HashMap<>();
                    // For the other three types an "All" entry with a fixed id and count is put
                    // first in the strip, followed by the student's batches.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // Loads the unfiltered list for the current type straight away, before the
                    // strip adapter below is set.
                    setAll();
                }

                // Skipped when detached, because getContext() would be null; setAll above has
                // already started its own request regardless.
                if (getActivity() != null) {
                    // The adapter gets the map list, a new ActivityIndividualStudentAnalysis
                    // instance, this fragment and the mode string "student".
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            // Network failure shows the shared error text; the strip keeps its previous adapter.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Each card clears any attendance calendar, highlights itself with the accent tint, dims the
     * other three, stores its type and calls changeSwitch. The type must be stored before
     * changeSwitch, because the batch reply reads AnalysisType to decide what to load.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The four cases differ only in which card gets the accent color and which type string
            // is stored.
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
     * Stores the chosen batch and dispatches on AnalysisType. Performance has no batch-filtered
     * request, so choosing a batch reloads the same chapter-wise performance as "All". An unknown
     * type does nothing.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;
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
     * Unfiltered counterpart of setBatchID. For "attendance" it does nothing, so attendance data
     * appears only after setBatchID supplies a batch.
     */
    public void setAll() {
        tv_no_data.setVisibility(View.GONE);
        if (AnalysisType.equals("performance"))
            getAllPerformanceOfStudent();
        else if (AnalysisType.equals("tests"))
            getAllSubmittedTestAnalysisOfStudent();
        else if (AnalysisType.equals("homeworks"))
            getAllSubmittedHomeworkAnalysisOfStudent();
        else if (AnalysisType.equals("attendance")) {
        }
    }

    /**
     * Loads chapter-wise performance for the whole student, with no batch filter, into rv_analysis
     * through AdapterChapterAnalysisStudent.
     */
    public void getAllPerformanceOfStudent() {
        // The spinner is shown and the list hidden until the reply arrives; the success path
        // reverses both, and showLoadError hides only the spinner.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // The result is cast to a list of maps; a non-list result would throw
                // ClassCastException here.
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();
                // An empty list shows the message but still falls through, so an empty adapter is
                // installed and the list is made visible beneath the text.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // View updates are skipped once detached, since getContext() would be null for the
                // adapter and layout manager.
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    // Runs after setAdapter, because runLayoutAnimation reads the adapter back
                    // from the view.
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
     * Test list without a batch filter; a new AdapterAnalysisStudentHomeworkTestList also receives
     * the user id and the full name built from the stored names.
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
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,
                            client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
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
     * Same as the unfiltered test loader, except the request also sends currentBatchID, so
     * setBatchID must have set it.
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
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,
                            client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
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
     * Homework list without a batch filter; it shares the test list adapter and differs from the
     * test loader only in the endpoint and the empty message.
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
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,
                            client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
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
     * Batch-filtered homework list; it depends on currentBatchID the same way as the batch test
     * loader.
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
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,
                            client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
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
     * Loads one batch's attendance records and shows them as colored days on a month calendar
     * inside ll_attendance, not in rv_analysis.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Removes any earlier calendar first, so switching batches does not stack calendars.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Unlike the list loaders, the attachment check comes before anything else,
                // because the calendar is built from getContext() and resources.
                if (getActivity() == null)
                    return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (ArrayList<Map>) response.body().getResult();

                // Empty data shows only the message and adds no calendar; the spinner is still
                // hidden after this branch.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // The calendar is created in code for each reply and fills the container in
                    // both directions.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    // One Calendar is reused for every record: setTime replaces its date before
                    // each CalendarDay is built from it.
                    Calendar calendar = Calendar.getInstance();

                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");

                        // Dates must look like two-digit day, English short month name and
                        // four-digit year; with Locale.ENGLISH the month names parse regardless of
                        // the device language.
                        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A record whose date does not parse is skipped rather than ending the
                        // whole loop.
                        if (date == null)
                            continue;

                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // The code is matched case-insensitively against P (present), L (late) and
                        // A (absent); any other value leaves that day undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }

                    }
                    // One decorator per status, each holding its own set of days and painting them
                    // with that status's drawable.
                    materialCalendarView.addDecorators(
                            new EventDecorator("P", list_present)
                    );
                    materialCalendarView.addDecorators(
                            new EventDecorator("L", list_late)
                    );
                    materialCalendarView.addDecorators(
                            new EventDecorator("A", list_absent)
                    );

                    // The calendar is added to ll_attendance only after all decorators are
                    // attached.
                    ll_attendance.addView(materialCalendarView);
                }
                // Reached only while the fragment is attached.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shared error display: hides the spinner and shows the message text. It leaves rv_analysis
     * and the batch strip unchanged.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Replays the slide-from-bottom layout animation on a list that already has an adapter;
     * getAdapter() returning null would throw here.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forcing a full rebind makes the list lay its items out again, so the animation scheduled
        // next runs over them.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Colors the calendar days that match one attendance status; the calendar asks shouldDecorate
     * for each visible day and calls decorate when it returns true.
     */
    private class EventDecorator implements DayViewDecorator {

        /**
         * The given days are copied into a hash set, so each per-day lookup is a constant-time
         * contains.
         */
        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            this.dates = new HashSet<>(dates);
        }

        /**
         * Matches by CalendarDay equality, so a day is decorated whatever time of day its record
         * carried.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        /**
         * The status given at construction picks the background drawable: present_guide,
         * late_guide or absent_guide. Any other status leaves the day's background unchanged.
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
