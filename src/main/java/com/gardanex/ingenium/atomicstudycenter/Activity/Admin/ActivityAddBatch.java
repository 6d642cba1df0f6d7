/*
 * Shows a list of classes, loaded from the server, in a RecyclerView. init reads the stored user,
 * client and admin values from the "Mydata" preferences and reads the "fromWhere" extra. onCreate
 * then picks a request: all classes for "admission", or the teacher classes for this user, client
 * and admin flag for "homework". Each successful response feeds an AdapterClasses tagged with the
 * same mode string and hides the progress bar; an error response or failed request hides the
 * progress bar and shows a short message. Any other fromWhere value sends no request, leaving the
 * list empty and the progress bar showing.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterClasses;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddBatch extends AppCompatActivity{

    /**
     * Set in the constructor, so it always holds whichever instance of this activity was
     * constructed last.
     */
    public static Activity fa;
    public ActivityAddBatch(){
        fa = this;
    }

    String client_user_id,client_client_id,isAdmin,role_role_id;
    RetroClient retroClient = new RetroClient();
    RecyclerView recyclerView;
    AdapterClasses adapterClasses;
    ProgressBar progress_bar;
    String fromWhere;

    public void init(){
        // Each missing preference falls back to its own key name; for example, a missing
        // client_user_id becomes the text "client_user_id".
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id","client_user_id");
        client_client_id = prefs.getString("client_client_id","client_client_id");
        isAdmin = prefs.getString("isAdmin","isAdmin");
        role_role_id = prefs.getString("role_role_id","role_role_id");

        recyclerView = (RecyclerView)findViewById(R.id.rv_classes);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        // init must run after setContentView, since it looks up views, and before the fromWhere
        // check in onCreate. A launch without this extra leaves fromWhere null, and the equals
        // call in onCreate then throws.
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        if (fromWhere.equals("admission")){
            getclassesForAdmission();
        }else if(fromWhere.equals("homework")){
            getSupportActionBar().setTitle("Sent homeworks");
            getclassesForTeacher();
        }

    }

    /**
     * Every menu item ends in onBackPressed and returns true; the home item also calls finish
     * first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    //Get classes -- for admission
    public void getclassesForAdmission(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadError();
                    return;
                }
                // The list of maps from getResult goes straight to AdapterClasses, together with
                // the mode string "admission".
                ArrayList<Map> classMapArray = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                adapterClasses = new AdapterClasses(getApplicationContext(), classMapArray,"admission");
                recyclerView.setAdapter(adapterClasses);
                // The layout manager is attached after the adapter, in the same callback, so the
                // list appears only once data has arrived.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            // On failure the progress bar is hidden and a short message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }


    private void showLoadError() {
        progress_bar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    //Get classes -- for teacher

    public void getclassesForTeacher(){
        ApiService apiService = retroClient.getApiService();
        // Unlike the admission list, this request is scoped by the stored user ID, client ID and
        // admin flag, and the adapter gets the mode string "homework".
        Call<ClassSubjectResponse> call = apiService.getClassesOfTeacher(client_user_id, client_client_id, isAdmin);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                adapterClasses = new AdapterClasses(getApplicationContext(), classMapArray,"homework");
                recyclerView.setAdapter(adapterClasses);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }
}
