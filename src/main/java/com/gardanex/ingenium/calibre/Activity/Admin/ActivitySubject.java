/*
 * Shows the subjects of one class as a vertical list. The class id and an origin tag arrive as
 * intent extras, the backend is asked for that class's subjects, and the result is handed to
 * AdapterSubject. onCreate must inflate the layout and call init before getSubjects, because the
 * callback writes into the views and sends the class_id that init fills. The static fa field keeps
 * the latest instance reachable from other code.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSubject;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {

    String class_id, fromWhere;
    RecyclerView recyclerView;
    TextView tv_detail;
    AdapterSubject adapterSubject;
    ProgressBar progress_bar;

    /**
     * Overwritten by every constructor call, so it refers to the most recently created instance,
     * even after that instance has finished.
     */
    public static Activity fa;

    public ActivitySubject() {
        fa = this;
    }

    public void init(){
        recyclerView = findViewById(R.id.rv_classes);
        tv_detail = findViewById(R.id.tv_detail);
        progress_bar = findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        // Both extras are read without defaults; when absent they stay null, and null is then
        // passed to the request and to the adapter.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSubjects();
    }

    /**
     * A fresh client is built for each call. Retrofit's enqueue runs the request off the main
     * thread and delivers callbacks on it, so onResponse can touch the views directly.
     */
    public void getSubjects(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();
                adapterSubject = new AdapterSubject(getApplicationContext(),
                        classMapArray,
                        class_id,
                        fromWhere);
                recyclerView.setAdapter(adapterSubject);
                // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in their
                // normal order.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),1,false));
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
