/*
 * Lets a teacher pick which students' parents receive a notice, after batches were picked on
 * ActivitySelectSomeNoticeUser. onCreate reads the intent extras through init and, in "Parents"
 * mode, fetches the students for the given batch ids. The result fills unselected_list, shown in
 * one RecyclerView, while selected_list backs the other. addBatch and removeBatch move single rows
 * between the lists and the select-all checkbox moves them in bulk, with the removeOnlySelectAll
 * flag keeping those two paths from undoing each other. The OK button turns the selected rows into
 * paired student and parent id strings and opens ActivitySendNotice.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener{

    TextView tv_top_line,tv_unselected,tv_selected;
    String user_type,client_client_id,notice_text,id_array,UserFirstName,ParentFirstName,UserMobileNumber,ParentMobileNumber;

    RecyclerView rv_selected,rv_unselected;
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;

    Button button_ok;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;
    /**
     * Set to "true" only by removeBatch just before it unchecks the box, so the next listener call
     * skips the bulk move; the listener always sets it back to "false", so the flag covers exactly
     * one callback.
     */
    String removeOnlySelectAll="false";

    public void init(){
        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id", "client_client_id");
        user_type = getIntent().getStringExtra("user");
        notice_text = getIntent().getStringExtra("notice_text");
        // This is the bracketed batch id list built by ActivitySelectSomeNoticeUser.addForParent,
        // e.g. "[3.0, 7.0]", and it is passed unchanged to the request in loadBatches.
        id_array = getIntent().getStringExtra("id_array");

        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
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
                // Lists are only moved when the change was made by the user, not by removeBatch
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
                    // Checking moves every row to selected_list, so 5 unselected and 2 selected
                    // become 0 and 7; unchecking moves them all back, appended after any rows
                    // still unselected.
                    if (isChecked) {
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    } else {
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

        // Only "Parents" loads data; for any other value no request is made and no adapters are
        // created.
        if (user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }
    }

    public void loadBatches(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The response list replaces the initial empty list, while selected_list keeps its
                // original object; both adapters are given these same references, which addBatch,
                // removeBatch and the select-all listener later change in place.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                unselected_list = response.body().getResult();

                adapterSelectParents = new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the content is still shown with a message, but no adapters are set,
                // so both RecyclerViews show nothing.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load students", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                if (user_type.equals("Parents")){
                    addForParent();
                }
                break;
        }
    }

    /**
     * Appends the row at position to selected_list and drops it from unselected_list; neither
     * adapter is notified here.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Reverse of addBatch; the row goes to the end of unselected_list, and if select-all was
     * checked the box is unchecked so its state matches the lists.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        if (unselected_list.size()>0 && cb_select_all.isChecked()){
            // Uncheck "select all" without moving everything back to the unselected list
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    public void addForParent(){
        ArrayList<String> userIdList = new ArrayList<>();
        ArrayList<String> parentIdList = new ArrayList<>();
        for (int i=0;i<selected_list.size();i++){
            // The values are cast to Double, so String.valueOf gives decimal text: ids 12 and 15
            // become "12.0" and "15.0", and toString below yields "[12.0, 15.0]". Index i in both
            // lists refers to the same selected row, which keeps student and parent ids paired.
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }

        // Closes this screen and both earlier selection screens through their static fa references
        // before opening ActivitySendNotice.
        finish();
        if (ActivitySelectNoticeUser.fa != null) {
            ActivitySelectNoticeUser.fa.finish();
        }
        if (ActivitySelectSomeNoticeUser.fa != null) {
            ActivitySelectSomeNoticeUser.fa.finish();
        }
        Intent intent = new Intent(ActivitySelectParents.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        intent.putExtra("parent_id_array",parentIdList.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only finishes, which returns to ActivitySelectSomeNoticeUser; its addForParent leaves
        // that screen open with its batch selection intact.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        // Returns true for every item, not only for home.
        return true;
    }
}
