/*
 * Shows a student's analysis screen: four summary cards (performance, tests, homeworks,
 * attendance) filled by one request, a horizontal batch strip, and a detail area that depends on
 * the selected card. Tapping a card sets AnalysisType and calls changeSwitch, which reloads the
 * batch list; attendance mode loads the first batch at once, while other modes put an extra "All"
 * entry first and call setAll. setBatchID and setAll pick a Retrofit loader by AnalysisType, which
 * fills rv_analysis or, for attendance, a calendar added to ll_attendance. The user id, name and
 * token read in init feed every request, so init must run first.
 */
package com.gardanex.ingenium.gurukul.Fragment.Student;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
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
 * Fragment that also acts as the click listener for the four summary cards, so onClick tells them
 * apart by view id.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {

    /**
     * Summary card values plus tv_no_data, the message line shown when a detail list is empty or a
     * load fails.
     */
    TextView tv_tests, tv_no_data, tv_homeworks, tv_attendnace, tv_performance;
    CardView cv_homeworks, cv_performance, cv_tests, cv_attendance;
    /**
     * rv_analysis holds the detail list for performance, tests and homeworks; rv_batch holds the
     * horizontal batch strip.
     */
    RecyclerView rv_analysis, rv_batch;
    /**
     * Container for the attendance calendar; it is cleared before each new selection so only one
     * calendar is shown at a time.
     */
    LinearLayout ll_attendance;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    /**
     * Initial texts for the summary cards, put on the views in init before the overall analysis
     * response replaces them.
     */
    String attendance, tests, homeworks, performance;
    /**
     * AnalysisType is one of "performance", "tests", "homeworks" or "attendance" and starts at
     * "performance", so the first load in onCreateView shows performance; currentBatchID is set by
     * setBatchID and read by the batch-filtered loaders.
     */
    String token, first_name, last_name, client_user_id, AnalysisType = "performance",currentBatchID;
    ProgressBar progress_bar_fields;

    static {
        // Lets AppCompat inflate vector drawables from resources; being static, it runs once when
        // the class loads, before any view of this fragment is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FragmentAnalysis() {
    }

    /**
     * Reads the saved session values and binds every view; each preference falls back to its own
     * key name as default, so a missing value is sent to the server as that literal text.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        token = sharedPreferences.getString("token", "token");
        sharedPreferences.getString("profileImage", "profileImage");
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle(Html.fromHtml(first_name + " " + last_name));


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

        // These show the stored starting texts; real percentages arrive only when
        // getOverallAnalysis answers.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);
        // All four cards route to onClick, which switches the detail area.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as Fragment.onCreateView requires; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        // Order matters: init binds the views and loads client_user_id and token, which both
        // following requests use.
        init(view);
        // With AnalysisType still "performance", this loads the batch strip with its "All" entry
        // and the performance list.
        changeSwitch();
        getOverallAnalysis();
        return view;
    }

    /**
     * Fetches the four summary figures with the user id and token, then writes them into the card
     * texts.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A null body, such as from an error status, leaves the cards as they are.
                if (response.body() == null) {
                    return;
                }
                // A false session status is treated as an expired login, so the user is logged out
                // instead of being shown figures.
                if (response.body().getSession_status()) {
                    Map<String, String> mapAnalysis = response.body().getResult();
                    String attendance_percentage, performance, test_done, homework_done;
                    attendance_percentage = mapAnalysis.get("attendance_percentage");
                    performance = mapAnalysis.get("performance");
                    test_done = mapAnalysis.get("test_done");
                    homework_done = mapAnalysis.get("homework_done");
                    // The server returns a sentence instead of a number when there is nothing yet;
                    // each sentence is matched exactly and shown as "0%", or "NA" for attendance,
                    // while a number such as "72" becomes "72%".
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
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Each card does the same four steps: clear the calendar, dim the other three cards, highlight
     * the tapped one, then set AnalysisType and reload through changeSwitch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_attendance:
                // Removes any attendance calendar left from an earlier attendance view.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                // Set before changeSwitch so its response picks the attendance branch.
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
     * Reloads the batch strip for the current AnalysisType and then starts the matching detail
     * load; the detail list is hidden until that load finishes.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Unlike the overall analysis request, this one sends only the user id, with no token.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Routed to onFailure so a null body shows the same failure message as a network
                // error.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The list handed to the batch adapter; in non-attendance modes its first entry is
                // the synthetic "All" entry.
                ArrayList<Map> mapArray = new ArrayList<>();
                // AnalysisType is read when the response arrives, not when the request was sent,
                // so a tap in between decides which branch runs.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array;
                    batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    // Only the first batch's attendance is loaded right away; the double cast and
                    // String.valueOf mean the id is sent as text such as "12.0", since the
                    // response keeps numbers as Double. An empty batch list loads nothing.
                    if (!batch_array.isEmpty()) {
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                } else {
                    // Extra "All" entry listed before the student's own batches
                    Map map = new HashMap<>();
                    // This id is a String while ids from the server arrive as Double, so code
                    // reading client_batch_id sees two types in the same list.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array;
                    batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // The "All" entry starts selected in effect: the unfiltered data for the
                    // current mode loads at once, without a tap.
                    setAll();
                }
                // The response can arrive after the fragment is detached, when getContext would
                // return null, so the strip is only rebuilt while attached.
                if (getActivity() != null) {
                    // The adapter gets this fragment, a new ActivityIndividualStudentAnalysis
                    // instance, the merged list and the "student" role string.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // The batch strip keeps its previous adapter; only the detail area shows the
                // failure message.
                showLoadFailure();
            }
        });
    }

    /**
     * Stores the chosen batch id for the batch-filtered loaders and starts the load for the
     * current AnalysisType.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;
        // Performance has no batch filter, so it loads the same list as in setAll and ignores
        // currentBatchID.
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
     * Loads the unfiltered data for the current AnalysisType; attendance has no unfiltered view,
     * so nothing is loaded in that mode.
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
     * Loads chapter-wise performance for the student across all batches and shows it in
     * rv_analysis with the chapter adapter.
     */
    public void getAllPerformanceOfStudent() {
        // Spinner on and list hidden until the response arrives; onResponse or showLoadFailure
        // hides the spinner again.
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
                // An empty result still installs an empty adapter below, so the "No performance
                // yet" line shows over an empty list.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // Skipped when detached; the spinner then stays on, which does not matter as the
                // view is no longer shown.
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Needs the adapter set first, since runLayoutAnimation notifies rv_analysis's
                    // current adapter.
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadFailure();
            }
        });
    }

    /**
     * Loads every submitted test of the student, over all batches, into the shared homework/test
     * list adapter.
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
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    // The adapter also gets the user id and full name, for example "Asha Rao", for
                    // use by its rows.
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray, client_user_id, first_name + " " + last_name);
                    rv_analysis.setAdapter(adapterAnalysisStudentHomeworkTestList);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadFailure();
            }
        });
    }

    /**
     * Same as getAllSubmittedTestAnalysisOfStudent, but the request is filtered by currentBatchID,
     * which setBatchID must have set first.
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
                showLoadFailure();
            }
        });
    }

    /**
     * Loads every submitted homework over all batches; it reuses the test list adapter, as only
     * the request and the empty message differ.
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
                showLoadFailure();
            }
        });
    }

    /**
     * Batch-filtered homework list; currentBatchID must be set by setBatchID before this runs.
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
                showLoadFailure();
            }
        });
    }


    /**
     * Loads the attendance of the current batch and shows it as a calendar with each day marked
     * present, late or absent.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Clears any previous calendar so two quick loads do not stack two calendars.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Drops the response if the user has since switched to another card, so a late
                // attendance reply cannot add a calendar over the new view.
                if (!AnalysisType.equals("attendance")) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each entry needs a "value" of P, L or A (any case) and a "time_of_attendance"
                // such as "05 Mar 2019". Other values are dropped, as is a date that fails to
                // parse.
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records only the message is shown; no calendar is added.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else if (getActivity() != null) {
                    // A fresh calendar is built per response, filling the container's width and
                    // height.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();
                    Map map;
                    // One Calendar is reused for every entry; each CalendarDay is taken from it
                    // right after setTime, before the next entry changes it.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        map = mapChapterArray.get(i);
                        String attendance = (String) map.get("value"), timeOfAttendance = (String) map.get("time_of_attendance");
                        // Locale.ENGLISH makes month names such as "Mar" parse the same whatever
                        // the device language.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A bad date skips only this entry; the rest of the records still
                            // appear.
                            continue;
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Case-insensitive, so "p" and "P" both count as present; for example
                        // {"value":"L","time_of_attendance":"05 Mar 2019"} adds 5 March to the
                        // late list.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // One decorator per status; a day in more than one list gets each matching
                    // decorator.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                // Hidden here in both branches, so the spinner also goes away when there is no
                // data.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Same stale-reply check as onResponse, so a failed attendance load cannot
                // overwrite a newer view's message.
                if (!AnalysisType.equals("attendance")) {
                    return;
                }
                showLoadFailure();
            }
        });
    }

    /**
     * Builds one horizontal row with the chapter name on the left and a horizontal progress bar on
     * the right; ChapterID is used as the bar's progress value.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName) {
        if (getActivity() != null) {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            // Pixel paddings, not dp, so the spacing varies with screen density.
            chapter.setPadding(0, 30, 0, 0);
            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            // Long chapter names are cut to one line ending in an ellipsis.
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);
            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0, 0, 20, 0);
            // The text gets weight 0.6 and the bar 0.4 within the row.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);
            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            // Passed straight to setProgress, which clamps values into 0 to the bar's maximum, 100
            // by default.
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);
        }
    }

    /**
     * Plays the slide-from-bottom item animation on the given list; the list must already have an
     * adapter or getAdapter returns null here.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Forces a fresh layout of all items so the scheduled animation runs over them on the next
        // layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Shared failure display: hides the spinner and shows a fixed message; rv_analysis stays
     * hidden as the loaders left it.
     */
    private void showLoadFailure() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }


    /**
     * Marks the given days in the calendar with a background for one status code; being an inner
     * class, it uses the fragment's getResources.
     */
    private class EventDecorator implements DayViewDecorator {
        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so shouldDecorate, called for each visible day, is a fast
            // lookup.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // CalendarDay compares by date, so any day equal to a parsed attendance date matches.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // "P", "L" and "A" each pick a drawable; any other code leaves the day unchanged.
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
