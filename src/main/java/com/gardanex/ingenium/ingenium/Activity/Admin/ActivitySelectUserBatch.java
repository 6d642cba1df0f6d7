/*
 * Lets an admin pick batches from a server-fetched list, then either registers a new user in those
 * batches or creates an offline test for them, as chosen by the "fromWhere" extra. init reads the
 * stored client ids and the intent extras. onCreate loads the batch list into the unselected side
 * and binds both RecyclerViews. addBatch and removeBatch move entries between the two shared
 * lists. Pressing OK turns the selected list into a bracketed id string and sends it through the
 * matching ApiService call, with a confirmation dialog first for user registration, and on success
 * this screen finishes itself.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.ingenium.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Offline-test details copied from the intent by init and sent unchanged by
     * generateOfflineAssignment; they stay null on the ActivityAddDetails path.
     */
    String TestDate;
    String AssignmentName;
    String TotalMarks;
    String Description;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    /**
     * Holds the "hasSubject" extra; only the text "true", in any case, makes init read the subject
     * list.
     */
    String hasSubject;
    /**
     * Subject maps sent as JSON with the offline test; the list stays empty, and so serializes as
     * "[]", unless hasSubject is "true".
     */
    ArrayList<Map>arrayListSubject = new ArrayList<>();

    TextView tv_top_line;
    RecyclerView rv_selected_batch,rv_unselected_batch;
    /**
     * Read from the "Mydata" preferences; each default repeats its key, so a missing key leaves
     * the key's own name as the value.
     */
    String client_client_id,client_user_id;
    /**
     * The two sides of the picker. The fetched list replaces unselected_batch_list when the
     * response arrives, and both adapters are built around these same list objects, so addBatch
     * and removeBatch change exactly what they wrap. selected_batch_list starts empty and is the
     * only source of the ids sent on OK.
     */
    ArrayList<Map>unselected_batch_list=new ArrayList<>();
    ArrayList<Map>selected_batch_list=new ArrayList<>();
    /**
     * One client is kept for the activity's lifetime and asked for an ApiService before every
     * request.
     */
    RetroClient retroClient = new RetroClient();

    Button button_ok;

    /**
     * Filled by init only on the ActivityAddDetails path; the parent fields are set only for a
     * student, and only addStudent sends them.
     */
    String UserMobileNumber,UserFirstName;
    String ParentMobileNumber,ParentFirstName;
    String user_type;
    String isAdmin;
    /**
     * Decides the whole flow. "ActivityAddDetails" registers a user and
     * "ActivityAddOfflineAssignment" creates a test, both compared ignoring case; any other value
     * makes no request and leaves OK doing nothing.
     */
    String fromWhere;

    /**
     * Reads preferences and intent extras and binds the views, so it must run after setContentView
     * and before anything reads fromWhere or user_type. The intent must carry "fromWhere", plus
     * "user_type" on the registration path or "hasSubject" on the test path, because each value
     * has a method called on it and a missing one throws NullPointerException.
     */
    public void init(){

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id= sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // user_type is compared with equals, so unlike fromWhere its case must match exactly; for
        // example "Teacher" matches no branch.
        user_type = getIntent().getStringExtra("user_type");

        fromWhere = getIntent().getStringExtra("fromWhere");


        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);




        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // The registration prompt differs only by role; an admin_and_teacher user is shown the
        // same prompt as a teacher, and only a student brings parent details.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            }else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName =  getIntent().getStringExtra("ParentFirstName");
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
            // The subject list is read only when the flag says so; the cast requires the extra to
            // be an ArrayList, and the element type is not checked.
            if(hasSubject.equalsIgnoreCase("true")){
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }


        }



    }

    /**
     * The toolbar is set before init so the up arrow is in place, and the batch request starts at
     * once. ll_main is made visible and progress_bar hidden only when the request completes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must come before the branches below, because they read the fromWhere and user_type
        // values it sets.
        init();


        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if(user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");
            }else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }else if(user_type.equals("admin_and_teacher")){
                getSupportActionBar().setTitle("Select batch");
            }
            // The registration path loads every batch of the coaching client, identified only by
            // client_client_id.
            ApiService apiService = retroClient.getApiService();

            Call<ClassSubjectResponse>call = apiService.getAllBatchesOfCoaching(
                    client_client_id);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The response list becomes the unselected side. The field is reassigned, not
                    // filled, so the adapter created next must wrap this new object for addBatch
                    // to change what it shows.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    // The two adapters are the same class and differ by the "1" or "2" argument
                    // and the list they wrap. The selected side wraps selected_batch_list, which
                    // is still empty at this point.
                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1",
                            unselected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),
                            "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2",
                            selected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),
                            "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            });
        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");
            ApiService apiService = retroClient.getApiService();
            // Unlike the registration path, this query also sends isAdmin and client_user_id along
            // with the client id.
            Call<ClassSubjectResponse>call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,
                    client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Binding is identical to the registration path; only the request that
                    // produced the list differs.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1",
                            unselected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),
                            "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                    AdapterSelectUserBatchList adapterSelectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "2",
                            selected_batch_list, ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),
                            "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                }
            });
        }



    }
    /**
     * Every menu item, not only home, ends in onBackPressed and returns true; for home, finish is
     * called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * The same fromWhere and user_type values that set the screen text pick the action here; a
     * user_type matching no branch makes OK do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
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
     * Collects the selected batch ids, refuses an empty selection, then posts the test with the
     * subjects as JSON. For example, selected ids 12.0 and 15.0 give batchIdList ["12.0", "15.0"],
     * which toString sends as "[12.0, 15.0]".
     */
    public void generateOfflineAssignment(){

        final ArrayList<String> batchIdList = new ArrayList<>();

        for (int i=0;i<selected_batch_list.size();i++){
            // The cast requires the id to be a Double and throws ClassCastException for any other
            // type; String.valueOf of a Double keeps the decimal part, so 12 is sent as "12.0".
            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        if(batchIdList.size()==0){
            Toast.makeText(this,"Please select at least one batch",Toast.LENGTH_SHORT).show();
        }else {

            // The form is swapped for the progress bar while the request runs; every branch of the
            // callback swaps them back.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // With no subjects the list is empty and this yields "[]".
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();

            Call<SignUpAfterOtpResponse>call = apiService.addOfflineTest(Description,TestDate,AssignmentName,
                    TotalMarks,batchIdList.toString(),client_user_id,json);

            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    Double success = response.body() == null ? null : response.body().getSuccess();

                    // The check compares text. A Double of 1.0 prints as "1.0", so only exactly
                    // 1.0 passes; 0.0, any other value, or a null success, which String.valueOf
                    // prints as "null", falls to the error toast.
                    if (String.valueOf(success).equals("1.0")){

                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The server's result map is passed on as a Serializable extra; the cast
                        // requires the runtime Map object to implement Serializable.
                        Map map = response.body().getResult();

                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map",(Serializable)map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);
                        // After the student screen starts, this screen finishes, finish is also
                        // called through ActivityOfflineAssignment.fa, which must be non-null
                        // here, and a "finish_activity" broadcast goes to any receiver registered
                        // for that action.
                        finish();
                        ActivityOfflineAssignment.fa.finish();
                        Intent intentFinish = new Intent("finish_activity");
                        sendBroadcast(intentFinish);

                    }else {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                }
            });
        }

    }
    /**
     * Moves one batch from the unselected side to the end of the selected side. The item is read
     * before it is removed, because remove shifts later items down and a get after it would take
     * the next batch. Neither this method nor removeBatch notifies an adapter. position must be
     * valid for the source list, or the list throws IndexOutOfBoundsException.
     */
    public void addBatch(int position){

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);


    }

    /**
     * Mirror of addBatch. The returned batch is appended, so the original order is not restored:
     * unselected [A, B, C] after addBatch(0) is [B, C] with selected [A], and removeBatch(0) then
     * gives unselected [B, C, A].
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }


    /**
     * Nothing is sent until the user presses YES in a dialog built in code. Unlike the test path,
     * this method has no empty-selection check, so with nothing selected the batch list is sent as
     * "[]".
     */
    public void addStudent() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(ActivitySelectUserBatch.this);

        // The layout params only wrap the text. setPadding takes pixels, so the spacing of 70 and
        // 50 varies with screen density.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");

        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        // The role list holds the single value "1" and is sent through toString as
                        // "[1]"; the teacher methods use the same bracketed format with other
                        // values.
                        final ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                        roleIdArrayStudent.add("1");

                        final ArrayList<String> batchIdList = new ArrayList<>();

                        // Batch ids are built the same way as in generateOfflineAssignment,
                        // reading the selection at the moment YES is pressed.
                        for (int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService = retroClient.getApiService();

                        // Only the student call sends the parent name and number that init read
                        // from the intent.
                        Call<SignUpAfterOtpResponse>call = apiService.addStudent(client_client_id,
                                UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),
                                ParentMobileNumber,ParentFirstName);

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();

                                // The same text check as the test path applies here: only a
                                // success of exactly 1.0 counts.
                                if (String.valueOf(success).equals("1.0")){

                                    Toast.makeText(getApplicationContext(),UserFirstName+" became student.",Toast.LENGTH_SHORT).show();

                                    // On success this screen finishes, and finish is also called
                                    // through the static fa fields of ActivityAddUser and
                                    // ActivityAddDetails, which must be non-null at this point.
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                                }

                            }

                            // A network failure shows no message; the dialog has already closed,
                            // and the user can press OK again.
                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {


                            }
                        });


                    }
                });
        alertDialog.show();

    }
    /**
     * Same dialog and request shape as addStudent, but this method sends the role list "[3]"
     * through the addTeacher call and no parent details.
     */
    public void addTeacher() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(ActivitySelectUserBatch.this);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as teacher for your institute. Are you sure?");

        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {


                        // The single role value is serialized by toString as "[3]".
                        final ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                        roleIdArrayTeacher.add("3");

                        final ArrayList<String> batchIdList = new ArrayList<>();

                        for (int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }


                        ApiService apiService = retroClient.getApiService();

                        Call<SignUpAfterOtpResponse>call = apiService.addTeacher(client_client_id,
                                UserFirstName,
                                UserMobileNumber,roleIdArrayTeacher.toString(),
                                batchIdList.toString());

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();

                                // The success check and the finish sequence match addStudent; only
                                // the toast text differs.
                                if (String.valueOf(success).equals("1.0")){

                                    Toast.makeText(getApplicationContext(),UserFirstName+" became teacher.",Toast.LENGTH_SHORT).show();

                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {


                            }
                        });
                    }
                });
        alertDialog.show();

    }

    /**
     * Uses the same addTeacher request as addTeacher; only the role list differs.
     */
    public void addAdminAndTeacher() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);

        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(ActivitySelectUserBatch.this);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("You are about to make " + UserFirstName + " as admin and teacher for your institute. Are you sure?");

        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {


                        // The list holds two entries, and toString joins them with a comma and a
                        // space as "[3, 4]".
                        final ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                        roleIdArrayAdminAndTeacher.add("3");
                        roleIdArrayAdminAndTeacher.add("4");

                        final ArrayList<String> batchIdList = new ArrayList<>();

                        for (int i=0;i<selected_batch_list.size();i++){
                            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        }

                        ApiService apiService = retroClient.getApiService();

                        // Both teacher variants share this endpoint, so any change to its
                        // parameters affects addTeacher too.
                        Call<SignUpAfterOtpResponse>call = apiService.addTeacher(client_client_id,
                                UserFirstName,
                                UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),
                                batchIdList.toString());

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();

                                // Success is judged exactly as in the other two registration
                                // methods.
                                if (String.valueOf(success).equals("1.0")){

                                    Toast.makeText(getApplicationContext(),UserFirstName+" became admin as well as teacher.",Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }else {
                                    Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {


                            }
                        });


                    }
                });
        alertDialog.show();

    }







}
