/*
 * Shows a student's batches in two lists, those the student is in and those they can join, and
 * sends changes to the server. onCreate runs init, which reads the client id from preferences and
 * the user map from the intent. getBatchInformationOfUser then fetches both lists and binds each
 * one to an AdapterSelectUserBatchList. addBatch and removeBatch move an entry between the two
 * lists by position. Tapping the change button sorts the entries into added and removed sets,
 * showdialog asks for confirmation, and changeBatch posts both sets as JSON and closes the screen
 * when the server reports success.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangeUserBatch extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_selected_batch,rv_unselected_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_change_batch;
    String client_client_id, client_user_id;
    /**
     * The user record passed in the intent; init takes client_user_id from it.
     */
    Map user_map;

    /**
     * These empty lists are replaced wholesale by the lists from the server response, so they only
     * stand until that response arrives.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    /**
     * Filled by onClick from the two lists above and serialized to JSON by changeBatch.
     */
    ArrayList<Map> batch_added=new ArrayList<>();
    ArrayList<Map> batch_removed=new ArrayList<>();
    RetroClient retroClient=new RetroClient();

    public void init() {

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sp.getString("client_client_id", "client_client_id");
        user_map= (Map) getIntent().getSerializableExtra("user_map");
        // The id is stored in the map as a Double, so String.valueOf gives its decimal form; for
        // example 12.0 becomes "12.0", and that text is what both requests send.
        client_user_id=String.valueOf((Double)user_map.get("client_user_id"));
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Student's Batch");

        init();
        // The onResponse of this call is what reveals ll_main.
        getBatchInformationOfUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();

        onBackPressed();
        return true;
    }

    public void getBatchInformationOfUser() {
        ApiService service = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = service.getBatchInformationOfUser(client_client_id,client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                final SignUpAfterOtpResponse data = response.body();
                if(data==null)
                {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map result=data.getResult();

                // final_batch fills the unselected list and current_batch fills the selected one,
                // both cast straight to ArrayList<Map>.
                unselected_batch_list= (ArrayList<Map>) result.get("final_batch");
                selected_batch_list= (ArrayList<Map>) result.get("current_batch");
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);

                // Each adapter gets a mode string ("1" for the unselected list, "2" for the
                // selected one), the list itself, a new ActivitySelectUserBatch, this activity,
                // and the tag "activityChangeUserBatch".
                AdapterSelectUserBatchList u=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_unselected_batch.setAdapter(u);
                rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));


                AdapterSelectUserBatchList s=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,new ActivitySelectUserBatch(),ActivityChangeUserBatch.this,"activityChangeUserBatch");
                rv_selected_batch.setAdapter(s);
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
     * Appends the entry to the selected list before removing it, because remove shifts the later
     * items down; for example, with unselected [a, b, c], position 1 appends b to selected and
     * leaves [a, c].
     */
    public void addBatch(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: moves the entry at position from the selected list to the end of the
     * unselected one, copying it before the remove shifts indexes.
     */
    public void removeBatch(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    public void showdialog()
    {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(ActivityChangeUserBatch.this);
        LinearLayout linearLayout=new LinearLayout(ActivityChangeUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions=new TextView(ActivityChangeUserBatch.this);

        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        total_questions.setText("Are you sure to change the selected batches?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(layoutParams);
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
                // The dialog is closed first; changeBatch then shows the progress bar and sends
                // the request.
                dialogInterface.cancel();
                changeBatch();
            }
        });

        alertDialog.show();
    }

    public void changeBatch()
    {
        // Hides the lists while the request runs; they are shown again if the change does not
        // succeed, and only a success result finishes the screen.
        progress_bar.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.INVISIBLE);
        Gson gson=new Gson();
        // Each list of maps becomes one JSON array string, so an empty list is sent as [].
        String json_batch_add=gson.toJson(batch_added);
        String json_batch_remove=gson.toJson(batch_removed);

        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.changeBatchOfUser(client_user_id,json_batch_add,json_batch_remove);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                final ClassSubjectResponse data = response.body();
                Double success=data==null ? null : data.getSuccess();
                // success is unboxed and compared with 1; any other value, or a missing one,
                // shows the lists again with an error message.
                if(success!=null && success==1)
                {
                    Toast.makeText(getApplicationContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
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

                batch_added.clear();
                batch_removed.clear();
                // A selected entry that has no user_batch_id is counted as newly added.
                for(int i=0;i<selected_batch_list.size();i++)
                {
                    Double class_subject_class_subject_id=(Double) selected_batch_list.get(i).get("user_batch_id");
                    if(class_subject_class_subject_id==null)
                    {
                        batch_added.add(selected_batch_list.get(i));
                    }
                }

                // An unselected entry that has no class_subject_class_subject_id is counted as
                // removed.
                for(int i=0;i<unselected_batch_list.size();i++)
                {
                    Double class_subject_class_subject_id=(Double) unselected_batch_list.get(i).get("class_subject_class_subject_id");
                    if(class_subject_class_subject_id==null)
                    {
                        batch_removed.add(unselected_batch_list.get(i));
                    }
                }
                // The request is not sent here; showdialog calls changeBatch only after YES is
                // tapped.
                showdialog();
                break;



        }
    }


}
