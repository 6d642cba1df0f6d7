/*
 * Lets a teacher choose the recipients of a notice, teachers, students or batches, according to
 * the "user_type" extra, and then moves on to sending it. onCreate calls init to read the extras
 * and set the labels, then picks one of three loaders; each fills the unselected list from the
 * server and attaches two AdapterSelectNoticeUser views, one per list. addBatch and removeBatch
 * move entries between the lists. On OK, onClick sends the selected ids either straight to
 * ActivitySendNotice or, for "Parents", to ActivitySelectParents to narrow the batches down to
 * students. The static fa handle lets later screens close this one.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener{

    String client_client_id;
    String user_type;
    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_unselected,rv_selected;
    /**
     * The loaders replace unselected_list with the server result; selected_list starts empty and
     * is only filled by addBatch.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_ok;
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    String notice_text;
    /**
     * Each new instance overwrites this, so it refers to the most recently created screen of this
     * type.
     */
    public static Activity fa;

    /**
     * One client is created per activity instance and shared by the three loaders.
     */
    RetroClient retroClient = new RetroClient();

    // Keeps a static handle so later screens can finish this one
    public ActivitySelectSomeNoticeUser() {
        fa = this;
    }

    public void init(){
        SharedPreferences mySPrefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = mySPrefs.getString("client_client_id", "client_client_id");
        // The value must be one of "Some teachers", "Some students", "Batches" or "Parents"; any
        // other value leaves the labels at their layout defaults.
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_text");

        tv_top_line = (TextView)findViewById(R.id.tv_top_line);
        tv_unselected = (TextView)findViewById(R.id.tv_unselected);
        tv_selected = (TextView)findViewById(R.id.tv_selected);

        rv_selected = (RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected = (RecyclerView)findViewById(R.id.rv_unselected_batch);

        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        button_ok = (Button)findViewById(R.id.button_ok);

        button_ok.setOnClickListener(this);
        if(user_type.equals("Some teachers")){
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }else if(user_type.equals("Some students")){
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }else if(user_type.equals("Batches")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }else if(user_type.equals("Parents")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        if(user_type.equals("Some teachers")){
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        }
        else if(user_type.equals("Some students")){
            getSupportActionBar().setTitle("Select students");

            loadStudents();
        }
        else if(user_type.equals("Batches")){
            getSupportActionBar().setTitle("Select batches");

            loadBatches();
        }
        else if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select batches");

            loadBatches();
        }
    }








    /**
     * Fetches every teacher for client_client_id; the adapters are given "teacher" as their kind.
     */
    public void loadTeachers() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The unselected adapter is built on the new list from the response, after it has
                // replaced the field.
                unselected_list = response.body().getResult();
                // The adapters are local and not kept, unlike in ActivitySelectParents, so this
                // screen never notifies them itself.
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the empty lists are shown with a message, and the progress bar is
                // hidden just as on success.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load teachers", Toast.LENGTH_SHORT).show();
            }


        });


    }

    /**
     * Same flow as loadTeachers, with the students of the client and the adapter kind "student".
     */
    public void loadStudents() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load students", Toast.LENGTH_SHORT).show();
            }


        });


    }

    /**
     * Same flow as loadTeachers, with every batch of the client and the adapter kind "batch"; used
     * for both "Batches" and "Parents".
     */
    public void loadBatches() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
            }


        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:{

                // Teacher and student selections both carry client_user_id, so they share addUser;
                // the two batch modes read client_batch_id.
                if(user_type.equals("Some teachers")){
                    addUser();
                }else if(user_type.equals("Some students")){
                    addUser();
                }else if(user_type.equals("Batches")){
                    addForbatch();
                }else if(user_type.equals("Parents")){
                    addForParent();
                }

            }
        }

    }


    /**
     * Moves one entry to the selected list without notifying any adapter; unlike
     * ActivitySelectParents there is no select-all box to keep in step.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }


    /**
     * Collects client_user_id from each selected entry, e.g. ids 4 and 9 become "[4.0, 9.0]",
     * since each value is cast to Double before String.valueOf.
     */
    public void addUser() {
        ArrayList<String> userIdList = new ArrayList<> ();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
        }
        // This screen and ActivitySelectNoticeUser are finished before ActivitySendNotice starts,
        // so back from that screen skips both.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this ,ActivitySendNotice.class );
        intent_teacher.putExtra("user" ,user_type);
        intent_teacher.putExtra("notice_text" ,notice_text);
        intent_teacher.putExtra("id_array" ,userIdList.toString());
        startActivity(intent_teacher);


    }
    /**
     * Same as addUser but reads client_batch_id from each selected batch entry.
     */
    public void addForbatch() {
        ArrayList<String> userIdList = new ArrayList<> ();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this ,ActivitySendNotice.class );
        intent_teacher.putExtra("user" ,user_type);
        intent_teacher.putExtra("notice_text" ,notice_text);
        intent_teacher.putExtra("id_array" ,userIdList.toString());
        startActivity(intent_teacher);


    }
    /**
     * Builds the batch id text, e.g. "[3.0, 7.0]", that ActivitySelectParents passes to
     * getStudentsOfBatchArray.
     */
    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList<> ();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
        }

        // This screen is not finished here; ActivitySelectParents.addForParent later closes it
        // through fa. "user" carries "Parents", which is the only value ActivitySelectParents acts
        // on.
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this ,ActivitySelectParents.class );
        intent_teacher.putExtra("user" ,user_type);
        intent_teacher.putExtra("notice_text" ,notice_text);
        intent_teacher.putExtra("id_array" ,userIdList.toString());
        startActivity(intent_teacher);


    }

    @Override
    public void onBackPressed() {
        // Back reopens ActivitySelectNoticeUser with "user" set to "To" and the notice text kept,
        // so the choice of recipient type can be made again.
        finish ();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this ,ActivitySelectNoticeUser.class );
        intent_teacher.putExtra("user" ,"To");
        intent_teacher.putExtra("notice_text" ,notice_text);
        startActivity(intent_teacher);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow does the same as back; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish ();
            Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this ,ActivitySelectNoticeUser.class );
            intent_teacher.putExtra("user" ,"To");
            intent_teacher.putExtra("notice_text" ,notice_text);
            startActivity(intent_teacher);


        }
        return true;
    }

}
