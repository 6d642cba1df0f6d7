/*
 * Lets the user pick batches either for a new student, teacher or admin-and-teacher, or for a new
 * offline assignment, and then sends that choice to the server. init reads saved preferences and
 * the intent extras, and fromWhere picks which fields get filled. onCreate then fetches the
 * candidate batches and binds them to two RecyclerViews, one for unselected and one for selected
 * batches. addBatch and removeBatch move entries between the two shared lists. The OK button sends
 * the selected list to the matching endpoint. init has to run after setContentView and before any
 * branch that reads fromWhere or user_type.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.aroma.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.aroma.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener{
    TextView tv_top_line;

    /**
     * client_client_id, client_user_id and isAdmin come from the "Mydata" preferences; user_type
     * comes from the intent and is only read when fromWhere is "ActivityAddDetails".
     */
    String client_client_id,isAdmin,user_type;

    /**
     * The server result replaces the unselected list wholesale in onResponse, so its initial empty
     * list is never shown. The selected list starts empty and only changes through addBatch and
     * removeBatch.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    RecyclerView rv_selected_batch,rv_unselected_batch;

    /**
     * These are filled only on the ActivityAddDetails path; the parent fields are filled only for
     * user_type "student".
     */
    String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber,client_user_id;

    LinearLayout ll_main;

    ProgressBar progress_bar;

    Button button_ok;

    /**
     * These are filled only on the ActivityAddOfflineAssignment path and are passed unchanged to
     * addOfflineTest.
     */
    String fromWhere,AssignmentName,TotalMarks,Description,TestDate;
    String hasSubject;

    RetroClient retroClient = new RetroClient();

    /**
     * This stays an empty list unless hasSubject is "true", so Gson then sends "[]" as the subject
     * JSON.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();

    /**
     * Reads preferences and intent extras and looks up the views; findViewById needs the layout
     * set by onCreate first.
     */
    public void init() {
        // When a key is missing, getString returns its fallback, which here is the key's own name,
        // so later requests would send that literal text.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // fromWhere and user_type steer every later branch; any value not matched by the if-chains
        // leaves the title, text and user fields unset.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        
        tv_top_line = (TextView)findViewById(R.id.tv_top_line);
        
        rv_selected_batch = (RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView)findViewById(R.id.rv_unselected_batch);

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);

        button_ok = (Button)findViewById(R.id.button_ok);

        button_ok.setOnClickListener(this);

        // fromWhere is compared ignoring case, while user_type is compared with exact equals.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if (user_type.equals("teacher")) {
                tv_top_line.setText("Assign a batch to this teacher.");

                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            } else if (user_type.equals("student")) {
                tv_top_line.setText("Assign a batch to this student.");

                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                // Parent details are read only for students; on the teacher paths they stay null,
                // and addTeacher takes no parent arguments.
                ParentFirstName = getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber = getIntent().getStringExtra("ParentMobileNumber");
            } else if (user_type.equals("admin_and_teacher")) {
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

            // hasSubject is a string flag, so only "true" in any letter case loads the serialized
            // subject list from the intent.
            if(hasSubject.equalsIgnoreCase("true")){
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

        // init has to come before the title branch below, because that branch reads fromWhere and
        // user_type, which init sets.
        init();

        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if (user_type.equals("teacher")) {
                getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                getSupportActionBar().setTitle("Select student's batch");
            } else if (user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }

            ApiService apiService = retroClient.getApiService();
            // In the user-details mode, every batch of the client is offered, keyed only by
            // client_client_id.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The fetched result becomes the unselected list object that is handed to the
                    // first adapter below, so later addBatch and removeBatch calls change the same
                    // list instance the adapter was given.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The two adapters differ only in their second argument, "1" for the
                    // unselected list and "2" for the selected one, and in the list they get. Both
                    // receive this activity.
                    AdapterSelectUserBatchList unselectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(unselectedAdapter);
                    // The layout manager is attached after the adapter; both are set before the
                    // RecyclerView lays out again.
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList selectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(selectedAdapter);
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
            // The assignment mode uses a different endpoint that also takes isAdmin and
            // client_user_id, so the offered batches depend on the current user.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same binding as the user-details branch: the lists are replaced, the main
                    // layout is revealed and the progress bar hidden before the adapters are
                    // built.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList unselectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(unselectedAdapter);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList selectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(), "2", selected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(selectedAdapter);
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
                    if (user_type.equals("student")) {
                        addStudent();
                    } else if (user_type.equals("teacher")) {
                        addTeacher();
                    } else if (user_type.equals("admin_and_teacher")) {
                        addAdminAndTeacher();
                    }
                }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }
                break;
        }
    }

    /**
     * Collects the selected batch ids and, if there are any, posts the assignment together with
     * its subjects. The main layout is hidden while the request runs and shown again on every
     * outcome.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList = new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++) {
            // Batch ids come back as Double, so String.valueOf turns 12 into "12.0". Two selected
            // batches 12 and 15 become the list string "[12.0, 15.0]".
            Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
            batchIdList.add(String.valueOf(batch_id));
        }

        // This is the only flow that refuses an empty selection; the three user flows send "[]"
        // instead.
        if (batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else {
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // The subject list goes out as one JSON string, while the batch ids go out as
            // ArrayList.toString text.
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            // Argument order is description, test date, name, total marks, batch string, user id,
            // then subject JSON.
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,batchIdList.toString(),client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    // success is a Double, so a value of 1 prints as "1.0". Any other value,
                    // including null (which prints as "null"), falls into the else branch.
                    if (String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();

                        // The result map from the response is handed on as a Serializable extra,
                        // with fromWhere set to "Addition" for the next screen.
                        Map map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);

                        // The next screen is started before this activity and
                        // ActivityOfflineAssignment.fa are finished, so the new screen is what
                        // remains in view.
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        // A broadcast with action "finish_activity" is sent after the finishes;
                        // whatever listens for it is registered elsewhere.
                        Intent intentFinish = new Intent("finish_activity");
                        sendBroadcast(intentFinish);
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
     * position indexes the unselected list. The entry is read before it is removed and is appended
     * at the end of the selected list. For example, with unselected [A, B, C], addBatch(1) gives
     * selected [B] and unselected [A, C].
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * This mirrors addBatch: position indexes the selected list, and the entry goes back to the
     * end of the unselected list rather than to its old place.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Asks for confirmation, and only on YES builds the request, so the selection is read at the
     * moment YES is tapped.
     */
    public void addStudent() {
        //here we show an alert to check once again that you have selected a student
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(this);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                // Students are sent the single role id "1", which goes out as the string "[1]".
                roleIdArrayStudent.add("1");

                //here we first make the array list for the selected_batch_list
                ArrayList<String> batchIdList = new ArrayList<>();
                // The batch ids are converted the same way as in generateOfflineAssignment, but
                // with no empty check, so an empty selection is sent as "[]".
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
                    batchIdList.add(String.valueOf(batch_id));
                }

                ApiService apiService = retroClient.getApiService();
                // Unlike addTeacher, this call also sends the parent's mobile number and first
                // name, in that order, after the batch string.
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayStudent.toString(), batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // The same "1.0" string test decides success here.
                        if (String.valueOf(success).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();

                            // On success this activity and both ActivityAddUser.fa and
                            // ActivityAddDetails.fa are finished; on a non-success reply only a
                            // toast is shown and the screen stays.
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
     * Matches addStudent except for the wording, the role list and the endpoint, which sends no
     * parent fields.
     */
    public void addTeacher() {
        //here we show an alert to check once again that you have selected a teacher
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(this);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                // Teachers are sent the single role id "3", which goes out as "[3]".
                roleIdArrayTeacher.add("3");

                //here we first make the array list for the selected_batch_list
                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
                    batchIdList.add(String.valueOf(batch_id));
                }

                ApiService apiService = retroClient.getApiService();
                // This call takes the client id, name, mobile, role string and batch string.
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // Success shows a toast and closes the same three screens as the student
                        // flow.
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
     * Matches addTeacher except that two role ids are sent.
     */
    public void addAdminAndTeacher() {
        //here we show an alert to check once again that you have selected a user who will be an admin as well as teacher.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(this);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                // Both "3" and "4" are added, so the role string becomes "[3, 4]".
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");

                //here we first make the array list for the selected_batch_list
                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
                    batchIdList.add(String.valueOf(batch_id));
                }

                ApiService apiService = retroClient.getApiService();
                // This uses the same addTeacher endpoint; only the longer role string sets it
                // apart from the plain teacher flow.
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayAdminAndTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // Success shows a toast and closes the same three screens as the other
                        // user flows.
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
