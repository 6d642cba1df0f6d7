/*
 * Drives a teacher's analysis screen in three tiers: the teacher's classes, the batches of the
 * selected class, and a result list for that class or batch. getClassesAndBatches fetches the
 * class rows into mapArrayClassesWithBatch. Then setBatches(classIndex) builds the batch row and
 * calls getForClass, which reads the same list at classIndex, so the class fetch must finish
 * before either of those runs. creationOrStudents, which the switch sets, picks which endpoint
 * getForClass and getForBatch call and which empty-list text they show. The sorting adapters are
 * handed this fragment, and getForBatch loads one batch's results.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment{

    RecyclerView rv_class_list,rv_batch_list,rv_student;
    Switch aSwitch;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    TextView tv_creations,tv_students,tv_detail,tv_no_user;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar_fields;
    /**
     * Holds either "Creations" or "Students"; getForClass and getForBatch compare it with equals,
     * so any other value makes them start no request.
     */
    String creationOrStudents = "Creations";
    RetroClient retroClient = new RetroClient();
    ArrayList<Map> mapArrayClassesWithBatch;
    String client_user_id,client_client_id,token;
    /**
     * Index into mapArrayClassesWithBatch of the selected class; setBatches stores it and
     * getForClass reads it.
     */
    int classIndex = 0;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    LinearLayout ll_select_type,ll_main;
    Tracker mTracker;

    /**
     * Must run before getClassesAndBatches, because it assigns the views, the tracker and
     * client_user_id, all of which the loaders use.
     */
    public void init(View view){
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reads the ids and token from the "Mydata" preferences; a missing key returns the key's
        // own name as its value.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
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



        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resets to the first class because the reload below selects the row at
                // classIndex.
                classIndex = 0;

                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());

                    // The mode is set before getClassesAndBatches so that getForClass, reached
                    // later through setBatches, calls the Students endpoint.
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();

                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());

                    // Same as the checked branch, but it switches back to the Creations endpoints
                    // and labels.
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
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);

        init(view);
        // Starts the first load in Creations mode, the field's starting value, with classIndex at
        // 0.
        getClassesAndBatches();

        return view;
    }

    /**
     * Hides both lists behind progress bars, then fetches the teacher's class and batch rows. When
     * they arrive, it selects the row at classIndex, which also starts the result load for that
     * class. A failed request hides the progress bars and shows a message.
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

                // A missing body is passed to onFailure so that it gets the same progress-bar
                // cleanup and toast as a network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable());
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                // With no classes the whole result area is hidden and a message is shown. The
                // early return also keeps setBatches from indexing into an empty list.
                if (size == 0) {
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        progress_bar_batches.setVisibility(View.GONE);
                        progress_bar_fields.setVisibility(View.GONE);
                        ll_main.setVisibility(View.GONE);
                        tv_no_user.setVisibility(View.VISIBLE);
                        tv_no_user.setText("No class available");
                    }
                    return;
                }

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Builds the lists of unique class names and their ids, keeping only the first row
                // for each name. class_id is read as a Double, so String.valueOf turns an id of 12
                // into "12.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {

                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Called before the class adapter is built. It fills the batch row and starts the
                // result load for the class at classIndex.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The callback can arrive after the fragment has left its Activity; without this
                // check getContext would be null for the toast.
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * mSelectedItem is a position in mapArrayClassesWithBatch, so getClassesAndBatches must have
     * filled that list first. A position past its end throws.
     */
    public void setBatches(int mSelectedItem){
        // Saved before getForClass runs, because that method reads the field and takes no
        // argument.
        classIndex = mSelectedItem;

        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // Each class row carries its own batches under "batch_array"; they are added after the
        // "All" entry, so the first batch of the class lands at position 1.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(mSelectedItem).get("batch_array");

        for(Map map1 : arrayList){
            arrayListBatches.add(map1);
        }

            // Loads class-wide results for the newly selected class, so picking a class always
            // shows its results under the "All" batch.
            getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads results for the whole class at classIndex. Creations mode sends user, class, client id
     * and token; Students mode sends user, class and token. class_id is sent in the Double string
     * form, such as "12.0".
     */
    public void getForClass(){
       final String class_name;
       class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));


                // Hides the old results and any old message while the new request runs.
                progress_bar_fields.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
                tv_no_user.setVisibility(View.GONE);

            if(creationOrStudents.equals("Creations")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for analysis of all creations")
                        .build());

                ApiService apiService = retroClient.getApiService();
                Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id,class_id,client_client_id,token);

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(response.body() == null) {
                            showResultsError();
                            return;
                        }
                        // A false session status sends the user to Utility.logout instead of
                        // showing results.
                        if(response.body().getSession_status()) {

                            ArrayList<Map> mapArrayListStudent = response.body().getResult();

                            if(getActivity()!= null) {
                                progress_bar_fields.setVisibility(View.GONE);
                                // An empty result shows a message, but the empty adapter is still
                                // set below, so the list is cleared rather than left with the
                                // previous class's rows.
                                if(mapArrayListStudent.size() == 0){
                                    tv_no_user.setVisibility(View.VISIBLE);
                                    tv_no_user.setText("No creation available");
                                }
                                else {
                                    ll_main.setVisibility(View.VISIBLE);
                                }

                                adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                                rv_student.setAdapter(adapterAnalysisSubjectList);
                                rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                runLayoutAnimation(rv_student);
                            }
                            // Sits outside the getActivity check, so it still runs after detach.
                            rv_student.setVisibility(View.VISIBLE);
                        }
                        else{
                            Utility.logout(getContext());
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        showResultsError();
                    }
                });
            }
            else if(creationOrStudents.equals("Students")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for analysis of all students")
                        .build());
                ApiService apiService = retroClient.getApiService();
                // Students mode asks for the class's overall per-student analysis instead of the
                // sent creations.
                Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id,class_id,token);

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(response.body() == null) {
                            showResultsError();
                            return;
                        }
                        if(response.body().getSession_status()) {

                            ArrayList<Map> mapArrayListStudent = response.body().getResult();

                            if(getActivity()!= null) {
                                progress_bar_fields.setVisibility(View.GONE);
                                // Same empty handling as the Creations branch, with its own text.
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
                        else{
                            Utility.logout(getContext());
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        showResultsError();
                    }
                });
            }

    }

    /**
     * Loads results for one batch in the current mode. In Students mode only the batch id and
     * token are sent. A failed request hides the progress bar and shows a message.
     */
    public void getForBatch(String batch_id,String batch_name){

        // Each call replaces the adapter when its response arrives, so if a class load and a batch
        // load overlap, whichever answers last is what the list shows.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The Creations request for a batch sends the same four values as the class request,
            // with batch_id in place of class_id.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id,batch_id,client_client_id,token);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null) {
                        showResultsError();
                        return;
                    }
                    if(response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // In this branch the progress bar is hidden after the empty check rather
                        // than before it; both orders give the same screen.
                        if(getActivity()!= null) {
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                // Empty text for a batch with no creations; the empty adapter
                                // below still clears the previous rows.
                                tv_no_user.setText("No creations available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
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
                    showResultsError();
                }
            });
        }
        else if(creationOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Only batch_id and token are sent; no user id goes with this request.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null) {
                        showResultsError();
                        return;
                    }
                    // A false session status logs the user out, as the other three loaders do.
                    if(response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if(getActivity()!= null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                // Empty text for a batch with no students.
                                tv_no_user.setText("No student available in this batch");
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
                    else{
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showResultsError();
                }
            });
        }
    }

    /**
     * Handles both a missing response body and a failed request for the result loaders. ll_main
     * stays hidden and no message text is set, so the result area stays empty until the next load.
     */
    private void showResultsError() {
        if (getActivity() != null) {
            progress_bar_fields.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the slide-from-bottom layout animation on the list. The caller must have set an
     * adapter first, because getAdapter is used here.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Rebinding all items gives a fresh layout pass; scheduleLayoutAnimation then makes the
        // controller animate the rows as they are laid out.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
