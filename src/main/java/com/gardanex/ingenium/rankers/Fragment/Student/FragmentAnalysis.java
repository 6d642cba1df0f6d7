/*
 * Shows a student's analysis screen. One request fills four summary cards: performance, tests,
 * homework and attendance. Tapping a card stores its kind in AnalysisType and re-runs
 * changeSwitch, which loads the student's batches into a horizontal list and starts the matching
 * detail load through setBatchID or setAll. Those dispatchers pick one of several Retrofit
 * loaders. Each loader fills rv_analysis with an adapter, except attendance, which builds a
 * decorated calendar inside ll_attendance. Every request is asynchronous and runs its callback
 * later, so callbacks check getActivity() before building adapters or views.
 */
package com.gardanex.ingenium.rankers.Fragment.Student;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentBatch;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.rankers.Adapter.AdapterChapterAnalysisStudent;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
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

public class FragmentAnalysis extends Fragment implements View.OnClickListener{

    TextView tv_performance,tv_tests,tv_homeworks,tv_attendnace,tv_no_data;
    CardView cv_performance,cv_tests,cv_homeworks,cv_attendance;
    RecyclerView rv_batch,rv_analysis;

    /**
     * The credential and name strings are read from SharedPreferences in init. The four summary
     * strings are written into the cards there, before the overall request replaces the card text.
     */
    String performance,tests,homeworks,attendance,client_user_id,first_name,last_name,token;
    AdapterAnalysisStudentBatch adapterAnalysisStudentBatch;
    AdapterAnalysisAttendance adapterAnalysisAttendance;
    AdapterChapterAnalysisStudent adapterChapterAnalysisStudent;
    AdapterAnalysisStudentHomeworkTestList adapterAnalysisStudentHomeworkTestList;

    /**
     * AnalysisType holds one of "performance", "tests", "homeworks" or "attendance" and decides
     * which loader runs. It starts as "performance" so the first changeSwitch loads the
     * performance list. currentBatchID is written only by setBatchID and is read by the
     * batch-scoped loaders.
     */
    String currentBatchID,AnalysisType = "performance";

    LinearLayout ll_attendance;
    ProgressBar progress_bar_fields;

    static {
        // Runs once when the class is loaded, so vector drawables from resources can be used by
        // compat views before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init(View view){
        // Each default value equals its key, so a missing preference yields the key text itself,
        // e.g. an absent id is sent to the server as the literal "client_user_id".
        SharedPreferences prefs1 = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs1.getString("client_user_id", "client_user_id");
        first_name = prefs1.getString("first_name", "first_name");
        last_name = prefs1.getString("last_name", "last_name");
        token = prefs1.getString("token", "token");
        prefs1.getString("profileImage", "profileImage");

        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);

        tv_no_data = view.findViewById(R.id.tv_no_data);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle(Html.fromHtml(first_name+" "+last_name));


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

        // Seeds the card labels from the fields; getOverallAnalysis overwrites them once its
        // response arrives.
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


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before changeSwitch and getOverallAnalysis, because both read the views
        // and the credentials that init assigns. With the default "performance" type, changeSwitch
        // prepends the "All" entry and starts the performance load.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);

        setHasOptionsMenu(true);

