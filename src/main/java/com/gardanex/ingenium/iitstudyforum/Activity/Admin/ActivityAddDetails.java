/*
 * Form where an admin enters a new user's name and mobile number, plus a parent's name and number
 * when the new user is a student. The "user_type" extra, read in init, decides the hints, which
 * parent rows are hidden, the toolbar title and the button label. When the button is pressed,
 * onClick validates the fields for that type. An admin is created at once through a confirmation
 * dialog and an addAdmin request. Teacher, student and admin_and_teacher entries are forwarded
 * with their values to ActivitySelectUserBatch.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * The parent inputs are used only for students; their layouts are hidden for every other type.
     */
    EditText et_user_first_name,et_user_mobile_number,et_parent_first_name,et_parent_mobile_number;
    LinearLayout ll_parent_first_name,ll_parent_mobile_number;
    Button button_ok;
    /**
     * One of "teacher", "student", "admin" or "admin_and_teacher", set by ActivityAddUser. Any
     * other value keeps the default hints, title and label, and the button then does nothing.
     */
    String user_type;
    String client_client_id;
    /**
     * The constructor sets this to the most recently created instance.
     */
    public static Activity fa;
    public ActivityAddDetails() {
        fa = this;
    }

    public void init(){

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // Falls back to the literal "client_client_id" if nothing was saved. This value is sent as
        // the client id in addAdmin.
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");

        // A missing extra gives null here and the equals call below throws NullPointerException,
        // so the intent must carry it.
        user_type = getIntent().getStringExtra("user_type");


        et_user_first_name = (EditText) findViewById(R.id.et_user_first_name);
        et_user_mobile_number = (EditText) findViewById(R.id.et_user_mobile_number);
        et_parent_first_name = (EditText) findViewById(R.id.et_parent_first_name);
        et_parent_mobile_number = (EditText) findViewById(R.id.et_parent_mobile_number);
        ll_parent_first_name = (LinearLayout) findViewById(R.id.ll_parent_first_name);
        ll_parent_mobile_number = (LinearLayout) findViewById(R.id.ll_parent_mobile_number);


        button_ok = (Button) findViewById(R.id.button_ok);

        button_ok.setOnClickListener(this);

        // Only the student form keeps the parent rows visible.
        if(user_type.equals("teacher")){

            et_user_first_name.setHint("Teacher's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        } else if (user_type.equals("student")){

            et_user_first_name.setHint("Student's first name");

        } else if (user_type.equals("admin")){

            et_user_first_name.setHint("Admin's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        } else if(user_type.equals("admin_and_teacher")){

            et_user_first_name.setHint("First name(Admin and teacher)");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Runs after init because it needs user_type. Admin and admin_and_teacher also relabel the
        // button: the first creates the user at once, the second moves on to another screen.
        if(user_type.equals("teacher")){

            getSupportActionBar().setTitle("Teacher's details");

        } else if (user_type.equals("student")){

            getSupportActionBar().setTitle("Student's details");

        } else if (user_type.equals("admin")){

            getSupportActionBar().setTitle("Admin's details");
            button_ok.setText("Create admin");

        } else if(user_type.equals("admin_and_teacher")){

            getSupportActionBar().setTitle("Both admin and teacher");
            button_ok.setText("Next");

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * All fields are read, then checked in order for the current type. The first failed check
     * shows a toast and stops, so nothing is sent or opened until every check passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:

                // Trimmed so that an entry of only spaces counts as empty.
                String UserFirstName = et_user_first_name.getText().toString().trim();
                String UserMobileNumber = et_user_mobile_number.getText().toString().trim();
                // the below variables are for student only
                String ParentFirstName = et_parent_first_name.getText().toString().trim();
                String ParentMobileNumber = et_parent_mobile_number.getText().toString().trim();

                // now we need to check we are receiving admin ,student or teacher

                if(user_type.equals("admin")){

                    // check first name and mobile no

                    if(TextUtils.isEmpty(UserFirstName)){

                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();

                    }else{

                        // Only the length is checked: "987654321" (9 characters) is rejected,
                        // while any 10 or more characters pass.
                        if(UserMobileNumber.length()<10){

                            Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();

                        }else {

                            // Admins skip batch selection and go straight to the confirmation
                            // dialog.
                            createAdmin(UserFirstName,UserMobileNumber);

                        }

                    }


                } else if (user_type.equals("teacher")){
                    // check first name and mobile no

                    if (TextUtils.isEmpty(UserFirstName)) {

                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();

                    } else {

                        if (UserMobileNumber.length() < 10) {

                            Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();

                        } else {


                            // Teachers go on to batch selection; "fromWhere" tells that screen the
                            // values came from this form.
                            Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                            intent.putExtra("user_type","teacher");
                            intent.putExtra("fromWhere","ActivityAddDetails");

                            intent.putExtra("UserFirstName",UserFirstName);
                            intent.putExtra("UserMobileNumber",UserMobileNumber);

                            startActivity(intent);

                        }

                    }

                } else if (user_type.equals("student")){

                    // for student we also need parent details

                    if(TextUtils.isEmpty(UserFirstName)){

                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();

                    }else{

                        if(UserMobileNumber.length()<10){

                            Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();

                        }else {

                            // Students need two more checks on the parent fields, with the same
                            // empty and length rules as their own fields.
                            if(TextUtils.isEmpty(ParentFirstName)){

                                Toast.makeText(this, "Enter parent name", Toast.LENGTH_SHORT).show();

                            }else{

                                if(ParentMobileNumber.length()<10){

                                    Toast.makeText(this, "Enter parent mobile number correctly", Toast.LENGTH_SHORT).show();

                                }else {

                                    // Carries all four trimmed values on to the batch selection
                                    // screen.
                                    Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                                    intent.putExtra("user_type","student");
                                    intent.putExtra("fromWhere","ActivityAddDetails");

                                    intent.putExtra("UserFirstName",UserFirstName);
                                    intent.putExtra("UserMobileNumber",UserMobileNumber);
                                    intent.putExtra("ParentFirstName",ParentFirstName);
                                    intent.putExtra("ParentMobileNumber",ParentMobileNumber);

                                    startActivity(intent);
                                }

                            }

                        }

                    }

                } else if(user_type.equals("admin_and_teacher")){


                    // check first name and mobile no

                    if (TextUtils.isEmpty(UserFirstName)) {

                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();

                    } else {

                        if (UserMobileNumber.length() < 10) {

                            Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();

                        } else {


                            // Same extras as a teacher, but typed admin_and_teacher, which matches
                            // the button's Next label.
                            Intent intent = new Intent(ActivityAddDetails.this,ActivitySelectUserBatch.class);
                            intent.putExtra("user_type","admin_and_teacher");
                            intent.putExtra("fromWhere","ActivityAddDetails");

                            intent.putExtra("UserFirstName",UserFirstName);
                            intent.putExtra("UserMobileNumber",UserMobileNumber);

                            startActivity(intent);

                        }

                    }


                }

                break;

        }
    }


    /**
     * Asks for confirmation in a dialog built in code. Only YES sends the request; Cancel just
     * closes the dialog.
     */
    public void createAdmin(final String UserFirstName, final String UserMobileNumber){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.VERTICAL);

        final TextView tv_message = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_message.setText("You are about to make "+UserFirstName+" as admin for your institue. Are you sure?");
        tv_message.setTextSize(18);
        // These padding values are in pixels, not dp.
        tv_message.setPadding(70,50,70,0);
        tv_message.setLayoutParams(params);
        parent.addView(tv_message);

        alertDialog.setView(parent);

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // sign up the user with the admin role

                final ArrayList<String> roleIdArrayAdmin = new ArrayList<>();
                // The role list holds the single id "4". ArrayList.toString turns it into "[4]",
                // which is the text sent as the role field.
                roleIdArrayAdmin.add("4");

                RetroClient retroClient = new RetroClient();

                ApiService apiService = retroClient.getApiService();

                // The request also carries the saved client id from init and the trimmed name and
                // number passed in.
                Call<SignUpAfterOtpResponse> call = apiService.addAdmin(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdmin.toString());

                call.enqueue(new Callback<SignUpAfterOtpResponse>() {

                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() == null ? null : response.body().getSuccess();

                        // The value is compared as text. A 1 becomes "1.0" and matches, while 0
                        // becomes "0.0" and null becomes "null", and both show the error toast.
                        if(String.valueOf(success).equals("1.0")){

                            Toast.makeText(getApplicationContext(), UserFirstName+" became admin", Toast.LENGTH_SHORT).show();

                            // Closes this form and then the user-type menu it was opened from,
                            // through that screen's static reference.
                            finish();
                            ActivityAddUser.fa.finish();


                        } else {

                            Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    }

                    // A network failure shows the error toast and leaves the form open.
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
