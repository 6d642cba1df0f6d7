/*
 * Shows a teacher's homework lists filtered by class and batch, in one of two modes picked by the
 * "fromWhere" intent extra: "sent" or "draft". onCreate reads the user identifiers from the
 * "Mydata" preferences. getClassesAndBatches then fetches the teacher's classes with their batches
 * into mapArrayClassesWithBatch, which later steps index by classIndex. setBatches builds the
 * batch strip for the chosen class, and getForClass or getForBatch load the homework list into
 * rv_saved_drafts through AdapterSavedDrafts. The three assignment-type tabs change AssignmentType
 * and reload, using current_batch_name to choose between the class-wide and the per-batch query.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the three assignment-type tabs registered in init are handled
 * by onClick here.
 */
public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference to the most recently constructed instance, assigned in the constructor so
     * other code can reach this activity directly; each new instance overwrites it.
     */
    public static Activity fa;
    RecyclerView rv_class_list, rv_batch_list, rv_saved_drafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;
    RetroClient retroClient = new RetroClient();
    String client_user_id, client_client_id, fromWhere, isAdmin;
    /**
     * Class rows from the server, each a map with "class_name", "class_id" (read as a Double) and
     * "batch_array" (a list of batch maps). It is filled only by the getClassesAndBatches
     * response, and setBatches and getForClass index it by classIndex, so neither may run before
     * that response has arrived.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index of the selected class in mapArrayClassesWithBatch; starting at 0 means the first class
     * returned is the one loaded after the first fetch.
     */
    int classIndex = 0;
    /**
     * current_batch_name is "All" while the class-wide query is in force, and onClick compares it
     * to decide which query to repeat. AssignmentType starts as "homework" and is sent only with
     * the "sent"-mode queries.
     */
    String current_batch_id, current_batch_name, AssignmentType = "homework";
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    RelativeLayout rl_batches,rl_assignment_type;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;

    public ActivitySavedDrafts() {
        fa = this;
    }

    public void init() {
        rl_batches = (RelativeLayout) findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // fromWhere is read with no default, and onCreate and the fetch methods call equals on it,
        // so the intent must carry "fromWhere" or those calls throw NullPointerException.
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Each default equals its key name, so a missing preference sends that key name to the
        // server as the value.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");

        // In "sent" mode only the title changes. In "draft" mode the batch and type rows are
        // hidden, because the draft query takes neither a batch nor an assignment type.
        if(fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");
        }

        else if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        getClassesAndBatches();
    }

    public void getClassesAndBatches() {
        // Lists stay hidden and both spinners show until the class response arrives; onFailure
        // hides the spinners again.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is handled as a failure; otherwise the result replaces the whole
                // class list that setBatches and getForClass read.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                //pick unique classes
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each distinct class name, so class_id_list holds that
                // row's id and the two lists stay parallel by index. The id is a Double turned to
                // text, e.g. a class_id of 7 becomes "7.0", the same form getForClass sends.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                // setBatches also calls getForClass, so every path here starts at least one list
                // request for classIndex; whichever response arrives last sets the adapter.
                if(fromWhere.equals("sent")) {
                    setBatches(classIndex);
                }
                else if(fromWhere.equals("draft")){
                    getForClass();
                }

                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the parallel name and id lists, the full class rows and the tag
                // "activitySavedDrafts" naming this screen.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Classes scroll in a horizontal strip above the batch strip.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // On failure the spinners are hidden and a message is shown; nothing is retried.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load, please try again");
            }
        });
    }

    /**
     * Records the chosen class, then builds its batch strip with a synthetic "All" entry at
     * position 0 followed by the class's "batch_array" entries in server order, e.g. batches A and
     * B give [All, A, B]. index must be within mapArrayClassesWithBatch, and the class row must
     * hold a "batch_array" list.
     */
    public void setBatches(int index) {
        classIndex = index;
        //add all to batch list
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map mapForAllBatch = new HashMap();
        mapForAllBatch.put("client_batch_id", "3412");
        mapForAllBatch.put("count", 25);
        mapForAllBatch.put("batch_name", "All");
        arrayListBatches.add(mapForAllBatch);

        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : arrayList) {
            arrayListBatches.add(batch);
        }

        // Choosing a class always resets to the class-wide list, matching the "All" entry placed
        // first.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // The batch adapter receives this activity itself as its Context and the same
        // "activitySavedDrafts" tag.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the homework list for the class at classIndex and sets current_batch_name to "All", so
     * later tab taps repeat the class-wide query. class_id is formatted the same way as in
     * class_id_list.
     */
    public void getForClass() {
        current_batch_name = "All";
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Clears the empty message and list and shows the spinner while the request is in flight.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            // The sent query includes AssignmentType, so the selected tab filters what comes back.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but the list is still made visible with
                    // an empty adapter below it.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load, please try again");
                }
            });
        } else if (fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            // The draft query is class-wide and carries no assignment type, so the tabs do not
            // affect it.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load, please try again");
                }
            });
        }
    }

    /**
     * Records the batch id and name so onClick can repeat this per-batch query when the assignment
     * type changes, then shows the spinner and clears the list.
     */
    public void getForBatch(String client_batch_id, String batch_name) {
        current_batch_id = client_batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            // Same as the class query but keyed by client_batch_id, again filtered by
            // AssignmentType.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, client_batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A missing body is handled as a failure; an empty result shows the
                    // "No sent homeworks" message above an empty list.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load, please try again");
                }
            });
        } else if (fromWhere.equals("draft")) {

        }
    }


    /**
     * Up finishes the activity, and onBackPressed then runs for every menu item; returning true
     * marks each item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each tab sets AssignmentType to the string the sent queries expect, draws itself white on
     * blue, resets the other two to the stroke style, and then repeats the current scope:
     * class-wide when current_batch_name is "All", per-batch for a batch name; before the first
     * list load it is null and nothing is reloaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
                    // The literal "batch_name" is stored as current_batch_name, which is not
                    // "All", so later tab taps keep using the per-batch query with
                    // current_batch_id.
                    getForBatch(current_batch_id, "batch_name");
                }
                break;

            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
                    // Same scope choice as the demo-test case, with "homework" as the type.
                    getForBatch(current_batch_id, "batch_name");
                }
                break;

            case R.id.tv_live_test:
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
                    // Same scope choice, with "live test" as the type.
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }
}
