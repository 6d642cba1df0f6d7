/*
 * Shows a teacher's homework list filtered by class and, in one mode, by batch. The mode comes
 * from the "fromWhere" intent extra and is either "sent" or "draft". onCreate reads the user,
 * client and admin values from the "Mydata" preferences and then calls getClassesAndBatches. That
 * method fills mapArrayClassesWithBatch, which setBatches and getForClass both index with
 * classIndex. The three assignment-type tabs set AssignmentType and reload the list at the current
 * class or batch scope. Every list fetch hides the list and shows progress_bar until its
 * asynchronous response arrives.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_class_list, rv_batch_list, rv_saved_drafts;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    RetroClient retroClient;
    /**
     * Filled from shared preferences in onCreate, except fromWhere (read in init) and
     * current_batch_id/current_batch_name, which track the scope currently shown.
     */
    String client_user_id, client_client_id, isAdmin, current_batch_id, current_batch_name, fromWhere;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    /**
     * Each entry is expected to hold "class_name", "class_id" (a Double) and "batch_array". The
     * list starts empty and is replaced wholesale when the class response arrives.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position of the selected class in mapArrayClassesWithBatch. It stays 0, the first class,
     * until setBatches is called with another index.
     */
    int classIndex = 0;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * Only the "sent" queries send this as a filter; the draft query takes no type, which matches
     * the type row being hidden in draft mode.
     */
    String AssignmentType = "homework";
    RelativeLayout rl_batches, rl_assignment_type;

    /**
     * Holds the most recently constructed instance. It is static, so it outlives the activity it
     * points to.
     */
    public static Activity fa;

    {
        // An instance initializer runs on every construction before the constructor body, so fa
        // always points at the newest instance.
        fa = this;
    }

    /**
     * Each API call below gets its service from this one client.
     */
    public ActivitySavedDrafts() {
        retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public void init(){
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
        // Callers must pass "sent" or "draft". If the extra is absent, this is null and the equals
        // calls in onCreate throw.
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared fragment_my_assignments layout must contain every id that init looks up.
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Each default equals its own key name, so a missing preference sends that literal string
        // to the API.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Draft mode hides the batch row and the type row, leaving only the class filter. Any
        // other value still loads the classes, but getForClass then fetches nothing.
        if (fromWhere.equals("sent")) {
            getSupportActionBar().setTitle("Sent homeworks");
        } else if (fromWhere.equals("draft")) {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
    }

    /**
     * Loads the teacher's classes with their batches, then builds the class row and the batch row
     * for classIndex. Both rows stay hidden behind their progress bars until the response arrives.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(
                client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // setBatches and getForClass read entry classIndex, so the result needs at least
                // one class.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first entry per class name and keeps names and ids in step. For
                // example, rows (X, 5.0), (X, 5.0), (Y, 7.0) give names [X, Y] and ids ["5.0",
                // "7.0"]. The Double cast means the id text carries a ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((mapArrayClassesWithBatch.get(i).get("class_name")))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                if (fromWhere.equals("sent")) {
                    setBatches(classIndex);
                } else if (fromWhere.equals("draft")) {
                    getForClass();
                }

                // setBatches fills the batch row for classIndex and itself calls getForClass,
                // which requests the class-wide list.
                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated names and ids plus the full map list, so
                // it can reach each class's batch_array. It also receives the tag
                // "activitySavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // When the request fails, the progress bars are hidden and a message is shown; both
            // rows stay hidden.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Unable to load, please try again");
    }

    /**
     * Records the chosen class, then builds the batch row with a synthetic "All" entry first,
     * followed by that class's batches in order. For example, a class with batches B1 and B2
     * yields [All, B1, B2]. The list is then reloaded at class scope, matching the "All" entry.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        {
            Map map = new HashMap();
            map.put("client_batch_id", "3412");
            map.put("count", 25);
            map.put("batch_name", "All");
            arrayListBatches.add(map);

        }
        // The cast requires "batch_array" to be a list of maps. A missing array makes the loop
        // below throw.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map : arrayList) {
            arrayListBatches.add(map);
        }

        getForClass();


        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reloads the list for the whole class at classIndex. It resets current_batch_name to "All" so
     * later tab clicks also query at class scope.
     */
    public void getForClass() {
        current_batch_name = "All";
        String classname = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The class id is sent in Double text form, for example "5.0", as built here.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Hidden first so the empty-list message from a previous load does not linger over new
        // results.
        tv_no_homework.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        // Sent mode passes AssignmentType; draft mode requests all saved homeworks of the class,
        // with no type filter.
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result still shows the recycler, now empty, together with the
                    // message. When items exist, the message stays hidden from the reset above.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), StaggeredGridLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });

        } else if (fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), StaggeredGridLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }

    /**
     * Reloads the list for one batch. It stores the id and name first, so the tab handlers know a
     * batch rather than "All" is current. Only sent mode issues a request here.
     */
    public void getForBatch(String batch_id, String batch_name) {
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService;
        Call<ClassSubjectResponse> call;
        if (fromWhere.equals("sent")) {
            apiService = retroClient.getApiService();
            // Same query as the class-scope call, but keyed by batch id instead of class id, and
            // still filtered by AssignmentType.
            call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), StaggeredGridLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        } else if (fromWhere.equals("draft")) {
        }
    }

    /**
     * Every menu item ends in onBackPressed, and returning true always marks the event as handled.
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
     * Each tab stores its type, gives itself the blue background with white text, and resets the
     * other two to the stroke background with black text. It then reloads at the current scope:
     * class when current_batch_name is "All", batch otherwise. current_batch_name is first set by
     * getForClass, so these tabs rely on a class load having run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // The class branch reuses the stored classIndex; the batch branch reuses
                // current_batch_id from the last getForBatch call.
                if (current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;

            case R.id.tv_live_test:
                AssignmentType = "live test";

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;

            case R.id.tv_demo_test:
                AssignmentType = "demo test";

                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;
        }
    }
}
