/*
 * Loads the current user's classes with their batches, shows them as two horizontal strips, and
 * fills a vertical list with per-teacher or per-student analysis for the picked class or batch.
 * onCreateView runs init, which reads ids from shared preferences and wires the switch, then
 * getClassesAndBatches, which on success calls setBatches and that calls getForClass. The class
 * and batch adapters are handed this fragment, and setBatches and getForBatch take a class index
 * or batch id for later picks. Shared state is the class list, classIndex, the teachers/students
 * mode and the one pending analysis call, which each new analysis request cancels first.
 */
package com.gardanex.ingenium.bioskool.Fragment.Admin;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends Fragment {

    /**
     * Three lists: the class strip, the batch strip, and the vertical list that holds the analysis
     * rows for either teachers or students.
     */
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    LinearLayout ll_main;

    Tracker mTracker;

    /**
     * Read once in init. Each missing preference falls back to its own key name as the value.
     */
    String client_client_id, client_user_id, token;
    /**
     * Index into mapArrayClassesWithBatch of the selected class. setBatches sets it, and the
     * switch resets it to 0 before reloading.
     */
    int classIndex = 0;
    /**
     * Class entries from the server. The code reads class_name as a String, class_id as a Double
     * and batch_array as an ArrayList of batch maps from each entry.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail;
    TextView tv_no_user;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;

    /**
     * Mode string. getForClass and getForBatch compare it exactly against "Teachers" and
     * "Students"; any other value sends no request.
     */
    String teachersOrStudents = "Teachers";

    RetroClient retroClient = new RetroClient();
    /**
     * Last analysis request sent. It is kept so the next class or batch pick can cancel it before
     * its response replaces the newer list.
     */
    Call<ClassSubjectResponse> analysisCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        // init must run first, because getClassesAndBatches uses the views and client_user_id that
        // it assigns.
        init(view);
        getClassesAndBatches();
        return view;
    }

    public void init(View view) {

        // Trackers
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Trackers

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // All three values are strings. The switch and the requests depend on them, so they are
        // read before any network call.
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

        // Each toggle resets classIndex to 0 and reloads classes, which ends in getForClass with
        // the new mode. For example, turning the switch on sets "Students", so the first class is
        // then analysed per student.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resetting first makes the reload pick the first class, since the new list's
                // indices need not match the old selection.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for students wise analysis").build());
                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for teachers wise analysis").build());
                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });

    }

    public void getClassesAndBatches() {

        // Both strips are hidden behind their progress bars until the class request answers; a
        // failed request hides the progress bars, shows both strips again and says so.
        rv_batch_list.setVisibility(View.GONE);
        // Both strips stay hidden behind their progress bars until the class request answers.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // The class-and-batch request is keyed only by the stored user id, with no token.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body (for example an error status or an unparseable reply) is handled
                // like a network failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Builds parallel name and id lists, skipping repeated class names. Entries (A,
                // 1), (A, 2), (B, 3) give names [A, B] and ids ["1.0", "3.0"]. The first id of a
                // name wins, and String.valueOf on a Double keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast to Double throws ClassCastException if class_id comes back as
                        // anything other than a Double.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Batches and the class-wide analysis load only when at least one class exists.
                // classIndex is whatever was last set, and 0 after a switch toggle.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    // With no classes there is no batch list and no analysis request, so only the
                    // batch spinner needs clearing.
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the de-duplicated names and ids plus the full class list, this
                // fragment, and the tag "fragmentAnalysisAdmin" next to several new instances of
                // other screens.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Horizontal layout so the classes render as a scrollable strip.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });
    }

    /**
     * Selects a class by index and builds its batch strip. A synthetic "All" entry comes first,
     * then the class's batch_array entries in server order; a class with two batches shows three
     * chips: All, first, second. It then starts the class-wide analysis.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        // The "All" entry carries fixed values as written; no batch from the server supplies them.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Each class entry must carry a batch_array list. A null list makes the for-each loop
        // throw NullPointerException, and an index outside the list throws
        // IndexOutOfBoundsException.
        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }
        // The analysis request is asynchronous, so starting it before the batch strip is built
        // does not delay showing the strip.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Requests analysis for the whole class at classIndex in the current mode. It cancels any
     * pending analysis call, hides the result area and the empty message behind the fields
     * spinner, and sends one of two requests.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A cancelled call reaches onFailure with isCanceled() true, and that check keeps its
        // error toast from showing.
        if (analysisCall != null) {
            analysisCall.cancel();
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all teachers").build());
            ApiService apiService = retroClient.getApiService();
            // Class-wide teacher analysis is keyed by client id, class id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    // A false session status means the token is no longer accepted, so the user is
                    // logged out instead of shown data.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // Detached fragments skip all view and adapter work, since getContext()
                        // would then be null.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);

                            // An empty result shows the message, but the adapter is still
                            // replaced, so rows from the previous pick are cleared.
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
                        // This runs even when the fragment is detached, outside the getActivity()
                        // check.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Only real failures show a toast. Cancellations from a newer pick pass
                    // silently.
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            // Same flow as the teachers branch, with a per-student request and "Students" given to
            // the adapter.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all students").build());
            ApiService apiService = retroClient.getApiService();
            // Class-wide student analysis uses the same parameters as the teacher request.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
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
     * Like getForClass, but the request is keyed by batch id and token only, with no client or
     * class id. It also cancels the previous call, so switching between batches quickly shows only
     * the last one.
     */
    public void getForBatch(String batch_id, String batch_name) {
        if (analysisCall != null) {
            analysisCall.cancel();
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise teachers").build());
            ApiService apiService = retroClient.getApiService();
            // Teachers of one batch. When the "All" chip is picked, its fixed id goes here like
            // any other batch id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {

                            // In this branch the spinner is hidden after the empty check rather
                            // than before; the screen ends up the same.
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
                        showAnalysisLoadError();
                    }
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise students").build());
            ApiService apiService = retroClient.getApiService();
            // Students of one batch use a different endpoint from the teacher one, again keyed
            // only by batch id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // The empty-batch message differs from the class-wide one only in
                            // naming the batch.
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
                        // Set outside the attach check, matching the class-wide handlers.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // As in the other handlers, a call cancelled by a newer pick shows no toast.
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        }

    }

    /**
     * Replays the slide-from-bottom entry animation on a list. The adapter must already be set,
     * because getAdapter() is dereferenced; every caller sets it just before.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a full relayout, and scheduleLayoutAnimation makes that next
        // layout play the animation on every visible row.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Handles a failed or empty-body class request. It hides both spinners and shows both strips
     * again, which keep any adapters from an earlier load. The toast only shows while attached.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the spinner is cleared. The result area and empty message stay hidden as the request
     * methods left them, so the list area is left blank.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null) {
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
        }
    }

}
