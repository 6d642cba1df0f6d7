/*
 * Shows a teacher's saved drafts, one class at a time. onCreate inflates the layout, wires the
 * views through init, reads the user id, client id and admin flag from the "Mydata" preferences,
 * then calls getClassesAndBatches. That request fills mapArrayClassesWithBatch, builds a
 * horizontal strip of distinct classes and loads drafts for the first row through getForClass.
 * getForClass can be called again later with another row index; each call fetches the saved
 * homeworks for that class and rebuilds the vertical draft list. The three tab views only switch
 * DraftType and their own highlight.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so that init can register the activity itself on the three tab views.
 */
public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener {
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    /**
     * Set in the constructor, so each new instance overwrites it and it refers to the most
     * recently constructed one.
     */
    public static Activity fa;
    /**
     * DraftType starts as "homework" and only onClick changes it, to "demotest", "homework" or
     * "livetest".
     */
    String client_user_id,client_client_id,isAdmin,DraftType="homework";
    ProgressBar progress_bar,progress_bar_classes;
    RecyclerView rv_saved_drafts,rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Raw server rows, possibly several per class; replaced wholesale when the class request
     * answers, and indexed by getForClass.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    RetroClient retroClient=new RetroClient();
    /**
     * Index into mapArrayClassesWithBatch of the class whose drafts were last requested.
     */
    int classIndex=0;

    public ActivityAllSavedDrafts(){
        fa=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fa==this){
            fa=null;
        }
    }

    /**
     * Must run after setContentView, since every lookup here reads views from the inflated layout.
     */
    public void init(){
        rv_saved_drafts=findViewById(R.id.rv_saved_drafts);
        rv_class_list=findViewById(R.id.rv_class);
        progress_bar_classes=findViewById(R.id.progress_bar_classes);
        tv_no_homework=findViewById(R.id.tv_no_homework);
        tv_homework=findViewById(R.id.tv_homework);
        tv_live_test=findViewById(R.id.tv_live_test);
        tv_demo_test=findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar=findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // When a key is missing the default is the key name itself, so an absent user id is sent
        // as the literal string "client_user_id".
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        getClassesAndBatches();
    }

    public void getClassesAndBatches(){
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService=retroClient.getApiService();
        // The request is asynchronous; the class list stays hidden behind progress_bar_classes
        // until onResponse runs on the callback.
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each row is an untyped map read by key, so class_name and class_id are cast at
                // use.
                if(response.body()==null){
                    progress_bar_classes.setVisibility(View.GONE);
                    rv_class_list.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch=response.body().getResult();
                int size=mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();

                // keep each class only once
                for(int i=0;i<size;i++){
                    // Keeps the first row for each class_name and skips later duplicates, so
                    // class_name_list and class_id_list stay parallel. Example: rows (Class 8,
                    // 3.0), (Class 8, 3.0), (Class 9, 4.0) give names [Class 8, Class 9] and ids
                    // ["3.0", "4.0"].
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, so String.valueOf yields a decimal form
                        // such as "3.0" rather than "3".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Guarded because getForClass indexes the list; with no rows the draft area keeps
                // its initial state and only the empty class strip appears.
                if(size>0){
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // Passes both the distinct-class lists and the full row list, plus this activity
                // and a tag naming it.
                adapterSortingClassList=new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * position indexes mapArrayClassesWithBatch, the full row list, and must be within its size.
     * Stores it in classIndex, hides the empty message and list, shows the spinner, then requests
     * drafts for that row's class.
     */
    public void getForClass(int position){
        classIndex=position;
        String s=(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-string conversion as in the class list, so the class id sent is e.g.
        // "3.0".
        String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        // The admin flag and client id go with the request alongside the class id.
        Call<ClassSubjectResponse> call=apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Unable to load draft homeworks",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> draft_homework_array=response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, but the list is still made visible below with
                // an empty adapter.
                if(draft_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter is built on every call rather than updating the old one, so
                // switching class replaces the whole list.
                adapterSavedDrafts=new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Unable to load draft homeworks",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; onBackPressed below runs for every menu item
        // regardless.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                DraftType="demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_homework:
                DraftType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_live_test:
                DraftType="livetest";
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
