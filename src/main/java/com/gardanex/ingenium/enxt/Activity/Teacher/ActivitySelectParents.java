/*
 * Lets the user pick, from the students of the batches whose ids arrive in the "id_array" extra,
 * the students whose parents will get the notice, then hands the chosen ids to ActivitySendNotice.
 * loadBatches fetches the students once into unselected_list, and two adapters show
 * unselected_list and selected_list in separate RecyclerViews. addBatch and removeBatch move
 * single rows between the two lists, and the select-all box moves every row at once. The OK button
 * turns the selected rows into two parallel id lists and closes the earlier selection screens
 * before opening the send screen.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line, tv_unselected, tv_selected;
    RecyclerView rv_selected, rv_unselected;
    LinearLayout ll_main;
    String user_type, ParentFirstName, ParentMobileNumber, UserFirstName, UserMobileNumber, notice_text;
    ProgressBar progress_bar;
    Button button_ok;
    String id_array;
    CheckBox cb_select_all;

    String client_client_id;

    /**
     * Rows are raw maps from the server; each move adds a row to one list and removes it from the
     * other, so a row is never in both.
     */
    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();
    AdapterSelectParents adapterSelectParents, adapterSelectParents2;

    // Set when the "select all" box is unchecked only to reflect a single removal, not to move every item back
    String removeOnlySelectAll = "false";

    public void init() {
        SharedPreferences sharedPreferencesclass = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If nothing was stored, the key name itself comes back as the default value.
        client_client_id = sharedPreferencesclass.getString("client_client_id", "client_client_id");

        // The previous screen puts its mode under "user"; onCreate and onClick act only when it
        // equals "Parents".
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
        // A tap from the user moves every row to the other list and refreshes both adapters. When
        // removeBatch unticks the box, the flag is "true", so the bulk move is skipped. The flag
        // goes back to "false" after every change, so the next tap acts again.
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

        // For any other value nothing is loaded, and the OK button does nothing.
        if (user_type.equals("Parents")) {
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }
    }

    public void loadBatches() {

        final RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // id_array is sent unchanged, in the bracketed form the previous screen builds, such as
        // "[3.0, 7.0]".
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The server result replaces the unselected list, and the selected list keeps its
                // current contents, which are empty on first load.
                unselected_list = response.body().getResult();

                // Mode "1" is bound to the unselected list and "2" to the selected list, and each
                // adapter also receives this activity.
                adapterSelectParents = new AdapterSelectParents(getApplicationContext(),
                        "1", unselected_list, ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(),
                        "2", selected_list, ActivitySelectParents.this, "batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));

                // Both callbacks reveal the content and hide the progress bar, so a failed load
                // still shows the screen, with empty lists.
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
                if (user_type.equals("Parents")) {
                    addForParent();
                }
                break;
        }
    }

    /**
     * get runs before remove because remove shifts later rows down. For example, unselected [A, B,
     * C] at position 1 gives selected [..., B] and unselected [A, C]. The select-all box is left
     * untouched even when the unselected list becomes empty.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Moves the row back to the end of the unselected list. If the box was ticked, it is unticked
     * so it no longer claims that every row is selected. The flag is set first so that the
     * listener fired by setChecked does not move all rows back.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);

        if (unselected_list.size() > 0 && cb_select_all.isChecked()) {
            removeOnlySelectAll = "true";
            cb_select_all.setChecked(false);
        }
    }

    public void addForParent() {
        ArrayList<String> userIdList = new ArrayList<>();
        ArrayList<String> parentIdList = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            // Index i fills both lists, so each student user id and parent id share a position.
            // The values are cast to Double, so 12.0 becomes "12.0", and a value of any other type
            // throws ClassCastException.
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }
        // Closes this screen and both earlier selection screens through their static references,
        // so leaving the send screen does not return to them.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectParents.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", user_type);
        intent_teacher.putExtra("notice_text", notice_text);
        // List.toString gives text such as "[12.0, 15.0]", or "[]" when nothing is selected.
        intent_teacher.putExtra("id_array", userIdList.toString());
        intent_teacher.putExtra("parent_id_array", parentIdList.toString());
        startActivity(intent_teacher);
    }

    @Override
    public void onBackPressed() {
        // Only finishes, so the screen below it comes back.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu items count as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
