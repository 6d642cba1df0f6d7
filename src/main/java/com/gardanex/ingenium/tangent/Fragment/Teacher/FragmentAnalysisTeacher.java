/*
 * Teacher analysis screen: it loads the teacher's classes with their batches and shows them in two
 * horizontal rows, with an analysis list for the chosen class or batch below. The switch picks the
 * mode kept in creationOrStudents: "Creations" lists sent tests and homeworks, and "Students"
 * lists per-student analysis, each from its own endpoints. Control runs onCreateView, then init,
 * then getClassesAndBatches, whose response calls setBatches(classIndex), which calls getForClass.
 * getForBatch loads the same kind of list for one batch. mapArrayClassesWithBatch, classIndex and
 * the mode are shared by these methods. A missing body or a network failure shows a toast, and a
 * false session status logs the user out.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {
    /**
     * creationOrStudents holds exactly "Creations" or "Students"; the loaders compare these
     * strings to choose an endpoint. The three preference values fall back to their own key names
     * when they are absent.
     */
    String client_user_id,token,creationOrStudents="Creations",client_client_id;
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    TextView tv_creations,tv_students,tv_detail,tv_no_user;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar_fields;
    Switch aSwitch;
    /**
     * Raw class list from the last classes response; each entry is read for "class_name",
     * "class_id" (as a Double) and "batch_array". It stays null until the first response, so
     * setBatches and getForClass may only run after one has arrived.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * A single list adapter serves both modes; each successful analysis response replaces it with
     * a new one.
     */
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    LinearLayout ll_select_type,ll_main;
    RetroClient retroClient = new RetroClient();
    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches sets it, getForClass
     * reads it, and the switch resets it to 0.
     */
    int classIndex=0;
    Tracker mTracker;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        init(view);
        // Must come after init, because the request uses client_user_id and the response writes
        // into the views that init looks up.
        getClassesAndBatches();
        return view;
    }

    public void init(View view){

        // The application object must be an AnalyticsApplication, or this cast fails.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences mypref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id= mypref.getString("client_user_id", "client_user_id");
        client_client_id= mypref.getString("client_client_id", "client_client_id");
        token= mypref.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student=(RecyclerView)view.findViewById(R.id.rv_student);
        aSwitch = (Switch)view.findViewById(R.id.Switch);
        tv_creations=(TextView)view.findViewById(R.id.tv_creations);
        tv_students=(TextView)view.findViewById(R.id.tv_students);
        tv_detail=(TextView)view.findViewById(R.id.tv_detail);
        ll_select_type=(LinearLayout)view.findViewById(R.id.ll_select_type);
        progress_bar_fields=(ProgressBar)view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes=(ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)view.findViewById(R.id.progress_bar_batches);
        ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
        tv_no_user=(TextView)view.findViewById(R.id.tv_no_user);

        // Checked means "Students" mode and unchecked means "Creations"; each toggle recolours the
        // two labels and reloads everything.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Reset so that the reload starts from the first class, since the index chosen
                // before the toggle may not fit the new list.
                classIndex=0;
                if(isChecked){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());
                    creationOrStudents="Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    // The whole class and batch load is repeated, not just the analysis list, and
                    // it ends in getForClass with the new mode.
                    getClassesAndBatches();
                }
                else{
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
     * Hides both selector rows and shows their spinners, then fetches the teacher's classes
     * asynchronously; the rows come back in onResponse.
     */
    public void getClassesAndBatches(){

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // An error response has no body, so it is handled like a failure. Nothing guards
                // against the fragment being detached either.
                if(response.body()==null){
                    onClassesFailed();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Deduplicates by class_name and keeps the first id seen. For example, entries (A,
                // 12), (A, 12) and (B, 15) give names [A, B] and ids ["12.0", "15.0"], because
                // String.valueOf on a Double keeps the decimal. Positions in these lists match
                // positions in mapArrayClassesWithBatch only while no name repeats.
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter is built; it is skipped for an empty result, which
                // has no class to select.
                if(size>0) {
                    setBatches(classIndex);
                }
                else{
                    // With no classes there is nothing to analyse, so the batch spinner and the
                    // analysis spinner are both hidden and no request follows.
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter is given fresh instances of several other screens, this
                // fragment, and the tag "fragmentAnalysisTeacher".
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                onClassesFailed();
            }
        });
    }
    /**
     * Selects a class by its position in mapArrayClassesWithBatch, so index must lie between 0 and
     * size-1. It builds the batch row as the "All" entry followed by that class's batches; a class
     * with two batches gives three entries. It also starts the class-level analysis request.
     */
    public void setBatches(int index){

        classIndex=index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Synthetic "All" entry shown before the real batches
        Map map = new HashMap<>();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // "batch_array" must be a list; a missing value makes the loop throw a
        // NullPointerException.
        ArrayList<Map> arrayList = (ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1: arrayList){
            arrayListBatches.add(map1);
        }
        // Called after classIndex is updated above, so the request uses the newly chosen class.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }
    /**
     * Loads the analysis for the whole class at classIndex. The endpoint depends on the mode:
     * "Creations" sends the user, class, client id and token, while "Students" sends the user,
     * class and token. class_id is sent in Double form, such as "12.0".
     */
    public void getForClass(){

        final String className=(String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService service = retroClient.getApiService();
            Call<ClassSubjectResponse> call = service.getSentHomeworksOfClassOfTeacher(client_user_id,class_id,client_client_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onResultsFailed();
                        return;
                    }

                    // A false session status logs the user out and leaves the analysis spinner
                    // showing.
                    if(response.body().getSession_status()) {
                        final ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The views are touched only while an activity is attached. rv_student is
                        // made visible either way.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and keeps ll_main hidden, yet an
                            // adapter with the empty list is still bound.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            }
                            else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);

                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    onResultsFailed();
                }
            });
        }
        else if(creationOrStudents.equals("Students")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());

            ApiService service = retroClient.getApiService();
            // This overall analysis endpoint takes no client id, unlike the "Creations" request.
            Call<ClassSubjectResponse> call = service.getOverallAnalysisOfClass(client_user_id,class_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onResultsFailed();
                        return;
                    }

                    if(response.body().getSession_status()) {
                        final ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);

                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    onResultsFailed();
                }
            });
        }
    }
    /**
     * Same as getForClass but limited to one batch; batch_id comes from the batch list, which can
     * be the id of the "All" entry. On failure the progress bar is hidden and an error message is
     * shown.
     */
    public void getForBatch(String batch_id, final String batchName){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService service = retroClient.getApiService();
            // The batch id from the batch row is sent as it is, in place of the class id that
            // getForClass sends.
            Call<ClassSubjectResponse> call = service.getSentBatchHomeworksOfTeacher(client_user_id,batch_id,client_client_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onResultsFailed();
                        return;
                    }

                    if(response.body().getSession_status()) {
                        final ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            }
                            else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Here the spinner is hidden after the empty check rather than before
                            // it; the views end up in the same state either way.
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    onResultsFailed();
                }
            });
        }
        else if(creationOrStudents.equals("Students")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());

            ApiService service = retroClient.getApiService();
            // The per-batch student analysis needs only the batch id and the token.
            Call<ClassSubjectResponse> call = service.getOverallAnalysisOfBatch(batch_id,token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onResultsFailed();
                        return;
                    }

                    if(response.body().getSession_status()) {
                        final ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);

                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    onResultsFailed();
                }
            });
        }
    }
    /**
     * Returns early when detached, so a late failure does not touch the views. Both selector rows
     * stay hidden, and only their spinners are cleared.
     */
    private void onClassesFailed(){
        if(getActivity()==null) return;
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        Toast.makeText(getContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
    }
    /**
     * Clears only the analysis spinner; ll_main and the no-data message keep the hidden state set
     * when the request started.
     */
    private void onResultsFailed(){
        if(getActivity()==null) return;
        progress_bar_fields.setVisibility(View.GONE);
        Toast.makeText(getContext(),"Unable to load analysis",Toast.LENGTH_SHORT).show();
    }
    /**
     * Needs an adapter already set on the RecyclerView, because getAdapter() is called directly.
     * notifyDataSetChanged forces a fresh layout pass, and scheduleLayoutAnimation runs the
     * slide-from-bottom animation on that pass.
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
