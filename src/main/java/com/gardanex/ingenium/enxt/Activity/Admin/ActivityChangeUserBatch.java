/*
 * Shows which batches a chosen student is in and lets an admin move batches between two lists
 * before saving. init takes the student map from the intent and the client id from preferences.
 * onCreate then loads the student's current and available batches into two RecyclerViews backed by
 * AdapterSelectUserBatchList in modes "2" and "1". addBatch and removeBatch move entries between
 * the two field lists by index. The change button splits the lists into entries to add and remove
 * and asks for confirmation; changeBatch then sends both as JSON and closes the screen when the
 * server reports success.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Raw map from the "user_map" intent extra; its numeric values are read as Double.
     */
    Map user_map;
    String client_client_id;
    String client_user_id;

    /**
     * Empty until the load response arrives, then replaced by the server's "final_batch" list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Replaced by "current_batch"; together with the list above it holds every batch, and entries
     * are moved between them rather than copied.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RecyclerView rv_selected_batch;
    RecyclerView rv_unselected_batch;

    /**
     * Filled from the two lists on each change tap and sent as JSON by changeBatch.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();

    Button button_change_batch;

    ProgressBar progress_bar;
    LinearLayout ll_main;

    /**
     * One client shared by the load and save calls.
     */
    RetroClient retroClient = new RetroClient();


    public void init(){
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sh.getString("client_client_id" , "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The id arrives as a Double, so String.valueOf gives its decimal form: a stored 42
        // becomes "42.0", and both requests send that text. A missing key yields "null".
        client_user_id = String.valueOf(((Double) user_map.get("client_user_id")));




        rv_selected_batch = findViewById(R.id.rv_selected_batch);
        rv_unselected_batch= findViewById(R.id.rv_unselected_batch);
        progress_bar = findViewById(R.id.progress_bar);
        ll_main = findViewById(R.id.ll_main);

        button_change_batch = findViewById(R.id.button_change_batch);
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

        getBatchInformationOfUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    public void getBatchInformationOfUser(){
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id , client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result's "final_batch" and "current_batch" values are cast to lists of maps
                // and replace the field lists, so later moves edit the server-provided entries.
                if(response.body() == null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext() , "Unable to load batches" ,Toast.LENGTH_SHORT ).show();
                    return;
                }
                Map temporary_map = response.body().getResult();

                unselected_batch_list = (ArrayList<Map>) temporary_map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) temporary_map.get("current_batch");

                // The main layout is revealed only here; on failure the progress bar is hidden
                // and an error is shown.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // Both adapters get the field list they show, this activity and the
                // "activityChangeUserBatch" tag; only the mode string differs, "1" for unselected
                // and "2" for selected.
                AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1" , unselected_batch_list , new ActivitySelectUserBatch(), ActivityChangeUserBatch.this , "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectUserBatchList1 = new AdapterSelectUserBatchList(getApplicationContext(), "2" , selected_batch_list , new ActivitySelectUserBatch(), ActivityChangeUserBatch.this , "activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectUserBatchList1);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext() , "Unable to load batches" ,Toast.LENGTH_SHORT ).show();
            }
        });
    }

    public void addBatch(int i){
        // Adds before removing because remove(i) shifts later entries down; the moved batch goes
        // to the end of the other list. Moving index 1 of [A, B, C] leaves [A, C] and appends B to
        // the selected list.
        selected_batch_list.add(unselected_batch_list.get(i));
        unselected_batch_list.remove(i);
    }

    public void removeBatch(int i){
        // Mirror of addBatch with the same add-then-remove order.
        unselected_batch_list.add(selected_batch_list.get(i));
        selected_batch_list.remove(i);
    }

    public void showdialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Are you sure to change the selected batches?");

        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(params);
        layout.addView(total_questions);

        alertDialog.setView(layout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog before starting the save, which swaps the layout for
                        // the progress bar.
                        dialog.cancel();
                        changeBatch();
                    }
                });
        alertDialog.show();
    }

    public void changeBatch(){

        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);

        Gson gson = new Gson();
        // Gson turns each list of maps into a JSON array string, "[]" when it is empty; the
        // request is sent even when both are empty.
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id ,json_batch_add ,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of 1.0 finishes the screen; any other value restores the
                // main layout and shows an error.
                Double success = response.body() == null ? null : response.body().getSuccess();
                if(success != null && success == 1.0){
                    Toast.makeText(getApplicationContext() , "Batches changed successfully" ,Toast.LENGTH_SHORT ).show();
                    finish();
                } else {
                    progress_bar.setVisibility(View.INVISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext() , "Unable to change batches" ,Toast.LENGTH_SHORT ).show();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext() , "Unable to change batches" ,Toast.LENGTH_SHORT ).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_change_batch:
                // Rebuild the change lists on every tap so a cancelled dialog leaves no duplicates
                batch_added.clear();
                batch_removed.clear();
                // Selected entries with no "user_batch_id" value go into batch_added; those that
                // have one are skipped. Entries with ids 7.0 and none give one added entry.
                for(int i=0 ;i<selected_batch_list.size();i++){
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if(user_batch_id ==null){
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                // Unselected entries whose "class_subject_class_subject_id" value is absent or
                // null go into batch_removed; entries with a value are skipped.
                for(int i=0 ;i<unselected_batch_list.size();i++){
                    Double user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(user_batch_id ==null){
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }
                // The dialog only confirms; the change lists are already built, and changeBatch
                // reads them once YES is pressed.
                showdialog();
                break;
        }

    }

}
