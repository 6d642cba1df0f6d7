/*
 * Collects a name and mobile number for a new user of the type named in the "user_type" extra and
 * sends them on. init and onCreate adjust the hint, the parent rows, the title and the button text
 * for each type. onClick checks the trimmed input, then either asks for confirmation and creates
 * an admin over the network in createAdmin, or passes the details to ActivitySelectUserBatch for
 * teachers, students and combined admin-teachers. After an admin is created, both this screen and
 * ActivityAddUser are finished.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the latest constructed instance, assigned in the constructor.
     */
    public static Activity fa;

    String client_client_id,user_type;
    EditText et_user_first_name,et_user_mobile_number,et_parent_first_name,et_parent_mobile_number;
    Button button_ok;
    LinearLayout ll_parent_first_name,ll_parent_mobile_number;

    public ActivityAddDetails() {
        fa = this;
    }

    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The default is the key name itself, so a missing preference sends that literal string as
        // the client id.
        client_client_id = prefs.getString("client_client_id","client_client_id");
        // to check which type of user is being added
        Intent intent = getIntent();
        // Expected values are "teacher", "student", "admin" and "admin_and_teacher"; any other
        // value keeps the default layout, and the button then does nothing after reading the
        // fields.
        user_type   = intent.getStringExtra("user_type");

        et_user_first_name = findViewById(R.id.et_user_first_name);
        et_user_mobile_number = findViewById(R.id.et_user_mobile_number);
        et_parent_first_name = findViewById(R.id.et_parent_first_name);
        et_parent_mobile_number = findViewById(R.id.et_parent_mobile_number);
        ll_parent_first_name = findViewById(R.id.ll_parent_first_name);
        ll_parent_mobile_number= findViewById(R.id.ll_parent_mobile_number);
        button_ok = findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        // The parent name and number rows stay visible only for students; every other type hides
        // both.
        if(user_type.equals("teacher")){
            et_user_first_name.setHint("Teacher's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        } else if(user_type.equals("student")){
            et_user_first_name.setHint("Student's first name");

        } else if(user_type.equals("admin")){
            et_user_first_name.setHint("Admin's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        }else if(user_type.equals("admin_and_teacher")){
            et_user_first_name.setHint("First name(Admin and teacher)");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);

        //add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize variables / views
        init();

        // Teacher and student keep the button text from the layout; admin gets "Create admin"
        // because it finishes here, and admin_and_teacher gets "Next" because it moves on to batch
        // selection.
        if(user_type.equals("teacher")){
            getSupportActionBar().setTitle("Teacher's details");
        } else if(user_type.equals("student")){
            getSupportActionBar().setTitle("Student's details");
        } else if(user_type.equals("admin")){
            getSupportActionBar().setTitle("Admin's details");
            button_ok.setText("Create admin");
        }else if(user_type.equals("admin_and_teacher")){
            getSupportActionBar().setTitle("Both admin and teacher");
            button_ok.setText("Next");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // button_ok is the only view registered with this listener in init.
        switch (v.getId()){
            case R.id.button_ok:

                // Trimming means a name made only of spaces counts as empty and is rejected.
                String UserFirstName = et_user_first_name.getText().toString().trim();
                String UserMobileNumber = et_user_mobile_number.getText().toString().trim();
                String ParentFirstName = et_parent_first_name.getText().toString().trim();
                String ParentMobileNumber = et_parent_mobile_number.getText().toString().trim();

                // Checks run in order and stop at the first failure with a toast: the name must be
                // non-empty, then the mobile number must have at least 10 characters. For example,
                // "98765" shows "Enter mobile number correctly" and nothing is sent.
                if(user_type.equals("admin")){

                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(ActivityAddDetails.this,"Enter first name",Toast.LENGTH_SHORT).show();
                    } else if(UserMobileNumber.length()<10){
                        Toast.makeText(ActivityAddDetails.this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    } else {
                        createAdmin(UserFirstName,UserMobileNumber);
                    }

                } else if(user_type.equals("teacher")){

                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(ActivityAddDetails.this,"Enter first name",Toast.LENGTH_SHORT).show();
                    } else if(UserMobileNumber.length()<10){
                        Toast.makeText(ActivityAddDetails.this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    } else {
                        // Teacher details are not sent to the server here; they travel as extras
                        // to the batch selection screen.
                        Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        intent.putExtra("user_type","teacher");
                        // "fromWhere" tells ActivitySelectUserBatch that the details came from
                        // this screen.
                        intent.putExtra("fromWhere","ActivityAddDetails");

                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);

                        // Go to Select Batch Activity
                        startActivity(intent);
                    }


                } else if(user_type.equals("student")){

                    // Students need all four fields: the student's name and number, then the
                    // parent's name and a number of at least 10 characters.
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(ActivityAddDetails.this,"Enter first name",Toast.LENGTH_SHORT).show();
                    } else if(UserMobileNumber.length()<10){
                        Toast.makeText(ActivityAddDetails.this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(ParentFirstName)){
                        Toast.makeText(ActivityAddDetails.this,"Enter parent name",Toast.LENGTH_SHORT).show();
                    }else if(ParentMobileNumber.length()<10){
                        Toast.makeText(ActivityAddDetails.this,"Enter parent mobile number correctly",Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike the teacher case, the parent name and number are added as extras
                        // as well.
                        Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        intent.putExtra("user_type","student");
                        intent.putExtra("fromWhere","ActivityAddDetails");

                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);
                        intent.putExtra("ParentFirstName",ParentFirstName);
                        intent.putExtra("ParentMobileNumber",ParentMobileNumber);

                        // Go to Select Batch Activity
                        startActivity(intent);

                    }

                }else if(user_type.equals("admin_and_teacher")){

                    // The combined admin and teacher role uses the same checks as a teacher and
                    // carries no parent details.
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(ActivityAddDetails.this,"Enter first name",Toast.LENGTH_SHORT).show();
                    } else if(UserMobileNumber.length()<10){
                        Toast.makeText(ActivityAddDetails.this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        // The "admin_and_teacher" type goes to ActivitySelectUserBatch unchanged.
                        intent.putExtra("user_type","admin_and_teacher");
                        intent.putExtra("fromWhere","ActivityAddDetails");

                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);
                        // Go to Select Batch Activity
                        startActivity(intent);
                    }


                }

                break;


        }
    }


    /**
     * Nothing is sent until the user confirms; Cancel only closes the dialog.
     */
    public void createAdmin(final String UserFirstName, final String UserMobileNumber){
        AlertDialog.Builder alertDialog = new  AlertDialog.Builder(ActivityAddDetails.this);
        LinearLayout  linearLayout =  new LinearLayout(ActivityAddDetails.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // message
        final TextView total_questions  =  new TextView(ActivityAddDetails.this);
        LinearLayout.LayoutParams  lp2 =  new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The message names the user typed into the form, so the user sees whom they are promoting
        // before the request goes out.
        total_questions.setText("You are about to make "+UserFirstName + " as admin for your institue. Are you sure?");
        total_questions.setTextSize(18f);
        // setPadding takes raw pixels, so the padding does not scale with screen density.
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);
        // option
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ArrayList.toString renders this list as "[4]", and that bracketed text is what
                // the request sends as the role list.
                ArrayList<String> roleIdArrayAdmin = new ArrayList<String>();
                roleIdArrayAdmin.add("4");

                // Make a network request to make an admin for this institute
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // A new RetroClient is created for each confirmation; the client id comes from the
                // preferences read in init.
                Call<SignUpAfterOtpResponse> call = apiService.addAdmin(client_client_id,UserFirstName, UserMobileNumber, roleIdArrayAdmin.toString());

                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // success is compared through its string form, so only a value equal to
                        // 1.0 counts. A server "1" parses as 1.0 and matches, 0.0 goes to the else
                        // branch, and a null becomes "null" and also goes to the else branch.
                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if(String.valueOf(success).equals("1.0")){

                            Toast.makeText(getApplicationContext(),UserFirstName + " became admin",Toast.LENGTH_SHORT).show();
                            // To go back to Previous page
                            finish();
                            // Finishing the user-type chooser as well returns the user to the
                            // screen before it, not to the chooser.
                            ActivityAddUser.fa.finish();

                        } else {
                            Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();

                        }
                    }

                    // A failed request shows a toast; the dialog has already closed when YES was
                    // tapped.
                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        alertDialog.show();
    }

}
