/*
 * Shows a teacher's homework lists, filtered by class and batch, in one of two modes chosen by the
 * "fromWhere" intent extra: "sent" or "draft". onCreate reads the user ids from the "Mydata"
 * preferences and calls getClassesAndBatches. That call's response fills mapArrayClassesWithBatch,
 * the shared list that setBatches and getForClass read through classIndex. Classes and batches
 * appear as horizontal strips built by sorting adapters, each given the tag "activitySavedDrafts",
 * and each homework load replaces the AdapterSavedDrafts on rv_saved_drafts. The type buttons set
 * AssignmentType, then reload either the whole class or the current batch, chosen by
 * current_batch_name.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    RelativeLayout rl_batches, rl_assignment_type;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    AdapterSavedDrafts adapterSavedDrafts;
    String fromWhere, isAdmin, client_client_id;
    /**
     * current_batch_name is set to "All" by getForClass and to the chosen batch by getForBatch,
     * and onClick reads it to pick a reload; it is null until one of those has run.
     */
    String current_batch_name, current_batch_id;
    AdapterSortingClassList adapterSortingClassList;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    String client_user_id;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Index into mapArrayClassesWithBatch of the selected class; it starts at 0, so the first
     * class in the response is the one loaded first.
     */
    int classIndex = 0;
    /**
     * Type filter sent with the "sent" requests, one of "homework", "live test" or "demo test" as
     * set by onClick; the draft request does not take it.
     */
    String AssignmentType = "homework";
    RetroClient retroClient = new RetroClient();
    /**
     * Rows from the last getClassWithBatchesOfTeacher response, each a map with class_name,
     * class_id (a Double) and batch_array; it stays empty until that response arrives, so
     * setBatches and getForClass cannot index it before then.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Static handle assigned in the constructor to the latest instance, so code outside this class
     * can reach it without being passed a reference.
     */
    public static Activity fa;

    public ActivitySavedDrafts() {
        fa = this;
    }

    /**
     * Must run after setContentView so the ids resolve. The caller must supply "fromWhere",
     * because onCreate, getForClass and getForBatch all call equals on it.
     */
    public void init(){
        rl_batches = (RelativeLayout)findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout)findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView)findViewById(R.id.tv_no_homework);
        tv_homework = (TextView)findViewById(R.id.tv_homework);
        tv_live_test = (TextView)findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView)findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Each missing preference falls back to its own key name, so an absent id is sent to the
        // server as that literal text.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // "sent" only changes the title; "draft" hides the batch strip and the type buttons,
        // matching that the draft request takes neither a batch nor a type.
        if(fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");
        }
        else if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
    }

    /**
     * Hides both strips behind their spinners, then fetches the teacher's classes with batches
     * asynchronously; every step that needs mapArrayClassesWithBatch runs inside onResponse.
     */
    public void getClassesAndBatches(){

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue((new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body() == null){
                    showLoadError();
                    return;
                }
                // The result replaces the shared list that classIndex and setBatches index into.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                if(size == 0){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps one entry per distinct class_name, using the first class_id seen, so the
                // name and id lists stay parallel by index. class_id arrives as a Double, so an id
                // of 7 becomes the text "7.0".
                for(int i = 0; i < size; i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // For "sent" the homework load comes from setBatches, which calls getForClass
                // itself; for "draft" getForClass is called directly, and setBatches then runs in
                // both modes.
                if(fromWhere.equals("sent")){
                    setBatches(classIndex);
                }
                else if(fromWhere.equals("draft")){
                    getForClass();
                }
                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids together with the full row
                // list, so it can pass a row index back for a tapped class.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        }));
    }

    private void showLoadError(){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Unable to load, please try again");
    }

    /**
     * Records the chosen class, rebuilds its batch strip and reloads that class's homework; index
     * must be valid for mapArrayClassesWithBatch, and that row's batch_array must be a list.
     */
    public void setBatches(int index){
        classIndex = index;

        // The first chip is always a synthetic "All" entry; a class with two batches yields three
        // chips, with All first and then the two batches in server order.
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList = (ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map batch: arrayList){
            arrayListBatches.add(batch);
        }

        //this triggers the recycler view to show all homeworks for selected class
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // The batch adapter receives this activity directly, unlike the class adapter, which gets
        // the application context.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads homework for the whole class at classIndex and resets current_batch_name to "All", so
     * a later type switch reloads by class. It hides the empty message and the list and shows the
     * spinner until the response arrives.
     */
    public void getForClass(){
        current_batch_name = "All";
        final String class_name, class_id;
        // class_id goes through the same Double-to-text conversion as in getClassesAndBatches, so
        // the server receives text such as "7.0".
        class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        // Sent homework is filtered by AssignmentType; drafts are fetched by class alone.
        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue((new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but the list is still made visible with
                    // an empty adapter, so the message and an empty list appear together.
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }

                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // A new adapter replaces the old one on every load, so no rows carry over
                    // between class, batch or type switches.
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            }));
        }
        else if(fromWhere.equals("draft")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue((new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }

                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            }));
        }

    }

    /**
     * Loads sent homework for one batch and stores it as the current selection, so a type switch
     * later reloads the same batch. In "draft" mode no request follows the view reset.
     */
    public void getForBatch(String batch_id, String batch_name){
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // The batch id takes the place of the class id; AssignmentType filters the same way as
            // in getForClass.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue((new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }

                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            }));
        }
        else if(fromWhere.equals("draft")){

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v){

        switch(v.getId()){

            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if(current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

            case R.id.tv_live_test:
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if(current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if(current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

        }
    }
}
