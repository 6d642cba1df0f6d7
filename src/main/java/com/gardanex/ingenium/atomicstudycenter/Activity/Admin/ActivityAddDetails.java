/*
 * Collects a new user's name and mobile number, plus a parent's name and number for students, for
 * one of four user types passed in the "user_type" extra. init sets the field hints and hides the
 * parent rows for every type except student. onCreate sets the title and button text to match.
 * When OK is pressed, the fields are checked in order and the first problem is shown as a toast.
 * Admins are created directly through createAdmin after a confirmation dialog; teachers, students
 * and admin-teachers go on to ActivitySelectUserBatch, with the entered values as extras.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently constructed instance and is set before onCreate runs.
     */
    public static Activity fa;
    public ActivityAddDetails(){
        fa = this;
    }

    String client_client_id;
    String user_type;

    EditText et_user_first_name,et_user_mobile_number,et_parent_first_name,et_parent_mobile_number;
    LinearLayout ll_parent_first_name,ll_parent_mobile_number;
    Button button_ok;

    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing client ID falls back to the text "client_client_id", which createAdmin would
        // send as is.
        client_client_id = prefs.getString("client_client_id","client_client_id");
        // user_type is expected to be "teacher", "student", "admin" or "admin_and_teacher". Any
        // other value leaves all fields visible with their default hints. A missing extra makes
        // the equals calls below throw.
        user_type = getIntent().getStringExtra("user_type");

        et_user_first_name = (EditText)findViewById(R.id.et_user_first_name);
        et_user_mobile_number = (EditText)findViewById(R.id.et_user_mobile_number);
        et_parent_first_name = (EditText)findViewById(R.id.et_parent_first_name);
        et_parent_mobile_number = (EditText)findViewById(R.id.et_parent_mobile_number);

        ll_parent_first_name = (LinearLayout)findViewById(R.id.ll_parent_first_name);
        ll_parent_mobile_number = (LinearLayout)findViewById(R.id.ll_parent_mobile_number);
        
        button_ok = (Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        //Fields according to user type
        if(user_type.equals("teacher")){
            et_user_first_name.setHint("Teacher's first name");
            // Only the student form keeps the parent name and parent mobile rows visible.
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }else if(user_type.equals("student")){
            et_user_first_name.setHint("Student's first name");
        }else if(user_type.equals("admin")){
            et_user_first_name.setHint("Admin's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }else if(user_type.equals("admin_and_teacher")){
            et_user_first_name.setHint("First name(Admin and teacher)");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Mirrors the hint branch in init. Admin gets a final "Create admin" button, while
        // admin_and_teacher gets "Next" because it continues to batch selection. Teacher and
        // student keep the layout's own button text.
        if (user_type.equals("teacher")){
            getSupportActionBar().setTitle("Teacher's details");
        }else if(user_type.equals("student")){
            getSupportActionBar().setTitle("Student's details");
        }else if(user_type.equals("admin")){
            getSupportActionBar().setTitle("Admin's details");
            button_ok.setText("Create admin");
        }else if(user_type.equals("admin_and_teacher")){
            getSupportActionBar().setTitle("Both admin and teacher");
            button_ok.setText("Next");
        }
    }

    /**
     * Any menu item leads to onBackPressed; the home item also calls finish beforehand.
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
        // All four fields are read on every click, including the hidden parent fields, which
        // simply go unused for non-student types.
        String UserFirstName = et_user_first_name.getText().toString().trim();
        String UserMobileNumber = et_user_mobile_number.getText().toString().trim();
        String ParentFirstName = et_parent_first_name.getText().toString().trim();
        String ParentMobileNumber = et_parent_mobile_number.getText().toString().trim();

        switch (v.getId()){
            case R.id.button_ok:
                if (user_type.equals("admin")){
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    }else if(UserMobileNumber.length() < 10){
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    }else{
                        createAdmin(UserFirstName,UserMobileNumber);
                    }
                }else if(user_type.equals("teacher")){
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    }else if(UserMobileNumber.length() < 10){
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    }else{
                        // The teacher is not created here. The name and number travel as extras to
                        // ActivitySelectUserBatch, with fromWhere naming this screen as the
                        // sender.
                        Intent it_teacher = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        it_teacher.putExtra("user_type","teacher");
                        it_teacher.putExtra("fromWhere","ActivityAddDetails");
                        it_teacher.putExtra("UserFirstName",UserFirstName);
                        it_teacher.putExtra("UserMobileNumber",UserMobileNumber);
                        this.startActivity(it_teacher);
                    }
                }else if(user_type.equals("student")){
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    }else if(UserMobileNumber.length() < 10){
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(ParentFirstName)){
                        Toast.makeText(this, "Enter parent name", Toast.LENGTH_SHORT).show();
                    }else if(ParentMobileNumber.length() < 10){
                        Toast.makeText(this, "Enter parent mobile number correctly", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent it_student = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        it_student.putExtra("user_type","student");
                        it_student.putExtra("fromWhere","ActivityAddDetails");
                        it_student.putExtra("UserFirstName",UserFirstName);
                        it_student.putExtra("UserMobileNumber",UserMobileNumber);
                        it_student.putExtra("ParentFirstName",ParentFirstName);
                        it_student.putExtra("ParentMobileNumber",ParentMobileNumber);
                        this.startActivity(it_student);
                    }
                }else if(user_type.equals("admin_and_teacher")){
                    if(TextUtils.isEmpty(UserFirstName)){
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    }else if(UserMobileNumber.length() < 10){
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    }else{
                        // Follows the teacher path but passes "admin_and_teacher" as user_type
                        // instead of "teacher".
                        Intent it_teacher = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                        it_teacher.putExtra("user_type","admin_and_teacher");
                        it_teacher.putExtra("fromWhere","ActivityAddDetails");
                        it_teacher.putExtra("UserFirstName",UserFirstName);
                        it_teacher.putExtra("UserMobileNumber",UserMobileNumber);
                        this.startActivity(it_teacher);
                    }
                }

                // For a user type not listed above, the OK button does nothing.
                break;
        }
    }

    //Asks for confirmation, then makes this user an admin
    public void createAdmin(final String UserFirstName, final String UserMobileNumber){
        // Nothing is sent until YES is tapped; Cancel only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAddDetails.this);

        // Setting Dialog Message
        LinearLayout ll1 = new LinearLayout(ActivityAddDetails.this);
        ll1.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(ActivityAddDetails.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("You are about to make "+UserFirstName+" as admin for your institue. Are you sure?");
        total_questions.setTextSize(18);
        // Padding is in pixels: 70 left and right, 50 top, 0 bottom.
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        ll1.addView(total_questions);

        alertDialog.setView(ll1);


        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        //Alert Positive button Click Event
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final ArrayList<String> roleIdArrayAdmin = new ArrayList<>();
                // Role ID "4" is the only entry, so toString turns the list into the text "[4]",
                // which is what addAdmin receives as the role list.
                roleIdArrayAdmin.add("4");

                RetroClient retroClient = new RetroClient();

                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addAdmin(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdmin.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {

                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // getSuccess returns a Double, and String.valueOf gives "1.0" for a value
                        // of 1. Only a success of exactly 1 passes; 0 gives "0.0" and null gives
                        // "null", and both are reported as "something went wrong".
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (String.valueOf(success).equals("1.0")){
                            Toast.makeText(getApplicationContext(), UserFirstName+" became admin", Toast.LENGTH_SHORT).show();
                            // On success this screen finishes, and so does the ActivityAddUser
                            // instance held in that class's static fa field, so the user does not
                            // return to the type chooser.
                            finish();
                            ActivityAddUser.fa.finish();
                        }else{
                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // A network failure is reported as "something went wrong"; the dialog has
                    // already closed when YES was tapped.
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
