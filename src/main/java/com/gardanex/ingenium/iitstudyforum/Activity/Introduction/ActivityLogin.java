/*
 * Signs a user in against the backend and saves the returned profile for the rest of the app.
 * onClick checks the two fields and shows a blocking progress dialog before signIn sends the
 * credentials with the client id from resources through Retrofit. The asynchronous callback either
 * writes the user's ids, roles, profile fields and token into the "Mydata" preferences and opens
 * the main screen, or shows the server's status text in a dialog. Back must be pressed twice
 * within two seconds to leave the app.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    TextView tv_sign_up;
    Button button_sign_in;
    ProgressDialog progressDialog;
    String Username, Password;
    EditText et_username, et_password;
    Tracker mTracker;
    TextView tv_forget_password;
    /**
     * These flags start as "false" and are only ever set to "true", so a second successful
     * response in the same activity keeps any role found earlier.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";
    /**
     * Set by the first back press and cleared again by a delayed task two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setting screen name for google analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // AnalyticsApplication is the application class, which supplies the shared analytics
        // tracker.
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
        // Not cancelable, so the user cannot dismiss it while a sign-in request is running; the
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
                // The username is trimmed but the password is taken exactly as typed, so spaces
                // remain part of the password.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                if (TextUtils.isEmpty(Username))
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(Password))
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                else {
                    progressDialog.setMessage("Signing in...");
                    progressDialog.show();
                    signIn(Username, Password);
                }
                break;
            case R.id.tv_forget_password:
                // Each link finishes this screen before starting the next, so back from there does
                // not return here.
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
     * The request runs asynchronously; the callbacks later run on the main thread, where they
     * touch preferences, the dialog and activity navigation. The response's result map carries
     * "status", "token" and a nested "user" map, and only the exact status "login successful"
     * counts as success.
     */
    public void signIn(final String Username, final String Password) {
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
                // Numbers in the parsed result map are read as Double, which is why the ids below
                // are cast to Double.
                Map result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");
                if (status.equals("login successful")) {
                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Roles are compared as the text of a decimal number: a role value of 4 reads
                    // as "4.0" and sets isAdmin, 2 sets isParent and 3 sets isTeacher, while any
                    // other value changes no flag.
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

                    //storing to shared pref
                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    // Only the first role in the array is stored as the primary role id.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // The ids are stored as Double text, so a client_user_id of 12 is saved as
                    // "12.0" and is read back in that form by other screens, such as
                    // ActivityInvite.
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
                    // commit writes synchronously, so the values are on disk before the next
                    // screen starts and reads them.
                    editor.commit();

                    finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    // The main screen receives "chat" as its fromWhere extra.
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    // On any other status the server's status text itself is shown to the user as
                    // the message.
                    showDialog(status);
                }
                // Runs on both branches; on success the dialog is dismissed after finish and
                // startActivity have been called.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A network or parsing failure hides the progress dialog and tells the user that
                // sign-in could not complete; the fields stay filled.
                progressDialog.dismiss();
                Toast.makeText(ActivityLogin.this, "Unable to sign in. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Second press within the two-second window: the activity finishes and the launcher home
        // screen is started as a new task.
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

            // Clears the flag after 2000 ms, so a second press after that counts as a first press
            // again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows Message in a plain dialog with a single "Okay" button that only dismisses it.
     */
    public void showDialog(String Message) {
        android.support.v7.app.AlertDialog.Builder alertDialog2 = new android.support.v7.app.AlertDialog.Builder(ActivityLogin.this);
        TextView et_message = new TextView(ActivityLogin.this);

        LinearLayout linearLayout = new LinearLayout(ActivityLogin.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        // Padding is in pixels (left 60, top 40, right 60, bottom 0), while setTextSize(17) is in
        // scaled pixels.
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
