/*
 * Shows the subjects of one class as a vertical list. onCreate sets up the layout and toolbar.
 * init then reads the views and the class_id and fromWhere intent extras. getSubjects asks the API
 * for that class's subjects and, when the reply arrives, hides the progress bar and hands the rows
 * plus both extras to AdapterSubject. init must run before getSubjects, because the request is
 * built from class_id.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSubject;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    String class_id;
    String fromWhere;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    TextView tv_detail;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor so code
     * outside this class can reach this screen.
     */
    public static Activity fa;

    public ActivitySubject() {
        fa = this;
    }

    AdapterSubject adapterSubject;

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    public void init() {
        recyclerView= findViewById(R.id.rv_classes);
        tv_detail= findViewById(R.id.tv_detail);
        progress_bar= findViewById(R.id.progress_bar);
        // The screen reuses the activity_add_batch layout, so its header text is replaced with the
        // subject prompt here.
        tv_detail.setText("Which subject?");
        // Both extras come straight from the launching intent and are passed on unchanged to the
        // adapter; either is null if the caller did not supply it.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // allow back button functionality
        init();
        getSubjects();
    }

    public void getSubjects(){
        RetroClient retroClient= new RetroClient();
        ApiService apiService= retroClient.getApiService();
        Call<ClassSubjectResponse> call= apiService.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each map is one subject row from the response result, handed as-is to
                // AdapterSubject together with class_id and fromWhere.
                ArrayList<Map> classMapArray= response.body().getResult();
                adapterSubject= new AdapterSubject(getApplicationContext(),classMapArray,class_id,fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every menu item ends in onBackPressed; the home item also calls finish first, since the case
     * has no break. Returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }
}
