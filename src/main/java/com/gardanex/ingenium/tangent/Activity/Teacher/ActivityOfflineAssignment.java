/*
 * Shows a teacher's offline tests, narrowed by class and then by batch. onCreate reads the stored
 * user and client ids, then getClassesAndBatches fetches every class with its batches into
 * mapArrayClassesWithBatch and fills a horizontal class strip. setBatches picks one class by
 * index, fills a horizontal batch strip headed by an "All" entry, and loads that class's tests
 * through getForClass. getForBatch loads the tests of a single batch instead. Both loaders hide
 * the list behind a progress bar and then rebuild AdapterOfflineTests. The class and batch
 * adapters are handed this activity, and setBatches and getForBatch are public entry points that
 * read the shared class list and selected index.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    FloatingActionButton menu_item_add_offline_assignment;
    /**
     * Identity values read from the "Mydata" preferences in init and sent with every request; a
     * missing key leaves the key's own name as the value.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;
    RecyclerView rv_student,rv_class_list,rv_batch_list;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;
    RetroClient retroClient = new RetroClient();
    AdapterSortingClassList adapterSortingClassList; AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Raw rows of the class-with-batches response; empty until the first response arrives, so
     * setBatches and getForClass must not run before then.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList();
    /**
     * Position of the selected class in mapArrayClassesWithBatch; it starts at 0, so the first
     * class is selected on the first load.
     */
    int classIndex = 0;
    AdapterOfflineTests adapterOfflineTests;
    /**
     * Static handle to the most recently constructed instance, set in the constructor.
     */
    public static Activity fa;

    public ActivityOfflineAssignment() {
        fa = this;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    public void init() {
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Runs after init because the request uses client_user_id and the handlers touch the views
        // bound there.
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen. The method returns true for every item, so no menu item
        // reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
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
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both strips stay hidden behind their spinners until the response handler fills them.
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
                // A class can occur in several rows. Only the first row for each class_name adds a
                // name and id, so rows for A, A, B give the names [A, B] and the ids of the first
                // A and of B.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id comes out of the parsed map as a Double, so an id of 12 becomes
                        // the string "12.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // On the first load this selects class 0. A later reload keeps whichever index was
                // last passed to setBatches.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class names and ids passed here are the de-duplicated lists, while the full
                // row list goes in unchanged.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(),"activityOfflineAssignment");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityOfflineAssignment.this, "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the index first, because getForClass reads classIndex rather than taking a parameter.
     */
    public void setBatches(int classIndex) {
        this.classIndex = classIndex;
        ArrayList<Map> arrayListBatches = new ArrayList();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's own batches come after the "All" entry, so "All" always sits at position 0
        // of the batch strip.
        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Picking a class always shows the tests for the whole class first; a single batch is
        // loaded only through getForBatch.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this,
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Formatted the same way as the ids in the class strip, giving "12.0" for 12.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // Hides any earlier "no tests" message before the new request, so it only reappears if
        // this result is empty.
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty result still sets an empty adapter below, which clears the tests of the
                // previously shown class.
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
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mirrors getForClass, but the request is filtered by client_batch_id and the selected class
     * index is left as it is.
     */
    public void getForBatch(String client_batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, client_batch_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // Same empty handling as the class loader: the message is shown and the list is
                // replaced with an empty one.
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
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs an adapter already set on the view. notifyDataSetChanged forces a fresh layout pass,
     * so the slide-from-bottom animation plays on the newly bound rows.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
