/*
 * Shows a teacher's saved draft homeworks, one class at a time. On create it reads the user,
 * client and admin values from the "Mydata" preferences and fetches the teacher's classes with
 * their batches. It then builds a horizontal class list from the distinct class names and loads
 * the drafts of the first entry. getForClass indexes into mapArrayClassesWithBatch, which only the
 * class request fills, so that request must succeed before any class can be loaded. The three tab
 * labels only move the highlight and record a draft type in a field.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the three tab labels, so onClick tells them apart by view id.
 */
public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_saved_drafts;
    RecyclerView rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    TextView tv_no_homework;
    TextView tv_homework;
    TextView tv_live_test;
    TextView tv_demo_test;

    ProgressBar progress_bar;
    ProgressBar progress_bar_classes;
    String client_user_id;
    String client_client_id;
    String isAdmin;
    /**
     * Holds "homework", "livetest" or "demotest", set only by onClick and starting at "homework".
     */
    String DraftType="homework";
    /**
     * Static reference set in the constructor, so it points at the most recently constructed
     * instance.
     */
    public static Activity fa;


    /**
     * One map per entry of the class-with-batches result; the same class name can appear in
     * several entries, and getForClass reads entries by position.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the class whose drafts were last requested.
     */
    int classIndex=0;
    RetroClient retroClient = new RetroClient();

    public ActivityAllSavedDrafts() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout; the
     * tab listeners all route to onClick.
     */
    public void init(){
        rv_saved_drafts  = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);

        tv_homework  = (TextView) findViewById(R.id.tv_homework);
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
        // Each default equals its key name, so a missing value reaches the server as that literal
        // text rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // Starts the only request chain: classes first, then the drafts of the first class from
        // inside that callback.
        getClassesAndBatches();

    }

    /**
     * Hides the class list behind its spinner until the response arrives; on failure the spinner
     * is hidden and a message is shown.
     */
    public void getClassesAndBatches() {
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                final ArrayList<String> class_name_list = new ArrayList<>();
                final ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first entry for each class name, so entries A (id 3), A (id 3) and B
                // (id 5) give names [A, B] and ids ["3.0", "5.0"]. The id is cast to Double, and
                // String.valueOf of a Double prints a decimal part.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(((String) mapArrayClassesWithBatch.get(i).get("class_name")))) {
                        class_name_list.add(((String) mapArrayClassesWithBatch.get(i).get("class_name")));
                        class_id_list.add(String.valueOf(((Double) mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }
                }
                // Loads the first entry's drafts only when there is at least one entry, since
                // getForClass reads the list by index and would fail on an empty one.
                if (size > 0) {
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated name and id lists, the full entry list,
                // this activity and a tag string naming this screen.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), ActivityAllSavedDrafts.this ,"activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(
                        getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the drafts of the class at position, which must be a valid index into
     * mapArrayClassesWithBatch.
     */
    public void getForClass(int position){
        classIndex = position;
        final String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Sent as a decimal string, so class id 3 goes out as "3.0".
        String class_id = String.valueOf(((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id")));
        // Clears the empty message and the old list so only the spinner shows while the request
        // runs.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        final int requestIndex = position;
        final Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (requestIndex != classIndex) {
                    return;
                }
                ArrayList<Map> draft_homework_array;
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // With an empty result the message appears, yet the list below is still made
                // visible with an empty adapter.
                if (draft_homework_array.size()==0) {
                    tv_no_homework.setVisibility(View.VISIBLE );
                    tv_no_homework.setText("No draft homeworks available");
                }
                // Each load builds a fresh adapter and layout manager, replacing whatever the
                // previous class had shown.
                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(
                        getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (requestIndex != classIndex) {
                    return;
                }
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });
    }

    /**
     * Every item, home or not, ends with onBackPressed and is reported as handled. The home item
     * also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each case paints the tapped label white on solid blue and resets the other two to black on a
     * stroke background; only DraftType changes, and no request is made.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
