/*
 * Sign-in screen. It checks the username and password fields, then calls logInUser asynchronously
 * through Retrofit with the client id from string resources. When the response status is "login
 * successful", it writes the user's profile, token and role flags into the "Mydata" preferences
 * that other screens read, then replaces itself with ActivityBottomNavigationHamburger. Any other
 * status is shown in a dialog. Back must be pressed twice within two seconds to leave the app for
 * the home screen.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    TextView tv_sign_up, tv_forget_password;
    Button button_sign_in;
    String Username, Password;
    EditText et_username, et_password;
    ProgressDialog progressDialog;
    /**
     * Set by the first back press and cleared by a delayed Runnable 2000 ms later, which defines
     * the double-press window.
     */
    boolean doubleBackToExitPressedOnce = false;
    Tracker mTracker;
    /**
     * Stored as the text "true"/"false", not booleans. Within this class they are only ever
     * switched to "true", never reset back.
     */
    String isAdmin = "false", isTeacher = "false", isParent = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // Depends on the application object being an AnalyticsApplication; the cast fails
        // otherwise.
        mTracker = application.getDefaultTracker();


        //Name the Screen
        mTracker.setScreenName("Sign In Activity");
        //Send Screen View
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
        // Not cancelable, so the dialog stays until a Retrofit callback dismisses it.
        progressDialog.setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_sign_in:

                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

                // The username is trimmed but the password is not, so " bob " is sent as "bob"
                // while password spaces are kept.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();

                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    // An empty field shows a toast and stops, without opening the progress dialog
                    // or contacting the server.
                    break;
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    progressDialog.setMessage("Signing in...");
                    progressDialog.show();
                    signIn(Username, Password);
                }

                break;
            case R.id.tv_forget_password:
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
     * Sends the credentials and handles the result on Retrofit's callback. Every path dismisses
     * progressDialog, and a network failure only dismisses it with no message.
     */
    public void signIn(final String Username, String Password) {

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

                // The result is a loosely typed map, and each field is cast to its expected Java
                // type.
                Map<String, Object> result = response.body().getResult();

                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map<String, Object> user = (Map<String, Object>) result.get("user");

                if (status.equals("login successful")) {

                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    // Numeric JSON fields arrive as Double here, so String.valueOf later stores
                    // forms like "12.0" rather than "12".
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");

                    // Sets a flag for each matching role value, so one user can hold several. For
                    // role_array ["2.0", "3.0"], both isParent and isTeacher become "true", and
                    // "4.0" would set isAdmin.
                    for (int i=0;i<role_array.size();i++){
                        String role = String.valueOf(role_array.get(i));
                        if (String.valueOf(role).equals("4.0")){
                            isAdmin="true";
                        }if (String.valueOf(role).equals("2.0")){
                            isParent="true";
                        }if (String.valueOf(role).equals("3.0")){
                            isTeacher="true";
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
                    // The first role in the array becomes role_role_id, e.g. "2.0" in the example
                    // above.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);

                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));

                    // String.valueOf turns a null field into the text "null", while gender,
                    // birthdate, email and address below are passed through unconverted.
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
                    // commit writes synchronously, so the next activity reads the saved login as
                    // soon as it starts.
                    editor.commit();
                    finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    // Tells the next screen it was opened from sign-in with the value "chat".
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    // The server's status text is shown as the dialog message for any non-success
                    // status.
                    showDialog(status);
                }

                progressDialog.dismiss();


            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
            }

        });


    }

    @Override
    public void onBackPressed() {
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

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    public void showDialog(String Message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);

        et_message.setLayoutParams(layoutParams);

        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alertDialog.show();
    }
}
