/*
 * Shows the subjects of one class, named by the launching intent's class_id, as a vertical list.
 * onCreate sets the layout, then init binds the views and reads class_id and fromWhere, and only
 * after that getSubjects queues the network request, because the request and the adapter both use
 * those fields. When the response arrives, the callback hides the spinner and hands the result
 * list, class_id and fromWhere to AdapterSubject.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSubject;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySubject extends AppCompatActivity {
    String class_id;
    /**
     * Set in the constructor to the most recently constructed instance, so other code can reach it
     * statically.
     */
    public static Activity fa;
    AdapterSubject adapterSubject;
    String fromWhere;
    RecyclerView recyclerView;
    TextView tv_detail;
    ProgressBar progress_bar;



    public void init(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar = (ProgressBar) findViewById (R.id.progress_bar);

        tv_detail.setText("Which subject?");

        // Either extra is null if the intent lacks it; class_id is sent unchanged in the request.
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the batch screen, so init overwrites the heading text.
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();



        getSubjects();
    }



    public void getSubjects(){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getSubjectsOfClass(class_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit runs this callback on the main thread, so the views can be changed
                // directly here.
                progress_bar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load subjects", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> classMapArray = response.body().getResult();

                adapterSubject = new AdapterSubject(getApplicationContext(), classMapArray, class_id,fromWhere);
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

    public ActivitySubject(){
        fa=this;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed and is reported as handled; the home item also
        // calls finish first.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }
}
