/*
 * Sign-in screen: it checks that the username and password are filled in, then posts them with the
 * client id from string resources to the backend through Retrofit. When the reply status is "login
 * successful", it saves the user's profile, role flags and token to the "Mydata" preferences and
 * opens the main navigation screen. Any other status text is shown in a dialog. A non-cancelable
 * progress dialog covers the request and is dismissed in both callbacks. Analytics screen and
 * click hits are sent, and back must be pressed twice within two seconds before the app goes to
 * the home screen.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    TextView tv_sign_up, tv_forget_password;
    Button button_sign_in;
    EditText et_username, et_password;
    ProgressDialog progressDialog;

    /**
     * Set on each sign-in click; signIn's parameters of the same names shadow them inside that
     * method.
     */
    String Username, Password;

    /**
     * Stored as the strings "true" or "false". The response handler only ever sets them to "true"
     * and never resets them, so a role found in one attempt stays set for later attempts on this
     * screen.
     */
    String isAdmin = "false", isTeacher = "false", isParent = "false";

    Tracker mTracker;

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
        // Non-cancelable, so the user cannot dismiss it during a request; only the Retrofit
        // callbacks dismiss it.
        progressDialog.setCancelable(false);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_sign_in:

                // Sent before validation, so a click with empty fields is also counted.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());

                // The username is trimmed but the password is not, so spaces in a password are
                // sent as typed.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();

                // break leaves the switch without calling signIn; the toast is the only feedback.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }

                progressDialog.setMessage("Signing in...");
                progressDialog.show();


                signIn(Username, Password);

                break;

            case R.id.tv_forget_password:

                // Finishing first removes this screen from the back stack, so backing out of the
                // next screen does not return here.
                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityResetPassword.class));
                break;

            case R.id.tv_sign_up:

                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityCreateAccount1.class));
                break;

        }

    }

    /**
     * The call is asynchronous: enqueue returns at once, and Retrofit on Android delivers
     * onResponse or onFailure on the main thread, so the callbacks can touch views and start
     * activities.
     */
    public void signIn(String Username, String Password) {

        String client_client_id = getResources().getString(R.string.client_id);

        //creating api service for Retrofit
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        //creating a call object from the apiService
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                // Expects a result map with status, token and a user map; each value is cast
                // straight to its type.
                Map<String, Object> result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");

                Map<String, Object> user = (Map<String, Object>) result.get("user");

                // Only this exact status string counts as success; any other text goes to the
                // dialog unchanged.
                if (status.equals("login successful")) {

                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    // The casts need numeric JSON fields to arrive in the map as Double values.
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");

                    for (int i = 0; i < role_array.size(); i++) {

                        // Roles are compared as text, so a numeric role 4 that arrives as the
                        // Double 4.0 becomes "4.0" and marks the user as admin. "2.0" marks parent
                        // and "3.0" marks teacher; a user with roles [2.0, 3.0] gets both isParent
                        // and isTeacher.
                        String role = String.valueOf(role_array.get(i));

                        if (String.valueOf(role).equals("4.0")) {
                            isAdmin = "true";
                        }

                        if (String.valueOf(role).equals("2.0")) {
                            isParent = "true";
                        }

                        if (String.valueOf(role).equals("3.0")) {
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

                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    // The first role is saved as the current role id, for example "2.0"; an empty
                    // role array throws here before anything is written.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // String.valueOf on a Double stores the decimal form, so an id of 15 is saved
                    // as "15.0".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    // String.valueOf turns a missing field into the text "null". gender through
                    // address are passed as they are, and passing null to putString removes that
                    // key.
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
                    // commit writes synchronously, so the next activity already sees every value
                    // when it reads the preferences.
                    editor.commit();

                    finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);

                } else {
                    showDialog(status);
                }

                // Runs after either branch, including after finish() on success.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A failed call closes the dialog and tells the user that sign-in could not complete.
                progressDialog.dismiss();
                Toast.makeText(ActivityLogin.this, "Unable to sign in. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Set by the first back press and cleared two seconds later by the posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // The second press within the window runs the default back, finishes this screen and
        // starts the launcher home intent in a new task.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Presses two seconds apart or more never exit: back at 0 s and again at 1.5 s exits, but
        // back at 0 s and again at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shows the message in a TextView padded 60 px at the sides and 40 px at the top, with one
     * "Okay" button that only closes the dialog.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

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
