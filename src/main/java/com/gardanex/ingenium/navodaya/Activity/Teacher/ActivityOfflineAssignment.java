/*
 * Shows a teacher's offline tests, filtered first by class and then by batch. On creation it reads
 * the stored ids from the "Mydata" preferences and fetches the teacher's classes with their
 * batches. The row at classIndex (0 at start) is then selected, which fills the batch strip and
 * loads that class's tests. mapArrayClassesWithBatch and classIndex are shared by every later
 * call, and both list adapters receive this activity with the tag "activityOfflineAssignment".
 * Each test request hides the list and shows a spinner; the reply rebuilds the test adapter and
 * replays a slide-in animation.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterOfflineTests;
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

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    String client_user_id, client_client_id, isAdmin, role_role_id;
    RetroClient retroClient = new RetroClient();
    TextView tv_no_user;
    AdapterOfflineTests adapterOfflineTests;
    FloatingActionButton menu_item_add_offline_assignment;
    /**
     * Row index into mapArrayClassesWithBatch for the current class. It starts at 0, so the first
     * row returned is the class shown on first load.
     */
    int classIndex = 0;
    /**
     * Server rows read through the keys class_name, class_id and batch_array. class_id is read as
     * a Double, so String.valueOf gives forms such as "7.0" rather than "7".
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * The most recent test request; replies from any earlier request are ignored.
     */
    private Call<ClassSubjectResponse> testsCall;


    /**
     * Assigns fa before onCreate runs, so fa already points at this instance while the activity is
     * being set up.
     */
    public ActivityOfflineAssignment() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. A
     * missing preference falls back to its own key name as the value.
     */
    public void init() {
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        isAdmin = pref.getString("isAdmin", "isAdmin");
        role_role_id = pref.getString("role_role_id", "role_role_id");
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
        // Called only after init, because the request needs client_user_id and the progress bars
        // and lists found there.
        getClassesAndBatches();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen. The method returns true for every item, so all
        // menu events count as handled here.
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
            case R.id.menu_item_add_offline_assignment:
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }


    public void getClassesAndBatches() {
        // Both strips stay hidden behind their spinners until the class reply arrives.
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
                    onFailure(call, null);
                    return;
                }
                // Kept in the field so that setBatches and getForClass can later index the same
                // rows.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each distinct class_name, so the names and ids stay
                // parallel. Example: rows with names A, A, B give names [A, B] and ids taken from
                // rows 0 and 2.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // The batch strip and the first test load are started before the class strip is
                // shown.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids, the full row list and
                // this activity, plus fresh fragment and activity instances and the screen tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this,
                        new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                        new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_user.setText("Unable to load classes");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Makes the row at index current and rebuilds the batch strip from that row's batch_array. The
     * index counts rows of mapArrayClassesWithBatch, not entries of the deduplicated name list.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry with client_batch_id "3412" and count 25 always comes first, so the
        // strip has at least one chip even for a class with no batches.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's batches follow "All" in server order. Two batches give a strip of three
        // entries.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : arrayList) {
            arrayListBatches.add(batch);
        }
        // Choosing a class reloads tests for the whole class, not for any single batch.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Built fresh on every class change, so a new adapter replaces the one from the previous
        // selection.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(),
                new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        // Reads name and id from the row at classIndex. The id is turned into a string the same
        // way as in the class list.
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // INVISIBLE keeps tv_no_user's space in the layout, so the view does not jump when the
        // message appears.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // The test request sends the user id, client id, isAdmin flag and this class id.
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        testsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != testsCall || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty result shows the message but still falls through, so an empty adapter
                // replaces the previous class's tests.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // A new adapter on each reply, which drops any list shown for an earlier
                // selection.
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call == testsCall) {
                    showTestsLoadError();
                }
            }
        });
    }

    /**
     * Same flow as getForClass, except the request is keyed by a batch id instead of the current
     * class id.
     */
    public void getForBatch(String batch_id, final String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Sends the batch id it was given, which can be the fixed "3412" id of the "All" entry.
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        testsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (call != testsCall || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // The same empty-result handling as getForClass, so the reply to the latest
                // request decides what the list shows.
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
                if (call == testsCall) {
                    showTestsLoadError();
                }
            }
        });
    }

    private void showTestsLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_user.setText("Unable to load offline tests");
        tv_no_user.setVisibility(View.VISIBLE);
    }

    /**
     * Replays the slide-from-bottom item animation on a list whose adapter is already set.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // getAdapter() must be non-null here; both callers attach the adapter just before.
        // Notifying forces a fresh layout, so the animation scheduled next runs on the new items.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
