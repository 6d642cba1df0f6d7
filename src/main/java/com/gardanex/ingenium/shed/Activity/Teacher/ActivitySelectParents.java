/*
 * Lets a teacher pick, from the students of the batches chosen on the previous screen, those whose
 * parents should get a notice, then hands both student and parent ids to ActivitySendNotice. The
 * incoming intent supplies the notice text and a batch id string, loadBatches fetches the students
 * asynchronously, and two adapters show unselected_list and selected_list side by side. Rows move
 * between the lists one at a time through addBatch and removeBatch, while the select-all checkbox
 * moves everything at once. On OK the selected entries are turned into id strings, and this screen
 * and the two earlier selection screens are closed before the send screen opens.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity
        implements View.OnClickListener {

    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_selected, rv_unselected;
    /**
     * Both lists are handed to the adapters by reference, so moves must change them in place;
     * unselected_list is replaced once by the server result before its adapter is built.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    String client_client_id, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;;
    Button button_ok;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;
    /**
     * Kept as the text "true" or "false"; "true" tells the select-all listener to skip moving rows
     * for exactly one uncheck, after which the listener resets it.
     */
    String removeOnlySelectAll="false";
    /**
     * The first adapter shows unselected_list and the second selected_list; both are assigned only
     * when the student fetch succeeds.
     */
    AdapterSelectParents adapterSelectParents, adapterSelectParents2;

    /**
     * id_array arrives as one string of batch ids and is passed unchanged to the server call.
     */
    String user_type, notice_text, id_array;


    public void init(){

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Falls back to the key name itself when nothing is stored.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");


        Intent intent_coaching = getIntent();
        // Read from the "user" extra; onCreate and onClick act only when it equals "Parents".
        user_type    = intent_coaching.getStringExtra("user");

        Intent intent = getIntent();
        notice_text    = intent.getStringExtra("notice_text");
        id_array = intent.getStringExtra("id_array");


        tv_top_line  = (TextView) findViewById(R.id.tv_top_line);
        tv_unselected = (TextView) findViewById(R.id.tv_unselected);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        rv_selected = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When removeBatch has just cleared the box, the lists are already correct, so
                // both the bulk move and the redraw are skipped.
                if (removeOnlySelectAll.equalsIgnoreCase("false")){
                    if(isChecked){

                        // Checking moves every remaining row, e.g. 3 unselected and 2 selected
                        // become 0 and 5; the source is cleared after copying so no row appears on
                        // both sides.
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();

                    }else {

                        // Unchecking by the user moves every selected row back the same way.
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }

                    if (adapterSelectParents != null) adapterSelectParents.notifyDataSetChanged();
                    if (adapterSelectParents2 != null) adapterSelectParents2.notifyDataSetChanged();
                }


                // Reset on every change so only the single programmatic uncheck from removeBatch
                // is swallowed.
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

        super.onCreate(savedInstanceState);setContentView(R.layout.activity_select_parents);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();


        // Only the "Parents" type sets the title and starts the student fetch.
        if (user_type.equals("Parents")) {

            getSupportActionBar().setTitle("Select students");

            loadBatches();

        }


    }

    public void loadBatches(){

        RetroClient retroClient=new RetroClient();
        ApiService apiService= retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Replaces the starting empty list with the server's rows, so the unselected
                // adapter must be created after this line to hold the new reference.
                if (response.body() == null) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list=response.body().getResult();


                // The two adapters differ only in the "1" or "2" argument and the list they
                // receive.
                adapterSelectParents=new AdapterSelectParents(getApplicationContext(), "1", unselected_list, ActivitySelectParents.this, "batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                adapterSelectParents2=new AdapterSelectParents(getApplicationContext(), "2", selected_list, ActivitySelectParents.this, "batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // Content is shown and the spinner hidden on success and on failure alike; on
                // failure no adapters are set and both lists stay empty.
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

                if (user_type.equals("Parents")) {

                    addForParent();
                }


        }

    }


    public void addBatch(int position){

        // Adds before removing so position still names the same row; no adapter is notified here.
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);

    }

    public void removeBatch(int position){

        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);

       // Uncheck "select all" without moving the lists back
       if (unselected_list.size()>0){
           // This test matters: setChecked(false) on an unchecked box fires no listener, which
           // would leave the flag at "true" and swallow the user's next real uncheck.
           if (cb_select_all.isChecked()){

               removeOnlySelectAll="true";
               cb_select_all.setChecked(false);

           }
       }

    }



    public void addForParent(){

        ArrayList<String> userIdList = new ArrayList<>();
        ArrayList<String> parentIdList = new ArrayList<>();


        for (int i=0; i<selected_list.size(); i++){

            // Ids are cast to Double, so String.valueOf turns an id of 12 into "12.0"; user ids
            // and parent ids are added in the same order, index for index.
            userIdList.add(String.valueOf(((Double)selected_list.get(i).get("client_user_id"))));

            parentIdList.add(String.valueOf(((Double)selected_list.get(i).get("user_user_id"))));
        }

        // Closes this screen and, through their static fa fields, the two earlier selection
        // screens, so they are no longer on the back stack under the send screen; a handle left
        // null by a process restart is skipped.
        finish();
        if (ActivitySelectNoticeUser.fa != null) {
            ActivitySelectNoticeUser.fa.finish();
        }
        if (ActivitySelectSomeNoticeUser.fa != null) {
            ActivitySelectSomeNoticeUser.fa.finish();
        }

        Intent intent_teacher=new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        // List toString gives text like "[12.0, 15.0]", which is sent as id_array and
        // parent_id_array.
        intent_teacher.putExtra("id_array", userIdList.toString());
        intent_teacher.putExtra("parent_id_array", parentIdList.toString());
        startActivity(intent_teacher);
    }


    @Override
    public void onBackPressed() {

        // Only closes this screen, returning to the batch selection screen that stayed open
        // beneath it.
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==android.R.id.home){

            finish();

        }

        // Returns true for every item, so all menu selections count as handled.
        return true;

    }


}
