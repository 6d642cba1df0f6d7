/*
 * Shows a student's analysis screen: four summary cards for performance, tests, homeworks and
 * attendance, a horizontal strip of batches, and a detail area for the chosen card. onCreateView
 * calls init to load the saved user data and bind views, then changeSwitch to load the batch strip
 * for the current mode, then getOverallAnalysis to fill the card percentages. Tapping a card sets
 * AnalysisType and reruns changeSwitch, which goes through setBatchID or setAll to the matching
 * request method. Every request records the mode it was sent under and drops its reply if
 * AnalysisType has changed since, so a late reply cannot overwrite another mode's view. Attendance
 * is drawn as a decorated calendar inside ll_attendance, and the other modes fill rv_analysis.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.calibre.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;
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
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    TextView tv_no_data;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    /**
     * Batch used by the per-batch requests. setBatchID stores it before starting any request that
     * reads it.
     */
    String currentBatchID;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    /**
     * Filled from the "Mydata" preferences in init. A missing value falls back to its own key name
     * as a literal string.
     */
    String client_user_id, token, first_name, last_name;
    String performance;
    /**
     * Current mode: "performance", "tests", "homeworks" or "attendance". It starts as
     * "performance", so the first load shows performance. Every callback compares against it to
     * spot stale replies.
     */
    String AnalysisType = "performance";
    TextView tv_tests, tv_performance, tv_attendnace, tv_homeworks;
    ProgressBar progress_bar_fields;
    String tests, homeworks, attendance;
    CardView cv_homeworks, cv_attendance, cv_tests, cv_performance;
    RecyclerView rv_analysis, rv_batch;
    /**
     * Holds the attendance calendar. It is cleared on every card tap and before each attendance
     * load, so at most one calendar is shown.
     */
    LinearLayout ll_attendance;
    static {
        // Lets AppCompat load vector drawable resources on older platform versions. It runs once
        // when the class loads, before any of this fragment's views are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run before changeSwitch and getOverallAnalysis, because both read client_user_id, token
     * and the views bound here.
     */
    public void init(View view) {
        // Mode 0 is the private mode, so only this app reads the file.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        first_name = sharedpreferences.getString("first_name", "first_name");
        last_name = sharedpreferences.getString("last_name", "last_name");

        token = sharedpreferences.getString("token", "token");
        sharedpreferences.getString("profileImage", "profileImage");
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
        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);
        // All four cards share this fragment as listener, and onClick tells them apart by view id.
        cv_performance.setOnClickListener(this);
        cv_tests.setOnClickListener(this);
        cv_homeworks.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        setHasOptionsMenu(true);
        init(view);
        // Runs while AnalysisType still holds its initial "performance", so the first detail view
        // is the all-batches performance list.
        changeSwitch();
        getOverallAnalysis();
        return view;

    }

    /**
     * Fills the four card percentages from one request that sends the user id and session token.
     * It is independent of the selected mode and runs once per view creation.
     */
    public void getOverallAnalysis() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body, such as from a non-success HTTP status, is handled like a
                // network failure. onFailure does not read its Throwable, so passing null is
                // harmless.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status means the token was not accepted, and the user is logged
                // out instead of shown data.
                if (response.body().getSession_status()) {
                    // Each value is read as a String. The server sends either a number as text or
                    // a fixed sentence when there is no data, and the sentences below must match
                    // exactly to be caught.
                    Map mapAnalysis = response.body().getResult();
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");
                    // With test_done "72", the card reads "72%". The no-test sentence becomes
                    // "0%", not the sentence followed by "%".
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
                    // Attendance with no records shows "NA" rather than "0%", which keeps it apart
                    // from a real zero attendance.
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
                // After the fragment detaches, getActivity is null and there is no context for a
                // toast, so the message is skipped.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds one horizontal row holding a single-line chapter name, cut with an ellipsis at the
     * end, and a horizontal progress bar. Nothing is built when the fragment is detached.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName) {
        if (getActivity() != null) {
            /*Build a horizontal row layout for one chapter*/
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            // setPadding takes raw pixels, so this gap is 30 pixels whatever the screen density.
            chapter.setPadding(0, 30, 0, 0);

            /*Set TextView to set chapter name*/
            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20, 0, 0, 0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

            /*Set ProgressBar to show chapter percentage*/
            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            chapter_percentage.setPadding(0, 0, 20, 0);

            // Both children use MATCH_PARENT with weights, 0.4 for the bar and 0.6 for the name,
            // and the LinearLayout shares the row between them by those weights.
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

            // The bar keeps its default maximum of 100, and ProgressBar clamps the value into 0 to
            // 100.
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);
        }
    }

    /**
     * Reloads the batch strip for the current mode and starts that mode's detail load. Student
     * batches are requested by user id alone, without the token.
     */
    public void changeSwitch() {
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        // Captured at send time. The reply is compared against the live AnalysisType, so a quick
        // second tap makes the first reply a no-op.
        final String requestedType = AnalysisType;

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A reply for a mode the student has since left is ignored.
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapArray = new ArrayList<>();
                String batchID;
                // Attendance has no all-batches view. The server's batches are listed as they
                // come, and the first one is selected at once.
                if (AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = (response.body().getResult());
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    if (!batch_array.isEmpty()) {
                        // Gson reads untyped JSON numbers as Double, so a batch id of 12 becomes
                        // the string "12.0", and that text is what the batch requests send.
                        batchID = String.valueOf((Double) (batch_array.get(0).get("client_batch_id")));
                        setBatchID(batchID);
                    } else {
                        // With no batches, the no-data message is the only output, and no detail
                        // request is made.
                        progress_bar_fields.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("No attendance data yet");
                    }
                } else {
                    /*Leading "All" entry covering every batch*/
                    Map map = new HashMap();
                    // The fields of this entry are fixed in code, not taken from the server.
                    // Adding it before the server's batches keeps it at index 0 of the strip.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name", "All");
                    mapArray.add(map);
                    ArrayList<Map> batch_array = (response.body().getResult());
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // Other modes open on the all-batches view at once, without waiting for a
                    // strip selection.
                    setAll();
                }
                if (getActivity() != null) {
                    // A fresh adapter is built on every mode change and is given this fragment,
                    // the combined list and the "student" flag.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray, "student");
                    rv_batch.setAdapter(adapterAnalysisStudentBatch);
                    rv_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A stale failure is dropped too, so it cannot show an error over the mode now on
                // screen.
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cv_attendance:
                // Removes any calendar left by attendance mode, because the list modes only hide
                // and show rv_analysis and never touch this layout.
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
     * Per-batch dispatch. Performance has no per-batch request and loads the same chapter list as
     * setAll. A mode matching none of the strings starts no request.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        // Stored before the dispatch, because the batch request methods read this field when they
        // build their call.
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
     * All-batches dispatch. Tests and homeworks use their requests without a batch id, and
     * performance shares its request with setBatchID.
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
     * Loads the chapter-wise performance list, showing the spinner and hiding the list until the
     * reply arrives.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());

                // An empty list shows the message, but the adapter below is still replaced with
                // the empty list, so rows from an earlier mode do not stay.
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
                    // Called only after the adapter is set, which runLayoutAnimation needs.
                    runLayoutAnimation(rv_analysis);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads submitted tests across all batches. The adapter also gets the user id and full name,
     * for use when a row is opened.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());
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
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Same flow as the all-batches test list, but sends currentBatchID, so setBatchID must have
     * stored it first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());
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
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Loads submitted homework across all batches, following the test list's flow and adapter.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());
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
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Homework for the single batch in currentBatchID. Apart from the request and the empty
     * message, this is the same as the batch test list.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());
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
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Draws attendance for currentBatchID as a month calendar. Each record's day is tinted by its
     * status, with separate decorators for present, late and absent.
     */
    public void getBatchAttendanceAnalysisOfStudent() {
        // Cleared up front so a reload does not stack a second calendar under the first.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        final String requestedType = AnalysisType;

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!requestedType.equals(AnalysisType)) return;
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> mapChapterArray = (response.body().getResult());
                // With no records, only the message shows, and no calendar is added.
                if (mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                } else if (getActivity() != null) {
                    MaterialCalendarView materialCalendarView;
                    // A new calendar is created on each load and sized to fill ll_attendance.
                    materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    materialCalendarView.setLayoutParams(layoutParams);

                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar is reused across the loop. Each CalendarDay takes its date
                    // before the next record resets it.
                    Calendar calendar = Calendar.getInstance();

                    for (int i = 0; i < mapChapterArray.size(); i++) {
                        Map batch = mapChapterArray.get(i);
                        String attendance = (String) (batch.get("value"));
                        String time_of_attendance = (String) (batch.get("time_of_attendance"));
                        // The pattern expects a two-digit day, an English three-letter month name
                        // and a four-digit year. The English locale keeps month names parsing the
                        // same on devices set to other languages.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(time_of_attendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Status codes match case-insensitively, so "p" counts as present. Any
                        // other code leaves that day undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);
                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);
                        }
                    }
                    // Each decorator tints only the days in its own set. A day listed under more
                    // than one status gets more than one decorator.
                    materialCalendarView.addDecorators(new EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                }
                // Hidden on every non-stale reply, whether the calendar was drawn, the list was
                // empty or the fragment was detached.
                progress_bar_fields.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!requestedType.equals(AnalysisType)) return;
                showLoadError();
            }
        });
    }

    /**
     * Shared by the null-body and network-failure paths of every list request. It replaces
     * whatever message was showing.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Runs the slide-from-bottom entry animation on the rows just bound. The RecyclerView must
     * already have an adapter, since getAdapter is dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Rebinds the rows so the newly set layout animation runs on a fresh layout pass instead
        // of on rows already laid out.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * A non-static inner class, so decorate can reach the fragment's resources. Each instance
     * handles one status and its set of days.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private final String attendance;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copied into a HashSet so shouldDecorate, which the calendar calls for each visible
            // day, is a hash lookup on CalendarDay's date equality.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The status given to the constructor picks the background drawable. A status other
            // than P, L or A leaves the day unchanged.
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
