/*
 * Lets the user pick the recipients of a notice among the teachers, students or batches of the
 * client id stored in preferences, chosen by the "user_type" extra. One of three load methods
 * fetches the rows into unselected_list and attaches two adapters, one for each list, and addBatch
 * and removeBatch move single rows between unselected_list and selected_list. On OK, the selected
 * rows become a bracketed id list. For teachers, students or batches, that list goes to
 * ActivitySendNotice after this screen and ActivitySelectNoticeUser are closed. For "Parents", the
 * batch ids go on to ActivitySelectParents, which closes this screen itself through the static fa.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_selected, rv_unselected;
    LinearLayout ll_main;
    String user_type, ParentFirstName, ParentMobileNumber, UserFirstName, UserMobileNumber, notice_text;
    ProgressBar progress_bar;
    Button button_ok;

    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();

    /**
     * One client is shared by all three load methods.
     */
    RetroClient retroClient = new RetroClient();

    // Lets later screens in the flow close this one
    public static Activity fa;
    /**
     * Read from preferences in init and passed to every load request.
     */
    String client_client_id;

    public void init() {
        SharedPreferences sharedPreferencesclass = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If nothing was stored, the key name itself comes back as the default value.
        client_client_id = sharedPreferencesclass.getString("client_client_id", "client_client_id");

        // The mode arrives under "user_type" here, while the screens this one opens receive it
        // under "user".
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

        // Each of the four modes picks a title and a load method. "Batches" and "Parents" share
        // loadBatches. Any other value loads nothing, and OK then does nothing.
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

    public void loadTeachers() {
        ApiService apiService = retroClient.getApiService();
        // Fetches the client's teacher rows; addUser later reads their ids from "client_user_id".
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The server result replaces the unselected list, while the selected list keeps
                // its contents, which are empty on first load.
                unselected_list = response.body().getResult();

                // "1" binds the unselected list and "2" the selected list. The last argument tells
                // the adapter the row kind, here "teacher".
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),
                        "1", unselected_list, ActivitySelectSomeNoticeUser.this,
                        "teacher");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),
                        "2", selected_list, ActivitySelectSomeNoticeUser.this,
                        "teacher");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                // Both callbacks reveal the content and hide the progress bar, so a failed request
                // still shows the screen, with empty lists.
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

    public void loadStudents() {
        ApiService apiService = retroClient.getApiService();
        // Same shape as loadTeachers, but for student rows, whose ids addUser also reads from
        // "client_user_id".
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),
                        "1", unselected_list, ActivitySelectSomeNoticeUser.this,
                        "student");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),
                        "2", selected_list, ActivitySelectSomeNoticeUser.this,
                        "student");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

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

    public void loadBatches() {
        ApiService apiService = retroClient.getApiService();
        // Serves both "Batches" and "Parents". Their rows are read later by "client_batch_id" in
        // addForbatch and addForParent.
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),
                        "1", unselected_list, ActivitySelectSomeNoticeUser.this, "batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),
                        "2", selected_list, ActivitySelectSomeNoticeUser.this, "batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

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
                // "client_user_id".
                if (user_type.equals("Some teachers")) {
                    addUser();
                } else if (user_type.equals("Some students")) {
                    addUser();
                } else if (user_type.equals("Batches")) {
                    addForbatch();
                } else if (user_type.equals("Parents")) {
                    addForParent();
                }
                break;
        }
    }

    /**
     * get runs before remove because remove shifts later rows down. For example, unselected [A, B,
     * C] at position 1 gives selected [..., B] and unselected [A, C].
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * The reverse move puts the row at the end of the unselected list. There is no select-all box
     * on this screen to keep in step.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    /**
     * Each id is cast to Double, so 12.0 becomes "12.0" and the list text reads "[12.0, 15.0]", or
     * "[]" when nothing is selected. This screen and ActivitySelectNoticeUser are finished before
     * the send screen starts, so back from there skips both.
     */
    public void addUser() {
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    /**
     * Same as addUser but reads "client_batch_id", so "id_array" carries batch ids for the
     * "Batches" mode.
     */
    public void addForbatch() {
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    /**
     * Sends the chosen batch ids to ActivitySelectParents and leaves this screen and
     * ActivitySelectNoticeUser open. ActivitySelectParents finishes both through their static fa
     * fields once the parents are chosen, and a plain back from it returns here with the selection
     * kept.
     */
    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectParents.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        startActivity(intent_teacher);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack. It finishes this screen and starts a fresh
        // ActivitySelectNoticeUser with "user" set to "To" and the same notice text, so the typed
        // notice is carried back.
        finish();
        Intent intent_teacher = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home repeats the back-button behaviour. Every item returns true, so all count as
        // handled.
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

    /**
     * Runs when the instance is created, before onCreate, so fa always points at the most recently
     * created instance of this screen.
     */
    public ActivitySelectSomeNoticeUser() {
        fa = this;
    }

}
