/*
 * First selection step for a notice sent to a limited audience. Depending on the user_type extra,
 * it fetches all teachers, all students or all batches of the coaching account and shows them in a
 * "Total" list and a "Selected" list. onCreate calls init for the labels and then one of three
 * loaders. Each loader's callback replaces unselected_list with the response and builds an
 * AdapterSelectNoticeUser over each list, tagged "teacher", "student" or "batch". On OK, teachers
 * and students send user ids and batches send batch ids straight to ActivitySendNotice. The
 * "Parents" flow instead forwards batch ids to ActivitySelectParents and keeps this screen alive
 * until that step finishes it through fa.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {
    String client_client_id;
    String UserMobileNumber;
    String UserFirstName;
    String ParentMobileNumber;
    String ParentFirstName;
    /**
     * user_type chooses the labels, the data source and the OK action. It is read from the
     * "user_type" extra but passed on to later screens under the key "user".
     */
    String user_type, notice_text;
    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_unselected, rv_selected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_ok;
    /**
     * Static handle to the most recently created instance, set in the constructor.
     * ActivitySelectParents.addForParent finishes this screen through it.
     */
    public static Activity fa;
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();

    /**
     * One client shared by all three loaders; each request takes an ApiService from it.
     */
    RetroClient retroClient = new RetroClient();

    public ActivitySelectSomeNoticeUser() {
        // lets later screens close this one
        fa = this;
    }

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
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

        // The "Parents" flow picks batches here, so it uses the batch labels; the students of
        // those batches are chosen on the next screen. A value that matches none of these keeps
        // the layout's own texts.
        if (user_type.equals("Some teachers")) {
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        } else if (user_type.equals("Some students")) {
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        } else if (user_type.equals("Batches")) {
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }else if (user_type.equals("Parents")){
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
        // Batches and Parents both call loadBatches and differ only in what OK does afterwards. A
        // value that matches none of these starts no request.
        if (user_type.equals("Some teachers")) {
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        } else if (user_type.equals("Some students")) {
            getSupportActionBar().setTitle("Select students");
            loadStudents();
        } else if (user_type.equals("Batches")) {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }else if (user_type.equals("Parents")) {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }

    /**
     * Loads every teacher of the account in client_client_id. On success, unselected_list is
     * replaced by the response's list before the first adapter is built over it, while
     * selected_list keeps its object and any earlier picks. On failure the layout is still
     * revealed, but no adapter is attached.
     */
    public void loadTeachers() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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

    /**
     * Same flow as loadTeachers, using the students endpoint and the "student" tag for both
     * adapters.
     */
    public void loadStudents() {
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
            }
        });
    }

    /**
     * Same flow as loadTeachers, using the batches endpoint and the "batch" tag. It serves both
     * the Batches and the Parents flows.
     */
    public void loadBatches() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();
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
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Teachers and students share addUser because both kinds of row carry
                // client_user_id. Any other user_type makes OK do nothing.
                if (user_type.equals("Some teachers")) {
                    addUser();
                } else if (user_type.equals("Some students")) {
                    addUser();
                } else if (user_type.equals("Batches")) {
                    addForbatch();
                } else if (user_type.equals("Parents"))
                    addForParent();
                break;
        }
    }

    /**
     * Moves the row at position in unselected_list to the end of selected_list. The adapters hold
     * these same list objects, and no notify happens here.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Reverse of addBatch; position indexes selected_list.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    /**
     * Collects client_user_id from each selected row, in order. The ids are read as Double, so
     * picks 12 and 7 are sent as "[12.0, 7.0]", and an empty selection still goes ahead and sends
     * "[]". This screen and ActivitySelectNoticeUser are finished before the send screen starts,
     * so pressing back there does not return here.
     */
    public void addUser() {
        ArrayList<String> userIdList = new ArrayList();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    /**
     * Same as addUser, but takes client_batch_id from each selected batch.
     */
    public void addForbatch() {
        ArrayList<String> userIdList = new ArrayList();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    /**
     * Builds the batch-id string the same way as addForbatch, e.g. "[3.0, 5.0]", and passes it as
     * id_array to ActivitySelectParents, which fetches those batches' students. Unlike the other
     * OK paths, this screen is not finished here, so back from the parent screen returns to it.
     * ActivitySelectParents finishes it when it moves on.
     */
    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        Intent intent_teacher = new Intent(this, ActivitySelectParents.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    /**
     * Back does not use the back stack. It finishes this screen and starts a fresh
     * ActivitySelectNoticeUser with user "To", carrying the notice text back with it.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent_teacher = new Intent(this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same route as onBackPressed. Every item returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(this, ActivitySelectNoticeUser.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }
}
