/*
 * Shows the offline tests of a teacher's classes, filtered by class or batch, as three horizontal
 * and vertical lists fed by network calls. On create, the activity reads the stored user ids and
 * fetches every class with its batches. It then builds a class strip and a batch strip, and loads
 * the tests of the class at classIndex. Both loaders replace the test list's adapter when their
 * reply arrives. They share mapArrayClassesWithBatch, which is filled only by the first call.
 * setBatches and getForClass must not run before that reply, because they index into the list.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterOfflineTests;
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

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the most recently constructed instance, assigned in the constructor so
     * other classes can reach this activity.
     */
    public static Activity fa;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    LinearLayout ll_main;
    String client_user_id, client_client_id, isAdmin, role_role_id;
    RetroClient retroClient;
    ProgressBar progress_bar_classes, progress_bar_fields, progress_bar_batches;
    TextView tv_no_user;
    /**
     * Index into mapArrayClassesWithBatch of the class whose batches and tests are shown. It
     * starts at 0, so the first entry in the server reply is loaded first.
     */
    int classIndex = 0;
    AdapterOfflineTests adapterOfflineTests;
    /**
     * Raw server rows, one map per entry, each carrying at least class_name, class_id and
     * batch_array. The class and batch strips and getForClass all read from it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    FloatingActionButton menu_item_add_offline_assignment;

    /**
     * Runs before onCreate, so only plain objects are built here. Views and preferences are not
     * ready until the layout is set.
     */
    public ActivityOfflineAssignment() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout. When
     * a preference is missing, its default is the key's own name, so that literal text is what
     * gets sent to the server.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_offline_assignment=(FloatingActionButton)findViewById(R.id.menu_item_add_offline_assignment);
        menu_item_add_offline_assignment.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Starts the chain class list, then setBatches, then getForClass. Nothing else fills
        // mapArrayClassesWithBatch.
        getClassesAndBatches();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow: the activity is finished and the back handling runs as well. The method
        // returns true for every item, so no menu item reaches the superclass handler.
        if (item.getItemId() == android.R.id.home) // back button
        {
            ActivityOfflineAssignment.this.finish();
            onBackPressed();

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        ActivityOfflineAssignment.super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the screen for adding an offline assignment. onResume does no refresh, so the
            // list here is not reloaded on return.
            case R.id.menu_item_add_offline_assignment:
                intent=new Intent(this,ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    public void getClassesAndBatches() {
        // Both strips are hidden and their spinners shown until the reply arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the shared list with the reply. The later index lookups in setBatches
                // and getForClass depend on it.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps one name and id per distinct class_name, in first-seen order, so the two
                // lists stay aligned index by index. Rows repeating a class name are skipped,
                // along with their ids.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast needs class_id to be held as a Double. String.valueOf then adds
                        // a decimal part; for example, a value of 7 becomes "7.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter exists. It fills the batch strip and starts the
                // test fetch for the class at classIndex.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission (), ActivityOfflineAssignment.this , new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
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
     * Rebuilds the batch strip for the class at index and reloads that class's tests. The index
     * must be valid for mapArrayClassesWithBatch, and that entry's batch_array must be a list of
     * maps.
     */
    public void setBatches(final int index) {
        classIndex = index;

        // The first entry stands for all batches of the class
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed entry named "All" is put ahead of the real batches, so it always sits at
        // position 0 of the strip.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Choosing a class therefore always shows the whole class's tests first, whatever batch
        // was picked before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), this,  new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(),arrayListBatches,"activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reads the name and id of the class at classIndex, converting class_id the same way as the
     * class strip does. It then asks for that class's offline tests, filtered by the stored user,
     * client and admin values.
     */
    public void getForClass() {
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE keeps the message's space in the layout while the spinner shows. It is made
        // visible again only if the reply is empty or the request fails.
        tv_no_user.setVisibility(View.INVISIBLE);

        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                int s = mapArrayListTests.size();
                // An empty reply still shows ll_main and installs an adapter with no rows, so only
                // the message tells the user there are no tests.
                if (s == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // A new adapter is built on each reply, not updated in place. Any earlier scroll
                // position or adapter state is dropped.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow as getForClass, but it queries by batch_id. batch_name is accepted but not used in
     * the request or the UI.
     */
    public void getForBatch(String batch_id, String batch_name) {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        final ApiService apiService = retroClient.getApiService();
        // Sends the batch_id exactly as the caller gives it, including the fixed id of the "All"
        // entry if that is passed.
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch( client_user_id, client_client_id, isAdmin, batch_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                int s = mapArrayListTests.size();
                if (s == 0) {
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
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Plays the slide-from-bottom animation on the list's current items. The adapter must already
     * be set, since getAdapter is used directly.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forcing a data refresh causes a new layout pass, which the scheduled animation needs in
        // order to play. Without it, the controller would wait until some later layout.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
