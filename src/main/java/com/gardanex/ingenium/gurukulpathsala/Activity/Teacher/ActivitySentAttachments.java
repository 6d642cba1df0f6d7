/*
 * Shows a teacher the attachments they have sent, grouped by class and batch. onCreate binds the
 * views, reads the user and client ids from the "Mydata" preferences, and asks the server for the
 * user's classes and their batches. That response fills mapArrayClassesWithBatch, which every
 * later step reads. It then drives setBatches, which builds the batch strip and calls getForClass
 * to load the attachment list. getForBatch reloads the same list for one batch. The first class is
 * selected by default, and a failed class request leaves both spinners running.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSavedDrafts;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently constructed instance, assigned in the constructor, so code outside
     * can reach this screen through a static field.
     */
    public static Activity fa;

    RecyclerView rv_saved_drafts;
    TextView tv_no_homework;
    ProgressBar progress_bar;

    RecyclerView rv_class_list, rv_batch_list;

    ProgressBar progress_bar_classes, progress_bar_batches;

    /**
     * Set in onCreate from the "Mydata" preferences; a missing key falls back to its own name, so
     * an absent client_user_id becomes the literal string "client_user_id".
     */
    String client_user_id, client_client_id, isAdmin, class_subject_id, fromWhere;

    /**
     * Raw rows from the classes request, one map per row with class_name, class_id and
     * batch_array; it stays empty until that response arrives, and every index-based read below
     * depends on it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Row index of the selected class; it starts at 0, so the first row's batches and attachments
     * load first, and setBatches updates it.
     */
    int classIndex = 0;

    RetroClient retroClient = new RetroClient();

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;

    FloatingActionButton menu_item_add_attachment;

    public ActivitySentAttachments() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here looks up the layout set
     * there.
     */
    public void init(){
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
        // Runs after the toolbar is set up and before the preferences are read; the request that
        // follows needs both the views and client_user_id.
        init();
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        getClassesAndBatches();
    }

    /**
     * Hides both strips behind their spinners, then requests the user's classes with batches. On
     * success it stores the rows, loads batches and attachments for classIndex, then builds the
     * class strip. On failure the spinners are hidden and a message is shown.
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
                // Replaces the field so that setBatches and getForClass read this response.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // One entry per distinct class name
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, so the stored id reads like "12.0"; each
                        // name keeps the id of its first row, so rows A/1, A/1, B/2 give names [A,
                        // B] and ids ["1.0", "2.0"].
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Runs before the class adapter exists; it loads the batch strip and, through
                // getForClass, the attachments of the class at classIndex.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated names and ids, all the raw rows, this
                // activity, and the tag "activitySentAttachments"; the other screens passed in are
                // fresh instances.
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
     * Selects the class at index, rebuilds its batch strip and reloads the class-wide attachment
     * list. index must be a valid row of mapArrayClassesWithBatch, so this works only after the
     * classes response has arrived.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry before the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // batch_array is cast directly to a list of maps; its entries follow the "All" entry in
        // server order, so a class with two batches gives a strip of three.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Each class change resets the attachment list to the whole class, whatever batch was
        // shown before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySentAttachments.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches,"activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySentAttachments.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the sent attachments for the class at classIndex; the id is formatted from the Double
     * the same way as in the class list, so it carries a ".0" suffix.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // The list and the message stay hidden with the spinner shown until the response arrives;
        // on failure only the spinner is hidden, leaving the area blank.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message but still attaches an empty adapter, so any
                // earlier list is replaced either way.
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
     * Same flow and display as getForClass, but the request is filtered by batch_id; batch_name is
     * accepted but not sent.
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
                    progress_bar.setVisibility(View.INVISIBLE);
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
     * Every menu item ends in onBackPressed and returns true; the home item also calls finish
     * first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_attachment:
                // Opens ActivityAttachment on top of this screen, which stays in the back stack.
                startActivity(new Intent(this, ActivityAttachment.class));
                break;
        }
    }
}
