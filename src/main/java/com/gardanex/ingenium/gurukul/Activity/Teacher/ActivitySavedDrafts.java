/*
 * Shows a teacher's homework list in one of two modes chosen by the "fromWhere" extra: "sent" for
 * items already sent and "draft" for saved drafts. On creation it reads the user id, client id and
 * admin flag from shared preferences. It then fetches the teacher's classes with their batches,
 * builds a horizontal class strip, and builds a batch strip for the class at classIndex. That
 * class's items go into a vertical list. Shared fields carry the choice between calls: classIndex
 * and the current batch id and name hold the scope, and AssignmentType holds the selected tab.
 * Each tab click re-queries using that remembered scope.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.app.Activity;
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
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener{

    /**
     * fromWhere is expected to be "sent" or "draft". AssignmentType is only sent to the server by
     * the "sent" queries. A current_batch_name of "All" means the whole class is in view rather
     * than a single batch.
     */
    String fromWhere, client_user_id, client_client_id, isAdmin, current_batch_id, current_batch_name, AssignmentType;
    RecyclerView rv_saved_drafts, rv_batch_list, rv_class_list;
    RelativeLayout rl_batches, rl_assignment_type;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    /**
     * One map per server row, holding "class_name", "class_id" and "batch_array". The same class
     * name can appear in several rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch, not into the deduplicated class name list built from
     * it. Starts at 0, so the first row is loaded on first display.
     */
    int classIndex;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    RetroClient retroClient;

    /**
     * Sets the defaults before onCreate runs: the first class and the "homework" tab.
     */
    public ActivitySavedDrafts() {
        fa = this;
        classIndex = 0;
        AssignmentType="homework";
        retroClient = new RetroClient();
    }

    /**
     * Binds views and reads fromWhere. It must run after setContentView, since every findViewById
     * here depends on the inflated layout.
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Each default value is the key name itself, so a missing preference sends that literal
        // string to the server instead of failing.
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id= pref.getString ("client_user_id", "client_user_id");
        client_client_id= pref.getString ("client_client_id", "client_client_id");
        isAdmin= pref.getString ("isAdmin", "isAdmin");
        // fromWhere must have been supplied in the intent, because calling equals on a null value
        // throws.
        if(fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");
        }else if(fromWhere.equals("draft")){
            // Draft mode hides the batch strip and the type tabs because the draft query only
            // takes a class, not a batch or an assignment type.
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
    }

    private void showLoadError() {
        progress_bar.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Unable to load, please try again");
    }

    /**
     * Hides both strips and shows their spinners, then loads the class and batch rows
     * asynchronously. Retrofit delivers onResponse on the main thread, so the views can be touched
     * directly inside it.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call <ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // A null result list would throw at this point.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Deduplicates by class name, keeping the first occurrence. The id is added in the
                // same step, so the two lists stay position-aligned; for example, rows named X, Y,
                // X yield names [X, Y].
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, so the string takes decimal form; for
                        // example, 7 becomes "7.0". getForClass converts it the same way.
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if(fromWhere.equals("sent")) {
                    setBatches(classIndex);
                }else if(fromWhere.equals("draft")){
                    getForClass();
                }
                // Builds the batch strip for the class at classIndex and, through setBatches
                // calling getForClass, loads that class's items.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the deduplicated names and ids, the full row list, and the tag
                // "activitySavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            @Override
            public void onFailure(Call <ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Records the chosen class index and builds the batch list with a synthetic "All" entry first.
     * For example, a class whose batch_array holds A and B yields [All, A, B]. It then reloads
     * class-wide items and installs a fresh batch adapter. The index must be valid for
     * mapArrayClassesWithBatch, and that row must contain a batch_array list.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry that stands for every batch of the class
        Map<String, Object> map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count",25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // getForClass also resets current_batch_name to "All", so later tab clicks query the whole
        // class until a batch is picked.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(),arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads items for the class at classIndex and resets the scope to "All". In "sent" mode the
     * query includes AssignmentType; in "draft" mode it sends only the user, admin flag, client
     * and class. The list is hidden and the spinner shown until the response replaces the adapter.
     */
    public void getForClass(){
        current_batch_name="All";
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but the list is still made visible with
                    // an empty adapter, so items from an earlier query disappear.
                    if (draft_homework_array.size() == 0) {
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
            });
        }else if(fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same handling as the sent branch; only the query, the empty-state text and
                    // the "draft" mode string passed to the adapter differ.
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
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
            });
        }
    }

    /**
     * Stores the batch id and name so a later tab click can repeat this batch query. In "sent"
     * mode it fetches that batch's items filtered by the current AssignmentType.
     */
    public void getForBatch(String batch_id, String batch_name){
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id,AssignmentType);
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A null body shows the error state, the same as in the class-level query.
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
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
            });
        }else if(fromWhere.equals("draft")) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed, because the method returns true regardless of which item was
        // selected.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        this.onBackPressed();
        return true;
    }

    /**
     * Each tab stores its assignment type, gives itself the filled blue background, and gives the
     * other two the outlined style. It then reloads in the current scope: "All" goes through the
     * class query, anything else through the batch query. current_batch_name must already have
     * been set by getForClass or getForBatch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    // Only the stored batch id matters for this query. The name argument just has
                    // to differ from "All" so that later tab changes stay on the batch query.
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_live_test:
                // Same flow as the demo test tab, with "live test" as the type sent to the server.
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_homework:
                // Restores the initial "homework" type set in the constructor and reloads the same
                // scope.
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }
    }
}
