/*
 * Moves one student between batches by loading the student's current and offered batches, letting
 * entries move between two lists, and sending only the differences. onCreate calls init, which
 * reads the client id from preferences and the student map from the intent.
 * getBatchInformationOfUser then fills selected_batch_list and unselected_batch_list and binds
 * each to its RecyclerView. addBatch and removeBatch move entries between the lists by index. The
 * change button rebuilds batch_added and batch_removed from the lists and asks for confirmation;
 * changeBatch then posts both lists as JSON and finishes the screen when the server reports
 * success.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_selected_batch, rv_unselected_batch;
    String client_client_id, client_user_id;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    Button button_change_batch;
    /**
     * Serializable map the caller passes under the user_map extra; its client_user_id entry is
     * read as a Double.
     */
    Map user_map;

    /**
     * These two lists are the halves the student is out of and in; the lists from the server
     * replace these empty ones once loading finishes.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Rebuilt from the two lists on every button press and turned into JSON by changeBatch.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();

    /**
     * One client serves both the load request and the change request.
     */
    RetroClient retroClient = new RetroClient();

    public void init() {
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the key name itself when nothing is stored.
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The id comes as a Double, so it is sent in decimal form: 42.0 becomes "42.0", not "42".
        // A missing key gives the text "null", while a missing extra makes user_map null and this
        // line throw.
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));


        rv_selected_batch = findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = findViewById(R.id.rv_unselected_batch);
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

        // Loading starts right after init, because the callback needs client_user_id and the view
        // fields that init sets.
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


    public void getBatchInformationOfUser() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id, client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // final_batch fills the unselected list and current_batch the selected one,
                // replacing the empty lists the fields started with.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");
                // The content appears only once data has arrived; a failed call hides the spinner
                // and shows a message.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                // create adapter and set it to unselected batch list recyclerview
                AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // create adapter and set it to selected batch recyclerview
                AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectedBatchList);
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
     * Gets before removing so the same entry is moved. For example, position 2 appends the third
     * unselected batch to the selected list, and each later unselected entry's index drops by one.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: puts the selected entry at position at the end of the unselected list.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Only YES reaches changeBatch, and it closes the dialog before doing so.
     */
    public void showdialog() {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(ActivityChangeUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivityChangeUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(ActivityChangeUserBatch.this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParam);

        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                changeBatch();
            }
        });
        alertDialog.show();
    }

    /**
     * The form is hidden and the spinner shown while the request runs; the screen closes only when
     * the reply reports success.
     */
    public void changeBatch() {
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson = new Gson();
        // Gson writes each list of maps as a JSON array of objects, so an empty list goes out as
        // [].
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id, json_batch_add, json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                // The Double is unboxed for the comparison with 1, so a reply of 1.0 passes.
                if (success != null && success == 1) {
                    Toast.makeText(getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    progress_bar.setVisibility(View.INVISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_change_batch:
                // Both diff lists are cleared first so that pressing again, for example after
                // cancelling the dialog, does not add duplicates.
                batch_added.clear();
                batch_removed.clear();
                // check which batch has been added
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    // An entry in the selected list with no user_batch_id is counted as added.
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if (user_batch_id == null)
                        batch_added.add(selected_batch_list.get(i));
                }
                // check which batch has been removed
                for (int i = 0; i < unselected_batch_list.size(); i++) {
                    // Here the test reads class_subject_class_subject_id, not user_batch_id;
                    // unselected entries where that value is null are counted as removed.
                    Double user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if (user_batch_id == null)
                        batch_removed.add(unselected_batch_list.get(i));
                }
                // Nothing is sent from here: the computed lists wait for the dialog's YES.
                showdialog();
                break;
        }
    }
}
