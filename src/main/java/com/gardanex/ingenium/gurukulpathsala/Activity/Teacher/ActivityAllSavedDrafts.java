/*
 * Shows a teacher's saved draft homeworks, filtered by class. On creation it reads the user's ids
 * and admin flag from the "Mydata" preferences, then asynchronously fetches the teacher's
 * class-and-batch rows. When they arrive it builds a horizontal class strip with each class name
 * once, and loads drafts for the first row. getForClass swaps the lower list to another class, and
 * each network result updates only its own views. Three tabs record a draft type in a field and
 * restyle themselves when tapped.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently constructed instance; it is assigned in the constructor, before
     * onCreate has run.
     */
    public static Activity fa;
    /**
     * DraftType starts as "homework" and is changed only by onClick; the other three strings are
     * filled from preferences in onCreate.
     */
    String client_user_id,client_client_id,isAdmin,DraftType="homework";
    RecyclerView rv_saved_drafts,rv_class_list;
    ProgressBar progress_bar,progress_bar_classes;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Raw rows from the class-and-batch call; several rows can share a class_name, which is why
     * the strip is deduplicated. getForClass indexes into this list, not into the deduplicated
     * one.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the class whose drafts were last requested.
     */
    int classIndex = 0;
    /**
     * One client per activity, shared by the class request and every draft request.
     */
    RetroClient retrofitClient = new RetroClient();

    /**
     * Runs when the framework instantiates the activity, so fa is set before any view exists.
     */
    public ActivityAllSavedDrafts() {
        fa =this;
    }
    /**
     * Must run after setContentView, because every lookup searches the inflated layout; it also
     * makes this activity the click handler for the three tabs, which onClick tells apart by view
     * id.
     */
    public void init(){
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // A missing key falls back to the key's own name, so an unset client_user_id is sent to
        // the server as the literal text "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Called only after the ids are read, because the request uses client_user_id.
        getClassesAndBatches();
    }
    public void getClassesAndBatches(){
        // The strip stays hidden behind its spinner until the response arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retrofitClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("Empty response"));
                    return;
                }
                // Replaces the field, so later getForClass calls index into the latest rows.
                mapArrayClassesWithBatch = response.body().getResult();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                int size = mapArrayClassesWithBatch.size();
                // Keeps the first row of each class name; for rows named "A", "A", "B" the lists
                // become ["A","B"] with the ids taken from rows 0 and 2.
                for(int i=0; i<size; i++){
                    if (class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))==false){ //if not in list, add
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so String.valueOf turns 12 into "12.0", and
                        // that text is what the adapter receives.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Guarded because getForClass(0) reads index 0; with no rows the drafts area keeps
                // whatever state it had.
                if (size > 0) {
                    getForClass(0); //Default calling on first index
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated names and ids, the raw rows, this activity
                // and a tag string naming it.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),ActivityAllSavedDrafts.this, "activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Classes scroll sideways in a single row.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads drafts for the row at position in mapArrayClassesWithBatch; position must be within
     * that list or get throws IndexOutOfBoundsException.
     */
    public void getForClass(int position){
        classIndex=position;
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // The old list and the empty message are hidden behind the spinner while the request is in
        // flight.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retrofitClient.getApiService();
        // The class id is sent in its "12.0" form, together with the user id, the admin flag and
        // the client id.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("Empty response"));
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, and the list below is still made visible with
                // no items.
                if (draft_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // Each call builds a new adapter, replacing the previous class's drafts, with the
                // fixed labels "draft" and "homework".
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                // Drafts are stacked vertically.
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity; onBackPressed then runs for every item, and
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each tab sets DraftType and takes the solid blue background with white text, while the
        // other two get the outlined background with black text, so only one tab looks selected.
        switch (v.getId()){
            case R.id.tv_live_test:
                DraftType = "livetest";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            // The same styling as the live-test case, with homework as the selected tab.
            case R.id.tv_homework:
                DraftType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            // The same styling again, with the demo test selected.
            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
        }
    }
}
