/*
 * Lets a teacher choose which teachers, students or batches a notice goes to, depending on the
 * "user_type" intent extra. onCreate sets the labels and title for that type and starts one server
 * fetch. The result fills unselected_list, and items move to selected_list through addBatch and
 * removeBatch. On OK the selected maps become an id list string: teachers, students and batches go
 * straight to ActivitySendNotice, while "Parents" sends batch ids on to ActivitySelectParents to
 * pick students. The static fa field lets that later screen finish this one.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to each new instance in the constructor, so it holds the most recently created screen.
     * ActivitySelectParents.addForParent calls finish on it.
     */
    public static Activity fa;
    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_unselected, rv_selected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_ok;
    /**
     * The fetched list and the picked list. Maps are moved between them and never duplicated.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    /**
     * user_type is read from the "user_type" extra but forwarded as "user" to the next screens.
     */
    String user_type, notice_text;

    String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;
    String client_client_id;

    public ActivitySelectSomeNoticeUser() {
        fa = this;
    }
    /**
     * One client is shared by all three load methods.
     */
    RetroClient retrofitClient = new RetroClient();

    public void init() {
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = prefs.getString("client_client_id", "client_client_id");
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

        // "Batches" and "Parents" share the same batch labels because both flows start by picking
        // batches. Any other value leaves the layout's own text.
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

        } else if (user_type.equals("Parents")) {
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
        // Exactly one fetch runs for each recognised type, and an unknown type loads nothing.
        if (user_type.equals("Some teachers")) {
            getSupportActionBar().setTitle("Select teachers");
            loadTeachers();
        } else if (user_type.equals("Some students")) {
            getSupportActionBar().setTitle("Select students");
            loadStudents();
        } else if (user_type.equals("Batches")) {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        } else if (user_type.equals("Parents")) {
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }

    /**
     * Fetches every teacher of the coaching identified by client_client_id. On success the result
     * replaces unselected_list, and two adapters tagged "teacher" are built over the fetched list
     * and the empty selected_list. Either outcome shows ll_main and hides progress_bar, but a
     * failure leaves both lists without adapters.
     */
    public void loadTeachers() {
        ApiService api = retrofitClient.getApiService();
        Call<ClassSubjectResponse> call = api.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The field is replaced before the first adapter is built so that adapter gets the
                // fetched list. The adapters are local variables, so this screen keeps no handle
                // to them.
                if (response.body() == null) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();
                RecyclerView.Adapter adapterSelectSomeNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_unselected.setAdapter(adapterSelectSomeNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                RecyclerView.Adapter adapterSelectSomeNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "teacher");
                rv_selected.setAdapter(adapterSelectSomeNoticeUser2);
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
     * Same flow as loadTeachers, but it fetches students and tags the adapters "student".
     */
    public void loadStudents() {
        ApiService api = retrofitClient.getApiService();
        Call<ClassSubjectResponse> call = api.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();
                RecyclerView.Adapter adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "student");
                rv_unselected.setAdapter(adapterSelectNoticeUser2);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                RecyclerView.Adapter adapterSelectSomeNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "student");
                rv_selected.setAdapter(adapterSelectSomeNoticeUser2);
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
     * Batch version of the load, used for both "Batches" and "Parents", with adapters tagged
     * "batch".
     */
    public void loadBatches() {

        ApiService api = retrofitClient.getApiService();
        Call<ClassSubjectResponse> call = api.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list = response.body().getResult();
                RecyclerView.Adapter adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this, "batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser2);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // Reuses the local variable for the second adapter. rv_unselected already holds
                // the first adapter, so it is unaffected.
                adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this, "batch");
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
     * Teachers and students share addUser because both send client_user_id. Batches and parents
     * both read client_batch_id but go on to different screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                if (user_type.equals("Some teachers")) {
                    addUser();
                } else if (user_type.equals("Some students")) {
                    addUser();
                } else if (user_type.equals("Batches"))
                    addForbatch();
                else if (user_type.equals("Parents"))
                    addForParent();
                break;
        }
    }

    /**
     * Moves the item at position from unselected_list to the end of selected_list. The get runs
     * before the remove so the index still names that item: [A, B, C] with position 2 moves C. No
     * adapter is notified here.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Mirror of addBatch. The returned item is appended to the end of unselected_list, not put
     * back in its old place.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    /**
     * Collects the client_user_id of each selected map as a Double string: ids 4 and 9 give "[4.0,
     * 9.0]", and nothing chosen gives "[]". This screen and ActivitySelectNoticeUser are finished,
     * so the send screen has neither behind it, and user_type is forwarded as "user".
     */
    public void addUser() {
        ArrayList<String> user_array = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            user_array.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intentSendMessage = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intentSendMessage.putExtra("user", user_type);
        intentSendMessage.putExtra("notice_text", notice_text);
        intentSendMessage.putExtra("id_array", user_array.toString());
        startActivity(intentSendMessage);
    }

    /**
     * Works like addUser but collects client_batch_id, so id_array names batches rather than
     * users.
     */
    public void addForbatch() {
        ArrayList<String> user_array = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            user_array.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intentSendMessage = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intentSendMessage.putExtra("user", user_type);
        intentSendMessage.putExtra("notice_text", notice_text);
        intentSendMessage.putExtra("id_array", user_array.toString());
        startActivity(intentSendMessage);
    }

    /**
     * Sends the chosen batch ids to ActivitySelectParents without finishing this screen, so back
     * from there returns here. ActivitySelectParents later finishes this screen through fa.
     */
    public void addForParent() {
        ArrayList<String> user_array = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            user_array.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        Intent intentSendMessage = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectParents.class);
        intentSendMessage.putExtra("user", user_type);
        intentSendMessage.putExtra("notice_text", notice_text);
        intentSendMessage.putExtra("id_array", user_array.toString());
        startActivity(intentSendMessage);

    }

    /**
     * Back and the up arrow both close this screen and start a new ActivitySelectNoticeUser with
     * user "To" and the notice text, so that screen receives the notice text again.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }

    /**
     * Every menu item is reported as handled, but only up navigation does anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
                intent_teacher.putExtra("user", "To");
                intent_teacher.putExtra("notice_text", notice_text);
                startActivity(intent_teacher);
                break;
        }
        return true;
    }
}
