/*
 * Shows an admin's analysis screen in two stages: a horizontal row of classes and batches loaded
 * from the server, then a vertical list of per-teacher or per-student analysis for the chosen
 * class or batch. onCreateView runs init, which reads the stored ids and token and wires the
 * teacher/student switch, and then runs getClassesAndBatches. That request fills
 * mapArrayClassesWithBatch, builds the class row and calls setBatches for classIndex, which builds
 * the batch row and calls getForClass. teachersOrStudents picks which of four analysis endpoints
 * getForClass and getForBatch call, and analysisCall keeps only the newest of those requests
 * alive.
 */
package com.gardanex.ingenium.shed.Fragment.Admin;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view and tracker fields are assigned only in init, so every method that touches them needs
 * onCreateView to have run first.
 */
public class FragmentAnalysisAdmin extends Fragment{

    /**
     * rv_class_list and rv_batch_list are laid out horizontally; rv_student is the vertical list
     * that shows the analysis rows.
     */
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    /**
     * Holds the rows of the class request. Each map is read for class_name, class_id and
     * batch_array. setBatches and getForClass index into it, so they need a response to have
     * filled it.
     */
    ArrayList<Map> mapArrayClassesWithBatch;

    Switch aSwitch;
    TextView tv_teachers,tv_students,tv_detail;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar_fields;
    /**
     * Filled in init. client_user_id keys the class request, client_client_id keys the class-level
     * analysis, and token goes with every analysis request.
     */
    String client_user_id,client_client_id,token;
    LinearLayout ll_main;
    TextView tv_no_user;

    Tracker mTracker;

    /**
     * Set by the switch to "Teachers" or "Students". getForClass and getForBatch compare it by
     * exact string equality, so any other value shows the spinner and sends no request.
     */
    String teachersOrStudents = "Teachers";
    /**
     * Position in mapArrayClassesWithBatch of the selected class. setBatches sets it, the switch
     * resets it to 0, and getForClass reads it.
     */
    int classIndex = 0;

    RetroClient retroClient = new RetroClient();

    /**
     * The newest analysis request, kept so that trackAnalysisCall can cancel it when a newer one
     * starts.
     */
    Call<ClassSubjectResponse> analysisCall;

    /**
     * Starts the list empty rather than null, so size() works before the first response arrives.
     */
    public FragmentAnalysisAdmin() {
        mapArrayClassesWithBatch = new ArrayList<>();
    }

