/*
 * Signs a user in against the backend and stores the returned session in the "Mydata" shared
 * preferences. onClick checks the username and password fields, shows a progress dialog that
 * cannot be dismissed, and calls signIn. signIn enqueues an asynchronous Retrofit login call that
 * carries the client id from resources. On a "login successful" status, the user map becomes role
 * flags and profile strings, these are committed to preferences, and the screen is replaced by
 * ActivityBottomNavigationHamburger; any other status text is shown in a dialog. Screen views and
 * sign-in taps go to the analytics tracker, and leaving the app takes two back presses within two
 * seconds.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    TextView tv_sign_up, tv_forget_password;
    EditText et_username, et_password;
    String Username, Password;
    Button button_sign_in;
    /**
     * Role flags are held as the strings "true" and "false". They start as "false", are only ever
     * set to "true" by signIn, and are saved as they stand.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";
    /**
     * Set by the first back press and cleared again 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // The cast requires the application class to be AnalyticsApplication; the tracker it
        // returns is used for both the screen view and click events.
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
        // Not cancelable, so the user cannot dismiss it while the request is pending; it is
        // dismissed in onResponse or onFailure.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sign_in:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());
                // The username is trimmed but the password is taken exactly as typed, so spaces
                // inside it are kept.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                // The checks run in order, so only the first empty field is reported and no
                // request is sent.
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
                // Finishing first keeps this screen off the back stack behind the next one.
                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityResetPassword.class));
                break;

            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(ActivityLogin.this, ActivityCreateAccount1.class));
                break;

            default:
                break;
        }
    }

    public void signIn(final String Username, String Password) {

        // The client id sent with the login comes from a string resource, not from saved
        // preferences.
        String client_client_id = getResources().getString(R.string.client_id);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        // enqueue returns at once; Retrofit delivers onResponse or onFailure later on the main
        // thread.
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                // The body's result map supplies status, token and a nested user map.
                Map result = response.body().getResult();
                String status = (String) result.get("status");

                String token = (String) result.get("token");
                Map user = (Map) result.get("user");

                // Success depends on an exact match of the status text; any other status is shown
                // to the user as it arrives.
                if (status.equals("login successful")) {

                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");

                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");

                    // Roles are matched by their string form, since numeric ids come back as
                    // doubles. For example, roles [2.0, 3.0] set isParent and isTeacher and leave
                    // isAdmin "false".
                    for (int i = 0; i <role_array.size(); i++) {
                        String role =String.valueOf( role_array.get(i));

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


                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("LoggedIn", "true");
                    // The first role in the array becomes role_role_id, e.g. [2.0, 3.0] saves
                    // "2.0"; ActivityInvite reads this key.
                    editor.putString("role_role_id",  String.valueOf( role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // The ids are doubles, so an id of 15 is stored as "15.0".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    // Wrapping in String.valueOf stores the text "null" when a field is absent,
                    // whereas gender, birthdate, email, address and token are passed on as
                    // received.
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

                    // commit writes synchronously, so the saved session is in place before the
                    // next screen starts and reads it.
                    editor.commit();

                    ActivityLogin.this.finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    // Tells the next screen that it was opened from this login path.
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    showDialog(status);
                }

                // The dialog is dismissed on both the success and the error branch.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivityLogin.this, "Unable to sign in. Please check your connection and try again.", Toast.LENGTH_SHORT).show();

            }
        });
    }


    public void onBackPressed() {
        // This is a second press within the two-second window.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // Sending a HOME intent puts the user back on the launcher after this screen finishes.
            Intent setIntent = new Intent(Intent.ACTION_MAIN);
            setIntent.addCategory(Intent.CATEGORY_HOME);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(setIntent);
            return;
        }

        // The first press only arms the flag and shows a hint.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler posts to the main thread, so the flag is cleared 2000 ms later and a slower
        // second press counts as a new first press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Builds a one-message alert whose text sits in a TextView inside a LinearLayout, so the
     * padding can be set by hand.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                ActivityLogin.this);

        TextView et_message = new TextView(ActivityLogin.this);
        final LinearLayout linearLayout = new LinearLayout(ActivityLogin.this);
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        // The padding is in pixels, while setTextSize(17) is in scaled pixels.
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);

        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The only button just closes the dialog and leaves the login form as it
                        // was.
                        dialog.dismiss();
                    }
                });
        alertDialog2.show();
    }
}
