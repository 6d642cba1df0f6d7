/*
 * Shows a teacher's saved drafts grouped by class. On creation it reads the user, client and admin
 * values from the "Mydata" preferences, then fetches the teacher's classes with batches and fills
 * a horizontal class strip. Once that list arrives it loads the drafts of the first row into a
 * vertical list. getForClass reads rows from mapArrayClassesWithBatch, so it works only after
 * getClassesAndBatches has filled that list. The three tabs change DraftType and the tab highlight
 * but start no new request.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener
{
    RecyclerView rv_saved_drafts,rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    ProgressBar progress_bar,progress_bar_classes;
    /**
     * Set to "homework", "livetest" or "demotest" by the tab clicks in onClick, and starts as
     * "homework" to match the tab that begins selected.
     */
    String DraftType="homework";

    /**
     * Raw rows from the classes-with-batches response, so the same class can appear in several
     * rows; getForClass indexes into this list.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<Map>();

    /**
     * Index into mapArrayClassesWithBatch of the row whose drafts are being shown.
     */
    int classIndex=0;
    String client_user_id,client_client_id,isAdmin;
    /**
     * Static, and reassigned whenever an instance is constructed, so it points at the most
     * recently created instance of this activity.
     */
    public static Activity fa;

    RetroClient retroClient=new RetroClient();

    public ActivityAllSavedDrafts() {
        fa=this;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null for every view before it exists.
     */
    public void init(){
        rv_saved_drafts=(RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list=(RecyclerView)findViewById(R.id.rv_class);
        progress_bar_classes=(ProgressBar)findViewById(R.id.progress_bar_classes);
        tv_no_homework=(TextView)findViewById(R.id.tv_no_homework);
        tv_homework=(TextView)findViewById(R.id.tv_homework);
        tv_live_test=(TextView)findViewById(R.id.tv_live_test);
        tv_demo_test=(TextView)findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // A missing key falls back to its own name as the value, so the requests below still send
        // a non-null string for each parameter.
        SharedPreferences shared = getSharedPreferences("Mydata",
                MODE_PRIVATE);
        client_user_id = (shared.getString("client_user_id", "client_user_id"));
        client_client_id = (shared.getString("client_client_id", "client_client_id"));
        isAdmin = (shared.getString("isAdmin", "isAdmin"));

        // Runs after the preference reads because the request needs client_user_id.
        getClassesAndBatches();
    }

    /**
     * Hides the class strip behind a spinner, then requests the classes asynchronously; the
     * callback swaps the spinner back for the strip.
     */
    public void getClassesAndBatches(){
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    rv_class_list.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAllSavedDrafts.this, "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the whole list, which getForClass and the class adapter then read.
                mapArrayClassesWithBatch = response.body().getResult();

                int size=mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list=new ArrayList<String>();
                ArrayList<String> class_id_list=new ArrayList<String>();

                // Keep each class only once
                for(int i=0;i<size;i++){
                    // The first row of each class name wins, and its id is kept alongside it. Rows
                    // (A, 1), (A, 1), (B, 2) give names [A, B] and ids ["1.0", "2.0"], because the
                    // id is read as a Double.
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // With no rows there is no first class, so no draft request is made and the draft
                // area keeps its initial state.
                if(size>0){
                    getForClass(0);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives both the deduplicated name and id lists and the full row
                // list, plus this activity and the "activityAllSavedDrafts" tag.
                adapterSortingClassList=new AdapterSortingClassList(getApplicationContext(),class_name_list,
                        class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),
                        new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityAllSavedDrafts.this, "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * position is an index into mapArrayClassesWithBatch, the raw rows, not into the deduplicated
     * name list built in getClassesAndBatches.
     */
    public void getForClass(int position) {
        classIndex=position;

        String className=(String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id comes back as a Double, so a class id of 5 is sent as "5.0".
        String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Clears the empty message and the old list and shows the spinner until this request
        // answers.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin,client_client_id,class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(ActivityAllSavedDrafts.this, "Unable to load drafts", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);

                // On an empty result the message shows, and the empty list is still attached below
                // it.
                if (draft_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                // The adapter is built with the fixed labels "draft" and "homework", whatever tab
                // is selected.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityAllSavedDrafts.this, "Unable to load drafts", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button calls finish and then onBackPressed. Every other item calls only
        // onBackPressed. The method returns true in every case, so it consumes each menu item.
        if(item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case stores its draft type, styles the clicked tab white on solid blue and resets
        // the other two to black on the stroke background. Exactly one tab is highlighted after
        // any click.
        switch (v.getId()) {
            case R.id.tv_demo_test:
                DraftType="demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_homework:
                DraftType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_live_test:
                DraftType="livetest";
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
