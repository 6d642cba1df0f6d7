/*
 * Shows the subjects of one class as a list. The class id and a fromWhere tag arrive as intent
 * extras. onCreate first calls init to bind the views and read both extras, then calls
 * getSubjects, which fetches the subjects asynchronously and hands them, with both extras, to
 * AdapterSubject in a vertical RecyclerView. init has to run before getSubjects because the
 * request is built from the class_id that init stores.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSubject;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progress_bar;
    TextView tv_detail;
    AdapterSubject adapterSubject;

    String class_id, fromWhere;

    /**
     * Static reference assigned in the constructor, so it holds the most recently created instance
     * of this activity.
     */
    public static Activity fa;

    public ActivitySubject() {
        fa = this;
    }

    public void init() {

        recyclerView = findViewById(R.id.rv_classes);
        tv_detail = findViewById(R.id.tv_detail);
        progress_bar = findViewById(R.id.progress_bar);

        // The layout comes from the batch screen, so the shared header text is overridden here
        // with the subject prompt.
        tv_detail.setText("Which subject?");

        // Either extra is null if the starting intent did not supply it, and getSubjects sends
        // class_id as it is.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getSubjects();
    }

    public void getSubjects() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getSubjectsOfClass(class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Retrofit on Android delivers this callback on the main thread, so views are
                // touched directly; each subject arrives as a raw map.
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();
                // The adapter and its layout manager are only created once the data is in, and
                // class_id and fromWhere are passed on unchanged.
                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray, class_id, fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The home arrow finishes the activity; every item, home included, then goes through
     * onBackPressed and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        onBackPressed();
        return true;
    }
}
