/*
 * Lets an admin pick batches either for a user being added or for a new offline assignment,
 * depending on the fromWhere extra. onCreate calls init to read saved preferences and intent
 * extras, then fetches batches from the server and shows them in two RecyclerViews: batches still
 * available and batches picked. addBatch and removeBatch move entries between the two shared
 * lists. The OK button turns the picked list into bracketed id text and passes it to addStudent,
 * addTeacher, addAdminAndTeacher or generateOfflineAssignment. Each of those confirms or
 * validates, calls the server and closes the flow on success.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.enxt.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.enxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener so onClick can route the OK button. The fields below are filled
 * in init or by a network callback, so nothing should read them before onCreate has called init.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    TextView tv_top_line;
    RecyclerView rv_selected_batch,rv_unselected_batch;
    /**
     * One client serves all four requests; each request builds its ApiService from it at call
     * time.
     */
    RetroClient retroClient=new RetroClient();
    /**
     * Values from the Mydata preferences fall back to their own key names, so a missing entry is
     * sent to the server as, for example, the text client_user_id rather than null. The user
     * fields stay null unless fromWhere is ActivityAddDetails, and the parent fields are filled
     * only for the student type.
     */
    String client_client_id,isAdmin,client_user_id,UserFirstName,UserMobileNumber,ParentMobileNumber,ParentFirstName,user_type;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_ok;
    String fromWhere;
    /**
     * Assignment details from the previous screen. They are set only when fromWhere is
     * ActivityAddOfflineAssignment, and generateOfflineAssignment sends them unchanged.
     */
    String AssignmentName,TotalMarks,Description,TestDate,hasSubject;
    /**
     * The server result replaces this list in onResponse. Until a fetch completes the list is
     * empty and addBatch has nothing to move.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<Map>();
    /**
     * Starts empty in every new instance and is the only source of batch ids for every submit
     * path.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<Map>();
    /**
     * Stays an empty list unless hasSubject is true, and is then sent as JSON with an offline
     * test.
     */
    ArrayList<Map> arrayListSubject =new ArrayList<Map>();

    /**
     * Must run after setContentView, because it looks up views, and before any branch on
     * fromWhere, which it sets. fromWhere must be in the intent, and so must user_type for
     * ActivityAddDetails, because equalsIgnoreCase and equals are called on them directly.
     */
    public void init(){
        SharedPreferences prfs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id=prfs.getString("client_client_id", "client_client_id");
        client_user_id=prfs.getString("client_user_id", "client_user_id");
        isAdmin=prfs.getString("isAdmin", "isAdmin");
        user_type=getIntent().getStringExtra("user_type");
        fromWhere=getIntent().getStringExtra("fromWhere");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        rv_selected_batch=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected_batch=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        button_ok=(Button)findViewById(R.id.button_ok);
        // A tap before the batch list arrives still reaches onClick, which then uses whatever
        // selected_batch_list holds.
        button_ok.setOnClickListener(this);

        // Each user type reads only the extras its submit method needs later. An unknown type
        // leaves the label and the user fields unset.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            }else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName=getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber=getIntent().getStringExtra("ParentMobileNumber");
            }else if(user_type.equals("admin_and_teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName=getIntent().getStringExtra("UserFirstName");
                UserMobileNumber=getIntent().getStringExtra("UserMobileNumber");
            }

        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_top_line.setText("Select batches for this assignmnet");
            AssignmentName=getIntent().getStringExtra("AssignmentName");
            TotalMarks=getIntent().getStringExtra("TotalMarks");
            Description=getIntent().getStringExtra("Description");
            TestDate=getIntent().getStringExtra("TestDate");
            hasSubject=getIntent().getStringExtra("hasSubject");

            // Compared ignoring case, so TRUE or True also loads the subject list; any other value
            // keeps the empty default.
            if(hasSubject.equalsIgnoreCase("true")){
                // The extra is cast without a check to a list of maps; generateOfflineAssignment
                // serializes it back to JSON.
                arrayListSubject=(ArrayList<Map>)getIntent().getSerializableExtra("ArrayListSubject");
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

        // Called before the branches below because it sets fromWhere and user_type, which they
        // read.
        init();

        // The two origins differ in which request supplies the batches: one keyed by the client id
        // alone here, or one that also carries the admin flag and user id below.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if(user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");
            }else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }else if(user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }

            ApiService apiService = retroClient.getApiService();
            // The call is asynchronous; the progress bar stays until onResponse swaps it for the
            // content.
            final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The result replaces the list object itself, so the adapter built below gets
                    // this new reference and not the empty initial one.
                    if(response.body()==null){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list= (ArrayList<Map>)response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the bar's space in the layout while it is hidden.
                    progress_bar.setVisibility(View.INVISIBLE);

                    // "1" lists batches still to pick, "2" the picked ones
                    AdapterSelectUserBatchList unselectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(unselectedAdapter);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    // selected_batch_list is still empty here, so each new instance starts with
                    // nothing picked.
                    AdapterSelectUserBatchList selectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(selectedAdapter);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            });

        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");

            ApiService apiService = retroClient.getApiService();
            // Besides the client id, this query passes isAdmin and client_user_id, so the server
            // can narrow the batches to the current user.
            final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onFailure(call, null);
                        return;
                    }
                    unselected_batch_list= (ArrayList<Map>)response.body().getResult();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // Same adapter setup as the user flow; only the request that supplies the list
                    // differs.
                    AdapterSelectUserBatchList unselectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(unselectedAdapter);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList selectedAdapter = new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(selectedAdapter);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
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
        // Only button_ok is registered with this listener; other ids fall through to default.
        switch (v.getId()){
            case R.id.button_ok:
                // The same two fromWhere values as in init choose the action. A user type outside
                // the three handled ones does nothing on tap.
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
                    if(user_type.equals("student")){
                        addStudent();
                    }else if(user_type.equals("teacher")){
                        addTeacher();
                    }else if(user_type.equals("admin_and_teacher")) {
                        addAdminAndTeacher();
                    }
                }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){

                    generateOfflineAssignment();
                }

                break;
                default:
                    break;
        }
    }

    /**
     * Validates the selection, posts the test and hands the server's result to the students
     * screen. Only this path refuses an empty selection; the user paths send whatever is picked.
     */
    public void generateOfflineAssignment(){
        ArrayList<String> batchIdList=new ArrayList<>();

        for(int i=0;i<selected_batch_list.size();i++){
            // Batch ids arrive as Double, so a batch with id 12 becomes "12.0", and picks 12 and
            // 15 give [12.0, 15.0]. A map with no client_batch_id adds the text "null".
            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        if(batchIdList.size()==0){
            Toast.makeText(ActivitySelectUserBatch.this,"Please select at least one batch",Toast.LENGTH_SHORT).show();
        }else {
            // Content is hidden while the request runs so the button can't be tapped again, and
            // every outcome below restores it.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Gson writes the subject maps as a JSON array, which is [] when no subjects were
            // passed.
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            // The batch ids go as the text of batchIdList.toString(), for example [12.0, 15.0],
            // not as separate fields.
            final Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks, batchIdList.toString(), client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    final Double success = response.body() != null ? response.body().getSuccess() : null;
                    // getSuccess gives a Double, so the server's 1 prints as 1.0. Because the text
                    // is compared, any other value, including a null success that prints as
                    // "null", takes the else branch.
                    if (String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The result map is passed on whole as test_map, and the Serializable cast
                        // needs the runtime object to implement it.
                        final Map map = response.body().getResult();
                        // The next screen is started before finish is called, so this screen
                        // closes only after its successor has been launched.
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) map);
                        intent.putExtra("fromWhere", "Addition");
                        startActivity(intent);
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        // Broadcasts the finish_activity action so that any receiver registered
                        // for it can react as well.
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
                    // A transport failure gets the same message as a rejected request, and the
                    // form is shown again so the user can retry.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            });

        }
    }


    /**
     * position indexes unselected_batch_list, and a value outside its range throws
     * IndexOutOfBoundsException. The item is appended to the picked list before it is removed,
     * since removing first would shift the next item into that index. The int argument selects
     * remove by index, not by object.
     */
    public void addBatch(final int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

    }

    /**
     * Mirror of addBatch: position indexes selected_batch_list, and the batch goes back to the end
     * of the unselected list, not to its old place.
     */
    public void removeBatch(final int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Nothing is sent until the user confirms; the message view for the dialog is built in code.
     */
    public void addStudent(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(buttonLP);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Role ids and batch ids both go as list text, such as [1] and [12.0,
                        // 15.0]. With nothing picked the batch text is [].
                        ArrayList<String> roleIdArrayStudent=new ArrayList<>();
                        roleIdArrayStudent.add("1");
                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService = retroClient.getApiService();
                        // Only the student path sends the parent name and number read in init.
                        final Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                final Double success = response.body() != null ? response.body().getSuccess() : null;
                                // Same text check as in generateOfflineAssignment: only a success
                                // that prints as 1.0 counts.
                                if (String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                } else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();

                                }
                            }
                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });




                    }
                });

        alertDialog.show();


    }

    /**
     * Same confirm-then-send pattern as addStudent, with a single role id and no parent fields.
     */
    public void addTeacher(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(buttonLP);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        ArrayList<String> roleIdArrayTeacher=new ArrayList<>();
                        roleIdArrayTeacher.add("3");
                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService = retroClient.getApiService();
                        // No parent fields here; the role ids go as the text [3].
                        final Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                final Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became teacher.", Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                } else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();

                                }
                            }
                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });




                    }
                });

        alertDialog.show();


    }

    /**
     * Differs from addTeacher only in its role list and messages, and it reuses the addTeacher
     * request.
     */
    public void addAdminAndTeacher(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(buttonLP);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {

                        ArrayList<String> roleIdArrayAdminAndTeacher=new ArrayList<>();
                        roleIdArrayAdminAndTeacher.add("3");
                        // Two role ids give the list text [3, 4], so a single request carries both
                        // roles.
                        roleIdArrayAdminAndTeacher.add("4");

                        ArrayList<String> batchIdList=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService = retroClient.getApiService();
                        // Same endpoint as addTeacher; only the longer role list differs.
                        final Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                final Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                } else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();

                                }
                            }
                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

        // The request runs only from the YES handler; Cancel just closes the dialog.
        alertDialog.show();
    }
}
