/*
 * Lets the user pick batches, either for a new user (student, teacher, or admin_and_teacher) or
 * for a new offline assignment, and then submits the choice to the server. The intent extra
 * fromWhere decides which batch list is fetched, which text and title are shown, and what
 * button_ok does. Two RecyclerViews show two lists of batch maps: the fetched batches start
 * unselected, and addBatch and removeBatch move entries between the lists in place. On confirm,
 * the selected client_batch_id values become a bracketed string that is posted with role ids or
 * assignment fields. On success this screen finishes, and so do the earlier screens of the flow.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.calibre.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.calibre.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener{

    /**
     * The three values below are read from the "Mydata" preferences in init. When a key is
     * missing, getString returns the key name itself as the default, so these are never null.
     */
    String client_client_id;
    String client_user_id;
    String isAdmin;

    TextView tv_top_line;

    RecyclerView rv_selected_batch,rv_unselected_batch;
    ProgressBar progress_bar;

    LinearLayout ll_main;

    Button button_ok;

    /**
     * Replaced by the server result once the fetch succeeds. After that, addBatch and removeBatch
     * change both lists in place and never reassign them.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Starts empty on every launch, so no batch is pre-selected.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    RetroClient retroClient = new RetroClient();

    /**
     * Both come from intent extras and are dereferenced without null checks. Callers must always
     * pass fromWhere, and must pass user_type when fromWhere is ActivityAddDetails.
     */
    String fromWhere,user_type;

    /**
     * Set only on the ActivityAddDetails path. The parent fields are read only for user_type
     * "student" and stay null otherwise.
     */
    String UserFirstName,UserMobileNumber,ParentFirstName,ParentMobileNumber;
    /**
     * Set only on the ActivityAddOfflineAssignment path. hasSubject is compared as text, not
     * parsed as a boolean.
     */
    String AssignmentName,TotalMarks,Description,TestDate,hasSubject;
    /**
     * Stays an empty list unless hasSubject is "true". Gson then serializes the empty list as "[]"
     * in generateOfflineAssignment.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();

    /**
     * Reads the stored ids and intent extras, binds the views, and sets the prompt text for the
     * current flow. It must run after setContentView, because the findViewById calls need the
     * inflated layout.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        user_type = getIntent().getStringExtra("user_type");

        fromWhere = getIntent().getStringExtra("fromWhere");

        tv_top_line = (TextView) findViewById(R.id.tv_top_line);

        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        button_ok = (Button) findViewById(R.id.button_ok);
        // A single listener, this activity, serves the button; onClick tells the source apart by
        // view id.
        button_ok.setOnClickListener(this);

        // fromWhere is matched ignoring case, but user_type uses exact equals. A value such as
        // "Teacher" matches no branch and leaves the default prompt text.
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
            // hasSubject must be present on this path, since it is dereferenced directly.
            if(hasSubject.equalsIgnoreCase("true")){
                // Unchecked cast: the extra has to be a serializable ArrayList of maps. Otherwise
                // a ClassCastException is thrown here.
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_user_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // before.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before the branch below because it fills in fromWhere and user_type, which the
        // branch reads.
        init();

        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            if (user_type.equals("teacher")) {
                this.getSupportActionBar().setTitle("Select teacher's batch");
            } else if (user_type.equals("student")) {
                this.getSupportActionBar().setTitle("Select student's batch");
            } else if(user_type.equals("admin_and_teacher")){
                this.getSupportActionBar().setTitle("Select batch");
            }

            ApiService apiService = retroClient.getApiService();
            // The user-assignment flow fetches every batch for the client id, with no filter by
            // the current user.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The fetched list replaces the empty initial one, and the adapters are only
                    // created after this. Neither list is shown until a response arrives.
                    if(response.body() == null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    // The content appears only here. A failed call hides the spinner and shows a
                    // message instead.
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The unselected list is wrapped with the tag "1" and the selected list below
                    // with "2". Both adapters get this activity and the same
                    // "activitySelectUserBatch" tag.
                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1",
                            unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapterSelectUserBatchList2 = new AdapterSelectUserBatchList(getApplicationContext(), "2",
                            selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectUserBatchList2);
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
            this.getSupportActionBar().setTitle("Select batch");

            ApiService apiService = retroClient.getApiService();
            // The assignment flow fetches batches scoped by the stored isAdmin flag and user id,
            // instead of all batches of the client.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin, client_user_id);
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

                    AdapterSelectUserBatchList adapterSelectUserBatchList = new AdapterSelectUserBatchList(getApplicationContext(), "1",
                            unselected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterSelectUserBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    AdapterSelectUserBatchList adapterSelectUserBatchList2 = new AdapterSelectUserBatchList(getApplicationContext(), "2",
                            selected_batch_list, ActivitySelectUserBatch.this, new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectUserBatchList2);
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
     * Every menu item ends in onBackPressed and returns true, so all items are consumed. For the
     * home item, finish is also called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }

    /**
     * Only button_ok is handled. Its action depends on fromWhere and, in the add-user flow, on
     * user_type; unmatched values do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok :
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

            default:
                break;
        }
    }

    /**
     * Builds the batch id list from the selected maps and refuses to submit when it is empty. It
     * posts the assignment fields with the subjects as JSON, then on success opens the student
     * list for the new test.
     */
    public void generateOfflineAssignment(){
        final ArrayList<String> batchIdList = new ArrayList<>();
        for(int i=0;i<selected_batch_list.size();i++){
            // client_batch_id is stored as a Double, so String.valueOf gives decimal text. For
            // example, ids 12 and 7 become "12.0" and "7.0", and the list's toString sends "[12.0,
            // 7.0]".
            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        // Only this flow checks for an empty selection. The add-user methods send "[]" when
        // nothing is selected.
        if(batchIdList.size()==0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else{
            // The content is hidden and the spinner shown while the request is in flight. Both
            // outcomes below restore them.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Serializes the subject maps from the intent; when hasSubject was not "true", this is
            // the empty list, sent as "[]".
            String json = gson.toJson(arrayListSubject);

            ApiService apiService = retroClient.getApiService();
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,
                    batchIdList.toString(),client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if(response.body() == null){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    // Success is tested through text. A Double 1.0 gives "1.0", while any other
                    // value, or a null success (which String.valueOf turns into "null"), takes the
                    // error branch.
                    if(String.valueOf(success).equals("1.0")){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);

                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();

                        Map test_map = response.body().getResult();

                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        // The result map is cast to Serializable so it can travel as an intent
                        // extra to the next screen.
                        intent.putExtra("test_map",(Serializable) test_map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);
                        // After the next screen starts, this activity finishes, then the activity
                        // held in ActivityOfflineAssignment.fa. The "finish_activity" broadcast
                        // then reaches any receivers registered for that action.
                        finish();

                        ActivityOfflineAssignment.fa.finish();

                        Intent intentFinish = new Intent("finish_activity");
                        sendBroadcast(intentFinish);
                    }
                    else{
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
     * Moves the unselected entry at position to the end of the selected list. get must run before
     * remove: for example, with unselected [A, B, C], addBatch(1) appends B to selected and leaves
     * [A, C]. Reversing the order would move C instead.
     */
    public void addBatch(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * The reverse of addBatch. The entry is appended to the end of the unselected list, not
     * returned to its old place, so for example removing B from selected [B, D] gives unselected
     * [A, C, B].
     */
    public void removeBatch(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    /**
     * Shows a confirmation dialog built in code, and sends the add-student request only when the
     * user taps YES. Cancel just closes the dialog.
     */
    public void addStudent() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as student for your institute. Are you sure?");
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
            public void onClick(DialogInterface dialog, final int which) {
                final ArrayList<String> roleIdArrayStudent = new ArrayList<>();
                // Role id "1" is sent as the list text "[1]". The selected batches go the same
                // way, even when there are none.
                roleIdArrayStudent.add("1");

                final ArrayList<String> batchIdList = new ArrayList<>();
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                // Parent name and number go with the user's own details. They are null if the
                // intent did not supply them.
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id, UserFirstName, UserMobileNumber,
                        roleIdArrayStudent.toString(), batchIdList.toString(),
                        ParentMobileNumber, ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body() == null){
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became student.", Toast.LENGTH_SHORT).show();
                            // On success, this screen finishes along with the activities held in
                            // ActivityAddUser.fa and ActivityAddDetails.fa, which closes the whole
                            // add-user flow. On error, the user stays here and can retry.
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
     * Same confirm-then-post flow as addStudent, but it calls the addTeacher endpoint with no
     * parent fields.
     */
    public void addTeacher() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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
            public void onClick(DialogInterface dialog, final int which) {
                final ArrayList<String> roleIdArrayTeacher = new ArrayList<>();
                // A teacher gets role id "3", sent as "[3]".
                roleIdArrayTeacher.add("3");

                final ArrayList<String> batchIdList = new ArrayList<>();
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber,
                        roleIdArrayTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body() == null){
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became teacher.", Toast.LENGTH_SHORT).show();
                            // Success closes this screen and the same two earlier screens as
                            // addStudent.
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
     * Same confirm-then-post flow as addTeacher, using the same endpoint; only the role list and
     * the messages differ.
     */
    public void addAdminAndTeacher() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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
            public void onClick(DialogInterface dialog, final int which) {
                final ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<>();
                // Two roles go in one call: ArrayList.toString joins them as "[3, 4]", which gives
                // the user the teacher role "3" and the extra role "4" in one request.
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");

                final ArrayList<String> batchIdList = new ArrayList<>();
                for(int i=0;i<selected_batch_list.size();i++){
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id, UserFirstName, UserMobileNumber,
                        roleIdArrayAdminAndTeacher.toString(), batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body() == null){
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if(String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName + " became admin as well as teacher.", Toast.LENGTH_SHORT).show();
                            // Success finishes this screen and the two earlier add-user screens,
                            // exactly as in addTeacher.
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
