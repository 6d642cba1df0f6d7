/*
 * Lets a teacher pick which teachers, students or batches a notice goes to, depending on the
 * "user_type" extra chosen on the previous screen. onCreate reads the extras in init, sets labels
 * and title, and starts one of three server fetches; each fetch fills unselected_list and wires
 * two adapters over unselected_list and selected_list. Rows move between the lists through
 * addBatch and removeBatch. On OK the selected entries become an id string sent to
 * ActivitySendNotice, or, for "Parents", the chosen batch ids go on to ActivitySelectParents,
 * which later closes this screen through the static fa field.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_selected, rv_unselected;
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    String client_client_id, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;;
    Button button_ok;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    String user_type, notice_text;

    /**
     * One client is kept per screen and reused by all three loaders.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Points at the most recently constructed instance, so other screens can finish it without
     * being handed a reference.
     */
    public static Activity fa;

    public ActivitySelectSomeNoticeUser() {

        // Assigned in the constructor, before onCreate, so the reference exists as soon as the
        // system creates the activity.
        fa =  this;

    }

    public void init(){

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Coaching id sent to every loader here; falls back to the key name when none is stored.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");


        Intent intent_coaching = getIntent();
        // Read from "user_type", unlike the "user" key this screen writes for the next one; every
        // branch below compares it with exact, case-sensitive strings.
        user_type    = intent_coaching.getStringExtra("user_type");

        Intent intent = getIntent();
        notice_text    = intent.getStringExtra("notice_text");


        tv_top_line  = (TextView) findViewById(R.id.tv_top_line);
        tv_unselected = (TextView) findViewById(R.id.tv_unselected);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        rv_selected = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);


        if (user_type.equals("Some teachers")) {
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }else if (user_type.equals("Some students")) {
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }else if (user_type.equals("Batches")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }else if (user_type.equals("Parents")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);setContentView(R.layout.activity_select_user_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();


        // Teachers and students each have their own fetch, while both "Batches" and "Parents" load
        // the coaching's batches.
        if (user_type.equals("Some teachers")) {
            getSupportActionBar().setTitle("Select teachers");

            loadTeachers();
        }else if(user_type.equals("Some students")) {

            getSupportActionBar().setTitle("Select students");

            loadStudents();
        }else if (user_type.equals("Batches")) {

            getSupportActionBar().setTitle("Select batches");

            loadBatches();

        }else if (user_type.equals("Parents")) {

            getSupportActionBar().setTitle("Select batches");

            loadBatches();

        }


    }



    public void loadTeachers(){

        ApiService apiService= retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                // Replaces the starting empty list with the server result, so the adapter must be
                // built after this assignment to show it.
                unselected_list=response.body().getResult();



                // The two adapters differ only in the "1" or "2" argument and which list they
                // receive; the last argument names the row kind.
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // Content is shown and the spinner hidden whether the call succeeds or fails; on
                // failure, or a reply without a body, no adapters are set, both lists stay empty
                // and a message is shown.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load teachers", Toast.LENGTH_SHORT).show();

            }
        });

    }


    public void loadStudents(){

        ApiService apiService= retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Same flow as loadTeachers, with student rows and the "student" row kind.
                unselected_list=response.body().getResult();



                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "student");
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

    public void loadBatches(){

        ApiService apiService= retroClient.getApiService();

        // Batch rows serve both for notices to whole batches and as the first step of picking
        // parents.
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                unselected_list=response.body().getResult();



                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "batch");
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

            case R.id.button_ok:

                // Teachers and students share addUser since both carry client_user_id; batches and
                // parents read client_batch_id instead.
                if (user_type.equals("Some teachers")) {

                    addUser();

                }else if (user_type.equals("Some students")) {

                    addUser();

                }else if (user_type.equals("Batches")) {

                    addForbatch();

                }else if (user_type.equals("Parents")) {

                    addForParent();
                }


        }

    }


    public void addBatch(int position){

        // Adds before removing so the index still names the same row; no adapter is notified here.
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);

    }

    public void removeBatch(int position){

        // Unlike the parents screen, there is no select-all state to reset when a row moves back.
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);

    }



    public void addUser(){

        ArrayList<String> userIdList = new ArrayList<>();


        for (int i=0; i<selected_list.size(); i++){

            // Cast to Double, so an id of 7 is written as "7.0"; with two picks the extra reads
            // "[7.0, 9.0]".
            userIdList.add(String.valueOf(((Double)selected_list.get(i).get("client_user_id"))));

        }

        // Finishes this screen and the earlier ActivitySelectNoticeUser through its static fa
        // before opening the send screen.
        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent_teacher=new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }


    public void addForbatch(){

        ArrayList<String> userIdList = new ArrayList<>();


        for (int i=0; i<selected_list.size(); i++){

            // Batch ids go into the same "id_array" extra that user ids use; the "user" extra
            // carries the type alongside them.
            userIdList.add(String.valueOf(((Double)selected_list.get(i).get("client_batch_id"))));

        }

        finish();
        if (ActivitySelectNoticeUser.fa != null) {
            ActivitySelectNoticeUser.fa.finish();
        }

        Intent intent_teacher=new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }


    public void addForParent(){

        ArrayList<String> userIdList = new ArrayList<>();


        for (int i=0; i<selected_list.size(); i++){

            // Collects batch ids, which ActivitySelectParents passes unchanged to its student
            // fetch.
            userIdList.add(String.valueOf(((Double)selected_list.get(i).get("client_batch_id"))));

        }


        // This screen is not finished here; it stays on the back stack so back on the parents
        // screen returns to it, and ActivitySelectParents closes it later through fa.
        Intent intent_teacher=new Intent(this, ActivitySelectParents.class);
        // "user" is set to user_type, here "Parents", which the next screen requires before it
        // loads anything.
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }


    @Override
    public void onBackPressed() {

        finish();
        // Opens a fresh ActivitySelectNoticeUser with "user" set to "To" and the notice text, so
        // the typed notice is carried back.
        Intent intent_teacher=new Intent(this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==android.R.id.home){

            finish();

            // The toolbar up button takes the same path as the back button.
            Intent intent_teacher=new Intent(this, ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);

        }

        // Every item is reported as handled.
        return true;

    }


}
