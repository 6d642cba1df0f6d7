/*
 * Shows the subjects of one class as a vertical list. The class id and a fromWhere tag arrive as
 * intent extras. onCreate binds the views and then asks the server for that class's subjects. The
 * asynchronous reply builds an AdapterSubject, which also receives both extras, and the progress
 * bar stays visible until that reply arrives.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSubject;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {

    RecyclerView recyclerView;

    AdapterSubject adapterSubject;
    TextView tv_detail;
    ProgressBar progress_bar;
    String class_id;
    String fromWhere;
    /**
     * Static reference to the most recently constructed instance. It is assigned in the
     * constructor, so it is already set before onCreate runs.
     */
    public static android.app.Activity fa;
    public ActivitySubject()
    {
        fa = this;

    }

    /**
     * Must run after setContentView, because every findViewById here searches the layout set
     * there. class_id and fromWhere stay null if the launching intent lacks those extras.
     */
    public void init()
    {
        recyclerView = (RecyclerView)findViewById(R.id.rv_classes);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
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

    public void getSubjects() {

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        // Reads class_id, which init fills in, so getSubjects has to be called after init.
        Call<ClassSubjectResponse> call = api.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter gets the application context plus class_id and fromWhere, so each
                // subject row can pass them on when it is used.
                final ArrayList<Map> classMapArray = response.body().getResult();
                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray,class_id,fromWhere);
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
     * Whatever item is chosen, the method ends with onBackPressed and returns true. For the home
     * arrow, finish is called first.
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
