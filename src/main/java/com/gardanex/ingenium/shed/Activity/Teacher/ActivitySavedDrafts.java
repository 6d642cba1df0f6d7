/*
 * Lists a teacher's homework for one class, either already sent or saved as drafts, depending on
 * the "fromWhere" intent extra. onCreate reads ids from the "Mydata" preferences and calls
 * getClassesAndBatches. Its asynchronous response fills mapArrayClassesWithBatch and the
 * horizontal class list. setBatches then builds the batch strip for the class at classIndex and
 * calls getForClass, which fetches homework for the whole class. getForBatch fetches for one
 * batch, and onClick repeats whichever of the two matches current_batch_name after the assignment
 * type changes, with every result shown in rv_saved_drafts through a fresh AdapterSavedDrafts.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import android.widget.Toast;

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static handle set in the constructor, so it points at the most recently created instance and
     * stays set after that instance is finished.
     */
    public static Activity fa;

    RecyclerView rv_class_list,rv_batch_list , rv_saved_drafts;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar;
    TextView tv_no_homework , tv_homework , tv_live_test , tv_demo_test;
    RelativeLayout rl_batches , rl_assignment_type;

    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;

    RetroClient retroClient;

    /**
     * fromWhere comes from the launching intent and is expected to be "sent" or "draft"; any other
     * value skips every branch that loads homework.
     */
    String client_user_id , client_client_id , isAdmin , fromWhere;

    /**
     * One map per entry returned by the server, each read for "class_name", a numeric "class_id"
     * and a "batch_array" list of batch maps; replaced wholesale on every class response.
     */
    ArrayList<Map>mapArrayClassesWithBatch = new ArrayList<>();

    /**
     * Position in mapArrayClassesWithBatch of the class being shown; starts at the first entry and
     * is updated only by setBatches.
     */
    int classIndex = 0;

    /**
     * current_batch_name is "All" while the whole class is shown, and onClick uses it to decide
     * whether to reload by class or by batch.
     */
    String current_batch_id , current_batch_name;

    /**
     * Runs before onCreate, so only non-view state is set here.
     */
    public ActivitySavedDrafts(){
        fa = this;
        retroClient = new RetroClient();
    }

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

        // onCreate calls equals on this value right after init returns, so the launching intent
        // must supply the extra.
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

        // Each getString default is the key name itself, so a missing entry is sent to the server
        // as that literal text, e.g. "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // Sent mode only retitles the toolbar; draft mode hides the batch strip and the
        // homework/live/demo type selector, since the draft request takes neither a batch nor an
        // assignment type.
        if (fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");
        }else if (fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        // Everything else on the screen waits on this request's response.
        getClassesAndBatches();
    }

    /**
     * Shows both spinners in place of the class and batch lists, then asks for the teacher's
     * classes with their batches; Retrofit runs the callback on the main thread, so it can touch
     * views directly.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService =  retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null){
                    onFailure(call, null);
                    return;
                }
                if (response.body().getResult().isEmpty()){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // This list becomes shared state, read later by setBatches and getForClass through
                // classIndex.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first occurrence of each class name with its id, so names [A, A, B]
                // give class_name_list [A, B]; the two lists stay index-aligned with each other,
                // but once a name repeats they no longer line up with mapArrayClassesWithBatch.
                for (int i=0; i<size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast requires class_id to arrive as a Double, and String.valueOf
                        // then yields text such as "12.0" for 12.
                        class_id_list.add(String.valueOf((double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                if (fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if (fromWhere.equals("draft")){
                    getForClass();
                }

                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated names and ids, the full class data, fresh
                // instances of several screens and the "activitySavedDrafts" tag naming this host.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),
                        class_name_list , class_id_list ,
                        mapArrayClassesWithBatch, new FragmentAdmission(),
                        new ActivityOfflineAssignment() ,
                        new FragmentAnalysisTeacher() , new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments() , new ActivitySentAttachments() ,
                        new ActivityAllSavedDrafts(), "activitySavedDrafts");

                rv_class_list.setAdapter(adapterSortingClassList);
                // Classes are laid out in one horizontal row.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the batch strip for the class at index and reloads that class's homework. The index
     * must be valid for mapArrayClassesWithBatch, which is empty until the class request returns.
     */
    public void setBatches(final int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // A synthetic "All" entry always sits at position 0 ahead of the class's real batches, so
        // a class with batches X and Y shows [All, X, Y].
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");

        arrayListBatches.add(map);

        // The cast requires "batch_array" to be present as an ArrayList of maps for the chosen
        // class.
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : batchArray) {
            arrayListBatches.add(map1);
        }
        // Resets the view to whole-class results whenever the class changes, which also sets
        // current_batch_name back to "All".
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this,new FragmentAdmission(),
                new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(),new ActivitySentAttachments(),
                arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads homework for the whole class at classIndex, choosing the sent or draft request from
     * fromWhere.
     */
    public void getForClass(){
        // Marks the class-wide view so onClick reloads through this method.
        current_batch_name = "All";

        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-text conversion as in the class list, so the request carries ids such as
        // "12.0".
        String class_id = String.valueOf((double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Hides the empty message and the old list behind the spinner until the new response
        // arrives.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if (fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // Sent requests carry AssignmentType, so the homework/live/demo selection filters this
            // list.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id , class_id , isAdmin , client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);

                    // An empty result shows the message, but the list is still made visible with
                    // an empty adapter.
                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);

                    // A new adapter replaces the old one on every load; "sent" and "homework" are
                    // passed as fixed strings whatever AssignmentType holds.
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),
                            draft_homework_array, "sent" , "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                            LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }else if (fromWhere.equals("draft")){
            ApiService apiService = retroClient.getApiService();
            // The draft request takes no assignment type and no batch.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin , client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);

                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);

                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),
                            draft_homework_array, "draft" , "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                            LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Loads sent homework for one batch and remembers the batch so onClick can repeat the request
     * with a new type.
     */
    public void getForBatch(String batch_id , String batch_name){
        current_batch_id = batch_id;
        current_batch_name = batch_name;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if (fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // Same shape as the class-level sent request, with batch_id in place of class_id.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id , batch_id , isAdmin , client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);

                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);

                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),
                            draft_homework_array, "sent" , "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                            LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }else if (fromWhere.equals("draft")){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Type sent with every sent-homework request; starts as "homework" and is changed only by
     * onClick.
     */
    String AssignmentType = "homework";

    /**
     * Each type button turns itself white on blue and the other two black on an outline, then
     * reloads with the new AssignmentType. current_batch_name is first set by getForClass, which
     * runs only after the class response arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType = "demo test";

                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                // Stays on the class or batch already shown; only the type changes.
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id , "batch_name");
                }

                break;
            case R.id.tv_homework:
                AssignmentType = "homework";

                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id , "batch_name");
                }

                break;
            case R.id.tv_live_test:
                AssignmentType = "live test";

                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id , "batch_name");
                }

                break;
        }
    }
}
