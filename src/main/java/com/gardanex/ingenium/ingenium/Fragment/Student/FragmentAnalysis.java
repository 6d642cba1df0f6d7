/*
 * Shows a student's own analysis: four summary cards (performance, tests, homeworks, attendance),
 * a horizontal strip of the student's batches, and a detail area that is either a list in
 * rv_analysis or an attendance calendar in ll_attendance. onCreateView runs init, which reads the
 * user id, names and token from the "Mydata" preferences and binds the views, before changeSwitch
 * and getOverallAnalysis, because both read those fields. The AnalysisType field, set by tapping a
 * card, is the shared state that decides which endpoint setBatchID or setAll calls. Every request
 * is queued through Retrofit, and the callbacks write straight into the views when the reply
 * arrives.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.BatchList;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;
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
 * Fragment that handles clicks on its own four summary cards. onClick switches the analysis type
 * and reloads the batch strip.
 */
public class FragmentAnalysis extends Fragment implements View.OnClickListener{

    /**
     * Adapters are rebuilt on every load rather than updated in place, so each field holds only
     * the most recent one.
     */
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;
    AdapterAnalysisAttendance adapterAnalysisAttendance;


    /**
     * rv_batch holds the batch strip. rv_analysis holds the detail list for performance, tests and
     * homeworks, and it is hidden while a request runs.
     */
    RecyclerView rv_batch, rv_analysis;
    /**
     * Filled by init from preferences. Each default equals its key, so a missing key yields the
     * key name itself, for example the token becomes "token".
     */
    String client_user_id, first_name, last_name, token;


    TextView tv_performance, tv_tests, tv_homeworks, tv_attendnace;
    CardView cv_performance, cv_tests, cv_homeworks, cv_attendance;
    String performance, tests, homeworks, attendance;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    /**
     * Current tab: one of "performance", "tests", "homeworks" or "attendance". changeSwitch,
     * setBatchID and setAll compare it by exact string, so a new value must be handled in all
     * three.
     */
    String AnalysisType = "performance";
    /**
     * Container for the attendance calendar. It is cleared on each card tap and before each
     * attendance load, so calendars do not stack.
     */
    LinearLayout ll_attendance;
    /**
     * Batch stored last by setBatchID. The batch-scoped test, homework and attendance requests
     * send it as it is.
     */
    String currentBatchID;
    /**
     * Runs once when the class loads, before any instance inflates its layout, so vector drawables
     * referenced from resources can be used by the compat widgets.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Must run before any request starts, because it sets the credentials the requests send and
     * the views their callbacks touch. The host activity must be
     * ActivityBottomNavigationHamburger, or the title cast throws ClassCastException.
     */
    public void init(View view)
    {
        // Read on every view creation, so a fresh login is seen the next time the screen opens.
        SharedPreferences settings=getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=settings.getString("client_user_id","client_user_id");
        first_name=settings.getString("first_name","first_name");
        last_name=settings.getString("last_name","last_name");
        token=settings.getString("token","token");
        settings.getString("profileImage","profileImage");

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



        tv_performance.setText(performance);
        tv_tests.setText(tests);
        tv_homeworks.setText(homeworks);
        tv_attendnace.setText(attendance);



        // All four cards route to this fragment's onClick, which tells them apart by view id.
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
        // Loads the batch strip for the default "performance" type. Through setAll, this also
        // starts the student-wide chapter performance list.
        changeSwitch();

        // Runs alongside the batch request. The two replies may arrive in either order, since they
        // write to different views.
        getOverallAnalysis();

        return view;
    }
    public void getOverallAnalysis()
    {
        // A new RetroClient is built for each request, and no client is kept between calls.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Sends the token along with the user id. The reply's session status decides between
        // filling the cards and logging out.
        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id,token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // body() is null on a non-2xx reply, so such a reply is ignored. A false session
                // status logs the user out.
                if(response.body() == null) {
                    return;
                }
                if(response.body().getSession_status()) {
                    Map mapAnalysis = response.body().getResult();

                    // Each value is cast to String, so the server sends percentages as text. When
                    // nothing is recorded it sends a fixed sentence instead, which is matched
                    // exactly below.
                    String attendance_percentage = (String) mapAnalysis.get("attendance_percentage");
                    String performance = (String) mapAnalysis.get("performance");
                    String test_done = (String) mapAnalysis.get("test_done");
                    String homework_done = (String) mapAnalysis.get("homework_done");

                    // For example, test_done "75" shows "75%" and the no-test sentence shows "0%".
                    // Attendance is the exception: with no records it shows "NA" rather than "0%".
                    if(test_done.equals("Student has not completed any test yet")){
                        tv_tests.setText("0%");
                    } else {
                        tv_tests.setText(test_done + "%");
                    }
                    if(homework_done.equals("Student has not completed any homework yet")){
                        tv_homeworks.setText("0%");
                    } else {
                        tv_homeworks.setText(homework_done + "%");
                    }
                    if(attendance_percentage.equals("There are no attendance records yet")) {
                        tv_attendnace.setText("NA");
                    } else {
                        tv_attendnace.setText(attendance_percentage + "%");
                    }
                    if(performance.equals("Student has not attempted any questions yet")) {
                        tv_performance.setText("0%");
                    } else {
                        tv_performance.setText(performance + "%");
                    }
                }
                else{
                    Utility.logout(getContext());
                }
            }

