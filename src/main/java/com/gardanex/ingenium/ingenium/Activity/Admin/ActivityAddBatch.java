/*
 * Lists classes in a RecyclerView and picks their source from the "fromWhere" intent extra. init
 * reads user and client identifiers from the "Mydata" preferences and reads the extra. onCreate
 * then calls getclassesForAdmission for "admission" or getclassesForTeacher for "homework". Each
 * of these sends an asynchronous Retrofit request whose response fills an AdapterClasses tagged
 * with the same mode. The progress bar stays visible until a response or failure hides it.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterClasses;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddBatch extends AppCompatActivity {

    /**
     * Static handle set in the constructor, so it always points to the most recently constructed
     * instance and can be reached from other classes.
     */
    public static Activity fa;

    RecyclerView recyclerView;
    AdapterClasses adapterClasses;
    RetroClient retroClient = new RetroClient();

    /**
     * Each preference falls back to its own key name, so a missing entry yields that literal
     * string instead of null.
     */
    String client_user_id,isAdmin,client_client_id,role_role_id,fromWhere;
    ProgressBar progress_bar;

    public ActivityAddBatch() {
        // Runs before onCreate, so fa is set even before the layout exists; every new instance
        // overwrites it.
        fa = this;
    }


    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id","client_user_id");
        client_client_id = prefs.getString("client_client_id","client_client_id");
        isAdmin = prefs.getString("isAdmin","isAdmin");
        role_role_id = prefs.getString("role_role_id","role_role_id");

        recyclerView = findViewById(R.id.rv_classes);
        progress_bar = findViewById(R.id.progress_bar);

        // Get from which Activity came from
        Intent intent = getIntent();
        // onCreate calls equals on this value directly, so the starting intent has to supply the
        // "fromWhere" extra.
        fromWhere   = intent.getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        //add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize variables / views
        init();

        // Any value other than "admission" or "homework" starts no request, leaving the list empty
        // and the progress bar spinning.
        if(fromWhere.equals("admission")){
            // Get all classes
            getclassesForAdmission();
        }else if(fromWhere.equals("homework")){
            getSupportActionBar().setTitle("Sent homeworks");
            // Get all classes
            getclassesForTeacher();
        }


    }

    public void getclassesForAdmission(){

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClasses();

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Create an ArrayList of  Maps of all available classes
                ArrayList<Map> classMapArray = response.body().getResult();
                // Retrofit on Android delivers this callback on the main thread, which is why
                // views can be changed here directly.
                progress_bar.setVisibility(View.GONE);

                // Set views
                adapterClasses = new AdapterClasses(getApplicationContext(),classMapArray,"admission");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            // A failed request hides the progress bar and tells the user.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void getclassesForTeacher(){

        ApiService apiService = retroClient.getApiService();

        // Unlike the admission list, this request is narrowed by the user id, the client id and
        // the admin flag read in init.
        Call<ClassSubjectResponse> call = apiService.getClassesOfTeacher(client_user_id,client_client_id,isAdmin);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Create an ArrayList of  Maps of all available classes
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();
                progress_bar.setVisibility(View.GONE);

                // Set views
                adapterClasses = new AdapterClasses(getApplicationContext(),classMapArray,"homework");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Every menu item ends in onBackPressed and returns true, so no item reaches default handling;
     * the home item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }
}
