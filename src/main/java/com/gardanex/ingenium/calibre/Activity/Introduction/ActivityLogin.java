/*
 * Signs a user in with a username and password, stores the returned profile and role flags in the
 * shared "Mydata" preferences, and then opens the main screen. onClick checks both fields, shows a
 * progress dialog that cannot be cancelled and calls signIn, which sends an asynchronous Retrofit
 * request. Its callback either saves the profile and navigates away, or shows the server's status
 * text in a dialog. It dismisses the progress dialog on every path. The other two links replace
 * this screen with the reset-password or create-account screens, and Back has to be pressed twice
 * within two seconds to leave the app.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    /**
     * The role flags are "true"/"false" strings that the response loop only ever sets to "true";
     * they are saved as strings.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";
    TextView tv_sign_up, tv_forget_password;
    Button button_sign_in;
    EditText et_username, et_password;
    ProgressDialog progressDialog;
    String Username,Password;
    Tracker mTracker;
    /**
     * Set by the first Back press and cleared by a Handler 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Google Analytics Code
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The cast requires the application object to be an AnalyticsApplication.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Sign In Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Find Views
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        button_sign_in = (Button) findViewById(R.id.button_sign_in);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        //Click Listener
        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        //Progress Dialog
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays until a Retrofit callback dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
                Username = et_username.getText().toString().trim();
                // Unlike the username, the password is not trimmed, so surrounding spaces are sent
                // as typed.
                Password = et_password.getText().toString();
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    // break leaves the switch before the progress dialog appears, so only the
                    // toast is shown.
                    break;
                }
                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }
                progressDialog.setMessage("Signing in...");
                progressDialog.show();
                // signIn returns at once; the outcome arrives later in the Retrofit callback.
                signIn(Username,Password);
                break;

            case R.id.tv_forget_password:
                // Finishing first keeps the login screen out of the back stack.
                finish();
                startActivity(new Intent(this,ActivityResetPassword.class));
                break;
            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(this,ActivityCreateAccount1.class));
                break;
            default:
        }
    }


    public void signIn(final String Username, String Password) {
        // The client id comes from a string resource, not from stored preferences.
        String client_client_id=getResources().getString(R.string.client_id);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                // The result is read as an untyped Map, and the casts below expect its numbers to
                // arrive as Double values.
                Map result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");
                // Only this exact status text counts as success; any other status is shown to the
                // user through showDialog.
                if (status.equals("login successful")) {
                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Each role is compared by its string form; a role given as the number 4
                    // becomes the Double 4.0, which prints as "4.0" and sets isAdmin.
                    for (int i =0;i<role_array.size();i++){
                      String role=String.valueOf( role_array.get(i));
                        if (String.valueOf(role).equals("4.0"))
                            isAdmin="true";
                        if (String.valueOf(role).equals("2.0"))
                            isParent="true";
                        if (String.valueOf(role).equals("3.0"))
                            isTeacher="true";
                    }

                    String first_name = (String) user.get("first_name");
                    String last_name = (String) user.get("last_name");
                    String contact = (String) user.get("contact");
                    String profile_image = (String) user.get("profile_image");
                    String thumb_image = (String) user.get("thumb_image");
                    String gender = (String) user.get("gender");
                    String Birthdate = (String) user.get("birthday");
                    String MailId=(String)user.get("email");
                    String Address=(String)user.get("address");
                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn","true");
                    // The first role is stored as role_role_id; an empty role_array would throw at
                    // get(0).
                    editor.putString("role_role_id", String.valueOf( role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin",isAdmin);
                    editor.putString("isTeacher",isTeacher);
                    editor.putString("isParent",isParent);
                    // String.valueOf on a Double gives text such as "12.0", so the stored ids keep
                    // a ".0" suffix.
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    editor.putString("first_name", String.valueOf(first_name));
                    editor.putString("last_name", String.valueOf(last_name));
                    editor.putString("contact", String.valueOf(contact));
                    editor.putString("profile_image", String.valueOf(profile_image));
                    editor.putString("thumb_image", String.valueOf(thumb_image));
                    editor.putString("gender",gender);
                    editor.putString("birthdate", Birthdate);
                    editor.putString("email",MailId);
                    editor.putString("address",Address);
                    editor.putString("token",token);
                    // commit writes synchronously, so the values are saved before the next screen
                    // starts.
                    editor.commit();
                    finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    // The next screen receives "chat" in the fromWhere extra.
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else
                showDialog(status);
                // Reached on both branches, so the progress dialog closes on success and on a
                // rejected login.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A failed request only closes the progress dialog and shows no message.
                progressDialog.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // On the second press within the window, the screen finishes and a home intent with
            // FLAG_ACTIVITY_NEW_TASK is started.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, and the next Back press shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Shows the message in a padded TextView inside a LinearLayout used as the dialog's custom
     * view, with an "Okay" button that only dismisses the dialog.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog2;
        alertDialog2 = new AlertDialog.Builder(this);
        TextView et_message=new TextView(this);

        LinearLayout linearLayout=new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog2.show();
    }
}
