/*
 * Shows a teacher's homework list in one of two modes, chosen by the "fromWhere" intent extra. In
 * "sent" mode it lists sent homework filtered by class, batch and assignment type. In "draft" mode
 * it lists saved drafts per class, with the batch and type rows hidden. onCreate reads the user,
 * client and admin values from the "Mydata" preferences, then getClassesAndBatches fetches the
 * teacher's class-with-batch rows; when they arrive, the class strip is built and setBatches and
 * getForClass load the batch strip and list for classIndex. Later requests read the shared fields
 * classIndex, current_batch_name, current_batch_id and AssignmentType, which onClick changes
 * before re-querying.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
 * Implements View.OnClickListener so the three assignment-type labels share the single onClick
 * handler below.
 */
public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rv_batch_list,rv_class_list,rv_saved_drafts;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;
    RetroClient retroClient;
    String fromWhere;
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar;
    RelativeLayout rl_batches,rl_assignment_type;
    String client_user_id,client_client_id,isAdmin;
    TextView tv_no_homework,tv_homework,tv_demo_test,tv_live_test;
    String current_batch_name,current_batch_id;
    /**
     * Rows of the class-with-batch response; each map is read for "class_name", "class_id" (cast
     * to Double) and "batch_array", a list of batch maps. It is replaced wholesale when the
     * response arrives, and setBatches and getForClass index it with classIndex, so they must not
     * run before it is filled.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the class on screen; it starts at the first class and
     * is changed only by setBatches.
     */
    int classIndex=0;
    /**
     * Type filter passed to the "sent" queries; onClick sets it to "homework", "demo test" or
     * "live test", and the draft query does not send it.
     */
    String AssignmentType = "homework";
    /**
     * Static handle set to the newest instance by the constructor, so other classes can reach this
     * screen.
     */
    public static Activity fa;
    /**
     * Runs before onCreate, so only the Retrofit client and the static handle can be set here; no
     * views exist yet.
     */
    public  ActivitySavedDrafts(){
        retroClient = new RetroClient();
        fa=this;
    }

    /**
     * Must be called after setContentView, since findViewById only finds views in the inflated
     * layout. The "fromWhere" extra must be present, because every mode check calls equals on it.
     */
    public void init(){
        rl_batches = findViewById(R.id.rl_batches);
        rl_assignment_type = findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list =  findViewById(R.id.rv_class);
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
        // Reuses the fragment_my_assignments layout, which holds the toolbar, both strips and the
        // list that init looks up.
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Each default equals its key name, so a missing preference is sent to the server as that
        // literal string rather than as null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");
        // Only "sent" and "draft" have branches; any other value leaves the layout unchanged, and
        // getForClass then issues no homework request.
        if (fromWhere.equals("sent")){
            getSupportActionBar().setTitle("Sent homeworks");

        }else if (fromWhere.equals("draft")){
            // Drafts are listed per class only, so the batch strip and the assignment-type buttons
            // are hidden.
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        // Starts the class fetch; everything else on the screen is filled from its callback.
        getClassesAndBatches();
    }
    /**
     * Hides both strips and shows their spinners, then asks the server for the teacher's classes
     * with batches. On success it stores the rows, derives distinct class names and ids, loads the
     * batch strip and list for classIndex, and installs the class strip adapter. The failure
     * callback hides the spinners and shows a message.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService;
        apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null){
                    showLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                if (size == 0){
                    showLoadError();
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row of each class name, so names and ids stay aligned by
                // position. Example: rows with class names A, A, B give names [A, B] and the ids
                // of rows 0 and 2.
                for (int i=0;i<size;i++){
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is a Double, so String.valueOf gives its decimal form, for
                        // example 5.0 becomes "5.0"; getForClass builds the id it sends the same
                        // way.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if (fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if (fromWhere.equals("draft")){
                    getForClass();
                }
                // Runs in every mode. It rebuilds the batch strip for classIndex and calls
                // getForClass, which issues the list request.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the full rows plus the aligned name and id lists, fresh
                // instances of several screens and the "activitySavedDrafts" tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),new FragmentMyAssignments(), new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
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
     * Records index as classIndex, builds the batch strip from an "All" entry followed by that
     * class's batch_array, and reloads the list for the whole class. index must lie within
     * mapArrayClassesWithBatch, and the row's batch_array must be a non-null list, or the cast or
     * the loop fails.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches =new ArrayList<>();
        // Leading "All" entry that stands for the whole class
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // Each batch map is added as is after the "All" entry, so position 0 of the strip is
        // always "All".
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1: arrayList
            ) {
           arrayListBatches.add(map1);
        }
        // Choosing a class resets the list to the whole class, matching the "All" entry at
        // position 0.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList =new AdapterSortingBatchList(this,new FragmentAdmission(),new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),new FragmentMyAssignments(), new ActivitySentAttachments(),arrayListBatches,"activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Resets current_batch_name to "All", so later type taps in onClick re-query by class. It then
     * fetches the list for the class at classIndex: "sent" calls getSentHomeworksOfClassByTeacher
     * with AssignmentType, and "draft" calls getSavedHomeworksOfClass. Each reply replaces the
     * adapter of rv_saved_drafts.
     */
    public void getForClass(){
        current_batch_name = "All";
        String  className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-String conversion as the class strip, so the id sent matches the
        // one the strip holds.
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")){
            ApiService apiService;
            apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, and the empty list is still made visible
                    // below it.
                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    // Every reply installs a new LinearLayoutManager in place of the previous one.
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));

                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }else if (fromWhere.equals("draft")){
            ApiService apiService;
            apiService = retroClient.getApiService();
            // The argument order differs from the sent call: class_id comes last, and no
            // assignment type is passed.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }

    }
    /**
     * Stores the batch id and name so onClick can re-query the same batch after a type change. In
     * "sent" mode it fetches sent homework for that batch and AssignmentType and rebuilds the
     * list. In "draft" mode it only shows the spinner and hides the list, and sends no request.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id = batch_id;
        // Any name other than "All" makes later taps in onClick re-query by batch instead of by
        // class.
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")){
            ApiService apiService;
            apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }else if (fromWhere.equals("draft")){

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the case has no break, so onBackPressed below also
        // runs, for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case  R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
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
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

        }
    }
}
