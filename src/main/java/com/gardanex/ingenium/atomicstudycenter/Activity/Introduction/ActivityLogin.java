/*
 * Runs the sign-in screen: it checks the username and password fields, sends them with the app's
 * client id through RetroClient's ApiService, and waits for the asynchronous reply. A reply whose
 * status is "login successful" has its user fields and role flags copied into the "Mydata"
 * preferences, and the app then moves on to ActivityBottomNavigationHamburger. Any other status
 * text is shown in a dialog. Other links open the password-reset and account-creation screens, and
 * the back key must be pressed twice within two seconds to send the user to the home screen. An
 * analytics tracker records the screen view and sign-in clicks.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    EditText et_username, et_password;
    /**
     * Role flags are stored as the strings "true" or "false". They start at "false" and are only
     * ever set to "true", so within one instance of this activity they accumulate across repeated
     * sign-in attempts.
     */
    String Username, Password,isAdmin="false",isTeacher="false",isParent="false";
    ProgressDialog progressDialog;
    TextView tv_sign_up,tv_forget_password;
    Button button_sign_in;
    /**
     * Set by the first back press and reset by a delayed task two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This cast requires the app's Application class to be AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Sign In Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        button_sign_in = findViewById(R.id.button_sign_in);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so only the network callbacks close it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());
                // The username is trimmed but the password is not, so spaces in a password are
                // sent as typed.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                // The username is checked before the password, so only one message shows at a
                // time; no request is made unless both fields are non-empty.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(ActivityLogin.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(ActivityLogin.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Signing in...");
                    progressDialog.show();
                    signIn(Username, Password);
                }
                break;
            case R.id.tv_forget_password:
                // Each link closes this screen before opening the next one, so back from there
                // will not return here.
                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityResetPassword.class));
                break;
            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityCreateAccount1.class));
                break;
        }
    }
    public void signIn(String Username,String Password){

        // The client id is read from string resources rather than from stored preferences.
        String client_client_id = getResources().getString(R.string.client_id);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                // The result is read as an untyped map; numeric fields arrive as Double, which is
                // why ids are cast to Double and roles are compared as text like "4.0".
                Map result = response.body().getResult();

                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");
                if (status.equals("login successful")) {

                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Maps role codes to flags: 4.0 sets admin, 2.0 sets parent and 3.0 sets
                    // teacher. For example, a role_array of [2.0, 3.0] sets isParent and isTeacher
                    // to "true".
                    for(int i=0;i<role_array.size();i++){
                        String role = String.valueOf(role_array.get(i));
                        if(String.valueOf(role).equals("4.0")){
                            isAdmin = "true";
                        }
                        if(String.valueOf(role).equals("2.0")){
                            isParent = "true";
                        }
                        if(String.valueOf(role).equals("3.0")){
                            isTeacher = "true";
                        }
                    }

                    String first_name = (String) user.get("first_name");
                    String last_name = (String) user.get("last_name");
                    String contact = (String) user.get("contact");
                    String profile_image = (String) user.get("profile_image");
                    String thumb_image = (String) user.get("thumb_image");
                    String gender = (String) user.get("gender");
                    String Birthdate = (String) user.get("birthday");
                    String MailId = (String) user.get("email");
                    String Address = (String) user.get("address");

                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    // Only the first role in the array is saved as role_role_id; with [2.0, 3.0]
                    // it becomes "2.0".
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // String.valueOf on a Double keeps the decimal part, so an id of 15 is stored
                    // as "15.0".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    // String.valueOf turns a missing field into the text "null" for these keys,
                    // while gender, birthdate, email, address and token are stored as-is.
                    editor.putString("first_name", String.valueOf(first_name));
                    editor.putString("last_name", String.valueOf(last_name));
                    editor.putString("contact", String.valueOf(contact));
                    editor.putString("profile_image", String.valueOf(profile_image));
                    editor.putString("thumb_image", String.valueOf(thumb_image));
                    editor.putString("gender", gender);
                    editor.putString("birthdate", Birthdate);
                    editor.putString("email", MailId);
                    editor.putString("address", Address);
                    editor.putString("token", token);
                    // commit writes synchronously, so the values are on disk before the next
                    // screen starts and reads them.
                    editor.commit();
                    ActivityLogin.this.finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    // The next screen receives "chat" as its fromWhere extra.
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    showDialog(status);

                }
                // Runs after both the success and the status-dialog branches.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivityLogin.this, "Unable to sign in. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A second press inside the two-second window finishes this screen and launches the
        // launcher's home screen as a new task.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            this.finish();
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms, so presses farther apart than that each show the toast
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shows the server's status text in a plain dialog, using a padded TextView as the content
     * view.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setPositiveButton("Okay", new DismissListener());
        alertDialogBuilder.show();
    }

    /**
     * Closes the status dialog when its "Okay" button is pressed.
     */
    private class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
