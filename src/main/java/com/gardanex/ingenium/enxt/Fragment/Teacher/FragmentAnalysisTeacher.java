/*
 * Drives a teacher's analysis screen in two steps: it first loads the teacher's classes with their
 * batches, then, for the chosen class or batch, loads either sent tests and homeworks
 * ("Creations") or per-student results ("Students") into one list. A switch picks the mode, and
 * toggling it goes back to the first class row and reloads everything. Loading the classes calls
 * setBatches for the current class, which builds the batch row and starts the class-wide analysis
 * through getForClass; getForBatch loads a single batch. All analysis requests share analysisCall,
 * so each new one cancels the one before and only the latest can fill the list. An expired session
 * logs the user out.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both sorting adapters receive this fragment, so its public setBatches and getForBatch are
 * reachable from the class and batch rows.
 */
public class FragmentAnalysisTeacher extends Fragment {

    /**
     * Selects the analysis endpoints used by getForClass and getForBatch. Only the exact values
     * "Creations" and "Students" send a request. It starts as "Creations" and is changed only by
     * the switch.
     */
    String client_user_id,client_client_id,token,creationOrStudents = "Creations" ;

    RecyclerView rv_class_list,rv_batch_list,rv_student;
    /**
     * Raw rows from the classes request, one per entry of the result, so a class name can appear
     * more than once. Each row is read for "class_name", "class_id" and "batch_array".
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    Switch aSwitch;
    TextView tv_creations,tv_students,tv_detail,tv_no_user;
    LinearLayout ll_select_type;
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    RetroClient retroClient = new RetroClient();
    /**
     * Most recent analysis request. It is cancelled and replaced before each new analysis request
     * is enqueued.
     */
    Call<ClassSubjectResponse> analysisCall;
    LinearLayout ll_main;
    Tracker mTracker;

    /**
     * Position in mapArrayClassesWithBatch, not in the de-duplicated class name list. getForClass
     * reads it, so setBatches must set it first.
     */
    int classIndex = 0;

    /**
     * Must run before any load, because getClassesAndBatches and the analysis methods use the
     * views, ids and tracker bound here. The cast requires the application object to be an
     * AnalyticsApplication. A missing stored value falls back to its key name; for example, an
     * absent token becomes "token".
     */
    public void init(View view){

        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id_2.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id_2.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id_2.rv_student);
        aSwitch = (Switch)view.findViewById(R.id_2.Switch);
        tv_creations = (TextView)view.findViewById(R.id_2.tv_creations);
        tv_students = (TextView)view.findViewById(R.id_2.tv_students);
        tv_detail = (TextView)view.findViewById(R.id_2.tv_detail);
        ll_select_type = (LinearLayout)view.findViewById(R.id_2.ll_select_type);
        progress_bar_fields = (ProgressBar)view.findViewById(R.id_2.progress_bar_fields);
        progress_bar_classes = (ProgressBar)view.findViewById(R.id_2.progress_bar_classes);
        progress_bar_batches = (ProgressBar)view.findViewById(R.id_2.progress_bar_batches);
        ll_main = (LinearLayout)view.findViewById(R.id_2.ll_main);
        tv_no_user = (TextView) view.findViewById(R.id_2.tv_no_user);


        // Both branches reset classIndex to 0 and reload the classes, because that path is what
        // calls setBatches and getForClass in the new mode. The highlight colours of the two
        // labels swap to mark the active mode.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                classIndex = 0;

                if(isChecked){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }else{

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());

                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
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

        // init runs first because getClassesAndBatches reads client_user_id and the views it
        // binds.
        init(view);

        getClassesAndBatches();


