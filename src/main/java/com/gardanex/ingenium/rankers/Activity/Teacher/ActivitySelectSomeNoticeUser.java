/*
 * Lets the user pick teachers, students or batches for a notice, chosen by the "user_type" extra,
 * by moving entries between an unselected and a selected list, then forwards the chosen ids.
 * onCreate calls init, which reads the extras and sets the labels. One of loadTeachers,
 * loadStudents or loadBatches then fills unselected_list from the server and attaches an
 * AdapterSelectNoticeUser to each list. addBatch and removeBatch move single entries by index. On
 * OK, teachers and students send client_user_id values and batches send client_batch_id values to
 * ActivitySendNotice, while "Parents" sends batch ids on to ActivitySelectParents. Back and Up
 * both reopen ActivitySelectNoticeUser with the notice text.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    ArrayList<Map> unselected_list;
    ArrayList<Map> selected_list;
    Button button_ok;

    String user_type,UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    String client_client_id;
    String notice_text;
    RetroClient retroClient;
    /**
     * Set to this in the constructor, so it refers to the most recently constructed instance;
     * ActivitySelectParents.addForParent finishes this screen through it.
     */
    public static Activity fa;
    public ActivitySelectSomeNoticeUser() {
        unselected_list=new ArrayList<>();
        selected_list=new ArrayList<>();
        // One RetroClient per activity, shared by the three load methods.
        retroClient= new RetroClient();
        fa=this;
    }

    public void init(){
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If nothing is stored under "client_client_id", the key name itself comes back as the
        // default value.
        client_client_id = sp.getString("client_client_id", "client_client_id");

        // Read under "user_type" here, while the screens this one opens receive the same value
        // under "user".
        user_type=getIntent().getStringExtra("user_type");
        notice_text=getIntent().getStringExtra("notice_text");
        tv_top_line=findViewById(R.id.tv_top_line);
        tv_unselected=findViewById(R.id.tv_unselected);
        tv_selected=findViewById(R.id.tv_selected);
        rv_selected=findViewById(R.id.rv_selected_batch);
        rv_unselected=findViewById(R.id.rv_unselected_batch);
        ll_main=findViewById(R.id.ll_main);
        progress_bar=findViewById(R.id.progress_bar);
        button_ok=findViewById(R.id.button_ok); button_ok.setOnClickListener(this);

        // Only these four values are recognised, compared case-sensitively. Any other value keeps
        // the layout's own labels, and onCreate then loads nothing. "Parents" shows batch labels
        // because parents are reached by choosing batches first.
        if(user_type.equals("Some teachers")){
            tv_top_line.setText("Select teachers: "); tv_unselected.setText("Total teachers"); tv_selected.setText("Selected teachers");
        }
        else if(user_type.equals("Some students")){
            tv_top_line.setText("Select students: "); tv_unselected.setText("Total students"); tv_selected.setText("Selected students");
        }
        else if(user_type.equals("Batches")){
            tv_top_line.setText("Select batches: "); tv_unselected.setText("Total batches"); tv_selected.setText("Selected batches");
        }
        else if(user_type.equals("Parents")){
            tv_top_line.setText("Select batches: "); tv_unselected.setText("Total batches"); tv_selected.setText("Selected batches");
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

        // "Parents" and "Batches" load the same batch list; they differ only in what the OK button
        // does.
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
    public void loadTeachers() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                // The response list replaces the empty list made in the constructor, so the
                // adapter below wraps the same list object that addBatch and removeBatch change.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                unselected_list = response.body().getResult();
                // The last argument is "teacher" here, "student" in loadStudents and "batch" in
                // loadBatches; apart from that and the API call, the three load methods are the
                // same.
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // Both adapters are local, so this class keeps no reference to them once they are
                // handed to the RecyclerViews.
                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse>  call, Throwable t) {
                // On failure no adapters are attached, but the content is shown and the spinner
                // hidden so the screen does not stay on the loader.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(ActivitySelectSomeNoticeUser.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void loadStudents() {
        ApiService apiService = retroClient.getApiService();
        // Same flow as loadTeachers, using the coaching's students and the "student" tag.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                unselected_list = response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse>  call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(ActivitySelectSomeNoticeUser.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void loadBatches() {
        ApiService apiService = retroClient.getApiService();
        // Serves both "Batches" and "Parents"; addForbatch and addForParent read client_batch_id
        // from these entries.
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                unselected_list = response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse>  call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(ActivitySelectSomeNoticeUser.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                // Teachers and students share addUser because both kinds of entry carry
                // client_user_id.
                if(user_type.equals("Some teachers")){ addUser(); }
                else if(user_type.equals("Some students")){ addUser(); }
                else if(user_type.equals("Batches")){ addForbatch(); }
                else if(user_type.equals("Parents")){ addForParent(); }
                break;
        }
    }
    /**
     * The position indexes unselected_list and the entry is appended to selected_list. Unlike in
     * ActivitySelectParents, there is no select-all box to keep in step.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    /**
     * The reverse move: the position indexes selected_list.
     */
    public void removeBatch(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    public void addUser(){
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            // Ids are cast to Double, so an id of 12 becomes "12.0", and the extra is the list's
            // toString form, e.g. "[12.0, 15.0]".
            Double d = (Double) selected_list.get(i).get("client_user_id");
            userIdList.add(String.valueOf(d));
        }

        // This screen is closed before ActivitySendNotice starts, so it is not on the back stack
        // beneath it.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent=new Intent(this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }
    public void addForbatch(){
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            // Same id format as addUser, built from batch ids instead of user ids.
            Double d = (Double) selected_list.get(i).get("client_batch_id");
            userIdList.add(String.valueOf(d));
        }

        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent=new Intent(this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }
    /**
     * Unlike addUser and addForbatch, this does not finish the screen. Back from
     * ActivitySelectParents returns here, and that activity finishes this one through fa once it
     * sends.
     */
    public void addForParent(){
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            Double d = (Double) selected_list.get(i).get("client_batch_id");
            userIdList.add(String.valueOf(d));
        }

        Intent intent=new Intent(this,ActivitySelectParents.class);
        // Passed under "user" with the value "Parents", which ActivitySelectParents needs before
        // it loads any students; "id_array" becomes its getStudentsOfBatchArray argument.
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it finishes it and starts a new
        // ActivitySelectNoticeUser with user "To", passing the notice text back.
        finish();
        Intent intent_teacher=new Intent(this,ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Up behaves the same as Back and reopens ActivitySelectNoticeUser with the notice
            // text.
            finish();
            Intent intent_teacher=new Intent(this,ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }
}
