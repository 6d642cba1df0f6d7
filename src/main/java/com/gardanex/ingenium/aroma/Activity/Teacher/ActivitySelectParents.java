/*
 * Lets a teacher pick students whose parents should get a notice, from the batches whose ids
 * arrive in the id_array extra. onCreate wires the views through init, and loadBatches then
 * fetches the students and binds two RecyclerViews, one over unselected_list and one over
 * selected_list. addBatch and removeBatch move single rows between those lists, and the select-all
 * box moves all of them at once. On OK, addForParent collects the selected student and parent ids,
 * closes this screen and the two earlier selection screens, and opens ActivitySendNotice with the
 * ids.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {
    String user_type,notice_text,UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber,client_client_id,id_array;
    TextView tv_top_line,tv_unselected,tv_selected;
    CheckBox cb_select_all;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    /**
     * Each move takes a row out of one of these two lists and appends it to the other, so together
     * they keep the rows fetched by loadBatches.
     */
    ArrayList<Map>unselected_list=new ArrayList<>();
    ArrayList<Map>selected_list=new ArrayList<>();
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;
    Button button_ok;
    /**
     * Holds the text "true" or "false". removeBatch sets it to "true" just before unchecking
     * select-all, so the checkbox listener skips its bulk move for that one change.
     */
    String removeOnlySelectAll="false";
    public void init(){
        SharedPreferences studentDetails = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id= studentDetails.getString("client_client_id", "client_client_id");
        user_type=getIntent().getStringExtra("user");
        notice_text=getIntent().getStringExtra("notice_text");
        id_array=getIntent().getStringExtra("id_array");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the flag is "false" this is a user toggle: checking moves every unselected
                // row into selected_list, and unchecking moves them all back. The flag is reset to
                // "false" afterwards either way, so only one programmatic change is ever skipped.
                if(removeOnlySelectAll.equalsIgnoreCase("false")){
                    if(isChecked){
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }else{
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }
                    // Both backing lists changed, so both adapters are notified once they exist.
                    if(adapterSelectParents!=null&&adapterSelectParents2!=null){
                        adapterSelectParents.notifyDataSetChanged();
                        adapterSelectParents2.notifyDataSetChanged();
                    }
                }
                removeOnlySelectAll="false";
            }
        });
        button_ok=(Button)findViewById(R.id.button_ok);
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
        // Only the "Parents" flow loads anything; for any other user extra the title keeps its
        // default and no request is sent.
        if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }
    }
    public void loadBatches(){
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The fetched rows replace unselected_list while selected_list stays empty, so
                // every student starts unselected. The adapter given "1" gets unselected_list and
                // the one given "2" gets selected_list.
                if(!response.isSuccessful()||response.body()==null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                unselected_list=response.body().getResult();
                adapterSelectParents=new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                adapterSelectParents2=new AdapterSelectParents(getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the screen is still revealed, with both lists empty and no message
                // shown.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                if(user_type.equals("Parents")){
                    addForParent();
                }
                break;
        }
    }
    /**
     * Moves the row at position from unselected to selected. No adapter is notified here, and a
     * position outside unselected_list throws IndexOutOfBoundsException.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        // If a row goes back while select-all is checked, the box is unchecked to match. Setting
        // the flag first stops the listener from also moving every selected row back.
        if(unselected_list.size()>0){
            if(cb_select_all.isChecked()){
                removeOnlySelectAll="true";
                cb_select_all.setChecked(false);
            }
        }
    }
    public void addForParent() {
        ArrayList<String>userIdList=new ArrayList<>();
        ArrayList<String>parentIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            // Each id is cast to Double, so a map value of another type throws ClassCastException.
            // A value of 12.0 becomes "12.0", and each list is later sent as a string such as
            // "[12.0, 15.0]" via toString.
            userIdList.add(String.valueOf((Double)(selected_list.get(i).get("client_user_id"))));
            parentIdList.add(String.valueOf((Double)(selected_list.get(i).get("user_user_id"))));
        }
        // This screen and both earlier selection screens are finished before ActivitySendNotice
        // starts. ActivitySelectSomeNoticeUser.fa holds the instance constructed last, which left
        // itself open when it started this screen.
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
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home){
            finish();
        }
        return true;
    }
}
