/*
 * Lets an admin move one student between batches. It loads the student's current and available
 * batches, lets entries move between the two lists, and sends the differences to the server after
 * confirmation. onCreate runs init, which takes the student map from the intent;
 * getBatchInformationOfUser then fills selected_batch_list and unselected_batch_list and binds
 * each to an AdapterSelectUserBatchList that is given this activity. addBatch and removeBatch move
 * one entry by position between the lists. The button's onClick sorts entries into batch_added and
 * batch_removed, showdialog asks for confirmation, and changeBatch posts both lists as JSON and
 * closes the screen on success.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

import android.content.DialogInterface;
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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {
    String client_client_id,client_user_id;
    /**
     * The server's final_batch list replaces this one wholesale, so the initial empty list only
     * matters before the response arrives.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    RecyclerView rv_selected_batch;
    RecyclerView rv_unselected_batch;
    Button button_change_batch;
    RetroClient retroClient=new RetroClient();
    Map user_map;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    /**
     * onClick clears and refills these two lists and changeBatch serializes them.
     */
    ArrayList<Map>batch_added=new ArrayList<>();
    ArrayList<Map>batch_removed=new ArrayList<>();













public void init(){
    client_client_id=getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
    user_map= (Map) getIntent().getSerializableExtra("user_map");


    // The cast requires the id to be stored as a Double. String.valueOf then gives text such as
    // "42.0" for 42, and that text is what both server calls receive.
    client_user_id=String.valueOf( (Double)user_map.get("client_user_id") );

    rv_selected_batch=findViewById(R.id.rv_selected_batch);
    rv_unselected_batch=findViewById(R.id.rv_unselected_batch);
    progress_bar=findViewById(R.id.progress_bar);
    ll_main=findViewById(R.id.ll_main);
    button_change_batch=findViewById(R.id.button_change_batch);

    button_change_batch.setOnClickListener(this);


  }







    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_batch);

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Student's Batch");

        init();
        // The fetch starts after init because it needs client_user_id and the views that its
        // callback shows.
        getBatchInformationOfUser();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }




    public void getBatchInformationOfUser(){

        ApiService apiService=retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id,client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result map carries the available batches under final_batch and the current
                // ones under current_batch. The unchecked casts assume both are lists of maps.
                if (response.body()==null){
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map result=response.body().getResult();

                unselected_batch_list= (ArrayList<Map>) result.get("final_batch");
                selected_batch_list= (ArrayList<Map>) result.get("current_batch");

                // The main layout stays hidden behind the progress bar until both lists have
                // arrived.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);


                // The two adapters differ only in the "1" or "2" argument and the list they show;
                // each also receives a new ActivitySelectUserBatch and this activity.
                AdapterSelectUserBatchList adapter=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapter);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                AdapterSelectUserBatchList adapter1=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapter1);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }






    /**
     * Appends the entry at position in unselected_batch_list to the end of selected_batch_list and
     * then removes it; for example, position 2 moves the third available batch. No adapter is
     * notified here.
     */
    public void addBatch(int position){

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

    }


    /**
     * Mirror of addBatch, where the index refers to selected_batch_list and the entry goes to the
     * end of unselected_batch_list.
     */
    public void removeBatch(int position){

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);


    }





    public void showdialog(){

        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(ActivityChangeUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lparams);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before changeBatch so it is already gone when the
                // progress bar takes over the screen.
                dialog.cancel();
                changeBatch();

            }
        });

        alertDialog.show();

    }


    /**
     * Hides the lists behind the progress bar and sends the user id with both change lists as JSON
     * arrays; an empty list becomes "[]".
     */
    public void changeBatch(){

        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson=new Gson();
        String json_batch_add=gson.toJson(batch_added);
        String json_batch_remove=gson.toJson(batch_removed);

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.changeBatchOfUser(client_user_id,json_batch_add,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Double success = response.body()==null ? null : response.body().getSuccess();
                // success is a Double, so == 1 unboxes it and compares by value. Any other value
                // shows the lists again and keeps the screen open.
                if (success!=null && success==1){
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                // collect the batches to add and to remove
                batch_added.clear();
                batch_removed.clear();

                for (int i=0;i<selected_batch_list.size();i++){
                    // Selected entries that lack a user_batch_id are counted as added; entries
                    // that have one are left out of the request.
                    Double user_batch_id= (Double) selected_batch_list.get(i).get("user_batch_id");
                    if(user_batch_id==null)    batch_added.add(selected_batch_list.get(i));

                }

                for (int i=0;i<unselected_batch_list.size();i++){
                    // Unselected entries without a class_subject_class_subject_id value go to
                    // batch_removed, and entries that have one are skipped.
                    Double user_batch_id= (Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(user_batch_id==null)    batch_removed.add(unselected_batch_list.get(i));

                }
                // Nothing is sent yet; the request waits for YES in showdialog.
                showdialog();

                break;
        }
    }
}
