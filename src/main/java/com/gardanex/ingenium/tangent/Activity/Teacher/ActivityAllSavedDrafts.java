/*
 * Shows a teacher's saved homework drafts, one class at a time. onCreate binds the views and reads
 * the user, client and admin values from the "Mydata" preferences. It then calls
 * getClassesAndBatches, which loads the teacher's class/batch rows, builds a horizontal strip of
 * distinct classes and calls getForClass(0). getForClass reads its class from the rows that load
 * stored in mapArrayClassesWithBatch, so it can only run after that response has arrived. It then
 * fetches that class's saved homeworks into the vertical draft list. The three tabs only record a
 * draft type and restyle themselves.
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
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen listing saved drafts; it is its own click listener for the three type tabs, which init
 * registers.
 */
public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_saved_drafts,rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * Tab last picked in onClick: "homework", "livetest" or "demotest"; starts as "homework",
     * matching the first tab.
     */
    String DraftType = "homework";
    ProgressBar progress_bar_classes,progress_bar;
    /**
     * One map per class/batch row from the server; the class response replaces it, and getForClass
     * indexes into it, so any position passed there must be below its size.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index of the class whose drafts were requested most recently.
     */
    int classIndex=0;

    String client_user_id, client_client_id, isAdmin;

    RetroClient retroClient = new RetroClient();

    /**
     * Static handle to the most recently constructed instance, set in the constructor before
     * onCreate runs.
     */
    public static  Activity fa;
    public ActivityAllSavedDrafts(){
        fa = this;
    }

    // initialising objects
    public void init() {
        // Must run after setContentView, since every lookup searches the inflated layout.
        rv_saved_drafts = (RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView)findViewById(R.id.rv_class);
        progress_bar_classes = (ProgressBar)findViewById(R.id.progress_bar_classes);
        tv_no_homework = (TextView)findViewById(R.id.tv_no_homework);
        tv_homework = (TextView)findViewById(R.id.tv_homework);
        tv_live_test = (TextView)findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView)findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // to show home with back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // When a key is absent, the default is the key's own name, so that literal text is what
        // gets sent to the API.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Starts the chain class list, then the first class's drafts.
        getClassesAndBatches();
    }

    // getting all classes of teacher
    public void getClassesAndBatches() {
        // Hides the class strip behind its spinner until the response arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        // creating retrofit object and request for getting classes
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        // Asynchronous; the views are touched only in the callback, after the response comes back.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load classes");
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps one entry per class name, since several batch rows can share a class. For
                // example, rows (A, 3), (A, 3), (B, 7) give names [A, B] and ids ["3.0", "7.0"],
                // because the id is cast to Double and String.valueOf prints the decimal. The two
                // lists stay index-aligned because they are appended together.
                for(int i=0;i<size;i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // With no rows, no draft request is made.
                if (size > 0) {
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // New instances are created on each response and handed to the adapter together
                // with this activity, the full row list and the "activityAllSavedDrafts" tag.
                FragmentAdmission fragmentAdmission = new FragmentAdmission();
                ActivityOfflineAssignment fragmentTest = new ActivityOfflineAssignment();
                FragmentAnalysisTeacher fragmentTeacherAnalysis = new FragmentAnalysisTeacher();
                FragmentAnalysisAdmin fragmentAdminAnalysis = new FragmentAnalysisAdmin();
                FragmentMyAssignments fragmentAssignments = new FragmentMyAssignments();
                ActivitySentAttachments fragmentStudentAnalysis = new ActivitySentAttachments();
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, fragmentAdmission,fragmentTest,fragmentTeacherAnalysis,fragmentAdminAnalysis,fragmentAssignments,fragmentStudentAnalysis, ActivityAllSavedDrafts.this, "activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Classes scroll sideways above the draft list.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load classes");
            }
        });
    }

    // getting list of draft homeworks
    public void getForClass(int position) {
        // Position refers to mapArrayClassesWithBatch, the batch rows, not to the deduplicated
        // name list.
        classIndex = position;
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-text conversion as in the class list, so 12 becomes "12.0" in the
        // request.
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Clears the empty message and list and shows the spinner, so a previous class's results
        // are not visible while loading.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // The request carries the user id, the isAdmin string and the client id from preferences,
        // plus the class id.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, but the list below is still made visible and
                // given an adapter with no items.
                if(draft_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // The adapter gets a new array on every call, so switching classes replaces the
                // list rather than appending to it.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });

    }

    /**
     * Every item reaches onBackPressed and is reported as handled by returning true; the home
     * arrow also calls finish first.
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
        // Each case stores its type and then restyles all three tabs: the picked one white on
        // solid blue, the other two black on the stroke background. No drafts are reloaded here.
        switch (v.getId()){
            case R.id.tv_homework:
                DraftType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_live_test:
                DraftType = "livetest";
                tv_live_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(ActivityAllSavedDrafts.this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
        }
    }
}
