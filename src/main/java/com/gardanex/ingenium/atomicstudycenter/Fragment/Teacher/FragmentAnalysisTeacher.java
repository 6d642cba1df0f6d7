/*
 * Drives a teacher's analysis screen. It loads the teacher's classes with their batches, shows the
 * distinct classes and the chosen class's batches as horizontal lists, and fills a vertical list
 * with creation-wise or student-wise results. Control runs from onCreateView through init and
 * getClassesAndBatches to setBatches and then getForClass, while getForBatch loads one batch. The
 * switch sets creationOrStudents, which each fetch reads to pick its endpoint, and classIndex
 * marks the selected row of mapArrayClassesWithBatch. A false session status logs the user out,
 * and a network failure hides the spinner and shows a toast.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class and batch adapters are handed this fragment, so the public setBatches and getForBatch
 * are how a later class or batch selection reaches it.
 */
public class FragmentAnalysisTeacher extends Fragment {
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Holds the results adapter for either mode; each successful fetch replaces it with a new
     * adapter.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    Switch aSwitch;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    /**
     * One map per server row, holding class_name, class_id and batch_array; several rows may share
     * a class name. setBatches and getForClass read it by classIndex, so it must be loaded before
     * either runs.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    Tracker mTracker;
    /**
     * Filled from the "Mydata" preferences in init; a missing key falls back to the key's own
     * name, and that literal string is what gets sent to the server.
     */
    String client_user_id, client_client_id, token;
    LinearLayout ll_select_type, ll_main;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    /**
     * Every fetch compares this against the exact strings "Creations" and "Students"; starts as
     * "Creations" because the switch listener has not fired yet.
     */
    String creationOrStudents = "Creations";

    RetroClient retroClient = new RetroClient();

    /**
     * Index into mapArrayClassesWithBatch, not into the de-duplicated class name list; setBatches
     * sets it and getForClass reads it.
     */
    int classIndex = 0;

    /**
     * Must run before any fetch, because the fetches read the views, the tracker and the
     * credentials that it assigns.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Mode 0 is MODE_PRIVATE; the three values read here are passed unchanged to every API
        // call in this class.
        final SharedPreferences getPrefs = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = getPrefs.getString("client_user_id", "client_user_id");
        client_client_id = getPrefs.getString("client_client_id", "client_client_id");
        token = getPrefs.getString("token", "token");
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        aSwitch = view.findViewById(R.id.Switch);
        tv_creations = view.findViewById(R.id.tv_creations);
        tv_students = view.findViewById(R.id.tv_students);
        tv_detail = view.findViewById(R.id.tv_detail);
        ll_select_type = view.findViewById(R.id.ll_select_type);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        ll_main = view.findViewById(R.id.ll_main);
        tv_no_user = view.findViewById(R.id.tv_no_user);

        // Checked selects student-wise analysis and unchecked selects creation-wise analysis.
        // Either way the labels are recoloured and the whole chain reloads, from the class list
        // down to the results.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset so that the reload's setBatches(classIndex) opens on the first row,
                // instead of an index that might not exist in the new response.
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
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);

        // init comes first because getClassesAndBatches uses the bound views and the
        // client_user_id it reads.
        init(view);

        getClassesAndBatches();

        return view;
    }

    /**
     * Hides both horizontal lists behind their spinners, then fetches the teacher's classes
     * asynchronously; the lists reappear in onResponse.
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
                // Result rows are de-duplicated by class_name, and each name keeps the class_id of
                // its first row. Example: rows (X, 4.0), (X, 4.0), (Y, 7.0) give names [X, Y] and
                // ids ["4.0", "7.0"].
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double, so String.valueOf gives a form such as "4.0"
                        // rather than "4"; getForClass builds its id the same way.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }

                // With no rows, setBatches is skipped because it would index past the end. Only
                // the batch spinner is hidden, the batch list stays hidden, and no result fetch
                // starts.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the distinct names and ids plus the full row list, this
                // fragment, fresh instances of several other screens and the tag
                // "fragmentAnalysisTeacher".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            // A network failure hides the progress bars and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Precondition: mapArrayClassesWithBatch is loaded and index is within its size. Builds the
     * batch list for that row, starts the class-wide result fetch and shows the batch list.
     * Example: a batch_array of two batches gives three entries, "All" followed by the two in
     * server order.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry stands for every batch of the selected class
        Map map = new HashMap();
        // The id and count on this synthetic entry are fixed values, not taken from the response.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // batch_array is read as a list of maps; the loop needs it present on the selected row.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // getForClass reads classIndex, so it has to come after the assignment at the top of this
        // method.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads the results for the whole selected class in the current mode. It first shows the
     * result spinner and hides both the list area and the empty message, so only the callback
     * decides which of them becomes visible.
     */
    public void getForClass() {
        final String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-string conversion as the class id list, giving values such as "4.0".
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // The creations endpoint takes the user id, class id, client id and token; the students
        // branch below omits the client id.
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all creations").build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session_status sends the user to Utility.logout instead of showing
                    // results.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // The response can arrive after the fragment has left its activity; this
                        // check skips the work that needs a context, while the visibility call
                        // below it still runs.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message, but the adapter is still
                            // replaced, so rows from the previous selection are cleared.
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
                        rv_student.setVisibility(View.VISIBLE);

                    } else {
                        Utility.logout(getContext());
                    }

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisFailure();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all students").build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same session check as the creations branch: a false status logs out.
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
                            // The "Students" mode string passed here is the only difference from
                            // the creations adapter built above.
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
                    showAnalysisFailure();
                }
            });
        }
    }

    /**
     * Works like getForClass, but scoped to a single batch. It does not touch classIndex or the
     * batch list, so the selected class stays the same.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise creations").build());

            ApiService apiService = retroClient.getApiService();
            // The batch creations endpoint takes the batch id in place of the class id, plus the
            // same user, client and token values.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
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
                            // it; the visible result is the same as in the other branches.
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
                    showAnalysisFailure();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise students").build());

            ApiService apiService = retroClient.getApiService();
            // The batch student analysis sends only the batch id and the token, without the user
            // id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false status logs out, as in the other three fetches.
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
                    showAnalysisFailure();
                }
            });
        }
    }

    /**
     * Callers must set the adapter first, because it is dereferenced here. The animation is
     * attached, the adapter is notified so all rows rebind, and the slide-from-bottom animation is
     * scheduled to play on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Shared by the failure handlers of all four result fetches. Only the result spinner is hidden
     * here; the list area and the empty message were hidden when the fetch began, so they stay
     * hidden and only the toast is shown.
     */
    private void showAnalysisFailure() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null) {
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
        }
    }

}
