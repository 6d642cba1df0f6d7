/*
 * Shows a teacher's offline tests, filtered first by class and then by batch. On creation it reads
 * the stored user ids, asks the server for the teacher's classes with their batches, and builds a
 * horizontal class strip without duplicate names. It then builds the batch strip for the class at
 * classIndex and loads that class's tests into the vertical list. setBatches and getForClass read
 * mapArrayClassesWithBatch and classIndex, so they can only run once the class response has filled
 * that list. getForBatch reloads the same test list by batch id.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set in the constructor, so it always points at the most recently created instance and other
     * classes can reach it without being handed a reference.
     */
    public static Activity fa;
    public ActivityOfflineAssignment() { this.fa = this; }

    RecyclerView rv_student, rv_batch_list, rv_class_list;
    TextView tv_no_user;
    AdapterSortingBatchList adapterSortingBatchList;
    LinearLayout ll_main;
    /**
     * Index into mapArrayClassesWithBatch of the selected class. It starts at 0, so the first
     * response shows the first class. setBatches stores it and getForClass reads it later.
     */
    int classIndex = 0;
    AdapterOfflineTests adapterOfflineTests;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    String client_user_id, client_client_id, isAdmin, role_role_id;
    /**
     * Each entry is a server map read through the keys class_name, class_id and batch_array. It
     * stays empty until the first class response arrives, so indexing into it earlier throws
     * IndexOutOfBoundsException.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    FloatingActionButton menu_item_add_offline_assignment;
    AdapterSortingClassList adapterSortingClassList;

    /**
     * Each preference falls back to its own key name, so a missing value is sent to the server as
     * that literal string. Must run after setContentView, because the findViewById lookups need
     * the inflated layout.
     */
    public void init() {
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sh.getString("client_user_id", "client_user_id");
        client_client_id = sh.getString("client_client_id", "client_client_id");
        isAdmin = sh.getString("isAdmin", "isAdmin");
        role_role_id = sh.getString("role_role_id", "role_role_id");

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
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // init has to come first, because the request sends client_user_id and the callback
        // touches the views found there.
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow both finishes the screen and calls onBackPressed. The method returns true
        // for every item, so no menu item reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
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
            // Only the add button is handled. onResume just calls super, so the list is not
            // reloaded when the add screen returns.
            case R.id.menu_item_add_offline_assignment:
                Intent intent = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    public void getClassesAndBatches() {
        // Both strips stay hidden behind their spinners until the response arrives. The class
        // strip and its spinner are switched back further down in onResponse, and the batch strip
        // and its spinner inside setBatches.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Replaces the whole class-with-batch list, so later setBatches and getForClass
                // calls index into this new result.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();

                // Keeps only the first entry per class_name. For example, names X, Y, X give the
                // names [X, Y] with the ids of entries 0 and 1. The id is read as a Double, so
                // String.valueOf turns 5 into "5.0".
                for(int i = 0; i < size; i++) {
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Runs before the class adapter exists and uses the stored classIndex, which is 0
                // on the first load.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),
                        class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(),
                        ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");

                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Records the chosen class index, builds that class's batch list with a leading entry, starts
     * loading the class's tests and replaces the batch adapter. The index must be valid for
     * mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the batches of the selected class
        Map map = new HashMap<>();
        // The leading entry uses the same keys as the server's batch maps, so the batch adapter
        // can read it like any other batch.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's batches are appended after the leading entry, in server order. A class with
        // no batches still gets a one-entry strip.
        ArrayList<Map> batchesOfClass = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1: batchesOfClass) {
            arrayListBatches.add(map1);
        }
        // Called with no argument because getForClass reads the classIndex just stored above, so
        // picking a class always shows the tests of the whole class first.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), this,
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Loads the offline tests for the class at classIndex. The spinner replaces the list until the
     * response arrives.
     */
    public void getForClass() {
        String className = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Sent in the same decimal text form as the class ids in the strip, for example "5.0".
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the message keeps its space in the layout while loading.
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id,
                isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                final ArrayList<Map> mapArrayListTests = response.body().getResult();

                // An empty result shows the message, but the code below still shows ll_main and
                // sets an empty adapter.
                if(mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // A new adapter is built on every response. runLayoutAnimation has to come after
                // setAdapter, because it calls notifyDataSetChanged on the adapter.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does the same as getForClass but filters by batch id. If a class request and a batch request
     * overlap, whichever response arrives last fills the list.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id,
                isAdmin, batch_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                final ArrayList<Map> mapArrayListTests = response.body().getResult();

                if(mapArrayListTests.size() == 0) {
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
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the slide-from-bottom layout animation, attaches it, refreshes the adapter and
     * schedules the animation for the next layout pass. The RecyclerView must already have an
     * adapter, or getAdapter returns null.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
