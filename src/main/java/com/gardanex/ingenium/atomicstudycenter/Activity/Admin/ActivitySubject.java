/*
 * Shows the subjects of one class in a vertical list. onCreate sets up the layout and toolbar,
 * then init reads the class id and the fromWhere value from the launching intent. getSubjects then
 * fetches that class's subjects and passes them, with both intent values, to AdapterSubject. The
 * progress bar stays visible until the request answers or fails.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSubject;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity{

    RecyclerView recyclerView;
    TextView tv_detail;
    String class_id,fromWhere;

    ProgressBar progress_bar;
    AdapterSubject adapterSubject;
    /**
     * Set in the constructor, so it always points at the most recently constructed instance of
     * this activity.
     */
    public static Activity fa;


    /**
     * Must run before getSubjects, which sends the class_id read here. The views come from the
     * activity_add_batch layout, so the heading text is replaced to ask for a subject.
     */
    public void init(){

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        class_id = getIntent().getStringExtra("class_id");
        fromWhere= getIntent().getStringExtra("fromWhere");
    }

    public ActivitySubject(){
        fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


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
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result is a list of maps, one per subject. The list, class_id and fromWhere
                // all go to the adapter, so each row can carry them on.
                ArrayList<Map> classMapArray = response.body().getResult();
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
     * Every menu item is reported as handled: onBackPressed runs for all of them, and the home
     * arrow calls finish first.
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
