/*
 * Shows a teacher's analysis screen with three lists: a horizontal row of classes, a horizontal
 * row of batches for the chosen class, and a vertical list of results. The results are either the
 * teacher's sent tests and homeworks ("Creations") or a per-student analysis ("Students").
 * onCreateView runs init and then getClassesAndBatches, which loads the teacher's classes with
 * their batches into mapArrayClassesWithBatch. setBatches builds the batch row for the class at
 * classIndex and calls getForClass for class-wide results, while getForBatch loads results for a
 * single batch. The switch sets creationOrStudents, which picks the endpoint in both loaders, and
 * it restarts the screen from the first class.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {
    /**
     * Read from the "Mydata" preferences in init and sent with the API calls; a missing key leaves
     * the key's own name as the value, for example "token".
     */
    String client_user_id, client_client_id, token;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    Switch aSwitch;
    /**
     * Mode flag checked by getForClass and getForBatch; only "Creations" and "Students" lead to a
     * request, and any other value makes both loaders just show the progress bar.
     */
    String creationOrStudents = "Creations";
    TextView tv_creations, tv_students, tv_detail;
    LinearLayout ll_select_type;
    /**
     * Adapter for rv_student, rebuilt on every results reply with the mode string it should
     * render.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    RetroClient retroClient = new RetroClient();
    /**
     * Rows of the latest class-with-batches reply; each row is read for class_name, class_id and
     * batch_array. It stays null until the first reply, so setBatches and getForClass must not run
     * before that.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; written by setBatches and reset
     * to 0 when the switch flips.
     */
    int classIndex = 0;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;
    Tracker mTracker;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;

    /**
     * Sends the screen-view hit, reads the stored credentials, binds every view and wires the mode
     * switch. It must run before any loader, because they all dereference these fields.
     */
    public void init(View view) {

        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);
        aSwitch = (Switch) view.findViewById(R.id.Switch);
        tv_creations = (TextView) view.findViewById(R.id.tv_creations);
        tv_students = (TextView) view.findViewById(R.id.tv_students);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        ll_select_type = (LinearLayout) view.findViewById(R.id.ll_select_type);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);

        // Checked means per-student analysis and unchecked means creations; both branches recolour
        // the two labels, retitle the detail text and reload classes from scratch.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset so that the reload opens on the first class instead of an index taken from
                // the previous list.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for students wise analysis").build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for creations wise analysis").build());
                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is cast to ActivityBottomNavigationHamburger, so this fragment can only be
        // attached to that activity.
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        // init has to come before getClassesAndBatches, which touches the lists and progress bars
        // it binds.
        init(view);

        getClassesAndBatches();
        return view;
    }

    /**
     * Hides both horizontal lists behind their progress bars, then asynchronously fetches the
     * teacher's classes with batches. On success it fills the class row and, when there is at
     * least one class, the batch row for classIndex.
     */
    public void getClassesAndBatches() {

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A reply without a body, such as an error status, is routed to onFailure so that
                // the same toast and progress-bar cleanup apply.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collapses rows by class_name, keeping the id from the first row with each name;
                // two rows named "Class 5" give one entry in each list, and the two lists stay
                // index-aligned.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so a class_id of 12 is sent onward as the
                        // string "12.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // With no classes there is no row for setBatches to read, so only the batch and
                // results progress bars are hidden.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);

                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets both the deduplicated name and id lists and the full row
                // list, together with this fragment and the "fragmentAnalysisTeacher" tag.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),
                        class_name_list,
                        class_id_list,
                        mapArrayClassesWithBatch,
                        new FragmentAdmission(),
                        new ActivityOfflineAssignment(),
                        FragmentAnalysisTeacher.this,
                        new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),
                        new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(),
                        "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Skips the UI work when the fragment is no longer attached, since getContext
                // would then be null.
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the chosen class index, builds the batch row for that class with a leading "All"
     * entry, and starts the class-wide results load through getForClass.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The "All" entry is built here with fixed values rather than taken from the reply, and it
        // sits at position 0 ahead of the class's real batches.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Expects the row to carry a batch_array list of maps; its entries are copied after "All"
        // in server order.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Runs before the batch adapter is set, and it reads the classIndex assigned just above,
        // so the results list always matches the class whose batches are shown.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);

        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(),
                new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(),
                new ActivitySentAttachments(),
                arrayListBatches,
                "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter((adapterSortingBatchList));
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Loads results for the whole class at classIndex. It picks the endpoint from
     * creationOrStudents, hides the content and empty message while loading, and on success fills
     * rv_student with a slide-in animation.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-string conversion as in getClassesAndBatches, so 12.0 is sent as "12.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Content and message are hidden first so that a previous result never shows under the
        // spinner.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {

            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all creations").build());
            final ApiService apiService = retroClient.getApiService();
            // The creations endpoint takes the user, class, client and token; the students
            // endpoint below omits the client id.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // A reply with a false session status logs the user out instead of showing
                    // data.
                    if (response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // View changes happen only while attached, and an empty result swaps the
                        // content for a text message.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);
                        }

                        // Set outside the attached check; rv_student is bound in init, so this
                        // call is independent of the activity.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showResultsError();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all students").build());
            final ApiService apiService = retroClient.getApiService();
            // Per-student analysis for the whole class, sent with user, class and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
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
                    showResultsError();
                }
            });
        }
    }


    /**
     * Loads results for one batch, mirroring getForClass, but it sends batch_id instead of the
     * class id. Switching class through setBatches reloads class-wide results, so batch results
     * last only until the next class change.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise creations").build());
            final ApiService apiService = retroClient.getApiService();
            // Batch creations are requested with the user, batch, client and token.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {

                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Here the progress bar is hidden after the empty-or-content choice
                            // rather than before, which gives the same final state as the other
                            // branches.
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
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
                    showResultsError();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise students").build());
            final ApiService apiService = retroClient.getApiService();
            // The batch student analysis needs only the batch id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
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
                        // A false session status ends the session here as in the other loaders.
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showResultsError();
                }
            });
        }
    }

    /**
     * Shared by the four results loaders: it replaces the spinner with a retry message, but only
     * while attached, because the views may be gone after detach.
     */
    private void showResultsError() {
        if (getActivity() != null) {
            progress_bar_fields.setVisibility(View.GONE);
            tv_no_user.setVisibility(View.VISIBLE);
            tv_no_user.setText("Unable to load, please try again");
        }
    }

    /**
     * Loads the slide-from-bottom layout animation and replays it on the list's current items; it
     * expects an adapter to be set already.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces a fresh layout pass so that the scheduled animation runs over the newly bound
        // rows on the next layout.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
