/*
 * Shows an admin's analysis screen, which has a horizontal row of classes, a horizontal row of the
 * chosen class's batches, and a vertical list of per-teacher or per-student analysis rows below
 * them. onCreateView inflates the layout and calls init, which finds the views, reads session
 * values from the "Mydata" preferences and hooks up the switch; it then calls
 * getClassesAndBatches, which fetches the class list into mapArrayClassesWithBatch. setBatches
 * picks a class by index, builds its batch row and calls getForClass, which reads classIndex and
 * loads the analysis for the whole class, while getForBatch loads it for a single batch. The
 * teachersOrStudents string, flipped by the switch, decides which endpoint each load uses. Each
 * load swaps between the progress bar, the empty-message view and the result layout.
 */
package com.gardanex.ingenium.calibre.Fragment.Admin;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both sorting adapters are handed this instance together with the tag "fragmentAnalysisAdmin",
 * which gives them a reference through which the public setBatches and getForBatch methods can be
 * reached. The view fields below are only assigned once init has run on the inflated layout.
 */
public class FragmentAnalysisAdmin extends Fragment {
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and analysis are on screen.
     * getForClass reads this field instead of taking a parameter, so it must be set before that
     * call. The switch resets it to 0, so a toggle starts again at the first class.
     */
    int classIndex = 0;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    TextView tv_no_user;
    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail;
    LinearLayout ll_main;
    /**
     * Session values read in init from the "Mydata" preferences. When a key is missing, the
     * default is the key's own name, so the requests below still go out carrying that literal text
     * instead of failing early.
     */
    String client_user_id;
    String client_client_id, token;
    RetroClient retroClient = new RetroClient();
    /**
     * Raw class entries from the last class request. The code reads the keys class_name, class_id
     * (cast to Double) and batch_array (a list of batch maps) from each entry. The list is
     * replaced as a whole on each successful load.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Selects which endpoints getForClass and getForBatch call. Only "Teachers" and "Students" are
     * assigned in this class, and each of those two methods has one branch per value.
     */
    String teachersOrStudents = "Teachers";
    Tracker mTracker;

    public FragmentAnalysisAdmin() {
    }

    /**
     * Must run before getClassesAndBatches, because the requests and callbacks that follow use the
     * views, the tracker and the three session strings assigned here. It sends one screen-view hit
     * each time the view is created.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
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

        // Toggling fetches the class list again instead of reusing mapArrayClassesWithBatch, so
        // both rows are rebuilt and the analysis reloads for class 0 under the new mode. Checked
        // means Students; unchecked means Teachers.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset first so the reload below selects the first class, since an index kept
                // from the old list could point past the end of the new one.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());

                    // Must be assigned before getClassesAndBatches, because the analysis request
                    // started through setBatches and getForClass reads this field to choose its
                    // endpoint.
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

        // init has to come first, because getClassesAndBatches touches the recycler views and
        // progress bars that init looks up.
        init(view);
        getClassesAndBatches();
        return view;
    }


    /**
     * Hides both rows behind their progress bars, then asynchronously requests the classes and
     * their batches for client_user_id. On success it builds the class row from unique class names
     * and, if classIndex is in range, chains into setBatches, which in turn starts the analysis
     * load.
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
                // A response without a body is routed through this callback's own onFailure, so
                // the screen leaves its loading state the same way it does after a network
                // failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collapses entries that share a class_name and keeps the id of the first
                // occurrence. For results A/1.0, A/1.0, B/2.0 this yields names [A, B] and ids
                // ["1.0", "2.0"]. String.valueOf on a Double keeps the decimal, so an id of 7
                // becomes "7.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add((String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }

                }
                // classIndex indexes the raw list, so it is checked against that list's size and
                // not against the deduplicated names. When there is no entry at that position, the
                // batch row stays hidden and only its spinner is removed.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated name and id lists, the raw entries, this
                // fragment and the tag string. The other screens it takes are passed as freshly
                // constructed instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(),
                        new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(FragmentAnalysisAdmin.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Shows both rows again, with whatever they held before, and clears both spinners.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                rv_batch_list.setVisibility(View.VISIBLE);
                // getContext returns null once the fragment is detached, so the toast is only
                // shown while an activity is still attached.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Records index as the current class and builds that class's batch list, with a locally made
     * "All" entry at position 0 followed by the class's own batches. It then starts the class-wide
     * analysis load and shows the batch row. The index must be valid for mapArrayClassesWithBatch.
     */
    public void setBatches(final int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // "All" entry shown before the class's own batches
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The entry must carry a batch_array list. Its maps are copied in order after the "All"
        // entry, so a class with batches X and Y gives the row All, X, Y.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Called after classIndex is updated above, because getForClass reads that field. The
        // class-wide result is what is on screen when the "All" entry leads the batch row.
        getForClass();


        // The batch row is shown as soon as it is built from local data; only the analysis list
        // below waits on the network.
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),
                new FragmentAdmission(), new ActivityOfflineAssignment(),
                new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(),
                new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    /**
     * Loads the analysis for the whole class at classIndex. It first hides the result layout and
     * the empty message behind the progress bar. The mode string then picks the teachers or the
     * students endpoint, and both are called with client_client_id, the class id string (for
     * example "7.0") and token.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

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
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // A false session status sends the user to Utility.logout instead of rendering
                    // anything, so the result list is only filled when the session is reported
                    // valid.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Work that needs a context is skipped if the fragment was detached while
                        // the request was in flight. An empty list shows the teacher message and
                        // keeps ll_main hidden; otherwise ll_main appears. The adapter is set in
                        // both cases, so earlier rows are replaced even by an empty result.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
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
                    showAnalysisLoadError();
                }
            });


        } else if (teachersOrStudents.equals("Students")) {
            // Same flow as the teachers branch; only the endpoint, the tracked action, the empty
            // message and the "Students" tag passed to the adapter differ.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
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
                    showAnalysisLoadError();
                }
            });
        }
    }

    /**
     * Works like getForClass but is scoped to one batch, so the requests send only batch_id and
     * token. The mode string again chooses between the teachers-of-batch endpoint and the
     * batch-overall endpoint.
     */
    public void getForBatch(final String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            // Here the spinner is hidden after the empty-or-content choice instead
                            // of before it; both steps run in the same callback, so the order
                            // shows no visible difference.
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
                    showAnalysisLoadError();
                }
            });


        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (response.body().getSession_status()) {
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
                    showAnalysisLoadError();
                }
            });
        }

    }

    /**
     * Shared failure path for all four analysis requests. It only removes the spinner, so ll_main
     * and tv_no_user stay hidden as the request left them, and the toast is skipped once the
     * fragment is detached.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the slide-from-bottom layout animation and forces a rebind so the rows animate in.
     * It relies on an adapter already being set, and every caller sets one just before calling it.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Notifying the adapter causes a fresh layout pass, and scheduleLayoutAnimation makes that
        // pass run the controller set above.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


}
