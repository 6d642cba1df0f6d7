/*
 * Shows the students of the batches whose ids arrive in the "id_array" extra, split into an
 * unselected and a selected list, and sends the chosen students and their parents to
 * ActivitySendNotice. onCreate calls init to read the extras and bind the views. Then, only when
 * the "user" extra is "Parents", loadBatches fetches the students and attaches one
 * AdapterSelectParents to each list. addBatch and removeBatch move single entries between the
 * lists by index, and the select-all box moves all of them at once; removeOnlySelectAll lets
 * removeBatch clear that box without undoing the selection. The OK button collects ids from the
 * selected entries and passes them on.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;

    /**
     * Both lists hold the raw result maps from ClassSubjectResponse; every move adds to one list
     * and removes from the other, so their combined size stays the same.
     */
    ArrayList<Map> unselected_list;
    ArrayList<Map> selected_list;
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;
    /**
     * Holds the string "true" or "false". Only removeBatch sets it to "true", just before it
     * unchecks the box, so the checkbox listener skips the bulk move once and then resets it to
     * "false".
     */
    String removeOnlySelectAll="false";
    Button button_ok;

    String user_type,UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    String client_client_id;
    String notice_text;
    String id_array;

    public ActivitySelectParents() {
        unselected_list=new ArrayList<>();
        selected_list=new ArrayList<>();
    }

    public void init(){
        // If nothing is stored under "client_client_id", the key name itself comes back as the
        // default value.
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id =  sp.getString("client_client_id", "client_client_id");

        // Read under the key "user", which ActivitySelectSomeNoticeUser.addForParent sets to
        // "Parents"; onCreate and onClick act only on that value.
        user_type=getIntent().getStringExtra("user");
        notice_text=getIntent().getStringExtra("notice_text");
        // Batch ids in List.toString() form as built by the previous screen, e.g. "[3.0, 7.0]",
        // passed unchanged to getStudentsOfBatchArray.
        id_array=getIntent().getStringExtra("id_array");
        tv_top_line=findViewById(R.id.tv_top_line);
        tv_unselected=findViewById(R.id.tv_unselected);
        tv_selected=findViewById(R.id.tv_selected);
        rv_selected=findViewById(R.id.rv_selected_batch);
        rv_unselected=findViewById(R.id.rv_unselected_batch);
        ll_main=findViewById(R.id.ll_main);
        progress_bar=findViewById(R.id.progress_bar);
        cb_select_all=findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When removeBatch unchecks the box it has already moved one entry back, so the
                // bulk move is skipped; an uncheck by the user moves every selected entry back to
                // unselected.
                if(removeOnlySelectAll.equalsIgnoreCase("false")){
                    if(isChecked){
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }
                    else{
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }
                    // Both adapters are notified because every bulk move changes both lists.
                    if(adapterSelectParents!=null && adapterSelectParents2!=null){
                        adapterSelectParents.notifyDataSetChanged();
                        adapterSelectParents2.notifyDataSetChanged();
                    }
                }
                removeOnlySelectAll="false";
            }
        });

        button_ok=findViewById(R.id.button_ok); button_ok.setOnClickListener(this);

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

        // For any other "user" value nothing is fetched, and loadBatches is the only place that
        // attaches adapters and shows ll_main.
        if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }
    }
    public void loadBatches(){

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {

                // When a body is present, the response list replaces the empty list made in the
                // constructor. The adapter
                // is built after this assignment so that it wraps the same list object that
                // addBatch and removeBatch change later.
                if (response.body() != null) {
                    unselected_list = response.body().getResult();
                }
                adapterSelectParents = new AdapterSelectParents(getApplicationContext(), "1", unselected_list, ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // selected_list keeps the constructor's instance, so the adapter and the move
                // methods share it.
                adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(), "2", selected_list, ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse>  call, Throwable t) {
                // On failure no adapters are attached, but the content is still shown and the
                // spinner hidden so the screen does not stay on the loader.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                if(user_type.equals("Parents")){ addForParent(); }
                break;
        }
    }
    /**
     * The position indexes unselected_list. The entry is appended to the end of selected_list, and
     * neither adapter is notified here.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    /**
     * The reverse move: the position indexes selected_list, and the entry goes to the end of
     * unselected_list.
     */
    public void removeBatch(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);

        // uncheck "select all" without moving every item back to the unselected list
        if(unselected_list.size()>0 && cb_select_all.isChecked()){
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }

    public void addForParent(){
        ArrayList<String> userIdList = new ArrayList<>();
        ArrayList<String> parentIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            // Ids are cast to Double, so an id of 12 becomes "12.0". Each extra is the list's
            // toString form, e.g. "[12.0, 15.0]", and the two lists stay index-aligned: the
            // student and the parent of one entry sit at the same position.
            Double d = (Double) selected_list.get(i).get("client_user_id");
            userIdList.add(String.valueOf(d));
            Double d2 = (Double) selected_list.get(i).get("user_user_id");
            parentIdList.add(String.valueOf(d2));
        }

        // This screen and ActivitySelectSomeNoticeUser.fa, the latest instance of that class, are
        // finished before ActivitySendNotice starts, so neither stays on the back stack beneath
        // it.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();
        Intent intent=new Intent(this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        intent.putExtra("parent_id_array",parentIdList.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, so it returns to the batch selection screen, which
        // addForParent left open.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }
}
