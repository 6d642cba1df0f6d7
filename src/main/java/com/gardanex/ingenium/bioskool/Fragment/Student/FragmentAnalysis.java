/*
 * Shows a student's analysis screen: four summary cards with overall percentages, a horizontal
 * strip of the student's batches, and a detail area that holds either a list or an attendance
 * calendar. On creation it reads the saved profile, starts the overall-summary request and starts
 * the batch request, and these two responses may arrive in either order. Tapping a card stores the
 * chosen mode in AnalysisType and reloads the batch strip. When the batches arrive, the fragment
 * loads the matching detail data, either for all batches or, in attendance mode, for the first
 * batch. The mode, the chosen batch id and the bound views are fragment fields shared by every
 * request callback, so init must run before any request is sent.
 */
package com.gardanex.ingenium.bioskool.Fragment.Student;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.BatchList;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;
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
 * Acts as the click listener for the four summary cards. It is also handed to the batch adapter,
 * which gets a reference back to this fragment.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {

    /**
     * Filled from the "Mydata" preferences in init. Each value falls back to a string equal to its
     * own key when nothing is saved.
     */
    String token, client_user_id, first_name, last_name;
    /**
     * Current detail mode: "performance", "tests", "homeworks" or "attendance". onClick writes it,
     * and setBatchID, setAll and the batch callback read it when they run, not when the request
     * was sent.
     */
    String AnalysisType = "performance";
    /**
     * Batch id used by the batch-scoped test, homework and attendance requests. Only setBatchID
     * assigns it.
     */
    String currentBatchID;

    /**
     * Each adapter is rebuilt from the latest response, so an older list is never updated in
     * place.
     */
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;

    /**
     * Spinner shown while a detail request is running. The success path and showLoadError hide it
     * again.
     */
    ProgressBar progress_bar_fields;
    TextView tv_no_data;

    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    RecyclerView rv_batch, rv_analysis;

    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;

    LinearLayout ll_attendance;
    String performance, tests, homeworks, attendance;


    /**
     * Reads the saved login and profile values, binds every view the callbacks use, sets the
     * activity title and registers the card click listener. onCreateView calls it before the first
     * request, because the callbacks use these fields without null checks.
     */
    public void init(View rootView) {
        // Private preferences file shared by name with whatever code saved the login.
        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");
        token = pref.getString("token", "token");
        String profile_image = pref.getString("profileImage", "profileImage");

        progress_bar_fields = rootView.findViewById(R.id.progress_bar_fields);
        tv_no_data = rootView.findViewById(R.id.tv_no_data);

        // The cast assumes the host is ActivityBottomNavigationHamburger. Any other host throws
        // ClassCastException here.
        ActivityBottomNavigationHamburger myactivity = (ActivityBottomNavigationHamburger) getActivity();
        // Html.fromHtml turns the joined first and last name into styled text, so HTML entities in
        // a name are decoded for display.
        myactivity.setTitle(Html.fromHtml(first_name + " " + last_name));

        tv_performance = rootView.findViewById(R.id.tv_performance);
        tv_tests = rootView.findViewById(R.id.tv_tests);
        tv_homeworks = rootView.findViewById(R.id.tv_homeworks);
        tv_attendnace = rootView.findViewById(R.id.tv_attendance);

        rv_batch = rootView.findViewById(R.id.rv_batch);

        cv_performance = rootView.findViewById(R.id.cv_performance);
        cv_tests = rootView.findViewById(R.id.cv_tests);
        cv_homeworks = rootView.findViewById(R.id.cv_homeworks);
        cv_attendance = rootView.findViewById(R.id.cv_attendance);

        rv_analysis = rootView.findViewById(R.id.rv_analysis);
        ll_attendance = rootView.findViewById(R.id.ll_attendance);


        // These card texts are replaced with server values once getOverallAnalysis gets a valid
        // response.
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

    static {
        // Runs once when the class is loaded. It lets AppCompat load vector drawables from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Inflates the layout, binds views through init, then starts the batch load and the
     * overall-summary load. Both are asynchronous, so the method returns before any data is shown.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_analysis, container, false);
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        init(rootView);
        changeSwitch();
        getOverallAnalysis();
        return rootView;
    }

    /**
     * Fetches the four headline figures with the user id and token, and writes them into the card
     * texts. Each value is a string that is either a number or a fixed sentence meaning "nothing
     * yet". For example, a "performance" of "72" shows as "72%", and the no-questions sentence
     * shows as "0%". A body whose session status is false logs the user out instead.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body, for example from an error HTTP status, only shows a toast. The
                // cards keep their previous text.
                if (response.body() == null) {
                    showOverallLoadError();
                    return;
                }

                if (response.body().getSession_status()) {

                    Map mapAnalysis = response.body().getResult();
                    // The result map is read without type checks. Each value must be a String, or
                    // the cast throws inside the callback.
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");
                    // The sentence is matched exactly, including case and spacing. Any other text
                    // is shown with "%" appended.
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

                    // Attendance alone shows "NA" instead of "0%" when there are no records.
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
                    // A false session status is treated as an expired login and sends the user
                    // through Utility.logout.
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                showOverallLoadError();
            }
        });
    }

    public void addChapterToLayout(int ChapterID, String ChapterName) {
        // The guard skips building views once the fragment is detached, because getContext would
        // return null there.
        if (getActivity() != null) {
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
            // Inside the horizontal row the name takes weight 0.6 and the bar 0.4. The bar's
            // progress is set from the int argument.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);
            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);

        }
    }

    /**
     * Reloads the batch strip for the current mode and then starts the detail load. It first hides
     * the empty-state text and the detail list so that results from the previous mode are not
     * shown. The batch request sends only the user id, with no token.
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
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // Items for the batch strip adapter, in display order.
                ArrayList<Map> mapArray = new ArrayList<>();
                // In attendance mode the strip lists only real batches, because attendance is
                // loaded per batch and never for all batches together.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    if (batch_array.size() > 0) {
                        // Gson reads JSON numbers in a raw Map as Double, so the id is cast to
                        // Double. String.valueOf then gives text like "7.0" for 7, and that exact
                        // text becomes currentBatchID.
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    } else {
                        // With no batches, no attendance request is sent and only the message is
                        // shown.
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                } else {
                    // In the other modes an extra "All" item is placed first in the strip, ahead
                    // of the server's batches.
                    Map map = new HashMap();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map_iterator : batch_array) {
                        mapArray.add(map_iterator);
                    }
                    // The unscoped data for the mode loads right away, without waiting for the
                    // user to pick an item in the strip.
                    setAll();
                }
                // A response can arrive after the fragment has been detached. The guard stops
                // adapter creation when there is no context.
                if (getActivity() != null) {
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    // Horizontal layout, so the batches appear as a scrollable row of chips.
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
     * Each card case follows the same steps. It clears any attendance calendar, highlights the
     * tapped card with the accent tint while the other three get the transparent tint, stores the
     * new mode and reloads through changeSwitch. The mode must be set before changeSwitch, because
     * the batch callback reads AnalysisType when the response comes back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_performance:
                // Removes the calendar that attendance mode adds, so it does not stay above a list
                // in another mode.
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

            case R.id.cv_homeworks:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                AnalysisType = "homeworks";
                changeSwitch();
                break;

            case R.id.cv_attendance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                AnalysisType = "attendance";
                changeSwitch();
                break;
        }

    }

    /**
     * Stores the chosen batch and starts the detail request for the current mode. Tests, homeworks
     * and attendance use the batch-scoped endpoints. Performance always uses the chapter-wise
     * request for the whole student and ignores the batch.
     */
    public void setBatchID(String batchID) {
        // Clears the empty-state text of the previous load before the new request starts.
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
     * Loads detail data across all batches for the current mode. changeSwitch calls it whenever
     * the mode is not attendance.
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
     * Requests the student's chapter-wise performance, shows the spinner while it runs, and then
     * puts the result into the detail list with the chapter adapter. The spinner is hidden only
     * inside the attached-fragment branch or by showLoadError.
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
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty result shows the message, but the code below still installs an empty
                // adapter, so no rows from the previous mode remain.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No performance yet");
                }

                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Called only after setAdapter, because runLayoutAnimation uses the adapter.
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
     * Same flow as the performance load, but for every submitted test. The list adapter also
     * receives the user id and full name.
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
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    // The full name is joined here from the profile values read in init.
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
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
     * Like the unscoped test load, but limited to currentBatchID, so setBatchID must have stored
     * an id before this runs.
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
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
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
                showLoadError();
            }
        });
    }

    /**
     * Unscoped homework load. It shares its adapter type with the test lists, and only the
     * endpoint and the empty message differ.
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
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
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
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped homework load using currentBatchID.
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
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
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
                showLoadError();
            }
        });
    }

    /**
     * Loads one batch's attendance records and draws them on a new calendar inside ll_attendance.
     * Each record gives a day and a status, and days are tinted through three decorators. The
     * detail list stays hidden in this mode, so only the calendar or the empty message is visible.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Clears the calendar from an earlier attendance load, so that batch changes do not stack
        // calendars.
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
                    showLoadError();
                    return;
                }
                final ArrayList<Map> mapChapterArray = response.body().getResult();

                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);

                    tv_no_data.setText("No attendance data yet");
                } else if (getActivity() != null) {

                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    // A single Calendar is reused for every record. Each day is read from it right
                    // after setTime, before the next record overwrites it.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        // Each record must provide the String fields "value" (the status code) and
                        // "time_of_attendance".
                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");
                        // Dates have the form "dd MMM yyyy". Locale.ENGLISH makes the month
                        // abbreviation parse the same way on any device language.
                        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;

                        try {
                            date = formatter.parse(string);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Status codes are compared without case, so "p" and "P" both count as
                        // present. Records with any other code are left undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // One decorator for each status. Each one tints only the days in its own list.
                    materialCalendarView.addDecorators(
                            new EventDecorator("P", list_present)

                    );
                    materialCalendarView.addDecorators(
                            new EventDecorator("L", list_late)
                    );

                    materialCalendarView.addDecorators(
                            new EventDecorator("A", list_absent)
                    );
                    // The calendar is added with MATCH_PARENT size inside the attendance
                    // container.
                    ll_attendance.addView(materialCalendarView);
                }
                // Hides the spinner on both the empty path and the calendar path.
                progress_bar_fields.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Calendar decorator for one attendance status. It is an inner class because decorate loads
     * drawables through the fragment's getResources.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so that shouldDecorate, which runs for each visible day, is a
            // hash lookup and not a scan of the list.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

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

    /**
     * Replays the slide-from-bottom entry animation on a list that has just been filled. The
     * adapter must already be set, because getAdapter is called without a null check.
     * notifyDataSetChanged forces a fresh layout, and scheduleLayoutAnimation makes the animation
     * run during that layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Shared failure path for the batch and detail requests. It stops the spinner and shows a
     * generic message, and leaves the visibility of the detail list unchanged.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Failure path for the summary cards. It uses a toast because the cards have no empty-state
     * view, and it skips the toast when the fragment is no longer attached.
     */
    private void showOverallLoadError() {
        if (getContext() != null) {
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
        }
    }

}
