/*
 * Shows a vertical list of classes fetched from the backend, in one of two modes chosen by the
 * "fromWhere" intent extra. onCreate sets up the toolbar, then init reads stored IDs from the
 * "Mydata" preferences and binds views; only after that does it dispatch on fromWhere, because the
 * teacher request needs those IDs. Each mode issues an asynchronous Retrofit call whose response
 * hides the progress bar and installs an AdapterClasses tagged with the mode string. The static fa
 * exposes the latest instance to other classes.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterClasses;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddBatch extends AppCompatActivity {

    /**
     * Set in the constructor to the most recently constructed instance.
     */
    public static Activity fa;
    String fromWhere;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    /**
     * One client per activity, reused by both fetch methods.
     */
    RetroClient retroClient = new RetroClient();
    AdapterClasses adapterClasses;
    String isAdmin, role_role_id;
    String client_user_id, client_client_id;

    public ActivityAddBatch() {
        fa = this;
    }

    public void init() {
        // sharedPrefernces
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
        // Each default is the key name itself, so a missing preference yields that literal string,
        // never null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        // views
        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // intent extras
        Intent intent = getIntent();
        // Decides which list onCreate loads; the values handled are "admission" and "homework".
        fromWhere = intent.getStringExtra("fromWhere");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Any other value loads nothing, so the progress bar stays visible over an empty list.
        if (fromWhere.equals("admission")) {
            getclassesForAdmission();
        } else if (fromWhere.equals("homework")) {
            // Only homework mode retitles the toolbar; admission keeps the default title.
            getSupportActionBar().setTitle("Sent homeworks");
            getclassesForTeacher();
        }


    }

    public void getclassesForAdmission() {
        ApiService apiService = retroClient.getApiService();
        // Admission mode fetches every class with no user parameters.
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The body is the parsed ClassSubjectResponse; each Map in its result is one class
                // entry handed to the adapter.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();

                // Hidden once a response arrives; onFailure hides it as well.
                progress_bar.setVisibility(View.GONE);
                // The application context is passed rather than the activity; the "admission" tag
                // is what distinguishes this adapter from the homework one.
                adapterClasses = new AdapterClasses(getApplicationContext(), classMapArray, "admission");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getclassesForTeacher() {
        ApiService apiService = retroClient.getApiService();
        // Teacher mode sends the user, client and admin values read in init, so init must have run
        // before this call.
        Call<ClassSubjectResponse> call = apiService.getClassesOfTeacher(client_user_id, client_client_id, isAdmin);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();

                progress_bar.setVisibility(View.GONE);
                // Same list setup as admission mode, tagged "homework".
                adapterClasses = new AdapterClasses(getApplicationContext(), classMapArray, "homework");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; onBackPressed runs after any selection, with finish called
        // first when the item is the Up arrow.
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }
}
