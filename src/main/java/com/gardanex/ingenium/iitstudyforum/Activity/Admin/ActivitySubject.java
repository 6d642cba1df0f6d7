/*
 * Shows the subjects of one class, given by intent, as a vertical list. onCreate sets the layout
 * and the toolbar with an up arrow, then init binds the views and reads the "class_id" and
 * "fromWhere" extras. getSubjects then requests that class's subjects in the background. When the
 * reply arrives it hides the spinner and hands the list, class id and origin to AdapterSubject.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSubject;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {

    RecyclerView recyclerView;
    AdapterSubject adapterSubject;
    ProgressBar progress_bar;
    TextView tv_detail;
    String class_id;
    String fromWhere;
    /**
     * Static reference that the constructor sets to the most recently created instance; nothing in
     * this class ever clears it.
     */
    public static Activity fa;

    public ActivitySubject(){
        fa = this;
    }

    public void init(){

        recyclerView = (RecyclerView)findViewById(R.id.rv_classes);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        // Both extras must be read before getSubjects runs, because the request and the adapter
        // use them; a missing extra leaves its field null.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSubjects();
    }

    public void getSubjects(){
        RetroClient retroClient = new RetroClient();

        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getSubjectsOfClass(class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {


                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each entry is a raw map describing one subject, and AdapterSubject reads its
                // keys; class_id and fromWhere are passed on so rows can act on them.
                ArrayList<Map> classMapArray = response.body().getResult();
                adapterSubject = new AdapterSubject(getApplicationContext(),classMapArray,class_id,fromWhere);
                recyclerView.setAdapter(adapterSubject);
                // The adapter and layout manager are attached only once the reply arrives, so the
                // list stays empty and the spinner stays visible until then.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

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
        // Runs for every item, not just the up arrow, so any menu selection leaves the screen.
        onBackPressed();    // leave current activity
        return true;
    }
}
