/*
 * Second step of sending a notice to parents. It takes the batch ids chosen on the previous
 * screen, fetches the students of those batches, and lets the teacher move them between a "Total
 * students" list and a "Selected students" list. onCreate runs init and then, for the "Parents"
 * flow, loadBatches, whose callback builds one adapter over each list and reveals the layout. Rows
 * move by position through addBatch and removeBatch, and the select-all box moves everything at
 * once; removeOnlySelectAll keeps these two paths from undoing each other. The OK button turns the
 * selection into parallel student and parent id strings and hands them to ActivitySendNotice.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {
    String client_client_id;
    String UserMobileNumber;
    String UserFirstName;
    String ParentMobileNumber;
    String ParentFirstName;
    /**
     * id_array is the batch-id list as one string, built by the previous screen and passed
     * unchanged to getStudentsOfBatchArray.
     */
    String id_array, user_type, notice_text;
    TextView tv_top_line, tv_unselected, tv_selected;
    CheckBox cb_select_all;
    RecyclerView rv_unselected, rv_selected;
    AdapterSelectParents adapterSelectParents, adapterSelectParents2;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_ok;
    /**
     * Rows move between these two lists by reference. The adapters are built directly over these
     * list objects, so a change to a list shows in its adapter once that adapter is notified.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    /**
     * A string flag that is "true" only between removeBatch unticking the select-all box and the
     * listener reading it. It tells the listener that the uncheck came from a single removal and
     * not from the user, so the rows that are still selected must stay where they are.
     */
    String removeOnlySelectAll = "false";

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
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
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);

        // Ticking moves every unselected row to the end of the selected list, and unticking moves
        // every selected row back. For example, with 2 unselected and 1 selected, ticking gives 0
        // and 3. The flag is reset to "false" on every change, so only one callback is ever
        // skipped.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (removeOnlySelectAll.equalsIgnoreCase("false")) {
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
        // Only the "Parents" value starts a request. Any other value never loads data or attaches
        // adapters.
        if (user_type.equals("Parents")) {
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }
    }

    public void loadBatches() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The field is replaced by the response's list, so it must be assigned before the
                // first adapter is built over it. selected_list keeps its original object.
                if (response.body() == null) {
                    onFailure(call, null);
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
     * Moves the row at position in unselected_list to the end of selected_list. position indexes
     * the unselected list, and neither adapter is notified here.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Reverse of addBatch, with position indexing selected_list. If select-all was ticked, the box
     * is unticked with the flag set so the listener leaves the other selected rows alone. For
     * example, with 3 selected, removing one gives 1 unselected and 2 selected, and the box ends
     * unticked.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        if (unselected_list.size() > 0 && cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    /**
     * Builds two lists in the same order, holding the student id and the parent id of each
     * selected row. The ids are read as Double, so 12 becomes "12.0", and toString gives e.g.
     * "[12.0, 7.0]". This screen and both earlier selection screens are finished before
     * ActivitySendNotice starts, so pressing back there skips the whole selection flow.
     */
    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList();
        ArrayList<String> parentIdList = new ArrayList();
        for (int i = 0; i < selected_list.size(); i++) {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        intent_teacher.putExtra("id_array", userIdList.toString());
        intent_teacher.putExtra("parent_id_array", parentIdList.toString());
        startActivity(intent_teacher);
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only for the up arrow.
        return true;
    }
}
