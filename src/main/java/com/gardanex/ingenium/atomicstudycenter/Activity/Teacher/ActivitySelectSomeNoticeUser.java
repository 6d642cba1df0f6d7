/*
 * Lets a teacher choose which teachers, students or batches receive a notice, with the kind set by
 * the "user_type" extra. init sets the labels, and onCreate picks one of three loaders. Each
 * loader fetches the coaching's list for client_client_id and binds unselected_list and
 * selected_list to two AdapterSelectNoticeUser lists. addBatch and removeBatch move entries
 * between the lists. The OK button turns the selection into an id list: teachers, students and
 * batches go straight to ActivitySendNotice, while "Parents" goes on to ActivitySelectParents to
 * pick students from the chosen batches. Back and up both finish this screen and start
 * ActivitySelectNoticeUser again.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener{


    TextView tv_top_line,tv_selected,tv_unselected;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    /**
     * Entries are Maps from the response. Each loader replaces unselected_list with its result,
     * while selected_list keeps this instance, which the "2" adapter is given.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    String user_type,notice_text,ParentFirstName,ParentMobileNumber,UserFirstName,UserMobileNumber;
    Button button_ok;
    String client_client_id;

    // Lets later screens close this one
    public static Activity fa;

    /**
     * One client shared by all three loaders.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Set whenever an instance is built, so fa refers to the latest one.
     * ActivitySelectParents.addForParent calls finish on it.
     */
    public ActivitySelectSomeNoticeUser() {
        fa = this;
    }

    public void init(){

        // The fallback is the key name itself, so without a stored value the loaders send the
        // string "client_client_id" as the coaching id.
        client_client_id= getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id","client_client_id");
        // Read under "user_type", while ActivitySelectParents reads "user". A value other than the
        // four handled below sets no labels and loads nothing, and a null value throws at the
        // first equals.
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_text");

        tv_top_line = findViewById(R.id.tv_top_line);
        tv_unselected = findViewById(R.id.tv_unselected);
        tv_selected = findViewById(R.id.tv_selected);
        rv_selected = findViewById(R.id.rv_selected_batch);
        rv_unselected = findViewById(R.id.rv_unselected_batch);
        ll_main = findViewById(R.id.ll_main);
        progress_bar = findViewById(R.id.progress_bar);
        button_ok = findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        if(user_type.equals("Some teachers")) {
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }

        else if(user_type.equals("Some students")) {
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }

        else if(user_type.equals("Batches")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else if(user_type.equals("Parents")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }


    }



    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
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

    public  void loadTeachers(){


        ApiService apiService = retroClient.getApiService();
        // Results come from getOverallAnalysisOfAllTeachersOfCoaching for client_client_id, and
        // addUser later reads "client_user_id" from each entry.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)  {
                // A null body, as Retrofit gives for an error status, shows the layout without
                // adapters, so OK then sends the empty list "[]".
                if(response.body() == null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();

                // Mode "1" marks the list to pick from and "2" the picked list, and the last
                // argument gives the entry kind. The adapters are locals, so nothing in this class
                // notifies them after addBatch or removeBatch.
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectedNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectedNoticeUser);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)   {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }
    /**
     * Same flow as loadTeachers, using the students call and the "student" kind.
     */
    public  void loadStudents(){

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)  {
                if(response.body() == null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectedNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectedNoticeUser);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)   {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }
    /**
     * Same flow, using the batches call and the "batch" kind. It serves both "Batches" and
     * "Parents", whose handlers read "client_batch_id" from each entry.
     */
    public  void loadBatches (){

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)  {
                if(response.body() == null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser  = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                AdapterSelectNoticeUser adapterSelectedNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectedNoticeUser);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)   {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:

                // Teachers and students share addUser since both are identified by
                // "client_user_id".
                if(user_type.equals("Some teachers")){
                    addUser();
                }
                else if(user_type.equals("Some students")){
                    addUser();
                }
                else if(user_type.equals("Batches")){
                    addForbatch();
                }

                else if(user_type.equals("Parents")){
                    addForParent();
                }
                break;
        }
    }

    /**
     * Get before remove, because remove shifts later entries: position 0 of [a, b] moves a and
     * leaves [b]. The lists change, but no adapter is notified here.
     */
    public  void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    /**
     * Appends at the end of unselected_list, so a removed entry does not regain its old place.
     */
    public  void removeBatch(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    public void addUser(){
        ArrayList<String> userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            // The value must be a Double or the cast throws. An id of 12 becomes "12.0", and two
            // ids give the extra "[12.0, 7.0]".
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
        }

        // Closes this screen, and ActivitySelectNoticeUser through its static fa, before
        // ActivitySendNotice opens.
        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent = new Intent(this, ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    /**
     * Like addUser but reads "client_batch_id", so id_array holds batch ids.
     */
    public void addForbatch(){
        ArrayList<String> userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
        }

        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent = new Intent(this, ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    /**
     * Collects batch ids the same way but leaves this screen open. ActivitySelectParents sends the
     * ids to getStudentsOfBatchArray and later finishes this screen through fa.
     */
    public void addForParent(){
        ArrayList<String> userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
        }


        Intent intent = new Intent(this, ActivitySelectParents.class);
        // ActivitySelectParents reads this as "user" and acts only when it equals "Parents", which
        // always holds on this path.
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {

        // Finishes and starts ActivitySelectNoticeUser anew, passing "user" as "To" and the
        // current notice_text to it.
        finish();
        Intent intent = new Intent(this, ActivitySelectNoticeUser.class);
        intent.putExtra("user","To");
        intent.putExtra("notice_text",notice_text);
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(this, ActivitySelectNoticeUser.class);
            intent.putExtra("user","To");
            intent.putExtra("notice_text",notice_text);
            startActivity(intent);
        }
        // True for every item; only the up arrow has an effect.
        return true;
    }
}
