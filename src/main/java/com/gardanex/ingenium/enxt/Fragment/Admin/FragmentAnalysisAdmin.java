/*
 * Drives an admin analysis screen: it loads the user's classes with their batches and shows
 * per-teacher or per-student analysis rows for the selected class or batch. onCreateView runs init
 * to read stored credentials, bind views and wire the mode switch, then calls
 * getClassesAndBatches. That response fills the class list and calls setBatches for the current
 * classIndex, which builds the batch list and calls getForClass. getForBatch does the same
 * analysis load for a single batch. The classIndex, teachersOrStudents and analysisCall fields are
 * shared across these steps: the switch resets the index and mode and reloads, and each analysis
 * request cancels the pending one held in analysisCall.
 */
package com.gardanex.ingenium.enxt.Fragment.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admin analysis screen. A switch picks between teacher-wise and student-wise results, then a
 * horizontal class list, a horizontal batch list and a vertical result list narrow the view. All
 * loading is asynchronous through Retrofit, and a new result request cancels the one still pending.
 */
public class FragmentAnalysisAdmin extends Fragment {

    /**
     * The first three adapters are replaced by new instances on every load rather than updated in
     * place.
     */
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;


    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and analysis are shown. The
     * mode switch resets it to 0, and setBatches overwrites it.
     */
    int classIndex = 0;
    /**
     * Both client ids and the token are filled from shared preferences in init and sent with the
     * requests below.
     */
    String client_user_id;
    String client_client_id;
    /**
     * Raw rows from the classes-with-batches response, replaced wholesale on each successful load.
     * Each row is read for class_name, class_id (a Double) and batch_array (a list of batch maps).
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Compared with equals in getForClass and getForBatch to pick the endpoint. Only "Teachers"
     * and "Students" are ever assigned.
     */
    String teachersOrStudents = "Teachers";
    Switch aSwitch;
    RecyclerView rv_class_list, rv_student, rv_batch_list;
    TextView tv_teachers, tv_students, tv_detail, tv_no_user;
    LinearLayout ll_main;
    /**
     * Its getApiService provides every request made on this screen.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Most recent analysis request, kept so the next request can cancel it before its response is
     * applied.
     */
    Call<ClassSubjectResponse> analysisCall;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    String token;
    Tracker mTracker;

    /**
     * Must run before getClassesAndBatches, which reads the views and client_user_id set here. The
     * tracker reports a screen view on each call, which means once per onCreateView.
     */
    public void init(View view){

        //Create Tracker object (you only need one)
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        //Set screen name
        mTracker.setScreenName("Analysis screen in admin");
        //Sends data to google analytics
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // When a key is missing, getString returns the default given here, which is the key's own
        // name. Requests would then send that literal text instead of an id or token.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);
        aSwitch = (Switch) view.findViewById(R.id.Switch);
        tv_teachers = (TextView) view.findViewById(R.id.tv_teachers);
        tv_students = (TextView) view.findViewById(R.id.tv_students);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);

        // Both switch positions run the same steps: log an event, set the mode string, swap the
        // highlight colours between the two labels, retitle the detail label and reload everything
        // from the class list down.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset so that the reload shows the first row's batches and analysis again,
                // whatever was selected before.
                classIndex = 0;
                if (isChecked == true) {

                    //Send for google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());

                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {

                    //Send for google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis")
                            .build());

                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();

                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_admin, container, false);

        // The cast requires the host activity to be ActivityBottomNavigationHamburger; any other
        // host throws ClassCastException here.
        ActivityBottomNavigationHamburger activityBottomNavigationHamburger = (ActivityBottomNavigationHamburger) getActivity();
        activityBottomNavigationHamburger.setTitle("Analysis");

        // Order matters: init binds the views and reads client_user_id, and getClassesAndBatches
        // needs both.
        init(view);
        getClassesAndBatches();

