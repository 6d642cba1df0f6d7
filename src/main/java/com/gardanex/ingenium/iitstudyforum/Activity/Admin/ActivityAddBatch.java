/*
 * Lists classes in a RecyclerView, fetched from the backend in one of two modes chosen by the
 * "fromWhere" intent extra. onCreate runs init first, which reads the saved user values from the
 * "Mydata" preferences and binds the views, and only then picks the request. The Retrofit callback
 * hides the progress bar and installs an AdapterClasses tagged with the same mode.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

import android.app.Activity;
import android.content.Context;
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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterClasses;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddBatch extends AppCompatActivity {

    /**
     * Filled by init from preferences and the intent. The teacher request needs the first three of
     * these values.
     */
    String client_user_id,client_client_id,isAdmin,role_role_id,fromWhere;
    RetroClient retroClient = new RetroClient();
    RecyclerView recyclerView;
    AdapterClasses adapterClasses;
    ProgressBar progress_bar;


    /**
     * Static handle that the constructor sets to the most recently created instance, so other code
     * can reach it.
     */
    public static Activity fa;

    public ActivityAddBatch() {
        fa = this;
    }

    public void init() {

        // Each missing key falls back to a string equal to its own name. For example, an absent
        // "client_user_id" yields "client_user_id", so these fields are never null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);


        // The intent must carry this extra, because onCreate calls equals on it and a missing
        // extra throws NullPointerException.
        fromWhere = getIntent().getStringExtra("fromWhere");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Any value other than "admission" or "homework" sends no request, which leaves the list
        // empty and the progress bar showing.
        if(fromWhere.equals("admission")) {

            getclassesForAdmission();

        }else if(fromWhere.equals("homework")) {

            getSupportActionBar().setTitle("Sent homeworks");

            getclassesForTeacher();

        }

    }


    /**
     * Fetches every class with no user filter. enqueue runs the call in the background, and
     * Retrofit delivers the callback on the main thread, where the views are updated.
     */
    public void getclassesForAdmission(){

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClasses();

        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();

                // The loading indicator is hidden once the classes arrive, or with a message when
                // they cannot load.
                progress_bar.setVisibility(View.GONE);

                // The mode string tells the adapter which flow its rows belong to.
                adapterClasses = new AdapterClasses(getApplicationContext(),classMapArray,"admission");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same flow as getclassesForAdmission, but the request is limited by the saved user id, client
     * id and admin flag.
     */
    public void getclassesForTeacher(){

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassesOfTeacher(client_user_id,client_client_id,isAdmin);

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

                adapterClasses = new AdapterClasses(getApplicationContext(),classMapArray,"homework");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });



    }


    /**
     * Any menu item ends in onBackPressed and is reported as handled; for the home arrow, finish
     * runs first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        onBackPressed();
        return true;
    }

}
