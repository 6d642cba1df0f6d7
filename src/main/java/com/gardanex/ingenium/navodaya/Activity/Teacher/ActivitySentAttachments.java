/*
 * Shows the attachments a teacher has sent, filtered first by class and then optionally by batch.
 * onCreate binds views, reads the user ids and isAdmin flag from the "Mydata" preferences, and
 * then calls getClassesAndBatches. That call fills mapArrayClassesWithBatch, the shared list that
 * setBatches and getForClass index through classIndex. setBatches always triggers a class-wide
 * attachment fetch, while getForBatch narrows the list to one batch id. Each fetch rebuilds the
 * AdapterSavedDrafts list in "sent"/"attachment" mode.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSavedDrafts;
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
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {
    FloatingActionButton menu_item_add_attachment;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    TextView tv_no_homework;
    String isAdmin;
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    int classIndex = 0;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RetroClient retroClient = new RetroClient();
    String class_subject_id, client_user_id, fromWhere, client_client_id;
    /**
     * Every constructor call overwrites this static with the newest instance, so it holds the most
     * recently created screen.
     */
    public static Activity fa;
    AdapterSavedDrafts adapterSavedDrafts;


    public ActivitySentAttachments() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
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

        // This is null when the launching Intent carries no "fromWhere" extra.
        fromWhere=getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before the preferences are read, and the preferences are read before
        // getClassesAndBatches. The class request needs client_user_id to be set first.
        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                Context.MODE_PRIVATE);

        // Each default equals its own key name, so a missing preference is sent to the server as
        // that literal text rather than as null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        getClassesAndBatches();
    }

    //API call
    public void getClassesAndBatches() {

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A null body, for example from an error status, clears the spinners and stops
                // here. The list replaces the field that setBatches and getForClass later index.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load classes");
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Rows are de-duplicated by class_name, and each name keeps the class_id of its
                // first row. Rows for "VI" with ids 5 and 9 give a single entry whose id comes
                // from id 5.
                for (int i = 0; i < size; i++) {

                    if (!class_name_list.contains((String)(mapArrayClassesWithBatch.get(i).get("class_name")))){
                        class_name_list.add((String) (mapArrayClassesWithBatch.get(i).get("class_name")));
                        // Gson parses JSON numbers inside a Map as Double, so the cast holds, and
                        // String.valueOf turns 12 into "12.0".
                        class_id_list.add(String.valueOf((Double) (mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }
                }


                // This must run after mapArrayClassesWithBatch is assigned, because it reads the
                // entry at classIndex. An empty result skips it and shows the empty message.
                if (mapArrayClassesWithBatch.isEmpty()) {
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                } else {
                    setBatches(classIndex);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the de-duplicated name and id lists together with the full
                // row list, this activity, and the "activitySentAttachments" tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,mapArrayClassesWithBatch,
                        new FragmentAdmission(),new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),
                        ActivitySentAttachments.this,
                        new ActivityAllSavedDrafts(),"activitySentAttachments");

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
     * Records the chosen class in classIndex, because getForClass reads it. It then builds that
     * class's batch chips and reloads the attachment list for the whole class.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic "All" entry always sits at position 0 of the batch list, ahead of the server
        // batches.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // This expects each class row to carry a "batch_array" list. A missing key gives null and
        // makes the for-each loop throw.
        ArrayList<Map>arrayList=(ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // Choosing a class resets the attachment list to the class-wide query, whatever batch was
        // shown before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // A new batch adapter is built on every class change, so batch selection state is not
        // carried across classes.
        adapterSortingBatchList = new AdapterSortingBatchList(this,
                new FragmentAdmission(),new ActivityOfflineAssignment(),
                new FragmentAnalysisTeacher(),
                new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(),
                this, arrayListBatches,"activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Builds class_id the same way the class list does, so id 12 is sent as "12.0".
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) (mapArrayClassesWithBatch.get(classIndex).get("class_id")));

        // The empty message and the list are hidden while loading. After a failure the list stays
        // hidden and the message shows an error text.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id,client_user_id,isAdmin,class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load attachments");
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                // With no results the message is shown, and the empty list is still made visible
                // and given an adapter below it.
                if (attached_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // This repeats the hide with INVISIBLE, which keeps the spinner's layout space
                // where GONE above had released it.
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Could not load attachments");
            }
        });
    }

    /**
     * Same flow as getForClass, but it queries by the given batch_id instead of the current class.
     * The list is rebuilt only when a response arrives.
     */
    public void getForBatch(String batch_id, String batch_name) {
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id,client_user_id,isAdmin,batch_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load attachments");
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                if (attached_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Could not load attachments");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity. Every item, home included, then also reaches onBackPressed
        // and is reported as handled.
        if (item.getItemId() == android.R.id.home)
            this.finish();

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the add-attachment button is registered with this listener, and it opens
        // ActivityAttachment on top of this screen.
        switch (v.getId()){
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(this,ActivityAttachment.class));
                break;
        }
    }
}
