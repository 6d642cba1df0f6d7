/*
 * Second step of composing a notice: it lists teachers, students or batches of the coaching,
 * chosen by the "user_type" extra, and lets the teacher move entries between an unselected and a
 * selected RecyclerView. init sets the labels, and onCreate starts the matching load method, whose
 * callback replaces unselected_list and attaches adapters to both lists; addBatch and removeBatch
 * then move rows. The OK button collects ids from selected_list. It then either opens
 * ActivitySendNotice, closing this screen and ActivitySelectNoticeUser, or, in "Parents" mode,
 * opens ActivitySelectParents with the batch ids. The static fa field lets ActivitySelectParents
 * close this screen later.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.app.Activity;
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
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener{

    TextView tv_top_line,tv_unselected,tv_selected;
    String user_type,client_client_id,notice_text,UserFirstName,ParentFirstName,UserMobileNumber,ParentMobileNumber;

    RecyclerView rv_selected,rv_unselected;
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    /**
     * One client instance shared by all three load methods.
     */
    RetroClient retroClient = new RetroClient();

    Button button_ok;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    /**
     * Holds the most recently constructed instance; ActivitySelectParents.addForParent calls
     * finish on it.
     */
    public static Activity fa;

    public void init(){
        // When the preference is missing, the literal "client_client_id" is returned and then sent
        // as the id in every load request.
        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id", "client_client_id");
        // Read from "user_type", whereas ActivitySelectParents and ActivitySendNotice receive the
        // same value under "user".
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_text");

        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        tv_unselected = (TextView) findViewById(R.id.tv_unselected);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        rv_selected = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // A value other than these four leaves the labels as the layout sets them; "Parents" uses
        // batch labels because parents are reached by picking batches first.
        if (user_type.equals("Some teachers")) {
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else if (user_type.equals("Some students")) {
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }
        else if (user_type.equals("Batches")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else if (user_type.equals("Parents")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
    }

    // Keeps a reference so later screens can close this one
    public ActivitySelectSomeNoticeUser(){
        // Each new instance overwrites the previous value.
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

        // "Batches" and "Parents" both load batches; they differ only in what the OK button does.
        if (user_type.equals("Some teachers")) {
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        }
        else if (user_type.equals("Some students")){
            getSupportActionBar().setTitle("Select students");
            loadStudents();
        }
        else if (user_type.equals("Batches")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
        else if (user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }

    public void loadTeachers(){
        ApiService apiService = retroClient.getApiService();
        // All three load methods follow one pattern: the result becomes unselected_list, the "1"
        // adapter gets it and the "2" adapter gets selected_list. Only the request and the last
        // adapter argument ("teacher", "student" or "batch") change.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Reassigning here means addBatch and removeBatch later act on the same list
                // object handed to the adapter below.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                // The adapters are locals, so this class keeps no reference it could call
                // notifyDataSetChanged on after moving rows.
                AdapterSelectNoticeUser adapterSelectUserBatch = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectUserBatch);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                AdapterSelectNoticeUser adapterSelectUserBatch2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectUserBatch2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the lists stay empty with no adapter and a message is shown; pressing
                // OK then sends an empty id list, "[]".
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load teachers", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadStudents(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectUserBatch = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectUserBatch);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                AdapterSelectNoticeUser adapterSelectUserBatch2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectUserBatch2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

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
        ApiService apiService = retroClient.getApiService();
        // Batch rows are later read by client_batch_id in addForbatch and addForParent, while
        // teacher and student rows are read by client_user_id.
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectUserBatch = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectUserBatch);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                AdapterSelectNoticeUser adapterSelectUserBatch2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectUserBatch2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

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
        // Teachers and students share addUser because both are read by client_user_id; batches and
        // parents both read client_batch_id but go to different screens.
        switch (v.getId()){
            case R.id.button_ok:
                if (user_type.equals("Some teachers")) {
                    addUser();
                }
                else if (user_type.equals("Some students")) {
                    addUser();
                }
                else if (user_type.equals("Batches")) {
                    addForbatch();
                }
                else if (user_type.equals("Parents")) {
                    addForParent();
                }
                break;
        }
    }

    /**
     * The index refers to unselected_list as it is at call time; the row is appended to
     * selected_list and no adapter is notified here.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Reverse of addBatch; the returned row goes to the end of unselected_list, not back to its
     * old place.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    public void addUser(){
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i=0;i<selected_list.size();i++){
            // The values are cast to Double, so ids print with a decimal: ids 4 and 9 give "[4.0,
            // 9.0]" after toString.
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
        }

        // This screen and ActivitySelectNoticeUser are closed before ActivitySendNotice starts;
        // the "user" extra carries user_type, e.g. "Some students".
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }

    /**
     * Same flow as addUser, but it collects client_batch_id, so batches 3 and 7 give "[3.0, 7.0]".
     */
    public void addForbatch(){
        ArrayList<String> batchIdList = new ArrayList<>();
        for (int i=0;i<selected_list.size();i++){
            batchIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }

        finish();
        if (ActivitySelectNoticeUser.fa != null) {
            ActivitySelectNoticeUser.fa.finish();
        }
        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",batchIdList.toString());
        startActivity(intent);
    }

    /**
     * Unlike addUser and addForbatch, this does not finish, so back from ActivitySelectParents
     * returns here with the selection intact; that screen later closes this one through fa.
     */
    public void addForParent(){
        ArrayList<String> batchIdList = new ArrayList<>();
        for (int i=0;i<selected_list.size();i++){
            batchIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }

        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectParents.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",batchIdList.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does more than pop the stack: it finishes this screen and starts a new
        // ActivitySelectNoticeUser with user "To" and the current notice_text, so the notice text
        // carries over.
        finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves exactly like back.
        if (item.getItemId() == android.R.id.home){
            finish();
            Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }

        // Returns true for every item, not only for home.
        return true;
    }
}
