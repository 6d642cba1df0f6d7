/*
 * Shows a teacher either the homework already sent or the saved drafts, filtered by class and
 * batch, depending on the "fromWhere" intent extra ("sent" or "draft"). onCreate binds the views
 * and reads the stored user, client and admin values. getClassesAndBatches then fetches the
 * teacher's classes with their batches, and its callback fills the class strip, builds the batch
 * strip for classIndex and loads the list for the whole class. getForClass, getForBatch and
 * onClick share classIndex, current_batch_name, current_batch_id and AssignmentType, which the
 * type tabs change before reloading the same scope. Every list load hides the empty message and
 * the list and shows progress_bar until its Retrofit callback runs on the main thread.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progress_bar;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_saved_drafts;
    RecyclerView rv_batch_list;
    RecyclerView rv_class_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;
    TextView tv_no_homework,tv_demo_test,tv_live_test,tv_homework;
    /**
     * Raw rows from the class-with-batches call, each a Map holding "class_name", "class_id" (read
     * as a Double) and "batch_array". It stays empty until the first response arrives, so
     * setBatches and getForClass, which index into it, must not run before then.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    ProgressBar progress_bar_classes,progress_bar_batches;
    /**
     * Indexes the raw rows of mapArrayClassesWithBatch, not the deduplicated class name list. It
     * starts at 0, so the first row's class loads first.
     */
    int classIndex = 0;
    /**
     * AssignmentType starts as "homework" and is sent only with the sent-list requests.
     * current_batch_name stays null until getForClass or getForBatch sets it, and onClick reads
     * it.
     */
    String client_user_id,client_client_id,isAdmin,fromWhere,current_batch_id,current_batch_name,AssignmentType="homework";
    RelativeLayout rl_batches,rl_assignment_type;
    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * screens can finish this one. It keeps pointing at that instance until another construction
     * overwrites it.
     */
    public static Activity fa;

    public ActivitySavedDrafts() {
        fa = this;
    }

    public void init(){
        rl_batches  = (RelativeLayout) findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView)findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Every branch in onCreate and in the loaders calls equals on fromWhere, so the launching
        // intent must carry this extra or those calls throw NullPointerException.
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Each getString falls back to the key's own name when nothing is stored, so an empty
        // store sends literal strings such as "client_user_id" to the API instead of null.
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id",
                "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id",
                "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");
        // Sent mode only retitles the bar. Draft mode hides the batch row and the type tabs,
        // because the draft request takes neither a batch id nor AssignmentType.
        if(fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");

        } else  if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);

        }
        // Runs last because the request needs client_user_id from the preferences and fromWhere
        // from init.
        getClassesAndBatches();
    }

    /**
     * Both strips stay hidden behind their progress bars until the response arrives.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    showLoadError();
                    return;
                }
                // The result replaces the whole row list. A class can appear on more than one row,
                // so names are deduplicated below.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                if(size == 0){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first id seen for each name. Rows [A,1.0], [A,1.0], [B,2.0] give names
                // [A, B] and ids ["1.0", "2.0"], since String.valueOf on a Double keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if(fromWhere.equals("sent")){
                    setBatches(classIndex);
                } else  if(fromWhere.equals("draft")){
                    getForClass();
                }
                // Runs in every mode, so the batch strip is built even while it is hidden for
                // drafts, and setBatches calls getForClass itself.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated names and ids, the raw rows, new instances
                // of several screens and the tag "activitySavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list
                        ,mapArrayClassesWithBatch, new FragmentAdmission(),new ActivityOfflineAssignment()
                        ,new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin()
                        ,new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts()
                        ,"activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                // The classes scroll horizontally in one row.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }
            // A failure hides the progress bars and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError(){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Unable to load, please try again");
    }

    /**
     * Records index as classIndex, then builds the batch strip with a synthetic "All" entry first,
     * followed by the row's "batch_array" entries in order. For example, a row with batches [X, Y]
     * gives [All, X, Y]. index must be a valid row and that row must hold a "batch_array" list.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The "All" entry's id and count are fixed literals, not values from the response.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Reloads the whole class, which also resets current_batch_name to "All" to match the
        // entry now shown first.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySavedDrafts.this,new FragmentAdmission()
                ,new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin()
                ,new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySavedDrafts.this, LinearLayoutManager.HORIZONTAL, false));
    }
    /**
     * Loads the list for the class at classIndex. For a class_id of 12.0 the request carries
     * "12.0". The sent request also passes AssignmentType, while the draft request does not.
     */
    public void getForClass(){
        current_batch_name = "All";
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Clears the previous result and shows progress_bar before the request goes out. The
        // callback then hides the bar and shows the list again.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = new ArrayList<>();
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but an adapter is still built with the
                    // empty list, so rows from the previous load are replaced.
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // The adapter is always given "sent" and "homework" as its mode strings here,
                    // whatever AssignmentType holds.
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        } else if(fromWhere.equals("draft")){
            ApiService apiService = retroClient.getApiService();
            // Draft lookup is keyed by user, admin flag, client and class only.
            final Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = new ArrayList<>();
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }
    /**
     * Stores the batch id and name so onClick can reload the same batch after a type change. In
     * sent mode the list is fetched by batch_id together with the current AssignmentType.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = new ArrayList<>();
                    draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // As with the class load, an empty result shows the message and still replaces
                    // the adapter with an empty one.
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        } else if(fromWhere.equals("draft")){

        }
    }

    /**
     * The home item finishes the screen. Every item then also goes through onBackPressed and is
     * reported as handled.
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
     * Each tab stores its AssignmentType ("homework", "live test" or "demo test", spaces
     * included), turns itself white on solid blue and resets the other two to black on an outline.
     * It then reloads the current scope: the whole class when current_batch_name is "All",
     * otherwise the stored batch. Until getForClass has run current_batch_name is null and no
     * reload is made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                } else {
                    // Passing the literal "batch_name" stores that string as current_batch_name.
                    // It is not "All", so later tab taps stay on the batch path.
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_live_test:
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                } else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }
}
