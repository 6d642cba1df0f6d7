/*
 * Lists a teacher's saved homework drafts, grouped by class. onCreate inflates the layout, binds
 * views, reads the user, client and admin values from the "Mydata" preferences, and then calls
 * getClassesAndBatches. That request fetches class-batch rows, reduces them to one entry per class
 * for a horizontal selector, and loads the drafts of the first row through getForClass.
 * getForClass fetches the drafts of the class at a given row position into the vertical list. The
 * three tab views only change DraftType and their own highlighting.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import android.widget.Toast;

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rv_class_list, rv_saved_drafts;
    ProgressBar progress_bar_classes, progress_bar;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * DraftType starts as "homework" and only onClick changes it; the three id strings are filled
     * in onCreate before any request is sent.
     */
    String DraftType = "homework", client_user_id, client_client_id, isAdmin;
    /**
     * Assigned in the constructor, so it holds whichever instance of this activity was constructed
     * most recently.
     */
    public static Activity fa;
    /**
     * Replaced by the whole result list of the first response; getForClass indexes this list, so
     * its positions count raw class-batch rows, not the deduplicated class names.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Holds the last position passed to getForClass.
     */
    int classIndex = 0;

    public ActivityAllSavedDrafts() {
        fa = ActivityAllSavedDrafts.this;
    }

    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because findViewById only finds views once the layout is
     * inflated; it also registers this activity as the click listener of the three tabs.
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
        progress_bar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // If a key is missing, its default is the key name itself, so a request would carry the
        // literal text, for example "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Must follow the preference reads, because the request is built from client_user_id.
        getClassesAndBatches();
    }

    /**
     * Hides the class list and shows its spinner until the asynchronous response arrives; on
     * failure the spinner is hidden and a short message is shown.
     */
    public void getClassesAndBatches(){
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The result is a list of maps, one per class-batch row; class_id is read as a
                // Double, so String.valueOf turns 5 into "5.0".
                if(!response.isSuccessful() || response.body() == null){
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // one entry per class, even when the class has several batches
                for(int i = 0; i < size; i++){
                    // Rows (A, batch 1), (A, batch 2), (B, batch 1) give names [A, B] and one id
                    // per name, taken from the first row of each class.
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Loads row 0, the first class returned, only when the response has at least one
                // row.
                if(size > 0){
                    getForClass(0);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated name and id lists, the full row list,
                // several new fragment and activity instances, this activity and the tag
                // "activityAllSavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), ActivityAllSavedDrafts.this, "activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Horizontal layout, so the classes scroll sideways as a selector strip.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));


            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * position must lie in 0..size-1 of mapArrayClassesWithBatch; class_id becomes a string such
     * as "5.0", as in getClassesAndBatches.
     */
    public void getForClass(int position){
        classIndex = position;
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Hides the empty-state text and the old list while the new request runs, so results from
        // the previously chosen class are not left on screen.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        rv_saved_drafts.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        // Drafts are filtered by user, admin flag, client and the class id string.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(!response.isSuccessful() || response.body() == null){
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // On an empty result the message is shown, but the list is still made visible with
                // an empty adapter, which replaces the drafts of the previous class.
                if(draft_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // The adapter always gets the fixed pair "draft" and "homework".
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft", "homework");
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

    /**
     * The up arrow finishes the activity; onBackPressed then runs for every item, and returning
     * true marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each case stores the draft type and gives the tapped tab white text on the solid blue
     * background, while the other two go back to black text on the outline background.
     */
    @Override
    public void onClick(View v) {
        // Only the three tab ids have cases; clicks from any other view change nothing.
        switch (v.getId())
        {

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

            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                break;
        }
    }
}
