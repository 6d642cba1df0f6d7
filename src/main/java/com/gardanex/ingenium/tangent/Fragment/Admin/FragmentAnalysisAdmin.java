/*
 * Shows an admin a performance analysis of either teachers or students, scoped to a class or one
 * of its batches. Startup reads the user id, client id and token from preferences, binds the
 * views, and loads a class list whose rows carry their batches. Loading classes fills the batch
 * strip for the class at classIndex, which in turn requests the class-wide analysis. A switch
 * picks the teacher or student mode, resets to the first class and reloads everything. Every
 * analysis request goes through the shared analysisCall field, so only the newest request may
 * update the list, the empty-state text and the progress bar.
 */
package com.gardanex.ingenium.tangent.Fragment.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends Fragment {
    /**
     * Position of the selected class in mapArrayClassesWithBatch; reset to 0 whenever the switch
     * changes and overwritten by setBatches.
     */
    int classIndex = 0;
    String client_user_id, client_client_id;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RetroClient retroClient = new RetroClient();
    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    /**
     * Raw class rows from the server, one map per row, each holding "class_name", "class_id" and a
     * "batch_array" list; it is replaced on every class load and read by setBatches and
     * getForClass.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    String token;
    /**
     * Mode string that picks which endpoints getForClass and getForBatch call; the shown code only
     * ever sets it to "Teachers" or "Students".
     */
    String teachersOrStudents = "Teachers";
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    LinearLayout ll_main;
    TextView tv_no_user;
    Tracker mTracker;
    /**
     * The most recent analysis request, kept so a newer request can cancel it and so callbacks can
     * tell whether they still belong to the current request.
     */
    Call<ClassSubjectResponse> analysisCall;



    /**
     * Must run before any request, since it binds every view and reads the ids and token those
     * requests use.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // When a key is missing, each default is the key's own name, so a request would be sent
        // with that literal text instead of an id or token.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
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


        // Checked means student mode and unchecked means teacher mode; either way the highlight
        // colours and heading swap and the whole class and batch load is repeated from the first
        // class.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reset before reloading, because the new class list is loaded fresh and the
                // previous index may not point to the same class.
                classIndex = 0;
                if (b) {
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
        init(view);
        // Called after init because it depends on the bound views and the client_user_id read
        // there.
        getClassesAndBatches();
        return view;

    }


    /**
     * Hides both strips and shows their spinners, then requests the user's classes with batches;
     * the response fills the class strip and, through setBatches, the batch strip and the class
     * analysis.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body covers error responses, so both spinners are hidden and a toast
                // is shown instead of parsing.
                if (response.body() == null) {
                    showLoadError("Unable to load classes", progress_bar_classes, progress_bar_batches);
                    return;
                }
                // The full row list is kept unchanged in the field, because setBatches and
                // getForClass later read batches and ids from it by index.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Builds parallel name and id lists with duplicate class names removed, keeping
                // the first row's id; for rows A(id 1), A(id 1) and B(id 2) the lists become [A,
                // B] and ["1.0", "2.0"], since String.valueOf on a Double keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // With at least one row, the batches and analysis for the current classIndex are
                // loaded; with none, only the batch spinner is cleared and no analysis request is
                // made.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter is given the deduplicated names and ids, the full row list, this
                // fragment and the tag "fragmentAnalysisAdmin"; the other fragment and activity
                // arguments are fresh instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(),new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError("Unable to load classes", progress_bar_classes, progress_bar_batches);
            }
        });
    }


    /**
     * Precondition: classIndex must be a valid position in mapArrayClassesWithBatch and that row's
     * "batch_array" must be a non-null list, or this throws before any view changes.
     */
    public void setBatches(int classIndex) {
        this.classIndex = classIndex;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // "All" entry placed ahead of the class's own batches
        Map map = new HashMap();
        // The fixed id and count values are stored as given, and "All" always sits at position 0
        // ahead of the class's real batches.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's own batches follow the "All" entry in server order, so a class with batches
        // X and Y yields the strip All, X, Y.
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for (Map map1 : batchArray) {
            arrayListBatches.add(map1);
        }
        // The class-wide analysis is requested as soon as a class is chosen, before any batch is
        // picked.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), this, new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Reads the selected class's id, shows the spinner over an empty area, cancels any earlier
     * analysis request and calls the class-level endpoint for the current mode; any other mode
     * value sends no request and leaves the spinner showing.
     */
    public void getForClass() {
        final String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is passed as the Double's text, so a class id of 7 is sent as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // Cancelling first, then overwriting analysisCall below, means a late reply or failure
        // from the old request fails the identity checks in its callbacks and is dropped.
        if (analysisCall != null) analysisCall.cancel();

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Replies to anything other than the newest request are ignored, so switching
                    // classes quickly cannot leave an older class's list on screen.
                    if (call != analysisCall) return;
                    if (response.body() == null) {
                        showLoadError("Unable to load analysis", progress_bar_fields);
                        return;
                    }
                    // A false session status sends the user through Utility.logout rather than
                    // showing data.
                    if (response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The reply can arrive after the fragment has left its activity; the views
                        // that need a context are only touched while getActivity() is still
                        // non-null.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the "no teacher" text and keeps ll_main
                            // hidden; otherwise ll_main is shown, and the adapter is set in both
                            // cases so an empty list replaces the previous rows.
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


                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // A failure is reported only for the current request, so the cancellation done
                    // by a newer request produces no toast.
                    if (call == analysisCall) showLoadError("Unable to load analysis", progress_bar_fields);
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            // Same flow as the teacher branch, except that it uses the student endpoint, adapter
            // mode and empty-state text.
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
                    // Drops replies from requests that a newer getForClass or getForBatch has
                    // replaced.
                    if (call != analysisCall) return;
                    if (response.body() == null) {
                        showLoadError("Unable to load analysis", progress_bar_fields);
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The view updates are guarded against a detached fragment, as in the
                        // teacher branch.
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
                    // Only the current request's failure hides the spinner and shows the toast.
                    if (call == analysisCall) showLoadError("Unable to load analysis", progress_bar_fields);
                }
            });
        }

    }

    /**
     * Mirrors getForClass, but scoped to one batch by batch_id and without touching classIndex; it
     * also cancels and replaces analysisCall, so class and batch requests share one newest-wins
     * slot.
     */
    public void getForBatch(String batch_id, final String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (analysisCall != null) analysisCall.cancel();
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The teacher batch endpoint takes only the batch id and token, with no client or
            // class id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Ignores any reply that no longer belongs to the newest request.
                    if (call != analysisCall) return;
                    if (response.body() == null) {
                        showLoadError("Unable to load analysis", progress_bar_fields);
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            // Here the empty-state text is set before the spinner is hidden, which
                            // gives the same final state as the class branches.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            // Passing "Teachers" selects the adapter's teacher mode for these
                            // rows.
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
                    // A cancelled or replaced request fails this check and stays silent.
                    if (call == analysisCall) showLoadError("Unable to load analysis", progress_bar_fields);
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Student batch analysis uses getOverallAnalysisOfBatch, which, like the teacher batch
            // endpoint, takes only the batch id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Stale replies are dropped here as in the other three callbacks.
                    if (call != analysisCall) return;
                    if (response.body() == null) {
                        showLoadError("Unable to load analysis", progress_bar_fields);
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty batch shows the batch-specific "no student" text and leaves
                            // ll_main hidden.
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
                        // An expired session logs the user out instead of updating the list.
                        Utility.logout(getContext());
                    }

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Reports failure only if this is still the request the fragment is waiting
                    // for.
                    if (call == analysisCall) showLoadError("Unable to load analysis", progress_bar_fields);
                }
            });
        }

    }







    /**
     * This hides the given progress bars and tells the user, with the given message, that loading
     * did not complete.
     */
    private void showLoadError(String message, ProgressBar... bars) {
        // When the fragment is detached nothing is changed, so the spinners keep their last state
        // and no toast is shown.
        if (getActivity() == null) return;
        for (ProgressBar bar : bars) {
            bar.setVisibility(View.GONE);
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replays the slide-from-bottom entry animation for the list's current items; the adapter must
     * already be set, because getAdapter() is dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        // The controller is attached first, then the data change is signalled, and the animation
        // is scheduled last so it runs on the next layout pass with the new rows.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


}
