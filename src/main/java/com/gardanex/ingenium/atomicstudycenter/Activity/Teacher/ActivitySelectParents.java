/*
 * Lets a teacher pick students from a set of batches so that their parents get a notice, then
 * hands the picked ids to ActivitySendNotice. onCreate runs init. Only when the "user" extra is
 * "Parents" does loadBatches fetch the students of the batch ids in id_array and bind
 * unselected_list and selected_list to two AdapterSelectParents lists. addBatch and removeBatch
 * move one entry between the lists, and the select-all checkbox moves them all. The OK button runs
 * addForParent, which closes the earlier selection screens before opening ActivitySendNotice.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.content.Context;
import android.content.Intent;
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents  extends AppCompatActivity implements View.OnClickListener {


    TextView tv_top_line,tv_selected,tv_unselected;
    RecyclerView rv_selected,rv_unselected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    String user_type,notice_text,id_array,ParentFirstName,ParentMobileNumber,UserFirstName,UserMobileNumber;
    Button button_ok;
    String client_client_id;
    AdapterSelectParents adapterSelectedParents,adapterSelectParents;
    // "true" while removeBatch unticks the checkbox, so the listener leaves the lists alone
    String removeOnlySelectAll="false";

    public void init(){

        // The fallback is the key name itself, so a missing preference yields the string
        // "client_client_id" rather than null.
        client_client_id= getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id","client_client_id");
        // Read under "user", the key ActivitySelectSomeNoticeUser fills with its user_type; it
        // must not be null, since onCreate and onClick call equals on it.
        user_type = getIntent().getStringExtra("user");
        notice_text = getIntent().getStringExtra("notice_text");
        // String form of a list of batch ids, sent unchanged to getStudentsOfBatchArray in
        // loadBatches.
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking moves every entry to selected_list and unticking moves them all back, so
                // the two lists stay disjoint and together hold every loaded entry.
                if(removeOnlySelectAll.equalsIgnoreCase("false")){
                    if(isChecked){
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }else{
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }

                    // Both adapters are null until loadBatches succeeds; before that the lists are
                    // moved but nothing is redrawn.
                    if(adapterSelectParents != null && adapterSelectedParents != null) {
                        adapterSelectParents.notifyDataSetChanged();
                        adapterSelectedParents.notifyDataSetChanged();
                    }
                }
                // Reset on every change, so the skip set by removeBatch covers exactly one
                // callback.
                removeOnlySelectAll="false";
            }
        });
        button_ok = findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        tv_top_line.setText("Select students, whose parents to be notified:");
        tv_unselected.setText("Total students");
        tv_selected.setText("Selected students");

    }



    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Any other value loads nothing.
        if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select students");
            loadBatches ();
        }

    }

    public  void loadBatches (){

        RetroClient retroClient  = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)  {
                // A null body, as Retrofit gives for an error status, reveals the layout but
                // creates no adapters, so OK then sends empty lists.
                if(response.body() == null){
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                // The response's list replaces the field, so the adapter and addBatch share that
                // object, while selected_list keeps its original instance.
                unselected_list = response.body().getResult();

                // Mode "1" marks the list to pick from and "2" the picked list; both adapters
                // receive this activity.
                adapterSelectParents = new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                adapterSelectedParents = new AdapterSelectParents (getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectedParents);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)   {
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

    public  void addBatch(int position){
        // Read before removing, since remove shifts later entries down. With [a, b, c] and
        // position 1, b is appended to selected_list and unselected_list becomes [a, c]. Neither
        // method notifies the adapters.
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }
    public  void removeBatch(int position){
        // The entry goes back to the end of unselected_list, not to its old place.
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        // A ticked box with something still unselected would be inconsistent, so it is cleared,
        // and the flag makes the listener skip its move-all-back for this one change.
        if(unselected_list.size()>0 && cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    public void addForParent(){
        ArrayList<String> userIdList=new ArrayList<>();
        ArrayList<String> parentIdList=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            // Each value must be a Double or the cast throws. String.valueOf gives forms such as
            // "12.0", and the list's toString then gives extras like "[12.0, 7.0]".
            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double)selected_list.get(i).get("user_user_id")));
        }

        // Closes this screen and, through their static fa fields, ActivitySelectNoticeUser and
        // ActivitySelectSomeNoticeUser before ActivitySendNotice starts.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();

        Intent intent = new Intent(this, ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        intent.putExtra("parent_id_array",parentIdList.toString());
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {

            // Only finishes, which returns to ActivitySelectSomeNoticeUser, since that screen
            // stays open after starting this one.
            finish();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
                finish();

        }
        // True for every item; only the up arrow has an effect.
        return true;
    }
}
