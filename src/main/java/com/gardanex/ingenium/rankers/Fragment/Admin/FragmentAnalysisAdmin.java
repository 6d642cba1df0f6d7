/*
 * Admin analysis screen that loads classes with their batches, then shows overall analysis rows
 * for either all teachers or all students of the chosen class or batch, each loaded by an
 * asynchronous Retrofit call. onCreateView runs init, which reads the stored ids and token and
 * binds the views, and then getClassesAndBatches. That response fills mapArrayClassesWithBatch and
 * calls setBatches for classIndex, which in turn calls getForClass. The switch picks the mode kept
 * in teachersOrStudents, resets classIndex to 0 and reruns the whole chain. Each analysis response
 * rechecks that mode before touching views, and signs the user out when the session status is
 * false.
 */
package com.gardanex.ingenium.rankers.Fragment.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted in ActivityBottomNavigationHamburger, because onCreateView casts getActivity() to
 * that type to set the title; any other host throws ClassCastException there.
 */
public class FragmentAnalysisAdmin extends Fragment {

    /**
     * Horizontal row of batches for the selected class, rebuilt by setBatches each time a class is
     * chosen.
     */
    RecyclerView rv_batch_list;
    RecyclerView rv_class_list;
    /**
     * Vertical list of analysis rows, reused for both teachers and students and for both
     * class-wide and batch-wide results.
     */
    RecyclerView rv_student;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Replaced by a new adapter on every analysis response that gets past the mode and session
     * checks, so it always holds the most recently applied result.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    Switch switchTeachersStudents;
    TextView tv_students,tv_teachers,tv_detail,tv_no_user;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar_fields;
    LinearLayout ll_main;
    String client_user_id,client_client_id,token;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and analysis are shown;
     * setBatches writes it and getForClass reads it, so it must stay below the list size.
     */
    int classIndex=0;
    /**
     * Raw class entries from the server; each map is read for the keys class_name, class_id (a
     * Double) and batch_array (a list of batch maps).
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    /**
     * Only the exact strings "Teachers" and "Students" are used; getForClass and getForBatch
     * branch on them, and every response compares against the value current when it arrives.
     */
    String teachersOrStudents="Teachers";
    Tracker mTracker;

    /**
     * One client per fragment; getApiService is called again for each request rather than kept in
     * a field.
     */
    RetroClient retroClient=new RetroClient();

