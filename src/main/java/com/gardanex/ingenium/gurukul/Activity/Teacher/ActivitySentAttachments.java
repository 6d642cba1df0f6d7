/*
 * Shows the attachments a teacher has sent, filtered by class or by batch. onCreate reads the user
 * ids and admin flag from the "Mydata" preferences. It then calls getClassesAndBatches, which
 * loads the teacher's class records into mapArrayClassesWithBatch. setBatches builds the batch
 * strip for the record at classIndex and calls getForClass, which fills the attachment list for
 * that class. setBatches and getForBatch are public, and the class and batch adapters are handed
 * this activity. The floating button opens ActivityAttachment.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSavedDrafts;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {

    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Server records, one per class entry. Each map carries "class_name", "class_id" (read as a
     * Double) and a "batch_array" list of batch maps. It is replaced whole on every class
     * response, and setBatches and getForClass index into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    TextView tv_no_homework;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    FloatingActionButton menu_item_add_attachment;
    String class_subject_id, fromWhere, client_user_id, client_client_id, isAdmin;
    /**
     * Index into mapArrayClassesWithBatch of the class whose batches and attachments are shown. It
     * starts at 0, so the first record is shown after loading.
     */
    int classIndex = 0;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RetroClient retroClient;
    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * code can reach this activity without being passed a reference.
     */
    public static Activity fa;
    /**
     * Creates one RetroClient per activity, so every request below goes through the same client.
     */
    public ActivitySentAttachments() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Binds views and the button listener. It only works after setContentView, because
     * findViewById searches the inflated layout; onCreate keeps that order.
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

        // Each default is the key name itself, so a missing preference sends that literal key
        // string to the server as the value.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        getClassesAndBatches();
    }

    /**
     * Hides both strips and shows their spinners until the class response arrives.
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
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Builds parallel name and id lists in first-seen order, skipping names already
                // added. For example, records named [A, A, B] give names [A, B], with ids taken
                // from the first A and the B record. String.valueOf on the Double turns an id of 5
                // into "5.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs after mapArrayClassesWithBatch is replaced, because setBatches reads it by
                // index. On first load classIndex is 0, so the first record's batches and
                // attachments are shown.
                if (mapArrayClassesWithBatch.size() > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter receives the deduplicated lists, the full records, new
                // instances of the other screens that share it, this activity, and the caller tag
                // "activitySentAttachments".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(), "activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Could not load classes");
            }
        });
    }

    /**
     * Makes index the current class and builds the batch list: a synthetic "All" entry first, then
     * that record's batch_array entries in order. For example, batches [B1, B2] become [All, B1,
     * B2]. It then loads the whole class's attachments and rebuilds the batch adapter.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The cast relies on "batch_array" having been parsed as a list of maps.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // getForClass reads classIndex, so it must run after the assignment at the top of this
        // method.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySentAttachments.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySentAttachments.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Looks up the current class id, formatted through String.valueOf(Double) as in the class
     * list, and requests that class's sent attachments.
     */
    public void getForClass() {
        final String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides the old result and the empty message while the request is in flight, so stale rows
        // are not shown.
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
                // An empty result shows the message, but the list is still made visible with an
                // empty adapter.
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter replaces the previous one on each response, with the same "sent"
                // and "attachment" strings that getForBatch passes.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure only the spinner is hidden, so both the list and the empty message
                // stay hidden.
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as getForClass, but the request is keyed by batch_id. It leaves classIndex
     * unchanged, and batch_name is not sent.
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
     * Any item selection closes the screen: the home item also calls finish, and onBackPressed
     * runs for every item.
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
     * Starts ActivityAttachment without finishing, so this screen stays beneath it on the back
     * stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(ActivitySentAttachments.this, ActivityAttachment.class));
                break;
        }
    }
}
