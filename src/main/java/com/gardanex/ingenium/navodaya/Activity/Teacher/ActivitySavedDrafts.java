/*
 * Shows a teacher's homework list filtered by class, in one of two modes chosen by the "fromWhere"
 * intent extra. In "sent" mode it lists sent items and offers a batch strip and assignment-type
 * tabs. In "draft" mode it hides those filter rows and lists saved drafts per class. onCreate
 * reads the user identifiers from shared preferences, and getClassesAndBatches then loads the
 * classes; setBatches builds the batch strip for the selected class and getForClass fetches that
 * class's list. classIndex, current_batch_id, current_batch_name and AssignmentType are shared
 * state that the tab clicks reuse to reload the same view.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Server rows, one map per class, with "class_name", a numeric "class_id" and a "batch_array"
     * list. setBatches and getForClass index into it by classIndex, so it must be loaded before
     * either runs.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the selected class; it starts at 0, so the first row
     * is shown after loading.
     */
    int classIndex = 0;
    /**
     * A current_batch_name of "All" marks the whole-class view; onClick uses it to choose between
     * getForClass and getForBatch.
     */
    String client_user_id, client_client_id, fromWhere, current_batch_id, current_batch_name;

    AdapterSortingBatchList adapterSortingBatchList;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * AssignmentType is sent to the server only by the "sent" queries; it starts as "homework" and
     * the tab clicks change it.
     */
    String AssignmentType = "homework", isAdmin;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Static handle to the most recently constructed instance, set in the constructor and replaced
     * whenever another instance is created.
     */
    public static Activity fa;
    RelativeLayout rl_batches, rl_assignment_type;

    public ActivitySavedDrafts() {
        fa = this;
    }


    /**
     * Binds views and registers this activity as the click handler for the three type tabs. It
     * must run after setContentView, because the views are looked up in the layout that call sets.
     */
    public void init() {
        rl_batches = findViewById(R.id.rl_batches);
        rl_assignment_type = findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);
        tv_no_homework = findViewById(R.id.tv_no_homework);
        tv_homework = findViewById(R.id.tv_homework);
        tv_live_test = findViewById(R.id.tv_live_test);
        tv_demo_test = findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = findViewById(R.id.progress_bar);
        // The launching intent must carry "fromWhere"; without it the value is null and the equals
        // calls in onCreate throw.
        fromWhere = getIntent().getStringExtra("fromWhere");

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // A missing key falls back to the key name itself, e.g. an unset "client_user_id" yields
        // the string "client_user_id", which is then sent to the server as is.
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        isAdmin = pref.getString("isAdmin", "isAdmin");
        // Only "sent" and "draft" change the screen; any other value keeps the default title and
        // both filter rows, and getForClass then starts no request.
        if (fromWhere.equals("sent")) {
            getSupportActionBar().setTitle("Sent homeworks");
        }
        else if (fromWhere.equals("draft")) {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        // Started last so that the identifiers and fromWhere are already set when the request is
        // built.
        getClassesAndBatches();

    }

    /**
     * Hides both strips and shows their spinners, then asks the server for the teacher's classes
     * with their batches. Retrofit delivers enqueue callbacks on the Android main thread, so the
     * callback can update views directly.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(ProgressBar.VISIBLE);
        progress_bar_batches.setVisibility(ProgressBar.VISIBLE);
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the whole list, so classIndex now refers to a row of the new result.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Collapses repeated class names: only the first row with a given name adds to the
                // two parallel lists, so their positions stay aligned. Example: rows (A, 4), (A,
                // 4), (B, 9) give names [A, B] and ids ["4.0", "9.0"], because class_id arrives as
                // a Double and String.valueOf keeps the decimal.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if (mapArrayClassesWithBatch.isEmpty()) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(TextView.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                if(fromWhere.equals("sent")) setBatches(classIndex);
                else if(fromWhere.equals("draft")) {
                    getForClass();
                }
                // setBatches reads mapArrayClassesWithBatch.get(classIndex), so the result must
                // contain at least one row.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter receives the de-duplicated names and ids, the full rows and
                // the "activitySavedDrafts" tag, and is built with the application context rather
                // than this activity.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // On failure both spinners are hidden and a message is shown; both strips stay
            // hidden.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_homework.setVisibility(TextView.VISIBLE);
                tv_no_homework.setText("Unable to load classes");
            }
        });
    }

    /**
     * Selects the class at index, builds its batch strip and reloads the class-wide list. The
     * strip begins with a built-in "All" entry, followed by the class's own "batch_array" entries
     * in server order; e.g. a class with batches X and Y gives [All, X, Y]. index must be valid
     * for mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        // Stored before getForClass, because that method reads classIndex rather than taking a
        // parameter.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Unchecked cast: "batch_array" must hold a list. If the key is absent, Map.get returns
        // null and the loop below throws a NullPointerException.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : arrayList) {
            arrayListBatches.add(batch);
        }
        // Returns the view to the whole class ("All"), so tab clicks reload by class until a batch
        // is chosen.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(ProgressBar.GONE);
        // Unlike the class adapter, this one receives the activity itself as its context.
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySavedDrafts.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySavedDrafts.this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads the list for the class at classIndex, choosing the sent or draft query by fromWhere.
     * It hides the empty-state text and the list and shows the spinner before the request, and the
     * callback reverses that. current_batch_name is reset to "All" so that later tab clicks return
     * here.
     */
    public void getForClass() {
        current_batch_name = "All";
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-String conversion as the class strip, e.g. 12 becomes "12.0", and the
        // server receives that form.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        tv_no_homework.setVisibility(TextView.GONE);
        progress_bar.setVisibility(ProgressBar.VISIBLE);
        rv_saved_drafts.setVisibility(RecyclerView.GONE);

        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            // Includes AssignmentType, so the sent list follows the selected tab.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(ProgressBar.GONE);
                    // An empty result shows the message but still attaches an empty adapter and
                    // makes the list visible.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(TextView.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(RecyclerView.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(ProgressBar.GONE);
                    tv_no_homework.setVisibility(TextView.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        }
        else if(fromWhere.equals("draft")==true){
            ApiService apiService = retroClient.getApiService();
            // The draft query takes no assignment type, so the tabs do not affect it; they are
            // hidden in draft mode.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(ProgressBar.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(TextView.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(RecyclerView.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(ProgressBar.GONE);
                    tv_no_homework.setVisibility(TextView.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        }

    }

    /**
     * Loads the sent list for one batch, keyed by batch_id, and remembers batch_id and batch_name
     * so that a later tab click can repeat the query. The result replaces the adapter in the same
     * list view used for class results.
     */
    public void getForBatch(String batch_id, String batch_name) {

        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(TextView.GONE);
        progress_bar.setVisibility(ProgressBar.VISIBLE);
        rv_saved_drafts.setVisibility(RecyclerView.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(ProgressBar.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(TextView.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(RecyclerView.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(ProgressBar.GONE);
                    tv_no_homework.setVisibility(TextView.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        } else if (fromWhere.equals("draft")) {

        }

    }

    /**
     * For the home button, finish runs first. Every item then reaches onBackPressed and returns
     * true, so the event always counts as handled.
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
     * Each tab records its AssignmentType and styles itself as selected (white text, solid blue
     * background) and the other two as unselected (black text, stroked background). It then
     * reloads the current view: the whole class if current_batch_name is "All", otherwise the
     * remembered batch. Only getForClass and getForBatch set current_batch_name, so a click before
     * any list has loaded only changes the type and styling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) break;
                if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }

                break;
            case R.id.tv_live_test:
                // These strings are sent verbatim as the assignment type in the sent queries.
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) break;
                if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) break;
                if (current_batch_name.equals("All")) {
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }

}
