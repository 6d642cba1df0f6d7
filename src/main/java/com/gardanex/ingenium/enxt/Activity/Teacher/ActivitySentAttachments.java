/*
 * Shows a teacher's sent attachments, grouped by class and batch. On create it reads the user,
 * client and admin values from the "Mydata" preferences. getClassesAndBatches then fetches the
 * teacher's classes with their batches into mapArrayClassesWithBatch, fills the horizontal class
 * strip and calls setBatches for classIndex. setBatches builds the batch strip for that class and
 * calls getForClass, which loads that class's attachments into the vertical list; getForBatch
 * loads the list for one batch instead. All requests share retroClient, the same progress bar and
 * the same empty-state text, and each reply replaces the list adapter outright.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public and static, and reassigned by every constructor call, so it refers to the most
     * recently constructed instance.
     */
    public static Activity fa;

    RecyclerView rv_saved_drafts ,rv_class_list,rv_batch_list;
    TextView tv_no_homework;
    FloatingActionButton menu_item_add_attachment;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;

    String client_user_id,client_client_id,isAdmin,fromWhere,class_subject_id;
    /**
     * Rows from the class-with-batches request, read for "class_name", "class_id" (a Double) and
     * "batch_array"; setBatches and getForClass index into it, so it must be filled before they
     * run.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();
    /**
     * Index of the selected class in mapArrayClassesWithBatch; it starts at 0, so the first load
     * shows the first row's class.
     */
    int classIndex=0;

    RetroClient retroClient = new RetroClient();
    Call<ClassSubjectResponse> attachmentsCall;


    public ActivitySentAttachments() {
        fa=this;
    }

    public void init(){
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        rv_class_list = (RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)findViewById(R.id.rv_batch);

        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);

        menu_item_add_attachment = (FloatingActionButton)findViewById(R.id.menu_item_add_attachment);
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

        // Each default is the key name itself, so a missing preference yields that literal text
        // rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin =sharedPreferences.getString("isAdmin","isAdmin");


        // Starts the chain: the class list, then the batches of classIndex, then that class's
        // attachments.
        getClassesAndBatches();

    }


    /**
     * Hides both strips behind their spinners, then requests the teacher's classes and batches by
     * client_user_id.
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
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A class can appear in several rows, so the loop keeps only the first row per
                // class_name, which keeps class_name_list and class_id_list parallel. The id
                // arrives as a Double, so String.valueOf turns 12 into "12.0".
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Runs before the class adapter is built, so the batch strip and the attachment
                // request start as soon as data arrives; it indexes the full row list, not the
                // deduplicated names.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids, the full rows and this
                // activity; the trailing string names this screen.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch
                        ,new FragmentAdmission(),new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin()
                        ,new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(),"activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));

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
     * Records the chosen class, builds its batch strip and reloads attachments for the whole
     * class; index must lie within mapArrayClassesWithBatch, and that row must carry a
     * "batch_array" list.
     */
    public void setBatches(int index){

        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry always comes first, so a class with two batches shows three entries
        // and one with none still shows one.
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList){
            arrayListBatches.add(map1);
        }
        // Must follow the classIndex assignment above, because getForClass reads the class from
        // that field.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this,new FragmentAdmission(),new ActivityOfflineAssignment(),
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),this,arrayListBatches
                ,"activitySentAttachments");

        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Loads the sent attachments of the class at classIndex, with the list and empty text hidden
     * and the spinner shown until the reply arrives.
     */
    public void getForClass(){

        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id,client_user_id,isAdmin,class_id) ;
        if (attachmentsCall != null) {
            attachmentsCall.cancel();
        }
        attachmentsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>(){
            @Override
            public void onResponse(Call<ClassSubjectResponse>call, Response<ClassSubjectResponse>response){
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);

                // An empty result shows the message but still installs an empty adapter, so a
                // previous class's list does not linger.
                if(attached_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);

                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),attached_homework_array,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Ends INVISIBLE rather than GONE, so the spinner keeps its layout space.
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the spinner changes on failure; the list and empty text stay hidden from
                // the start of the call. A cancelled request leaves the spinner to the newer one.
                if (!call.isCanceled()) {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Same flow as getForClass but queried by batch_id; batch_name plays no part in the request.
     */
    public void getForBatch(String batch_id, String batch_name){

        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id,client_user_id,isAdmin,batch_id) ;
        if (attachmentsCall != null) {
            attachmentsCall.cancel();
        }
        attachmentsCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>(){
            @Override
            public void onResponse(Call<ClassSubjectResponse>call, Response<ClassSubjectResponse>response){
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);

                if(attached_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);

                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),attached_homework_array ,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item ends in onBackPressed and is reported as handled.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The add-attachment button is the only view wired to this listener; it opens
        // ActivityAttachment on top of this screen.
        switch (v.getId()){
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(this,ActivityAttachment.class));
        }

    }
}
