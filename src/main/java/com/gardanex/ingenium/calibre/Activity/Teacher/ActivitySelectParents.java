/*
 * Lets a teacher pick which students' parents receive a notice. It fetches the students of the
 * batch ids passed in as id_array and shows them in an unselected list. Rows move between the
 * unselected and selected lists through addBatch, removeBatch and a select-all checkbox. On OK it
 * collects each selected student's client_user_id and user_user_id, closes this screen and the two
 * earlier selection screens, and opens ActivitySendNotice with both id lists and the notice text.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {

  RecyclerView rv_selected, rv_unselected;
  Button button_ok;
  /**
   * init fills these from the launching intent: user_type from the "user" extra, and notice_text
   * and id_array from extras of the same name. id_array is passed unchanged to the student
   * request.
   */
  String client_client_id, user_type, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber,
      notice_text, id_array;
  /**
   * Every move removes a row from one list and appends it to the other, so a row is never in both.
   * unselected_list is replaced by the server result when loading finishes. selected_list keeps
   * its object because adapterSelectParents2 is built on it.
   */
  ArrayList<Map> unselected_list = new ArrayList<>();
  ArrayList<Map> selected_list = new ArrayList<>();

  TextView tv_top_line, tv_unselected, tv_selected;
  AdapterSelectParents adapterSelectParents, adapterSelectParents2;
  CheckBox cb_select_all;
  /**
   * Guard flag for the select-all listener. "true" means the next uncheck comes from removeBatch
   * and must only clear the box, not move the whole selected list back.
   */
  String removeOnlySelectAll = "false";
  LinearLayout ll_main;
  ProgressBar progress_bar;

  public void init() {
    // client_client_id falls back to the literal key name when the preference is missing.
    SharedPreferences sp = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    client_client_id = sp.getString("client_client_id", "client_client_id");
    user_type = getIntent().getStringExtra("user");
    notice_text = getIntent().getStringExtra("notice_text");
    id_array = getIntent().getStringExtra("id_array");
    tv_top_line = findViewById(R.id.tv_top_line);
    tv_unselected = findViewById(R.id.tv_unselected);
    tv_selected = findViewById(R.id.tv_selected);
    rv_selected = findViewById(R.id.rv_selected_batch);
    rv_unselected = findViewById(R.id.rv_unselected_batch);
    ll_main = findViewById(R.id.ll_main);
    progress_bar = findViewById(R.id.progress_bar);
    cb_select_all = findViewById(R.id.cb_select_all);
    cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // This branch is skipped when removeBatch unchecked the box itself, and the flag is reset
        // to "false" afterwards either way. Checking appends every unselected row to selected_list
        // and unchecking moves every selected row back. Both adapters are refreshed because both
        // lists changed.
        if (removeOnlySelectAll.equalsIgnoreCase("false")) {
          if (isChecked) {
            selected_list.addAll(unselected_list);
            unselected_list.clear();
          }
          else {
            unselected_list.addAll(selected_list);
            selected_list.clear();
          }
          if (adapterSelectParents != null && adapterSelectParents2 != null) {
            adapterSelectParents.notifyDataSetChanged();
            adapterSelectParents2.notifyDataSetChanged();
          }
        }
        removeOnlySelectAll = "false";
      }
    });

    button_ok = findViewById(R.id.button_ok);
    button_ok.setOnClickListener(this);

    tv_top_line.setText("Select students, whose parents to be notified:");
    tv_unselected.setText("Total students");
    tv_selected.setText("Selected students");
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_parents);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    init();
    // Loading only starts for "Parents", the value ActivitySelectSomeNoticeUser.addForParent sends
    // in the "user" extra.
    if (user_type.equals("Parents")) {
      getSupportActionBar().setTitle("Select students");
      loadBatches();
    }
  }

  public void loadBatches() {
    RetroClient retroClient = new RetroClient();
    ApiService apiService = retroClient.getApiService();
    // id_array is the bracketed list text built by ActivitySelectSomeNoticeUser.addForParent, for
    // example "[3.0, 7.0]".
    Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
    call.enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        if (!response.isSuccessful() || response.body() == null) {
          onFailure(call, null);
          return;
        }

        // The adapters are created only here, after the data arrives. Adapter "1" is given the
        // fresh unselected list and "2" the selected list, each bound to that list object.
        unselected_list = response.body().getResult();
        adapterSelectParents = new AdapterSelectParents(getApplicationContext(), "1", unselected_list, ActivitySelectParents.this
            , "batch");
        rv_unselected.setAdapter(adapterSelectParents);
        rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(), "2", selected_list, ActivitySelectParents.this
            , "batch");
        rv_selected.setAdapter(adapterSelectParents2);
        rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ll_main.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);

      }

      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        // On failure the layout is shown with no adapters attached, so both lists appear empty.
        ll_main.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId())
    {
      case R.id.button_ok: {
        if (user_type.equals("Parents")) addForParent();
      }
    }
  }

  public void addBatch(int pos) {
    // Moves the row at pos in unselected_list to the end of selected_list. pos must be a valid
    // index in unselected_list, and no adapter is notified here.
    selected_list.add(unselected_list.get(pos));
    unselected_list.remove(pos);
  }

  public void removeBatch(int pos) {
    unselected_list.add(selected_list.get(pos));
    selected_list.remove(pos);

    // Uncheck "select all" without moving every item back
    if (unselected_list.size() > 0) {
      if (cb_select_all.isChecked()) {
        removeOnlySelectAll = "true";
        cb_select_all.setChecked(false);
      }
    }
  }

  public void addForParent() {
    ArrayList<String> userIdList = new ArrayList<>();
    ArrayList<String> parentIdList = new ArrayList<>();
    for (int i = 0; i < selected_list.size(); i++) {
      // Ids are cast to Double, so 12 becomes "12.0". Both ids come from the same row, keeping the
      // two lists index-aligned.
      userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
      parentIdList.add(String.valueOf((Double)selected_list.get(i).get("user_user_id")));
    }
    // Closes this screen and, through their static fa fields, both earlier selection screens, so
    // back from ActivitySendNotice does not return to them. Both fa fields must already be set.
    finish();
    ActivitySelectNoticeUser.fa.finish();
    ActivitySelectSomeNoticeUser.fa.finish();
    Intent intent = new Intent(this, ActivitySendNotice.class);
    intent.putExtra("user", user_type);
    intent.putExtra("notice_text", notice_text);
    // List.toString gives the bracketed form, for example "[12.0, 15.0]", or "[]" when nothing is
    // selected.
    intent.putExtra("id_array", userIdList.toString());
    intent.putExtra("parent_id_array", parentIdList.toString());
    startActivity(intent);
  }



  @Override
  public void onBackPressed() {
    // Closing returns to ActivitySelectSomeNoticeUser, which stays on the stack in the Parents
    // flow.
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Up behaves like back, and every item is reported handled.
        finish();
      }
    }
    return true;
  }


}