        init(view);
        changeSwitch();
        getOverallAnalysis();
        return view;
    }

    /**
     * Fetches the headline percentages for the four cards in one call, authenticated with the
     * stored user id and token.
     */
    public void getOverallAnalysis(){
        final RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<SignUpResponse> call = apiService.getOverallAnalysisOfStudent(client_user_id,token);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // A missing body is ignored here: the cards keep their earlier text and no error
                // message is shown.
                if(response.body() == null) return;
                // A false session status is treated as an expired login, and the user is logged
                // out instead of the data being shown.
                if(response.body().getSession_status()) {
                    Map map_analysis = response.body().getResult();

                    // The result map is untyped, so each value is cast to String. The server sends
                    // either a number or a fixed sentence for the no-data case.
                    String attendance_percentage =  (String) map_analysis.get("attendance_percentage");
                    String performance =  (String) map_analysis.get("performance");
                    String test_done =  (String) map_analysis.get("test_done");
                    String homework_done =  (String) map_analysis.get("homework_done");
                    // Each card compares its value against the server's no-data sentence. Tests,
                    // homework and performance fall back to "0%", attendance falls back to "NA",
                    // and any other value gets a percent sign, e.g. "72.5" becomes "72.5%".
                    if(test_done.equals("Student has not completed any test yet"))
                        tv_tests.setText("0%");
                    else
                        tv_tests.setText(test_done+"%");

                    if(homework_done.equals("Student has not completed any homework yet"))
                        tv_homeworks.setText("0%");
                    else
                        tv_homeworks.setText(homework_done+"%");

                    if(attendance_percentage.equals("There are no attendance records yet"))
                        tv_attendnace.setText("NA");
                    else
                        tv_attendnace.setText(attendance_percentage+"%");

                    if(performance.equals("Student has not attempted any questions yet"))
                        tv_performance.setText("0%");
                    else
                        tv_performance.setText(performance+"%");
                }
                else{
                    Utility.logout(getContext());
                }
            }

            // A network failure leaves the cards as they are, with no message.
            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Builds one horizontal row with a single-line, ellipsized name and a horizontal progress bar
     * styled with the blue progress drawable. The getActivity() check ensures getContext() and
     * getResources() are usable.
     */
    public void addChapterToLayout(int ChapterID,String ChapterName){

        if(getActivity()!=null) {
            LinearLayout chapter = new LinearLayout(getContext());
            chapter.setOrientation(LinearLayout.HORIZONTAL);
            chapter.setPadding(0, 30, 0, 0);

            TextView tv_chapter_name = new TextView(getContext());
            tv_chapter_name.setPadding(20,0,0,0);
            tv_chapter_name.setText(ChapterName);
            tv_chapter_name.setMaxLines(1);
            tv_chapter_name.setEllipsize(TextUtils.TruncateAt.END);

            ProgressBar chapter_percentage = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);

            chapter_percentage.setPadding(0, 0, 20, 0);
            // The weights split the row width 60/40 between the name and the bar.
            LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);

            chapter_percentage.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_blue));

            tv_chapter_name.setLayoutParams(paramtext);
            chapter_percentage.setLayoutParams(paramBar);
            // The bar's progress is taken from the first argument.
            chapter_percentage.setProgress(ChapterID);
            chapter.addView(tv_chapter_name);
            chapter.addView(chapter_percentage);
        }
    }

    /**
     * Hides the no-data text and the detail list before the batch request, so stale results from
     * the previous card are not shown while loading.
     */
    public void changeSwitch(){
        tv_no_data.setVisibility(View.GONE);
        rv_analysis.setVisibility(View.GONE);
        final RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Batches are requested by user id alone. The response decides both the batch strip and
        // which detail load starts.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A null body and a transport failure both end in the same "Could not load data"
                // state.
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapArray = new ArrayList<>();
                // Attendance is shown per batch only, so the list holds just the server's batches
                // and the first one is selected at once. With an empty list nothing is loaded and
                // the no-data text stays hidden.
                if(AnalysisType.equals("attendance")) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map : batch_array) {
                        mapArray.add(map);
                    }
                    if (!batch_array.isEmpty()) {
                        // Gson decodes numbers in an untyped map as Double, hence the cast.
                        // String.valueOf then gives a decimal form, e.g. 12 becomes "12.0", and
                        // that string is what the batch loaders send.
                        setBatchID(String.valueOf((Double) batch_array.get(0).get("client_batch_id")));
                    }
                }
                else
                {
                    // For every other analysis type, a synthetic "All" entry is put at index 0
                    // ahead of the server batches. setAll then loads the unfiltered data straight
                    // away without waiting for a selection.
                    Map map = new HashMap();
                    map.put("client_batch_id","3412");
                    map.put("count",25);
                    map.put("batch_name","All");
                    mapArray.add(map);

                    ArrayList<Map> batch_array = response.body().getResult();
                    for (Map map1 : batch_array) {
                        mapArray.add(map1);
                    }
                    setAll();
                }

                // Rebuilt on every call so the strip matches the current analysis type. The
                // adapter is handed this fragment and the "student" mode.
                if(getActivity()!=null) {
                    adapterAnalysisStudentBatch = new AdapterAnalysisStudentBatch(getContext(),new ActivityIndividualStudentAnalysis(),FragmentAnalysis.this, mapArray, "student");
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
        // Each case clears any attendance calendar, highlights the tapped card with the accent
        // color and dims the other three. It sets AnalysisType before calling changeSwitch,
        // because the batch callback branches on AnalysisType as it stands when the response
        // arrives.
        switch (v.getId()){
            case R.id.cv_attendance:
                ll_attendance.removeAllViews();
                cv_performance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_tests.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_homeworks.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.fifty_percent_transparent));
                cv_attendance.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.twenty_percent_colorAccent));
                AnalysisType = "attendance";

                // Reloads the batch strip; for attendance this also selects the first batch.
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
     * Stores the batch id before dispatching, because the batch-scoped loaders read currentBatchID
     * rather than take it as a parameter. Performance has no batch variant, so it runs the same
     * chapter-wise load as setAll.
     */
    public void setBatchID(String batchID) {
        tv_no_data.setVisibility(View.GONE);
        this.currentBatchID = batchID;

        if(AnalysisType.equals("performance"))
        {
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests"))
        {
            getAllSubmittedBatchTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks"))
        {
            getAllSubmittedBatchHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance"))
        {
            getBatchAttendanceAnalysisOfStudent();
        }
    }

    /**
     * Dispatches the unfiltered loaders used for the "All" entry. The attendance branch does
     * nothing. changeSwitch never calls setAll while the type is attendance, since that path
     * selects a batch instead.
     */
    public void setAll()
    {
        tv_no_data.setVisibility(View.GONE);
        if(AnalysisType.equals("performance"))
        {
            getAllPerformanceOfStudent();
        }
        else if(AnalysisType.equals("tests"))
        {
            getAllSubmittedTestAnalysisOfStudent();
        }
        else if(AnalysisType.equals("homeworks"))
        {
            getAllSubmittedHomeworkAnalysisOfStudent();
        }
        else if(AnalysisType.equals("attendance"))
        {

        }
    }

    /**
     * Shows the spinner and hides the list, then loads chapter-wise performance for the user. That
     * data is the same whichever batch is chosen.
     */
    public void getAllPerformanceOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getChapterwiseAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // An empty result shows the message, but the code below still installs an adapter
                // over the empty list.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No performance yet");
                }
                // Skipped when the fragment is no longer attached when the response arrives. In
                // that case the spinner is left as it was.
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterChapterAnalysisStudent =  new AdapterChapterAnalysisStudent(getContext(),  mapChapterArray);
                    rv_analysis.setAdapter(adapterChapterAnalysisStudent);
                    rv_analysis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Must follow setAdapter, because runLayoutAnimation calls getAdapter().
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
     * Loads every submitted test of the student across all batches. This runs for the "All" entry
     * under the tests card.
     */
    public void getAllSubmittedTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getAllSubmittedTestAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    // The list adapter also receives the user id and the full display name built
                    // from the stored first and last names.
                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,client_user_id,first_name+" "+last_name);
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
     * Same flow as the all-batches test load, but scoped to currentBatchID. setBatchID must have
     * stored that id first.
     */
    public void getAllSubmittedBatchTestAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getAllSubmittedBatchTestAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted test yet");
                }
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList =  new AdapterAnalysisStudentHomeworkTestList(getContext(),  mapChapterArray,client_user_id,first_name+" "+last_name );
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
     * Loads all submitted homework without a batch filter. This runs for the "All" entry under the
     * homework card.
     */
    public void getAllSubmittedHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getAllSubmittedHomeworkAnalysisOfStudent(client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    // The empty message still appears above an empty adapter, matching the other
                    // list loaders.
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList =  new AdapterAnalysisStudentHomeworkTestList(getContext(),  mapChapterArray,client_user_id,first_name+" "+last_name);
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
     * Batch-scoped homework load. It relies on currentBatchID having been set by setBatchID just
     * before.
     */
    public void getAllSubmittedBatchHomeworkAnalysisOfStudent() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getAllSubmittedBatchHomeworkAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attempted homework yet");
                }
                if(getActivity()!=null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_analysis.setVisibility(View.VISIBLE);

                    adapterAnalysisStudentHomeworkTestList = new AdapterAnalysisStudentHomeworkTestList(getContext(), mapChapterArray,client_user_id,first_name+" "+last_name);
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
     * Clears the container first so that repeated selections replace the calendar instead of
     * stacking new ones beneath old ones.
     */
    public void getBatchAttendanceAnalysisOfStudent() {

        ll_attendance.removeAllViews();
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_analysis.setVisibility(View.GONE);

        final RetroClient retroClient1 = new RetroClient();
        ApiService apiService1 = retroClient1.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getBatchAttendanceAnalysisOfStudent(client_user_id,currentBatchID);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) { showLoadError(); return; }
                ArrayList<Map> mapChapterArray = response.body().getResult();
                // With no records, only the message is shown and no calendar is built. The spinner
                // is hidden after either branch.
                if(mapChapterArray.size()==0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No attendance data yet");
                }
                else if(getActivity()!=null) {
                    MaterialCalendarView materialCalendarView = new MaterialCalendarView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    materialCalendarView.setLayoutParams(layoutParams);
                    List<CalendarDay> list_present = new ArrayList<>();
                    List<CalendarDay> list_absent = new ArrayList<>();
                    List<CalendarDay> list_late = new ArrayList<>();

                    // One Calendar instance is reused for every record; each pass moves it to that
                    // record's date before a CalendarDay is taken from it.
                    Calendar calendar = Calendar.getInstance();

                    for(int i=0;i<mapChapterArray.size();i++){
                        Map batch = mapChapterArray.get(i);

                        String attendance = (String) batch.get("value");
                        String timeOfAttendance = (String) batch.get("time_of_attendance");

                        // Dates arrive as text with day, abbreviated English month and four-digit
                        // year. The fixed English locale keeps month names parsing the same on
                        // devices set to other languages.
                        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(timeOfAttendance);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        calendar.setTime(date);

                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // Status codes are matched case-insensitively. P, L and A go to the
                        // present, late and absent sets, and any other code marks no day.
                        if(attendance.equalsIgnoreCase("P"))
                        {
                            list_present.add(calendarDay);
                        }
                        else if(attendance.equalsIgnoreCase("L"))
                        {
                            list_late.add(calendarDay);
                        }
                        else if(attendance.equalsIgnoreCase("A"))
                        {
                            list_absent.add(calendarDay);
                        }

                    }

                    // One decorator per status. A day found in a set gets that status's background
                    // drawable.
                    materialCalendarView.addDecorators(
                            new EventDecorator("P",list_present),
                            new EventDecorator("L",list_late),
                            new EventDecorator("A",list_absent)
                    );
                    ll_attendance.addView(materialCalendarView);
                }
                progress_bar_fields.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * An inner, non-static class, so decorate can reach the fragment's getResources(). Each
     * instance pairs one status code with the days that carry it.
     */
    private class EventDecorator implements DayViewDecorator {

        private final String attendance;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(String attendance, Collection<CalendarDay> dates) {
            this.attendance = attendance;
            // Copies the days into a HashSet so each shouldDecorate call, made for many visible
            // days, is a hash lookup that relies on CalendarDay equality.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Picks the background drawable from the status code given at construction. A code
            // other than P, L or A leaves the day undecorated.
            if(attendance.equalsIgnoreCase("P")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.present_guide));
            } else if(attendance.equalsIgnoreCase("L")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.late_guide));
            } else if(attendance.equalsIgnoreCase("A")) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.absent_guide));
            }
        }
    }

    /**
     * Shared by null-body and failure callbacks. It hides the spinner and shows the message but
     * leaves rv_analysis as the loader set it, hidden.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Could not load data");
    }

    /**
     * Loads the slide-from-bottom layout animation and attaches it. Then it notifies the adapter
     * so every row is laid out again, and schedules the animation to play on that next layout
     * pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
