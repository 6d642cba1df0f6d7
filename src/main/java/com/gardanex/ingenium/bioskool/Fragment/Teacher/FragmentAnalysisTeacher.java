/*
 * Builds the teacher's analysis screen: it loads the teacher's classes with their batches, shows
 * them as two horizontal lists, and fills rv_student with analysis rows for the selected class or
 * batch. The switch sets creationOrStudents, which chooses between creation-wise and student-wise
 * endpoints and resets the selection to the first class. The flow is init, then
 * getClassesAndBatches; its response calls setBatches, which calls getForClass, while getForBatch
 * is a public entry that loads one batch instead. Shared state is the raw class rows, classIndex,
 * the mode string and analysisCall, whose identity lets each callback drop responses to superseded
 * requests.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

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
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {

    RecyclerView rv_class_list,rv_batch_list,rv_student;
    TextView tv_creations,tv_students,tv_detail,tv_no_user;
    Switch aSwitch;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    LinearLayout ll_select_type,ll_main;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar_fields;
    /**
     * Either "Creations" or "Students". For any other value, getForClass and getForBatch send no
     * request.
     */
    String creationOrStudents="Creations";
    String client_user_id,token,client_client_id;
    RetroClient retroClient=new RetroClient();
    /**
     * Index into mapArrayClassesWithBatch, the raw rows, not into the de-duplicated name list
     * built from them. getForClass reads it, so setBatches writes it before calling getForClass.
     */
    int classIndex=0;
    /**
     * Rows from the class request; the code reads "class_name", "class_id" (cast to Double) and
     * "batch_array" from each. Null until the first successful response, so setBatches and
     * getForClass must not run before then.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    // Latest analysis request; responses to earlier ones are ignored.
    Call<ClassSubjectResponse> analysisCall;
    /**
     * Analytics tracker set in init. Every mode change and every analysis request sends an event
     * through it.
     */
    Tracker mTracker;

    /**
     * Must run before any other method here. It binds every view field and reads the user id,
     * client id and token from the "Mydata" preferences, where a missing key yields the key's own
     * name as its value.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("Mydata", 0);
        client_user_id=sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id", "client_client_id");
        token=sharedPreferences.getString("token", "token");
        rv_class_list=(RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView)view.findViewById(R.id.rv_batch);
        rv_student=(RecyclerView)view.findViewById(R.id.rv_student);
        aSwitch=(Switch) view.findViewById(R.id.Switch);
        tv_creations=(TextView)view.findViewById(R.id.tv_creations);
        tv_students=(TextView)view.findViewById(R.id.tv_students);
        tv_detail=(TextView)view.findViewById(R.id.tv_detail);
        ll_select_type=(LinearLayout) view.findViewById(R.id.ll_select_type);
        progress_bar_fields=(ProgressBar)view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes=(ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)view.findViewById(R.id.progress_bar_batches);
        ll_main=(LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user=(TextView)view.findViewById(R.id.tv_no_user);
        // Both branches restyle the two labels, change the heading and reload the classes, so a
        // mode change starts again from the class request.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset because the class list is reloaded, so the first class is selected again
                // after a mode change.
                classIndex=0;
                if (isChecked){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());
                    creationOrStudents="Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }
                else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());
                    creationOrStudents="Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }
            }
        });
    }

    /**
     * init must come before getClassesAndBatches, which uses the views and the user id that init
     * sets.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Requests the teacher's classes with batches using only client_user_id. Both lists stay
     * hidden behind their spinners until a response or a failure arrives.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService =retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An error response with no body is handled like a failure.
                if (response.body() == null) {
                    // The failure path ignores the Throwable, so null is passed.
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch=response.body().getResult();
                int size=mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();
                // Keeps the first row for each class name, so repeated names appear once. For
                // example, rows A(5), A(5), B(7) give names [A, B] and ids ["5.0", "7.0"], because
                // String.valueOf on a Double keeps the decimal part.
                for(int i=0;i<size;i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class list is shown; skipped when there is no class at classIndex.
                if (classIndex < size) {
                    // setBatches also starts the analysis request for the selected class.
                    setBatches(classIndex);
                } else {
                    // With no row at classIndex, as with an empty result, only the batch spinner
                    // is hidden. The batch list stays hidden and no analysis is requested.
                    progress_bar_batches.setVisibility(View.GONE);
                }
                // The class list appears only after setBatches, so the batch list and the class
                // analysis request are already under way when it shows.
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class list gets the de-duplicated names and ids together with the raw rows.
                adapterSortingClassList =  new AdapterSortingClassList(getContext(), class_name_list, class_id_list,mapArrayClassesWithBatch, new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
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
     * Selects the class at index in the raw rows, shows its batches behind a leading "All" entry,
     * and loads analysis for the whole class. The "All" entry is a fixed map built here, not taken
     * from the response. For a class with two batches the list holds three entries: All, then the
     * two batches in response order. Requires mapArrayClassesWithBatch to be loaded, index to be
     * in range and the row's "batch_array" to be a non-null list.
     */
    public void setBatches(int index) {
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        Map map=new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList=(ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Called after classIndex is set above, since getForClass reads the class from it.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(), new ActivityOfflineAssignment(),this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads analysis for the class at classIndex from the endpoint chosen by creationOrStudents,
     * after hiding the content and the empty message behind the spinner. The class id is sent as
     * the Double's string form, e.g. "5.0".
     */
    public void getForClass() {
        String className=(String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id=String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService apiService =retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfClassOfTeacher(client_user_id,class_id,client_client_id,token);
            // Stored before enqueue so the callbacks can compare against it. A later request
            // replaces it, which silences this one.
            analysisCall=call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) return;
                    // A response without a body goes through the same error path as a network
                    // failure.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // A false session status logs the user out instead of showing data.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // The adapter is still replaced below with the empty list, so rows
                            // from an earlier selection do not remain.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            // The adapter must be set first, because runLayoutAnimation notifies
                            // it.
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
                    // Stale failures are dropped too, so an old error cannot hide the spinner of a
                    // newer request.
                    if (call != analysisCall) return;
                    showAnalysisLoadError();
                }
            });
        }
        else if(creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Student-wise class analysis sends the user id, class id and token, without the
            // client id used by the creation-wise request.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfClass(client_user_id,class_id,token);
            analysisCall=call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) return;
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
                            // The mode string passed to the adapter matches the branch, so the
                            // rows here are built as student rows.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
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
                    if (call != analysisCall) return;
                    showAnalysisLoadError();
                }
            });
        }
    }

    /**
     * Same flow as getForClass but for the batch id passed in. It changes neither classIndex nor
     * the batch list.
     */
    public void getForBatch(String batch_id,String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService =retroClient.getApiService();
            // Creation-wise batch analysis sends the user id, batch id, client id and token.
            Call<ClassSubjectResponse> call=apiService.getSentBatchHomeworksOfTeacher(client_user_id,batch_id,client_client_id,token);
            analysisCall=call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) return;
                    if (response.body() == null) {
                        onFailure(call, null);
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
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Creations");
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
                    if (call != analysisCall) return;
                    showAnalysisLoadError();
                }
            });
        }
        else if(creationOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Student-wise batch analysis sends only the batch id and token, with no user id.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfBatch(batch_id,token);
            analysisCall=call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (call != analysisCall) return;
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
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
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
                    if (call != analysisCall) return;
                    showAnalysisLoadError();
                }
            });
        }
    }

    /**
     * Hides both spinners and shows both lists again. The lists keep whatever adapters they
     * already had, which after a failed first load means empty lists. The toast is skipped once
     * the fragment is detached from its activity.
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
     * Hides only the spinner. ll_main and tv_no_user stay hidden from the start of the request, so
     * the analysis area stays blank until another request succeeds.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the slide-from-bottom layout animation, notifies the adapter so every row is laid out
     * again, and schedules the animation for that layout. The RecyclerView must already have an
     * adapter.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
