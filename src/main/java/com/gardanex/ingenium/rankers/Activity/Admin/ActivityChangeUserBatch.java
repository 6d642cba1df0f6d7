/*
 * Shows a user's batches in two lists and lets an admin move entries between them before saving.
 * onCreate binds the views, then getBatchInformationOfUser fetches the current and available
 * batches into selected_batch_list and unselected_batch_list and gives each list an adapter.
 * addBatch and removeBatch move a map between the two lists by position. Pressing the change
 * button works out the added and removed entries from keys in the maps, and confirming the dialog
 * sends both as JSON through changeBatch.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_selected_batch;
    RecyclerView rv_unselected_batch;
    Button button_change_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    /**
     * The fetch replaces both list references. addBatch and removeBatch then move entries between
     * them, so the button's diff reads whatever the lists hold at press time.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * These are filled only in onClick and read only by changeBatch, which serializes them.
     */
    ArrayList<Map> batch_added = new ArrayList<>();
    ArrayList<Map> batch_removed = new ArrayList<>();

    String client_client_id;
    String client_user_id;

    Map user_map;

    /**
     * One client per activity instance, shared by the fetch and the change request.
     */
    RetroClient retroClient = new RetroClient();

    public void init() {
        //shared preference
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = prefs.getString("client_client_id", "client_client_id");

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // The id is stored as a Double, so String.valueOf turns 42 into "42.0". That text is the
        // user id both requests send.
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

        // The fetch must follow init, because init sets the client and user ids the fetch sends.
        getBatchInformationOfUser();
    }


    /* Options item selected ----------------------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /* get final batch information of the user -------------------------------------------------------------------*/
    public void getBatchInformationOfUser(){
        ApiService apiService = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id, client_user_id);
        // prepare call in Retrofit 2.0

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, final Response<SignUpAfterOtpResponse> response) {
                // final_batch fills the unselected list and current_batch fills the selected one,
                // taken exactly as the server returned them.
                if(response.body()==null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Could not load batches",Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = response.body().getResult();
                unselected_batch_list = (ArrayList<Map>) map.get("final_batch");
                selected_batch_list = (ArrayList<Map>) map.get("current_batch");

                // The content becomes visible only here, after both
                // lists have been set.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // The two adapters differ only in their list and type string: "1" for the
                // unselected list, "2" for the selected one.
                AdapterSelectUserBatchList adapterSelectBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterbatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, new ActivitySelectUserBatch(), ActivityChangeUserBatch.this, "activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterbatchList);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Could not load batches",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* receive addBatch request ----------------------------------------------------------*/
    public void addBatch(int position){
        // The entry is read before it is removed, since remove shifts later indices. Example:
        // unselected [A, B, C] with position 1 appends B to the selected list and leaves [A, C].
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /* receive removeBatch request ----------------------------------------------------------*/
    public void removeBatch(int position){
        // Same move in the other direction: the entry is appended to the unselected list. A
        // position outside the list throws IndexOutOfBoundsException.
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }


    /* showdialog ----------------------------------------------------------*/
    public void showdialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(this);
        LinearLayout.LayoutParams vp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        messageView.setText("Are you sure to change the selected batches?");
        messageView.setTextSize(18);
        messageView.setPadding(70, 50, 70, 0);
        messageView.setLayoutParams(vp);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before changeBatch runs, and changeBatch then hides the
                // content behind the progress bar.
                dialog.cancel();
                changeBatch();
            }
        });
        alertDialog.show();

    }

    /* change batches req ----------------------------------------------------------*/
    public void changeBatch(){
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson = new Gson();
        // Each diff list becomes a JSON array of its maps. One added batch gives a one-element
        // array, and an empty list gives "[]".
        String json_batch_add = gson.toJson(batch_added);
        String json_batch_remove = gson.toJson(batch_removed);

        ApiService apiService = retroClient.getApiService();
        // Only the user id and the two JSON strings are sent; client_client_id is used by the
        // fetch alone.
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id, json_batch_add, json_batch_remove);
        // prepare call in Retrofit 2.0

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),"Could not change batches",Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                // success is a Double compared with 1 after unboxing, so 1.0 passes. Any other
                // value keeps the activity open with no message.
                if(success==1){
                    Toast.makeText(getApplicationContext(),"Batches changed successfully",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Could not change batches",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_change_batch:
                /* find out batches added and removed ----------------------------------------------------------*/
                // start fresh so a cancelled dialog does not leave duplicates behind
                batch_added.clear();
                batch_removed.clear();
                // A selected map with no user_batch_id counts as added. Example: selected
                // [{user_batch_id: 7.0}, {class_subject_class_subject_id: 3.0}] puts only the
                // second map into batch_added.
                for(int i=0;i<selected_batch_list.size();i++){
                    Double user_batch_id = (Double) selected_batch_list.get(i).get("user_batch_id");
                    if(user_batch_id==null){
                        batch_added.add(selected_batch_list.get(i));
                    }
                }
                for(int i=0;i<unselected_batch_list.size();i++){
                    // This loop tests class_subject_class_subject_id, not user_batch_id. An
                    // unselected map without that key goes into batch_removed, so {user_batch_id:
                    // 7.0} is added to it and {class_subject_class_subject_id: 3.0} is not.
                    Double user_batch_id = (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(user_batch_id==null){
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }

                // The request is sent only if the user confirms. After a cancel, both diff lists
                // stay filled until the next press clears them.
                showdialog();
                break;
        }
    }
}
