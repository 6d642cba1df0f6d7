/*
 * Builds a teacher's analysis screen: a row of classes, a row of batches for the selected class,
 * and a list of analysis rows for either creations (tests and homeworks) or students, chosen by a
 * switch. onCreateView calls init to bind views and the switch, then getClassesAndBatches loads
 * the classes and calls setBatches for the selected index, which in turn calls getForClass.
 * getForBatch loads the same kind of list for a single batch; this fragment is passed to the class
 * and batch adapters. The state shared by these methods is the mode string creationOrStudents,
 * classIndex, the loaded class list and fieldsCall, which holds the latest analysis request so an
 * older one can be cancelled.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {

    /**
     * Read from the "Mydata" preferences in init; a missing key yields the key name itself as the
     * value.
     */
    String client_user_id, client_client_id, token;

    RecyclerView rv_student, rv_class_list, rv_batch_list;
    Switch aSwitch;

    /**
     * Mode that selects which request getForClass and getForBatch send; only "Creations" and
     * "Students" are ever assigned.
     */
    String creationOrStudents = "Creations";

    RetroClient retroClient = new RetroClient();
    /**
     * The analysis request currently in flight, kept only so replaceFieldsCall can cancel it when
     * a newer one starts.
     */
    Call<ClassSubjectResponse> fieldsCall;
    /**
     * Every entry of the class-with-batches response, duplicates included; each map holds
     * class_name, a numeric class_id and a batch_array list. setBatches and getForClass index into
     * it, so they must run only after it has loaded.
     */
    ArrayList<Map> mapArrayClassesWithBatch;

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;

    /**
     * Position of the selected class in mapArrayClassesWithBatch, not in the de-duplicated name
     * list built for the class row.
     */
    int classIndex=0;

    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    Tracker mTracker;

    LinearLayout ll_select_type, ll_main;

    /**
     * Must run before getClassesAndBatches, because it assigns the credentials and every view that
     * the loading methods use.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication)getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        token = pref.getString("token", "token");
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

        // Either position resets the selection to the first class and reloads everything, so the
        // lists below always match the new mode.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                classIndex = 0;
                if(isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for students wise analysis").build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }
                else {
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
        // init comes first because getClassesAndBatches touches views that init looks up.
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Loads the teacher's classes together with their batches. The class and batch rows are hidden
     * behind spinners until the response arrives. On failure the spinners are hidden and a
     * message is shown.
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

                // A null body, such as an error response, is handled like a network failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // The full list is stored before de-duplication, because setBatches needs each
                // entry's batch_array.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();

                    // Keeps the first entry for each class name. For names A, B, A the row shows A
                    // and B, with ids from the first and second entries. The Double id becomes
                    // text such as "12.0".
                    for(int i=0; i<size; i++){
                        if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                        }
                    }



                // With an empty result (size 0, classIndex 0), no batches or analysis are
                // requested and only the batch spinner is hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // This fragment is passed as the live screen together with the tag
                // "fragmentAnalysisTeacher"; the other screen arguments are newly built objects.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,
                        new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,
                        new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(),"fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });

    }

    /**
     * Builds the batch row for the class at index and starts the class-wide analysis. For a class
     * whose batch_array has two batches, the row has three items: the leading "All" entry and then
     * those two.
     */
    public void setBatches(int index) {

        // Stored before getForClass is called, because getForClass reads classIndex rather than
        // taking the index as a parameter.
        classIndex = index;

        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Batch maps are added in the server's order after "All"; the cast assumes batch_array is
        // a list.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map mapBatch : arrayList) {
            arrayListBatches.add(mapBatch);
        }
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);


        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),
                new ActivityOfflineAssignment(),this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),
                new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows the spinner, hides the content and any old message, and then sends one request per
     * mode for the selected class. The list is filled in asynchronously from the callback.
     */
    public void getForClass() {

        String s = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is sent in its Double text form, for example "7.0", matching what the class row
        // builds.
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all creations").build());
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id,
                    client_client_id, token);
            // Registered before enqueueing, so a request still running from an earlier selection
            // is cancelled and cannot overwrite this one.
            replaceFieldsCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session status means the session is no longer valid, so the user is
                    // logged out instead of shown data. A null body shows the error message.
                    if(response.body() == null) {
                        showFieldsError(call);
                        return;
                    }
                    if(response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();

                        // If the fragment has been detached, the views are left alone except that
                        // rv_student is still made visible below.
                        if(getActivity()!=null) {

                            progress_bar_fields.setVisibility(View.GONE);

                            // An empty result shows a message and keeps ll_main hidden, but an
                            // empty adapter is still bound, which clears the rows from the
                            // previous selection.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);

                    }

                    else
                    {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFieldsError(call);
                }
            });
        }

        else if(creationOrStudents.equals("Students")) {
            // The student-wise class request takes the user, class id and token, but not the
            // client id.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all students").build());
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfClass(client_user_id, class_id,token);
            replaceFieldsCall(call);
           call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null) {
                        showFieldsError(call);
                        return;
                    }
                    if(response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();

                        if(getActivity()!=null) {

                            progress_bar_fields.setVisibility(View.GONE);

                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);

                    }

                    else
                    {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFieldsError(call);
                }
            });
        }
    }

    /**
     * Works like getForClass but is keyed by the batch id it is given. It leaves classIndex
     * unchanged, so the class row keeps its selection.
     */
    public void getForBatch(String batch_id, String batch_name) {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise creations").build());
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id,
                    client_client_id, token);
            replaceFieldsCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null) {
                        showFieldsError(call);
                        return;
                    }
                    if(response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();

                        if(getActivity()!=null) {

                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            // Here the spinner is hidden after the empty check, unlike the other
                            // three callbacks; the visible result is the same.
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);

                        }
                        rv_student.setVisibility(View.VISIBLE);

                    }
                    else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFieldsError(call);
                }
            });
        }

        else if(creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise students").build());
            ApiService apiService=retroClient.getApiService();
            // The batch-level student analysis is requested with only the batch id and the token.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfBatch(batch_id, token);
            replaceFieldsCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null) {
                        showFieldsError(call);
                        return;
                    }
                    if(response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();

                        if(getActivity()!=null) {

                            progress_bar_fields.setVisibility(View.GONE);

                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);

                    }

                    else
                    {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFieldsError(call);
                }
            });
        }


    }

    /**
     * Only the newest analysis request stays active. Cancelling a Retrofit call makes its callback
     * go to onFailure, which showFieldsError then ignores.
     */
    private void replaceFieldsCall(Call<ClassSubjectResponse> call) {
        if (fieldsCall != null) {
            fieldsCall.cancel();
        }
        fieldsCall = call;
    }

    /**
     * A cancelled call means a newer request has taken over the spinner, so it returns without
     * touching the UI. Otherwise it hides the spinner and shows a toast only while the fragment is
     * attached.
     */
    private void showFieldsError(Call<ClassSubjectResponse> call) {
        if (call.isCanceled()) {
            return;
        }
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both rows are made visible again so the screen is not left stuck behind spinners; they show
     * whatever adapters they already had, or nothing on the first load.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires an adapter already set on recyclerView, which each caller does just before. The
     * slide-from-bottom animation then plays on the next layout pass, started by
     * notifyDataSetChanged.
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
