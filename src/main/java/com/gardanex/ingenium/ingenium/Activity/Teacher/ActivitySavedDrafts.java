/*
 * Shows a teacher's sent or draft homework for one class, and in sent mode for one batch, chosen
 * from a horizontal class row and a horizontal batch row. onCreate reads the "fromWhere" extra and
 * the stored user ids, then getClassesAndBatches loads every class with its nested batches into
 * mapArrayClassesWithBatch. setBatches and getForClass read that list through classIndex, so they
 * rely on it being loaded first. getForClass and getForBatch each send one request and build a new
 * AdapterSavedDrafts from the reply. The assignment-type tabs in onClick change AssignmentType and
 * reload for whichever class or batch was loaded last.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in the constructor, so it holds the most recently constructed instance; nothing here
     * clears it.
     */
    public static Activity fa;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;

    String client_user_id, client_client_id , isAdmin, current_batch_name;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * One map per server row, holding "class_name", "class_id" (read as a Double) and
     * "batch_array". It is replaced by each getClassesAndBatches reply.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the selected class. setBatches sets it and
     * getForClass reads it.
     */
    int classIndex = 0;
    String fromWhere;
    /**
     * AssignmentType is sent only with sent-mode requests and starts as "homework".
     * current_batch_id is stored by getForBatch so a tab click can reload the same batch.
     */
    String AssignmentType = "homework" , current_batch_id;
    TextView tv_no_homework;
    RelativeLayout rl_batches,rl_assignment_type;

TextView tv_homework, tv_live_test, tv_demo_test;
RetroClient retroClient = new RetroClient();
    public ActivitySavedDrafts() {
        fa = this;
    }

    public void init() {

        rl_batches = (RelativeLayout) findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Later methods call equals on this value, so the activity needs the extra. Only "sent"
        // and "draft" lead to a request.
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


        // When a key is absent, its default is the key name itself, so that text is what goes to
        // the server.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Sent mode only retitles the toolbar. Draft mode hides the batch row and the type tabs,
        // because the draft request takes only a class id and no type.
        if (fromWhere.equals("sent")) {
            getSupportActionBar().setTitle("Sent homeworks");

        } else if (fromWhere.equals("draft")) {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);

        }

        getClassesAndBatches();
    }

    /**
     * Hides both rows and shows their spinners until the reply arrives. The batch spinner is
     * hidden again inside setBatches, or when the reply has no rows or fails.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);


        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = null;
        call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {


            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The whole reply replaces the field, so indexes kept from an earlier load refer
                // to the new rows.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                final ArrayList<String> class_name_list = new ArrayList<String>();
                final ArrayList<String> class_id_list = new ArrayList<String>();

                // Removes duplicate class names, keeping the id from the first row with each name.
                // Because class_id is a Double, the id text carries a fraction: rows A(1), A(1),
                // B(2) give names [A, B] and ids ["1.0", "2.0"].
                for (int i = 0; i < size; i++) {


                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }


                }

                // This branch picks the first load. setBatches below runs in every mode; it builds
                // the batch row for classIndex and calls getForClass itself.
                if (size > 0) {
                if(fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if(fromWhere.equals("draft")){
                    getForClass();
                }
                setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the deduplicated name and id lists, the raw rows, new fragment
                // and activity instances, and the tag "activitySavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(),new ActivityAllSavedDrafts() , "activitySavedDrafts");

                rv_class_list.setAdapter(adapterSortingClassList);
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
     * Builds the batch row for the class at index. An "All" entry comes first (id "3412", count
     * 25), followed by that class's batch_array entries, so a class with two batches shows All,
     * b1, b2. classIndex is stored before getForClass reads it, and getForClass then loads the
     * class-wide list.
     */
    public void setBatches(int index) {

        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        Map map = new HashMap<String, String>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The index must be within the loaded rows, and the row must hold a "batch_array" list.
        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");

        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }


    /**
     * Sets current_batch_name to "All", so a later tab click reloads for the whole class. It takes
     * class_id from row classIndex, which gives "12.0" for 12, and hides the list and the empty
     * label while the request runs.
     */
    public void getForClass() {

        current_batch_name = "All";
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);


        if (fromWhere.equals("sent")) {


            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = null;
            // The sent-mode class request carries the current AssignmentType, so switching tabs
            // changes the result.
            call = apiService.getSentHomeworksOfClassByTeacher(client_user_id ,class_id, isAdmin , client_client_id , AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {


                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);
                    // With an empty result the message is shown, and the list is still made
                    // visible with an empty adapter.
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Passes the mode "sent" and the fixed type "homework" to the adapter.
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array , "sent" , "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (fromWhere.equals("draft")) {

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = null;
           // The draft request takes the class id but no assignment type or batch.
           call = apiService.getSavedHomeworksOfClass(client_user_id , isAdmin , client_client_id , class_id );
            call.enqueue(new Callback<ClassSubjectResponse>() {


                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");

                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Draft rows are built with mode "draft" and the type "homework".
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array , "draft" , "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Stores the batch id and name, so that tab clicks reload this batch instead of the class. It
     * resets the same views as getForClass.
     */
    public void getForBatch(String batch_id , String batch_name) {
        current_batch_id = batch_id;
        current_batch_name = batch_name;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);


        if (fromWhere.equals("sent")) {


            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = null;
            // Like the class request, except it is keyed by batch_id instead of class_id.
            call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id ,batch_id, isAdmin , client_client_id , AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {


                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array , "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (fromWhere.equals("draft")) {


        }
    }




    /**
     * Returns true for every item, so every menu event is consumed here.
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
     * Each tab sets AssignmentType, shows itself white on blue and outlines the other two. It then
     * reloads for the whole class if current_batch_name is "All", otherwise for current_batch_id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
                }else if (current_batch_name != null) {
                    // The name argument is the literal "batch_name". Because it is not "All",
                    // later tab clicks keep reloading the stored batch.
                    getForBatch(current_batch_id , "batch_name");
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
                }else if (current_batch_name != null) {
                    getForBatch(current_batch_id , "batch_name");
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
                }else if (current_batch_name != null) {
                    getForBatch(current_batch_id , "batch_name");
                }
                break;

        }
        }
}
