/*
 * Shows an admin the performance list for a chosen class or batch, in either teacher or student
 * mode. onCreateView runs init, which reads the saved user id, client id and token and wires the
 * mode switch. It then calls getClassesAndBatches, whose response feeds setBatches, which builds
 * the batch row and calls getForClass for the selected class. getForClass and getForBatch share
 * one analysisCall slot, so each new analysis request cancels the previous one, and both use
 * showAnalysisError and runLayoutAnimation for their outcomes. The fields classIndex,
 * mapArrayClassesWithBatch and teachersOrStudents carry the current selection between these
 * asynchronous steps.
 */
package com.gardanex.ingenium.navodaya.Fragment.Admin;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose network results are all drawn into the views looked up in init, so those views
 * must exist before any request method runs.
 */
public class FragmentAnalysisAdmin extends Fragment {

    RecyclerView rv_class_list, rv_batch_list, rv_student;
    LinearLayout ll_main;

    Switch aSwitch;

    TextView tv_teachers, tv_students, tv_no_user, tv_detail;

    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;

    /**
     * Read in init from the Mydata preferences; a missing key yields the key name itself as the
     * value, so an absent token is sent as the literal text token.
     */
    String client_user_id, client_client_id, token;

    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Adapter of the result list in rv_student for both teacher and student mode; replaced on
     * every successful analysis response.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;

    /**
     * Position in mapArrayClassesWithBatch of the selected class. getForClass reads it, so
     * setBatches must store it before calling getForClass. The switch resets it to 0.
     */
    int classIndex = 0;
    /**
     * Raw server rows, one Map per class entry, read through the class_name, class_id and
     * batch_array keys; replaced on each class response.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    /**
     * Holds either Teachers or Students; it decides which endpoint getForClass and getForBatch
     * call and which label the result adapter receives.
     */
    String teachersOrStudents = "Teachers";

    RetroClient retroClient = new RetroClient();
    /**
     * Latest analysis request from getForClass or getForBatch, kept so the next request can cancel
     * it before starting.
     */
    Call<ClassSubjectResponse> analysisCall;
    Tracker mTracker;

    /**
     * Must run before any request method, since those use the tracker, the saved ids and the views
     * set here.
     */
    public void init(View view) {
        // The cast requires the application object to be an AnalyticsApplication; otherwise it
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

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


        // Flipping the switch changes the mode and reloads everything from the class list, because
        // the analysis endpoints differ per mode.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset so the reload starts on the first class rather than on the index chosen in
                // the previous mode.
                classIndex = 0;
                if (isChecked) {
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
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        // init must come first, because getClassesAndBatches uses client_user_id and the list
        // views it sets.
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Hides both selector lists and shows their spinners until the response arrives; on failure
     * the spinners are hidden and a message is shown.
     */
    public void getClassesAndBatches() {
        // Both lists stay hidden while loading, so the user cannot pick from a stale class or
        // batch row.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // The class list is requested with the user id only; the client id and token are not sent
        // on this call.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // body() is null on a non-success HTTP status; that case is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each class_name, so class_name_list and class_id_list
                // stay index-aligned. For rows A with id 1, A with id 1 and B with id 2, the lists
                // become [A, B] and ["1.0", "2.0"], because Gson stores JSON numbers in a Map as
                // Double and String.valueOf prints the decimal.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter is built, using the index kept from the last
                // selection; it is skipped when that index is not in the result.
                if (classIndex < size) {
                    // setBatches also calls getForClass, so the analysis list starts loading as
                    // soon as the classes arrive. With an empty result, size is 0, so 0 < 0 fails
                    // and no analysis request is made.
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the de-duplicated name and id lists, the full raw rows,
                // this fragment, new instances of other screens and a tag naming this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The callback can arrive after the fragment has left its activity; the views are
                // touched only while it is still attached.
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load classes");
                }
            }
        });
    }

    /**
     * Builds the batch selector for the class at index in the raw result list and starts the
     * class-wide analysis. index must be a valid position in mapArrayClassesWithBatch, or get
     * throws.
     */
    public void setBatches(int index) {
        classIndex = index;

        // First entry is the "All" choice shown before the class's own batches
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The All entry's id and count are fixed here and do not come from the server.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Every class row must carry batch_array as a list; the loop below iterates it directly
        // and appends each batch after All.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Runs after classIndex has been updated on the method's first line, so getForClass reads
        // the newly chosen class.
        getForClass();
        // The batch row is shown right away, while the analysis request started just above is
        // still in flight.
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the analysis for the whole class at classIndex, using the teacher or student endpoint
     * according to teachersOrStudents.
     */
    public void getForClass() {

        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-String conversion as the class list, so a class_id of 7 is sent
        // as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Shows the spinner and hides the old results and any old message before the request; the
        // callbacks then decide whether ll_main or tv_no_user is shown.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // Cancelling the previous call keeps a slower, older response from overwriting the
            // list for the new selection; that call's onFailure sees isCanceled and stays silent.
            if (analysisCall != null) analysisCall.cancel();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    // A false session status ends the session through Utility.logout instead of
                    // showing data.
                    if (response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // When the list is empty the message is shown, but the adapter is
                            // still replaced below, so rows from the previous selection are
                            // cleared.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        // This line is outside the attachment check, so it runs even when the
                        // fragment has been detached.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // A cancellation caused by a newer request also arrives here; it is ignored so
                    // that no error message replaces the newer request's spinner.
                    if (!call.isCanceled()) {
                        showAnalysisError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            if (analysisCall != null) analysisCall.cancel();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    // A false session status in student mode also logs out rather than showing an
                    // empty list.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity()!=null) {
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
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Works like getForClass but for a single batch. batch_id is sent as received, together with
     * the token, without a class or client id.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // Shares the analysisCall slot with getForClass, so choosing a batch cancels a
            // class-wide request that is still running, and the reverse.
            if (analysisCall != null) analysisCall.cancel();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity()!=null) {
                            // In teacher mode the spinner is hidden after the empty check instead
                            // of before it; both orders end in the same visible state.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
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
                        showAnalysisError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            if (analysisCall != null) analysisCall.cancel();
            // Student mode for a batch uses the general batch analysis endpoint, unlike teacher
            // mode, which has its own.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A null body means a non-success HTTP status, which is reported as an
                    // analysis error and never leads to logout.
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity()!=null) {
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
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Used by all four analysis requests, both for a null body and for a failure that is not a
     * cancellation. ll_main stays hidden, as the request set it.
     */
    private void showAnalysisError() {
        if (getActivity() != null) {
            progress_bar_fields.setVisibility(View.GONE);
            tv_no_user.setVisibility(View.VISIBLE);
            tv_no_user.setText("Unable to load analysis");
        }
    }

    /**
     * The adapter must already be set, because getAdapter is dereferenced without a check.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Rebinding the items makes the new layout animation apply to rows already on screen;
        // scheduleLayoutAnimation then plays it on the next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
