/*
 * Collects a new user's first name and mobile number, plus a parent's name and number for
 * students, and routes them by the "user_type" extra that ActivityAddUser sets. init reads the
 * client ID from the "Mydata" preferences, binds the fields and hides the parent rows for every
 * type except student; onCreate then titles the screen and labels the button by the same type. On
 * OK, input is validated per type: admins are created here through a confirmation dialog and the
 * addAdmin call, while teacher, student and combined admin-teacher details go as extras to
 * ActivitySelectUserBatch. The static fa exposes the latest instance.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently constructed instance so other classes can reach it through the
     * class.
     */
    public static Activity fa;
    Button button_ok;
    EditText et_user_first_name, et_user_mobile_number, et_parent_first_name, et_parent_mobile_number;
    LinearLayout ll_parent_first_name, ll_parent_mobile_number;
    /**
     * user_type comes from the intent extra and selects every branch in init, onCreate and
     * onClick; client_client_id is sent with addAdmin.
     */
    String user_type, client_client_id;

    public void init() {

        // sharedPrefernces
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
        // A missing preference yields the key name itself as the value, not null.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        // intent extras
        Intent intent = getIntent();
        // There is no default here: an intent without this extra leaves user_type null, and every
        // equals check below requires it to be set.
        user_type = intent.getStringExtra("user_type");
        // layouts
        et_user_first_name = (EditText) findViewById(R.id.et_user_first_name);
        et_user_mobile_number = (EditText) findViewById(R.id.et_user_mobile_number);
        et_parent_first_name = (EditText) findViewById(R.id.et_parent_first_name);
        et_parent_mobile_number = (EditText) findViewById(R.id.et_parent_mobile_number);

        ll_parent_first_name = (LinearLayout) findViewById(R.id.ll_parent_first_name);
        ll_parent_mobile_number = (LinearLayout) findViewById(R.id.ll_parent_mobile_number);

        button_ok = (Button) findViewById(R.id.button_ok);
        // The activity itself handles the click; onClick dispatches by view ID.
        button_ok.setOnClickListener(this);

        // Only the student type keeps the parent rows visible; an unrecognised type changes
        // nothing, leaving the layout's default hint and both rows shown.
        if (user_type.equals("teacher")) {
            et_user_first_name.setHint("Teacher's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        } else if (user_type.equals("student")) {
            et_user_first_name.setHint("Student's first name");
        } else if (user_type.equals("admin")) {
            et_user_first_name.setHint("Admin's first name");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        } else if (user_type.equals("admin_and_teacher")) {
            et_user_first_name.setHint("First name(Admin and teacher)");
            ll_parent_first_name.setVisibility(View.GONE);
            ll_parent_mobile_number.setVisibility(View.GONE);
        }

    }

    public ActivityAddDetails() {
        // Runs before onCreate, so fa points at this instance from construction onward;
        // ActivityAddUser uses the same pattern, which createAdmin relies on to close it.
        fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must follow setContentView, because it looks up views in that layout.
        init();
        if (user_type.equals("teacher")) {
            getSupportActionBar().setTitle("Teacher's details");
        } else if (user_type.equals("student")) {
            getSupportActionBar().setTitle("Student's details");
        } else if (user_type.equals("admin")) {
            getSupportActionBar().setTitle("Admin's details");
            // Only admin and admin_and_teacher relabel the button: admin acts from this screen,
            // while admin_and_teacher moves on to batch selection.
            button_ok.setText("Create admin");
        } else if (user_type.equals("admin_and_teacher")) {
            getSupportActionBar().setTitle("Both admin and teacher");
            button_ok.setText("Next");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; onBackPressed runs after any selection, with finish called
        // first for the Up arrow.
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ok:
                // All four fields are read and trimmed even for types that hide the parent rows;
                // the parent values are used only by the student branch.
                String UserFirstName = et_user_first_name.getText().toString().trim();
                String UserMobileNumber = et_user_mobile_number.getText().toString().trim();
                String ParentFirstName = et_parent_first_name.getText().toString().trim();
                String ParentMobileNumber = et_parent_mobile_number.getText().toString().trim();

                if (user_type.equals("admin")) {
                    if (TextUtils.isEmpty(UserFirstName)) {
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    } else if (UserMobileNumber.length() < 10) {
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    } else {
                        // Admin creation happens after confirmation, with no batch-selection step.
                        createAdmin(UserFirstName, UserMobileNumber);
                    }
                } else if (user_type.equals("teacher")) {
                    if (TextUtils.isEmpty(UserFirstName)) {
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    } else if (UserMobileNumber.length() < 10) {
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    } else {
                        // Teachers go on to batch selection; fromWhere tells
                        // ActivitySelectUserBatch which screen sent the details.
                        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                        intent.putExtra("user_type", "teacher");
                        intent.putExtra("fromWhere", "ActivityAddDetails");
                        intent.putExtra("UserFirstName", UserFirstName);
                        intent.putExtra("UserMobileNumber", UserMobileNumber);
                        startActivity(intent);
                    }
                } else if (user_type.equals("student")) {
                    if (TextUtils.isEmpty(UserFirstName)) {
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    } else if (UserMobileNumber.length() < 10) {
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(ParentFirstName)) {
                        Toast.makeText(this, "Enter parent name", Toast.LENGTH_SHORT).show();
                    } else if (ParentMobileNumber.length() < 10) {
                        Toast.makeText(this, "Enter parent mobile number correctly", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                        intent.putExtra("user_type", "student");
                        intent.putExtra("fromWhere", "ActivityAddDetails");
                        intent.putExtra("UserFirstName", UserFirstName);
                        intent.putExtra("UserMobileNumber", UserMobileNumber);
                        intent.putExtra("ParentFirstName", ParentFirstName);
                        intent.putExtra("ParentMobileNumber", ParentMobileNumber);
                        startActivity(intent);

                    }
                } else if (user_type.equals("admin_and_teacher")) {
                    if (TextUtils.isEmpty(UserFirstName)) {
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    } else if (UserMobileNumber.length() < 10) {
                        Toast.makeText(this, "Enter mobile number correctly", Toast.LENGTH_SHORT).show();
                    } else {
                        // The combined admin and teacher type is validated like a teacher and
                        // forwarded with its own user_type; no parent data is sent.
                        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                        intent.putExtra("user_type", "admin_and_teacher");
                        intent.putExtra("fromWhere", "ActivityAddDetails");
                        intent.putExtra("UserFirstName", UserFirstName);
                        intent.putExtra("UserMobileNumber", UserMobileNumber);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    public void createAdmin(final String UserFirstName, final String UserMobileNumber) {
        // The confirmation dialog is built in code as a vertical layout holding one text view with
        // the message.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAddDetails.this);
        LinearLayout linearLayout = new LinearLayout(ActivityAddDetails.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        // confirmation message text view
        final TextView total_questions = new TextView(ActivityAddDetails.this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("You are about to make " + UserFirstName + " as admin for your institue. Are you sure?");
        total_questions.setTextSize(18);
        // Padding is in pixels: 70 on the left and right, 50 on top, 0 at the bottom.
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp1);
        linearLayout.addView(total_questions);

        // add view to alert dailog
        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only dismisses the dialog; nothing is sent.
                dialog.cancel();
            }
        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> roleIdArrayAdmin = new ArrayList<>();
                // The role list is sent in its toString form, so this one-element list goes out as
                // "[4]".
                roleIdArrayAdmin.add("4");
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                Call<SignUpAfterOtpResponse> call = apiService.addAdmin(client_client_id, UserFirstName, UserMobileNumber, roleIdArrayAdmin.toString());
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // getSuccess returns a boxed Double; String.valueOf turns 1.0 into "1.0",
                        // so only a value of exactly 1 counts as success, and null becomes "null"
                        // and counts as failure.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        boolean s = String.valueOf(success).equals("1.0");

                        if (s) {
                            Toast.makeText(getApplicationContext(), UserFirstName + " became admin" , Toast.LENGTH_SHORT).show();
                            // On success, this screen and the user-type picker are both closed,
                            // the picker through ActivityAddUser's static fa.
                            finish();
                            ActivityAddUser.fa.finish();
                        } else {
                            // Any other success value shows a generic error and leaves the form
                            // open for another attempt.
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
