/*
 * Lists a teacher's saved draft homeworks, one class at a time. onCreate reads the user, client
 * and admin values from the "Mydata" preferences, then getClassesAndBatches asks the server for
 * the teacher's class-and-batch rows. When they arrive, a horizontal strip of distinct class names
 * is built and getForClass(0) loads the drafts of the first row's class into the vertical list.
 * getForClass indexes mapArrayClassesWithBatch, so it needs that list to be filled first. The
 * three section tabs only record a draft type and change their own highlighting.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks for the three section tabs itself, so init registers this activity as their
 * listener.
 */
public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {

    String client_user_id;
    String client_client_id;
    String isAdmin;
    RetroClient retroClient;
    AdapterSavedDrafts adapterSavedDrafts;
    RecyclerView rv_saved_drafts;
    TextView tv_no_homework;
    /**
     * Holds "homework", "demotest" or "livetest", as set by onClick; the draft request and adapter
     * in getForClass use the fixed value "homework" instead.
     */
    String DraftType = "homework";
    ProgressBar progress_bar;
    /**
     * One map per class-batch row from the server, so a class taught in several batches appears
     * several times; it is replaced whole on each response.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    //class recyclerview
    RecyclerView rv_class_list;
    ProgressBar progress_bar_classes;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Last position given to getForClass, counted in mapArrayClassesWithBatch rows, not in
     * distinct classes.
     */
    int classIndex = 0;

    TextView tv_homework,tv_live_test,tv_demo_test;

    /**
     * Points to the most recently constructed instance, so other code can reach this screen
     * without a reference being passed.
     */
    public static Activity fa;

    /**
     * Runs before onCreate, so no views exist yet; only the network client is created here.
     */
    public ActivityAllSavedDrafts() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout.
     */
    public void init() {
        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list = findViewById(R.id.rv_class);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        tv_no_homework = findViewById(R.id.tv_no_homework);
        //choose section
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
        // A missing key falls back to the key's own name, so the requests then send, for example,
        // the text "client_user_id" as the user id.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Called last, because the request needs client_user_id and the callbacks touch the views
        // found by init.
        getClassesAndBatches();
    }

    public void getClassesAndBatches(){
        // The class strip stays hidden behind its spinner until the response arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null){
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Gson maps untyped JSON numbers to Double, which is why class_id is cast to
                // Double below.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps only the first row of each class name, with its id in the same position:
                // rows (Class 9, 3.0, batch A), (Class 9, 3.0, batch B), (Class 10, 4.0) give
                // names [Class 9, Class 10] and ids ["3.0", "4.0"].
                for (int i=0;i<size;i++){
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // String.valueOf on a Double keeps the decimal part, so an id of 3 is
                        // passed on as "3.0".
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Row 0 always belongs to the first distinct class, so the first tab and the first
                // loaded drafts match; with no rows nothing is requested.
                if (size > 0) {
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the distinct names and ids together with the raw rows, new
                // fragment and activity instances, and this activity with the tag
                // "activityAllSavedDrafts".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");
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
     * Position indexes the raw class-batch rows; the row's class_id goes out in the same "3.0"
     * form, together with the user id, admin flag and client id.
     */
    public void getForClass(int position){
        classIndex = position;
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides the empty message and the old list and shows the spinner, so a previous class's
        // state never shows while the new request is pending.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (position != classIndex){
                    return;
                }
                if (!response.isSuccessful() || response.body() == null){
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // On an empty result the message appears, but the list is still rebuilt below with
                // no items, which clears any drafts of the previously chosen class.
                if (draft_homework_array.size() == 0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // The "draft" and "homework" tags are passed to the adapter as they stand.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (position != classIndex){
                    return;
                }
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });
    }

    /**
     * Every menu item ends in back handling, so any item leaves the screen; the up arrow also
     * calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * The tapped tab gets white text on the solid blue background and the other two get black text
     * on the stroke background, so exactly one tab looks selected; drafts are not reloaded here.
     */
    @Override
    public void onClick(View v) {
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