    /**
     * Sends the screen view, loads the stored credentials and binds the views. It must run before
     * getClassesAndBatches, which uses both the views and client_user_id.
     */
    public void init(View view){
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A missing key falls back to a default equal to the key's own name, so no value read here
        // is ever null.
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id","client_user_id");
        client_client_id = preferences.getString("client_client_id","client_client_id");
        token = preferences.getString("token","token");

        rv_class_list= (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list= (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student= (RecyclerView) view.findViewById(R.id.rv_student);
        aSwitch= (Switch) view.findViewById(R.id.Switch);
        tv_teachers= (TextView) view.findViewById(R.id.tv_teachers);
        tv_students= (TextView) view.findViewById(R.id.tv_students);
        tv_detail= (TextView) view.findViewById(R.id.tv_detail);

        progress_bar_fields= (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes= (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches= (ProgressBar) view.findViewById(R.id.progress_bar_batches);

        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);

        // Unchecked selects the teacher view and checked selects the student view. Either way the
        // label colours are swapped and the whole class row is reloaded.
        aSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        // Resets the index so that the reload selects the first class again in the
                        // new mode.
                        classIndex = 0;
                        if(isChecked){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for students wise analysis")
                                    .build());
                            teachersOrStudents = "Students";
                            tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                            tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                            tv_detail.setText("Students");

                            // Reloading runs setBatches and then getForClass, so the analysis list
                            // is refetched with the new teachersOrStudents value.
                            getClassesAndBatches();
                        }
                        else {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for teachers wise analysis")
                                    .build());
                            teachersOrStudents = "Teachers";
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
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");

        // init has to come first, since getClassesAndBatches reads views and client_user_id that
        // init assigns.
        init(view);
        getClassesAndBatches();

        return view;
    }

    /**
     * Both rows are hidden and their spinners shown until the class list returns. On a network
     * error the spinners are hidden, the rows shown again and a message is shown.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // The class list is requested by client_user_id, and no token is sent with it.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) {
                    showClassesError();
                    return;
                }
                // Replaces the shared list that setBatches and getForClass read by index.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Deduplicates classes by name while keeping the id of the first row with each
                // name, so the two lists stay index-aligned. Example: rows (A, 1), (A, 1), (B, 2)
                // give names [A, B] and ids ["1.0", "2.0"].
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double, so String.valueOf turns 7 into "7.0".
                        // getForClass converts it the same way.
                        class_id_list.add(String.valueOf( (Double) mapArrayClassesWithBatch.get(i).get("class_id") ));
                    }
                }

                // The bound is the raw row count, not the deduplicated class count. On an empty
                // result, 0 < 0 is false, so only the batch spinner is hidden and no analysis
                // request is sent.
                if(classIndex < size) {
                    setBatches(classIndex);
                }
                else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives both parallel lists, the full rows, this fragment and the
                // tag "fragmentAnalysisAdmin". The other screen arguments are new, unattached
                // instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesError();
            }
        });
    }

    /**
     * Builds the batch row for the class at row i and loads that class's analysis. It throws
     * IndexOutOfBoundsException if i is outside mapArrayClassesWithBatch.
     */
    public void setBatches(int i){
        classIndex = i;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // A fixed "All" entry always sits at position 0, ahead of the real batches.
        Map<String,Object> mapAll = new HashMap<>();
        mapAll.put("client_batch_id","3412");
        mapAll.put("count",25);
        mapAll.put("batch_name","All");
        arrayListBatches.add(mapAll);

        // Unchecked cast: batch_array must be a list of maps. A missing key yields null, and the
        // loop then throws NullPointerException.
        ArrayList<Map> mapsArray_batch= (ArrayList<Map>) mapArrayClassesWithBatch.get(i).get("batch_array");
        for(Map map_batch : mapsArray_batch) {
            arrayListBatches.add(map_batch);
        }

        // Runs after classIndex is updated above, so the class-wide analysis shown first matches
        // the "All" entry.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Requests the analysis of every teacher or every student in the class at classIndex. The list
     * area shows a spinner until a callback replaces it.
     */
    public void getForClass(){
        String clientCode = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converted through Double exactly as in the class row, so the id sent matches the one the
        // class adapter was given.
        String coaching_class_id = String.valueOf( (Double) mapArrayClassesWithBatch.get(classIndex).get("class_id") );

        // Hides both the result list and the empty message, so only the spinner shows while the
        // request runs.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // Class-level teacher analysis is keyed by client id, class id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id,coaching_class_id,token);
            // Registering before enqueue cancels any earlier analysis request, so a slower older
            // response cannot overwrite this one.
            trackAnalysisCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session status sends the user through Utility.logout instead of
                    // showing data. A null body shows an error message instead.
                    if(response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if(response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // A null activity means the fragment is detached. The view updates and the
                        // adapter are then skipped.
                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and leaves ll_main hidden. The
                            // adapter is still set, with an empty list.
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));

                            // The adapter is set before this call because runLayoutAnimation calls
                            // getAdapter().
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
                    // A request cancelled by trackAnalysisCall reports here with isCanceled true.
                    // It is skipped so that the error text does not replace the newer request's
                    // spinner.
                    if(!call.isCanceled()) {
                        showAnalysisError();
                    }
                }
            });
        }
        else if(teachersOrStudents.equals("Students")){
            // Same flow as the teacher branch, but it uses the student endpoint, the "Students"
            // adapter mode and student-specific empty text.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());

            ApiService apiService = retroClient.getApiService();
            // Class-level student analysis takes the same client id, class id and token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id,coaching_class_id,token);
            trackAnalysisCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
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
                    if(!call.isCanceled()) {
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Requests the teacher or student analysis for a single batch, using the same loading,
     * cancellation and error handling as getForClass. The batch id is passed in rather than read
     * from classIndex.
     */
    public void getForBatch(String client_batch_id,String batchName){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Batch-level requests send only the batch id and token, not the class or client id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(client_batch_id,token);
            trackAnalysisCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if(response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null) {
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // This branch hides the spinner after choosing the message. The
                            // visible result is the same as in the other branches.
                            progress_bar_fields.setVisibility(View.GONE);

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));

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
                    if(!call.isCanceled()) {
                        showAnalysisError();
                    }
                }
            });
        }
        else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The student batch endpoint has a different name from its teacher counterpart but
            // takes the same arguments.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(client_batch_id,token);
            trackAnalysisCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null) {
                        showAnalysisError();
                        return;
                    }
                    if(response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(),mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));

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
                    if(!call.isCanceled()) {
                        showAnalysisError();
                    }
                }
            });
        }
    }

    /**
     * Keeps a single analysis request in flight. Cancelling the previous one leads Retrofit to
     * call its onFailure with isCanceled true, and those callbacks skip the error.
     */
    private void trackAnalysisCall(Call<ClassSubjectResponse> call){
        if(analysisCall != null) {
            analysisCall.cancel();
        }
        analysisCall = call;
    }

    /**
     * Only the spinner and message change here. ll_main stays hidden as the caller left it, so
     * stale results are not shown beside the error.
     */
    private void showAnalysisError(){
        if(getActivity()!=null) {
            progress_bar_fields.setVisibility(View.GONE);
            tv_no_user.setVisibility(View.VISIBLE);
            tv_no_user.setText("Unable to load analysis");
        }
    }

    /**
     * Brings both rows back with whatever adapters they already had, so an earlier class and batch
     * selection stays usable after a failed reload.
     */
    private void showClassesError(){
        if(getActivity()!=null) {
            progress_bar_classes.setVisibility(View.GONE);
            progress_bar_batches.setVisibility(View.GONE);
            rv_class_list.setVisibility(View.VISIBLE);
            rv_batch_list.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the slide-from-bottom layout animation and schedules it for the next layout pass.
     * notifyDataSetChanged forces that pass, so the rows animate in.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // getAdapter() must not return null here, which is why each caller sets the adapter before
        // calling this method.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
