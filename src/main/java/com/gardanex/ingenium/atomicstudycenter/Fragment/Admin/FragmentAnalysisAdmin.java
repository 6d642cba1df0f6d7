/*
 * Loads the user's classes with their batches, shows them as horizontal class and batch selectors,
 * and fills a vertical list with per-teacher or per-student analysis for the chosen class or
 * batch. onCreateView runs init and then getClassesAndBatches, whose response selects the class at
 * classIndex through setBatches, which in turn calls getForClass. The switch flips
 * teachersOrStudents and reloads everything from the first class. Every analysis request is stored
 * in analysisCall, and callbacks for any other call return early, so only the newest request can
 * update the screen.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Admin;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends Fragment {

    /**
     * rv_class_list and rv_batch_list are the horizontal selectors; rv_student holds the analysis
     * rows for teachers as well as students.
     */
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Replaced with a new adapter on every successful analysis response rather than updated in
     * place.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail, tv_no_user;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    RetroClient retroClient;
    /**
     * Read from shared preferences in init: client_user_id keys the class list request,
     * client_client_id the class-wide analysis, and token goes with every analysis request.
     */
    String client_user_id, client_client_id, token;
    /**
     * ll_main is shown only when an analysis response has at least one row; tv_no_user is shown
     * with a message instead when the result is empty.
     */
    LinearLayout ll_main;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Index into the raw entries of mapArrayClassesWithBatch, not into the deduplicated class
     * names; set by setBatches and reset to 0 when the switch flips.
     */
    int classIndex = 0;
    /**
     * Replaced by each class list response; each entry is read for class_name, class_id and
     * batch_array.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Must be exactly "Teachers" or "Students"; getForClass and getForBatch send no request for
     * any other value.
     */
    String teachersOrStudents = "Teachers";
    Tracker mTracker;
    /**
     * Newest analysis request; callbacks compare their own call against it by identity, and
     * getClassesAndBatches clears it.
     */
    Call<ClassSubjectResponse> analysisCall;

    /**
     * One RetroClient per fragment instance, reused for every request this screen makes.
     */
    public FragmentAnalysisAdmin() {
        retroClient = new RetroClient();
    }

    /**
     * Must run before any load method, since those use the views and preference values assigned
     * here.
     */
    public void init(View view) {

        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Mode 0 is the private mode. When a key is missing, the default is the key name itself,
        // so requests go out with that literal string instead of failing here.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        aSwitch = view.findViewById(R.id.Switch);
        tv_teachers = view.findViewById(R.id.tv_teachers);
        tv_students = view.findViewById(R.id.tv_students);
        tv_detail = view.findViewById(R.id.tv_detail);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);

        ll_main = view.findViewById(R.id.ll_main);
        tv_no_user = view.findViewById(R.id.tv_no_user);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Reset so the reload opens the first class, because the class list is fetched
                // again from the start.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());
                    // Set before the reload because getForClass, reached through
                    // getClassesAndBatches, picks its endpoint from this value.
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

    /**
     * The cast in the title call requires the host activity to be an
     * ActivityBottomNavigationHamburger; any other host throws ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Hides both selectors behind spinners, fetches the classes with their batches for
     * client_user_id, and on success rebuilds the class selector and selects the class at
     * classIndex.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        // Clearing this makes any analysis response still in flight fail the identity check in its
        // callback, so it cannot overwrite the view while classes reload.
        analysisCall = null;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body (for example a non-2xx reply) is treated like a network failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Deduplicates by class_name: if entries for "Class 9" appear twice, it is
                    // listed once, with the class_id of its first occurrence.
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id must arrive as a Double; String.valueOf then keeps the decimal,
                        // so an id of 7 becomes "7.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // size counts raw entries, so with an empty result no batches are built, no
                // analysis request is made, and only the batch spinner is hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated names and ids, the full raw list, this
                // fragment and a tag string naming this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Network errors end the load with a toast; both selectors stay hidden.
                showClassesLoadError();
            }
        });
    }

    /**
     * Records the selected class, builds its batch selector with an "All" entry first, and loads
     * the class-wide analysis that "All" stands for.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        // The id and count here are fixed literals, not taken from the response.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's own batches follow "All", so a class with 2 batches gives a list of 3 with
        // "All" at position 0.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Called after classIndex is updated above, since getForClass reads the class from that
        // index.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }


    /**
     * Requests class-wide analysis for the class at classIndex, using the teacher or student
     * endpoint according to teachersOrStudents, and shows the rows in rv_student.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same conversion as in the class list, so the server receives an id such as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Shows the spinner and hides both the panel and the empty message until the response
        // arrives.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            // Stored before enqueue so that both callbacks can tell whether this is still the
            // newest request.
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A newer request, or a class reload, has replaced this one, so its result is
                    // dropped.
                    if (call != analysisCall) {
                        return;
                    }
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    // A false session status logs the user out instead of showing data.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // getActivity is null once the fragment is detached, so the view updates
                        // are skipped then; rv_student is still made visible below.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the no-teacher message and leaves ll_main
                            // hidden.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // The mode string passed here matches the list being shown, "Teachers"
                            // in this branch.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else
                        Utility.logout(getContext());
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Failures of superseded requests are ignored so they cannot replace the
                    // current state with an error.
                    if (call == analysisCall) {
                        showAnalysisError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            // Mirrors the teacher branch with the student endpoint, its own message and "Students"
            // as the adapter mode.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) {
                        return;
                    }
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else
                        Utility.logout(getContext());
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (call == analysisCall) {
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Same flow as getForClass, but keyed by batch_id, so the analysis covers one batch instead of
     * the whole class; classIndex is not read.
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
            // This endpoint takes only the batch id and token, without the client id used by the
            // class-wide request.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) {
                        return;
                    }
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // The spinner is hidden after the empty check here, unlike the other
                            // branches; both happen in the same callback, so the result looks the
                            // same.
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else
                        Utility.logout(getContext());
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (call == analysisCall) {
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
            // Student batch analysis goes through getOverallAnalysisOfBatch, not a teachers-style
            // endpoint.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) {
                        return;
                    }
                    if (response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // "Students" here makes the adapter treat the rows as student
                            // analysis.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else
                        Utility.logout(getContext());
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (call == analysisCall) {
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Loads the slide-from-bottom layout animation onto the list and triggers it on its next
     * layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Requires an adapter to be set first; the notify forces a full rebind so the animation
        // plays over the fresh rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Stops all three spinners and toasts only while attached; the selectors stay hidden from the
     * start of getClassesAndBatches.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.GONE);
        if (getContext() != null) {
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the analysis spinner; ll_main and tv_no_user were hidden when the request began, so
     * the panel stays empty apart from the toast.
     */
    private void showAnalysisError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getContext() != null) {
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
        }
    }

}
