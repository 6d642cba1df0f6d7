/*
 * Shows a teacher's homework for one class at a time, either already sent or saved as drafts,
 * depending on the "fromWhere" intent extra. On start it reads the user and client ids from the
 * "Mydata" preferences and fetches the teacher's class and batch rows. It then fills a horizontal
 * class strip and a batch strip, and requests the homework list for the selected class. The fields
 * classIndex, AssignmentType, current_batch_id and current_batch_name hold the current selection
 * between calls, so taps on the class, batch or type controls reload the list through setBatches,
 * getForClass and getForBatch. Every request hides the list and shows the spinner; the response
 * rebuilds AdapterSavedDrafts from the result.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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

public class ActivitySavedDrafts  extends AppCompatActivity implements View.OnClickListener{

    /**
     * fromWhere is compared with equals in onCreate and in every loader, so it must be non-null;
     * values other than "sent" and "draft" skip every homework request.
     */
    String client_user_id, client_client_id, isAdmin, fromWhere;

    RelativeLayout rl_assignment_type, rl_batches;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;

    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;

    RetroClient retroClient;

    /**
     * One map per server row, each read for "class_name", "class_id" (cast to Double) and
     * "batch_array" (a list of batch maps); the whole list is replaced on each class response, and
     * classIndex indexes into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;

    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches writes it and
     * getForClass reads it, so 0 selects the first row returned.
     */
    int classIndex = 0;

    /**
     * Sent to the server only by the "sent" requests, never by the draft request; onClick sets it
     * to "homework", "demo test" or "live test".
     */
    String AssignmentType = "homework";
    /**
     * A current_batch_name of "All" means the whole class is shown; onClick checks it to choose
     * getForClass or getForBatch, and it stays null until getForClass first runs.
     */
    String current_batch_id, current_batch_name;

    /**
     * Static handle to the most recently constructed instance, assigned in the constructor; it
     * stays reachable from any class until another instance replaces it.
     */
    public static Activity fa;

    /**
     * Runs before onCreate, so only non-view state can be set up here.
     */
    public ActivitySavedDrafts() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, because each findViewById looks up the layout set there; it
     * also routes the three type buttons to onClick.
     */
    public void init(){
        rl_batches = findViewById(R.id.rl_batches);
        rl_assignment_type = findViewById(R.id.rl_assignment_type);

        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);

        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);

        tv_no_homework = findViewById(R.id.tv_no_homework);
        tv_homework = findViewById(R.id.tv_homework);
        tv_live_test = findViewById(R.id.tv_live_test);
        tv_demo_test = findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = findViewById(R.id.progress_bar);

        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the fragment_my_assignments layout, so every id looked up in init must exist in it.
        setContentView(R.layout.fragment_my_assignments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Each default is the key name itself, so a missing preference sends that literal string
        // to the server.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // The draft path hides the batch strip and the type selector, because drafts are fetched
        // per class only and without an assignment type.
        if (fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");
        }
        else if (fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        getClassesAndBatches();
    }

    /**
     * Hides both strips behind their spinners, then fetches all class and batch rows for
     * client_user_id asynchronously; Retrofit delivers onResponse on the main thread, so the
     * callback may touch views directly.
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
                if (size == 0){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each class_name and pairs it with that row's class_id as
                // text; for example, rows A(5.0), A(5.0), B(7.0) give names [A, B] and ids ["5.0",
                // "7.0"].
                for (int i=0; i<size; i++){
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Both branches reach getForClass for the row at classIndex; setBatches also
                // rebuilds the batch strip on the way.
                if (fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if (fromWhere.equals("draft")){
                    getForClass();
                }

                // Builds the batch strip for the current class; on the draft path its container
                // stays hidden from onCreate.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids plus the full rows, and
                // the same "activitySavedDrafts" tag string that the batch adapter gets.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(),
                        "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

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
     * Records index as the selected class and builds the batch list with a fixed "All" entry at
     * position 0, followed by that class's batch_array entries, so a class with two batches shows
     * three chips. index must be valid in mapArrayClassesWithBatch, and the row must hold a list
     * under "batch_array".
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Uses the same keys as the server batch maps; its batch_name "All" is the value onClick
        // and getForClass treat as whole-class.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch: batchArray){
            arrayListBatches.add(batch);
        }
        // Loads the class-wide list at once; getForClass also resets current_batch_name to "All",
        // so choosing a class always starts from the whole class.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this , new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Marks the selection as whole-class, reads the id of the row at classIndex, and shows the
     * spinner in place of the list and the empty label. It then asks for sent items, filtered by
     * AssignmentType, or for drafts, which take no type.
     */
    public void getForClass(){
        current_batch_name = "All";
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id arrives as a Double, so String.valueOf gives text such as "12.0" rather than
        // "12".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin,client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the label, yet the list is still made visible with an
                    // empty adapter below it.
                    if (draft_homework_array.size() == 0){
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
        }else if (fromWhere.equals("draft")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    // The response replaces the adapter every time rather than updating the old
                    // one, so nothing from an earlier class stays.
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0){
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
     * Saves the batch as the current selection so the type buttons can repeat the same query, then
     * follows the same hide, spinner and rebuild steps as getForClass, with the batch id in place
     * of the class id.
     */
    public void getForBatch(String batch_id, String batch_name){

        current_batch_id = batch_id;
        current_batch_name = batch_name;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if (fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0){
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
        }else if (fromWhere.equals("draft")){
            // No batch request for drafts
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed and is reported as handled, so no item reaches the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each type button sets AssignmentType, shows itself as white on solid blue and the other two
     * as black outlined, then reloads the current scope with the new type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is null until getForClass has run, so a tap before the first
                // class load reloads nothing.
                if (current_batch_name == null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }else {
                    // The literal "batch_name" replaces current_batch_name; it still differs from
                    // "All", so later type taps stay on the same batch.
                    getForBatch(current_batch_id, "batch_name");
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
                if (current_batch_name == null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }else {
                    getForBatch(current_batch_id, "batch_name");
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
                if (current_batch_name == null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }else {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }
}
