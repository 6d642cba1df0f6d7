/*
 * Second step of composing a notice. Depending on the user_type extra, it loads the institute's
 * teachers, students or batches and lets rows move between an unselected and a selected list. On
 * OK, teachers, students and batches hand their chosen ids straight to ActivitySendNotice.
 * "Parents" instead picks batches and opens ActivitySelectParents with their ids to choose
 * students. init must run before the load and click methods because they branch on user_type, and
 * the static fa field lets later screens close this one.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends AppCompatActivity implements View.OnClickListener {

  RecyclerView rv_selected, rv_unselected;
  Button button_ok;
  /**
   * user_type comes from the "user_type" extra and chooses the labels, the request and the OK
   * action. It must be "Some teachers", "Some students", "Batches" or "Parents" for anything to
   * load.
   */
  String client_client_id, user_type, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber, notice_text;
  /**
   * Rows move between these two lists. unselected_list is replaced by the server result on load,
   * while selected_list keeps its object because the selected adapter is built on it.
   */
  ArrayList<Map> unselected_list = new ArrayList<>();
  ArrayList<Map> selected_list = new ArrayList<>();

  TextView tv_top_line, tv_unselected, tv_selected;
  LinearLayout ll_main;
  ProgressBar progress_bar;
  /**
   * One client serves all three load methods.
   */
  RetroClient retroClient = new RetroClient();

  /**
   * Holds the most recently constructed instance so ActivitySelectParents.addForParent can finish
   * it. It is set in the constructor, before onCreate runs.
   */
  public static Activity fa;
  public ActivitySelectSomeNoticeUser() {
    fa=this;
  }

  public void init() {
    SharedPreferences sp = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    // Falls back to the literal key name when the preference is missing.
    client_client_id = sp.getString("client_client_id", "client_client_id");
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

    // Parents shares the batch labels because that flow selects batches here and students later in
    // ActivitySelectParents. Any other value leaves the labels unchanged.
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
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    init();
    // Only these four values start a request. For any other value ll_main and progress_bar are
    // never updated.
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

  public void loadTeachers() {
    ApiService apiService = retroClient.getApiService();
    // All three loads send client_client_id and differ only in the endpoint and in the mode string
    // given to the adapters: "teacher", "student" or "batch".
    Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoaching(client_client_id);
    call.enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

        // Adapter "1" is given the fresh unselected list and "2" the selected list. Both adapters
        // are held only by their RecyclerViews, not by fields.
        if (response.body() == null) {
          onFailure(call, null);
          return;
        }
        unselected_list = response.body().getResult();
        AdapterSelectNoticeUser adapterUnselected = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this,
            "teacher");
        rv_unselected.setAdapter(adapterUnselected);
        rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        AdapterSelectNoticeUser adapterSelected = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this,
            "teacher");
        rv_selected.setAdapter(adapterSelected);
        rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ll_main.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        // On failure the layout is shown without adapters and a message is shown, so both lists
        // appear empty and OK sends "[]".
        ll_main.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);
        Toast.makeText(getApplicationContext(), "Could not load teachers", Toast.LENGTH_SHORT).show();
      }
    });
  }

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
        AdapterSelectNoticeUser adapterUnselected = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this
            , "student");
        rv_unselected.setAdapter(adapterUnselected);
        rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        AdapterSelectNoticeUser adapterSelected = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this
            , "student");
        rv_selected.setAdapter(adapterSelected);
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

  public void loadBatches() {
    ApiService apiService = retroClient.getApiService();
    // Both "Batches" and "Parents" land here, and their rows carry the client_batch_id read by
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
        AdapterSelectNoticeUser adapterUnselected = new AdapterSelectNoticeUser(getApplicationContext(), "1", unselected_list, ActivitySelectSomeNoticeUser.this
            , "batch");
        rv_unselected.setAdapter(adapterUnselected);
        rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        AdapterSelectNoticeUser adapterSelected = new AdapterSelectNoticeUser(getApplicationContext(), "2", selected_list, ActivitySelectSomeNoticeUser.this
            , "batch");
        rv_selected.setAdapter(adapterSelected);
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
  public void onClick(View view) {
    switch (view.getId())
    {
      case R.id.button_ok: {
        // Teachers and students both send client_user_id through addUser, and batches send
        // client_batch_id through addForbatch. Parents picks batches and continues to student
        // selection.
        if (user_type.equals("Some teachers")) addUser();
        else if (user_type.equals("Some students")) addUser();
        else if (user_type.equals("Batches")) addForbatch();
        else if (user_type.equals("Parents")) addForParent();
      }
    }
  }

  /**
   * Moves the row at pos in unselected_list to the end of selected_list. pos must be valid for the
   * source list, and no adapter is notified here.
   */
  public void addBatch(int pos) {
    selected_list.add(unselected_list.get(pos));
    unselected_list.remove(pos);
  }

  /**
   * This is the reverse move, and pos must be a valid index in selected_list.
   */
  public void removeBatch(int pos) {
    unselected_list.add(selected_list.get(pos));
    selected_list.remove(pos);
  }

  public void addUser() {
    ArrayList<String> userIdList = new ArrayList<>();
    for (int i = 0; i < selected_list.size(); i++) {
      // The Double cast turns an id of 12 into "12.0". A missing key gives "null", and a value of
      // another type throws ClassCastException.
      userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
    }
    // Closes this screen and, through its static fa, ActivitySelectNoticeUser, so back from
    // ActivitySendNotice skips both. That fa must already be set.
    finish();
    ActivitySelectNoticeUser.fa.finish();
    Intent intent = new Intent(this, ActivitySendNotice.class);
    intent.putExtra("user", user_type);
    intent.putExtra("notice_text", notice_text);
    // Sent as bracketed text, for example "[12.0, 15.0]", or "[]" when nothing was selected.
    intent.putExtra("id_array", userIdList.toString());
    startActivity(intent);
  }

  public void addForbatch() {
    ArrayList<String> userIdList = new ArrayList<>();
    for (int i = 0; i < selected_list.size(); i++) {
      // Batch rows are read by client_batch_id instead of client_user_id.
      userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
    }
    finish();
    ActivitySelectNoticeUser.fa.finish();
    Intent intent = new Intent(this, ActivitySendNotice.class);
    intent.putExtra("user", user_type);
    intent.putExtra("notice_text", notice_text);
    intent.putExtra("id_array", userIdList.toString());
    startActivity(intent);
  }

  public void addForParent() {
    ArrayList<String> userIdList = new ArrayList<>();
    for (int i = 0; i < selected_list.size(); i++) {
      // Batch ids, not user ids, go out as id_array, and ActivitySelectParents fetches the
      // students of these batches from them.
      userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_batch_id")));
    }
    // This screen is not finished here, so back from ActivitySelectParents returns to it.
    // ActivitySelectParents closes it later through fa.
    Intent intent = new Intent(this, ActivitySelectParents.class);
    intent.putExtra("user", user_type);
    intent.putExtra("notice_text", notice_text);
    intent.putExtra("id_array", userIdList.toString());
    startActivity(intent);
  }



  @Override
  public void onBackPressed() {
    // Back replaces this screen with a new ActivitySelectNoticeUser. It passes "To" as the user
    // extra and carries the notice text forward so it is kept.
    finish();
    Intent intent_teacher = new Intent(this, ActivitySelectNoticeUser.class);
    intent_teacher.putExtra("user", "To");
    intent_teacher.putExtra("notice_text", notice_text);
    startActivity(intent_teacher);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Same as onBackPressed, and every menu item is reported handled by returning true.
        finish();
        Intent intent_teacher = new Intent(this, ActivitySelectNoticeUser.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
      }
    }
    return true;
  }

}
