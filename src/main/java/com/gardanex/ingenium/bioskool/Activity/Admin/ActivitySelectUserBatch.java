/*
 * Lets a user pick batches for one of two flows, chosen by the "fromWhere" intent extra: assigning
 * batches while adding a student, teacher or admin-and-teacher, or attaching batches to a new
 * offline assignment. onCreate reads preferences and extras through init, then fetches the
 * candidate batches and shows two lists, unselected and selected, backed by the fields that
 * addBatch and removeBatch move entries between. Pressing OK routes on the same extras to one of
 * the add methods or to generateOfflineAssignment, which read selected_batch_list, send its batch
 * ids and, on success, close this screen. Every request is asynchronous, so the unselected list
 * stays empty until the batch fetch answers.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.bioskool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks; in this class only button_ok is wired to this listener, in init.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {

    //widgets
    Button button_ok;
    TextView tv_top_line;
    RecyclerView rv_unselected_batch, rv_selected_batch;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    //others
    String client_client_id, client_user_id, user_type, fromWhere, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;
    /**
     * Batches not yet chosen. Starts empty and is replaced wholesale by the server result; numeric
     * fields such as client_batch_id arrive as Double, which the id-building loops below rely on
     * when they cast.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches chosen so far. This class never clears it; it changes only through addBatch and
     * removeBatch, and its order is the order in which the ids are sent.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    RetroClient retroClient = new RetroClient();
    /**
     * Subjects handed over by the assignment flow; stays this empty list unless hasSubject is
     * "true", in which case init replaces it with the serialized extra.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Assignment details passed unchanged to addOfflineTest; set only in the
     * ActivityAddOfflineAssignment flow and null otherwise.
     */
    String AssignmentName,TotalMarks,Description,TestDate,hasSubject;

    /**
     * Read from preferences and sent as-is to getAllBatchesOfTeacherAdmin alongside
     * client_user_id.
     */
    String isAdmin;

    /**
     * Must run after setContentView, because it looks up views, and before any branch on fromWhere
     * or user_type, which it fills in. Extras not needed by the current flow are never read and
     * stay null.
     */
    public void init() {
        //shared preference mydata
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Both extras are required: later code calls equals and equalsIgnoreCase on them with no
        // null check.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");

        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // The student branch also captures the parent's name and number, which only addStudent
        // sends; teacher and admin-and-teacher need only the user's own details. Any other
        // user_type leaves the heading unchanged and no user details are read.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")){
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

        } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");
            // Compared case-insensitively, so "TRUE" also loads the subjects; any other value
            // keeps the empty list, and the assignment is then sent with "[]" as its subject JSON.
            if (hasSubject.equalsIgnoreCase("true")){
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }

        }

    }

    /**
     * Sets up the toolbar before init so the action bar exists when a title is set, then picks
     * both the title and the batch endpoint from the fromWhere and user_type values init read.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before the branch below, which reads fromWhere and user_type.
        init();

        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                getSupportActionBar().setTitle("Select student's batch");
            } else if (user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }
            ApiService apiService = retroClient.getApiService();
            // The add-user flow asks for the batches using only client_client_id.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    // The content is revealed only inside a successful callback; a missing body
                    // or a network error hides the spinner and shows a toast, but the form stays
                    // hidden.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The "1" adapter is given unselected_batch_list and the "2" adapter
                    // selected_batch_list. Both also receive this activity, and both are handed
                    // the very list objects that addBatch and removeBatch edit, not copies made
                    // here.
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
        } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");
            ApiService apiService = retroClient.getApiService();
            // The assignment flow also passes the admin flag and client_user_id; the response
            // handling below matches the add-user branch line for line.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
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

    /**
     * Every menu item ends in onBackPressed; the home arrow also calls finish first. The event is
     * always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        // Only button_ok is routed. The action is chosen by the same fromWhere and user_type pair
        // that set the heading, so a pair that matches no branch makes the button do nothing.
        switch (v.getId()) {
            case R.id.button_ok:
                if (fromWhere.equalsIgnoreCase("ActivityAddDetails")){
                    if (user_type.equals("student")) {
                        addStudent();
                    } else if (user_type.equals("teacher")) {
                        addTeacher();
                    } else if (user_type.equals("admin_and_teacher")) {
                        addAdminAndTeacher();
                    }
                } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }
                break;


        }
    }

    /**
     * Requires at least one chosen batch; with none it shows a toast and sends nothing. On success
     * it opens ActivityOfflineAssignmentStudents with the created test, marked as an addition, and
     * closes this screen.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // Ids are stored as Double, so an id of 12 becomes "12.0"; choosing batches 12 and 15
            // gives batchIdList.toString() of "[12.0, 15.0]", which is the exact string the server
            // receives.
            batchIdList.add((String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id"))));
        }
        if (batchIdList.size() == 0) {
            Toast.makeText(ActivitySelectUserBatch.this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else {
            // Hides the form while the request runs, so OK cannot be pressed again; each outcome
            // below makes it visible again.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Turns the subject maps into one JSON string; with no subjects this is "[]".
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            // Arguments in ApiService order: description, test date, assignment name, total marks,
            // the bracketed batch id string, client_user_id, then the subject JSON.
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description,
                    TestDate,
                    AssignmentName,
                    TotalMarks,
                    batchIdList.toString(),
                    client_user_id,
                    json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    Double success = response.body() != null ? response.body().getSuccess() : null;
                    // success is a Double, so a value of 1 prints as "1.0" and passes; any other
                    // value, including a null success, which prints as "null", takes the error
                    // branch.
                    if (String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        Map test_map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        // The result map travels as a Serializable extra, so this cast depends on
                        // the concrete map type from the response being serializable.
                        intent.putExtra("test_map", (Serializable) test_map);
                        intent.putExtra("fromWhere", "Addition");
                        startActivity(intent);
                        // This screen finishes first; then the finish call on
                        // ActivityOfflineAssignment.fa and the "finish_activity" broadcast follow,
                        // after the new screen has already been started.
                        finish();
                        ActivityOfflineAssignment.fa.finish();
                        Intent intentFinish = new Intent("finish_activity");
                        sendBroadcast(intentFinish);
                    } else {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                // A network failure only restores the form; selected_batch_list is kept, so the
                // user can press OK again with the same choice.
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
     * Moves one entry from the available list to the end of the chosen list; position indexes
     * unselected_batch_list. No adapter is notified here, so whoever calls it must refresh both
     * views. Example: available [A, B, C] and chosen [], addBatch(1) gives available [A, C] and
     * chosen [B].
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch: position indexes selected_batch_list and the entry is appended to the
     * end of the available list, so choosing and then dropping a batch moves it from its old place
     * to the bottom of the available list.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }


    /**
     * Asks for confirmation first; Cancel sends nothing. On YES it posts the student with role
     * list "[1]", the chosen batch ids and the parent details read in init. No size check is made,
     * so an empty selection is sent as "[]".
     */
    public void addStudent() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                roleIdArrayStudent.add("1");
                ArrayList<String> batchIdList = new ArrayList<>();
                // The ids are built when YES is pressed, not when the dialog opens, using the same
                // Double-to-text conversion as generateOfflineAssignment.
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add((String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id"))));
                }
                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id,
                        UserFirstName,
                        UserMobileNumber,
                        roleIdArrayStudent.toString(),
                        batchIdList.toString(),
                        ParentMobileNumber,
                        ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        // Same "1.0" check as generateOfflineAssignment. This flow never hides the
                        // form, so the error branch only shows a toast and the user can confirm
                        // again.
                        if (String.valueOf(success).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        } else {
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
     * Same confirmation flow as addStudent, but it sends the role list "[3]" through addTeacher
     * and no parent details.
     */
    public void addTeacher() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                roleIdArrayTeacher.add("3");
                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add((String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id"))));
                }
                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,
                        UserFirstName,
                        UserMobileNumber,
                        roleIdArrayTeacher.toString(),
                        batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (String.valueOf(success).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        } else {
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
     * Also goes through the addTeacher endpoint; only the role list differs, holding two ids that
     * are sent as "[3, 4]", along with the confirmation and success texts.
     */
    public void addAdminAndTeacher() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as admin and teacher" + " for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");
                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add((String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id"))));
                }
                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,
                        UserFirstName,
                        UserMobileNumber,
                        roleIdArrayAdminAndTeacher.toString(),
                        batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (String.valueOf(success).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        } else {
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
