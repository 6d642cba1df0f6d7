/*
 * Lets an admin or teacher pick one or more batches from a server-supplied list, then either
 * registers a new student, teacher or admin-and-teacher with those batches or creates an offline
 * test for them. init reads the caller's intent extras and saved preferences. onCreate then
 * fetches the batch list over Retrofit, choosing the endpoint by the fromWhere extra. Two recycler
 * views show the unselected and selected lists, and addBatch and removeBatch move entries between
 * the two shared lists by index. Pressing OK dispatches on fromWhere and user_type to a method
 * that turns the selected batches' client_batch_id values into text and sends one request; on
 * success it closes this screen and the screens held in static fa fields.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.gurukul.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so that init can wire the OK button with
 * setOnClickListener(this) and onClick can handle it.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    TextView tv_top_line;
    RecyclerView rv_selected_batch;
    RecyclerView rv_unselected_batch;
    LinearLayout ll_main;
    /**
     * The two batch lists are the only selection state. Each entry is a map decoded from the
     * server and moved whole between them, and requests read batch ids from selected_batch_list
     * alone. onCreate replaces unselected_batch_list with the server result, while
     * selected_batch_list keeps its initial empty list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    Button button_ok;

    /**
     * Filled in init from preferences and intent extras; fromWhere and user_type steer every
     * branch in onCreate and onClick.
     */
    String client_client_id, client_user_id, fromWhere,isAdmin,user_type;
    /**
     * Set only when fromWhere is ActivityAddDetails; the parent pair is read only for user_type
     * student and is sent only by addStudent.
     */
    String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber;
    /**
     * Set only on the ActivityAddOfflineAssignment path and passed unchanged to addOfflineTest by
     * generateOfflineAssignment.
     */
    String AssignmentName, TotalMarks, Description, TestDate, hasSubject;
    /**
     * Stays an empty list unless hasSubject is true, in which case the intent's list replaces it.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();

    /**
     * One client serves every request made here; getApiService is called again for each call.
     */
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and before
     * anything reads fromWhere or user_type. A missing preference falls back to the key name
     * itself, so an absent client_client_id is sent as the text client_client_id.
     */
    public void init() {
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        isAdmin = preferences.getString("isAdmin","isAdmin");

        // fromWhere must be present in the intent, because it is dereferenced below without a null
        // check; user_type must be present as well on the ActivityAddDetails path.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // The branch decides which extras to read; an unrecognised fromWhere reads none and leaves
        // tv_top_line unchanged.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                tv_top_line.setText("Assign a batch to this teacher.");
                // Teacher and admin_and_teacher need only the user's name and number; the student
                // branch also reads the parent's.
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
            } else if (user_type.equals("student")) {
                tv_top_line.setText("Assign a batch to this student.");
                UserFirstName = getIntent().getStringExtra("UserFirstName");
                UserMobileNumber = getIntent().getStringExtra("UserMobileNumber");
                ParentFirstName = getIntent().getStringExtra("ParentFirstName");
                ParentMobileNumber = getIntent().getStringExtra("ParentMobileNumber");
            }else if (user_type.equals("admin_and_teacher")) {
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
            // hasSubject is compared as text and case-insensitively, so True or TRUE also load the
            // subject list; it must be non-null on this path.
            if (hasSubject.equalsIgnoreCase("true")) {
                // Unchecked cast: the extra is expected to be an ArrayList of maps, which
                // generateOfflineAssignment later turns into JSON with Gson.
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }
        }
    }


    /**
     * Sets up the toolbar, then calls init, whose fromWhere value chooses both the title and the
     * batch endpoint that fills the unselected list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {

            if (user_type.equals("teacher")) {
                getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                getSupportActionBar().setTitle("Select student's batch");
            } else if (user_type.equals("admin_and_teacher")) {
                getSupportActionBar().setTitle("Select batch");
            }

            // The request is asynchronous and Retrofit delivers its callbacks on the main thread,
            // so onResponse can touch the views directly.
            final ApiService apiService = retroClient.getApiService();
            // Requests every batch of the coaching identified by client_client_id, so any of them
            // can be assigned to the new user.
            final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Replaces the field with the server's list, so the adapters below receive the
                    // same list objects that addBatch and removeBatch change.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    // Content is shown and the progress bar hidden only once a response arrives.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The unselected list gets the tag 1 and the selected list the tag 2; both
                    // adapters also receive this activity and the activitySelectUserBatch tag.
                    AdapterSelectUserBatchList adapter = new AdapterSelectUserBatchList(getApplicationContext(),
                            "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch()
                            , "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapter);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    // selected_batch_list is still empty at this point, so this recycler view
                    // starts with no rows.
                    AdapterSelectUserBatchList adapter2 = new AdapterSelectUserBatchList(getApplicationContext(),
                            "2", selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch()
                            , "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapter2);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // Offline tests use one title whatever the user_type, which this path does not read.
            getSupportActionBar().setTitle("Select batch");

            final ApiService apiService = retroClient.getApiService();
            // Fetches batches filtered for this user: the call passes the isAdmin preference and
            // client_user_id along with the client id.
            final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same handling as the ActivityAddDetails branch; only the endpoint differs.
                    if (response.body() == null) {
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList adapter = new AdapterSelectUserBatchList(getApplicationContext(),
                            "1", unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch()
                            , "activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapter);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapter2 = new AdapterSelectUserBatchList(getApplicationContext(),
                            "2", selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch()
                            , "activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapter2);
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
     * Every item is reported as handled. For the home item finish() runs and onBackPressed still
     * follows; any other item also triggers onBackPressed.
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
        // init registers only button_ok with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.button_ok:
                // Uses the same fromWhere and user_type values as init, so the method chosen here
                // matches the extras read there; an unmatched combination does nothing.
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
     * Sends the offline test with the selected batches, then opens the student screen for the new
     * test. Example: selected maps with client_batch_id 12.0 and 15.0 give the strings 12.0 and
     * 15.0, which are sent as the single text [12.0, 15.0].
     */
    public void generateOfflineAssignment() {
        ArrayList<String> batchIdList = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // The cast requires client_batch_id to be a Double, or it throws ClassCastException;
            // String.valueOf keeps the decimal, so an id of 12 becomes 12.0.
            batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }

        // Only this path refuses an empty selection before sending; the add-user methods send []
        // instead.
        if (batchIdList.size() == 0) {
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        } else {
            // Swaps the form for the progress bar while the request runs; success, a failed status
            // and a transport failure all swap them back.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Gson writes the subject maps as a JSON array; an empty list becomes [].
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks
                    , batchIdList.toString(), client_user_id, json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // getSuccess returns a Double, so success is tested through its text: 1.0
                    // passes, while 0.0 or any other value takes the error branch.
                    Double success = response.body() != null ? response.body().getSuccess() : null;
                    if (String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();

                        // The server's result map is handed on under test_map, cast to
                        // Serializable, and fromWhere is set to Addition.
                        Map map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) map);
                        intent.putExtra("fromWhere", "Addition");
                        startActivity(intent);
                        // After the new screen starts, this screen and the activity held in
                        // ActivityOfflineAssignment.fa are both finished.
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        // tell other open screens to close themselves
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
     * Moves entry i from unselected to selected and appends it at the end. i must be a valid index
     * into unselected_batch_list, or get throws IndexOutOfBoundsException. Neither this method nor
     * removeBatch is called within this class, and neither notifies an adapter.
     */
    public void addBatch(int i) {
        // The entry is read by index before it is removed; removing first would shift the list and
        // this line would pick up the wrong element.
        selected_batch_list.add(unselected_batch_list.get(i));
        unselected_batch_list.remove(i);
    }

    /**
     * Inverse of addBatch: entry i of selected goes back to the end of unselected, so its earlier
     * position is not restored.
     */
    public void removeBatch(int i) {
        unselected_batch_list.add(selected_batch_list.get(i));
        selected_batch_list.remove(i);
    }

    /**
     * Asks for confirmation in a dialog. Only on YES does it register the user as a student with
     * role 1, the selected batches and the parent's name and number.
     */
    public void addStudent() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");
        total_questions.setTextSize(18);
        // Padding is in pixels: 70 on the left and right, 50 on top, none below.
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialogBuilder.setView(linearLayout);

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without sending anything.
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //1 for student
                //3 for teacher
                //4 for admin
                ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                roleIdArrayStudent.add("1");

                // There is no empty check here, so an empty selection is sent as []. The list is
                // built when YES is pressed, so it reflects the selection at that moment.
                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                // List fields are sent as their toString text, so the role goes as [1] and two
                // batches as [12.0, 15.0].
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayStudent.toString()
                        , batchIdList.toString(), ParentMobileNumber, ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body().getSuccess();
                        // Only a success value whose text is 1.0 counts, the same test as in
                        // generateOfflineAssignment.
                        if (String.valueOf(success).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
                            // On success the add-user flow closes: this screen plus the activities
                            // held in ActivityAddUser.fa and ActivityAddDetails.fa.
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
        alertDialogBuilder.show();
    }


    /**
     * Same confirmation flow as addStudent, but with role 3 and the addTeacher endpoint, which
     * takes no parent fields.
     */
    public void addTeacher() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialogBuilder.setView(linearLayout);

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //1 for student
                //3 for teacher
                //4 for admin
                ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                roleIdArrayTeacher.add("3");

                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayTeacher.toString()
                        , batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body().getSuccess();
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
        alertDialogBuilder.show();
    }

    /**
     * Same confirmation flow as addTeacher, through the same addTeacher endpoint; it differs only
     * in sending two roles and in its message.
     */
    public void addAdminAndTeacher() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(ActivitySelectUserBatch.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as admin and teacher for your institute. Are you sure?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        alertDialogBuilder.setView(linearLayout);

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //1 for student
                //3 for teacher
                //4 for admin
                ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                // Both roles go in one request, as the text [3, 4].
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");

                ArrayList<String> batchIdList = new ArrayList<>();
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    batchIdList.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayAdminAndTeacher.toString()
                        , batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body().getSuccess();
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
        alertDialogBuilder.show();
    }
}
