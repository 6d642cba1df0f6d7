/*
 * Shows the sent attachments of the signed-in teacher, first for a whole class and then narrowed
 * to a batch. onCreate reads the user id, client id and admin flag from the "Mydata" preferences
 * and requests the teacher's classes with their batches. That response fills a horizontal class
 * strip and, through setBatches, a horizontal batch strip for the class at classIndex, which in
 * turn loads that class's attachments into the vertical rv_saved_drafts list. The shared list
 * mapArrayClassesWithBatch must be filled by the first response before setBatches or getForClass
 * run, because both index into it.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener{

    /**
     * Raw result rows from getClassWithBatchesOfTeacher; each map is read for class_name, class_id
     * (as a Double) and batch_array, and the whole list is replaced on every response.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;

    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;

    String client_user_id, client_client_id, isAdmin, class_subject_id;
    String fromWhere;

    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;

    TextView tv_no_homework;

    FloatingActionButton menu_item_add_attachment;

    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and attachments are on
     * screen; 0 on first load, changed only by setBatches.
     */
    int classIndex = 0;

    RetroClient retroClient = new RetroClient();

    /**
     * Static handle to the most recently constructed instance, assigned in the constructor and
     * cleared when that instance is destroyed, so code elsewhere can reach the running activity
     * without being given a reference.
     */
    public static Activity fa;

    public ActivitySentAttachments() {
        fa = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fa == this) {
            fa = null;
        }
    }

    /**
     * Binds the views and registers this activity as the add button's click listener; it must run
     * after setContentView, since findViewById searches the inflated layout.
     */
    public void init() {
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);

        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);

        menu_item_add_attachment = findViewById(R.id.menu_item_add_attachment);
        menu_item_add_attachment.setOnClickListener(this);

        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Each default equals its own key name, so a missing preference is sent to the server as
        // that literal text rather than as null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Starts the chain that fills the screen: class list, then setBatches(classIndex), then
        // getForClass.
        getClassesAndBatches();
    }

    /**
     * Hides both strips and shows their spinners until the response arrives; the request runs
     * asynchronously and its callback updates the views.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            // Gson maps untyped JSON numbers to Double, which is why class_id is cast to Double
            // below.
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps one entry per class name, adding the id only with its first name so the
                // two lists stay aligned by index; rows named [A, A, B] give names [A, B].
                // String.valueOf on a Double gives text such as "12.0".
                for (int i=0; i<size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Runs before the class adapter is built, so the batch strip and the class
                // attachment request start with the class at classIndex.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the de-duplicated names and ids, the full result rows, this
                // activity and the tag "activitySentAttachments" alongside newly constructed
                // fragment and activity objects.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                        ActivitySentAttachments.this, new ActivityAllSavedDrafts(), "activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the batch strip for the class at index: one "All" entry first, then that class's
     * batch_array in server order. classIndex is set before anything else because getForClass
     * reads it.
     */
    public void setBatches(int index) {
        classIndex = index;

        // Leading "All" entry ahead of the selected class's own batches
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The "All" entry uses the same keys as the server batch maps so the batch adapter can
        // handle it like any other batch.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");

        arrayListBatches.add(map);

        // batch_array is cast without checks, so each result row must hold a list of maps under
        // that key.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // Choosing a class always reloads the attachments for the whole class, so any earlier
        // batch narrowing is replaced.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySentAttachments.this, new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySentAttachments.this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Requests attachments for the class at classIndex, sending client id, user id, admin flag and
     * the class id in its Double text form.
     */
    public void getForClass(){

        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // The empty-state text is hidden before each request so a previous "no attachments"
        // message does not linger over new results.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                // An empty result shows the placeholder text, yet the list is still made visible
                // and bound to an empty adapter below.
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter is built on each response, so the list always reflects only the
                // latest request.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as getForClass but keyed by batch_id; it has no caller inside this class, is
     * public so another class can invoke it when a batch is chosen, and leaves classIndex
     * unchanged.
     */
    public void getForBatch(String batch_id, String batch_name) {
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin, batch_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Any menu item, not only home, reaches onBackPressed and returns true; for home, finish() is
     * called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        onBackPressed();
        return true;
    }

    /**
     * The add button opens ActivityAttachment on top of this one; no result is requested back.
     */
    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {
            case R.id.menu_item_add_attachment:
                i = new Intent(this, ActivityAttachment.class);
                startActivity(i);
                break;
        }
    }
}
