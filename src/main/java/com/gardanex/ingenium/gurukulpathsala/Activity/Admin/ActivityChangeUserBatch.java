/*
 * Loads a user's current and available batches, lets an admin move entries between the two lists,
 * and sends the net change to the server. onCreate runs init, which reads the user id from the
 * "user_map" extra, and then getBatchInformationOfUser. That call replaces the two list fields and
 * binds each one to its RecyclerView through AdapterSelectUserBatchList. The adapter receives this
 * activity, and addBatch and removeBatch move entries between those same list objects. The change
 * button scans both lists into batch_added and batch_removed. A confirmation dialog then hands off
 * to changeBatch, which posts both as JSON.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_selected_batch,rv_unselected_batch;
    LinearLayout ll_main;
    Button button_change_batch;
    ProgressBar progress_bar;

    String client_user_id,client_client_id;

    /**
     * Replaced wholesale by the server response, so the adapters and addBatch/removeBatch all act
     * on the same list instances.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    /**
     * Filled by onClick and serialized by changeBatch.
     */
    ArrayList<Map> batch_added=new ArrayList<>();
    ArrayList<Map> batch_removed=new ArrayList<>();

    Map user_map;

    /**
     * One client shared by both requests on this screen.
     */
    RetroClient retroClient=new RetroClient();

    public void init(){
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");

        user_map=(Map)this.getIntent().getSerializableExtra("user_map");
        // The id is stored as a Double, so String.valueOf gives decimal text, e.g. 42.0 becomes
        // "42.0", and that text is what both requests send.
        client_user_id=String.valueOf((Double)user_map.get("client_user_id"));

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
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Student's Batch");
        init();
        // Runs after init because its callback touches the views init binds.
        getBatchInformationOfUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                finish();
            }
        }
        onBackPressed();
        return true;
    }

    public void getBatchInformationOfUser(){
        ApiService apiService=retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call=apiService.getBatchInformationOfUser(client_client_id,client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result maps "final_batch" to the movable, unselected side and
                // "current_batch" to the selected side.
                if (response.body()==null){
                    onFailure(call, null);
                    return;
                }
                Map map=response.body().getResult();

                unselected_batch_list=(ArrayList)map.get("final_batch");
                selected_batch_list=(ArrayList)map.get("current_batch");

                // The content layout is shown and the progress bar hidden only once data has
                // arrived.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // The unselected list gets mode "1" and the selected list mode "2". Both adapters
                // get this activity and the tag "activityChangeUserBatch" so they can route moves
                // back here.
                AdapterSelectUserBatchList adapterSelectUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,
                        new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                AdapterSelectUserBatchList adapterSelectUserBatchList2=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,
                        new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(adapterSelectUserBatchList2);
                rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Unable to load batches",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds before removing because remove shifts later indices. For unselected [a, b, c] and
     * position 1, b is appended to selected and the list becomes [a, c]. The adapters are not
     * notified here.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch, moving an entry from the selected list back to the end of the unselected
     * list.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Confirmation step between the button scan and changeBatch; only the YES button continues.
     */
    public void showdialog(){

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityChangeUserBatch.this);

        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp1);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        // Setting Negative "Cancel" Btn
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Setting Positive "Yes" Btn
        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The dialog is dismissed before the request starts, and changeBatch then
                        // swaps the content for the progress bar.
                        changeBatch();
                    }
                });

        // Showing Alert Dialog
        alertDialog2.show();

    }

    /**
     * Hides the lists behind the progress bar, serializes both diff lists with Gson, and posts
     * them with the user id. For example, an empty batch_removed goes out as "[]".
     */
    public void changeBatch(){
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson=new Gson();
        String json_batch_add=gson.toJson(batch_added);
        String json_batch_remove=gson.toJson(batch_removed);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.changeBatchOfUser(client_user_id,json_batch_add,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Unboxes the server's success value. Only exactly 1 shows the toast and closes
                // the screen. Any other value leaves the progress bar showing.
                if (response.body()==null){
                    onFailure(call, null);
                    return;
                }
                Double success=response.body().getSuccess();
                if (success==1){
                    Toast.makeText(getApplicationContext(),"Batches changed successfully",Toast.LENGTH_SHORT).show();
                    ActivityChangeUserBatch.this.finish();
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
        switch (v.getId()){
            case R.id.button_change_batch:{
                // Selected entries whose "user_batch_id" is absent or null are queued as
                // additions.
                batch_added.clear();
                batch_removed.clear();
                for (int i=0;i<selected_batch_list.size();i++){
                    Double user_batch_id=(Double)selected_batch_list.get(i).get("user_batch_id");
                    if (user_batch_id==null){
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                // Unselected entries whose "class_subject_class_subject_id" is absent or null are
                // queued as removals. The variable name is reused from the loop above, but it
                // holds this other key.
                for (int i=0;i<unselected_batch_list.size();i++){
                    Double user_batch_id=(Double)unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if (user_batch_id==null){
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }

                // The dialog opens only after both diff lists are built, so changeBatch serializes
                // their current contents.
                showdialog();
            }
            break;

            default:break;
        }
    }
}
