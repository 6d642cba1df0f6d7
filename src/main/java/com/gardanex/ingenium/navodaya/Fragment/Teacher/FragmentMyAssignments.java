/*
 * Shows a teacher's sent or draft homework lists, filtered by class and, in sent mode, also by
 * batch and assignment type. The "fromWhere" argument picks the mode. onCreateView reads the
 * stored user ids and starts getClassesAndBatches, whose reply fills the class strip and the raw
 * row list that setBatches and getForClass index through classIndex. getForClass and getForBatch
 * each send one list request and rebuild the lower list from the reply. They also record which
 * filter is current, so a tap on a type tab in onClick can repeat the same request with the new
 * type.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener {
    /**
     * Filled from SharedPreferences in onCreateView. A missing key yields the key name itself as
     * the value, e.g. "isAdmin", and that text is then sent to the server as is.
     */
    String client_user_id, client_client_id, isAdmin;
    /**
     * Raw rows of the class-with-batches reply. Each row holds class_name, class_id (a Double) and
     * batch_array. classIndex indexes this list, not the deduplicated name list built from it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Every branch compares against "sent" or "draft". With any other value the class strip still
     * loads, but no list request is ever sent.
     */
    String fromWhere;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * The filter last loaded. getForClass sets the name to "All", and getForBatch sets both
     * fields. onClick reads them to choose which request to repeat. Both stay null until the first
     * load.
     */
    String current_batch_id, current_batch_name;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. setBatches writes it and
     * getForClass reads it.
     */
    int classIndex = 0;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    // Retrofit
    RetroClient retroClient = new RetroClient();
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * Sent with every sent-mode request, and onClick switches it among "homework", "live test" and
     * "demo test". Draft requests do not include it.
     */
    String AssignmentType = "homework";
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    RelativeLayout rl_batches, rl_assignment_type;

    public FragmentMyAssignments() {

    }

    /**
     * Binds the views and makes this fragment the click handler for the three type tabs.
     * getArguments() must be non-null here, and it should hold "fromWhere", since onCreateView and
     * every loader call fromWhere.equals.
     */
    public void init(View view) {
        rl_batches = view.findViewById(R.id.rl_batches);
        rl_assignment_type = view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);

        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        tv_no_homework = view.findViewById(R.id.tv_no_homework);

        tv_homework = view.findViewById(R.id.tv_homework);
        tv_live_test = view.findViewById(R.id.tv_live_test);
        tv_demo_test = view.findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = view.findViewById(R.id.progress_bar);

        fromWhere = (String) getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);

        // Getting User Credentials
        SharedPreferences sharedPreferences;
        sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        if (fromWhere.equals("sent")) {
        } else if (fromWhere.equals("draft")) {
            // Draft lists are fetched only per class and without a type, so the batch and type
            // rows are hidden.
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        getClassesAndBatches();
        return view;
    }

    /**
     * Loads the teacher's classes with their batches, then fills the class strip and selects the
     * class at classIndex. Both strips stay hidden, with their spinners shown, until a reply or
     * failure arrives.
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
                // An unsuccessful HTTP response gives a null body, so the spinners are hidden and
                // nothing is loaded.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Rows sharing a class_name collapse into one entry that keeps the first row's id,
                // so class_id_list stays parallel to class_name_list. Example: rows named A, A, B
                // give names [A, B] and ids taken from rows 0 and 2. A class_id of 7 arrives as
                // Double 7.0 and becomes "7.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // The loop above does nothing on an empty list. Returning here keeps setBatches
                // and getForClass from calling get(classIndex) on an empty list, which would
                // throw.
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                // In "sent" mode setBatches runs twice, once here and once below. Each run calls
                // getForClass, so the list request is sent twice. An empty result stops before
                // setBatches.
                if (fromWhere.equals("sent")) {
                    setBatches(classIndex);
                } else if (fromWhere.equals("draft")) {
                    // In draft mode getForClass runs here and again inside setBatches below, so
                    // two draft requests go out as well.
                    getForClass();
                }
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class strip is built after setBatches, so by the time it is shown the batch
                // strip and the first list request are already in place.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // Failures hide both progress bars and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Could not load classes");
            }
        });
    }

    /**
     * Builds the batch strip for the class at index: a hand-made "All" entry first, then that
     * class's batch_array in order. It stores index in classIndex before calling getForClass, so
     * the list request uses the same class. index must be valid for mapArrayClassesWithBatch, and
     * its row must hold a batch_array list, or the loop throws.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        // This entry is built here, not taken from the reply. Its batch_name matches the "All"
        // that getForClass stores in current_batch_name.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add((Map) map);

        ArrayList<Map> arrayList;
        arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add((Map) map1);
        }
        // Each class change reloads the list for the whole class, which matches the "All" entry at
        // the head of the new strip.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), this, new ActivitySentAttachments(), arrayListBatches, "fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Requests the list for the class at classIndex: sent items filtered by AssignmentType, or
     * saved drafts for the class. It resets current_batch_name to "All", so a later type tap
     * repeats a class-wide request. The current list stays hidden and the spinner shown until a
     * reply or failure arrives.
     */
    public void getForClass() {
        current_batch_name = "All";
        String clzName = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-text conversion as in getClassesAndBatches, so a class_id of 7 is sent as
        // "7.0".
        String clz_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, clz_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array;
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty reply shows the message but still installs an empty adapter, which
                    // replaces whatever list was shown before.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Each reply builds a new adapter instead of updating the old one. The "sent"
                    // tag goes along with the rows.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load homeworks");
                }
            });
        } else if (fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, clz_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array;
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Same handling as the sent branch, with the "draft" tag and its own
                    // empty-list message.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load homeworks");
                }
            });
        }
    }


    /**
     * Requests sent items for one batch with the current AssignmentType. It stores the batch so
     * onClick can repeat the request. Any stored name other than "All" makes onClick call this
     * method again rather than getForClass.
     */
    public void getForBatch(String batch_id, String batch_name) {
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array;
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load homeworks");
                }
            });
        } else if (fromWhere.equals("draft")) {

        }
    }

    @Override
    public void onClick(View v) {
        // Each tab turns itself white on blue and the other two grey with a stroke, and stores its
        // type. It then reloads whichever filter is current: class-wide when current_batch_name is
        // "All", otherwise the stored batch id.
        switch (v.getId()) {
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is null until getForClass or getForBatch has run. A tap
                // before classes load only changes the type.
                if (current_batch_name == null) {
                    break;
                } else if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_live_test:
                AssignmentType = "live test";

                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) {
                    break;
                } else if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) {
                    break;
                } else if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }
}
