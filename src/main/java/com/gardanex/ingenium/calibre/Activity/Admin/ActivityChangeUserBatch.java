/*
 * Shows a user's current batches and the other available batches in two lists, lets the admin move
 * entries between them, and sends the changes to the server. onCreate runs init and then
 * getBatchInformationOfUser, whose response fills both lists and hands them to
 * AdapterSelectUserBatchList instances. Those adapters share the same list objects and move
 * entries through addBatch and removeBatch. On the change button, onClick works out which entries
 * to add and which to remove, showdialog asks for confirmation, and changeBatch posts both sets as
 * JSON and closes the screen when success is 1.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progress_bar;
    LinearLayout ll_main;
    RecyclerView rv_unselected_batch,rv_selected_batch;
    /**
     * These start empty and are replaced by the server's "final_batch" and "current_batch" lists;
     * until that response arrives, the change button finds nothing to send.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Rebuilt from scratch on each press of the change button and serialized by changeBatch.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();
    Button button_change_batch;
    String client_client_id, client_user_id;
    /**
     * One client is shared by the fetch and the change requests.
     */
    RetroClient retroClient = new RetroClient();
    Map user_map;

    public void init() {
        SharedPreferences mypref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = mypref.getString("client_client_id", "client_client_id");
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The cast requires a Double, and String.valueOf then keeps the decimal form: an id of 42
        // is sent as "42.0". A missing key gives the string "null".
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        button_change_batch = (Button) findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Student's Batch");
        init();
        // Started after init because the callback writes to the views that init looked up.
        getBatchInformationOfUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    public void getBatchInformationOfUser() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id, client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Without a parsed body the spinner is hidden and an error is shown instead.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                // The lists are assigned, not copied, so the adapters below hold these same
                // objects and see every change addBatch and removeBatch make.
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");

                ll_main.setVisibility(View.VISIBLE);
                // The content is shown only here; if the request fails, the content stays hidden.
                progress_bar.setVisibility(View.INVISIBLE);
                // The "1" and "2" arguments tell the two adapters apart: "1" is the unselected
                // list and "2" the selected one.
                AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                        "1",unselected_batch_list,new ActivitySelectUserBatch(), ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectUserBatchList2 = new AdapterSelectUserBatchList(getApplicationContext(),
                        "2",selected_batch_list,new ActivitySelectUserBatch(), ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectUserBatchList2);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The entry is read before it is removed, because remove shifts later indices down. Example:
     * unselected [A,B,C] with addBatch(1) appends B to selected and leaves [A,C]. An out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * This mirrors addBatch: the entry moves from the selected list to the end of the unselected
     * list.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * This only asks for confirmation; no request is sent until YES is pressed.
     */
    public void showdialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(ActivityChangeUserBatch.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp2);
        ll.addView(total_questions);
        alertDialog.setView(ll);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts.
                dialog.cancel();
                changeBatch();
            }
        });

        alertDialog.show();

    }

    public void changeBatch(){
        // The content is hidden while the request runs; the screen is finished only on success.
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson = new Gson();
        // Each list of maps becomes a JSON array of objects, and an empty list becomes "[]".
        final String json_batch_add = gson.toJson(batch_added);
        final String json_batch_remove = gson.toJson(batch_removed);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id,json_batch_add,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body or success counts as a failure; only a value of exactly 1.0 shows
                // the toast and closes the screen.
                Double success = response.body() == null ? null : response.body().getSuccess();
                if( success != null && success == 1 ){
                    Toast.makeText(getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_change_batch:

                // Clearing first stops results from an earlier press being sent again.
                batch_added.clear();
                batch_removed.clear();
                // Selected batches without a user_batch_id are new for this user
                for(int i=0;i<selected_batch_list.size();i++){
                    // The cast requires this value to be a Double when present.
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if( user_batch_id == null ){
                        batch_added.add(selected_batch_list.get(i));
                    }
                }
                for(int i=0;i<unselected_batch_list.size();i++){
                    // An unselected entry goes into batch_removed only when it has no
                    // class_subject_class_subject_id. For example, with entries X (no such key)
                    // and Y (key set), only X is sent.
                    Double user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if( user_batch_id == null ){
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }
                // The dialog is shown even when both batch_added and batch_removed are empty.
                showdialog();
                break;
        }
    }
}
