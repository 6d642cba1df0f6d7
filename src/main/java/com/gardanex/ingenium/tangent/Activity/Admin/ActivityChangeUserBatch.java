/*
 * Lets an admin move a student's batches between the ones the student is in and the ones still
 * available, then save the change. onCreate reads the student from the intent and loads both lists
 * from the server, giving each to its own adapter. addBatch and removeBatch move one entry by
 * position between the lists. The change button collects new and dropped entries into batch_added
 * and batch_removed and asks for confirmation. On YES, changeBatch sends both as JSON and closes
 * the screen when the server reports success.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    String client_client_id, client_user_id;
    /**
     * One RetroClient serves both the load and the save request.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_selected_batch, rv_unselected_batch;
    /**
     * Raw map passed in the intent under "user_map"; its client_user_id value must be a Double, or
     * the cast in init throws.
     */
    Map user_map;
    /**
     * These start empty and are replaced by the server's lists when the load succeeds.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Filled only by onClick and read only by changeBatch, which serializes them.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();
    Button button_change_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    public void init() {


        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // String.valueOf on a Double keeps the decimal part, e.g. 42.0 becomes "42.0", and this
        // text is sent as-is in both requests; a missing key gives "null".
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));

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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Student's Batch");

        init();
        // The load starts at once; its reply later shows ll_main and hides progress_bar.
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

    public void getBatchInformationOfUser()
    {

        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id, client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() == null)
                {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                // "final_batch" becomes the unselected list and "current_batch" the selected one;
                // each is cast straight to ArrayList<Map>.
                unselected_batch_list = (ArrayList<Map>)map.get("final_batch");
                selected_batch_list = (ArrayList<Map>)map.get("current_batch");

                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // The unselected list gets tag "1" and the selected list "2"; both adapters also
                // receive this activity and the same "activityChangeUserBatch" string.
                AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext()
                        , "1" , unselected_batch_list , new ActivitySelectUserBatch() , ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext()
                        , "2" , selected_batch_list , new ActivitySelectUserBatch() , ActivityChangeUserBatch.this, "activityChangeUserBatch");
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
     * Reads the entry before removing it, because remove(position) shifts later entries down; e.g.
     * position 1 of [A, B, C] appends B to the selected list and leaves [A, C]. position must be
     * inside the unselected list's bounds.
     */
    public void addBatch(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: the entry is copied to the unselected list first, then removed here by
     * the same position.
     */
    public void removeBatch(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    public void showdialog()
    {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        // Only YES goes on to changeBatch; Cancel leaves both lists and the collected batch_added
        // and batch_removed entries as they are.
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

                changeBatch();

            }
        });
        alertDialog.show();
    }

    public void changeBatch()
    {

        // Hides the lists while the save is in flight, the reverse of the swap done when loading.
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);

        // Each list becomes a JSON array of its maps; an empty list is sent as "[]".
        Gson gson = new Gson();
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id, json_batch_add, json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null)
                {
                    showSaveError();
                    return;
                }
                Double success = response.body().getSuccess();
                // Only a success value of 1 closes the screen; any other value shows the lists
                // again with an error message.
                if (success == 1)
                {
                    Toast.makeText(getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    showSaveError();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showSaveError();
            }
        });

    }


    private void showSaveError()
    {
        progress_bar.setVisibility(View.INVISIBLE);
        ll_main.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_change_batch :

                batch_added.clear();
                batch_removed.clear();
                // Selected batches without a user_batch_id are new for this user
                for (int i=0; i<selected_batch_list.size(); i++)
                {
                    // A present value must be a Double, or the cast throws; an entry with no
                    // user_batch_id key is treated like one whose value is null.
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if (user_batch_id == null)
                    {
                        batch_added.add(selected_batch_list.get(i));
                    }
                }


                for (int i=0; i<unselected_batch_list.size(); i++)
                {
                    // An unselected entry is collected as removed when its
                    // class_subject_class_subject_id is absent or null; the variable reuses the
                    // name from the loop above.
                    Double user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if (user_batch_id == null)
                    {
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }

                // Both scans finish before the dialog appears, so batch_added and batch_removed
                // already hold the collected entries even if the user then cancels.
                showdialog();
                break;
        }
    }
}
