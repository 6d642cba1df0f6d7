/*
 * Lets the user choose batches from a server-loaded list and then submits that choice, either to
 * register a new student, teacher or admin-and-teacher, or to create an offline test. init reads
 * the login ids from shared preferences and the mode and details from the launching intent.
 * onCreate then fetches batches for that mode and binds two recycler views backed by
 * unselected_batch_list and selected_batch_list. addBatch and removeBatch move entries between
 * those lists. The OK button dispatches on fromWhere and user_type. Each flow turns the selected
 * client_batch_id values into a list string before enqueueing a Retrofit call.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so that init can register this activity as the OK
 * button's listener.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    TextView tv_top_line;
    Button button_ok;
    RecyclerView rv_selected_batch, rv_unselected_batch;
    ProgressBar progress_bar;
    /**
     * client_client_id is sent with every request. client_user_id is sent as the creator of an
     * offline test, and together with isAdmin it is passed when loading batches for the
     * offline-assignment path.
     */
    String client_client_id,client_user_id;
    /**
     * user_type and fromWhere come from the intent and drive every branch. fromWhere is compared
     * ignoring case, but user_type must match exactly, so "Teacher" selects no branch. The parent
     * fields are filled only for students and stay null otherwise.
     */
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber,user_type,fromWhere,isAdmin;
    /**
     * Filled only on the ActivityAddOfflineAssignment path and forwarded unchanged to
     * addOfflineTest.
     */
    String AssignmentName,TotalMarks,Description,TestDate,hasSubject;
    LinearLayout ll_main;

    /**
     * These two lists are the data behind the two recycler views, and every submission reads
     * client_batch_id from selected_batch_list. unselected_batch_list is replaced by the server
     * result before its adapter is built, so reassigning it later would leave the adapter holding
     * the old list.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();

    /**
     * A single client is reused for every call made from this screen.
     */
    RetroClient retroClient=new RetroClient();

    /**
     * Stays the empty list from this initializer unless the intent's hasSubject is "true". It is
     * serialized with Gson even when empty, which gives "[]".
     */
    ArrayList<Map> arrayListSubject=new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before the branches below because it sets fromWhere and user_type, and it
        // must follow setContentView because it looks up views.
        init();

        // Both branches load batches and build the same pair of adapters. They differ only in the
        // title and in the endpoint that supplies the batches. Any other fromWhere value loads
        // nothing, so both lists stay empty and the OK button does nothing.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                getSupportActionBar().setTitle("Select student's batch");
            } else if (user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }

            ApiService apiService=retroClient.getApiService();
            // This endpoint takes only the client id, so it is not filtered by the logged-in user.
            Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The result replaces the field before the adapters are created, so the
                    // unselected adapter and addBatch/removeBatch work on the same list object.
                    if(response.body()==null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list=response.body().getResult();

                    // The content is revealed only once data has arrived.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The unselected list is bound with the tag "1" and the selected list with
                    // "2". Both adapters receive this activity instance.
                    AdapterSelectUserBatchList adapterSelectUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    // selected_batch_list is still empty at this point, so the selected column
                    // starts blank until entries are moved into it.
                    AdapterSelectUserBatchList adapterSelectedUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedUserBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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
            // Unlike the ActivityAddDetails branch, this request also passes isAdmin and
            // client_user_id from shared preferences.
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
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapterSelectedUserBatchList=new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedUserBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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
        // For the toolbar's up arrow the activity is finished. onBackPressed then runs for every
        // item, and returning true marks the item as handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    public void init(){

        // Each default equals its key name, so a missing preference yields the key text itself,
        // such as "client_client_id", and that text is what gets sent to the server.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id= sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");

        user_type=getIntent().getStringExtra("user_type");
        fromWhere=getIntent().getStringExtra("fromWhere");

        // These lookups need the layout set by onCreate, which is why init runs after
        // setContentView.
        tv_top_line=findViewById(R.id.tv_top_line);
        rv_selected_batch=findViewById(R.id.rv_selected_batch);
        rv_unselected_batch=findViewById(R.id.rv_unselected_batch);
        progress_bar=findViewById(R.id.progress_bar);
        ll_main=findViewById(R.id.ll_main);
        button_ok=findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // Each user type sets its own prompt and reads the names and numbers that the confirmation
        // dialog and the sign-up request need. admin_and_teacher reads the same extras as teacher.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {

                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");

            } else if (user_type.equals("student")) {

                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName = getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber = getIntent().getStringExtra("ParentMobileNumber");
            } else if (user_type.equals("admin_and_teacher")) {
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");

            }
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){

            tv_top_line.setText("Select batches for this assignmnet");

            AssignmentName=getIntent().getStringExtra("AssignmentName");
            TotalMarks=getIntent().getStringExtra("TotalMarks");
            Description=getIntent().getStringExtra("Description");
            TestDate=getIntent().getStringExtra("TestDate");
            hasSubject=getIntent().getStringExtra("hasSubject");
            // Only a value equal to "true", ignoring case, loads the subject list; any other value
            // keeps the empty list.
            if(hasSubject.equalsIgnoreCase("true")){
                // The extra is cast to ArrayList<Map> as it stands and is later turned back into
                // JSON for the addOfflineTest request.
                arrayListSubject= (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");

            }
        }







    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.button_ok:{


                // This dispatch mirrors init: the same fromWhere and user_type pair decides which
                // submission runs.
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
                    if (user_type.equals("student")) {

                        addStudent();

                    } else if (user_type.equals("teacher")) {

                        addTeacher();
                    } else if (user_type.equals("admin_and_teacher")) {

                        addAdminAndTeacher();
                    }
                }
                else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }

            }
            break;
        }


    }

    /**
     * Collects the selected batch ids and stops with a toast if none are chosen. Otherwise it
     * posts the test details, the ids and the subject JSON, showing the spinner while the call
     * runs.
     */
    public void generateOfflineAssignment(){

        ArrayList<String> batchIdList=new ArrayList<>();

        for(int i=0;i<selected_batch_list.size();i++){
            // The cast to Double matches how Gson stores JSON numbers in a Map. String.valueOf
            // then gives the decimal form, so a batch id 12 becomes "12.0".
            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        // Checked before any request, so nothing is sent for an empty selection and the user stays
        // on this screen.
        if(batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else {

            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // With no subjects this yields "[]"; otherwise it is the JSON array of the subject
            // maps taken from the intent.
            String json = gson.toJson(arrayListSubject);

            ApiService apiService=retroClient.getApiService();
            // The ids are sent in ArrayList.toString form; for example, ids 12 and 7 are sent as
            // "[12.0, 7.0]".
            Call<SignUpAfterOtpResponse> call=apiService.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,batchIdList.toString(),client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    Double success= response.body()!=null ? response.body().getSuccess() : null;

                    // success is compared by its string form: a Double 1 prints as "1.0". A null
                    // success prints as "null" and falls through to the error branch.
                    if(String.valueOf(success).equals("1.0")){


                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The created test map goes to ActivityOfflineAssignmentStudents as a
                        // Serializable extra, with fromWhere set to "Addition".
                        Map test_map = response.body().getResult();

                        Intent intent=new Intent(ActivitySelectUserBatch.this,ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) test_map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        // After the next screen is started, a broadcast with the action
                        // "finish_activity" is sent for any receiver registered for that action.
                        Intent intent1 = new Intent("finish_activity");
                        sendBroadcast(intent1);

                    }
                    else{
                        // On a reply other than success, the content is shown again so the user
                        // can retry with the same selection.
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    // A transport failure also restores the content and leaves both lists as they
                    // were.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                }
            });

        }

    }

    /**
     * Moves the entry at position from the unselected list to the end of the selected list. The
     * entry is read before it is removed because removal shifts later items left. For example,
     * with unselected [A, B, C], addBatch(1) appends B to selected and leaves [A, C]. position
     * must be a valid index of unselected_batch_list.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

    }
    /**
     * The reverse of addBatch. The entry goes to the end of the unselected list rather than back
     * to its old position, so moving an entry back and forth can change the order.
     */
    public void removeBatch(int position){

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

    }

    /**
     * Builds a confirmation dialog in code. Only YES sends the request; Cancel just dismisses the
     * dialog.
     */
    public void addStudent(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams llp_total_questions=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName + " as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(llp_total_questions);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){

                        // The role list holds the single id "1" and is sent in its toString form
                        // "[1]".
                        ArrayList<String> roleIdArrayStudent=new ArrayList<>();
                        roleIdArrayStudent.add("1");

                        // There is no empty check here, unlike generateOfflineAssignment, so an
                        // empty selection is sent as "[]".
                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService=retroClient.getApiService();
                        // This is the only add request that sends the parent name and number,
                        // which init reads only for students.
                        Call<SignUpAfterOtpResponse> call=apiService.addStudent(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Uses the same "1.0" string test as generateOfflineAssignment; a
                                // null success falls to the else branch.
                                Double success= response.body()!=null ? response.body().getSuccess() : null;

                                if(String.valueOf(success).equals("1.0")){

                                    // The toast uses the application context because this activity
                                    // finishes on the next line.
                                    Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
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

        alertDialog.show();
    }

    /**
     * Follows the same dialog and request flow as addStudent, but sends the role list "[3]" and no
     * parent fields.
     */
    public void addTeacher(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams llp_total_questions=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName + " as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(llp_total_questions);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){

                        ArrayList<String> roleIdArrayTeacher=new ArrayList<>();
                        roleIdArrayTeacher.add("3");

                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService=retroClient.getApiService();
                        // An empty batch selection is sent as "[]" here as well, since nothing is
                        // checked before the call.
                        Call<SignUpAfterOtpResponse> call=apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success= response.body()!=null ? response.body().getSuccess() : null;

                                if(String.valueOf(success).equals("1.0")){

                                    Toast.makeText(getApplicationContext(), UserFirstName + " became teacher.", Toast.LENGTH_SHORT).show();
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

        alertDialog.show();
    }

    /**
     * Uses the addTeacher endpoint. Only the role list, sent as "[3, 4]", and the wording of the
     * prompt and toast set it apart from addTeacher.
     */
    public void addAdminAndTeacher(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams llp_total_questions=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName + " as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(llp_total_questions);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){

                        ArrayList<String> roleIdArrayAdminAndTeacher=new ArrayList<>();
                        // Both ids go into one list, so the server receives them together in a
                        // single request rather than in two calls.
                        roleIdArrayAdminAndTeacher.add("3");
                        roleIdArrayAdminAndTeacher.add("4");

                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService=retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> call=apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success= response.body()!=null ? response.body().getSuccess() : null;

                                if(String.valueOf(success).equals("1.0")){

                                    // As in the other add flows, the toast is raised on the
                                    // application context just before this activity finishes.
                                    Toast.makeText(getApplicationContext(), UserFirstName + " became admin as well as teacher.", Toast.LENGTH_SHORT).show();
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

        alertDialog.show();
    }
}
