/*
 * Shows a teacher's saved homework drafts grouped by class. onCreate builds the views, reads the
 * user and client ids from the "Mydata" preferences and then calls getClassesAndBatches. That
 * request fills mapArrayClassesWithBatch, builds a horizontal class strip and loads drafts for the
 * first row through getForClass. getForClass reads mapArrayClassesWithBatch, so it must not run
 * before that list has been filled. The three tabs (homework, live test, demo test) change
 * DraftType and the tab styling.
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
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener  {


    /**
     * Holds the tab the user last picked; onClick sets it to "homework", "livetest" or "demotest".
     */
    String DraftType= "homework";
    RecyclerView rv_saved_drafts, rv_class_list;
    AdapterSortingClassList adapterSortingClassList;

    TextView tv_no_homework,tv_homework, tv_live_test, tv_demo_test;

    ProgressBar progress_bar_classes, progress_bar;

    String isAdmin, client_user_id, client_client_id;

    RetroClient retroClient;
    AdapterSavedDrafts adapterSavedDrafts;

    /**
     * Raw server rows, one per class-and-batch pair, so a class name can appear more than once;
     * getForClass indexes into this list, not into the deduplicated name list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    /**
     * Index into mapArrayClassesWithBatch of the class whose drafts were last requested.
     */
    int classIndex = 0;

    /**
     * Static handle to the most recently constructed instance, set in the constructor so it can be
     * reached from outside this class.
     */
    public static Activity fa;

    public ActivityAllSavedDrafts() {

        // Created here rather than in onCreate, so retroClient already exists when any method that
        // sends a request runs.
        retroClient = new RetroClient();
        fa = this;

    }

    /**
     * Binds the views and registers this activity as click listener for the three tabs; onCreate
     * calls it right after setContentView, because the lookups need the inflated layout.
     */
    public void init(){

        rv_saved_drafts = (RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        tv_no_homework = (TextView)findViewById(R.id.tv_no_homework);

        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is absent, the default is the key's own name, so the request sends that
        // literal text instead of null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        getClassesAndBatches();

    }

    /**
     * Hides the class strip and shows its spinner until the response arrives; on failure the
     * spinner is hidden and a message is shown.
     */
    public void getClassesAndBatches() {

        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the list wholesale, so later getForClass calls see only the latest
                // result.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();

                // one entry per distinct class name
                for(int i = 0; i<size; i++){
                    // Keeps the first occurrence of each class name together with its class_id.
                    // Example: rows (A, id 3), (A, id 3), (B, id 5) give names [A, B] and ids
                    // ["3.0", "5.0"].
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // Numbers in the parsed map are read as Double, so String.valueOf turns id
                        // 3 into "3.0".
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Loads drafts for the first raw row right away; with an empty result nothing is
                // requested and the draft area keeps its initial state.
                if (size > 0) {
                    getForClass(0);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives both the deduplicated lists and the full row list, plus
                // this activity and a tag naming it as the caller.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),  new ActivitySentAttachments(), ActivityAllSavedDrafts.this, "activityAllSavedDrafts");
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
     * Requests drafts for the class at position in mapArrayClassesWithBatch; position must lie in
     * 0..size-1 or get throws IndexOutOfBoundsException.
     */
    public void getForClass(int position){
        classIndex = position;
        String s = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Formatted the same way as in getClassesAndBatches, so class 3 is sent as "3.0".
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Clears the previous state (empty message and list) and shows the spinner while the
        // request is in flight.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin, client_client_id,class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();  // return ArrayList
                progress_bar.setVisibility(View.GONE);
                // For an empty result the message is shown, and the empty list below is still
                // attached, so it shows no rows.
                if(draft_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A fresh adapter is built on every call; the "draft" and "homework" arguments are
                // fixed here whatever DraftType holds.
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
     * Returns true for every item. The Up arrow finishes the activity, and onBackPressed runs
     * afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if(item.getItemId()== android.R.id.home){
            finish();
        }

        onBackPressed();

        return true;
    }

    /**
     * Each case marks the chosen tab with white text on a solid blue background and resets the
     * other two to black text on the stroke background; only DraftType and styling change, and no
     * request is sent.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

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
