/*
 * Lets an admin pick batches for a new student, teacher or admin-and-teacher, or for a new offline
 * assignment, and then submits that choice to the backend. The fromWhere and user_type extras from
 * the launching Intent decide which fields init reads, which batch list onCreate loads and which
 * submit method the OK button runs. Batches move between two lists, unselected and selected,
 * through addBatch and removeBatch, and each list is shown in its own RecyclerView. Every submit
 * method builds its batch ids from selected_batch_list, so it sees whatever selection is current
 * when OK is tapped.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only some of these strings are filled, depending on fromWhere and user_type. The user and
     * parent fields come from the add-user path, and the assignment fields come from the
     * offline-assignment path; the rest stay null.
     */
    String client_user_id,client_client_id, user_type, isAdmin, UserFirstName,
            UserMobileNumber,ParentMobileNumber,ParentFirstName, fromWhere, AssignmentName, TotalMarks, Description,TestDate;
    RecyclerView rv_unselected_batch, rv_selected_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_ok;
    TextView tv_top_line;
    /**
     * Holds the batches the server returned that are not yet chosen. onResponse replaces this
     * field with the response list, so any earlier contents are dropped.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Holds the chosen batches. Every submit method reads client_batch_id from these maps to build
     * the id list it sends.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    String hasSubject;
    /**
     * Starts empty and is only replaced when hasSubject is "true", so Gson turns it into "[]" when
     * no subjects were passed.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Reads the saved ids and the Intent extras, binds the views and sets the header text, so
     * onCreate must call it before its own fromWhere and user_type checks.
     */
    public void init() {
        // Each getString fallback is the key's own name, so a missing preference sends that
        // literal text to the API instead of null.
        SharedPreferences prefs = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        // The launching Intent must carry both user_type and fromWhere, because init, onCreate and
        // onClick all branch on them.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere=getIntent().getStringExtra("fromWhere");


        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        button_ok=(Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        // fromWhere is compared without regard to case, while user_type below must match exactly
        // in lower case.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            } else if (user_type.equals("student")) {
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName=getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber=getIntent().getStringExtra("ParentMobileNumber");
            } else if (user_type.equals("admin_and_teacher")) {
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            }
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
           // This path reads no user or parent extras, so those fields stay null and only
           // generateOfflineAssignment can run from it.
           tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName=getIntent().getStringExtra("AssignmentName");
            TotalMarks=getIntent().getStringExtra("TotalMarks");
            Description=getIntent().getStringExtra("Description");
            TestDate=getIntent().getStringExtra("TestDate");
            hasSubject=getIntent().getStringExtra("hasSubject");
            // The subject list is read only for the string "true" in any case; any other value
            // leaves the empty list.
            if(hasSubject.equalsIgnoreCase("true")){
                //"true" is passed as a string, not a boolean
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init sets fromWhere and user_type, which the branches below need, so it must run after
        // setContentView has created the views it looks up.
        init();
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                getSupportActionBar().setTitle("Select student's batch");
            } else if (user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }
            // On the add-user path the batches come from the whole coaching, using only the client
            // id.
            ApiService api = retroClient.getApiService();
            Call<ClassSubjectResponse> call = api.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The response list becomes the unselected list, and the selected list starts
                    // empty until addBatch moves items into it.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    // The main layout is shown and the progress bar hidden only once data arrives,
                    // so before that only the spinner is visible.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The "1" adapter lists unselected batches and the "2" adapter lists selected
                    // ones. Both get this activity, presumably so that a row tap can call addBatch
                    // or removeBatch with its position.
                    AdapterSelectUserBatchList adapterSelectUserBatchList1 = new AdapterSelectUserBatchList(getApplicationContext()
                            , "1", unselected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList1);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext()
                            , "2", selected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");

            ApiService api = retroClient.getApiService();
            // On the assignment path the list depends on isAdmin and client_user_id, so this
            // request is scoped to the current user's role, unlike the coaching-wide request
            // above.
            Call<ClassSubjectResponse> call = api.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList adapterSelectUserBatchList1 = new AdapterSelectUserBatchList(getApplicationContext()
                            , "1", unselected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList1);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext()
                            , "2", selected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ok:
                // This mirrors the branches in init, so a fromWhere or user_type value that none
                // of them matches makes the OK button do nothing.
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

                break;
        }
    }

    /**
     * Builds the batch id list and sends the assignment with its subjects. On success it opens
     * ActivityOfflineAssignmentStudents and closes this screen along with the earlier assignment
     * screen.
     */
    public void generateOfflineAssignment(){
        ArrayList<String>batch_Id=new ArrayList<>();
        for(int i=0;i<selected_batch_list.size();i++){
            // The ids are stored as Double in the map, so String.valueOf gives text such as "7.0",
            // not "7".
            batch_Id.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }
        // With nothing selected, no request is sent and only the toast is shown.
        if(batch_Id.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else{
            // Hiding the main layout while the request runs stops OK from being tapped again until
            // a callback restores it.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            Gson gson=new Gson();
            // The subject maps go to the server as one JSON string, for example "[]" when no
            // subjects were passed.
            String ArrayListSubjectToString=gson.toJson(arrayListSubject);
            ApiService api = retroClient.getApiService();
            // batch_Id.toString() uses ArrayList formatting, so ids 7 and 12 are sent as "[7.0,
            // 12.0]".
            Call<SignUpAfterOtpResponse> call = api.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,batch_Id.toString(),client_user_id,ArrayListSubjectToString);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    Double success=response.body()==null?null:response.body().getSuccess();
                    // success is a Double, so a server value of 1 prints as "1.0"; any other
                    // value, including null printed as "null", takes the failure branch.
                    if(String.valueOf(success).equals("1.0")){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The result map is passed on as a Serializable extra, together with
                        // fromWhere "Addition", so the next screen knows it was opened for a newly
                        // added test.
                        Map test_Map=response.body().getResult();
                        Intent intent=new Intent(ActivitySelectUserBatch.this,ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map",(Serializable)test_Map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);
                        finish();
                        ActivityOfflineAssignment.fa.finish();
                        // Sends a broadcast with action "finish_activity" so that any receiver
                        // registered for that action can close itself too.
                        Intent intent1=new Intent("finish_activity");
                        sendBroadcast(intent1);
                    }
                    else{
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    // A network failure restores the layout so the user can try again.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    /**
     * Moves the batch at the given index of the unselected list to the end of the selected list.
     * It adds before removing, so get(position) still reads the right item; for example, moving
     * index 2 of [A,B,C,D] leaves [A,B,D] and appends C.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * The reverse move: the item goes to the end of the unselected list, so its original order is
     * not restored.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }
    /**
     * Asks for confirmation and only sends the student request when the user taps YES; Cancel just
     * closes the dialog.
     */
    public void addStudent(){
        //Ask Yes or no;
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        // The dialog's message is a TextView inside a LinearLayout set as the dialog view, not the
        // builder's own message.
        LinearLayout linearLayout=new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("You are about to make "+UserFirstName+" as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        // Setting Negative "Cancel" Button
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The role list goes to the server as the text "[1]" via
                        // ArrayList.toString.
                        ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                        roleIdArrayStudent.add("1");
                        // 1 means student
                        ArrayList<String>batch_Id=new ArrayList<>();
                        // The ids are read when YES is tapped, so any change made while the dialog
                        // is open is included. An empty selection is not blocked here, unlike in
                        // generateOfflineAssignment.
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_Id.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }
                        ApiService api = retroClient.getApiService();
                        // Only the student path sends the parent's name and mobile number, which
                        // init reads for user_type "student".
                        Call<SignUpAfterOtpResponse> call = api.addStudent(client_client_id,UserFirstName,
                                UserMobileNumber,roleIdArrayStudent.toString(),batch_Id.toString(),
                                ParentMobileNumber,ParentFirstName);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success=response.body()==null?null:response.body().getSuccess();
                                // Same "1.0" check as in generateOfflineAssignment. On success
                                // this screen and the two earlier add-user screens are all
                                // finished, ending the add-user flow.
                                if(String.valueOf(success).equals("1.0")){
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became student.", Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();

                                }
                                else{
                                    // On failure the dialog is already closed and this screen
                                    // stays open, so the user can change the batches and tap OK
                                    // again.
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
        // Showing Alert Message
        alertDialog2.show();
    }
    /**
     * Same confirmation flow as addStudent, but it sends the teacher role and no parent fields.
     */
    public void addTeacher(){
        //Ask Yes or no;
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        LinearLayout linearLayout=new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("You are about to make "+UserFirstName+" as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        // Setting Negative "Cancel" Button
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                        // The role list is sent as "[3]".
                        roleIdArrayTeacher.add("3");
                        // 3 means teacher
                        ArrayList<String>batch_Id=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_Id.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }
                        ApiService api = retroClient.getApiService();
                        // addTeacher takes the same arguments as addStudent apart from the two
                        // parent fields.
                        Call<SignUpAfterOtpResponse> call = api.addTeacher(client_client_id,UserFirstName,
                                UserMobileNumber,roleIdArrayTeacher.toString(),batch_Id.toString());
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
        // Showing Alert Message
        alertDialog2.show();
    }
    /**
     * Same confirmation flow, but it sends two roles at once through the teacher endpoint.
     */
    public void addAdminAndTeacher(){
        //Ask Yes or no;
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        LinearLayout linearLayout=new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("You are about to make "+UserFirstName+" as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        // Setting Negative "Cancel" Button
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                        roleIdArrayAdminAndTeacher.add("3");
                        // Both roles go in one list, so the server receives "[3, 4]" in this
                        // order.
                        roleIdArrayAdminAndTeacher.add("4");
                        // 3 means teacher, 4 means admin
                        ArrayList<String>batch_Id=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_Id.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }
                        ApiService api = retroClient.getApiService();
                        // It uses api.addTeacher, just like addTeacher, and only the role list
                        // sets the two paths apart.
                        Call<SignUpAfterOtpResponse> call = api.addTeacher(client_client_id,UserFirstName,
                                UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batch_Id.toString());
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success=response.body()==null?null:response.body().getSuccess();
                                if(String.valueOf(success).equals("1.0")){
                                    // Like the other add-user paths, success closes this screen
                                    // and the two earlier add-user screens.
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
                    }                });
        // Showing Alert Message
        alertDialog2.show();
    }
}
