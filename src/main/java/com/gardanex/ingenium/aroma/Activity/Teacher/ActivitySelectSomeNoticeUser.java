/*
 * Handles the first step of choosing notice recipients for the some-teachers, some-students,
 * batches and parents cases, picked by the user_type extra. onCreate calls init to set the labels,
 * then one of loadTeachers, loadStudents or loadBatches fetches rows for the coaching id in shared
 * preferences. Those rows are bound to two RecyclerViews backed by unselected_list and
 * selected_list. addBatch and removeBatch move rows between the two lists. The OK button turns the
 * selected rows into an id list and either goes straight to ActivitySendNotice or, for parents, on
 * to ActivitySelectParents, which later closes this screen through the static fa field.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {
    String user_type,notice_text,UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber,client_client_id;
    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    ArrayList<Map>unselected_list=new ArrayList<>();
    ArrayList<Map>selected_list=new ArrayList<>();
    /**
     * One client is shared by all three load methods.
     */
    RetroClient retroClient=new RetroClient();
    Button button_ok;
    /**
     * Set in the constructor to the newest instance, so other screens can finish it;
     * ActivitySelectParents does this after its own OK.
     */
    public static Activity fa;
    public ActivitySelectSomeNoticeUser() {
        fa=ActivitySelectSomeNoticeUser.this;
    }

    public void init(){
        SharedPreferences studentDetails = getSharedPreferences("Mydata",MODE_PRIVATE);
        // The coaching id sent with every list request; if the key is absent, the literal
        // "client_client_id" is sent instead.
        client_client_id= studentDetails.getString("client_client_id", "client_client_id");
        // This screen reads the "user_type" extra, while the screens it opens receive the same
        // value under "user".
        user_type=getIntent().getStringExtra("user_type");
        notice_text=getIntent().getStringExtra("notice_text");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        button_ok=(Button)findViewById(R.id.button_ok);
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
        // Each branch sets the title and starts one request; an unmatched user_type starts none,
        // leaving the layout as inflated.
        if(user_type.equals("Some teachers")){
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        }else if(user_type.equals("Some students")){
            getSupportActionBar().setTitle("Select students");
            loadStudents();
        }else if(user_type.equals("Batches")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }else if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }
    public void loadTeachers(){
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The response list replaces unselected_list while selected_list stays as built,
                // empty on a first load. The adapter given "1" gets unselected_list, the one given
                // "2" gets selected_list, and "teacher" is passed to both.
                if(response.body()==null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                // Content is revealed and the spinner hidden only once the reply arrives, whether
                // it succeeded or failed.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed request still reveals the screen, with both lists empty and no message.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    public void loadStudents(){
        ApiService apiService=retroClient.getApiService();
        // Same flow as loadTeachers, but for students, with "student" passed to both adapters.
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    public void loadBatches(){
        ApiService apiService=retroClient.getApiService();
        // Shared by the "Batches" and "Parents" cases; the rows carry the client_batch_id read by
        // addForbatch and addForParent.
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
               unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                // The teacher and student cases both end in addUser, since both read
                // client_user_id from the rows.
                if(user_type.equals("Some teachers")){
                    addUser();
                }else if(user_type.equals("Some students")){
                    addUser();
                }else if(user_type.equals("Batches")){
                    addForbatch();
                }else if(user_type.equals("Parents")){
                    addForParent();
                }
                break;
        }
    }
    /**
     * Public moves for the row at a position. Nothing here notifies an adapter, and a position
     * past the end of the source list throws IndexOutOfBoundsException. Unlike the parents screen,
     * there is no select-all box to keep in step.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }
    public void addUser() {
        ArrayList<String>userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            // The Double cast means a non-Double id throws ClassCastException; ids 3.0 and 8.0 are
            // sent as the string "[3.0, 8.0]".
            userIdList.add(String.valueOf((Double)(selected_list.get(i).get("client_user_id"))));
        }
        // This screen and the earlier ActivitySelectNoticeUser are finished before
        // ActivitySendNotice starts with the ids under "id_array".
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent=new Intent(this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }
    public void addForbatch() {
        ArrayList<String>userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            // Batch ids come from client_batch_id rather than client_user_id, but travel under the
            // same "id_array" key.
            userIdList.add(String.valueOf((Double)(selected_list.get(i).get("client_batch_id"))));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent=new Intent(this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);
    }
    public void addForParent() {
        ArrayList<String>userIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            userIdList.add(String.valueOf((Double)(selected_list.get(i).get("client_batch_id"))));
        }
        // Unlike addUser and addForbatch, this does not finish itself, so ActivitySelectParents
        // can close it later through fa; the batch ids go there as "id_array".
        Intent intent_teacher=new Intent(this, ActivitySelectParents.class);
        intent_teacher.putExtra("user",user_type);
        intent_teacher.putExtra("notice_text",notice_text);
        intent_teacher.putExtra("id_array",userIdList.toString());
        startActivity(intent_teacher);
    }
    /**
     * Back does not simply return to the previous screen: it finishes this one and starts
     * ActivitySelectNoticeUser again with user "To", so notice_text is carried back.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent_teacher=new Intent(this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The toolbar up arrow takes the same route as back.
        if(id==android.R.id.home){
            finish();
            Intent intent_teacher=new Intent(this, ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }
        // true is returned for every item, whether or not it is home.
        return true;
    }
}
