/*
 * Lets an admin move one student between batches. `onCreate` runs `init`, which takes the client
 * id from preferences and the user map from the intent, then `getBatchInformationOfUser` fetches
 * the student's current and available batches and shows them in two RecyclerViews backed by
 * `AdapterSelectUserBatchList`. `addBatch` and `removeBatch` move an entry between the two shared
 * lists by position. Pressing the button sorts entries into added and removed sets by which id key
 * they lack. After confirmation, `changeBatch` posts both sets as JSON and closes the screen when
 * the server reports success 1.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    String client_client_id;
    RecyclerView rv_selected_batch, rv_unselected_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_change_batch;

    /**
     * Empty until the server replies; the lists from the response replace them, and those same
     * instances go to the adapters, so `addBatch` and `removeBatch` change the lists the adapters
     * hold.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList();
    ArrayList<Map> selected_batch_list = new ArrayList();

    /**
     * Filled in `onClick` just before the confirmation dialog and serialized in `changeBatch`.
     */
    ArrayList<Map> batch_added = new ArrayList();
    ArrayList<Map> batch_removed = new ArrayList();

    Map user_map;

    String client_user_id;

    /**
     * One client shared by the fetch and the change request.
     */
    RetroClient retroClient = new RetroClient();

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Gson-parsed maps store JSON numbers as `Double`, so an id of 42 arrives as 42.0 and
        // `String.valueOf` yields "42.0"; a missing key makes the cast yield null and the
        // conversion give "null".
        client_user_id = String.valueOf(((Double) user_map.get("client_user_id")));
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
        // Must follow `init`, since the callback uses the bound views and `client_user_id`.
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
                // "final_batch" fills the unselected list and "current_batch" the selected list.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map result_map = response.body().getResult();
                unselected_batch_list = (ArrayList) result_map.get("final_batch");
                selected_batch_list = (ArrayList) result_map.get("current_batch");

                // The content appears and the spinner hides only once data has arrived.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // Mode "1" marks the unselected list and "2" the selected one; the adapter gets
                // this activity, a tag naming it, and an `ActivitySelectUserBatch` built with
                // `new` rather than started.
                AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectUserBatchList2 = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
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
     * Reads the entry before removing it, because removal shifts later indexes; e.g. unselected
     * [A,B,C] at position 1 gives selected [...,B] and unselected [A,C]. A position outside the
     * list throws `IndexOutOfBoundsException`, and no adapter is notified here.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of `addBatch`: the entry at `position` moves from the selected list to the end of the
     * unselected list.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Asks for confirmation; only YES calls `changeBatch`, using the added and removed sets
     * already gathered in `onClick`.
     */
    public void showdialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        changeBatch();

                    }
                });

        alertDialog.show();
    }

    /**
     * Hides the content and shows the spinner while the request runs; Gson turns each list of maps
     * into a JSON array, which is "[]" when nothing changed.
     */
    public void changeBatch() {
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);

        Gson gson = new Gson();
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id, json_batch_add, json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The `Double` is unboxed for the comparison, so a value of 1.0 counts as success;
                // an answer without a body or with any other value goes the way of a failure.
                Double success = response.body() == null ? null : response.body().getSuccess();

                if (success != null && success == 1) {
                    Toast.makeText(getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_change_batch:
                batch_added.clear();
                batch_removed.clear();
                // A selected entry without "user_batch_id" is counted as newly added.
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    Double id = (Double) selected_batch_list.get(i).get("user_batch_id");

                    if (id == null) {
                        //new batch added
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                for (int i = 0; i < unselected_batch_list.size(); i++) {
                    // An unselected entry without "class_subject_class_subject_id" is counted as
                    // removed.
                    Double id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");

                    if (id == null) {
                        //batch removed
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }

                // Shown only after both sets are gathered, so a confirmed change sends the sets
                // just collected.
                showdialog();


                break;
        }
    }
}
