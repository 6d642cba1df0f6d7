/*
 * Shows a teacher's saved draft homeworks, grouped by class. On creation it reads the user, client
 * and admin values from the "Mydata" preferences, then asks the server for the teacher's classes
 * with their batches. That reply fills a horizontal class strip and, when it is non-empty, at once
 * starts a second request for the drafts of the first row. Both requests run asynchronously
 * through the same RetroClient and share mapArrayClassesWithBatch, which must be filled before
 * getForClass is called. The three tab labels only restyle themselves and set DraftType.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    RecyclerView rv_class_list, rv_saved_drafts;
    ProgressBar progress_bar, progress_bar_classes;
    String DraftType = "homework";
    String isAdmin;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Static handle on the most recently constructed instance, set in the constructor so other
     * classes can reach this screen without being passed it; it keeps that reference until another
     * instance replaces it.
     */
    public static Activity fa;
    AdapterSortingClassList adapterSortingClassList;
    String client_client_id, client_user_id;
    /**
     * Raw rows from the classes-with-batches reply, possibly several per class; replaced as a
     * whole when the reply arrives and indexed by getForClass.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the row whose drafts were last requested.
     */
    int classIndex = 0;
    RetroClient retroClient = new RetroClient();

    public ActivityAllSavedDrafts() {
        fa = this;
    }

    /**
     * Binds the views and makes this activity the click listener for the three tabs; it must run
     * after setContentView, or findViewById has no layout to search.
     */
    public void init() {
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
        // Each default is the key name itself, so a missing entry sends that literal text, for
        // example "client_user_id", to the server rather than failing here.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Runs last because the request needs client_user_id, read just above.
        getClassesAndBatches();

    }

    public void getClassesAndBatches() {
        // Hide the class strip and show its spinner until the reply arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // One entry per distinct class; batches of the same class are skipped
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // Ids come out of the untyped map as Double, so String.valueOf turns 12
                        // into "12.0". The two lists stay index-aligned: rows A/1, A/2, B/1 give
                        // names [A, B] with their ids at the same positions.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Loads drafts for row 0 of the full row list, not of the deduplicated one; an
                // empty reply makes no draft request.
                if (size > 0) {
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the deduplicated names and ids, the full row list, this
                // activity and the tag "activityAllSavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), ActivityAllSavedDrafts.this, "activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the saved drafts for one row of mapArrayClassesWithBatch, so position must be below
     * that list's size; the class id is formatted the same Double way as in the strip, for example
     * "12.0".
     */
    public void getForClass(int position) {
        classIndex = position;
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Put the drafts area into a loading state first, so an earlier result or empty message
        // does not show while waiting.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Could not load drafts");
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // On an empty reply the empty message and an empty list are both shown; the list
                // still gets a fresh adapter, which replaces drafts left from the previous class.
                if (draft_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // Always built with "draft" and "homework", whatever DraftType currently holds.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft", "homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Could not load drafts");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case records the chosen DraftType and restyles the tabs so the chosen one is white
        // on solid blue and the other two black on an outline; nothing here reloads the drafts.
        switch (v.getId()) {
            case R.id.tv_homework:
                DraftType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                break;


            case R.id.tv_live_test:
                DraftType = "livetest";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                break;
        }
    }
}
