/*
 * Shows a teacher's offline tests, filtered either by class or by batch. On creation it reads the
 * stored user ids, then fetches the teacher's classes with their batches, and that response builds
 * a horizontal class list. Through setBatches it also builds a batch list and a test list filtered
 * by class. The class and batch adapters receive this activity, which exposes setBatches and
 * getForBatch as public entry points. mapArrayClassesWithBatch and classIndex are the shared
 * state: getForClass reads the class at classIndex, so setBatches must set it first. Every test
 * fetch puts a new adapter on rv_student.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in the constructor, so it always points to the most recently constructed instance,
     * including one that has already finished.
     */
    public static Activity fa;                               // Static reference to the current instance

    RecyclerView rv_student, rv_class_list, rv_batch_list;

    AdapterOfflineTests adapterOfflineTests;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;

    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;

    /**
     * Row index into mapArrayClassesWithBatch for the selected class. It starts at 0, so the first
     * row is used on the first load, and only setBatches changes it.
     */
    int classIndex = 0;
    /**
     * Raw rows from the server, each read for class_name, class_id and batch_array. The whole list
     * is replaced on every class fetch, and the same class_name may appear in several rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    FloatingActionButton menu_item_add_offline_assignment;


    /**
     * Filled by init from the "Mydata" preferences. When a key is missing, the default is the
     * key's own name, so that literal text would be sent in the requests.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;

    RetroClient retroClient = new RetroClient();


    /**
     * Android creates activities through this no-argument constructor, so fa is set before
     * onCreate runs.
     */
    public ActivityOfflineAssignment() {
        fa = this;

    }

    /**
     * Must run after setContentView, because the findViewById lookups resolve views from that
     * layout.
     */
    public void init() {
        SharedPreferences prfs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prfs.getString("client_user_id", "client_user_id");
        client_client_id = prfs.getString("client_client_id", "client_client_id");
        isAdmin = prfs.getString("isAdmin", "isAdmin");
        role_role_id = prfs.getString("role_role_id", "role_role_id");

        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);

        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        tv_no_user = (TextView) findViewById(R.id.tv_no_user);

        menu_item_add_offline_assignment = (FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this gives the layout that we created
        setContentView(R.layout.activity_offline_assignment);

        // this creates the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // this looks up the views and reads the stored user data
        init();

        // this is to set the list of that teacher at start
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // this handles the toolbar back button
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // This closes the activity
        super.onBackPressed();
    }

    /**
     * Nothing is reloaded on resume, so the test list only changes through getForClass or
     * getForBatch.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_item_add_offline_assignment:
                // this opens the screen for adding an offline assignment
                Intent intent = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides both chip lists behind their spinners until the asynchronous response arrives.
     * Retrofit delivers the callback on the main thread, so the views can be touched there.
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

                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // Replaces the shared rows; setBatches and getForClass read from this list
                // afterwards.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>(); // This contains the class_name eg. Class 11, 12 ...
                ArrayList<String> class_id_list = new ArrayList<>();   // This contains the class_id respectively

                // This is the code for the classes
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(
                            (String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add(
                                (String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf(
                                (Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // This is to set the batches for the initial one
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // Receives both the deduplicated names and ids and the full row list. It also
                // receives this activity and the tag "activityOfflineAssignment", which identifies
                // the screen to the shared adapter.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list,
                        class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this,
                        new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                        new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });
    }

    /**
     * Stores index in classIndex before getForClass reads it. It then builds the chip list with
     * the synthetic 'All' entry first, followed by the class's batch_array entries in order; for
     * example, two batches give three chips.
     */
    public void setBatches(int index) {
        // This sets the batches
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap<>();
        // These are the ones for the 'All' batches
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // These are for the remaining batches
        ArrayList<Map> batchArray = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : batchArray) {
            arrayListBatches.add(batch);
        }
        // Starts the class-filtered test fetch before the batch adapter is built. The fetch is
        // asynchronous, so its results are applied later in its own callback.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        // A new batch adapter is built on every class change, so the batch chips always match the
        // class at classIndex.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this,
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(),
                arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The class_id is the text of a Double, for example "7.0", and is sent that way to
     * getOfflineTestsOfClass.
     */
    public void getForClass() {
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the empty-message space in the layout while loading.
        tv_no_user.setVisibility(View.INVISIBLE);


        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                // An empty result shows the message, but an empty adapter is still installed
                // below, which clears the previous tests from the list.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // A new adapter replaces the old one instead of updating its data, so switching
                // filters never mixes the old and new results.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showTestsLoadError();
            }
        });
    }

    /**
     * Follows the same flow as getForClass, but the tests are requested by batch_id instead of by
     * the class at classIndex.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);


        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                // Replaces whatever list the last class or batch fetch produced; if two fetches
                // overlap, whichever response arrives last wins.
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showTestsLoadError();
            }
        });
    }

    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    private void showTestsLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_user.setText("Unable to load offline tests");
        tv_no_user.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the slide-from-bottom animation and attaches it to the list. notifyDataSetChanged
     * forces the rows to be rebound, so the scheduled animation plays on the next layout pass. The
     * adapter must already be set, which both callers do just before.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
