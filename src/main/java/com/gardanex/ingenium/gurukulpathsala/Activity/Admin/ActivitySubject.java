/*
 * Shows the subjects of one class as a vertical list fetched from the server. onCreate inflates
 * the layout, init reads the class_id and fromWhere extras, and getSubjects sends class_id to
 * getSubjectsOfClass. It then hands the returned maps, together with both extras, to
 * AdapterSubject. The constructor publishes each new instance in the static fa so other code can
 * reach the running screen.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSubject;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView tv_detail;
    String class_id;
    String fromWhere;
    ProgressBar progress_bar;
/**
 * Holds the most recently constructed instance; it is set in the constructor, before onCreate
 * runs, and is never cleared here.
 */
public static Activity fa;
   AdapterSubject adapterSubject;
    public ActivitySubject() {
        fa = this;
    }

    public void init(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        // Both extras are read once here and must be set by the caller, since getSubjects sends
        // class_id to the server and passes both values to the row adapter.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getSubjects, which needs class_id and the views that init looks up.
        init();
        getSubjects();

    }
public void getSubjects(){
    RetroClient retroClient = new RetroClient();
    ApiService apiService = retroClient.getApiService();
    Call<ClassSubjectResponse> call = apiService.getSubjectsOfClass(class_id);
    call.enqueue(new Callback<ClassSubjectResponse>() {
        @Override
        public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
            // Retrofit delivers this callback on the main thread, so the progress bar and list can
            // be updated directly.
            progress_bar.setVisibility(View.GONE);
            if (!response.isSuccessful() || response.body() == null) {
                Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Map> classMapArray = response.body().getResult();
            adapterSubject = new AdapterSubject(getApplicationContext(),classMapArray,class_id,fromWhere);
            recyclerView.setAdapter(adapterSubject);
recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
        LinearLayoutManager.VERTICAL,
        false));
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
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        // Runs for every menu item, so the home button both finishes and triggers the back action,
        // and any other item also leaves the screen.
        onBackPressed();
        return true;
    }
}
