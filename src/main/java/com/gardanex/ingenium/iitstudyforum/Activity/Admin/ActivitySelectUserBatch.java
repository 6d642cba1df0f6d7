/*
 * Lets an admin pick batches, either for a new user or for a new offline assignment, and sends
 * that choice to the server. The launching intent's fromWhere extra picks the mode.
 * ActivityAddDetails comes with a user_type of teacher, student or admin_and_teacher, and
 * ActivityAddOfflineAssignment is the other mode. onCreate runs init to read shared preferences
 * and intent extras, then fetches the candidate batches into two RecyclerViews backed by the
 * activity's two lists, and addBatch and removeBatch move entries between those lists. Pressing OK
 * turns the selected list into a bracketed id string, then creates the user after a confirmation
 * dialog or creates the assignment, and closes the earlier screens on success.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSelectUserBatchList;
import com.gardanex.ingenium.iitstudyforum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only button_ok registers this activity as its click listener, so onClick has to handle just that
 * one view id.
 */
public class ActivitySelectUserBatch extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both are read with equals or equalsIgnoreCase and never null-checked, so the launching
     * intent must carry fromWhere, and in ActivityAddDetails mode it must also carry user_type.
     */
    String fromWhere, user_type;
    TextView tv_top_line;
    RecyclerView rv_selected_batch, rv_unselected_batch;
    Button button_ok;

    /**
     * Each entry is one batch Map taken from the server result. As long as batches are moved only
     * through addBatch and removeBatch, each batch sits in exactly one of these two lists.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Starts empty and stays empty until the user moves batches here; every submit path builds its
     * id list from this list alone.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    ProgressBar progress_bar;
    LinearLayout ll_main;

    // from ActivityAddDetails

    String UserFirstName, UserMobileNumber;
    /**
     * Only set in the student branch of init and only sent by addStudent; for the teacher modes
     * these stay null.
     */
    String ParentFirstName, ParentMobileNumber;

    // from ActivityAddOfflineAssignment
    String AssignmentName;
    /**
     * These assignment extras are kept as the strings the intent delivered and passed unchanged to
     * addOfflineTest.
     */
    String TotalMarks;
    String Description;
    String TestDate;
    /**
     * Compared case-insensitively with "true" to decide whether a subject list came with the
     * intent.
     */
    String hasSubject;

    /**
     * One client serves the whole activity; a fresh ApiService is taken from it before each
     * request.
     */
    RetroClient retroClient = new RetroClient();

    // shared preference
    String client_client_id,client_user_id;
    /**
     * Kept as a string and passed as-is to getAllBatchesOfTeacherAdmin.
     */
    String isAdmin;

    public void init(){

        // shared preference
        SharedPreferences settings = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is missing, the default is the key name itself, so the request would carry the
        // literal text "client_client_id" rather than an id.
        client_client_id = settings.getString("client_client_id", "client_client_id");
        client_user_id = settings.getString("client_user_id", "client_user_id");
        isAdmin = settings.getString("isAdmin","isAdmin");


        // These two extras drive every mode branch here, in onCreate and in onClick.
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");

        tv_top_line = (TextView) findViewById(R.id.tv_top_line);

        rv_selected_batch = (RecyclerView) findViewById(R.id.rv_selected_batch);
        rv_unselected_batch = (RecyclerView) findViewById(R.id.rv_unselected_batch);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // The mode strings are matched case-insensitively here, but user_type must match exactly,
        // so "Teacher" would fall through every branch and leave the heading unchanged.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
            if(user_type.equals("teacher")){
                tv_top_line.setText("Assign a batch to this teacher.");

                // The teacher modes need only name and mobile number; the parent extras are read
                // only for students.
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

        }else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // This mode reads the assignment details that generateOfflineAssignment later sends
            // with the selected batch ids.
            tv_top_line.setText("Select batches for this assignmnet");

            AssignmentName = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");
            // When hasSubject is not "true", arrayListSubject keeps the empty list from its field
            // initialiser. Field initialisers run at construction, before onCreate calls init, so
            // the list exists here even though it is declared further down.
            if (hasSubject.equalsIgnoreCase("true")){
                // Unchecked cast: the extra must be a serializable ArrayList whose elements are
                // Maps, or the cast fails.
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
        // setSupportActionBar has just installed the toolbar, which is why the getSupportActionBar
        // calls in this method can dereference its result directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the branches below, because they read fromWhere and user_type and the
        // request uses the preference values that init loads.
        init();


        if(fromWhere.equalsIgnoreCase("ActivityAddDetails")) {

            if(user_type.equals("teacher")){
                getSupportActionBar().setTitle("Select teacher's batch");
            }else if(user_type.equals("student")){
                getSupportActionBar().setTitle("Select student's batch");
            }else if(user_type.equals("admin_and_teacher")){
                getSupportActionBar().setTitle("Select batch");
            }


            ApiService apiService = retroClient.getApiService();
            // Admin-details mode asks for every batch of the client, with no filter by user.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // Replaces the initial empty list with the server's batches, so the adapter
                    // built next is handed the server list. The selected list is left as it was,
                    // which is empty on first load.
                    if(response.body()==null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    // The unselected adapter is built with "1" and the selected adapter with "2".
                    // Both receive this activity and the same list objects that addBatch and
                    // removeBatch change.
                    AdapterSelectUserBatchList adapterUnselectedBatchList =
                            new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));


                    AdapterSelectUserBatchList adapterSelectedBatchList =
                            new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });



        }else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            getSupportActionBar().setTitle("Select batch");


            ApiService apiService = retroClient.getApiService();
            // Assignment mode asks for batches filtered by client id, the stored admin flag and
            // the current user id.
            Call<ClassSubjectResponse> call = apiService.getAllBatchesOfTeacherAdmin(client_client_id,isAdmin,client_user_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // From here the screen is set up exactly as in the admin-details branch, only
                    // with the filtered list.
                    if(response.body()==null){
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                    AdapterSelectUserBatchList adapterUnselectedBatchList =
                            new AdapterSelectUserBatchList(getApplicationContext(),"1",unselected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_unselected_batch.setAdapter(adapterUnselectedBatchList);
                    rv_unselected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));


                    AdapterSelectUserBatchList adapterSelectedBatchList =
                            new AdapterSelectUserBatchList(getApplicationContext(),"2",selected_batch_list,ActivitySelectUserBatch.this,new ActivityChangeUserBatch(),"activitySelectUserBatch");
                    rv_selected_batch.setAdapter(adapterSelectedBatchList);
                    rv_selected_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });

        }




    }


    // onOptionsItemSelected()

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Declared here but filled in init. When no subjects were passed it is serialised as "[]".
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();


    // onClick()
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                // These are the same mode strings as in init. A fromWhere or user_type that
                // matches none of them makes OK do nothing.
                if(fromWhere.equalsIgnoreCase("ActivityAddDetails")){
                    if(user_type.equals("student")){
                        addStudent();

                    }else if(user_type.equals("teacher")){
                        addTeacher();

                    }else if(user_type.equals("admin_and_teacher")){
                        addAdminAndTeacher();

                    }

                }else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                    generateOfflineAssignment();
                }
                break;
            default:
                break;

        }

    }

    /**
     * Builds the id list from the selection, refuses an empty one, then posts the assignment and,
     * on success, opens the student screen for the new test.
     */
    public void generateOfflineAssignment(){
        final ArrayList<String> batchIdList = new ArrayList<String>();
        for(int i = 0 ; i< selected_batch_list.size() ; i++) {
            // Gson reads JSON numbers into Doubles, so a client_batch_id of 12 becomes "12.0". A
            // value that is not a Double makes the cast throw ClassCastException.
            batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        // Only this submit path checks for an empty selection; the add-user paths send whatever is
        // selected, even nothing.
        if(batchIdList.size() == 0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else{

            // The form is hidden while the request runs, and every callback path below shows it
            // again.
            ll_main.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Subjects go as one JSON array string; for example, a single map {"id":5.0} becomes
            // [{"id":5.0}].
            String json = gson.toJson(arrayListSubject);


            ApiService apiService = retroClient.getApiService();
            // ArrayList.toString gives a bracketed, comma-separated list, so batches 12 and 7 are
            // sent as "[12.0, 7.0]".
            Call<SignUpAfterOtpResponse> call = apiService.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,batchIdList.toString(),client_user_id,json);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if(response.body()==null){
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    // The Double is compared through its string form. A success of 1.0 gives "1.0"
                    // and passes, while any other value, including a null success (which prints
                    // "null"), takes the else branch.
                    if (String.valueOf(success).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(),"Offline test added", Toast.LENGTH_SHORT).show();

                        // Passed on as Serializable, so the runtime Map that getResult returns
                        // must be Serializable or putExtra fails.
                        Map test_map = response.body().getResult();
                        Intent i = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        i.putExtra("test_map", (Serializable) test_map);
                        i.putExtra("fromWhere","Addition");
                        // The student screen is started before this one finishes, so it takes this
                        // screen's place on the back stack.
                        startActivity(i);
                        finish();
                        // Calls finish through the static reference held by
                        // ActivityOfflineAssignment, then sends a broadcast with action
                        // "finish_activity" to any receiver registered for it.
                        ActivityOfflineAssignment.fa.finish();
                        Intent intent = new Intent("finish_activity");
                        sendBroadcast(intent);




                    }else{

                        // On a non-success reply the form comes back with its current selection,
                        // so the user can try again.
                        ll_main.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.INVISIBLE);

                        Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    // A network or parsing failure gets the same message and restores the form in
                    // the same way.
                    Toast.makeText(getApplicationContext(),"Something went wrong", Toast.LENGTH_SHORT).show();

                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.INVISIBLE);

                }
            });


        }

    }

    // moves a batch from the unselected list to the selected list
    public void addBatch(int position){
        // The item has to be read before it is removed, because removal shifts later indices down.
        // position must be a valid index into the unselected list, or get throws
        // IndexOutOfBoundsException.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

    }

    // moves a batch from the selected list back to the unselected list
    public void removeBatch(int position){
        // The batch is appended to the end of the unselected list instead of going back to its
        // earlier position, so the order of that list can change after a round trip.
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }

    // add student

    public void addStudent(){
        // Builds a confirmation dialog in code, with one padded TextView naming the user, and
        // sends nothing until YES is pressed.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_message = new TextView(ActivitySelectUserBatch.this);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tv_message.setText("You are about to make "+ UserFirstName + " as student for your institute. Are you sure?");
        tv_message.setTextSize(18);
        tv_message.setPadding(70,50,70,0);
        tv_message.setLayoutParams(layoutparams);

        linearLayout.addView(tv_message);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The request is built when YES is clicked, so it uses whatever is selected at that
        // moment.
        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final ArrayList<String> roleIdArrayStudent = new ArrayList<String>();
                // The role id is wrapped in a list so that toString yields "[1]", the same
                // bracketed format the batch ids use.
                roleIdArrayStudent.add("1");

                final ArrayList<String> batchIdList = new ArrayList<String>();

                // There is no emptiness check here, so with nothing selected
                // batchIdList.toString() sends "[]".
                for(int i = 0 ; i< selected_batch_list.size() ; i++) {
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }


                ApiService apiService = retroClient.getApiService();
                // This is the only request that also sends the parent's name and mobile number
                // read in init.
                Call<SignUpAfterOtpResponse> call = apiService.addStudent(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayStudent.toString(),batchIdList.toString(),ParentMobileNumber,ParentFirstName);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body()==null){
                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        // Same "1.0" string test as the assignment path, so any other success
                        // value shows the error toast.
                        if (String.valueOf(success).equals("1.0")) {

                            Toast.makeText(getApplicationContext(),UserFirstName+" became student.", Toast.LENGTH_SHORT).show();

                            // Finishing this screen and calling finish on the references held by
                            // ActivityAddUser and ActivityAddDetails ends the whole add-user flow
                            // together.
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();



                        }else{

                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        alertDialog.show();

    }

    // add teacher

    public void addTeacher(){
        // Same dialog and request pattern as addStudent, but it sends no parent fields and uses
        // the addTeacher endpoint.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_message = new TextView(ActivitySelectUserBatch.this);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tv_message.setText("You are about to make "+ UserFirstName + " as teacher for your institute. Are you sure?");
        tv_message.setTextSize(18);
        tv_message.setPadding(70,50,70,0);
        tv_message.setLayoutParams(layoutparams);

        linearLayout.addView(tv_message);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // only teacher role
                final ArrayList<String> roleIdArrayTeacher = new ArrayList<String>();
                // Sent as "[3]" once converted with toString.
                roleIdArrayTeacher.add("3");

                final ArrayList<String> batchIdList = new ArrayList<String>();

                for(int i = 0 ; i< selected_batch_list.size() ; i++) {
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                // Batch ids use the same Double-to-string format, for example "[12.0]".
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body()==null){
                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if (String.valueOf(success).equals("1.0")) {

                            Toast.makeText(getApplicationContext(),UserFirstName+" became teacher.", Toast.LENGTH_SHORT).show();

                            // On success the same three screens are closed as in the student path.
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();



                        }else{

                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        alertDialog.show();

    }

    // add admin and teacher

    public void addAdminAndTeacher(){
        // Identical to addTeacher apart from the role list and the messages shown.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectUserBatch.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySelectUserBatch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_message = new TextView(ActivitySelectUserBatch.this);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tv_message.setText("You are about to make "+ UserFirstName + " as admin and teacher for your institute. Are you sure?");
        tv_message.setTextSize(18);
        tv_message.setPadding(70,50,70,0);
        tv_message.setLayoutParams(layoutparams);

        linearLayout.addView(tv_message);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // teacher and admin roles
                final ArrayList<String> roleIdArrayAdminAndTeacher = new ArrayList<String>();
                // Both ids go in one list, so the server receives "[3, 4]" as a single role
                // string.
                roleIdArrayAdminAndTeacher.add("3");
                roleIdArrayAdminAndTeacher.add("4");

                final ArrayList<String> batchIdList = new ArrayList<String>();

                for(int i = 0 ; i< selected_batch_list.size() ; i++) {
                    batchIdList.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }

                ApiService apiService = retroClient.getApiService();
                // Uses the addTeacher endpoint and tells the two cases apart only by the role
                // list.
                Call<SignUpAfterOtpResponse> call = apiService.addTeacher(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdminAndTeacher.toString(),batchIdList.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if(response.body()==null){
                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if (String.valueOf(success).equals("1.0")) {

                            Toast.makeText(getApplicationContext(),UserFirstName+" became admin as well as teacher.", Toast.LENGTH_SHORT).show();

                            // On success the same screens are closed as in the other add-user
                            // paths.
                            finish();
                            ActivityAddUser.fa.finish();
                            ActivityAddDetails.fa.finish();



                        }else{

                            Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(),"something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        alertDialog.show();

    }

}
