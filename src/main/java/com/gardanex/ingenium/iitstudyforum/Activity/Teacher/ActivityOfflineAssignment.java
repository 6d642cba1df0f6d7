/*
 * Shows a teacher's offline tests grouped by class and batch. On create it reads the stored user
 * ids and asks the backend for the teacher's classes with their batches, kept in
 * mapArrayClassesWithBatch. The reply fills a horizontal class strip and then calls setBatches for
 * the class at classIndex, which builds the batch strip and loads that class's tests through
 * getForClass. getForBatch loads tests for a single batch instead. Both test loaders swap the
 * progress bar for the list, show a message when the list is empty, and animate rows in with
 * runLayoutAnimation.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "Mydata" preferences in init; each one falls back to its own key name, so a
     * missing "client_user_id" becomes that literal text and is sent to the backend as is.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and tests are shown;
     * setBatches updates it and getForClass reads it.
     */
    int classIndex = 0;
    /**
     * One row per class as returned by the backend, each with "class_name", "class_id" and a
     * "batch_array" list; replaced wholesale when the class reply arrives.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    RetroClient retroClient=new RetroClient();
    Call<ClassSubjectResponse> testsCall;
    RecyclerView rv_class_list,rv_batch_list;
    AdapterSortingBatchList adapterSortingBatchList;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;
    FloatingActionButton menu_item_add_offline_assignment;
    AdapterOfflineTests adapterOfflineTests;
    /**
     * Static reference to the most recently constructed instance, set in the constructor, so other
     * classes can reach this screen without being handed it.
     */
    public static Activity fa;
    public ActivityOfflineAssignment() { fa = this;}

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout;
     * onCreate calls it before getClassesAndBatches, which uses these views and ids.
     */
    public void init()
    {
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);

        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);

        menu_item_add_offline_assignment=(FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled; every item still returns true, marking it as
        // consumed.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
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
            case R.id.menu_item_add_offline_assignment:
                // Opens the screen for adding an offline assignment; this list is not refreshed on
                // return, since onResume does nothing beyond the superclass.
                Intent intent=new Intent(this,ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides both strips and shows their progress bars until the reply arrives; on failure the bars
     * are hidden and an error is shown.
     */
    public void getClassesAndBatches()
    {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Set the parameters
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        // Execute the call asynchronously. Get a positive or negative callback.
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // Replaces the shared class list, so later setBatches and getForClass calls index
                // into this reply.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collects each class name once, keeping the id of its first row; rows [A id 1, A
                // id 2, B id 3] give names [A, B] and ids ["1.0", "3.0"].
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast requires class_id to be held as a Double, and String.valueOf
                        // then gives text such as "7.0" for 7.0.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter is built, so the batch strip and the first test
                // request start as soon as the classes arrive; classIndex is 0 on first load and
                // needs at least one row.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets this activity plus new fragment and activity instances and a
                // tag naming this screen, alongside the deduplicated names and ids and the full
                // row list.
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
     * index must be a valid position in mapArrayClassesWithBatch, and its "batch_array" must be an
     * ArrayList of maps, or the get or cast throws.
     */
    public void setBatches(final int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry with its own id and count is always put first, so a class with two
        // batches yields three entries.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Loads tests for the whole class each time a class is chosen, before the batch strip is
        // rebuilt.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityOfflineAssignment.this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass()
    {
        // Reads the class at classIndex, so setBatches must update classIndex first; the id goes
        // through the same Double-to-text conversion as in the class list.
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides the list and the empty message while loading; INVISIBLE keeps the message's space
        // in the layout.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Set the parameters
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        testsCall = Utility.replaceCall(testsCall, call);

        // Execute the call asynchronously. Get a positive or negative callback.
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty reply shows the message but still installs an empty adapter, so tests
                // from an earlier selection are cleared.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // A new adapter is built on every reply rather than updating the old one.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showTestsLoadError();
                }
            }
        });
    }

    /**
     * Same flow as getForClass but filtered by batch_id; batchName is accepted but not used here.
     */
    public void getForBatch(final String batch_id, String batchName) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Set the parameters
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        testsCall = Utility.replaceCall(testsCall, call);

        // Execute the call asynchronously. Get a positive or negative callback.
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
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
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showTestsLoadError();
                }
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
     * Attaches the slide-from-bottom layout animation, then notifyDataSetChanged forces a new
     * layout pass so scheduleLayoutAnimation plays it on the rows just loaded; the RecyclerView
     * must already have an adapter, as both callers set one first.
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
