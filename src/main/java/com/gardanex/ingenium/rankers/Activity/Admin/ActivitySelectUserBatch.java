/*
 * Lets an admin choose batches either for a new student, teacher or admin-and-teacher being
 * registered, or for an offline assignment being created, and then submits that choice to the
 * backend. init reads the stored client and user ids plus the intent extras that set the mode, and
 * onCreate loads the candidate batches over Retrofit and shows them in two lists, one unselected
 * and one selected. addBatch and removeBatch move entries between those two shared lists. The OK
 * button reads the selected list, turns each client_batch_id into text and sends it with the
 * request that matches the mode. On success the screen closes.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.rankers.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener{

    TextView tv_top_line;
    RecyclerView rv_selected_batch,rv_unselected_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    Button button_ok;
    /**
     * Batches still open for choice. The batch request replaces this with the server's result
     * list, and that same list object is then handed to the first adapter.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches the user has chosen. It starts empty, and every submit path reads it to build the
     * batch id list.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    /**
     * Subject entries passed on from the assignment screen. It stays the empty initial list unless
     * hasSubject is "true", so Gson then sends "[]".
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Mode, identity and form values. init fills only the ones that fromWhere and user_type call
     * for, and the rest stay null.
     */
    String client_client_id, fromWhere, user_type, UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber,
            client_user_id, isAdmin,AssignmentName,TotalMarks,Description,TestDate,hasSubject;

    /**
     * Must run after setContentView because it looks up views. The launching intent is expected to
     * supply fromWhere, and user_type in the ActivityAddDetails mode, because onCreate and onClick
     * dereference both directly.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference comes back as its own key name. For example, an unsaved
        // client_client_id yields the string "client_client_id", and that text is what the
        // requests then carry.
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        tv_top_line = findViewById(R.id.tv_top_line);
        rv_selected_batch = findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = findViewById(R.id.rv_unselected_batch);
        progress_bar = findViewById(R.id.progress_bar);
        ll_main = findViewById(R.id.ll_main);
        button_ok = findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        // fromWhere is matched ignoring case but user_type exactly. An unmatched user_type sets no
        // prompt text and reads no user extras.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            }else if(user_type.equals("student")){
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                // Only the student path reads parent details. They stay null for the other roles
                // and are sent only by addStudent.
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
            // The subject list is read only when this extra equals "true" in any letter case.
            // hasSubject must be present in this mode because it is dereferenced here.
            if(hasSubject.equalsIgnoreCase("true")) {
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }


        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Comes after setContentView and the toolbar setup because init resolves views with
        // findViewById and fills fromWhere, which the branch below reads.
        init();
        // Both modes load and show batches the same way. They differ only in the title and in
        // which endpoint supplies the list.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if(user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");
            }else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }else if(user_type.equals("admin_and_teacher")){
                getSupportActionBar().setTitle("Select batch");
            }
            ApiService apiService = retroClient.getApiService();
            // Fetches every batch of the stored client id. Retrofit delivers this callback on the
            // main thread, so the view changes inside it are allowed.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Replacing the field before the adapter is built means the adapter and the
                    // later addBatch and removeBatch calls share one list object.
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);
                    // Each list gets its own adapter that receives this activity and a fresh
                    // ActivityChangeUserBatch. The "1" and "2" arguments are the only thing that
                    // separates the unselected adapter from the selected one.
                    AdapterSelectUserBatchList adapterUnselectedBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(), "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // selected_batch_list is normally still empty at this point, so this view
                    // starts blank.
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
            // For assignments, the batch list also depends on the stored isAdmin flag and user id,
            // not only on the client id.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same display steps as the ActivityAddDetails branch, applied to this
                    // endpoint's result.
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // init registers only button_ok with this listener. The mode fields set there decide which
        // submit method runs.
        switch (v.getId()) {
            case R.id.button_ok:
                if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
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
     * Builds the batch id list from selected_batch_list and refuses an empty selection. Otherwise
     * it posts the assignment fields, the batch ids and the subjects JSON in one request.
     */
    public void generateOfflineAssignment(){
        final ArrayList<String> batchIdList = new ArrayList<>();
        for (int i=0;i<selected_batch_list.size();i++){
            Map batch_map = selected_batch_list.get(i);
            // The id is held as a Double, so an id of 12 becomes "12.0". Two batches, 12 and 15,
            // are sent as "[12.0, 15.0]" through ArrayList.toString.
            Double double_client_batch_id = (Double)batch_map.get("client_batch_id");
            batchIdList.add(String.valueOf(double_client_batch_id));
        }
        // Without at least one batch no request is made, and the toast is the only effect.
        if (batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else {
            // Content is hidden and the progress bar shown while the request runs. Every callback
            // path swaps them back.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // With no subjects this serializes to "[]".
            String json = gson.toJson(arrayListSubject);
            ApiService apiService = retroClient.getApiService();
            // Argument order must match the ApiService declaration: description, date, name,
            // marks, batch ids, user id, subjects JSON.
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks,batchIdList.toString(),client_user_id,json);
            call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    // success is compared as text, so only a value of exactly 1 (printed "1.0")
                    // counts. A 0 prints "0.0" and a missing value prints "null", and both take
                    // the else branch.
                    if(String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Offline test added",Toast.LENGTH_SHORT).show();
                        // The created test that the server returns is passed whole to the student
                        // screen under test_map, with fromWhere set to "Addition".
                        Map map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable)map);
                        intent.putExtra("fromWhere", "Addition");
                        startActivity(intent);
                        finish();
                        ActivityOfflineAssignment.fa.finish();
                        // Receivers registered for the finish_activity action get this broadcast
                        // after this screen has started to finish.
                        Intent broadcastIntent = new Intent("finish_activity");
                        sendBroadcast(broadcastIntent);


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
     * Moves the batch at position to the end of the selected list. The item is read before the
     * remove, because afterwards the same index points at the next batch. position must lie within
     * unselected_batch_list.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

    }

    /**
     * Mirror of addBatch. The batch goes back to the end of the unselected list, so its original
     * place is not restored.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

    }

    /**
     * Asks for confirmation in a dialog built around a padded TextView. Only YES sends the student
     * request, and Cancel just dismisses the dialog.
     */
    public void addStudent(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView messageView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setText("You are about to make "+ UserFirstName+ " as student for your institute. Are you sure?");
        messageView.setTextSize(18);
        messageView.setPadding(70, 50, 70, 0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                        // The role list is sent as its toString text, here "[1]".
                        roleIdArrayStudent.add("1");
                        final ArrayList<String> batchIdList = new ArrayList<>();
                        // Batch ids are built as in generateOfflineAssignment. Here an empty
                        // selection is not refused and goes out as "[]".
                        for (int i=0;i<selected_batch_list.size();i++){
                            Map batch_map = selected_batch_list.get(i);
                            Double double_client_batch_id = (Double)batch_map.get("client_batch_id");
                            batchIdList.add(String.valueOf(double_client_batch_id));
                        }
                        ApiService apiService = retroClient.getApiService();
                        // Unlike the teacher requests, this one also carries the parent's mobile
                        // number and name that init read.
                        Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id, UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                // Same text comparison as for assignments. Only a success of 1
                                // shows the confirmation and finishes this screen.
                                if(String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became student.",Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        alertDialog.show();
    }

    /**
     * Same dialog and request flow as addStudent, but with the teacher role and no parent details.
     */
    public void addTeacher(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView messageView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setText("You are about to make "+ UserFirstName+ " as teacher for your institute. Are you sure?");
        messageView.setTextSize(18);
        messageView.setPadding(70, 50, 70, 0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                        // Sent as "[3]".
                        roleIdArrayTeacher.add("3");
                        final ArrayList<String> batchIdList = new ArrayList<>();
                        for (int i=0;i<selected_batch_list.size();i++){
                            Map batch_map = selected_batch_list.get(i);
                            Double double_client_batch_id = (Double)batch_map.get("client_batch_id");
                            batchIdList.add(String.valueOf(double_client_batch_id));
                        }
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if(String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became teacher.",Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        alertDialog.show();
    }

    /**
     * Same as addTeacher, including the addTeacher endpoint, but it sends two role ids.
     */
    public void addAdminAndTeacher(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView messageView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setText("You are about to make "+ UserFirstName+ " as admin and teacher for your institute. Are you sure?");
        messageView.setTextSize(18);
        messageView.setPadding(70, 50, 70, 0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                        // The two ids go out together as "[3, 4]". That text is the only thing
                        // that separates this request from addTeacher's "[3]".
                        roleIdArrayAdminAndTeacher.add("3");
                        roleIdArrayAdminAndTeacher.add("4");
                        final ArrayList<String> batchIdList = new ArrayList<>();
                        for (int i=0;i<selected_batch_list.size();i++){
                            Map batch_map = selected_batch_list.get(i);
                            Double double_client_batch_id = (Double)batch_map.get("client_batch_id");
                            batchIdList.add(String.valueOf(double_client_batch_id));
                        }
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                // Any value other than 1 only shows a toast. The screen stays open
                                // with the current batch selection unchanged, so OK can be pressed
                                // again.
                                if(String.valueOf(success).equals("1.0")) {
                                    Toast.makeText(getApplicationContext(), UserFirstName+" became admin as well as teacher.",Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityAddUser.fa.finish();
                                    ActivityAddDetails.fa.finish();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        alertDialog.show();
    }

}
