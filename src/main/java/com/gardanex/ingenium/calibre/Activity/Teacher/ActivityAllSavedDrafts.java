/*
 * Shows a teacher the saved draft homeworks of one class at a time. onCreate binds the views and
 * reads the user, client and admin identifiers from the "Mydata" preferences. getClassesAndBatches
 * then fetches the teacher's class/batch rows, builds a horizontal class strip from them and loads
 * drafts for the first row through getForClass. Both requests run asynchronously and all view
 * changes happen in their callbacks, with mapArrayClassesWithBatch and classIndex carrying the
 * chosen row between the two calls. The three tab labels only change DraftType and their own
 * styling.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the click handler for the three draft-type tabs registered in init.
 */
public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progress_bar, progress_bar_classes;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    String client_user_id, client_client_id, isAdmin;
    RecyclerView rv_class_list, rv_saved_drafts;
    /**
     * Starts as "homework" to match the tab shown as selected at first; onClick replaces it with
     * "homework", "livetest" or "demotest".
     */
    String DraftType = "homework";

    /**
     * Holds one map per class/batch row from the server, so a class with several batches appears
     * several times; each class response replaces the whole list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the row whose drafts are shown.
     */
    int classIndex = 0;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    RetroClient retroClient = new RetroClient();
    /**
     * Static reference to the most recently constructed instance, assigned in the constructor so
     * other classes can reach this activity.
     */
    public static Activity fa;

    public ActivityAllSavedDrafts() {
        fa = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fa == this) {
            fa = null;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the
     * inflated layout.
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

        // init runs before the request is started so the views exist by the time the callbacks
        // show or hide them.
        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is missing, getString returns the key's own name as the value, e.g.
        // "client_user_id", and that string is then sent to the server as-is.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        getClassesAndBatches();
    }

    /**
     * Hides the class strip behind a spinner until the response arrives, then rebuilds the strip
     * and its adapter from scratch.
     */
    public void getClassesAndBatches() {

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
                // The result replaces the previous row list, so any index held in classIndex
                // refers to the new list after this point.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // collect each class once, even when it appears with several batches
                for (int i = 0; i < size; i++) {
                    // Dedup keeps first-seen order: rows (A, batch1), (A, batch2), (B, batch1)
                    // give names [A, B], with ids taken from the first A row and from the B row.
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double, so a numeric id 5 becomes the string "5.0".
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }


                // Drafts load for row 0 only when at least one row exists; with no rows the draft
                // list is left untouched.
                if (size > 0) {
                    getForClass(0);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets both the deduplicated name/id lists and the full row list, plus
                // this activity and the tag "activityAllSavedDrafts" naming the calling screen.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),
                        class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(),
                        new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),
                        new ActivitySentAttachments(),
                        ActivityAllSavedDrafts.this,
                        "activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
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
     * position indexes mapArrayClassesWithBatch rows, not the deduplicated name list, and is
     * stored in classIndex before the request so it reflects the latest selection.
     */
    public void getForClass(int position){
        classIndex = position;
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-string conversion as the class strip, so the server receives ids
        // like "5.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // The request filters by user, admin flag, client and class id; DraftType is not passed.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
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

                // An empty result shows the message but still falls through, so the list is made
                // visible with an empty adapter.
                if (draft_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter is created for each response, with the fixed labels "draft" and
                // "homework".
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
     * Finishes on the toolbar Up arrow, and calls onBackPressed for every item, including after
     * finish.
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
     * Each case marks the tapped tab solid blue with white text and resets the other two to
     * outlined black; no draft request is issued here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_demo_test:
                DraftType = "demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_homework:
                DraftType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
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
