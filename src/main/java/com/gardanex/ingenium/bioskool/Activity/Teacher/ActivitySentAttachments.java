/*
 * Shows the sent attachments of the signed-in teacher, filtered by class and then by batch.
 * onCreate reads the stored user ids and calls getClassesAndBatches. That method fills
 * mapArrayClassesWithBatch with the teacher's classes, each carrying its own batches, and builds
 * the horizontal class strip. setBatches and getForClass then read the same list through
 * classIndex: setBatches builds the batch strip for the chosen class and calls getForClass to load
 * that class's attachments. getForBatch loads attachments for a single batch instead. Both loaders
 * replace the vertical list with a new AdapterSavedDrafts.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also handles clicks on the floating add button, which is registered in init.
 */
public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {
    TextView tv_no_homework;
    RecyclerView rv_saved_drafts,rv_class_list,rv_batch_list;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;
    AdapterSavedDrafts adapterSavedDrafts;
    RetroClient retroClient;
    /**
     * The two ids and isAdmin come from SharedPreferences in onCreate and are sent with every
     * attachment request.
     */
    String client_user_id,client_client_id,fromWhere,class_subject_id,isAdmin;
    /**
     * Each entry is a JSON object parsed into a Map holding class_name, class_id as a Double, and
     * batch_array as a list of maps. The whole list is replaced when the class request answers.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the selected class. It starts at 0, so the first
     * class is loaded by default.
     */
    int classIndex = 0;
    FloatingActionButton menu_item_add_attachment;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    Call<ClassSubjectResponse> attachmentsCall;

    public ActivitySentAttachments() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    public void init(){
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework =(TextView) findViewById(R.id.tv_no_homework);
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

        // Each default equals its key name, so a missing value is sent to the server as that
        // literal text.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        getClassesAndBatches();
    }

    /**
     * Hides both strips and shows their spinners until the response arrives.
     */
    public void getClassesAndBatches(){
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

                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Keeps the first row for each class name, and keeps the id list index-aligned
                // with the name list. For example, rows A(1), A(1), B(2) give names [A, B] and ids
                // ["1.0", "2.0"], because String.valueOf on a Double keeps the decimal part.
                for (int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Builds the batch strip and starts the attachment load for the current class.
                // This runs only when the result holds an entry at classIndex.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the full class list, this activity, and the tag
                // "activitySentAttachments" alongside freshly created fragment and activity
                // instances.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),ActivitySentAttachments.this,new ActivityAllSavedDrafts(),"activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Could not load classes",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records index as the selected class, so that getForClass reads the same entry.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic "All" entry always sits at position 0, ahead of the class's own batches.
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // Assumes batch_array holds a list of maps. The loop copies it after the "All" entry.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // Loads class-wide attachments first, which matches the "All" entry at the head of the
        // strip.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),ActivitySentAttachments.this,arrayListBatches,"activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Requests the attachments of the class at classIndex and shows them in the vertical list.
     */
    public void getForClass(){
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is sent in Double text form, for example "12.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id,client_user_id,isAdmin,class_id);
        attachmentsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != attachmentsCall) return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, and the empty list is still made visible
                // below it.
                if(attached_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),attached_homework_array,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                // The spinner ends INVISIBLE even though it was set GONE above, so it keeps its
                // layout space.
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != attachmentsCall) return;
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Works like getForClass, but filters the attachments by batch_id instead of by class.
     */
    public void getForBatch(String batch_id, String batch_name){
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id,client_user_id,isAdmin,batch_id);
        attachmentsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != attachmentsCall) return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                if(attached_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),attached_homework_array,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != attachmentsCall) return;
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A tap on Home calls finish and then onBackPressed. Any other item calls onBackPressed too.
     * Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_item_add_attachment:
                // Opens ActivityAttachment on top of this screen. This screen stays in the back
                // stack, so it is still there when the user returns.
                startActivity(new Intent(ActivitySentAttachments.this,ActivityAttachment.class));
                break;
            default:
        }
    }
}
