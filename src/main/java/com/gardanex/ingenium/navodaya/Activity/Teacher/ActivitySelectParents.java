/*
 * Lets a teacher pick, from the students of the batches chosen on the previous screen, the ones
 * whose parents should get a notice. The batch ids arrive as an intent string and are sent to the
 * server in one call, and the returned student maps fill unselected_list. Students then move
 * between unselected_list and selected_list through addBatch, removeBatch and the select-all box,
 * and these share the removeOnlySelectAll flag. Pressing OK turns the selected maps into two id
 * lists, closes the selection screens and opens ActivitySendNotice with the notice text.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {
     TextView tv_top_line, tv_unselected, tv_selected;
     RecyclerView rv_unselected, rv_selected;
     LinearLayout ll_main;
     ProgressBar progress_bar;
     Button button_ok;
     CheckBox cb_select_all;
     // "true" while the select-all box is unchecked programmatically, so the lists are not moved
     String removeOnlySelectAll="false";
     /**
      * Each fetched student map sits in one of these two lists, and the methods below move maps
      * between them rather than copying them.
      */
     ArrayList<Map> unselected_list = new ArrayList<>();
     ArrayList<Map> selected_list = new ArrayList<>();
     AdapterSelectParents adapterSelectParents, adapterSelectParents2;
     /**
      * id_array is the bracketed batch id list built by ActivitySelectSomeNoticeUser, e.g. "[3.0,
      * 7.0]", and it is passed unchanged to the server call.
      */
     String user_type, notice_text, id_array;

     String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;
     String client_client_id;

     public void init() {
          SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
          client_client_id = prefs.getString("client_client_id", "client_client_id");
          user_type = getIntent().getStringExtra("user");
          notice_text = getIntent().getStringExtra("notice_text");
          id_array = getIntent().getStringExtra("id_array");
          tv_top_line = (TextView) findViewById(R.id.tv_top_line);
          tv_unselected = (TextView) findViewById(R.id.tv_unselected);
          tv_selected = (TextView) findViewById(R.id.tv_selected);
          rv_selected = (RecyclerView) findViewById(R.id.rv_selected_batch);
          rv_unselected = (RecyclerView) findViewById(R.id.rv_unselected_batch);

          ll_main = (LinearLayout) findViewById(R.id.ll_main);
          progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
          cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);
          // Checking moves every remaining student into selected_list, and unchecking moves every
          // selected student back. Both lists are changed in place rather than reassigned, and
          // then both adapters are told to redraw.
          cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
               {
                    // When removeBatch unchecks the box itself, it first sets the flag to "true",
                    // so this branch is skipped and only the one student it moved goes back. The
                    // flag is reset below in either case, so the next tap by the user acts
                    // normally.
                    if(removeOnlySelectAll.equalsIgnoreCase("false"))
                    {
                         if (isChecked) {
                              selected_list.addAll(unselected_list);
                              unselected_list.clear();
                         }
                         else
                         {
                              unselected_list.addAll(selected_list);
                              selected_list.clear();
                         }
                         if (adapterSelectParents != null && adapterSelectParents2 != null) {
                              adapterSelectParents.notifyDataSetChanged();
                              adapterSelectParents2.notifyDataSetChanged();
                         }
                    }
                    removeOnlySelectAll="false";
               }
          });

          button_ok = (Button) findViewById(R.id.button_ok);
          button_ok.setOnClickListener(this);
          tv_top_line.setText("Select students, whose parents to be notified:");
          tv_unselected.setText("Total students");
          tv_selected.setText("Selected students");
     }

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_select_parents);
          Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
          setSupportActionBar(toolbar);
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          init();
          // Only the "Parents" flow loads students. For any other user value loadBatches is never
          // called, so ll_main and progress_bar keep their layout state.
          if (user_type.equals("Parents")) {
               getSupportActionBar().setTitle("Select students");
               loadBatches();
          }
     }


     /**
      * Fetches the students of every batch in id_array in one call. On success the result replaces
      * unselected_list, and two adapters are built: the first over the fetched list and the second
      * over the still-empty selected_list. On failure the layout is shown with no adapters
      * attached.
      */
     public void loadBatches() {
          RetroClient retrofitClient = new RetroClient();
          ApiService api = retrofitClient.getApiService();
          Call<ClassSubjectResponse> call = api.getStudentsOfBatchArray(id_array);

          call.enqueue(new Callback<ClassSubjectResponse>() {
               @Override
               public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // This line reassigns the field, so the adapter below must be created after it
                    // to receive the fetched list.
                    if (response.body() == null) {
                         ll_main.setVisibility(View.VISIBLE);
                         progress_bar.setVisibility(View.INVISIBLE);
                         return;
                    }
                    unselected_list = response.body().getResult();
                    adapterSelectParents = new AdapterSelectParents(getApplicationContext(), "1", unselected_list, ActivitySelectParents.this, "batch");
                    rv_unselected.setAdapter(adapterSelectParents);
                    rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(), "2", selected_list, ActivitySelectParents.this, "batch");
                    rv_selected.setAdapter(adapterSelectParents2);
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
                    if (user_type.equals("Parents"))
                         addForParent();
                    break;
          }
     }

     /**
      * Appends the student at position in unselected_list to the end of selected_list. It reads
      * the item before removing it, so the index still points at that student: unselected [A, B,
      * C] with position 1 puts B at the end of selected and leaves unselected as [A, C]. Neither
      * adapter is notified here.
      */
     public void addBatch(int position) {
          selected_list.add(unselected_list.get(position));
          unselected_list.remove(position);
     }

     /**
      * Reverse of addBatch. Because a student is back in unselected_list, a checked select-all box
      * is unchecked with removeOnlySelectAll set to "true", so the listener does not pull the
      * other selected students back too. For example, after select-all moves A, B and C, removing
      * B leaves selected [A, C] and the box unchecked.
      */
     public void removeBatch(int position) {
          unselected_list.add(selected_list.get(position));
          selected_list.remove(position);

          if(unselected_list.size()>0) {
               if (cb_select_all.isChecked()) {
                    removeOnlySelectAll = "true";
                    cb_select_all.setChecked(false);
               }
          }

     }

     /**
      * Collects client_user_id and user_user_id from each selected student, in the same order in
      * both lists. The maps hold these ids as Double, so an id of 12 becomes "12.0" and a list is
      * sent as a string such as "[12.0, 15.0]". With nothing selected, both lists are sent as
      * "[]".
      */
     public void addForParent() {
          ArrayList<String> user_array = new ArrayList<>();
          ArrayList<String> user_id_array = new ArrayList<>();
          for (int i = 0; i < selected_list.size(); i++) {
               user_array.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
               user_id_array.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));

          }
          // Finishes this screen and the two earlier selection screens, reached through their
          // static fa fields, so the send screen opens with none of them left behind it.
          finish();
          ActivitySelectNoticeUser.fa.finish();
          ActivitySelectSomeNoticeUser.fa.finish();
          Intent intentSendMessage = new Intent(ActivitySelectParents.this, ActivitySendNotice.class);
          intentSendMessage.putExtra("user", user_type);
          intentSendMessage.putExtra("notice_text", notice_text);
          intentSendMessage.putExtra("id_array", user_array.toString());
          intentSendMessage.putExtra("parent_id_array", user_id_array.toString());
          startActivity(intentSendMessage);
     }

     /**
      * Back only closes this screen, which returns to ActivitySelectSomeNoticeUser because its
      * addForParent leaves that screen open.
      */
     @Override
     public void onBackPressed() {
          finish();
     }

     /**
      * Every menu item is reported as handled, but only the toolbar up arrow closes the screen.
      */
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
               case android.R.id.home:
                    finish();
                    break;
          }
          return true;
     }
}
