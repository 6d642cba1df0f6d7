/*
 * Shows a teacher's saved homework drafts, one class at a time. On creation it reads the user id,
 * client id and admin flag from shared preferences, then asks the server for the teacher's classes
 * with their batches. When that reply arrives it builds a horizontal strip of distinct classes and
 * loads the drafts for the first row. getForClass takes an index into the stored row list and
 * replaces the vertical draft list with that class's saved homeworks. Three tab labels switch
 * which draft type is highlighted.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progress_bar_classes,progress_bar;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    String client_user_id;
    String client_client_id;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Every class-batch row from the last class reply; getForClass indexes into it, so it must be
     * filled before that method runs.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    /**
     * Index of the row whose drafts were last requested.
     */
    int classIndex = 0;
    String DraftType = "homework";
    /**
     * Static reference assigned in the constructor, so it points at the most recently constructed
     * instance.
     */
    public static Activity fa;
    RecyclerView rv_saved_drafts,rv_class_list;
    String isAdmin;

    public ActivityAllSavedDrafts() {
        fa = this;
    }

    /**
     * Looks up the views and makes this activity the click listener for the three tabs; it must
     * run after setContentView, since before that findViewById returns null.
     */
    public void init(){
        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list = findViewById(R.id.rv_class);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        tv_no_homework = findViewById(R.id.tv_no_homework);
        tv_homework = findViewById(R.id.tv_homework);
        tv_live_test = findViewById(R.id.tv_live_test);
        tv_demo_test = findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar  = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Each default equals its own key, so a missing value is sent to the server as that
        // literal text, for example "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Starts the load chain: the class reply in turn triggers the first draft request.
        getClassesAndBatches();
    }

    public void getClassesAndBatches() {
        // Hides the class strip behind a spinner until the reply arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the stored rows with the reply's rows; class_id is read from each row
                // as a Double.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collect each class once, keeping its id alongside
                for(int i=0;i<size;i++){
                    // Keeps one entry per class name, with the id from its first row: rows (Class
                    // 6, batch A), (Class 6, batch B), (Class 7, batch A) give names [Class 6,
                    // Class 7]. String.valueOf on the Double turns an id of 6 into "6.0".
                    if(!class_name_list.contains((String)(mapArrayClassesWithBatch.get(i).get("class_name"))))
                    {
                        class_name_list.add(((String)mapArrayClassesWithBatch.get(i).get("class_name")));
                        class_id_list.add(String.valueOf(( (Double) mapArrayClassesWithBatch.get(i).get("class_id")) ));
                    }
                }
                // Only loads drafts when there is at least one row. Row 0 is always the first
                // distinct class too, because deduplication keeps first occurrences in order.
                if (size > 0) {
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the distinct names and ids, the full row list, this
                // activity and the tag "activityAllSavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * position indexes the raw row list, not the deduplicated name list, so it must be below that
     * list's size.
     */
    public void getForClass(int position) {
        classIndex = position;
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Produces the same "6.0"-style id text as the class strip.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        // Clears the previous state and shows the spinner while the request is pending.
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // Sends the user id, admin flag, client id and class id, all exactly as read.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
                // With an empty reply the message is shown and the list is still made visible,
                // holding an empty adapter.
                if(draft_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // Builds a new adapter for each reply, tagged "draft" and "homework", so nothing
                // from the previous class remains.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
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
        // The toolbar's Up arrow, enabled in onCreate, finishes the activity.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case stores the chosen type, turns the chosen tab white on a solid blue background
        // and resets the other two to black text on an outlined background.
        switch (v.getId()){
            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_homework:
                DraftType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_live_test:
                DraftType = "livetest";
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
        }
    }
}
