/*
 * Lets an admin or teacher choose batches for a new user or for a new offline test. `init` reads
 * saved login values and intent extras, and `onCreate` fetches the batch list from the server
 * based on `fromWhere`. The fetched batches fill `unselected_batch_list`, and `addBatch` and
 * `removeBatch` move entries between it and `selected_batch_list`. When OK is pressed, `onClick`
 * reads `fromWhere` and `user_type` again and sends the selected batch ids to the server. The
 * request either registers a student, a teacher or an admin-and-teacher, or creates an offline
 * test. On success it closes this screen and the screens that opened it.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.shed.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.shed.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements `View.OnClickListener` itself so the OK button can be routed through the single
 * `onClick` switch on view id.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    TextView tv_top_line;
    RecyclerView rv_selected_batch,rv_unselected_batch;
    ProgressBar progress_bar;
    /**
     * Batches not yet chosen; replaced wholesale by the server result in `onCreate`, so any index
     * passed to `addBatch` refers to that fetched list.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    /**
     * Batches the user has chosen; starts empty on every launch and is the only source of the
     * batch ids sent on OK.
     */
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    RetroClient retroClient=new RetroClient();
    LinearLayout ll_main;
    Button button_ok;
    /**
     * Filled by `init`; which of these are set depends on `fromWhere` and `user_type`, and the
     * others stay null.
     */
    String client_client_id,client_user_id,user_type,UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber,fromWhere,Description,TestDate,AssignmentName,TotalMarks,hasSubject,isAdmin;
    /**
     * Subject maps sent as JSON with an offline test; it stays an empty list unless the intent
     * says `hasSubject` is true, so Gson then sends "[]".
     */
    ArrayList<Map> arrayListSubject=new ArrayList<>();

    /**
     * Must run after `setContentView`, because it looks up views, and before anything reads
     * `fromWhere` or `user_type`.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        // When a key is missing, `getString` returns the given default, which here is the key name
        // itself, e.g. the literal text "client_client_id".
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        user_type=getIntent().getStringExtra("user_type");
        // `fromWhere` must be present in the intent, since `equalsIgnoreCase` is called on it
        // below and in `onCreate` and `onClick`.
        fromWhere=getIntent().getStringExtra("fromWhere");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        rv_selected_batch=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        button_ok=(Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        // Only the `ActivityAddDetails` path reads user and parent details; any other `fromWhere`
        // value leaves them null.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            }
            else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName=getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber=getIntent().getStringExtra("ParentMobileNumber");
            }
            else if(user_type.equals("admin_and_teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            }
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName=getIntent().getStringExtra("AssignmentName");
            TotalMarks=getIntent().getStringExtra("TotalMarks");
            Description=getIntent().getStringExtra("Description");
            TestDate=getIntent().getStringExtra("TestDate");
            hasSubject=getIntent().getStringExtra("hasSubject");
            // The subject list is read only when the extra is the text "true", ignoring case; a
            // missing `hasSubject` extra would fail here on the null.
            if(hasSubject.equalsIgnoreCase("true")){
                // The cast assumes the sender put an `ArrayList` of maps as the serializable
                // extra.
                arrayListSubject=(ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which `onOptionsItemSelected` handles as
        // `android.R.id.home`.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called here because the title branch below depends on the `fromWhere` and `user_type`
        // values that `init` sets.
        init();
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if(user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");
            }
            else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }
            else if(user_type.equals("admin_and_teacher")){
                getSupportActionBar().setTitle("Select batch");
            }
            // Adding a user loads every batch of the institute, keyed only by `client_client_id`.
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Swaps in the server list before the adapters are built, so both adapters
                    // receive the current list objects.
                    if(response.body()==null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list=response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    // The two adapters differ only in their second argument and in the list they
                    // show: unselected batches here, selected ones below.
                    AdapterSelectUserBatchList adapterSelectUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                    AdapterSelectUserBatchList adapterSelectedBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");
            ApiService apiService=retroClient.getApiService();
            // An offline test loads batches filtered by the admin flag and the current user id
            // rather than all batches of the institute.
            Call<ClassSubjectResponse> call=apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list=response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    AdapterSelectUserBatchList adapterSelectUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                    AdapterSelectUserBatchList adapterSelectedBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item reaches `onBackPressed`; the home item additionally calls `finish` first.
        // Returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only `button_ok` is registered with this listener in `init`, so there is a single case.
        switch (v.getId()){
            case R.id.button_ok:
                // Re-reads the same `fromWhere` and `user_type` values as `onCreate`, so the OK
                // action always matches the screen that was set up.
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
                    if(user_type.equals("student")){
                        addStudent();
                    }
                    else if(user_type.equals("teacher")){
                        addTeacher();
                    }
                    else if(user_type.equals("admin_and_teacher")){
                        addAdminAndTeacher();
                    }
                }
                else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }
                break;
        }
    }

    /**
     * Requires at least one selected batch, unlike the add-user paths, which send whatever is
     * selected, even none.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList=new ArrayList<>();
        for (int i=0;i<selected_batch_list.size();i++){
            // The cast assumes the id is stored as a `Double`, so an id of 12 becomes "12.0"; two
            // batches 12 and 15 give the list text "[12.0, 15.0]".
            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        if(batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else{
            // Hides the content and shows the progress bar while the request runs; both response
            // paths and `onFailure` restore them.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            Gson gson=new Gson();
            String json=gson.toJson(arrayListSubject);
            ApiService apiService=retroClient.getApiService();
            // The batch ids go as the bracketed `toString` form of the list, not as JSON, while
            // subjects go as Gson JSON.
            Call<SignUpAfterOtpResponse> call=apiService.addOfflineTest(Description,TestDate,
                    AssignmentName,TotalMarks,batchIdList.toString(),client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    Double success=response.body()==null?null:response.body().getSuccess();
                    // Compares text rather than numbers: a success of 1 as a `Double` prints
                    // "1.0", and a null success prints "null", which counts as failure.
                    if (String.valueOf(success).equals("1.0")){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The returned test map is handed to the next screen, which is told by
                        // "Addition" that the test was just created.
                        Map test_map  =response.body().getResult();
                        Intent intent=new Intent(ActivitySelectUserBatch.this,ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) test_map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);
                        // Finishes this screen after starting the next one, then closes the test
                        // form through its static `fa` reference, which must be set by then.
                        finish();
                        ActivityOfflineAssignment.fa.finish();
                        // Sends a "finish_activity" broadcast for any receiver registered for that
                        // action to close itself as well.
                        Intent intent_2=new Intent("finish_activity");
                        sendBroadcast(intent_2);
                    }
                    else{
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Reads the item before removing it; reversing the steps would move the wrong entry. E.g.
     * unselected [A, B, C] with position 1 gives selected [B] and unselected [A, C].
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of `addBatch`: the item is appended to the end of the unselected list, so it does not
     * return to its earlier place.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Shows a confirm dialog; nothing is sent unless YES is pressed, and Cancel only closes the
     * dialog.
     */
    public void addStudent(){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams textLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        // `setPadding` takes pixels, so the gap around the message varies with screen density.
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(textLayoutParams);
        linearLayout.addView(total_questions);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Sends the role list `["1"]` as the text "[1]" through `toString`.
                ArrayList<String> roleIdArrayStudent=new ArrayList<>();
                roleIdArrayStudent.add("1");
                ArrayList<String> batchIdList=new ArrayList<>();
                // Batch ids are collected when YES is pressed, so changes made while the dialog is
                // open are not possible but changes before it are included.
                for (int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }
                ApiService apiService=retroClient.getApiService();
                // The student request also carries the parent name and number read in `init`,
                // which are null if the intent lacked them.
                Call<SignUpAfterOtpResponse> call=apiService.addStudent(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success=response.body()==null?null:response.body().getSuccess();
                        // Uses the same "1.0" text check as `generateOfflineAssignment`.
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" became student.", Toast.LENGTH_SHORT).show();
                            // On success, closes this screen and the two earlier add-user screens
                            // through their static `fa` fields, which must not be null here.
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Same dialog and flow as `addStudent`, but without parent fields and with a different role
     * id.
     */
    public void addTeacher(){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams textLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(textLayoutParams);
        linearLayout.addView(total_questions);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ArrayList<String> roleIdArrayTeacher=new ArrayList<>();
                // The role list `["3"]` becomes the text "[3]".
                roleIdArrayTeacher.add("3");
                ArrayList<String> batchIdList=new ArrayList<>();
                for (int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }
                ApiService apiService=retroClient.getApiService();
                // Uses the `addTeacher` endpoint; the parent fields are not part of this call.
                Call<SignUpAfterOtpResponse> call=apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success=response.body()==null?null:response.body().getSuccess();
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" became teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Same as `addTeacher`, differing only in the message text and in sending two role ids.
     */
    public void addAdminAndTeacher(){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams textLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(textLayoutParams);
        linearLayout.addView(total_questions);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ArrayList<String> roleIdArrayAdminAndTeacher=new ArrayList<>();
                // Two role ids become the text "[3, 4]", keeping the order in which they are
                // added.
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");
                ArrayList<String> batchIdList=new ArrayList<>();
                for (int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }
                ApiService apiService=retroClient.getApiService();
                // Reuses the `addTeacher` endpoint, so only the role list tells this request apart
                // from a plain teacher request.
                Call<SignUpAfterOtpResponse> call=apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success=response.body()==null?null:response.body().getSuccess();
                        // Success closes the same three screens as the other add-user paths; any
                        // other value only shows a toast, and the screen stays open.
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        alertDialogBuilder.show();
    }
}
