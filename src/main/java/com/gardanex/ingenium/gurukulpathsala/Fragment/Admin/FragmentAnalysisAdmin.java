/*
 * Shows an admin analysis screen with a horizontal class list, a horizontal batch list for the
 * selected class, and a vertical list of per-teacher or per-student analysis rows. onCreateView
 * has init bind views and read stored credentials, then getClassesAndBatches fetches classes and
 * its response picks the class at classIndex through setBatches, which calls getForClass to load
 * class-wide analysis. A switch flips teachersOrStudents and reloads from the first class, while
 * getForBatch reloads only the lower list for one batch. Every analysis callback hides its
 * progress bar on failure and calls Utility.logout when the server reports a false session status.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Admin;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends Fragment {


    /**
     * rv_class_list and rv_batch_list are laid out horizontally and rv_student vertically, each
     * getting a new layout manager every time its adapter is replaced.
     */
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    Switch aSwitch;
    TextView tv_teachers,tv_students,tv_detail,tv_no_user;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches writes it, the switch
     * resets it to 0, and getForClass reads it to build its request.
     */
    int classIndex=0;
    /**
     * The ids and token are filled from preferences in init; teachersOrStudents starts as
     * "Teachers", so the first load uses the teacher endpoints, and only "Teachers" or "Students"
     * are ever assigned to it in this class.
     */
    String client_client_id,client_user_id,teachersOrStudents="Teachers",token;
    /**
     * Raw rows from the class response, each read for class_name, class_id and batch_array;
     * replaced whole on every response, so indexes taken from an earlier response refer to the new
     * rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    /**
     * progress_bar_fields covers the analysis list, while the other two cover the class and batch
     * lists and are shown together at the start of getClassesAndBatches.
     */
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    Tracker mTracker;
    LinearLayout ll_main;
    /**
     * Every request in this class takes its ApiService from this single client instance.
     */
    RetroClient retroClient=new RetroClient();

    public FragmentAnalysisAdmin() {
        // Required empty public constructor
    }

    /**
     * Must run before getClassesAndBatches, which uses the views and ids set here; onCreateView
     * keeps that order.
     */
    public void init(View view){
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Each default equals its key name, so a missing entry sends that literal string, for
        // example "token", to the server instead of failing here.
        SharedPreferences preferences=getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=preferences.getString("client_user_id","client_user_id");
        client_client_id=preferences.getString("client_client_id","client_client_id");
        token=preferences.getString("token","token");
        rv_class_list=view.findViewById(R.id.rv_class);
        rv_batch_list=view.findViewById(R.id.rv_batch);
        rv_student=view.findViewById(R.id.rv_student);
        aSwitch=view.findViewById(R.id.Switch);
        tv_teachers=view.findViewById(R.id.tv_teachers);
        tv_students=view.findViewById(R.id.tv_students);
        tv_detail=view.findViewById(R.id.tv_detail);
        progress_bar_fields=view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes=view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=view.findViewById(R.id.progress_bar_batches);
        ll_main=view.findViewById(R.id.ll_main);
        tv_no_user=view.findViewById(R.id.tv_no_user);


        // Registered only after all views are bound, because the handler writes to tv_teachers,
        // tv_students and tv_detail and reloads the lists.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset before reloading so the new load selects the first class rather than an
                // index taken from the earlier list.
                classIndex=0;
                if(isChecked){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());

                    // The mode must be set before getClassesAndBatches runs, since getForClass
                    // reads it when the response arrives to choose the endpoint.
                    teachersOrStudents="Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis")
                            .build());

                    teachersOrStudents="Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        // Binds views and registers the switch listener before the first load below needs them.
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Both lists are hidden and their progress bars shown until the class response arrives; a
     * failure or an answer without a body only hides the progress bars.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        //api call to get classes.
        ApiService apiService=retroClient.getApiService();
        // The class list is requested with client_user_id alone; the client id and token are used
        // only by the analysis requests.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // setBatches and getForClass index into this replaced list, so it is stored before
                // either is called.
                mapArrayClassesWithBatch=response.body().getResult();
                final int size=mapArrayClassesWithBatch.size();
                final ArrayList<String> class_name_list=new ArrayList<>(),class_id_list=new ArrayList<>();
                // Names and ids are kept in first-seen order and a repeated class_name is skipped,
                // so rows named A, B, A give two entries, and the id kept is the one from the
                // first row with each name.
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so a class_id of 5 becomes the string "5.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // classIndex is checked against the raw row count; with zero rows no class is
                // selected, the batch spinner is hidden and the batch list stays hidden.
                if(classIndex<size){
                    setBatches(classIndex);
                }else{
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // Besides the lists and rows, the adapter gets this fragment, the tag
                // "fragmentAnalysisAdmin" and newly constructed objects of other screens, not the
                // instances currently on display.
                adapterSortingClassList=new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure both lists stay hidden, since only the spinners are turned off.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the batch row list for the class at index and starts the class-wide analysis load for
     * it; index must be below the size of mapArrayClassesWithBatch.
     */
    public void setBatches(int index){
        // Stored before getForClass below, which reads classIndex rather than taking the index as
        // an argument.
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // A fixed "All" entry is added first so it always sits at position 0, with the class's own
        // batches following in server order.
        Map map=new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // An empty batch_array leaves only the "All" entry in the list.
        ArrayList<Map> arrayList=(ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map m:arrayList){
            arrayListBatches.add(m);
        }
        // Starts the asynchronous analysis request before the batch adapter is built, so the batch
        // list appears at once while the analysis list is still loading.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Loads analysis for the whole class at classIndex, using teacher or student endpoints
     * according to teachersOrStudents.
     */
    public void getForClass(){
        final String className= (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Formatted the same way as in getClassesAndBatches, so a class_id of 5 is sent as "5.0".
        final String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // The content and the empty-state message are both hidden until a response decides which
        // one to show.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);


        // The two branches differ only in endpoint, analytics action, empty message and the mode
        // string given to the adapter.
        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());

            ApiService apiService=retroClient.getApiService();
            // The class-level request sends the client id, the class id and the token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id,class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // With no body only the spinner is hidden, so neither the list container nor
                    // the empty message becomes visible.
                    if(response.body()==null){
                        progress_bar_fields.setVisibility(View.GONE);
                        return;
                    }
                    // A false session status ends the session through Utility.logout instead of
                    // showing data.
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // When the fragment is no longer attached, the adapter and empty-state
                        // updates are skipped, but rv_student is still made visible below.
                        if(getActivity()!=null){
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and keeps ll_main hidden; the
                            // adapter is still replaced with the empty list so stale rows
                            // disappear.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            // The adapter receives the mode string "Teachers" alongside the rows.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                }
            });
        }else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());

            ApiService apiService=retroClient.getApiService();
            // Same request shape as the teacher branch, aimed at the student endpoint.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id,class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        progress_bar_fields.setVisibility(View.GONE);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null){
                            progress_bar_fields.setVisibility(View.GONE);
                            // Zero rows show the student wording of the empty message while
                            // ll_main remains hidden.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reloads the analysis list for one batch; the request carries only the batch id and token,
     * and the batch and class lists are left unchanged.
     */
    public void getForBatch(String batch_id,String batch_name){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());

            ApiService apiService=retroClient.getApiService();
            // Teacher analysis per batch, keyed by batch_id instead of client and class ids.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        progress_bar_fields.setVisibility(View.GONE);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null) {
                            // Here the spinner is hidden after the empty-state choice rather than
                            // before it; the visible result matches the other three callbacks.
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
                    }else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                }
            });
        }else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());

            ApiService apiService=retroClient.getApiService();
            // Student analysis per batch goes to getOverallAnalysisOfBatch, whose name differs
            // from the other three endpoints.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        progress_bar_fields.setVisibility(View.GONE);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // Zero rows show the batch-specific student message and leave ll_main
                            // hidden.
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
                    }else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Replays the slide-from-bottom entry animation on the list's current rows; the adapter must
     * already be set, because getAdapter is dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        // The controller is installed first, then the data is refreshed and the animation
        // scheduled, so the next layout pass animates the freshly bound children.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
