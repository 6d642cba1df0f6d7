/*
 * Lets a teacher browse offline tests by class and batch. onCreate reads the stored user ids, and
 * getClassesAndBatches then fetches the teacher's classes together with their batches. It fills a
 * horizontal class list and calls setBatches for the class at classIndex. setBatches builds the
 * batch list and calls getForClass, which loads that class's tests into a vertical list.
 * mapArrayClassesWithBatch and classIndex are shared by these methods, so the first fetch must
 * have returned before setBatches, getForClass or getForBatch can index into the list; the
 * floating button opens ActivityAddOfflineAssignment.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in the constructor; each request takes a fresh ApiService from it.
     */
    RetroClient retroClient;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    LinearLayout ll_main;

    /**
     * Filled from the "Mydata" preferences in init; when a key is missing, the stored default is
     * the key name itself, and that text is what gets sent to the server.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;

    /**
     * Assigned in the constructor, so it points at whichever instance of this activity was
     * constructed last.
     */
    public static Activity fa;

    ProgressBar progress_bar_classes, progress_bar_batches;

    RecyclerView rv_student, rv_class_list, rv_batch_list;
    /**
     * Each entry describes one class, with keys class_name, class_id (held as a Double) and
     * batch_array (a list of batch maps); the whole list is replaced by each class response.
     */
    ArrayList<Map> mapArrayClassesWithBatch;

    AdapterOfflineTests adapterOfflineTests;

    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and tests are shown; it
     * starts at 0, so the first class is shown after loading.
     */
    int classIndex;

    FloatingActionButton menu_item_add_offline_assignment;

    /**
     * Runs before onCreate, so only non-view state is set up here.
     */
    public ActivityOfflineAssignment() {
        this.fa = this;
        classIndex = 0;
        mapArrayClassesWithBatch = new ArrayList<>();
        retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because findViewById resolves ids against the inflated layout
     * and would return null before it.
     */
    public void init() {
        //fetching user preferences
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        //init all view components
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_offline_assignment = (FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        // Clicks on the add button are routed to this activity's onClick.
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        //get classlist
        getClassesAndBatches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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
        // The add button is the only view registered with this listener.
        switch (v.getId()){
            case R.id.menu_item_add_offline_assignment: {
                Intent intent = new Intent(this, ActivityAddOfflineAssignment.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Shows spinners in place of both lists, then asynchronously fetches the teacher's classes; on
     * success it chains setBatches(classIndex) and, through it, getForClass.
     */
    public void getClassesAndBatches() {
        //showing loading state
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(
                client_user_id
        );

        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list, class_id_list;
                class_name_list = new ArrayList<>();
                class_id_list = new ArrayList<>();

                // Keeps the first occurrence of each class name in response order and stores its
                // id at the same position. For example, A(1.0), A(1.0), B(2.0) yields names [A, B]
                // and ids ["1.0", "2.0"], because String.valueOf on a Double keeps the decimal
                // part.
                for(int i =0; i < size; i++) {
                    if(!class_name_list.contains( (String) mapArrayClassesWithBatch.get(i).get("class_name") )) {
                        class_name_list.add( (String) mapArrayClassesWithBatch.get(i).get("class_name") );
                        class_id_list.add( String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Builds the batch row and starts the test request for the current class before
                // the class adapter exists; the two requests run independently.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                //after success get it in recycler view
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch,new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(),"activityOfflineAssignment");
                // The class adapter receives the deduplicated names and ids, the full class list,
                // this activity and the tag "activityOfflineAssignment".
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // A failed request hides both spinners and shows a message while the lists stay
            // hidden.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load classes");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stores the index first, because getForClass reads classIndex rather than taking a parameter.
     */
    public void setBatches(int index) {
        classIndex = index;

        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry always comes first in the batch row and uses the same keys as the
        // server's batch maps.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The class's batch_array is cast to a list and appended after "All", so a class with 2
        // batches shows 3 entries.
        ArrayList<Map> mapArrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map infoMap : mapArrayList) {
            arrayListBatches.add(infoMap);
        }

        // Starts the asynchronous test load for the whole class before the batch adapter is built,
        // so tests and batches appear independently.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        //init batch list adapter
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityOfflineAssignment.this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityOfflineAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id comes back as a Double and is sent as text, so an id of 5 goes out as "5.0".
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        //setting Loading state
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the message's space in the layout while loading.
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(
                client_user_id,
                client_client_id,
                isAdmin,
                class_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                // An empty result shows the message, but an empty adapter is still installed
                // below, which clears any tests shown earlier.
                if(mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                //get tests in recycler view
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(),mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // The adapter must already be set, because runLayoutAnimation calls getAdapter on
                // the view.
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setAdapter(null);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works like getForClass but filters the tests by the given batch id; the "All" entry carries
     * the fixed id set in setBatches.
     */
    public void getForBatch(String batch_id, String batch_name) {
        //setting loading state
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(
                client_user_id,
                client_client_id,
                isAdmin,
                batch_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();
                if(mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                //get Tests in recycler view
                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(),mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);

                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setAdapter(null);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    //running animation
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
