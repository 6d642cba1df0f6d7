/*
 * Drives a teacher's analysis screen with two levels of filters and a results list. onCreateView
 * calls init, then getClassesAndBatches, which fetches the teacher's classes and batches, fills a
 * horizontal class list and calls setBatches for the class at classIndex. setBatches fills the
 * batch list, starting with an "All" entry, and calls getForClass to load results for the whole
 * class; getForBatch loads results for one batch. The switch toggles creationOrStudents between
 * "Creations" and "Students", which picks the endpoint and the adapter mode, and it reloads
 * everything from the first class. Detail requests share resultCall, so each new one cancels the
 * one before it; a response with a false session status logs the user out.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment  {
    RecyclerView rv_class_list, rv_student;
    RecyclerView rv_batch_list;
    String client_user_id, client_client_id, token;

    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    Switch aSwitch;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    LinearLayout ll_main, ll_select_type;
    /**
     * Mode flag read with equals in getForClass and getForBatch; any value other than "Creations"
     * or "Students" makes them hide the results and start no request.
     */
    String creationOrStudents = "Creations";
    RetroClient retroClient = new RetroClient();
    /**
     * Index into mapArrayClassesWithBatch for the selected class. setBatches sets it, getForClass
     * reads it, and a mode switch resets it to 0.
     */
    int classIndex = 0;
    /**
     * Raw result rows of the class request, one map per row with class_name, class_id and
     * batch_array; the same class name can appear in more than one row.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    Tracker mTracker;
    /**
     * The detail request (class or batch) that is currently running, kept so the next detail
     * request can cancel it.
     */
    Call<ClassSubjectResponse> resultCall;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        init(view);
        // Starts the first load at once, with classIndex 0 and "Creations" mode.
        getClassesAndBatches();
        return view;
    }
    public void init(View view){
        // The cast requires the app's Application class to be AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();


        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is missing, its default is the key name itself.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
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

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The class list is fetched again for the new mode, so the selection goes back to
                // the first class, which also keeps the index within the new list.
                classIndex = 0;
                if(isChecked){
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis").build());

                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor( getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");

                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis").build());

                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor( getContext(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }
            }
        });
    }
    public void getClassesAndBatches() {
        // Hides both filter lists and shows their spinners until the class response arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // This request is not stored in resultCall, so detail requests never cancel it and it
        // never cancels them.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A refused request is shown like a failed one.
                if (!response.isSuccessful() || response.body() == null) {
                    // Sends an unsuccessful or empty reply to the same error message as a network
                    // failure; that handler does not use the null throwable.
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Removes duplicate class names and keeps the first id for each. For example, rows
                // A/1, A/1, B/2 give names [A, B] and ids ["1.0", "2.0"], because class_id is cast
                // to Double before String.valueOf.
                for (int i = 0; i < size; i++) {
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // With no rows, setBatches is skipped, because calling it with index 0 on an empty
                // list would throw; the batch spinner is simply hidden and no results are loaded.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the de-duplicated names and ids together with the full row
                // list. It also gets this fragment as the live screen, newly created instances of
                // the other screens, and the tag "fragmentAnalysisTeacher".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this , new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),
                        new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(),   "fragmentAnalysisTeacher");

                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_user.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load, please try again");
            }
        });
    }


    /**
     * Selects the class at index and rebuilds the batch list for it, then loads the class-wide
     * results. The index refers to the rows in mapArrayClassesWithBatch, not to the de-duplicated
     * name list.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();                //an "All" entry first, then the batches of the selected class

        // Synthetic "All" entry placed first. It carries fixed client_batch_id and count values,
        // not those of a real batch.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The selected row's batch_array must be a list; the loop would throw on null. Its maps
        // are added after "All" in server order.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }
        // Must come after classIndex is set on entry, because getForClass reads the class from
        // classIndex, not from the index parameter.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(),
                new ActivityOfflineAssignment(), this , new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(),
                new ActivitySentAttachments(),
                arrayListBatches,   "fragmentAnalysisTeacher");

        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads results for the whole class at classIndex, with the endpoint and adapter mode chosen
     * by creationOrStudents. The class_id text comes from the same Double conversion as the class
     * list ids, so "12.0" rather than "12".
     */
    public void getForClass(){
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);

        // Hides the previous results and message while the new request runs; the response decides
        // which of the two to show again.
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if(creationOrStudents.equals("Creations")){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations").build());

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id,
                    class_id, client_client_id, token);

            // Cancels any earlier class or batch request, so a slow older reply cannot overwrite
            // the newer selection; the cancelled call then lands in onFailure, which returns
            // early.
            if (resultCall != null) resultCall.cancel();
            resultCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // A false session status counts as an expired login and leads to logout, not
                    // to an error message.
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The progress bar, message and adapter are only touched while attached,
                        // but the list is still made visible further down.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message but still sets an empty adapter,
                            // which clears rows left from the earlier selection.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else{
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
                    // Cancellation is expected whenever a newer request replaces this one, so it
                    // must not show the error text.
                    if (call.isCanceled()) {
                        return;
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load, please try again");
                }
            });
        } else if(creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students").build());

            ApiService apiService = retroClient.getApiService();
            // Students mode for a class uses a different endpoint, which takes the user id, class
            // id and token but not the client id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            if (resultCall != null) resultCall.cancel();
            resultCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);

                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else{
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
                    if (call.isCanceled()) {
                        return;
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load, please try again");
                }
            });
        }
    }

    /**
     * Loads results for one batch in the current mode; nothing in this class calls it, and the
     * batch adapter is given this fragment. It follows the same pattern as getForClass: cancel the
     * previous request, show the message on an empty result, log out on a false session status.
     */
    public void getForBatch(final String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);

        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations").build());

            ApiService apiService = retroClient.getApiService();
            // Creations for a batch are requested by batch id with the user and client ids and the
            // token.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id,
                    batch_id, client_client_id, token);
            if (resultCall != null) resultCall.cancel();
            resultCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            // Here the empty check comes before the progress bar is hidden; both
                            // happen in the same callback, so what the user sees is the same.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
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
                    if (call.isCanceled()) {
                        return;
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load, please try again");
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students").build());

            ApiService apiService = retroClient.getApiService();
            // Students for a batch need only the batch id and the token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            if (resultCall != null) resultCall.cancel();
            resultCall = call;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            } else{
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
                    if (call.isCanceled()) {
                        return;
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load, please try again");
                }
            });
        }
    }

    /**
     * Plays the slide-from-bottom layout animation on a list that already has an adapter;
     * getAdapter would be null otherwise. notifyDataSetChanged forces the rows to be laid out
     * again, so the scheduled animation runs over them.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
