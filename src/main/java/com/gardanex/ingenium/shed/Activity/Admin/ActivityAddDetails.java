/*
 * Collects a new user's name and mobile number, plus parent details for students, according to the
 * user_type extra: "teacher", "student", "admin" or "admin_and_teacher". init reads that extra and
 * the client id, binds the fields, and adapts the hints and visible rows. onCreate then sets the
 * title and button label for the same type. Tapping OK validates the fields. For an admin, a
 * confirmation dialog leads to a direct addAdmin request; the other types are passed with their
 * values to ActivitySelectUserBatch. A successful admin creation closes both this screen and the
 * ActivityAddUser chooser.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the latest instance, set in the constructor.
     */
    public static Activity fa;
    public ActivityAddDetails()
    {
        fa=this;
    }
    EditText et_user_first_name,et_user_mobile_number,et_parent_first_name,et_parent_mobile_number;
    LinearLayout ll_parent_first_name,ll_parent_mobile_number;
    String user_type,client_client_id;
    Button button_ok;

    public void init()
    {
        SharedPreferences prfs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The default equals the key, so a missing value yields the key name rather than null.
        client_client_id = prfs.getString("client_client_id", "client_client_id");
        // user_type must be present, because the equals calls here, in onCreate and in onClick
        // would throw on null.
        user_type=getIntent().getStringExtra("user_type");
        et_user_first_name=(EditText)findViewById(R.id.et_user_first_name);
        et_user_mobile_number=(EditText)findViewById(R.id.et_user_mobile_number);
        et_parent_first_name=(EditText)findViewById(R.id.et_parent_first_name);
        et_parent_mobile_number=(EditText)findViewById(R.id.et_parent_mobile_number);
        ll_parent_first_name=(LinearLayout)findViewById(R.id.ll_parent_first_name);
        ll_parent_mobile_number=(LinearLayout)findViewById(R.id.ll_parent_mobile_number);
        button_ok=(Button)findViewById(R.id.button_ok);
        // The activity is the single click listener; onClick dispatches on the view id.
        button_ok.setOnClickListener(this);
        // Parent rows are hidden for every type except student, which is also the only type whose
        // parent fields are validated.
        if(user_type.equals("teacher"))
        {
            et_user_first_name.setHint("Teacher's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }
        else if(user_type.equals("student"))
        {
            et_user_first_name.setHint("Student's first name");
        }
        else if(user_type.equals("admin"))
        {
            et_user_first_name.setHint("Admin's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }
        else if(user_type.equals("admin_and_teacher"))
        {
            et_user_first_name.setHint("First name(Admin and teacher)");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // A type outside these four leaves the title and button text untouched.
        if(user_type.equals("teacher"))
        {
            getSupportActionBar().setTitle("Teacher's details");
        }
        else if(user_type.equals("student"))
        {
            getSupportActionBar().setTitle("Student's details");
        }
        else if(user_type.equals("admin"))
        {
            getSupportActionBar().setTitle("Admin's details");
            button_ok.setText("Create admin");
        }
        else if(user_type.equals("admin_and_teacher"))
        {
            getSupportActionBar().setTitle("Both admin and teacher");
            button_ok.setText("Next");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no break, every menu item reaches onBackPressed; the home item calls finish first.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.button_ok:
                // All four fields are read and trimmed even when the parent rows are hidden.
                // Because of the trim, a name made only of spaces counts as empty.
                String UserFirstName=et_user_first_name.getText().toString().trim();
                String UserMobileNumber=et_user_mobile_number.getText().toString().trim();
                String ParentFirstName=et_parent_first_name.getText().toString().trim();
                String ParentMobileNumber=et_parent_mobile_number.getText().toString().trim();
                // Checks run in order and stop at the first failure, showing a single toast.
                if(user_type.equals("admin"))
                {
                    // Only the trimmed length of the mobile number is checked: 9 characters are
                    // rejected, while 10 or more pass whatever they contain.
                    if(TextUtils.isEmpty( UserFirstName))
                    {
                        Toast.makeText(this,"Enter first name",Toast.LENGTH_SHORT).show();
                    }
                    else if(UserMobileNumber.length()<10)
                    {
                        Toast.makeText(this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Admins skip batch selection; creation goes through a confirmation dialog
                        // instead.
                        createAdmin(UserFirstName,UserMobileNumber);
                    }
                }
                else if(user_type.equals("teacher"))
                {
                    if(TextUtils.isEmpty( UserFirstName))
                    {
                        Toast.makeText(this,"Enter first name",Toast.LENGTH_SHORT).show();
                    }
                    else if(UserMobileNumber.length()<10)
                    {
                        Toast.makeText(this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // fromWhere tells ActivitySelectUserBatch that it was opened from this
                        // form. The name and number travel as extras for the later request.
                        Intent intent=new Intent(this,ActivitySelectUserBatch.class);
                        intent.putExtra("user_type","teacher");
                        intent.putExtra("fromWhere","ActivityAddDetails");
                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);
                        startActivity(intent);
                    }
                }
                else if(user_type.equals("student"))
                {
                    if(TextUtils.isEmpty( UserFirstName))
                    {
                        Toast.makeText(this,"Enter first name",Toast.LENGTH_SHORT).show();
                    }
                    else if(UserMobileNumber.length()<10)
                    {
                        Toast.makeText(this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    }
                    else if(TextUtils.isEmpty( ParentFirstName))
                    {
                        // The parent checks run only after the student's own name and number have
                        // passed.
                        Toast.makeText(this,"Enter parent name",Toast.LENGTH_SHORT).show();
                    }
                    else if(ParentMobileNumber.length()<10)
                    {
                        Toast.makeText(this,"Enter parent mobile number correctly",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Student forwarding adds both parent fields to the extras used for
                        // teachers.
                        Intent intent=new Intent(this,ActivitySelectUserBatch.class);
                        intent.putExtra("user_type","student");
                        intent.putExtra("fromWhere","ActivityAddDetails");
                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);
                        intent.putExtra("ParentFirstName",ParentFirstName);
                        intent.putExtra("ParentMobileNumber",ParentMobileNumber);
                        startActivity(intent);
                    }
                }
                else if(user_type.equals("admin_and_teacher"))
                {
                    if(TextUtils.isEmpty( UserFirstName))
                    {
                        Toast.makeText(this,"Enter first name",Toast.LENGTH_SHORT).show();
                    }
                    else if(UserMobileNumber.length()<10)
                    {
                        Toast.makeText(this,"Enter mobile number correctly",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // admin_and_teacher follows the teacher path and differs only in the
                        // user_type extra.
                        Intent intent=new Intent(this,ActivitySelectUserBatch.class);
                        intent.putExtra("user_type","admin_and_teacher");
                        intent.putExtra("fromWhere","ActivityAddDetails");
                        intent.putExtra("UserFirstName",UserFirstName);
                        intent.putExtra("UserMobileNumber",UserMobileNumber);
                        startActivity(intent);
                    }
                }

                break;
        }

    }
    /**
     * Asks for confirmation before creating the admin; nothing is sent unless YES is pressed.
     */
    public void createAdmin(final String UserFirstName, final String UserMobileNumber)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The message sits in a vertical LinearLayout that becomes the dialog's custom view.
        LinearLayout linLayout = new LinearLayout(this);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions=new TextView(this);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,

                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make "+UserFirstName+" as admin for your institue. Are you sure?");
        total_questions.setTextSize(18);
        // Padding values are in pixels; the text size of 18 set above is in scaled pixels.
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(linLayoutParam);
        linLayout.addView(total_questions);
        alertDialog.setView(linLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only dismisses the dialog and leaves the form filled in.
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final ArrayList<String> roleIdArrayAdmin=new ArrayList<>();
                // Role id "4" is the only entry, and ArrayList.toString sends it as the text
                // "[4]".
                roleIdArrayAdmin.add("4");
                RetroClient retroClient = new RetroClient();
               ApiService apiService=retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addAdmin(client_client_id,UserFirstName,UserMobileNumber,roleIdArrayAdmin.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // success is a Double, and String.valueOf turns 1.0 into "1.0". So only a
                        // value of exactly one matches; 0.0, or a null success (text "null"), goes
                        // to the else branch.
                        Double success =response.body()!=null?response.body().getSuccess():null;
                        if ((String.valueOf(success)).equals("1.0")) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became admin", Toast.LENGTH_SHORT).show();
                            // Finishing this form and the ActivityAddUser chooser, through its
                            // static handle, takes the user back past the whole add-user flow.
                            finish();
                            ActivityAddUser.fa.finish();
                        }
                        else
                        {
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
