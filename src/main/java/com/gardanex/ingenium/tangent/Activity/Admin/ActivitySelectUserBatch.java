/*
 * Lets an admin pick batches for a new student, teacher or admin-and-teacher, or for a new offline
 * assignment, then sends the choice to the backend. The launching intent's fromWhere and user_type
 * extras decide which batch list is fetched in onCreate, which title and prompt are shown, and
 * which request the OK button sends. Batches move between two lists, unselected_batch_list and
 * selected_batch_list, through addBatch and removeBatch, and each list feeds its own RecyclerView.
 * On a successful request this screen calls finish() on itself and on the screens that opened it.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.tangent.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.tangent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both entry paths depend on init having read fromWhere before any branch is taken, so init must
 * run before the onCreate checks and before any click is handled.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_unselected_batch,rv_selected_batch;
    TextView tv_top_line;
    Button button_ok;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    /**
     * Batches still available to pick. The list is replaced by the server result in onResponse, so
     * anything stored here earlier is dropped.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches the user has picked. Each entry is a Gson map whose client_batch_id is read as a
     * Double when the request is built.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Read from the "Mydata" preferences in init. A missing key falls back to a default string
     * equal to the key's own name.
     */
    String client_client_id,client_user_id,isAdmin;
    RetroClient retroClient = new RetroClient();
    String user_type,fromWhere;

    /**
     * Assignment details carried over from the previous screen and used only by
     * generateOfflineAssignment.
     */
    String AssignmentName,TotalMarks,TestDate,Description,hasSubject;
    ArrayList<Map> arrayListSubject = new ArrayList<>();

    /**
     * User details carried over from the previous screen. The parent fields are read only when
     * user_type is "student".
     */
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;

    /**
     * Loads the stored ids and the intent extras, binds the views and sets the prompt text. It
     * reads only the extras that belong to the fromWhere and user_type branch it takes.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // The launching intent must supply fromWhere. Both branches here and in onCreate and
        // onClick compare it directly, and the ActivityAddDetails branch also compares user_type.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");

        tv_top_line = (TextView)findViewById(R.id.tv_top_line);

        rv_selected_batch = (RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView)findViewById(R.id.rv_unselected_batch);

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);

        button_ok = (Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // fromWhere is matched without regard to case, but user_type must match exactly, so
        // "Teacher" would match no branch and leave the prompt unset.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){

            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");

                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            }
            else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName = getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber = getIntent().getStringExtra("ParentMobileNumber");
            }
            else if(user_type.equals("admin_and_teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            }

        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");

            // Only the exact text "true" (in any case) loads the subject list. Otherwise
            // arrayListSubject stays the empty list created at its declaration, which Gson later
            // sends as "[]".
            if(hasSubject.equalsIgnoreCase("true")){
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }

        }

    }

    /**
     * Sets up the toolbar, runs init, then starts one asynchronous batch fetch chosen by
     * fromWhere. The two lists are drawn only after the response arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before the fromWhere checks below, because it is what sets fromWhere and
        // user_type.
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

            // The user-creation path asks for every batch of the client. The assignment path below
            // passes isAdmin and client_user_id as well.
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The unselected list now points at the server's result list, and that same
                    // object is what the adapter below receives.
                    if(response.body() == null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list =  response.body().getResult();

                    // The main layout becomes visible only here. If the request fails, only the
                    // progress bar is hidden.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // Both adapters get this activity and the same tag, and differ only in the "1"
                    // or "2" string and the list they show. The selected list is empty at this
                    // point.
                    AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                            "1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");

                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                            "2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");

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

            ApiService apiService = retroClient.getApiService();
            // Same rendering as the user path. Only the endpoint and its extra arguments differ.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                            "1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");

                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(),
                            "2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");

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

    /**
     * Every menu item ends in onBackPressed and is reported as handled by returning true. The home
     * item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Only the OK button is handled. Its action follows the same fromWhere and user_type branches
     * that init used.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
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
     * Builds the batch id list, refuses an empty selection with a toast, then posts the assignment
     * and opens its student screen on success. The view swap that hides the layout is undone on
     * every response or failure path.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList = new ArrayList<>();
        for(int i=0;i<selected_batch_list.size();i++){
            // Gson parses numbers in untyped maps as Double, so an id of 12 becomes "12.0". With
            // two batches picked, the list prints as "[12.0, 7.0]" when passed with toString
            // below.
            batchIdList.add(String.valueOf((Double)(selected_batch_list.get(i).get("client_batch_id"))));
        }

        // This is the only path that checks for an empty selection before sending a request.
        if(batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else {

            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // The subject maps are sent as one JSON string. If none were loaded, the string is
            // "[]".
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            // The batch ids go to the server as the list's toString text, such as "[12.0, 7.0]",
            // not as separate fields.
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks, batchIdList.toString(), client_user_id, json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                    Double success = response.body() != null ? response.body().getSuccess() : null;

                    // Success is judged by the text form of the Double. A value of 1 prints as
                    // "1.0" and passes. A null success prints as "null", and any other number also
                    // fails and falls to the else branch.
                    if (String.valueOf(success).equals("1.0")) {

                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);

                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();

                        // The result map is passed on through the intent as a Serializable under
                        // the key "test_map".
                        Map test_map = response.body().getResult();

                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) test_map);
                        intent.putExtra("fromWhere","Addition");
                        // The next screen is started before this one finishes.
                        // ActivityOfflineAssignment.fa is then finished, and a "finish_activity"
                        // broadcast is sent to any registered receivers.
                        startActivity(intent);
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
     * Moves the batch at position from unselected to the end of selected. The add must come before
     * the remove, since removing first would shift the index. A position outside the unselected
     * list throws IndexOutOfBoundsException.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Mirror of addBatch. The batch at position in selected goes to the end of unselected, so
     * batches returned this way lose their original order.
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }



    /**
     * Shows a confirmation dialog naming the user. Only the YES button builds and sends the
     * student request, so cancelling leaves the selection untouched.
     */
    public void addStudent(){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        // Linear Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        final TextView total_questions = new TextView(this);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // UserFirstName comes from the intent. If it was not supplied, the text shows "null".
        total_questions.setText("You are about to make"+ " "+UserFirstName+" "+"as student"+" "+"for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);

        total_questions.setLayoutParams(lp2);



        linearLayout.addView(total_questions);

        // Set the Layout for the Alert Dialog
        alertDialog2.setView(linearLayout);
        // Set Cancel Button
        alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Set Positive/Yes Button
        alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The role list always holds a single "1" and is sent as its toString text, "[1]".
                ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                roleIdArrayStudent.add("1");

                ArrayList<String> batchIdList = new ArrayList<>();
                // The ids are read when YES is pressed, so they reflect the selection at that
                // moment. No empty check is made here: with nothing picked, the batch string sent
                // is "[]".
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)(selected_batch_list.get(i).get("client_batch_id"))));
                }

                ApiService apiService = retroClient.getApiService();
                // The parent name and number are included only on this path. They were read in
                // init under the student branch.
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        // Same "1.0" text comparison as in generateOfflineAssignment. On success,
                        // this screen and both fa fields are finished, and on any other value only
                        // a toast is shown.
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" "+"became student.", Toast.LENGTH_SHORT).show();
                            finish();
                            // Calls finish() through the static fa fields of ActivityAddUser and
                            // ActivityAddDetails, after finishing this activity.
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }

                        else {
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
        alertDialog2.show();
    }

    /**
     * Same dialog-then-request flow as addStudent, but without parent details and with a different
     * role list.
     */
    public void addTeacher(){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        // Linear Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        final TextView total_questions = new TextView(this);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make"+" "+UserFirstName+" "+"as teacher"+" "+"for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);

        total_questions.setLayoutParams(lp2);



        linearLayout.addView(total_questions);

        // Set the Layout for the Alert Dialog
        alertDialog2.setView(linearLayout);
        // Set Cancel Button
        alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Set Positive/Yes Button
        alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                // The role list is sent as "[3]".
                roleIdArrayTeacher.add("3");

                ArrayList<String> batchIdList = new ArrayList<>();
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)(selected_batch_list.get(i).get("client_batch_id"))));
                }

                ApiService apiService = retroClient.getApiService();
                // Uses the addTeacher endpoint with five arguments, with no parent fields.
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" "+"became teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }

                        else {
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
        alertDialog2.show();
    }

    /**
     * Same flow as addTeacher, and it calls the same addTeacher endpoint. Only the role list and
     * the messages differ.
     */
    public void addAdminAndTeacher(){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        // Linear Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        final TextView total_questions = new TextView(this);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make"+" "+UserFirstName+" "+"as admin and teacher"+" "+"for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);

        total_questions.setLayoutParams(lp2);



        linearLayout.addView(total_questions);

        // Set the Layout for the Alert Dialog
        alertDialog2.setView(linearLayout);
        // Set Cancel Button
        alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Set Positive/Yes Button
        alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Two role ids are sent together, so the role string becomes "[3, 4]".
                ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");

                ArrayList<String> batchIdList = new ArrayList<>();
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)(selected_batch_list.get(i).get("client_batch_id"))));
                }

                ApiService apiService = retroClient.getApiService();
                // The only difference from addTeacher's request is the role list string passed in
                // the fourth argument.
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" "+"became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();
                        }

                        else {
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
        alertDialog2.show();
    }
}
