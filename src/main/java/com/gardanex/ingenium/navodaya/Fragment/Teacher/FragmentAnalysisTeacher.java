/*
 * Teacher analysis screen: loads the teacher's classes with their batches, then shows either sent
 * creations or student-wise analysis for the chosen class or batch. onCreateView calls init to
 * bind views, preferences and the switch listener, then calls getClassesAndBatches. Its response
 * feeds setBatches, which in turn calls getForClass, so one class load also loads that class's
 * content. getForBatch runs the same requests for a single batch. creationOrStudents picks the
 * endpoint, classIndex points into mapArrayClassesWithBatch, and showLoadError is the common
 * failure path for every request.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {
    Switch aSwitch;
    /**
     * Set only to "Creations" or "Students" by the switch listener. getForClass and getForBatch
     * compare it with equals, so any other value sends no request and leaves the progress bar
     * showing.
     */
    String creationOrStudents = "Creations";

    RecyclerView rv_class_list, rv_batch_list, rv_student;
    RetroClient retroClient = new RetroClient();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    /**
     * Raw rows of the class-with-batches response, one per row, each carrying "class_name",
     * "class_id" and "batch_array". Several rows may share a class name. setBatches and
     * getForClass index into it, so it must be loaded before either runs.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    LinearLayout ll_select_type, ll_main;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. setBatches sets it, and the
     * switch listener resets it to 0.
     */
    int classIndex = 0;
    String client_user_id, client_client_id, token;
    Tracker mTracker;

    public FragmentAnalysisTeacher() {

    }

    /**
     * Must run before getClassesAndBatches, because that method and the callbacks use the views
     * and the tracker assigned here.
     */
    public void init(View v) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = (RecyclerView) v.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) v.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) v.findViewById(R.id.rv_student);
        aSwitch = (Switch) v.findViewById(R.id.Switch);
        tv_creations = (TextView) v.findViewById(R.id.tv_creations);
        tv_students = (TextView) v.findViewById(R.id.tv_students);
        tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        ll_select_type = (LinearLayout) v.findViewById(R.id.ll_select_type);
        progress_bar_fields = (ProgressBar) v.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) v.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) v.findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        tv_no_user = (TextView) v.findViewById(R.id.tv_no_user);


        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resets to the first class, because the reload below rebuilds the class list and
                // calls setBatches with classIndex.
                classIndex = 0;
                // Checked means student-wise analysis. Both branches recolour the two labels,
                // relabel the detail header and reload from the class list down.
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
        View v = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        init(v);
        // The first load uses the initial "Creations" mode, because the switch listener has not
        // fired yet.
        getClassesAndBatches();
        return v;
    }

    /**
     * Hides both lists and shows their spinners until the response arrives. A failed request
     * hides the spinners and shows an error message.
     */
    public void getClassesAndBatches() {
        // Both lists stay hidden while their spinners show, until the response or showLoadError
        // changes them.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, for example on an HTTP error, shows an error message instead.
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first id seen for each class name. For example, rows (A, 1), (A, 1),
                // (B, 2) give names [A, B] and ids for 1 and 2. The id is cast to Double, so
                // String.valueOf produces text such as "1.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }
                // Uses indexes into the full response, not into the de-duplicated list. An empty
                // result shows a message instead.
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    ll_main.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("No class available");
                    return;
                }
                // Loads the batches and content for the current classIndex before the class list
                // is shown. After a toggle this is the first row of the full response.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the de-duplicated names and ids together with the full
                // response, this fragment and the "fragmentAnalysisTeacher" tag. The other
                // fragments and activities passed in are new instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Builds the batch chips for the class at index. The list starts with a built-in "All" entry,
     * followed by every entry of that row's "batch_array"; a class with batches X and Y gives
     * [All, X, Y]. It then loads the content for the whole class.
     */
    public void setBatches(int index) {
        // Stored before getForClass runs, because getForClass reads the class from classIndex and
        // not from a parameter.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The index must be inside the response list, and the row must hold a "batch_array" list.
        // A null value there fails in the loop.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map o : arrayList
                ) {
            arrayListBatches.add(o);
        }
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        // A new adapter is built on every call, so the batch chips always match the class just
        // selected.
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The same Double-to-text conversion as in the class list, so the request sends ids such
        // as "1.0".
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // Both branches hide the content and the empty message while a request is in flight. The
        // progress bar is hidden again in onResponse or onFailure.
        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The creations request sends the client id and token with the class id. The students
            // request below sends only the user id, class id and token.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session status logs the user out. A null body shows an error
                    // message instead.
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        // An empty result still gets a new adapter, so rows from an earlier class
                        // or batch are replaced by an empty list instead of staying on screen.
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Callbacks can arrive after the fragment is detached. In that case the
                        // views are not updated, but rv_student is still made visible below.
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
                            // Called after the adapter and layout manager are set, because
                            // runLayoutAnimation asks the recycler for its adapter.
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
        else if (creationOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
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
                    showLoadError();
                }
            });
        }
    }

    /**
     * Same flow as getForClass, but scoped to one batch id, for example one chosen from the batch
     * chips. It does not change classIndex, and batch_name is not used in the requests.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The batch creations request sends user, batch, client and token. The student variant
            // below sends only the batch id and token.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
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
                            // Here the spinner is hidden after the empty check rather than before
                            // it. The state on screen is the same either way.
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
                    showLoadError();
                }
            });
        }
        else if(creationOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // A false session status in this response logs the user out, as in the other three
            // content requests.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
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
                    showLoadError();
                }
            });

        }
    }

    /**
     * Shared by all five requests. It hides all three spinners, so it works whichever stage was
     * loading, and it leaves the class and batch lists as they were. The detached check stops it
     * touching views after the fragment has left its activity.
     */
    private void showLoadError() {
        if (getActivity() == null) return;
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.VISIBLE);
        tv_no_user.setText("Could not load data. Please try again.");
    }

    /**
     * Loads the slide-from-bottom layout animation. notifyDataSetChanged forces the children to be
     * rebound, so scheduleLayoutAnimation plays on the next layout pass. The recycler must already
     * have an adapter.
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
