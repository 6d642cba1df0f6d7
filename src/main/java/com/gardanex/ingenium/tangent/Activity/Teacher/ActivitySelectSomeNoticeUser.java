/*
 * Lets the user pick recipients for a notice, driven by the "user_type" extra: "Some teachers",
 * "Some students", "Batches" or "Parents". onCreate runs init to set the labels, then one of three
 * load methods fetches candidates for client_client_id and binds an AdapterSelectNoticeUser to
 * each of unselected_list and selected_list. addBatch and removeBatch move single rows between
 * those lists. When OK is pressed, the selected rows become an id list: teachers, students and
 * batches go straight to ActivitySendNotice, while "Parents" goes on to ActivitySelectParents with
 * the chosen batch ids. The static fa lets that later screen finish this one.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_unselected,rv_selected;
    TextView tv_unselected,tv_selected,tv_top_line;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    /**
     * Replaced wholesale by whichever load method runs. Rows are untyped Maps whose numeric ids
     * come back as Double.
     */
    ArrayList<Map> unselected_list=new ArrayList<>();
    ArrayList<Map> selected_list=new ArrayList<>();

    String user_type,notice_text,ParentFirstName,ParentMobileNumber,UserFirstName,UserMobileNumber,client_client_id;
    Button button_ok;
    /**
     * A single client serves all three load methods for the lifetime of the activity.
     */
    RetroClient retroClient=new RetroClient();

    /**
     * Assigned in the constructor, so it always points at the most recently created instance and
     * is null until one exists. ActivitySelectParents.addForParent finishes this screen through
     * it.
     */
    public static Activity fa;
    public ActivitySelectSomeNoticeUser() {
        fa=this;
    }

    /**
     * Reads the "user_type" extra, while every screen this one opens receives the type under
     * "user". A user_type outside the four handled values leaves the labels as they are in the
     * layout.
     */
    public void init() {

        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");
        user_type=getIntent().getStringExtra("user_type");
        notice_text=getIntent().getStringExtra("notice_text");

        tv_top_line=findViewById(R.id.tv_top_line);
        tv_unselected=findViewById(R.id.tv_unselected);
        tv_selected=findViewById(R.id.tv_selected);
        rv_selected=findViewById(R.id.rv_selected_batch);
        rv_unselected=findViewById(R.id.rv_unselected_batch);
        ll_main=findViewById(R.id.ll_main);
        progress_bar=findViewById(R.id.progress_bar);
        button_ok=findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        if (user_type.equals("Some teachers")){

            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else if (user_type.equals("Some students")){

            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }
        else if (user_type.equals("Batches")){

            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else if (user_type.equals("Parents")){

            // "Parents" deliberately shows batch labels: batches are chosen here, and the students
            // whose parents are notified are chosen next in ActivitySelectParents.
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

        // Title and loader follow the same four values as init. "Batches" and "Parents" share
        // loadBatches because both begin by picking batches.
        if (user_type.equals("Some teachers")){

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

    /**
     * Fetches every teacher for client_client_id and binds the result to the left list, with an
     * empty right list. The "teacher" tag is passed to both adapters.
     */
    public void loadTeachers()
    {

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body()==null){
                    onFailure(call,null);
                    return;
                }

                // Assigned before the "1" adapter is created so that adapter is built over the
                // fetched rows.
                unselected_list=response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),
                        "1",unselected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                // The "2" adapter is built over selected_list, which is still empty on first load.
                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),
                        "2",selected_list,ActivitySelectSomeNoticeUser.this,"teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            // On failure the content is shown without adapters, leaving both lists empty.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Could not load teachers",Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Same flow as loadTeachers, but it fetches every student of the client and tags the adapters
     * "student".
     */
    public void loadStudents()
    {

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body()==null){
                    onFailure(call,null);
                    return;
                }

                unselected_list=response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),
                        "1",unselected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),
                        "2",selected_list,ActivitySelectSomeNoticeUser.this,"student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Could not load students",Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Fetches the client's batches. Their rows carry client_batch_id, which both addForbatch and
     * addForParent read.
     */
    public void loadBatches()
    {

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body()==null){
                    onFailure(call,null);
                    return;
                }

                unselected_list=response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser=new AdapterSelectNoticeUser(getApplicationContext(),
                        "1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2=new AdapterSelectNoticeUser(getApplicationContext(),
                        "2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL,false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Could not load batches",Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {

            case R.id.button_ok:

                // Teachers and students both go through addUser because both kinds of row are read
                // by client_user_id.
                if (user_type.equals("Some teachers")){

                    addUser();
                }
                else if (user_type.equals("Some students")){

                    addUser();
                }
                else if (user_type.equals("Batches")){

                    addForbatch();
                }
                else if (user_type.equals("Parents")){

                    addForParent();
                }

                break;
        }


    }

    /**
     * Reads the row before removing it, since remove(position) shifts later indexes down by one.
     * The moved row is appended to the end of selected_list.
     */
    public void addBatch(int position)
    {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * The reverse move appends to the end of unselected_list, so a row does not return to its
     * original place.
     */
    public void removeBatch(int position)
    {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    /**
     * Each id is cast to Double, so String.valueOf gives text like "3.0", and the list is sent as
     * "[3.0, 7.0]". An empty selection still opens ActivitySendNotice, with "[]".
     */
    public void addUser()
    {

        ArrayList<String> userIdList=new ArrayList<>();

        for(int i=0;i<selected_list.size();i++){

            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));

        }

        // Finishes this screen and ActivitySelectNoticeUser before opening ActivitySendNotice.
        // Going back from there then skips the selection screens.
        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    /**
     * Same as addUser, but it collects client_batch_id from each selected batch row.
     */
    public void addForbatch()
    {

        ArrayList<String> userIdList=new ArrayList<>();

        for(int i=0;i<selected_list.size();i++){

            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));

        }

        finish();
        ActivitySelectNoticeUser.fa.finish();

        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    /**
     * Collects batch ids like addForbatch but does not finish anything. This screen stays on the
     * back stack so the parent picker can return to it, and ActivitySelectParents later finishes
     * it through fa. The "user" key used here is the one ActivitySelectParents reads.
     */
    public void addForParent()
    {

        ArrayList<String> userIdList=new ArrayList<>();

        for(int i=0;i<selected_list.size();i++){

            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));

        }


        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectParents.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        startActivity(intent);

    }

    /**
     * Instead of returning through the back stack, it finishes and opens a fresh
     * ActivitySelectNoticeUser. It passes "To" as the user and carries the notice text along, so
     * the typed text survives going back.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent_teacher=new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow repeats the back behaviour, and every menu item is reported as handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            Intent intent_teacher=new Intent(ActivitySelectSomeNoticeUser.this,ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }

        return true;
    }
}
