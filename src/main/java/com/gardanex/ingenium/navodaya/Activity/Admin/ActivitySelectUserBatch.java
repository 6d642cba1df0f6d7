/*
 * Lets an admin or teacher pick batches, either for a user being added or for an offline
 * assignment being created, and then sends that choice to the server. init reads the stored client
 * and user ids and the intent extras. The "fromWhere" extra selects one of two modes, which
 * decides the toolbar title, which batch endpoint onCreate calls and what the OK button submits.
 * Batches start in the unselected list, and addBatch and removeBatch move map entries between the
 * two lists behind the two RecyclerViews. On OK, the selected batch ids are sent as one bracketed
 * string along with the user or assignment data, and on success this screen and earlier screens in
 * the flow are finished.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.navodaya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener so the single OK button is routed through onClick.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    TextView tv_top_line;
    LinearLayout ll_main;
    RecyclerView rv_selected_batch, rv_unselected_batch;
    Button button_ok;
    /**
     * Batches not yet chosen. onCreate replaces this field with the server's result list, so a
     * reference taken before the response arrives still points at the initial empty list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<Map>();
    /**
     * Batches the user has chosen, in the order they were added. Each entry is a map whose
     * "client_batch_id" value is read as a Double when requests are built.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<Map>();
    /**
     * One client per activity; every request below gets its ApiService from it.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * client_client_id, client_user_id and isAdmin come from shared preferences; user_type and
     * fromWhere come from the launching intent.
     */
    String client_client_id, client_user_id, user_type, fromWhere, isAdmin;
    /**
     * Set only in ActivityAddDetails mode. The parent fields are read only for students, so for
     * teacher roles they stay null.
     */
    String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;
    ProgressBar progress_bar;
    //Add Offline Assignments
    String AssignmentName,  TotalMarks, Description, hasSubject, TestDate;
    /**
     * Subject maps for the assignment. The list stays empty unless hasSubject is "true", in which
     * case Gson serializes it to "[]".
     */
    ArrayList<Map> arrayListSubject = new ArrayList<Map>();
    /**
     * Loads identity and mode data into the fields and sets the explanatory text. It must run
     * before anything that reads fromWhere or user_type.
     */
    public void init() {
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Each default is the key's own name, so a missing preference yields that literal string
        // instead of null.
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        tv_top_line = (TextView)findViewById(R.id.tv_top_line);
        rv_selected_batch = (RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView)findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);


            // The OK button is wired in both modes; onClick later decides what it submits.
            button_ok = (Button)findViewById(R.id.button_ok);
            button_ok.setOnClickListener(this);

        // The caller must supply fromWhere, because equalsIgnoreCase is called on it directly. A
        // value matching neither mode leaves only the shared views set up.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if (user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");

            }else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName = getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber = getIntent().getStringExtra("ParentMobileNumber");
            }else if(user_type.equals("admin_and_teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            }


        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");
            // hasSubject is compared as text, so the intent has to carry it as a string such as
            // "true", not as a boolean extra.
            if(hasSubject.equalsIgnoreCase("true")){
                // The cast is unchecked. It assumes the caller put an ArrayList of maps under
                // "ArrayListSubject".
                arrayListSubject = (ArrayList<Map>)getIntent().getSerializableExtra("ArrayListSubject");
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
        // Must come before the branch below, since init is what fills fromWhere and user_type.
        init();

        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if (user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");

            }else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }else if(user_type.equals("admin_and_teacher")){
                getSupportActionBar().setTitle("Select batch");

            }

            ApiService apiService = retroClient.getApiService();
            // In user-adding mode, every batch of the coaching client is offered, whatever the
            // current user's role.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The server list becomes the unselected list itself, so later addBatch and
                    // removeBatch calls change the same object handed to the adapter below.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The unselected list gets mode "1" and the selected list gets "2". Both
                    // adapters receive this activity, and the selected list starts empty.
                    AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");


            ApiService apiService = retroClient.getApiService();
            // In assignment mode the request also sends isAdmin and the current user id, so the
            // server decides which batches this user may pick.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin, client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same setup as the other branch; only the endpoint differs.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        onBackPressed();
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
                    if (user_type.equals("student")){
                        addStudent();
                    }else if (user_type.equals("teacher")){
                        addTeacher();
                    }else if (user_type.equals("admin_and_teacher")){
                        addAdminAndTeacher();

                    }

                }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }


                break;

        }
    }
    /**
     * Sends the assignment details, selected batch ids and subjects in one request, and on success
     * opens the student list for the new test.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList = new ArrayList<String>();
        for(int i =0; i<selected_batch_list.size(); i++){
            // Gson reads JSON numbers in untyped maps as Double, so an id of 12 becomes "12.0".
            // Batches 12 and 15 give the list ["12.0", "15.0"], and toString then sends "[12.0,
            // 15.0]".
            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        // This mode refuses an empty selection before any request is made. The user-adding methods
        // have no such check and would send "[]".
        if(batchIdList.size() == 0){
            Toast.makeText(ActivitySelectUserBatch.this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else {

            // Hides the form and shows the spinner while the request runs. Both response paths
            // reverse this.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();

            // Subjects go to the server as a JSON array string, for example "[]" when hasSubject
            // was not "true".
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks, batchIdList.toString(), client_user_id, json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // success is a Double, so the server's 1 arrives as 1.0 and its text form is
                    // "1.0". A null success turns into "null" and takes the failure branch.
                    if (response.body() == null) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    if(String.valueOf(success).equals("1.0")){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();

                        // The server's result map for the new test is passed on as a Serializable
                        // extra, and "Addition" tells the next screen how it was opened.
                        Map test_map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable)test_map);
                        intent.putExtra("fromWhere", "Addition");
                        // The next screen is started before this one finishes, so the user lands
                        // on it and not on the screen underneath.
                        startActivity(intent);
                        finish();
                        // Closes the assignment screen through its static "fa" reference, so that
                        // screen has to exist whenever this path runs.
                        ActivityOfflineAssignment.fa.finish();

                        // Any receiver registered for the "finish_activity" action is notified so
                        // it can close as well.
                        Intent intent_1 = new Intent("finish_activity");
                        sendBroadcast(intent_1);
                    }else {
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
     * Moves a batch from unselected to selected. The entry is read before it is removed because
     * removal shifts later indices. With [A, B, C], position 1 moves B and leaves [A, C]. Adapters
     * are not notified here.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }
    /**
     * The reverse move. A batch that goes back is appended at the end of the unselected list, not
     * returned to its earlier place.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

    }
    /**
     * Asks for confirmation in a dialog built in code. Only the YES button sends the student, with
     * the selected batches and parent details, to the server.
     */
    public void addStudent(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        // Padding values are in pixels, not dp, so the margin looks different across screen
        // densities.
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The role list's toString gives "[1]", and the batch ids are built from
        // selected_batch_list when YES is pressed, not when the dialog opens.
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> roleIdArrayStudent = new ArrayList<String>();
                roleIdArrayStudent.add("1");//for student

                ArrayList<String> batchIdList = new ArrayList<String>();
                for(int i =0; i<selected_batch_list.size(); i++){
                    // Same Double-to-text conversion as in generateOfflineAssignment, for example
                    // "[12.0]" for one batch.
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));

                }


                ApiService apiService = retroClient.getApiService();
                // Unlike the teacher requests, this one also carries the parent's mobile number
                // and name read in init.
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayStudent.toString(), batchIdList.toString(),  ParentMobileNumber, ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // Success closes this screen and, through their static "fa" references,
                        // the add-user and add-details screens, which returns to the screen before
                        // the add flow.
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();

                        }else {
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
     * Same confirmation flow as addStudent, but it sends the teacher role and no parent details.
     */
    public void addTeacher(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayTeacher = new ArrayList<String>();
                roleIdArrayTeacher.add("3");//for teacher

                ArrayList<String> batchIdList = new ArrayList<String>();
                for(int i =0; i<selected_batch_list.size(); i++){
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));

                }


                ApiService apiService = retroClient.getApiService();
                // The role list serializes to "[3]".
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();

                        }else {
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
     * Same as addTeacher except for the role list. It calls the same addTeacher endpoint, so only
     * the roles string tells the two requests apart.
     */
    public void addAdminAndTeacher(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<String>();
                roleIdArrayAdminAndTeacher.add("3");//for teacher
                // Two roles in this order give the string "[3, 4]".
                roleIdArrayAdminAndTeacher.add("4");//for admin

                ArrayList<String> batchIdList = new ArrayList<String>();
                for(int i =0; i<selected_batch_list.size(); i++){
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));

                }


                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayAdminAndTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // On success the same three screens are finished as in the student and
                        // teacher flows.
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                          finish();
                          ActivityAddUser. fa.finish();
                          ActivityAddDetails.fa.finish();

                        }else {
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