        return view;
    }

    /**
     * This hides both horizontal lists behind their progress bars, then loads the class and batch
     * structure for client_user_id. On success it fills the class list and, through setBatches,
     * the batch list and the result list. On failure the progress bars hide, the lists show again
     * and a toast says so.
     */
    public void getClassesAndBatches() {

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService;
        apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call;
        call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is handled exactly like a network failure. onFailure never reads
                // its throwable, so passing null just reuses its cleanup and toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                // The row count, not the number of distinct classes, is what the classIndex check
                // below compares against.
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collects each distinct class_name once, paired with the class_id of its first
                // row; rows A, A, B give names [A, B] with A's first id. Ids arrive as Double, so
                // String.valueOf turns an id of 7 into "7.0".
                for (int i = 0; i < size; i++) {

                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }

                // With an empty result, size is 0 and the check fails. Only the batch progress bar
                // hides, and no batch list or analysis request follows.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }


                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The class adapter's constructor takes an instance of each screen type it works
                // with plus a tag. Fresh instances are passed here, together with this fragment
                // and the tag "fragmentAnalysisAdmin".
                FragmentAdmission fragmentAdmission = new FragmentAdmission();
                ActivityOfflineAssignment activityOfflineAssignment = new ActivityOfflineAssignment();
                FragmentAnalysisTeacher fragmentAnalysisTeacher = new FragmentAnalysisTeacher();
                FragmentMyAssignments fragmentMyAssignments = new FragmentMyAssignments();
                ActivitySentAttachments activitySentAttachments = new ActivitySentAttachments();
                ActivityAllSavedDrafts activityAllSavedDrafts = new ActivityAllSavedDrafts();

                //with batch
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, fragmentAdmission, activityOfflineAssignment, fragmentAnalysisTeacher, FragmentAnalysisAdmin.this, fragmentMyAssignments, activitySentAttachments, activityAllSavedDrafts, "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Shows the lists again with whatever adapters they held before, so the screen is
                // not left on spinners.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                rv_batch_list.setVisibility(View.VISIBLE);
                // The callback can arrive after the fragment has detached; the guard skips the
                // toast in that case.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Makes classIndex the current class, builds that class's batch list behind a leading "All"
     * entry, starts the class-wide analysis through getForClass and shows the batch list. The
     * index must be valid for mapArrayClassesWithBatch, and the row's batch_array must be a list,
     * or the lookup or the loop throws.
     */
    public void setBatches(int classIndex) {
        // Stored first because getForClass reads the field, not a parameter.
        this.classIndex = classIndex;

        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map;

        // The "All" entry is built by hand with fixed values and sits at position 0, so the
        // class's own batches start at position 1.
        map = new HashMap<>();

        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        // Batch maps are added as they came from the response, keeping their server order after
        // "All".
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }


        // The class-wide analysis is requested before the batch adapter is set, so the first
        // results shown cover the whole class.
        getForClass();


        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        // Same constructor pattern as the class adapter, minus the saved-drafts screen; the batch
        // data includes the "All" entry.
        FragmentAdmission fragmentAdmission = new FragmentAdmission();
        ActivityOfflineAssignment activityOfflineAssignment = new ActivityOfflineAssignment();
        FragmentAnalysisTeacher fragmentAnalysisTeacher = new FragmentAnalysisTeacher();
        FragmentMyAssignments fragmentMyAssignments = new FragmentMyAssignments();
        ActivitySentAttachments activitySentAttachments = new ActivitySentAttachments();


        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), fragmentAdmission, activityOfflineAssignment, fragmentAnalysisTeacher, FragmentAnalysisAdmin.this, fragmentMyAssignments, activitySentAttachments, arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    /**
     * Requests analysis rows for the class at classIndex, picking the teacher or student endpoint
     * by teachersOrStudents, and binds them to rv_student. Both branches share one flow: hide the
     * results, show the progress bar, cancel any pending request, then on success show either the
     * empty message or the results area.
     */
    public void getForClass() {

        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The Double id is turned into text as-is; for example, 12 becomes "12.0", and that string
        // is what the request sends.
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // The results area and the empty message are both hidden up front. A failed request
        // therefore leaves a cleared area once the progress bar hides.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);



        if (teachersOrStudents.equals("Teachers")) {

            //Send for google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());


            ApiService apiService;
            apiService = retroClient.getApiService();

            Call<ClassSubjectResponse> call;
            call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            // Cancel before replacing. The cancelled call's onFailure sees isCanceled and stays
            // quiet, so a pending response for an earlier selection is dropped without an error
            // toast.
            if (analysisCall != null) analysisCall.cancel();
            analysisCall = call;

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    // A false session status logs the user out instead of showing results.
                    if (response.body().getSession_status() == true) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // Views and adapters are touched only while the fragment is attached,
                        // because getContext is null after detach.
                        if (getActivity() != null) {

                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty list still gets an adapter below, so the results list
                            // clears instead of keeping the previous rows.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);

                            }

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            // A new vertical layout manager is attached with every adapter,
                            // replacing the previous one.
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);

                        }

                        rv_student.setVisibility(View.VISIBLE);

                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Cancellation by a newer request also arrives here; only real failures show
                    // the error.
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {

            //Send for google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());


            ApiService apiService;
            apiService = retroClient.getApiService();

            Call<ClassSubjectResponse> call;
            call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            if (analysisCall != null) analysisCall.cancel();
            analysisCall = call;

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status() == true) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {

                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);

                            }

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);

                        }

                        rv_student.setVisibility(View.VISIBLE);

                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });

        }
    }

    /**
     * Batch-level counterpart of getForClass. It requests analysis for one batch id with the token
     * and binds the rows the same way. It leaves classIndex unchanged but shares analysisCall, so
     * a batch request cancels a pending class request and vice versa.
     */
    public void getForBatch(String batch_id, String batch_name){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);


            // The mode decides the endpoint here too. If the mode is neither value, the progress
            // bar stays up and nothing is sent.
            if(teachersOrStudents.equals("Teachers")){

                //Send for google analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for analysis of batchwise teachers")
                        .build());


                ApiService apiService;
                apiService = retroClient.getApiService();

                Call<ClassSubjectResponse> call;
                // Unlike the class endpoints, the batch endpoints take no client id, only the
                // batch id and the token.
                call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id,token);
                if (analysisCall != null) analysisCall.cancel();
                analysisCall = call;

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if (response.body() == null) {
                            showAnalysisLoadError();
                            return;
                        }
                        if (response.body().getSession_status() == true) {
                            ArrayList<Map> mapArrayListStudent = response.body().getResult();

                            if (getActivity() != null) {


                                if (mapArrayListStudent.size() == 0) {
                                    tv_no_user.setVisibility(View.VISIBLE);
                                    // Batch-specific wording distinguishes an empty batch from an
                                    // empty class.
                                    tv_no_user.setText("No teacher available in this batch");
                                } else {
                                    ll_main.setVisibility(View.VISIBLE);

                                }

                                progress_bar_fields.setVisibility(View.GONE);
                                adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                                rv_student.setAdapter(adapterAnalysisSubjectList);
                                rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                                runLayoutAnimation(rv_student);

                            }

                            rv_student.setVisibility(View.VISIBLE);

                        } else {
                            Utility.logout(getContext());
                        }


                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        if (!call.isCanceled()) {
                            showAnalysisLoadError();
                        }
                    }
                });
            }else if (teachersOrStudents.equals("Students")){

                //Send for google analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for analysis of batchwise students")
                        .build());


                ApiService apiService;
                apiService = retroClient.getApiService();

                Call<ClassSubjectResponse> call;
                call = apiService.getOverallAnalysisOfBatch(batch_id,token);
                // Same cancel-then-replace step as every other analysis request, keeping at most
                // one pending.
                if (analysisCall != null) analysisCall.cancel();
                analysisCall = call;

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if (response.body() == null) {
                            showAnalysisLoadError();
                            return;
                        }
                        if (response.body().getSession_status() == true) {
                            ArrayList<Map> mapArrayListStudent = response.body().getResult();

                            if (getActivity() != null) {

                                progress_bar_fields.setVisibility(View.GONE);
                                if (mapArrayListStudent.size() == 0) {
                                    tv_no_user.setVisibility(View.VISIBLE);
                                    tv_no_user.setText("No student available in this batch");
                                } else {
                                    ll_main.setVisibility(View.VISIBLE);

                                }

                                adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                                rv_student.setAdapter(adapterAnalysisSubjectList);
                                rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                                runLayoutAnimation(rv_student);

                            }

                            rv_student.setVisibility(View.VISIBLE);

                        } else {
                            Utility.logout(getContext());
                        }


                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        if (!call.isCanceled()) {
                            showAnalysisLoadError();
                        }
                    }
                });

            }

    }

    /**
     * Shared error path for every analysis callback. Only the progress bar is hidden, so the
     * results area and empty message stay hidden from the start of the request, leaving a blank
     * area under the toast.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays a slide-from-bottom entrance over the current rows. The adapter must already be set,
     * because getAdapter is dereferenced. notifyDataSetChanged makes the rows lay out again, so
     * scheduleLayoutAnimation has children to animate on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
