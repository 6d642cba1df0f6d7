/*
 * Shows a teacher's offline tests, filtered by class and then by batch, with two horizontal
 * selector strips above a vertical list of tests. On creation it reads the stored ids and requests
 * the teacher's classes with their batches. The result is kept in mapArrayClassesWithBatch, which
 * setBatches and getForClass both index through classIndex. Choosing a class rebuilds the batch
 * strip and reloads the tests for the whole class, while getForBatch reloads them for a single
 * batch. Both loads fill rv_student through a fresh AdapterOfflineTests, and the floating button
 * opens ActivityAddOfflineAssignment.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterOfflineTests adapterOfflineTests;
    /**
     * Rows of the class-with-batches response, one map per row with class_name, class_id (read as
     * a Double) and a batch_array list; setBatches and getForClass may only run once it has been
     * filled.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the selected class; it starts at 0, so the first row
     * is selected after the first load.
     */
    int classIndex = 0;
    String client_user_id, client_client_id, isAdmin, role_role_id;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    /**
     * Assigned in the constructor, so it always refers to the most recently constructed instance
     * of this activity.
     */
    public static Activity fa;

    FloatingActionButton menu_item_add_offline_assignment;

    public ActivityOfflineAssignment() {
        fa = this;
    }

    /**
     * Missing preference keys fall back to the key's own name, so an absent client_user_id becomes
     * the literal "client_user_id" and is sent to the server like that. This must run before
     * getClassesAndBatches, which reads client_user_id and the progress bars bound here.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, which is why it can
        // be dereferenced here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; the method returns true for every item, so no item is
        // passed on as unhandled.
        if (item.getItemId() == android.R.id.home) {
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
        // Only the add button is routed here; clicks from any other view fall through the switch
        // with no effect.
        switch (v.getId()){
            case R.id.menu_item_add_offline_assignment:
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Hides both selector strips behind their spinners, then enqueues the request; the Retrofit
     * callback runs later on the main thread, so the views can be touched directly inside it.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                // Replaces any earlier rows, so classIndex now refers to positions in the new
                // list.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps each class_name once, paired with the class_id of its first row; rows
                // A(1.0), A(1.0), B(2.0) give names [A, B] and ids ["1.0", "2.0"], since
                // String.valueOf on a Double keeps the ".0".
                for(int i = 0; i < size; i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Builds the batch strip and starts the test load for the current class, which on
                // the first load is row 0; an empty result loads no batches.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the parallel name and id lists, the full rows, this
                // activity and the "activityOfflineAssignment" key.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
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
     * Selects the class at index, which must lie within mapArrayClassesWithBatch, then rebuilds
     * the batch strip and reloads that class's tests.
     */
    public void setBatches(final int index){

        // This has to come before getForClass, which reads classIndex rather than taking the index
        // as an argument.
        classIndex = index;

        // The batch list starts with an "All" entry, followed by the selected class's batches
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Expects batch_array to be an ArrayList of maps; a class with two batches gives a
        // three-entry strip with the "All" entry at position 0.
        ArrayList<Map> arrayList = (ArrayList<Map>)(mapArrayClassesWithBatch.get(index)).get("batch_array");
        for(Map map1 : arrayList){
            arrayListBatches.add(map1);
        }
        // getForClass only enqueues its request, so the batch strip below is shown at once without
        // waiting for the tests.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the tests of the class at classIndex; class_id is sent in Double form, so a class id
     * of 7 goes out as "7.0".
     */
    public void getForClass(){
        String s = (String)(mapArrayClassesWithBatch.get(classIndex)).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));


        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the message's space in the layout while loading.
        tv_no_user.setVisibility(View.INVISIBLE);

        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                // An empty result shows the message but still installs an empty adapter below,
                // which clears the tests of the previous selection.
                if(mapArrayListTests.size() == 0){
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // A new adapter is created on every load instead of updating the old one, so the
                // list always shows only the latest response.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setAdapter(new AdapterOfflineTests(getApplicationContext(), new ArrayList<Map>()));
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works like getForClass but filters by batch_id; classIndex is left unchanged, so a later
     * getForClass still loads the last selected class.
     */
    public void getForBatch(String batch_id, String batch_name){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                if(mapArrayListTests.size() == 0){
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
                rv_student.setAdapter(new AdapterOfflineTests(getApplicationContext(), new ArrayList<Map>()));
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The adapter has to be set before this is called, because it is read to refresh the rows. It
     * loads the slide-from-bottom animation, notifies the adapter so every row is laid out again,
     * and schedules the animation to play on that next layout.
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
