/*
 * Shows the subjects of one class in a vertical list. onCreate reads the class id and a fromWhere
 * value from the launching intent. It then asks the backend for that class's subjects and hands
 * the result rows, with both intent values, to AdapterSubject. init must run before getSubjects,
 * since the request is built from class_id.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSubject;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity{

    /**
     * Set to each new instance in the constructor, so it refers to the most recently created
     * ActivitySubject.
     */
    public static Activity fa;
    ProgressBar progress_bar;
    TextView tv_detail;
    AdapterSubject adapterSubject;
    RecyclerView recyclerView;
    String class_id, fromWhere;

    public  ActivitySubject() {
        fa =this;

    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * It reuses the add-batch layout and replaces its header text with the subject prompt.
     */
    public void init() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        tv_detail.setText("Which subject?");
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getSubjects();

    }

    /**
     * Retrofit runs the request off the main thread and delivers the callback on the main thread.
     * There the progress bar is hidden and the list is built from the result rows, keeping
     * class_id and fromWhere for each row's adapter.
     */
    public void getSubjects(){
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call= apiService.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray= response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                adapterSubject = new AdapterSubject(getApplicationContext(),classMapArray,class_id,fromWhere);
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
     * Every selected menu item ends in onBackPressed; for the home (up) arrow, finish is called
     * first as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

}
