/*
 * Shows the subjects of one class as a vertical list. onCreate inflates the layout and sets up the
 * toolbar with an up arrow. init then reads the class id and the caller tag from the launching
 * intent, and getSubjects requests that class's subjects in the background. When the reply
 * arrives, the progress bar is hidden and an AdapterSubject is attached to the list, built from
 * the result rows, the class id and the caller tag.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSubject;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    /**
     * Holds the most recently constructed instance, assigned in the constructor, so other code can
     * reach this screen through the class.
     */
    public static Activity fa;

    RecyclerView recyclerView;
    ProgressBar progress_bar;
    AdapterSubject adapterSubject;
    TextView tv_detail;
    String class_id, fromWhere;

    public ActivitySubject() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. Either
     * extra is null if the launching intent did not carry it.
     */
    public void init(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_detail.setText("Which subject?");
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        getSubjects();
    }

    /**
     * Relies on init having set class_id. enqueue returns at once, and Retrofit on Android
     * delivers the callback on the main thread, which is why it can touch views directly.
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
                // The class id and caller tag are handed to the adapter unchanged, alongside the
                // raw map rows.
                adapterSubject = new AdapterSubject(
                        getApplicationContext(),
                        classMapArray,
                        class_id,fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));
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
        if (item.getItemId() == android.R.id.home)
            this.finish();
        onBackPressed();
        return true;
    }

}
