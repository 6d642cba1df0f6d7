/*
 * Teacher analysis screen: loads the teacher's classes with their batches into two horizontal
 * lists and shows results for the selected class or batch in a vertical list. A switch chooses
 * between "Creations" mode (sent tests and homeworks) and "Students" mode, and each mode uses its
 * own endpoints. Control runs getClassesAndBatches, then setBatches for classIndex, then
 * getForClass; getForBatch loads one batch instead. The fields creationOrStudents, classIndex and
 * mapArrayClassesWithBatch are shared by these steps, so classes must load before any class or
 * batch is picked, and each callback drops responses whose mode no longer matches.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {
    RecyclerView rv_class_list;
    RecyclerView rv_student;
    RecyclerView rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    TextView tv_creations, tv_students;
    /**
     * Either "Creations" or "Students", and set only by the switch. getForClass and getForBatch
     * pick their endpoint from it, and every callback checks it again.
     */
    String creationOrStudents = "Creations";
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    Switch aSwitch;
    String client_user_id;
    String token,client_client_id;
    RetroClient retroClient = new RetroClient();
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and results are shown;
     * setBatches stores it and the switch resets it to 0.
     */
    int classIndex = 0;
    TextView tv_detail;
    /**
     * Rows of the last successful classes call; each row is read for class_name, a numeric
     * class_id and a batch_array list. It stays null until the first load succeeds, and setBatches
     * and getForClass index into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    LinearLayout ll_select_type;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;
    Tracker mTracker;

    /**
     * Binds views, reads the stored credentials and wires the switch; must run before any load
     * because the loads read client_user_id, token and these views.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        // The screen view hit is sent each time the view is created, since init runs from
        // onCreateView.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each stored value falls back to its own key name when absent, so a missing value is sent
        // as that literal text rather than as null.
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

        // Toggling records an analytics event, swaps the highlighted label and detail text, sets
        // the mode and reloads everything from the first class.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset before reloading so setBatches starts at the first class of the new list
                // instead of keeping an index from the old one.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());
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
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        // init must come first, because getClassesAndBatches uses the views and client_user_id it
        // sets.
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Loads the classes with their batches, then shows the batches and results for classIndex. A
     * failed call hides both progress bars and shows a message.
     */
    public void getClassesAndBatches() {
        // Both lists stay hidden behind spinners until the response arrives; on any failure they
        // remain hidden.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit returns a null body for an error status.
                if (response.body() == null) {
                    showClassesError("Unable to load classes");
                    return;
                }
                // Replaces the previous result, so from here on setBatches and getForClass read
                // the new rows.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                // An empty result gets its own message, distinct from a failed load; returning
                // here also keeps setBatches from indexing an empty list.
                if (size == 0) {
                    showClassesError("No class available");
                    return;
                }
                // Builds one class entry per distinct class_name: for rows [A, B, A] the names
                // become [A, B], and the ids come from the first A row and from B. class_id must
                // arrive as a Double, and String.valueOf turns 12 into "12.0".
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // The result is not empty here, so index 0 is in range.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the full row list, not just the distinct names, along with
                // this fragment, new instances of other screens and a tag naming this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network or conversion failure takes the same path as an error status.
                showClassesError("Unable to load classes");
            }
        });
    }

    /**
     * Builds the batch list for the class at index: a leading "All" entry followed by that class's
     * batch_array, so a class with two batches yields three entries with "All" at position 0. It
     * then loads class-wide results, so choosing a class first shows its whole-class analysis.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        // Fixed values for the added "All" entry; its id is not taken from the response.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Requires index to be within mapArrayClassesWithBatch and that row to carry a batch_array
        // list.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Runs after classIndex is stored above, because getForClass reads classIndex rather than
        // the argument.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // The batch adapter gets the combined list including "All", this fragment and the same tag
        // as the class adapter.
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads whole-class results for classIndex from the endpoint for the current mode; requires
     * the classes to have loaded.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Formatted the same way as the ids given to the class list, e.g. "12.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // Every branch below clears the old results and shows a spinner. Success with
        // session_status true fills the list, session_status false logs out, and a failure hides
        // the spinner and shows a message.
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The creations call also sends client_client_id; the students call below does not.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A response for the other mode is stale and is dropped.
                    if (!creationOrStudents.equals("Creations")) {
                        return;
                    }
                    // A null body or a missing session_status counts as a failed load.
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showResultsError();
                        return;
                    }
                    // Checked for null above, so unboxing it in the condition cannot fail.
                    Boolean session_status = response.body().getSession_status();
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The list is filled only while attached, since the adapter needs a
                        // context; rv_student is still made visible either way.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and leaves ll_main hidden, but an
                            // empty adapter is still set.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Passes the same mode string that selected this endpoint.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,
                                    "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        // A false session_status ends the session instead of showing results.
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // A failure is reported only if the mode is unchanged, so a switch made during
                    // the call gets no error from the old mode.
                    if (creationOrStudents.equals("Creations")) {
                        showResultsError();
                    }
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Students mode asks for the overall analysis of the class, sending the user id, class
            // id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same stale-mode check as the Creations branch, with the modes reversed.
                    if (!creationOrStudents.equals("Students")) {
                        return;
                    }
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showResultsError();
                        return;
                    }
                    Boolean session_status = response.body().getSession_status();
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,
                                    "Students");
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
                    if (creationOrStudents.equals("Students")) {
                        showResultsError();
                    }
                }
            });
        }
    }

    /**
     * Same flow as getForClass but scoped to one batch by batch_id; classIndex is neither read nor
     * changed. In Creations mode the user id and client id are sent with the batch id; in Students
     * mode only the batch id and token are sent.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A response that arrives after the switch moved to Students is ignored.
                    if (!creationOrStudents.equals("Creations")) {
                        return;
                    }
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showResultsError();
                        return;
                    }
                    Boolean session_status = response.body().getSession_status();
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            // Here the spinner is hidden after the empty check rather than before;
                            // the end state is the same.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,
                                    "Creations");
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
                    if (creationOrStudents.equals("Creations")) {
                        showResultsError();
                    }
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!creationOrStudents.equals("Students")) {
                        return;
                    }
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showResultsError();
                        return;
                    }
                    Boolean session_status = response.body().getSession_status();
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,
                                    "Students");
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
                    if (creationOrStudents.equals("Students")) {
                        showResultsError();
                    }
                }
            });
        }
    }

    /**
     * Leaves ll_main hidden, as the caller hid it when the load began, so only the message shows.
     */
    private void showResultsError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.VISIBLE);
        tv_no_user.setText("Unable to load analysis");
    }

    /**
     * Clears every spinner and the results area; the class and batch lists stay hidden as set at
     * the start of getClassesAndBatches.
     */
    private void showClassesError(String message) {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.VISIBLE);
        tv_no_user.setText(message);
    }

    /**
     * Sets the slide-from-bottom layout animation, then notifies the adapter and schedules the
     * animation so it plays on the next layout pass; the adapter must already be set.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
