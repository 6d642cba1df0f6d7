/*
 * Shows a vertical list of the subjects of one class. onCreate sets up the toolbar with an up
 * arrow. init then reads the class_id and fromWhere extras from the launching intent, and
 * getSubjects requests that class's subjects asynchronously. When the reply arrives, the progress
 * bar is hidden and an AdapterSubject, built from the result rows plus class_id and fromWhere,
 * fills the RecyclerView.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSubject;
import com.gardanex.ingenium.aroma.R;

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

    String class_id, fromWhere;

    /**
     * Public static reference set in the constructor to the most recently created instance; each
     * new instance overwrites it.
     */
    public static Activity fa;

    public ActivitySubject() {
        fa = this;
    }

    public void init() {
        recyclerView = findViewById(R.id.rv_classes);
        tv_detail = findViewById(R.id.tv_detail);
        progress_bar = findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        // Both extras come from the launching intent and are null if absent; class_id must be read
        // here before getSubjects builds its request.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to run before getSubjects because the request uses class_id and the callback
        // touches the views that init looks up.
        init();
        getSubjects();
    }

    public void getSubjects() {


        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each result row is an untyped map passed straight to the adapter; the adapter
                // and layout manager are attached only once data exists, so the list stays empty
                // while the progress bar shows.
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();
                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray, class_id, fromWhere);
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();

        return true;
    }
}
