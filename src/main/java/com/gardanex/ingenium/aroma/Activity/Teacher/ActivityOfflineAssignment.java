/*
 * Lists a teacher's offline tests, filtered first by class and then by batch, and opens a screen
 * for adding a new one. On create it reads the user's identifiers from the "Mydata" preferences,
 * then asks the server for the teacher's classes with their batches. That reply fills a horizontal
 * class strip and, through setBatches, a horizontal batch strip for the class at classIndex.
 * Building the batch strip also calls getForClass, which loads the whole class's tests into the
 * vertical list. setBatches and getForBatch are public and re-run the load for another class or
 * batch, and every step indexes into the shared mapArrayClassesWithBatch.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnClickListener only for the floating add button; onClick picks the action by view
 * id.
 */
public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled in init from preferences; a missing key falls back to the key name itself, so none of
     * these is ever null.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;
    RecyclerView rv_student, rv_class_list, rv_batch_list;
    /**
     * Assigned in the constructor, so it always points at the most recently created instance of
     * this activity.
     */
    public static Activity fa;
    AdapterOfflineTests adapterOfflineTests;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; it starts at 0, so the first
     * row's batches and tests load first.
     */
    int classIndex = 0;
    /**
     * One map per server row, read for class_name, class_id and batch_array; a class name can
     * appear in more than one row.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    TextView tv_no_user;
    RetroClient retroClient;
    FloatingActionButton menu_item_add_offline_assignment;

    /**
     * Runs before onCreate, so retroClient exists before any request is made.
     */
    public ActivityOfflineAssignment() {
        retroClient = new RetroClient();
        fa = this;
    }

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        rv_student = findViewById(R.id.rv_student);
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);

        ll_main = findViewById(R.id.ll_main);

        tv_no_user = findViewById(R.id.tv_no_user);

        menu_item_add_offline_assignment = findViewById(R.id.menu_item_add_offline_assignment);
        // This listener is set here, so init must run before the button can do anything.
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init has to come first because the request reads client_user_id and the callbacks use
        // the views init looks up.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; any other item does nothing.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        // Returns true for every item, so every menu event counts as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_offline_assignment: {
                // Opens the add screen; this list is not reloaded by the code here when the user
                // returns.
                Intent intent = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides both strips behind their spinners until the class reply arrives and setBatches shows
     * them again.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // Replaces the shared list, so later setBatches and getForClass calls index into
                // this reply.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first row of each class name, so rows named A, A, B give names [A, B]
                // with the ids of the first A and the B; the Double cast means an id of 7 becomes
                // the string "7.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Uses classIndex, which is 0 on first load and indexes the raw row list rather
                // than the deduplicated name list.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets both deduplicated lists, the full row list and this
                // activity, tagged "activityOfflineAssignment".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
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
     * Records the selected row, builds the batch chips, reloads the class-wide tests and rebuilds
     * the batch strip. For a row whose batch_array holds two batches, the strip shows three chips:
     * All, then those two in server order.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // Unchecked cast: the row's batch_array value must be a list of maps, or this line throws.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Selecting a class always shows its class-wide tests until a batch is picked through
        // getForBatch.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityOfflineAssignment.this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityOfflineAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reads classIndex instead of taking a parameter, so setBatches must set the index before
     * calling this.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converted the same way as in getClassesAndBatches, so the server receives an id such as
        // "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the message's space in the layout while loading.
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty result shows the message but still installs an empty adapter below,
                // which clears the previous list.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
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
     * Same flow as getForClass but filtered by batch_id; the class strip and classIndex are left
     * as they are.
     */
    public void getForBatch(String batch_id, String batch_name) {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // The same empty-result handling as the class load: message shown, empty adapter
                // still installed.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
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

    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    private void showTestsLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        rv_student.setAdapter(new AdapterOfflineTests(getApplicationContext(), new ArrayList<Map>()));
        ll_main.setVisibility(View.VISIBLE);
        tv_no_user.setText("Unable to load offline tests");
        tv_no_user.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setAdapter, because it reads the adapter back from the RecyclerView.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // The full data-change notice forces a fresh layout pass, which the scheduled animation
        // then plays on, so rows slide in from the bottom.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
