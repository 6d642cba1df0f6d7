/*
 * Lists a teacher's offline tests, filtered by class and batch. On creation it reads the user's
 * ids from preferences and fetches the classes with their batches. Once that returns, it builds a
 * horizontal class strip with no repeated class names, selects the class at classIndex (0 at
 * first), and builds a batch strip for it. It then loads that whole class's tests into the
 * vertical list; getForBatch reloads the same list for a single batch. mapArrayClassesWithBatch
 * and classIndex are shared by all these steps, so setBatches and getForClass must only run after
 * the class fetch has filled that list. The floating button opens the screen for adding an offline
 * test.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_student, rv_class_list, rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList  adapterSortingBatchList;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches updates it and
     * getForClass reads it.
     */
    int classIndex = 0;
    /**
     * The constructor sets this, so it always refers to the most recently constructed instance of
     * this screen.
     */
    public static Activity fa;
    public  ActivityOfflineAssignment(){
        fa = this;
    }

    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;

    AdapterOfflineTests adapterOfflineTests;
    TextView tv_no_user;

    /**
     * One map per class row from the server, each holding class_name, class_id and a batch_array
     * list; it stays empty until the first class fetch succeeds.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    RetroClient retroClient = new RetroClient();

    String client_user_id, client_client_id, isAdmin, role_role_id;
    FloatingActionButton menu_item_add_offline_assignment;
    LinearLayout ll_main;
    public void init() {
        // If a key is missing, each read returns the key's own name as its value, so that string
        // would be sent to the server.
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
        ll_main =  (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user =  (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_offline_assignment = (FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        // This activity is its own click handler; onClick tells the button apart by view id.
        menu_item_add_offline_assignment.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run first because getClassesAndBatches uses the views and client_user_id it
        // sets.
        init();

        getClassesAndBatches();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled, but true is returned for every item, so every
        // click counts as handled.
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
        // Only the add button is registered with this listener, so other ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.menu_item_add_offline_assignment:
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
                break;
        }
    }

    public void getClassesAndBatches() {

        // Both strips stay hidden behind their progress bars until the server answers; onResponse
        // hides the class bar, and setBatches hides the batch bar; a failed or empty reply hides both.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the shared list, so later setBatches and getForClass calls index into
                // this response.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(ActivityOfflineAssignment.this, "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = (response.body()).getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each class name and skips later rows with the same name.
                // For example, rows A(1), A(1), B(2) give the names [A, B] and the ids ["1.0",
                // "2.0"].
                for (int i = 0; i < size; ++i) {
                    if (!class_name_list.contains((String) (mapArrayClassesWithBatch.get(i)).get("class_name"))) {
                        class_name_list.add((String) (mapArrayClassesWithBatch.get(i)).get("class_name"));
                        // The class id comes back as a Double, so a class_id of 5 becomes the
                        // string "5.0".
                        class_id_list.add(String.valueOf((Double) (mapArrayClassesWithBatch.get(i)).get("class_id")));
                    }
                }


                // Runs before the class adapter is built, so the batch strip and the test list for
                // the current classIndex start loading first.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // Receives the full row list and this activity along with the name and id lists;
                // the tag string marks which screen is using the shared adapter.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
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
     * index must be a valid position in mapArrayClassesWithBatch. The method records the
     * selection, rebuilds the batch strip for that class, and reloads the tests for the whole
     * class.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25); // fake value
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The batch_array value is cast straight to an ArrayList of maps; the loop copies each
        // batch after the leading All entry.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Starts the class-wide test request before the batch adapter is set, so choosing a class
        // always shows all of its tests first.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Sent in the same Double-to-string form used for the class id list, for example "5.0".
        String class_id = String.valueOf((Double) (mapArrayClassesWithBatch.get(classIndex).get("class_id")));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the message's layout space while a request is running.
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // The server filters tests by class; the isAdmin flag is passed along with the user and
        // client ids.
        final Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                // An empty result shows the message, but the code below still installs an empty
                // adapter and shows the list.
                if(mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // The adapter and layout manager must be set before this call, because it calls
                // the adapter's notifyDataSetChanged.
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
     * Same flow as getForClass, but filtered by one batch id; batch_name is not used in the method
     * body.
     */
    public void getForBatch(String batch_id, String batch_name) {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Each call replaces adapterOfflineTests. If two requests overlap, whichever response
        // arrives last decides what the list shows.
        final Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showTestsLoadError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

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
                showTestsLoadError();
            }
        });
    }

    private void showTestsLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Unable to load offline tests", Toast.LENGTH_SHORT).show();
    }


    /**
     * Loads the slide-from-bottom layout animation, marks the data as changed, then schedules the
     * animation so it plays on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Forces a new layout, which the scheduled animation needs in order to run.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
