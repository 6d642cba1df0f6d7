/*
 * Signs a user in. The two fields are checked, then the username, password and the app's client id
 * are sent through RetroClient's ApiService. On a "login successful" status, the user's profile,
 * role flags and token go into the "Mydata" preferences and ActivityBottomNavigationHamburger
 * opens. Any other status text is shown in a dialog. Side links open the reset-password and
 * sign-up screens, and back must be pressed twice within two seconds to leave the app.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    TextView tv_sign_up, tv_forget_password;
    Button button_sign_in;
    EditText et_username, et_password;
    /**
     * The role flags start as "false" and are only ever switched to "true", inside signIn.
     */
    String Username, Password, isAdmin = "false", isTeacher = "false", isParent = "false";
    ProgressDialog progressDialog;
    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Sign In Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());// Send initial screen screen view hit.

        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        button_sign_in = (Button) findViewById(R.id.button_sign_in);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; the sign-in
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                // This event is sent on every tap, before the fields are checked.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

                // Only the username is trimmed; spaces in the password are kept as typed.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();

                // The checks run in order, so at most one toast shows per tap and the request is
                // sent only when both fields are non-empty.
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
                // finish() comes before the new screen starts, so the login screen is not left on
                // the back stack.
                finish();
                startActivity(new Intent(this, ActivityResetPassword.class));
                break;

            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(this, ActivityCreateAccount1.class));
                break;
        }
    }

    /**
     * Builds a new RetroClient for each attempt and enqueues the call; Retrofit runs it off the
     * main thread and delivers the callbacks on the main thread, where the views and preferences
     * are touched.
     */
    public void signIn(String Username, String Password) {
        // Client id sent to the server comes from string resources; the client_client_id saved
        // later is a separate Double read from the response.
        final String client_client_id = getResources().getString(R.string.client_id);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The result is an untyped map, so numbers arrive as Double, hence the casts;
                // "user" holds role_array, the ids and the profile fields.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed, please try again");
                    return;
                }
                Map result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");
                // Only this exact status text counts as success; any other status is shown word
                // for word in the dialog.
                if (status.equals("login successful")) {
                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Each role is compared as decimal text: a role of 4 read as a Double prints
                    // "4.0". Example: role_array [3.0, 4.0] sets isTeacher and isAdmin, and
                    // isParent stays false.
                    for (int i = 0; i < role_array.size(); i++) {
                        String role = String.valueOf(role_array.get(i));
                        if (String.valueOf(role).equals("4.0"))
                            isAdmin = "true";
                        if (String.valueOf(role).equals("2.0"))
                            isParent = "true";
                        if (String.valueOf(role).equals("3.0"))
                            isTeacher = "true";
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
                    // The first entry of role_array is saved as role_role_id, the value
                    // ActivityInvite reads back.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // String.valueOf on a Double keeps the decimal, so an id of 12 is saved as
                    // "12.0"; fields wrapped in String.valueOf save a null as the text "null".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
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
                    // commit() writes synchronously, so the next screen reads the saved values.
                    editor.commit();

                    finish();
                    // Login finishes first, and the extra "fromWhere" = "chat" goes to the next
                    // screen.
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    showDialog(status);
                }
                // Runs after either branch, so the dialog closes whether or not sign-in succeeded.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the second press inside the window, back runs normally, then the home screen is
        // launched as a new task.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Posted to the main thread's Handler; after 2000 ms the flag resets, so a later
            // single press only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows the message in a TextView padded 60, 40, 60, 0 pixels inside a LinearLayout; the
     * single Okay button dismisses the dialog.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);

        alertDialog2.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog2.show();
    }
}
