/*
 * Shows a teacher's offline tests, first for a class and then optionally for one of its batches.
 * onCreate calls init, which reads the stored user values and binds the views, and then
 * getClassesAndBatches, which fetches the teacher's classes with their batches. When that reply
 * arrives it calls setBatches, which calls getForClass, so the first class's batch chips and tests
 * load without any tap. The activity hands itself to both sorting adapters.
 * mapArrayClassesWithBatch and classIndex are shared by these steps, so setBatches and getForClass
 * need the class reply to have arrived first.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Position in mapArrayClassesWithBatch of the selected class. It starts at 0, so the first
     * row's batches and tests load first; setBatches writes it and getForClass reads it.
     */
    int classIndex = 0;
    RecyclerView rv_student, rv_class_list, rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterOfflineTests adapterOfflineTests;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_no_user;
    /**
     * Assigned in the constructor, so it always refers to the most recently created instance of
     * this activity.
     */
    public static Activity fa;
    String client_user_id, client_client_id, isAdmin, role_role_id;
    /**
     * Raw rows from the class-with-batches reply, one per row, so a class can repeat; each row is
     * read for class_name, class_id and batch_array. The whole list is replaced when a reply
     * arrives.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    FloatingActionButton menu_item_add_offline_assignment;

    public ActivityOfflineAssignment() {
        fa = this;
    }

    public void init() {
        // Each default equals its key, so a value missing from "Mydata" is sent to the server as
        // that literal key text.
        SharedPreferences myPref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = myPref.getString("client_user_id", "client_user_id");
        client_client_id = myPref.getString("client_client_id", "client_client_id");
        isAdmin = myPref.getString("isAdmin", "isAdmin");
        role_role_id = myPref.getString("role_role_id", "role_role_id");

        rv_student = findViewById(R.id.rv_student);
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
        menu_item_add_offline_assignment = (FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        // This button is the only view registered with onClick.
        menu_item_add_offline_assignment.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was set as the action bar on the line above, so getSupportActionBar returns
        // it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run first because it fills client_user_id and the views that
        // getClassesAndBatches reads and toggles.
        init();
        getClassesAndBatches();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes and then runs back handling; every item, matched or not, returns
        // true and is consumed.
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
        // Ids other than the add button fall through and do nothing.
        switch (v.getId()) {
            case R.id.menu_item_add_offline_assignment:
                Intent goToAddNewOfflineAssignment = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                startActivity(goToAddNewOfflineAssignment);
                break;
        }
    }

    public void getClassesAndBatches() {
        // Both chip lists stay hidden behind spinners until the reply; a failed call hides the
        // spinners and shows a message.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A reply without a body is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                //remove class duplicates
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is read as a Double, so String.valueOf yields text such as
                        // "7.0", not "7".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // classIndex indexes the raw rows, not the deduplicated lists, and an empty reply
                // has no row 0 to read, so setBatches runs only when rows exist.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids, the raw rows, this
                // activity, new fragment and activity objects and the tag
                // "activityOfflineAssignment".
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
     * Builds the batch chips for the class at index and reloads that class's tests, so picking a
     * class always starts from the whole class, not a batch.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry always sits first, ahead of the class's real batches.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // batch_array must exist and be a list in the row; if it is absent the loop below throws
        // on null.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map maps : arrayList)
            arrayListBatches.add(maps);

        // getForClass reads classIndex, so the assignment at the top of this method must come
        // before it.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityOfflineAssignment.this, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityOfflineAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String text1 = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The class id goes to getOfflineTestsOfClass in the same Double text form, e.g. "3.0".
        String text2 = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // A spinner covers the content while loading; INVISIBLE hides the empty message but keeps
        // its space.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, text2);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                // On an empty list the message shows, yet the adapter below is still replaced, so
                // older rows are cleared.
                if (mapArrayListTests.size() == 0) {
                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                // A failed call also hides the spinner and shows a message instead.
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // A new adapter is built on each reply instead of updating the old one.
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
     * Works like getForClass but filters by the given batch id; the spinner, empty message and
     * list are handled the same way.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        // The batch id is sent as given, with no number formatting.
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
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
                progress_bar_fields.setVisibility(View.GONE);
                rv_student.setAdapter(new AdapterOfflineTests(getApplicationContext(), new ArrayList<Map>()));
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load offline tests");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the slide-from-bottom layout animation, then asks the adapter to rebind all items and
     * schedules the animation for the next layout pass; the adapter must already be set, or
     * getAdapter returns null.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