        return view;
    }
    /**
     * Hides both lists and shows their spinners until the response arrives. The response then
     * rebuilds the class list and, when a row exists at classIndex, the batch list and the
     * analysis.
     */
    public void getClassesAndBatches(){

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is handled like a network failure. The null throwable passed on
                // is harmless, because onFailure never reads it.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps only the first row of each class name, together with that row's id. For
                // example, rows A (1.0), A (2.0) and B (3.0) give names [A, B] and ids ["1.0",
                // "3.0"]. Because class_id is cast to Double, String.valueOf yields text such as
                // "7.0".
                for(int i=0; i<size; i++){

                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // This runs before the class adapter is built, and only when the response holds a
                // row at classIndex.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    // Reached when classIndex is past the rows, for example with an empty result
                    // where size is 0. Only the batch spinner is hidden, and no analysis request
                    // is made.
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // A new adapter replaces the previous one on every load. It receives this fragment
                // itself, while the other screen arguments are new instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


            } @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Shows both lists again with whatever they last held, and shows the toast only
                // while the fragment is attached.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                rv_batch_list.setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets classIndex before anything else, because getForClass reads the field rather than the
     * parameter. The index must be within mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // Leading "All" entry standing for every batch of the class
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The class row's "batch_array" must be a list of maps. Its entries are appended unchanged
        // after the leading entry.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Choosing a class starts the class-wide analysis at once, before the batch row is
        // rebuilt. That analysis matches what the leading entry stands for.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

   public void getForClass(){

       // Uses the row at classIndex, which setBatches has just set.
       String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
       String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));


       // Shows the spinner and hides both the results and the empty message. Only a successful,
       // attached response reveals one of them again.
       progress_bar_fields.setVisibility(View.VISIBLE);
       ll_main.setVisibility(View.GONE);
       tv_no_user.setVisibility(View.GONE);

       if(creationOrStudents.equals("Creations")) {

           mTracker.send(new HitBuilders.EventBuilder()
                   .setCategory("Analysis")
                   .setAction("Teacher clicked for analysis of all creations")
                   .build());

           ApiService apiService = retroClient.getApiService();
           // The creations request for a class sends the user id, class id, client id and token.
           Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id,class_id,client_client_id,token);
           // Cancelling the earlier request keeps a late reply for a previous class or batch from
           // filling the list over this one.
           if (analysisCall != null) analysisCall.cancel();
           analysisCall = call;
           call.enqueue(new Callback<ClassSubjectResponse>() {
               @Override
               public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                   // With no body, the spinner is hidden and the results stay hidden.
                   if (response.body() == null) {
                       showAnalysisLoadError();
                       return;
                   }
                   // A false session status logs the user out instead of showing results.
                   if(response.body().getSession_status()) {
                       // When detached, the views are not updated, apart from rv_student being
                       // made visible below.
                       ArrayList<Map> mapArrayListStudent = response.body().getResult(); if (getActivity() != null){
                           progress_bar_fields.setVisibility(View.GONE);

                           // An empty result shows the message and leaves ll_main hidden, but the
                           // empty adapter is still set.
                           if (mapArrayListStudent.size() == 0) {
                               tv_no_user.setVisibility(View.VISIBLE);
                               tv_no_user.setText("No creation available");
                           } else {
                               ll_main.setVisibility(View.VISIBLE);
                           }
                           adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");

                           rv_student.setAdapter(adapterAnalysisSubjectList);
                           rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                           FragmentAnalysisTeacher.this.runLayoutAnimation(rv_student);
                       } rv_student.setVisibility(View.VISIBLE);
                   }else{

                       Utility.logout(getContext());
                   }



               }
               // A failure hides the progress bar and says so, unless a newer request cancelled
               // this one; the results stay hidden.
               @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                   if (!call.isCanceled()) {
                       showAnalysisLoadError();
                   }
               }
           });
        }else if(creationOrStudents.equals("Students")){

           mTracker.send(new HitBuilders.EventBuilder()
                   .setCategory("Analysis")
                   .setAction("Teacher clicked for analysis of all students")
                   .build());

           ApiService apiService = retroClient.getApiService();
           // The students request for a class sends only the user id, class id and token.
           Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id,class_id,token);
           if (analysisCall != null) analysisCall.cancel();
           analysisCall = call;
           call.enqueue(new Callback<ClassSubjectResponse>() {
               @Override
               public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                   if (response.body() == null) {
                       showAnalysisLoadError();
                       return;
                   }
                   if(response.body().getSession_status()) {
                       ArrayList<Map> mapArrayListStudent = response.body().getResult(); if (getActivity() != null){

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
                           FragmentAnalysisTeacher.this.runLayoutAnimation(rv_student);
                       } rv_student.setVisibility(View.VISIBLE);
                   }else{

                       Utility.logout(getContext());
                   }
               }
               // Same handling as the creations branch: a cancelled request stays silent, and any
               // other failure shows the error.
               @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                   if (!call.isCanceled()) {
                       showAnalysisLoadError();
                   }
               }
           });
       }
    }

    /**
     * Follows the same flow as getForClass, but for one batch id, and leaves classIndex unchanged.
     * It uses the same mode field and the same shared request slot, so it also cancels a pending
     * class request.
     */
    public void getForBatch(String batch_id,String batch_name){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // The creations request for a batch sends the user id, batch id, client id and token.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id,batch_id,client_client_id,token);
            if (analysisCall != null) analysisCall.cancel();
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {

                            // Here the spinner is hidden after the empty check. The resulting
                            // state matches the other branches.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            FragmentAnalysisTeacher.this.runLayoutAnimation(rv_student);
                        } rv_student.setVisibility(View.VISIBLE);
                    }else{

                        Utility.logout(getContext());
                    }


                }
                @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        }else if(creationOrStudents.equals("Students")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // The students request for a batch sends only the batch id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            if (analysisCall != null) analysisCall.cancel();
            analysisCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {

                        // When detached, only rv_student's visibility changes.
                        ArrayList<Map> mapArrayListStudent = response.body().getResult(); if (getActivity() != null){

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
                            FragmentAnalysisTeacher.this.runLayoutAnimation(rv_student);
                        } rv_student.setVisibility(View.VISIBLE);
                    }else{

                        Utility.logout(getContext());
                    }


                }
                @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });

        }

    }

    /**
     * Only hides the spinner. ll_main and tv_no_user stay hidden as the caller left them, so after
     * an error the area is blank apart from the toast.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires an adapter to be set on the list. notifyDataSetChanged makes the rows lay out
     * again, so the animation scheduled afterwards plays on the newly bound items. The controller
     * must be set before scheduling.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {

        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
