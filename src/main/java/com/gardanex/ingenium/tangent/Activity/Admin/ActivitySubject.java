/*
 * Shows the subjects of one class as a vertical list, loaded from the backend for the class id
 * that the launching intent supplies. onCreate inflates the layout and sets up the toolbar, then
 * init binds the views and reads the intent extras, and only then does getSubjects start the
 * request. The request runs asynchronously, and its success callback hides the progress bar and
 * installs an AdapterSubject. That adapter also receives the class id and the fromWhere origin, so
 * what a row does can depend on where the screen was opened from.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSubject;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor, so
     * other code can reach this screen without a reference to it.
     */
    public static Activity fa;

    String class_id,fromWhere;
    RecyclerView recyclerView;
    AdapterSubject adapterSubject;
    ProgressBar progress_bar;
    TextView tv_detail;

    public ActivitySubject() {
        fa = this;
    }

    public void init() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail=(TextView) findViewById(R.id.tv_detail);
        progress_bar=(ProgressBar) findViewById(R.id.progress_bar);
        // The layout is activity_add_batch, so its heading is overwritten here with the subject
        // prompt.
        tv_detail.setText("Which subject?");

        // Either extra is null when the launching intent omitted it, and it is passed on unchanged
        // to the API call and the adapter.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere= getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must follow setContentView because findViewById needs the inflated layout, and
        // getSubjects must follow init because it reads class_id.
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
                // The spinner is hidden whether or not the response carries a body.
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(ActivitySubject.this, "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();

                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray,class_id,fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }
}
