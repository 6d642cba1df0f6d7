/*
 * Shows a teacher's offline tests, filtered by class and then by batch. On create it reads the
 * saved session values, binds the views and asks the server for the teacher's classes with their
 * batches. That result is kept in mapArrayClassesWithBatch and shared by every later step.
 * Choosing a class index rebuilds the horizontal batch strip, which starts with an "All" entry,
 * and reloads that class's tests. getForBatch reloads tests for a single batch instead. Both loads
 * render into the same vertical list with a slide-in animation.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Holds the most recently constructed instance of this activity, assigned in the constructor,
     * so other code can reach it statically.
     */
    public static Activity fa;

    /**
     * Filled from the "Mydata" preferences in init. Each value falls back to its own key name when
     * missing, so none of them is ever null.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;

    RecyclerView rv_student, rv_batch_list, rv_class_list;
    LinearLayout ll_main;
    FloatingActionButton menu_item_add_offline_assignment;

    TextView tv_no_user;
    ProgressBar progress_bar_fields, progress_bar_batches, progress_bar_classes;
    AdapterOfflineTests adapterOfflineTests;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. It starts at 0 so the first
     * class loads on open. setBatches updates it and getForClass reads it, so setBatches must set
     * it before getForClass runs.
     */
    int classIndex = 0;
    /**
     * Server result of classes with batches. Each entry is read for "class_name", "class_id" (a
     * Double) and "batch_array". It stays empty until the first response arrives.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    public ActivityOfflineAssignment() {
        fa = this;
    }

    public void init() {
        SharedPreferences getData = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = (getData.getString("client_user_id", "client_user_id"));
        client_client_id = (getData.getString("client_client_id", "client_client_id"));
        isAdmin = (getData.getString("isAdmin", "isAdmin"));
        role_role_id = getData.getString("role_role_id", "role_role_id");

        rv_student = findViewById(R.id.rv_student);
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
        menu_item_add_offline_assignment = findViewById(R.id.menu_item_add_offline_assignment);

        // This activity is the click handler; onClick tells the sources apart by view id.
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before getClassesAndBatches, because the request uses client_user_id and
        // the callbacks touch the bound views.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
        }
        // Returns true for every menu item, so all items count as handled.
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
                // onResume only calls super and reloads nothing, so tests added on that screen
                // appear here only after getForClass or getForBatch runs again.
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * One client is shared by the class, class-test and batch-test requests.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * The most recent test request; replies to earlier ones are ignored.
     */
    Call<ClassSubjectResponse> testsCall;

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

    public void getClassesAndBatches() {
        // Lists stay hidden and spinners stay shown until the response arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        // The request runs asynchronously. Retrofit on Android delivers the callback on the main
        // thread, which lets it update views directly.
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // Replaces the shared list, which setBatches and getForClass then index into.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Collect each class once, keeping names and ids in parallel lists
                for (int i = 0; i < size; i++) {
                    // Keeps the first occurrence of each class name. For entries named A, A, B the
                    // lists become [A, B], with the id taken from the first A. The id is a Double,
                    // so an id of 5 becomes the string "5.0".
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Loads the batches and tests of the class at classIndex (0 on first load) before
                // the class strip is filled.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The two parallel lists align with each other by position. They line up with
                // indexes in the full map list only when no class name repeats. The adapter also
                // receives this activity instance and a source tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this,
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
     * Rebuilds the batch strip for the class at index and loads that class's tests. The index must
     * be within mapArrayClassesWithBatch, so this can only run after the class response has
     * arrived.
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

        // The class's own batches are appended after "All". A class with two batches yields a
        // strip of three items.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Choosing a class always loads the tests of the whole class, not of a specific batch.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);

        progress_bar_batches.setVisibility(View.GONE);

        // A new adapter replaces the previous one on every call, so the strip always shows only
        // the current class's batches.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this,
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityOfflineAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        // Reads the class at classIndex. The id is sent as the Double's string form, for example
        // "5.0".
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Loading state: spinner shown, content hidden, and any earlier "no test" message cleared
        // until the response decides.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        testsCall = call;

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != testsCall) {
                    return;
                }
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty result shows the message but still falls through. ll_main becomes
                // visible and the adapter is set with the empty list, so the previous tests are
                // cleared.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // Each response replaces the adapter, so results from an earlier class or batch
                // never mix with the new ones.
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
     * Same flow as getForClass, but filters by the given batch id. It leaves classIndex and the
     * batch strip unchanged.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        // Sends the same session values as the class request, with batch_id in place of class_id.
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        testsCall = call;

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != testsCall) {
                    return;
                }
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // As in getForClass, an empty result shows the message and still installs an empty
                // adapter.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // Replaces whatever list the class or an earlier batch load left in the view.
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
     * Must be called after the adapter is set, since it calls getAdapter(). Notifying the adapter
     * forces a fresh layout, and scheduleLayoutAnimation makes that layout play the
     * slide-from-bottom animation on each row.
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