            // A network failure leaves the cards with whatever text init gave them.
            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Builds one chapter row: a single-line name cut with an ellipsis, and a blue horizontal
     * progress bar. Nothing is built unless the fragment is attached, since getContext would
     * otherwise be null.
     */
    public void addChapterToLayout(int ChapterID, String ChapterName)
    {
        if(getActivity()!=null) {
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
            // Both children are MATCH_PARENT wide, so LinearLayout shares the overflow by weight
            // and the larger weight gets the smaller part. In a 1000 px row the overflow is 1000:
            // the text loses 600 and keeps 400, and the bar loses 400 and keeps 600.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.4);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.6);


            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));
            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            // ChapterID is used as the progress value. With the default maximum of 100 it reads as
            // a percentage, and setProgress clamps anything outside 0 to 100.
            chapter_percentage.setProgress(ChapterID);

            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);

        }
    }

    /**
     * Reloads the batch strip for the current AnalysisType and then starts the matching detail
     * load, which is why onClick calls it after changing the type.
     */
    public void changeSwitch()
    {

        // Hides old output at once. The detail fetcher shows the list again, or a message, when
        // its reply comes.
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Only the user id is sent here, not the token.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                ArrayList<Map> mapArray = new ArrayList<>();

                // Attendance has no "All" view, so the strip lists only real batches and the first
                // one is loaded at once. For the same reason, setAll's attendance branch is never
                // reached from here.
                if(AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    if (!batch_array.isEmpty()) {
                        // The cast shows the id arrives as a Double, so a batch id of 12 is passed
                        // on as the string "12.0". With no batches, nothing is selected and no
                        // attendance request is made.
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                }
                else {
                    // Leading "All" entry that covers every batch of the student
                    Map map = new HashMap();
                    // This entry's id is a String, whereas the attendance branch reads server ids
                    // as Double.
                    map.put("client_batch_id", "3412");
                    map.put("count", 25);
                    map.put("batch_name","All");

                    mapArray.add(map);
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    // Loads the student-wide list for the current type straight away, matching the
                    // "All" entry placed first in the strip.
                    setAll();
                }

                // The callback may run after the fragment has been detached. Then getActivity is
                // null and the strip is not rebuilt.
                if(getActivity()!=null) {
                    // Besides the batch maps and the "student" role string, the adapter receives
                    // this fragment and an ActivityIndividualStudentAnalysis object created with
                    // new.
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(), new ActivityIndividualStudentAnalysis(), FragmentAnalysis.this, mapArray,"student");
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
     * Each branch dims all cards to the transparent colour, tints the tapped card with the accent,
     * clears any calendar, records the new type and reloads through changeSwitch. Adding a card
     * means adding its colour line to every branch.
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

                // Set before changeSwitch because its reply callback reads AnalysisType when the
                // reply arrives, not when the request was sent. A quick second tap therefore
                // changes what an earlier reply dispatches.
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


    /**
     * Entry point for a specific batch. It stores the id first, because the batch fetchers read
     * currentBatchID when they build their request, then dispatches on AnalysisType. The
     * performance branch uses the same student-wide chapter request as setAll, so the batch makes
     * no difference there.
     */
    public void setBatchID(String batchID)
    {
        tv_no_data.setVisibility(View.GONE);
        currentBatchID = batchID;
        if(AnalysisType.equals("performance")) {
            getAllPerformanceOfStudent();
        } else if(AnalysisType.equals("tests")) {
            getAllSubmittedBatchTestAnalysisOfStudent();
        } else if(AnalysisType.equals("homeworks")) {
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")) {
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Entry point for the "All" entry: dispatches to the student-wide fetchers, which send only
     * the user id. The attendance branch does nothing, so no calendar is drawn for "All".
     */
    public void setAll()
    {
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance")) {
            getAllPerformanceOfStudent();
        } else if(AnalysisType.equals("tests")) {
            getAllSubmittedTestAnalysisOfStudent();
        } else if(AnalysisType.equals("homeworks")) {
            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance")) {

        }
    }

    /**
     * Chapter-wise performance list. The spinner shows and the list stays hidden until the reply.
     * An empty result shows "No performance yet" but still installs an empty adapter, and a
     * failure hides the spinner and shows a message.
     */
    public void getAllPerformanceOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // As in the other fetchers, views are touched only if the fragment is still
                // attached when the reply lands.
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);
                    adapterChapterAnalysisStudent = new AdapterChapterAnalysisStudent(getContext(), mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Must follow setAdapter, since runLayoutAnimation calls getAdapter on the
                    // list.
                    runLayoutAnimation(rv_analysis);

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load performance");
            }
        });
    }
    /**
     * Same flow as the performance list, but for every submitted test of the student. The adapter
     * also gets the user id and full name for its rows.
     */
    public void getAllSubmittedTestAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity()!=null) {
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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load analysis");
            }
        });
    }

    /**
     * Batch-scoped version of the test list with identical handling. It adds currentBatchID to the
     * request, so it relies on setBatchID having stored it.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity()!=null) {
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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load analysis");
            }
        });
    }


    /**
     * Every submitted homework of the student, handled like the test lists and using the same
     * adapter type.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity()!=null) {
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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load analysis");
            }
        });
    }
    /**
     * Batch-scoped homework list. Like the batch test list, it needs currentBatchID set by
     * setBatchID first.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity()!=null) {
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
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load analysis");
            }
        });
    }


    /**
     * Draws a month calendar for one batch, colouring each day by the student's attendance status.
     * Unlike the list fetchers, it fills ll_attendance and leaves rv_analysis hidden.
     */
    public void getBatchAttendanceAnalysisOfStudent()
    {
        // Cleared here as well as in onClick, so picking another batch replaces the calendar
        // instead of adding a second one.
        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getBatchAttendanceAnalysisOfStudent(client_user_id, currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each entry holds a status in "value" and a day in "time_of_attendance".
                ArrayList<Map> mapChapterArray = response.body().getResult();

                // With no entries, only the message is shown. The spinner is still hidden, because
                // that step sits outside both branches.
                if(mapChapterArray.size()==0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else if(getActivity()!=null) {
                    // Like the list callbacks, this branch checks getActivity(), since
                    // getContext() is null if the fragment was detached during the call.
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);


                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar is reused for every entry. CalendarDay.from reads the year,
                    // month and day out of it into a new object, so later entries do not change
                    // earlier days.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < mapChapterArray.size(); i++) {

                        Map batch = mapChapterArray.get(i);

                        String attendance = (String) batch.get("value");
                        String string = (String) batch.get("time_of_attendance");

                        // Locale.ENGLISH makes month abbreviations parse the same in any device
                        // language. The format expects a day number, a three-letter month and a
                        // four-digit year, separated by spaces.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;

                        try {
                            date = format.parse(string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);
                        CalendarDay calendarDay = CalendarDay.from(calendar);

                        // Status is matched case-insensitively, so "p" and "P" both count as
                        // present. Any other value is skipped and leaves the day undecorated.
                        if (attendance.equalsIgnoreCase("P")) {
                            list_present.add(calendarDay);

                        } else if (attendance.equalsIgnoreCase("L")) {
                            list_late.add(calendarDay);

                        } else if (attendance.equalsIgnoreCase("A")) {
                            list_absent.add(calendarDay);

                        }
                    }
                    // One decorator per status, each holding only its own days.
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("P", list_present));
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("L", list_late));
                    materialCalendarView.addDecorators(new FragmentAnalysis.EventDecorator("A", list_absent));
                    ll_attendance.addView(materialCalendarView);
                    }
                    // Sits outside the if/else, so the spinner is hidden for an empty reply, a
                    // filled one and a detached fragment alike.
                    progress_bar_fields.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Could not load attendance");
            }
        });
    }

    /**
     * Marks the days of one attendance status on the calendar. It is an inner class, not static,
     * because decorate loads drawables through the fragment's getResources.
     */
    private class EventDecorator implements DayViewDecorator {
        private final String attendance;
        /**
         * Copied into a HashSet so that shouldDecorate, called for each visible day, is a hash
         * lookup. CalendarDay compares by date.
         */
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
         * Maps "P", "L" and "A", in any case, to the present, late and absent backgrounds. Any
         * other status sets nothing.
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

    /**
     * Plays the slide-from-bottom entry animation on a list whose adapter is already set. It
     * installs the animation, forces a rebind with notifyDataSetChanged so every row is laid out
     * again, and schedules the animation for that next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
