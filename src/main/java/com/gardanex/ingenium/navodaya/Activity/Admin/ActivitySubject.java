/*
 * Shows the subjects of one class as a list. onCreate inflates the layout and toolbar, then init
 * reads the class_id and fromWhere extras and finds the views. After that getSubjects fetches the
 * class's subjects asynchronously and hands the rows to AdapterSubject. init must run before
 * getSubjects, because the request and the adapter both use class_id and fromWhere.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSubject;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    AdapterSubject adapterSubject;
    String class_id;
    RecyclerView recyclerView;
    /**
     * Assigned in the constructor, so it always points to the most recently constructed
     * ActivitySubject and can be reached without holding an instance.
     */
    public static Activity fa;
    TextView tv_detail;
    ProgressBar progress_bar;
    String fromWhere;

    public ActivitySubject(){fa = this;}

    public void init(){
        recyclerView =(RecyclerView)findViewById(R.id.rv_classes);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        // The extra is null if the caller did not supply it, and it is sent to the request
        // unchanged.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere= getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSubjects();
    }

    public void getSubjects(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjectsOfClass(class_id);
        // enqueue returns at once. The list stays empty and the progress bar stays visible until
        // onResponse runs.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar.setVisibility(View.GONE);
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ActivitySubject.this, "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map>classMapArray = response.body().getResult();
                // Besides the rows, the adapter receives class_id and fromWhere, so every subject
                // row carries the class and the caller context it was opened with.
                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray,class_id,fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivitySubject.this, "Could not load subjects", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }
}
