/*
 * Shows a student's analysis screen: four summary cards with overall percentages, and below them a
 * batch selector and a detail area for the analysis type picked by tapping a card. As soon as the
 * view is built, Retrofit requests fetch the overall summary and the student's batches, using the
 * user id and token read from shared preferences. The selected type lives in AnalysisType.
 * changeSwitch reloads the batches for it and then goes through setAll or setBatchID to one fetch
 * method per type. Performance, tests and homeworks fill rv_analysis with an adapter, while
 * attendance builds a calendar into ll_attendance whose days EventDecorator colours. All callbacks
 * share progress_bar_fields and tv_no_data to show loading, empty and error states.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Student;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.BatchList;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;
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
 * The fragment is itself the click listener for the four summary cards, so onClick only has to
 * switch on the tapped card's id.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener {

    ProgressBar progress_bar_fields;
    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace, tv_no_data;
    RecyclerView rv_batch, rv_analysis;
    /**
     * Session values are read in init. currentBatchID is stored by setBatchID before any
     * batch-scoped request reads it.
     */
    String performance, tests, homeworks, attendance, client_user_id, token, first_name, last_name, currentBatchID;
    /**
     * Every dispatch in setBatchID and setAll reads this value, and only onClick changes it. It
     * starts at performance, so the first changeSwitch loads the combined performance list.
     */
    String AnalysisType = "performance";
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    LinearLayout ll_attendance;

    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions, and
        // it must be set before any such view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init(View view) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", 0);
        // Each default equals its own key name, so a missing entry yields that literal text, for
        // example a missing token is sent as "token".
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        token = prefs.getString("token", "token");
        prefs.getString("profileImage", "profileImage");


        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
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

        // These texts are replaced once the getOverallAnalysis callback arrives.
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);

        // onClick handles these four cards by their view ids.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        // init must run first, because changeSwitch touches tv_no_data, rv_analysis and rv_batch
        // immediately.
        init(view);

       // Both requests run asynchronously and independently, so their callbacks may arrive in
       // either order.
       changeSwitch();
        getOverallAnalysis();
        return view;
    }

    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A null body, such as on a non-success HTTP status, leaves the cards with their
                // current text.
                if (response.body() == null) return;
                // A false session status ends the session through Utility.logout instead of
                // showing data.
                if (response.body().getSession_status()) {
                    // The result is an untyped map, and every value is cast to String, so each of
                    // these four entries must be a string or absent.
                    Map mapAnalysis = (Map) response.body().getResult();
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");

                    // The server sends a sentence instead of a number when there is nothing to
                    // measure. For tests, homeworks and performance that sentence becomes "0%",
                    // while a numeric value such as "85" becomes "85%".
                    if (test_done.equals("Student has not completed any test yet"))
                        tv_tests.setText("0%");
                    else
                        tv_tests.setText(test_done + "%");
                    if (homework_done.equals("Student has not completed any homework yet"))
                        tv_homeworks.setText("0%");
                    else
                        tv_homeworks.setText(homework_done + "%");
                    // Missing attendance shows "NA" rather than "0%", so no records is not shown
                    // as full absence.
                    if (attendance_percentage.equals("There are no attendance records yet"))
                        tv_attendnace.setText("NA");
                    else
                        tv_attendnace.setText(attendance_percentage + "%");
                    if (performance.equals("Student has not attempted any questions yet"))
                        tv_performance.setText("0%");
                    else
                        tv_performance.setText(performance + "%");

                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    public void addChapterToLayout(int ChapterID, String ChapterName) {
        // getContext returns null once the fragment is detached, so the views are built only while
        // it is attached.
        if (getActivity() != null) {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0, 30, 0, 0);

            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            // Long chapter names are kept to one line and cut with an ellipsis at the end.
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

            // Passing progressBarStyleHorizontal as the default style attribute gives a horizontal
            // bar instead of the default circular spinner.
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

    public void changeSwitch() {
        // The previous result list and message are hidden so that stale data is not shown while
        // the batches reload.
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Only the user id is sent for this request; no token is passed.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A null body shows the shared error message, and no adapter is set.
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<>();
                // AnalysisType is read when the response arrives, not when the request was made,
                // so the branch follows the most recent card tap.
                if (AnalysisType.equals("attendance")) {
                    // Attendance has no combined view, so only the real batches are listed and the
                    // first one is selected automatically.
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map item : batch_array) {
                        mapArray.add(item);
                    }
                    if (!batch_array.isEmpty()) {
                        // The id is cast to Double, so a numeric id of 12 reaches setBatchID as
                        // the string "12.0".
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                } else {
                    // For the other types, a synthetic "All" entry is placed at position 0, ahead
                    // of the real batches.
                    Map<String, Object> map = new HashMap<>();
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map item : batch_array) {
                        mapArray.add(item);
                    }
                    // setAll loads the combined data at once, matching the "All" entry at the head
                    // of the list.
                    setAll();
                }
                // Building the adapter needs a context, so a response that arrives after detach
                // changes nothing here.
                if (getActivity() != null) {
                    // The adapter receives this fragment and the role string "student". setBatchID
                    // and setAll are the public entry points that select one batch or the combined
                    // view.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    // Batches scroll horizontally as a row of chips above the detail area.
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
        // Every case follows the same steps: clear any attendance calendar, dim all four cards,
        // highlight the tapped one, record the new type, then reload through changeSwitch.
        switch (v.getId()) {
            case R.id.cv_attendance:
                // The calendar only belongs to attendance, so it is removed before any other type
                // loads. Attendance also starts from an empty container.
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                // AnalysisType must be set before changeSwitch, because that method's callback
                // reads it to choose what to load.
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
            default:
                break;
        }
    }

    /* When single batch mode started. */
    public void setBatchID(String batchID) {
        // Hides any earlier empty or error message before the new request starts.
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;
        // Performance has no batch-scoped request, so choosing a batch reloads the same
        // chapter-wise list that setAll loads.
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
     * Loads the unfiltered data for the current type and ignores currentBatchID.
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
     * Shows the spinner and hides the list until the response arrives. The request is keyed only
     * by the user id.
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
                ArrayList<Map> mapChapterArray = response.body().getResult();

                // An empty list shows the message, but the adapter is still replaced below, so
                // rows from the previous type do not remain visible.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }

                // View and adapter work happens only while attached, because getContext would be
                // null otherwise.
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
                showLoadError();
            }
        });
    }

    /**
     * Covers every submitted test of the student across all batches, for the "All" entry.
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
                // An empty result shows the message and still installs an empty adapter, which
                // clears the previous rows.
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if (getActivity() != null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    // The adapter is given the user id and the full name joined with a space,
                    // alongside the rows.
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
     * Same flow as getAllSubmittedTestAnalysisOfStudent, but the request is limited to
     * currentBatchID, which setBatchID must set first.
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
                showLoadError();
            }
        });
    }

    /**
     * Covers every submitted homework across all batches, with the same empty handling and adapter
     * as the test lists.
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
                showLoadError();
            }
        });
    }

    /**
     * Batch-scoped homework list, which reads currentBatchID in the same way as the batch test
     * request.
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
                showLoadError();
            }
        });
    }

    public void getBatchAttendanceAnalysisOfStudent() {
        // Clears any calendar from an earlier batch so that switching batches does not stack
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
                // This request builds new views from getContext, so it returns before anything
                // else when the fragment is detached.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records only the message is shown, and rv_analysis stays hidden because
                // attendance uses the calendar instead.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else {

                    // A fresh calendar view is created for each response and fills the attendance
                    // container.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);


                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar is reused for every record. CalendarDay.from reads its date at
                    // each call, so each day is captured before the next record resets it.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        // value holds the attendance code, and time_of_attendance holds the date
                        // text.
                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");
                        Date date = null;
                        // With this pattern and Locale.ENGLISH, "05 Mar 2019" parses to 5 March
                        // 2019, whatever the device language is.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        try {

                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        final CalendarDay day = CalendarDay.from(calendar);
                        // Codes are matched case-insensitively: "p" counts as present, "L" as late
                        // and "a" as absent. Any other code is skipped, and its day stays
                        // undecorated.
                        if (attendance.equalsIgnoreCase("P"))
                            list_present.add(day);
                        else if (attendance.equalsIgnoreCase("L"))
                            list_late.add(day);
                        else if (attendance.equalsIgnoreCase("A"))
                            list_absent.add(day);
                    }

                    // Each decorator marks only its own set of days. A date that appears under two
                    // codes gets both decorators, applied in this order.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);


                }
                // The spinner is hidden on both the empty and the filled path.
                progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shared by every request for a null body or a network failure. It stops the spinner and shows
     * a single generic message in place of results.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Needs an adapter already set on the view, because getAdapter is dereferenced. Each caller
     * runs it right after setAdapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Marks all items as changed so the layout pass lays them out again, and the animation
        // then plays over every visible row.
        recyclerView.getAdapter().notifyDataSetChanged();
        // The animation starts on the next layout pass, not at once.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Colours the calendar days that share one attendance code. The three instances, one per code,
     * together cover every present, late or absent day.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so that shouldDecorate, which the calendar calls for each
            // shown day, checks membership in constant time.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Membership depends on CalendarDay equality, which compares the date, so days built
            // from different Calendar states still match.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The code passed at construction picks the background drawable. A code other than P,
            // L or A leaves the day unchanged.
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