    /**
     * Must run before any loading method, since it assigns the tracker, the stored credentials and
     * every view those methods use.
     */
    public void init(View view){

        //Google analytics related
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        // The screen view hit is sent on every init call, so once per view creation, not once per
        // fragment instance.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Mode 0 is MODE_PRIVATE. A missing key falls back to the key's own name as its value, so
        // requests are still made when nothing has been stored.
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("Mydata",0);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        token=sharedPreferences.getString("token","token");

        rv_class_list=(RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student=(RecyclerView) view.findViewById(R.id.rv_student);
        switchTeachersStudents=(Switch) view.findViewById(R.id.Switch);
        tv_teachers=(TextView)view.findViewById(R.id.tv_teachers);
        tv_students=(TextView)view.findViewById(R.id.tv_students);
        tv_detail=(TextView)view.findViewById(R.id.tv_detail);
        progress_bar_fields=(ProgressBar) view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes=(ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar) view.findViewById(R.id.progress_bar_batches);
        ll_main=(LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user=(TextView)view.findViewById(R.id.tv_no_user);

        // Flipping the switch always reloads classes, batches and analysis from scratch for the
        // new mode.
        switchTeachersStudents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Resets to the first class, so after a reload setBatches opens on index 0 even if
               // another class had been chosen before.
               classIndex=0;
                if (isChecked){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());
                    // The mode is changed before getClassesAndBatches so that the getForClass it
                    // reaches picks the students branch, and so that pending teachers responses
                    // are dropped by their mode check.
                    teachersOrStudents="Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }
                else {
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager adds it
        // later.
        View view=inflater.inflate(R.layout.fragment_analysis_admin,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        // init must come before getClassesAndBatches, which touches the progress bars and list
        // views that init looks up.
        init(view);
        getClassesAndBatches();
        return view;
    }

    //Gets classes and their respective batches
    public void getClassesAndBatches(){
        // Both rows are hidden behind their progress bars until the class and batch data arrive.
        // On failure the progress bars are hidden, the rows shown again and a message given.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Classes are fetched with client_user_id alone; the token is not sent with this call.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body, such as an error status, is treated the same as a network
                // failure.
                if (response.body()==null){
                    showClassesLoadError();
                    return;
                }
                // The field is replaced, not merged, so later setBatches and getForClass calls
                // read this response.
                mapArrayClassesWithBatch=response.body().getResult();
                int size=mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();
                // Keeps only the first entry for each class name; entries named A, A, B give names
                // [A, B] and the ids of the first A and of B.
                for (int i=0;i<size;i++){
                    if (!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so String.valueOf turns 7 into "7.0"; the
                        // same form is used for class_id in getForClass.
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // This builds the batch row for classIndex, and it runs before the class adapter
                // exists. It is skipped for an empty result, because setBatches and
                // getForClass both call get(classIndex) on mapArrayClassesWithBatch.
                if (size>0){
                    setBatches(classIndex);
                }
                else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the names and ids after duplicate removal plus the full raw
                // list, this fragment, and the tag "fragmentAnalysisAdmin" to tell it which screen
                // it serves.
                adapterSortingClassList=new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                // The layout manager is set after the adapter; RecyclerView lays out once both are
                // present.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });

    }

    //Gets batches with their names for a particular class
    public void setBatches(int index){
        // Stores the index first because getForClass, called below, reads classIndex instead of
        // taking a parameter.
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // A synthetic "All" entry always heads the batch row, ahead of the class's real batches.
        Map map=new HashMap<>();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // The class's batches are copied after "All" in server order; the entry's batch_array must
        // be present and hold maps.
        ArrayList<Map> arrayList=(ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // The class-wide analysis request starts before the batch row is shown, so selecting a
        // class resets the analysis area to that class as a whole.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // A new adapter is built on every call, so the batch row never keeps entries from the
        // previously selected class.
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    //Gets students or teachers data for a particular class and to show overall analysis
    public void getForClass(){

        String realClass =(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");

        // Built the same way as class_id_list in getClassesAndBatches, so for 7 the server
        // receives "7.0".
        String class_id=String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides both the results and the empty message while the request runs; only the response
        // or showAnalysisLoadError changes them again.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // Any value other than the two known modes leaves only the progress bar showing, since
        // neither branch runs.
        if (teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build()
            );
            ApiService apiService = retroClient.getApiService();
            // Sends the client id, the class id and the token; the response result is the list of
            // teacher rows.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id,class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Drops a response that arrives after the switch was flipped, for example a
                    // teachers result arriving after changing to students, so it cannot overwrite
                    // the newer mode's list.
                    if (!teachersOrStudents.equals("Teachers")){
                        return;
                    }
                    if (response.body()==null){
                        showAnalysisLoadError();
                        return;
                    }
                    // A false session status means the token is no longer accepted, so the user is
                    // logged out instead of being shown data.
                    if (response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();
                        // Views are updated only while the fragment is attached, since getContext
                        // would otherwise return null for the adapter and colours.
                        if (getActivity()!=null){
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and keeps ll_main hidden; the
                            // adapter is still set so the old rows are cleared.
                            if (mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                            runLayoutAnimation(rv_student);
                        }
                        // The list is made visible whether or not the fragment is still attached.
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisLoadError();
                }
            });

        }
        else if (teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build()
            );
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id,class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same stale-mode guard as the teachers branch, checking for "Students"
                    // instead.
                    if (!teachersOrStudents.equals("Students")){
                        return;
                    }
                    if (response.body()==null){
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();
                        if (getActivity()!=null){
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // The "Students" tag given to the shared adapter picks how it shows
                            // each row; the rest of this callback matches the teachers one.
                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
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
                    showAnalysisLoadError();
                }
            });

        }
    }


    //Gets students or teachers data for a particular batch and to show overall analysis
    public void getForBatch(String batch_id,String batch_name){
        // Same reset as getForClass: spinner on, results and empty message hidden until the
        // response decides.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build()
            );

            ApiService apiService = retroClient.getApiService();
            // The teachers batch call sends only the batch id and token, without the client id
            // used by the class-wide call.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A result from an earlier mode is ignored here as well.
                    if (!teachersOrStudents.equals("Teachers")){
                        return;
                    }
                    if (response.body()==null){
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();

                        if (getActivity()!=null){
                            // Unlike the other three callbacks, the progress bar is hidden after
                            // the empty check here; both orders give the same final visibility.
                            if (mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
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
                    showAnalysisLoadError();
                }
            });

        }
        else if (teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build()
            );
            ApiService apiService = retroClient.getApiService();
            // Students of a batch come from getOverallAnalysisOfBatch, also with just the batch id
            // and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Stale-mode guard for the students batch branch.
                    if (!teachersOrStudents.equals("Students")){
                        return;
                    }
                    if (response.body()==null){
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent=response.body().getResult();
                        if (getActivity()!=null){
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // An empty list still gets an adapter, so rows from the previous class
                            // or batch do not stay on screen.
                            adapterAnalysisSubjectList=new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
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
                    showAnalysisLoadError();
                }
            });

        }

    }

    /**
     * Shared by the null-body and network-failure paths of the class request. It shows both rows
     * again so they are not left hidden behind removed spinners, keeping whatever adapters they
     * already had.
     */
    private void showClassesLoadError(){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        // The toast needs a live context, so it is shown only while the fragment is attached.
        if (getActivity()!=null)
            Toast.makeText(getContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the spinner is removed; ll_main and tv_no_user stay hidden as the request start left
     * them.
     */
    private void showAnalysisLoadError(){
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity()!=null)
            Toast.makeText(getContext(),"Unable to load analysis",Toast.LENGTH_SHORT).show();
    }

    //For animating recycler view
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Precondition: the adapter must already be set, because getAdapter() is called on it
        // below.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Rebinding every item makes the next layout pass lay them out again, which is what lets
        // the layout animation play over rows that were already on screen.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Starts the slide-from-bottom animation on the next layout rather than immediately.
        recyclerView.scheduleLayoutAnimation();
    }
}
