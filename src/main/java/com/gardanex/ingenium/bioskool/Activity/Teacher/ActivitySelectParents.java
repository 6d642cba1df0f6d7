/*
 * Lets a teacher pick, from the students of one or more batches, those whose parents will get a
 * notice, then hands the choice to ActivitySendNotice. onCreate reads the intent extras in init
 * and, only for the "Parents" user type, loads the students through loadBatches. Entries live in
 * two lists, unselected and selected, each shown by its own AdapterSelectParents; addBatch,
 * removeBatch and the select-all box move entries between them. On OK, addForParent turns the
 * selected entries into two id lists, closes this screen and the two earlier selection screens
 * through their static handles, and starts ActivitySendNotice.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener{

    String client_client_id;
    String user_type;
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;
    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_unselected,rv_selected;
    /**
     * Both lists are changed in place by addBatch, removeBatch and the select-all listener; only
     * loadBatches replaces unselected_list with the server result.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_ok;
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    CheckBox cb_select_all;
    /**
     * Kept as the text "true"/"false": "true" marks a select-all uncheck made by removeBatch
     * rather than by the user.
     */
    String removeOnlySelectAll = "false";
    String notice_text,id_array;

    public void init(){
        SharedPreferences mySPrefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The default is the key name itself, so a missing preference is sent to the server as
        // that literal text.
        client_client_id = mySPrefs.getString("client_client_id", "client_client_id");
        // This screen reads the extra "user", while ActivitySelectSomeNoticeUser reads
        // "user_type"; the caller must fill in "user".
        user_type = getIntent().getStringExtra("user");
        notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");

        tv_top_line = (TextView)findViewById(R.id.tv_top_line);
        tv_unselected = (TextView)findViewById(R.id.tv_unselected);
        tv_selected = (TextView)findViewById(R.id.tv_selected);

        rv_selected = (RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected = (RecyclerView)findViewById(R.id.rv_unselected_batch);

        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        cb_select_all = (CheckBox)findViewById(R.id.cb_select_all);
        // Both adapters exist only once loadBatches has had a response, so toggling the box moves
        // entries only after the lists are shown.
        cb_select_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When removeBatch unchecks the box to reflect a partial selection, this guard
                // skips the bulk move so the other selected entries stay selected.
                if(removeOnlySelectAll.equalsIgnoreCase("false") && adapterSelectParents != null){
                    if(isChecked){
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }else {
                        unselected_list.addAll(selected_list) ;
                        selected_list.clear();
                    }
                    adapterSelectParents.notifyDataSetChanged();
                    adapterSelectParents2.notifyDataSetChanged();
                }
                // Reset on every call, so the skip applies to exactly one change event.
                removeOnlySelectAll = "false";
            }
        });

        button_ok = (Button)findViewById(R.id.button_ok);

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

        // Any other user type leaves the progress bar showing and both lists empty.
        if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select students");

            loadBatches();

        }
    }


    public void loadBatches() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // id_array is the bracketed text built by ActivitySelectSomeNoticeUser.addForParent, e.g.
        // "[3.0, 7.0]".
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();
                // "1" marks the adapter for the unselected list and "2" the one for the selected
                // list; both get this activity.
                adapterSelectParents = new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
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
        switch (v.getId()){
            case R.id.button_ok:{

                if(user_type.equals("Parents")){
                    addForParent();
                }

            }
        }

    }


    /**
     * Moves one entry to the selected list; it notifies neither adapter, so the caller must
     * refresh the views.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        // If entries remain unselected while select-all is checked, the box is unchecked with the
        // flag set so the listener does not move everything back.
        if(unselected_list.size()>0 && cb_select_all.isChecked()){
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }




    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList<> ();
        ArrayList<String> parentIdList = new ArrayList<> ();
        for(int i=0;i<selected_list.size();i++){
            // Ids are cast to Double, so a selected id of 12 becomes "12.0"; an entry whose id is
            // not a Double throws ClassCastException.
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double)selected_list.get(i).get("user_user_id")));
        }
        finish();
        // Both earlier screens are finished through their static fa handles so going back from
        // ActivitySendNotice does not return to them.
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectParents.this ,ActivitySendNotice.class );
        intent_teacher.putExtra("user" ,user_type);
        intent_teacher.putExtra("notice_text" ,notice_text);
        // ArrayList.toString gives e.g. "[12.0, 15.0]", or "[]" when nothing is selected;
        // parent_id_array lines up with it by index.
        intent_teacher.putExtra("id_array" ,userIdList.toString());
        intent_teacher.putExtra("parent_id_array" ,parentIdList.toString());
        startActivity(intent_teacher);


    }


    @Override
    public void onBackPressed() {
       finish();




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish ();


        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }

}
