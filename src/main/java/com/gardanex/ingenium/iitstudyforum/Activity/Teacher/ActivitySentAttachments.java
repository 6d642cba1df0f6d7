/*
 * Shows a teacher's sent attachments, filtered by class or by batch. On create it reads the user's
 * ids from the "Mydata" preferences. getClassesAndBatches then fetches the teacher's class rows,
 * fills a horizontal class strip and selects the row at classIndex through setBatches. setBatches
 * builds the batch strip with a leading "All" entry and calls getForClass, which loads that
 * class's attachments into the vertical list; getForBatch does the same for one batch id. All of
 * these share mapArrayClassesWithBatch and classIndex, so the rows must be loaded before either
 * selection method runs.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static handle set in the constructor, so it points at the most recently constructed instance
     * of this activity; it is cleared when that instance is destroyed.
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
    RecyclerView rv_saved_drafts;
    FloatingActionButton menu_item_add_attachment;
    TextView tv_no_homework;
    ProgressBar progress_bar;
    RecyclerView rv_class_list, rv_batch_list;
    String client_user_id, client_client_id, fromWhere, class_subject_id, isAdmin;
    /**
     * Every row returned for the teacher, one map per row with class_name, class_id and
     * batch_array. It is replaced wholesale on each successful class fetch, and classIndex indexes
     * into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Selected row in mapArrayClassesWithBatch; it starts at 0, so the first row is chosen once
     * the classes arrive.
     */
    int classIndex = 0;
    ProgressBar progress_bar_classes, progress_bar_batches;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;
    RetroClient retroClient = new RetroClient();
    Call<ClassSubjectResponse> attachmentsCall;

    /**
     * Must run after setContentView, since every findViewById here searches the inflated
     * activity_sent_attachments layout.
     */
    public void init() {
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        menu_item_add_attachment = (FloatingActionButton) findViewById(R.id.menu_item_add_attachment);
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
        // When a key is absent, its value falls back to the key name itself as text, for example
        // "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Runs after the ids are read because the requests it starts pass client_user_id,
        // client_client_id and isAdmin.
        getClassesAndBatches();
    }


    /**
     * Hides both strips and shows their progress bars, then fetches the class rows asynchronously;
     * the callback swaps the bars for the populated strips. On failure both progress bars are
     * hidden and a message is shown.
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
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // setBatches reads index classIndex of this list, so it runs only when there is at
                // least one row.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collects one name and id per distinct class_name, keeping the first row's id.
                // Rows [A/1, A/1, B/2] give names [A, B] and ids ["1.0", "2.0"], because class_id
                // is read as a Double and String.valueOf prints the decimal part.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Selects the current class before the class strip is shown, which also starts the
                // attachment load for that class.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the full row list alongside the distinct names and ids,
                // plus this activity and the "activitySentAttachments" tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(), "activitySentAttachments");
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
     * Records the selection in classIndex before calling getForClass, which reads classIndex
     * instead of taking index as a parameter. Swapping these steps would load the previously
     * selected class.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry ahead of the selected class's own batches
        Map map = new HashMap<String, String>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The cast assumes batch_array holds a list of maps; its entries follow the "All" entry in
        // server order.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Starts the class-wide attachment load, matching the "All" entry that leads the new batch
        // strip.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySentAttachments.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Fetches the attachments of the class at classIndex and replaces the vertical list's adapter
     * with the result. An empty result shows the "No sent attachments available" text while still
     * attaching an empty adapter.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Yields text such as "7.0" for a class_id of 7, the same form as the ids in the class
        // strip's list.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);
        attachmentsCall = Utility.replaceCall(attachmentsCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                // The bar is hidden here and set INVISIBLE again at the end, so it ends invisible
                // in both branches.
                progress_bar.setVisibility(View.GONE);
                if(attached_homework_array.size()==0) {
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
                // On failure the progress bar hides and the empty-text view says so. A cancelled
                // request leaves the bar to the newer one.
                if (!call.isCanceled()) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load attachments");
                }
            }
        });
    }

    /**
     * Same flow as getForClass but keyed by batch_id; it neither reads nor changes classIndex.
     */
    public void getForBatch(String batch_id, String batch_name) {
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin, batch_id);
        attachmentsCall = Utility.replaceCall(attachmentsCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                if(attached_homework_array.size()==0) {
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
                if (!call.isCanceled()) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load attachments");
                }
            }
        });
    }

    /**
     * Returns true for every item. The home item calls finish and then, like any other item, also
     * reaches onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Only the floating add button is registered with this listener, in init; it opens
     * ActivityAttachment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(ActivitySentAttachments.this, ActivityAttachment.class));
                break;
        }
    }
}
