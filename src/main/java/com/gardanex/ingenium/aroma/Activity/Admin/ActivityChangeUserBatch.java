/*
 * Shows which batches a student is in and lets an admin move batches between a current list and an
 * available list before saving. onCreate calls init, which reads the client id and the student map
 * from the intent. getBatchInformationOfUser then fills both lists from the server and binds each
 * one to an AdapterSelectUserBatchList. addBatch and removeBatch move entries between the two
 * shared lists. The change button works out the added and removed entries, asks for confirmation,
 * and changeBatch sends both sets as JSON strings. The progress bar and ll_main swap visibility
 * while a request is running.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener{
    String client_client_id,client_user_id;
    Map user_map;
    RecyclerView rv_selected_batch,rv_unselected_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_change_batch;
    /**
     * These lists are shared by the callbacks and click handlers. The two displayed lists are
     * replaced by the server's arrays on load. batch_added and batch_removed are rebuilt on each
     * press of the change button.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>(),
            selected_batch_list=new ArrayList<>(),
            batch_added=new ArrayList<>(),
            batch_removed=new ArrayList<>();


    /**
     * One RetroClient instance serves both requests made on this screen.
     */
    RetroClient retroClient=new RetroClient();

    public void init(){
        SharedPreferences prefs = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id=prefs.getString("client_client_id", "client_client_id");
        user_map=(Map)getIntent().getSerializableExtra("user_map");
        // The map's numbers are Doubles, so the cast holds, but the id becomes decimal text: a
        // client_user_id of 12 is sent as "12.0". If the key is missing, the null goes through
        // String.valueOf(Object) and becomes the text "null".
        client_user_id= String.valueOf((Double) user_map.get("client_user_id"));
        rv_selected_batch=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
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
        // Must come after init, because the request uses client_user_id and the callback uses
        // views that init looks up.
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
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id,client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result is read as a map. "final_batch" becomes the available list and
                // "current_batch" the student's present list. These list objects are the ones the
                // adapters display and that addBatch and removeBatch change. Only after they are
                // bound is ll_main shown and the progress bar hidden.
                if(response.body()==null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Unable to load batches",Toast.LENGTH_SHORT).show();
                    return;
                }
                Map result=(Map)response.body().getResult();
                unselected_batch_list=(ArrayList)result.get("final_batch");
                selected_batch_list=(ArrayList)result.get("current_batch");
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                // The two adapters differ only in the string "1" or "2" and the list they are
                // given. Both also receive this activity, a new ActivitySelectUserBatch and the
                // "activityChangeUserBatch" tag.
                AdapterSelectUserBatchList adapterSelectUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),
                        "1",unselected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                AdapterSelectUserBatchList adapterSelectUserBatchList2=new AdapterSelectUserBatchList(getApplicationContext(),
                        "2",selected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectUserBatchList2);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Unable to load batches",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the entry before removing it, because remove shifts later entries down. For example,
     * with unselected [A,B,C] and position 1, B is appended to the selected list and unselected
     * becomes [A,C]. Neither method notifies an adapter.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * The reverse move: the selected entry at position is appended to the unselected list. A
     * position outside selected_batch_list makes get throw IndexOutOfBoundsException.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Confirmation only. YES closes the dialog and then calls changeBatch; Cancel closes it and
     * nothing is sent.
     */
    public void showdialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityChangeUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivityChangeUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivityChangeUserBatch.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                changeBatch();
            }
        });
        alertDialog.show();
    }

    /**
     * Hides the lists behind the progress bar while the request runs. Gson turns each change list
     * into a JSON array; an empty batch_removed becomes "[]". Both strings are sent with
     * client_user_id to changeBatchOfUser.
     */
    public void changeBatch(){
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
                // getSuccess yields a Double, which is unboxed to compare with 1. Only 1.0 shows
                // the toast and finishes; a missing body or value brings the lists back with a
                // message, and any other value does nothing here.
                Double success=response.body()==null?null:response.body().getSuccess();
                if(success==null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),"Unable to change batches",Toast.LENGTH_SHORT).show();
                }else if(success==1){
                    Toast.makeText(getApplicationContext(),"Batches changed successfully",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Unable to change batches",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                // Rebuild the change lists so a cancelled dialog doesn't leave duplicates behind
                batch_added.clear();
                batch_removed.clear();
                // A selected entry that has no user_batch_id value is counted as added.
                for(int i=0;i<selected_batch_list.size();i++){
                    Double user_batch_id=(Double) selected_batch_list.get(i).get("user_batch_id");
                    if(user_batch_id==null)
                        batch_added.add(selected_batch_list.get(i));
                }
                // An unselected entry with no class_subject_class_subject_id value is counted as
                // removed. The variable name is reused from the first loop but holds this other
                // key. Either cast throws ClassCastException if a present value is not a Double.
                for(int i=0;i<unselected_batch_list.size();i++){
                    Double user_batch_id=(Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(user_batch_id==null)
                        batch_removed.add(unselected_batch_list.get(i));
                }
                // The dialog opens only after both lists are rebuilt, so changeBatch sends the
                // lists as they stood at the moment of the press.
                showdialog();
                break;
        }
    }
}
