/*
 * Shows which batches a student belongs to and lets an admin move batches between two lists before
 * sending the changes to the server. onCreate calls init, which reads client_client_id from
 * preferences and the student's client_user_id from the "user_map" extra.
 * getBatchInformationOfUser then fills unselected_batch_list and selected_batch_list from the
 * response and binds each list to its own RecyclerView. addBatch and removeBatch move entries
 * between the two lists by position. Pressing the change button computes batch_added and
 * batch_removed from the lists, showdialog asks for confirmation, and changeBatch posts both as
 * JSON.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_selected_batch, rv_unselected_batch;
    String client_client_id, client_user_id;
    /**
     * Student record taken from the launching intent; its values are read by key, and numeric ones
     * are cast to Double.
     */
    Map user_map;
    /**
     * The two list fields are replaced by the server's lists in onResponse, so the initial empty
     * lists only last until data arrives; batch_added and batch_removed are rebuilt on every
     * button press.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>(), selected_batch_list = new ArrayList<>(),
            batch_added = new ArrayList<>(), batch_removed = new ArrayList<>();
    Button button_change_batch;
    /**
     * One RetroClient is shared by both requests this activity makes.
     */
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;
    LinearLayout ll_main;

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The id must be stored as a Double or the cast fails; String.valueOf keeps the decimal
        // part, so 12 becomes "12.0", and that text is what both requests send as client_user_id.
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
        // Runs after init, so client_client_id and client_user_id are set before the request is
        // built.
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
                // The result is a map holding both lists under "final_batch" and "current_batch";
                // the unchecked casts assume each value is a list of maps.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");

                // The content becomes visible and the progress bar hides only once data has
                // arrived; changeBatch reverses these two calls.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // Both adapters receive the same list objects that this activity holds, so
                // addBatch and removeBatch edit the data they display; the two adapters differ
                // only in the list and in the "1" or "2" argument.
                AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                        "1", unselected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectUserBatchList2 = new AdapterSelectUserBatchList(getApplicationContext(),
                        "2", selected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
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
     * reads the entry before removing it, because remove shifts the later entries down. A position
     * outside the unselected list throws IndexOutOfBoundsException.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: the entry at position in the selected list moves to the end of the
     * unselected list, again read before it is removed.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Only YES leads to changeBatch; Cancel closes the dialog and leaves both lists, batch_added
     * and batch_removed as they are.
     */
    public void showdialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                ActivityChangeUserBatch.this);

        LinearLayout linearLayout = new LinearLayout(ActivityChangeUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        final TextView total_questions = new TextView(ActivityChangeUserBatch.this);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        changeBatch();
                    }
                });
        alertDialog2.show();
    }


    /**
     * Hides the lists behind the progress bar while the request runs, then sends batch_added and
     * batch_removed, each serialized by Gson as a JSON array of the entry maps; an empty list
     * gives "[]".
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
                // Only a success value equal to 1 shows the toast and closes the screen; any other
                // value shows the lists again with a message.
                ClassSubjectResponse body = response.body();
                Double success = body == null ? null : body.getSuccess();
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
                // Both lists are cleared first, so repeated presses, for example after cancelling
                // the dialog, do not collect the same entry twice.
                batch_added.clear();
                batch_removed.clear();
                // Collect batches newly selected and batches moved out of the selection
                Double user_batch_id;
                // An entry in the selected list with no user_batch_id counts as newly added; for
                // selected = [{user_batch_id: 5}, {class_subject_class_subject_id: 9}], only the
                // second entry goes to batch_added.
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if (user_batch_id == null) {
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                for (int i = 0; i < unselected_batch_list.size(); i++) {
                    // An unselected entry counts as removed when it has no
                    // class_subject_class_subject_id; the value is held in user_batch_id only for
                    // the null test and must be a Double when present.
                    user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if (user_batch_id == null) {
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }

                // The dialog opens only after both lists are computed, so changeBatch sends the
                // sets exactly as they stood at this press.
                showdialog();
                break;
        }
    }
}
