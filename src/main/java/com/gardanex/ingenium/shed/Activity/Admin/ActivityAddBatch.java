/*
 * Shows a list of classes fetched from the backend in one of two modes, chosen by the launching
 * intent's fromWhere extra. onCreate inflates the layout and runs init, which loads the logged-in
 * user's ids from the Mydata preferences and binds the views. After that, "admission" requests
 * every class, while "homework" requests the teacher's classes and retitles the bar. Each request
 * runs asynchronously through Retrofit, and its callback hides the progress bar and installs an
 * AdapterClasses carrying the same mode string.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterClasses;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddBatch extends AppCompatActivity {
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor, so
     * other screens can reach this activity.
     */
    public static Activity fa;
    public ActivityAddBatch()
    {
        fa=this;
    }
    RecyclerView recyclerView;
    String client_client_id;
    ProgressBar progress_bar;
    AdapterClasses adapterClasses;
    String fromWhere;
    String client_user_id,isAdmin,role_role_id;
    RetroClient retroClient = new RetroClient();
    private void showLoadError()
    {
        progress_bar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
    }
    public void init()
    {
        // Each default equals its key, so a missing preference yields the key name itself rather
        // than null.
        SharedPreferences prfs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prfs.getString("client_user_id", "client_user_id");
        client_client_id = prfs.getString("client_client_id", "client_client_id");
        isAdmin = prfs.getString("isAdmin", "isAdmin");
        role_role_id = prfs.getString("role_role_id", "role_role_id");
        // Must run after setContentView, or these lookups find no views.
        recyclerView=(RecyclerView)findViewById(R.id.rv_classes);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        fromWhere=getIntent().getStringExtra("fromWhere");
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // The launching intent must carry fromWhere, since equals on null throws. Any value other
        // than the two handled here sends no request.
        if(fromWhere.equals("admission"))
        {
            getclassesForAdmission();
        }
        else if(fromWhere.equals("homework"))
        {

            getSupportActionBar().setTitle("Sent homeworks");
            getclassesForTeacher();
        }
    }
    public void getclassesForAdmission()
    {
        ApiService apiService = retroClient.getApiService();
        // Requests the unfiltered list; no user or client id is sent.
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
               // Retrofit delivers this callback on the main thread, so the views can be updated
               // directly here.
               if (!response.isSuccessful() || response.body() == null) {
                   showLoadError();
                   return;
               }
               final ArrayList<Map> classMapArray = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                adapterClasses=new AdapterClasses(getApplicationContext(),classMapArray,"admission");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }
    public void getclassesForTeacher()
    {
        ApiService apiService = retroClient.getApiService();
        // Filters by the stored user id, client id and admin flag. These may be the key-name
        // defaults when the preferences are missing.
        Call<ClassSubjectResponse> call = apiService.getClassesOfTeacher(client_user_id,client_client_id,isAdmin);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadError();
                    return;
                }
                final ArrayList<Map> classMapArray = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // Passes "homework" so the adapter receives the same mode the screen was opened
                // with.
                adapterClasses=new AdapterClasses(getApplicationContext(),classMapArray,"homework");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no break, every menu item reaches onBackPressed. The home item calls finish first,
        // and returning true marks any item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }
}
