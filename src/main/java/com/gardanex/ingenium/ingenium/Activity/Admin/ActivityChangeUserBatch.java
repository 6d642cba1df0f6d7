/*
 * Moves a student between batches. On start it loads the student's current batches and the
 * remaining ones from the server and shows them in two lists; addBatch and removeBatch move
 * entries between those lists. The change button works out which entries count as added or
 * removed, asks for confirmation, and then changeBatch posts both sets as JSON in one request. The
 * adapters are built on the same list objects the fields hold, so addBatch and removeBatch change
 * the lists the adapters show. The progress bar and ll_main swap visibility around each request.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener{

    ProgressBar progress_bar;
    RecyclerView rv_unselected_batch,rv_selected_batch;
    Button button_change_batch;

    LinearLayout ll_main;
    /**
     * Batches the student is not in, replaced by the server's final_batch list; it starts empty,
     * so the change button only iterates empty lists if tapped before the response arrives.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * The student's current batches, replaced by the server's current_batch list.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Both lists are refilled from the two batch lists on every button tap and only serialised by
     * changeBatch.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();

    /**
     * One client instance serves both the load request and the change request.
     */
    RetroClient retroClient=new RetroClient();

    String client_user_id,client_client_id;
    Map user_map;

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The cast requires the stored value to be a Double, so an id of 12 becomes the string
        // "12.0"; if the key is absent, String.valueOf gives "null".
        client_user_id=String.valueOf((Double) user_map.get("client_user_id"));

        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        button_change_batch=(Button)findViewById(R.id.button_change_batch);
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

        // Runs after init because the callback uses ll_main, progress_bar and both RecyclerViews.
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
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id,client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result map carries both lists; assigning them to the fields means the
                // adapters and later addBatch or removeBatch calls share the same objects.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(ActivityChangeUserBatch.this.getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");

                // The content is shown and the spinner hidden only once the lists exist, so the
                // button cannot be reached while the first load is pending.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // Both lists use the same adapter class, told apart by "1" for the unselected list
                // and "2" for the selected one; each also gets this activity and the tag
                // "activityChangeUserBatch".
                AdapterSelectUserBatchList adapterUnselectedBatch = new AdapterSelectUserBatchList(ActivityChangeUserBatch.this.getApplicationContext(), "1", unselected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterUnselectedBatch);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(ActivityChangeUserBatch.this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectedBatch = new AdapterSelectUserBatchList(ActivityChangeUserBatch.this.getApplicationContext(), "2", selected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectedBatch);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(ActivityChangeUserBatch.this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(ActivityChangeUserBatch.this.getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The entry is read before it is removed, so position still points at it; it is appended at
     * the end of the selected list. Example: unselected [A, B, C] with addBatch(1) leaves [A, C]
     * and adds B after the current selections. An index outside the unselected list throws
     * IndexOutOfBoundsException.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: the selected entry at position is appended to the unselected list, then
     * removed, and the index must be valid in selected_batch_list.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Only confirms; the add and remove sets were already fixed in onClick before this dialog
     * opens.
     */
    public void showdialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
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

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the request starts, so the progress bar set in
                // changeBatch is not covered by it.
                dialog.cancel();
                changeBatch();
            }
        });

        alertDialog.show();
    }

    /**
     * Hides the lists behind the progress bar, then sends the full batch maps, not just ids. For
     * example, one added batch is sent as a one-element JSON array and no additions as "[]".
     */
    public void changeBatch() {
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);

        Gson gson = new Gson();
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id,json_batch_add,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success=response.body() == null ? null : response.body().getSuccess();
                // success is unboxed for the comparison, and the screen closes only when the
                // server reports exactly 1.
                if(success!=null && success==1){
                    Toast.makeText(ActivityChangeUserBatch.this.getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    progress_bar.setVisibility(View.INVISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityChangeUserBatch.this.getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityChangeUserBatch.this.getApplicationContext(), "Unable to change batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                // Rebuild the change lists on every tap so a cancelled dialog leaves no stale entries
                batch_added.clear();
                batch_removed.clear();

                for(int i=0;i<selected_batch_list.size();i++){
                    // A selected entry with no user_batch_id is queued for addition; entries that
                    // already carry one are left out of the request.
                    Double user_batch_id=(Double) selected_batch_list.get(i).get("user_batch_id");
                    if(user_batch_id==null){
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                for(int i=0;i<unselected_batch_list.size();i++){
                    // In the unselected list the test is on class_subject_class_subject_id
                    // instead: entries lacking that key are queued for removal, and all others are
                    // left out.
                    Double user_batch_id=(Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(user_batch_id==null){
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }
                // Nothing is sent from here, even when both sets are empty; changeBatch runs only
                // from the dialog's YES button.
                showdialog();
                break;
        }
    }
}
