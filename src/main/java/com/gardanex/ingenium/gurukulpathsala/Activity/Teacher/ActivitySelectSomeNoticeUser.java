/*
 * Lets a teacher pick notice recipients from a server list chosen by the "user_type" extra:
 * teachers, students, or batches for both "Batches" and "Parents". Rows move between an unselected
 * and a selected list by position through addBatch and removeBatch. On OK the selected rows become
 * an id list string. Teachers, students and batches go straight to ActivitySendNotice after this
 * screen and ActivitySelectNoticeUser are closed. "Parents" goes on to ActivitySelectParents with
 * the batch ids and leaves this screen open, to be closed later through the static fa field. Back
 * and up reopen ActivitySelectNoticeUser with "user" set to "To".
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_ok;
    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_selected,rv_unselected;

    String user_type;
    String client_client_id;
    String notice_text;
    /**
     * Holds the most recently constructed instance so ActivitySelectParents.addForParent can
     * finish this screen from outside; null until one is created.
     */
    public static Activity fa =null;

    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    /**
     * One client is shared by the three loaders below.
     */
    RetroClient retroClient = new RetroClient();

    public ActivitySelectSomeNoticeUser() {
        // Assigned at construction, before onCreate, so every new instance overwrites the previous
        // reference.
        fa=this;
    }

    public void init() {
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = sharedPref.getString("client_client_id", "client_client_id");
        // Read under "user_type", while the screens started from here receive it under "user". It
        // is matched exactly and case-sensitively. Any other value leaves the layout's labels,
        // loads nothing and makes OK do nothing.
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_text");

        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected =(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected =(RecyclerView)findViewById(R.id.rv_unselected_batch);

        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);

        button_ok=(Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        if (this.user_type.equals("Some teachers")){
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else if (this.user_type.equals("Some students")){
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }else if(this.user_type.equals("Batches")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }else if(this.user_type.equals("Parents")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // The same four values are tested in init and onClick; a new recipient type has to be
        // added to all three chains.
        if (this.user_type.equals("Some teachers")){
            ActivitySelectSomeNoticeUser.this.getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        }
        else if (this.user_type.equals("Some students")){
            ActivitySelectSomeNoticeUser.this.getSupportActionBar().setTitle("Select students");
            loadStudents();
        }else if(this.user_type.equals("Batches")){
            ActivitySelectSomeNoticeUser.this.getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
        else if(this.user_type.equals("Parents")){
            ActivitySelectSomeNoticeUser.this.getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }

    }

    /**
     * unselected_list is replaced by whichever loader's response arrives; selected_list starts
     * empty and is only changed by addBatch and removeBatch.
     */
    ArrayList<Map> unselected_list = new ArrayList<Map>();
    ArrayList<Map> selected_list = new ArrayList<Map>();
    public void loadTeachers() {

        ApiService apiService = retroClient.getApiService();
        // Teachers are fetched for the client id read in init.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The server result becomes the unselected list; the selected list keeps what it
                // had.
                if (!response.isSuccessful() || response.body() == null) { ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE); return; }
                unselected_list  = response.body().getResult();

                // The three loaders differ only in the API call and the final kind string passed
                // to both adapters: "teacher", "student" or "batch".
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                // Content is shown and the spinner hidden whether the call succeeds or fails;
                // after a failure no adapters are set.
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void loadStudents() {

        ApiService apiService = retroClient.getApiService();
        // Students are fetched for the same client id and shown the same way as teachers.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) { ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE); return; }
                unselected_list  = response.body().getResult();


                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }


    public void loadBatches() {

        ApiService apiService = retroClient.getApiService();
        // Batches are fetched for both "Batches" and "Parents", so both use the "batch" kind
        // below.
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) { ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE); return; }
                unselected_list  = response.body().getResult();


                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Teachers and students share addUser because both rows carry their id under
                // client_user_id.
                if(this.user_type.equals("Some teachers")){
                    addUser();
                }else if (this.user_type.equals("Some students")){
                    addUser();
                }else if(this.user_type.equals("Batches")){
                    addForbatch();
                }
                else if(this.user_type.equals("Parents")){
                    addForParent();
                }
                break;

        }
    }

    /**
     * The row is read before removal because remove shifts later rows down one index; it is
     * appended to the end of the selected list.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Unlike the parents screen there is no select-all box here, so the move needs no flag.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    public void addUser() {

        ArrayList<String> user_id_array = new ArrayList<String>();

        for (int i = 0; i < selected_list.size(); i++) {
            // Ids are read as Double, so an id of 12 becomes "12.0". The list's toString then
            // sends "[12.0, 7.0]", or "[]" when nothing was selected.
            user_id_array.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
        }
        // This screen and ActivitySelectNoticeUser are closed before the send screen opens, so
        // back from it skips both.
        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intent.putExtra("user", user_type);
        intent.putExtra("notice_text", notice_text);
        intent.putExtra("id_array", user_id_array.toString());
        startActivity(intent);
    }

    public void addForbatch() {

        ArrayList<String> batch_id_array = new ArrayList<String>();

        for (int i = 0; i < selected_list.size(); i++) {
            // Batch rows carry their id under client_batch_id.
            batch_id_array.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }

        finish();
        ActivitySelectNoticeUser.fa.finish();

            Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
            intent.putExtra("user", user_type);
            intent.putExtra("notice_text", notice_text);
            intent.putExtra("id_array", batch_id_array.toString());
            startActivity(intent);

    }

    public void addForParent() {

        // Builds the same batch id string as addForbatch but does not finish this screen;
        // ActivitySelectParents closes it through fa once the students are chosen.
        ArrayList<String> batch_id_array = new ArrayList<String>();

        for (int i = 0; i < selected_list.size(); i++) {
            batch_id_array.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }

            Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectParents.class);
            // Sent under "user", which ActivitySelectParents reads; the value here is always
            // "Parents", so that screen loads its student list.
            intent.putExtra("user", user_type);
            intent.putExtra("notice_text", notice_text);
            intent.putExtra("id_array", batch_id_array.toString());
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back reopens the recipient-type screen with "user" set to "To" and the current notice
        // text, so the typed text is carried back.
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The up arrow repeats the back behaviour; true is returned for every menu item,
                // including ones with no case here.
                Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
                intent_teacher.putExtra("user", "To");
                intent_teacher.putExtra("notice_text", notice_text);
                startActivity(intent_teacher);
        }

        return true;
    }
}
