/*
 * Lets an admin move one user's batches between a selected list and an unselected list, then save
 * the change. On create it loads both lists for the user from getBatchInformationOfUser and binds
 * each to its own AdapterSelectUserBatchList, which receives this activity as an argument.
 * addBatch and removeBatch move entries between the two shared lists. Pressing the change button
 * works out the added and removed sets from the current lists and asks for confirmation. Only on
 * YES does it send both sets as JSON to changeBatchOfUser, and it closes the screen when the
 * server reports success.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

import android.content.Context;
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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_selected_batch, rv_unselected_batch;
    Button button_change_batch;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    /**
     * The user record passed in the intent as a Serializable raw Map; init reads client_user_id
     * from it.
     */
    Map user_map;
    /**
     * Replaced by the server's lists in getBatchInformationOfUser, then changed in place by
     * addBatch and removeBatch.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Rebuilt on each change-button press from the two lists above, then serialized by
     * changeBatch.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();
    String client_user_id, client_client_id;
    /**
     * One client shared by the load and save requests.
     */
    RetroClient retroClient = new RetroClient();

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The id is stored as a Double, so String.valueOf turns 42 into "42.0", and that string is
        // what both requests send.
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
        // Called after init because the callback uses the views and ids that init sets up.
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
                // final_batch fills the unselected list and current_batch the selected one. The
                // adapters below receive these same list objects, so later moves change what they
                // hold.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");
                // The content stays hidden behind the progress bar until both lists are ready.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                // "1" marks the unselected list's adapter and "2" the selected one's; both pass
                // the same caller tag.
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
     * Moves the entry at position from the unselected list to the end of the selected list. It
     * reads before removing because removal shifts later indexes. For example, unselected [A,B,C]
     * with position 1 appends B to selected and leaves [A,C]. position must be a valid index into
     * the unselected list.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch. Selected [X,Y] with position 0 appends X to unselected and leaves [Y].
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Only the YES button leads to changeBatch; Cancel sends nothing, and the computed change
     * lists stay until the next press rebuilds them.
     */
    public void showdialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText("Are you sure to change the selected batches?");
        textView.setTextSize(18);
        textView.setPadding(70, 50, 70, 0);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog first so the progress bar that changeBatch shows is not
                // covered.
                dialog.cancel();
                changeBatch();
            }
        });
        alertDialog.show();
    }

    public void changeBatch() {
        // Hides the lists while saving, so no further moves can be made during the request.
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson = new Gson();
        // Each list becomes a JSON array of its maps; an empty list becomes "[]".
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id, json_batch_add, json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of exactly 1 shows the toast and closes the screen; any other
                // answer brings the lists back with a message.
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
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                // rebuild the change lists so a cancelled dialog leaves no duplicates behind
                batch_added.clear();
                batch_removed.clear();
                // An entry in the selected list with no user_batch_id is treated as newly added.
                // For example, two server entries that carry ids plus one moved in from the
                // unselected side put only that one entry into batch_added.
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if (user_batch_id == null) {
                        batch_added.add(selected_batch_list.get(i));
                    }
                }
                for (int i = 0; i < unselected_batch_list.size(); i++) {

                    // An entry in the unselected list is collected as removed when its
                    // class_subject_class_subject_id is null.
                    Double class_subject_class_subject_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if (class_subject_class_subject_id == null) {
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }
                // The change sets are computed before the dialog opens, so the request sends the
                // lists as they were at the moment of this press.
                showdialog();
                break;
        }
    }
}
