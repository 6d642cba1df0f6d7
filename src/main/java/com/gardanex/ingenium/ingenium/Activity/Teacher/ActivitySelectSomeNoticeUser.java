/*
 * Lets the user pick specific teachers, students or batches, chosen by the user_type extra, and
 * forwards the picked ids for a notice. onCreate sets the labels and starts one of three requests
 * keyed by client_client_id. The response fills unselected_list, and two AdapterSelectNoticeUser
 * instances show it beside selected_list, with addBatch and removeBatch moving entries between
 * them. For teachers, students or batches, OK finishes this screen and ActivitySelectNoticeUser
 * before opening ActivitySendNotice. For Parents, it keeps both open and opens
 * ActivitySelectParents with the chosen batch ids. Back and Up reopen ActivitySelectNoticeUser
 * rather than just closing.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line,tv_unselected,tv_selected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    RecyclerView rv_selected,rv_unselected;

    ArrayList<Map> unselected_list=new ArrayList<>();
    ArrayList<Map> selected_list=new ArrayList<>();

    Button button_ok;
    String client_client_id;
    String user_type,notice_text;
    String ParentFirstName,ParentMobileNumber,UserMobileNumber,UserFirstName;

    /**
     * One client shared by the three loaders of this instance.
     */
    RetroClient retroClient=new RetroClient();
    public void init()
    {
        SharedPreferences shared=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id=shared.getString("client_client_id","client_client_id");

        // Read under "user_type", while this screen passes its own type onward under "user". A
        // missing value makes the equals checks below throw NullPointerException.
        user_type=getIntent().getStringExtra("user_type");
        notice_text=getIntent().getStringExtra("notice_text");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);

        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        if(user_type.equals("Some teachers")) {
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else  if(user_type.equals("Some students")) {
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }
        else  if(user_type.equals("Batches")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else  if(user_type.equals("Parents")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
    }

    /**
     * Set in the constructor to the most recently created instance. ActivitySelectParents uses it
     * to finish this screen once the recipients are chosen.
     */
    public static Activity fa;

    public ActivitySelectSomeNoticeUser() {
        fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

        // Parents loads the batch list exactly as Batches does; only the OK handling differs. An
        // unrecognised user_type starts no request.
        if(user_type.equals("Some teachers"))
        {
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        }
        else     if(user_type.equals("Some students"))
        {
            getSupportActionBar().setTitle("Select students");
            loadStudents();
        }
       else       if(user_type.equals("Batches"))
        {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
        else       if(user_type.equals("Parents"))
        {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }

    /**
     * Each loader fetches for the client id, replaces unselected_list with the result, and builds
     * fresh adapters over the two lists. Across the three loaders the adapters differ only in
     * their last argument: "teacher", "student" or "batch". The adapters are locals, so nothing in
     * this class refreshes them when the lists change.
     */
    public void loadTeachers()
    {
        ApiService  apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Assigning a new list object means an adapter built earlier would still show the
                // old one, which is why the adapters are built after this line.
                if(response.body()==null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterBatches=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterBatches);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterBatches2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterBatches2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            // The layout is revealed even on failure; with no adapters set, both lists show empty
            // and a message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                Toast.makeText(getApplicationContext(),"Could not load the list",Toast.LENGTH_SHORT).show();
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    public void loadStudents()
    {
        ApiService  apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterBatches=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterBatches);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterBatches2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterBatches2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                Toast.makeText(getApplicationContext(),"Could not load the list",Toast.LENGTH_SHORT).show();
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }
    public void loadBatches()
    {
        ApiService  apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterBatches=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterBatches);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterBatches2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterBatches2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                Toast.makeText(getApplicationContext(),"Could not load the list",Toast.LENGTH_SHORT).show();
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Teachers and students both send client_user_id. Batches and Parents both send
        // client_batch_id, but to different screens.
        switch (view.getId())
        {
            case R.id.button_ok:
                 if(user_type.equals("Some teachers"))
                {
                    addUser();
                }
                else if(user_type.equals("Some students"))
                {
                    addUser();
                }
                else if(user_type.equals("Batches"))
                {
                    addForbatch();
                }
                else if(user_type.equals("Parents"))
                {
                    addForParent();
                }
               break;
        }

    }

    /**
     * Moves the entry at position to the end of selected_list; position must be a valid index into
     * unselected_list. Unlike the parents screen, there is no select-all state to keep in step.
     */
    public  void   addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Reverse of addBatch; the returned entry goes to the end of unselected_list, not back to its
     * old place.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    /**
     * The cast requires each client_user_id to be a Double, so an id of 7 is sent as "7.0" and two
     * picks give id_array "[7.0, 9.0]"; no selection sends "[]". This screen and
     * ActivitySelectNoticeUser are finished before ActivitySendNotice starts, so neither selection
     * screen stays beneath it.
     */
    public void addUser()
{
    ArrayList<String> userIdList = new ArrayList<>();

    for(int i=0;i<selected_list.size();i++)
    {
        userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
    }
    finish();
    ActivitySelectNoticeUser.fa.finish();
    Intent intent_teacher =new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
    intent_teacher.putExtra("user",user_type);
    intent_teacher.putExtra("notice_text",notice_text);
    intent_teacher.putExtra("id_array",userIdList.toString());
    startActivity(intent_teacher);
}
    /**
     * Same as addUser but with client_batch_id values, for a notice to whole batches.
     */
    public void addForbatch()
    {
        ArrayList<String> userIdList = new ArrayList<>();

        for(int i=0;i<selected_list.size();i++)
        {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        finish();
        if(ActivitySelectNoticeUser.fa!=null)
        {
            ActivitySelectNoticeUser.fa.finish();
        }
        Intent intent_teacher =new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
        intent_teacher.putExtra("user",user_type);
        intent_teacher.putExtra("notice_text",notice_text);
        intent_teacher.putExtra("id_array",userIdList.toString());
        startActivity(intent_teacher);

    }
    /**
     * Collects batch ids like addForbatch but leaves this screen and ActivitySelectNoticeUser
     * running. ActivitySelectParents finishes both through their fa fields after its own OK. Back
     * there only closes that screen, so the user returns here with the selection intact.
     */
    public void addForParent()
    {
        ArrayList<String> userIdList = new ArrayList<>();

        for(int i=0;i<selected_list.size();i++)
        {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        Intent intent_teacher =new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectParents.class);
        intent_teacher.putExtra("user",user_type);
        intent_teacher.putExtra("notice_text",notice_text);
        intent_teacher.putExtra("id_array",userIdList.toString());
        startActivity(intent_teacher);

    }
    @Override
    public void onBackPressed() {
        finish();
        Intent intent_teacher =new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                Intent intent_teacher =new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
                intent_teacher.putExtra("user","To");
                intent_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_teacher);
        }
        return true;
    }
}
