/*
 * Shows the students of the batches whose ids arrive in the "id_array" extra as two lists,
 * unselected and selected, and lets the teacher move rows between them one at a time through
 * addBatch and removeBatch, or all at once through the select-all box. Both lists are changed in
 * place and the adapters are then notified. Pressing OK collects the student and parent ids of the
 * selected rows. It closes this screen and the two earlier selection screens, and opens
 * ActivitySendNotice with the notice text and both id lists as strings.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_ok;
    TextView tv_top_line,tv_unselected,tv_selected;
    RecyclerView rv_selected,rv_unselected;

    String user_type;
    String client_client_id;
    String notice_text;
    String id_array;
    CheckBox cb_select_all;
    AdapterSelectParents adapterSelectParents;
    AdapterSelectParents adapterSelectParents2;

    /**
     * Replaced by the server result when loadBatches succeeds; selected_list starts empty and is
     * only filled by moves.
     */
    ArrayList<Map> unselected_list = new ArrayList<Map>();
    ArrayList<Map> selected_list = new ArrayList<Map>();
    // "true" while the select-all box is unchecked from code, so its listener leaves the lists alone
    String removeOnlySelectAll = "false";
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;

    public void init() {
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // SharedPreferences returns the key name itself as the default when nothing is stored
        // under it.
        client_client_id = sharedPref.getString("client_client_id", "client_client_id");
        // Read under the "user" key; onCreate and onClick act only when it equals "Parents"
        // exactly.
        user_type = getIntent().getStringExtra("user");
        notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");

        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected =(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected =(RecyclerView)findViewById(R.id.rv_unselected_batch);

        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);
        // Both adapters are only created in loadBatches' response, so this listener notifies
        // them only once they exist.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When removeBatch unchecks the box from code, the flag is "true" and the lists
                // are left as they are.
                if(removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {
                        // Checking appends every unselected row after the already selected ones in
                        // their current order, e.g. 3 unselected and 1 selected become 0 and 4;
                        // unchecking does the reverse.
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
                // Reset on every change so the next tap by the user moves rows again.
                removeOnlySelectAll ="false";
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Any other "user" value loads nothing and leaves the screen without adapters.
        if(this.user_type.equals("Parents")){
            ActivitySelectParents.this.getSupportActionBar().setTitle("Select students");
            loadBatches();
        }

    }

    public void loadBatches() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // id_array is passed on unchanged as the bracketed string built by the previous screen's
        // ArrayList.toString(), e.g. "[12.0, 15.0]".
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The server list replaces the unselected list, while any rows already in
                // selected_list are kept.
                if (response.body() != null) {
                    unselected_list  = response.body().getResult();
                }


                adapterSelectParents = new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                adapterSelectParents2 = new AdapterSelectParents(getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                // Content is shown and the spinner hidden on success and on failure alike; after a
                // failure no adapters are set.
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);  progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                if(this.user_type.equals("Parents")){
                    addForParent();
                }
                break;

        }
    }


    /**
     * The row is read before it is removed because removing shifts later rows down one index; it
     * is appended to the end of the selected list.
     */
    public void addBatch(int position) {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Moving a row back unchecks select-all if it was checked. The flag is set first so the
     * listener only clears the box: with 5 selected, removing one leaves 4 selected and 1
     * unselected, not 0 and 5.
     */
    public void removeBatch(int position) {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        if(unselected_list.size()>0) {
            if (this.cb_select_all.isChecked()) {
                removeOnlySelectAll ="true";
                this.cb_select_all.setChecked(false);
            }
        }
    }

    public void addForParent() {

        ArrayList<String> user_id_array_students_parents = new ArrayList<String>();
        ArrayList<String> parent_id_array_students_parents = new ArrayList<String>();

        for (int i = 0; i < selected_list.size(); i++) {
            // Ids are read as Double, so String.valueOf gives values like "12.0". Both lists are
            // filled in the same loop, so index i of each belongs to the same selected row.
            user_id_array_students_parents.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            parent_id_array_students_parents.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }

            // Finishing the two earlier screens through their static fa references means going
            // back from the send screen does not return to them.
            finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();

            Intent intent = new Intent(ActivitySelectParents.this, ActivitySendNotice.class);
            intent.putExtra("user", user_type);
            intent.putExtra("notice_text", notice_text);
            // ArrayList.toString() sends "[12.0, 7.0]" for two rows, and "[]" when nothing was
            // selected.
            intent.putExtra("id_array", user_id_array_students_parents.toString());
        intent.putExtra("parent_id_array", parent_id_array_students_parents.toString());
            startActivity(intent);

        }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, which returns to the batch selection screen still open
        // beneath it.
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow also just closes the screen; true is returned for every menu item.
                finish();
        }

        return true;
    }
}
