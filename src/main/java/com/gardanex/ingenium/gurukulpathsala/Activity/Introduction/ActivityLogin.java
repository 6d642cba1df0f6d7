/*
 * Signs a user in and then opens the main navigation screen. After the fields are checked, signIn
 * sends the username, password and client id from resources through the Retrofit ApiService
 * asynchronously. On the status "login successful" it saves the token, ids, profile fields and
 * role flags to the "Mydata" preferences, which other screens read later. Any other status is
 * shown in a dialog. Links open password reset and account creation, Google Analytics records the
 * screen and sign-in taps, and leaving needs two back presses within two seconds.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

import android.app.ProgressDialog;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    TextView tv_sign_up, tv_forget_password;
    EditText et_username, et_password;
    Button button_sign_in;
    ProgressDialog progressDialog;
    String Username, Password;
    Tracker mTracker;
    /**
     * Stored as the text "true" or "false". This class only ever sets them to "true", so a flag
     * set once stays set for the life of the activity.
     */
    String isAdmin="false",isTeacher="false",isParent="false";
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    boolean doubleBackToExitPressedOnce=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Sign In Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        button_sign_in = (Button) findViewById(R.id.button_sign_in);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user, so it stays up until one of the sign-in
        // callbacks dismisses it.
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
                // The username is trimmed but the password is kept exactly as typed, so spaces in
                // a password count.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                // The empty check runs after trimming, so a username of only spaces is rejected
                // with the first message.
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
                // Finishing before starting the next screen takes the login screen off the back
                // stack.
                finish();
                startActivity(new Intent(ActivityLogin.this,ActivityResetPassword.class));
                break;
            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(ActivityLogin.this,ActivityCreateAccount1.class));
                break;
        }
    }

    public void signIn(String Username, String Password) {
        // The client id comes from string resources because no ids are stored in preferences
        // before the first sign-in.
        String client_client_id = getResources().getString(R.string.client_id);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        // enqueue returns at once; Retrofit delivers the response or failure later on the main
        // thread, where the views and dialog can be touched.
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The body is a loose map: "status" holds the server's message, "token" the
                // session token and "user" a nested map with the profile.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                Map result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");
                if (status.equals("login successful")) {
                    ArrayList<String> role_array;
                    // Numbers in the map arrive as Double, so String.valueOf turns an id of 12
                    // into "12.0", and that form is what gets stored.
                    role_array = (ArrayList<String>) user.get("role_array");
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Each role is matched against its Double text: a role_array of [2.0, 3.0]
                    // sets isParent and isTeacher, leaves isAdmin "false", and stores "2.0" as
                    // role_role_id.
                    for(int i=0;i<role_array.size();i++) {
                        String role=String.valueOf(role_array.get(i));
                        if(String.valueOf(role).equals("4.0")) {
                            isAdmin="true";
                        }
                        if(String.valueOf(role).equals("2.0")) {
                            isParent="true";
                        }
                        if(String.valueOf(role).equals("3.0")) {
                            isTeacher="true";
                        }
                    }
                    String first_name = (String) user.get("first_name");
                    String last_name = (String) user.get("last_name");
                    String contact = (String) user.get("contact");
                    String profile_image = (String) user.get("profile_image");
                    String thumb_image = (String) user.get("thumb_image");
                    String gender=(String) user.get("gender");
                    String Birthdate=(String) user.get("birthday");
                    String MailId=(String) user.get("email");
                    String Address=(String) user.get("address");

                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher",isTeacher);
                    editor.putString("isParent", isParent);
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    editor.putString("first_name", String.valueOf(first_name));
                    editor.putString("last_name", String.valueOf(last_name));
                    editor.putString("contact", String.valueOf(contact));
                    editor.putString("profile_image",String.valueOf(profile_image));
                    editor.putString("thumb_image",String.valueOf(thumb_image));
                    editor.putString("gender",gender);
                    editor.putString("birthdate",Birthdate);
                    editor.putString("email",MailId);
                    editor.putString("address",Address);
                    editor.putString("token",token);
                    // commit writes to disk before returning, so the next screen can read the
                    // saved values as soon as it starts.
                    editor.commit();
                    finish();
                    Intent intent=new Intent(ActivityLogin.this,ActivityBottomNavigationHamburger.class);
                    // The extra "fromWhere" = "chat" tells ActivityBottomNavigationHamburger where
                    // it was opened from.
                    intent.putExtra("fromWhere","chat");
                    startActivity(intent);

                }
                else {
                    // Any status other than the exact success text is shown to the user as is.
                    showDialog(status);
                }
                // Runs after both branches, so the progress dialog closes whether the login
                // succeeded or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A network or parsing failure closes the dialog and shows a message.
                progressDialog.dismiss();
                showDialog("Unable to sign in. Please check your connection and try again.");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window finishes the activity and sends the HOME
        // intent, with NEW_TASK, so the launcher comes to the front.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The handler clears the flag after 2000 ms, so a press later than that counts as a
            // first press again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Builds a dialog whose body is a TextView inside a LinearLayout, with 17 sp text and 60, 40,
     * 60, 0 px padding so the message is not flush with the dialog edges. "Okay" only dismisses
     * the dialog.
     */
    public void showDialog(String Message) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp);
        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
