/*
 * Signs a user in with username and password and saves the returned profile for other screens.
 * onClick checks both fields, shows a progress dialog that cannot be cancelled and calls signIn,
 * which sends an asynchronous Retrofit login request with the client id from resources. On the
 * status "login successful", the callback derives admin, parent and teacher flags from the role
 * list, writes everything to the "Mydata" preferences and opens ActivityBottomNavigationHamburger.
 * Any other status text is shown through showDialog. Back must be pressed twice within two seconds
 * to leave to the home screen.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    TextView tv_sign_up, tv_forget_password;
    Tracker mTracker;
    ProgressDialog progressDialog;
    String Username, Password;
    Button button_sign_in;
    EditText et_username, et_password;
    /**
     * The role flags are stored as the strings "true" or "false". The code only ever sets them to
     * true, so once set they stay set for the life of this activity instance.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";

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
        // Because it cannot be cancelled, only the response or failure callbacks close this
        // dialog.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                // An analytics event is sent on every tap, before the fields are checked.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share").build());
                // Only the username is trimmed; the password keeps any spaces as typed.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                // An empty username is reported first; the password is checked only when a
                // username is present.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(Password)) {
                        Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.setMessage("Signing in...");
                        progressDialog.show();
                        signIn(Username, Password);
                    }
                }
                break;

            case R.id.tv_forget_password:
                // finish runs before startActivity, so this screen leaves the back stack and back
                // from the next screen does not return here.
                finish();
                startActivity(new Intent(this, ActivityResetPassword.class));
                break;
            case R.id.tv_sign_up:
                finish();
                startActivity(new Intent(this, ActivityCreateAccount1.class));
                break;
        }

    }

    public void signIn(final String Username, String Password) {

        // The client id sent with the login comes from string resources.
        String client_client_id = getResources().getString(R.string.client_id);
        //Retrofit code
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        // enqueue runs the request off the main thread. Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views and the dialog directly.
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {

            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed. Please try again.");
                    return;
                }
                Map result = response.body().getResult();
                // The result map is expected to hold status, token and user. Only the exact text
                // "login successful" counts as success; any other status goes to showDialog.
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                // user is a nested map. JSON numbers inside it arrive as Double, which is why the
                // fields below are cast to Double.
                Map user = (Map) result.get("user");

                //if not wrong password then
                if (status.equals("login successful")) {

                    //to get the information in array form
                    ArrayList<String> role_array;
                    role_array = ((ArrayList) user.get("role_array"));

                    //to get the information in Double form
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");

                    // For checking whether user is admin, parent or teacher
                    for (int i = 0; i < role_array.size(); i++) {
                        // Role ids are Doubles, so String.valueOf gives "4.0" rather than "4". A
                        // role_array of [4, 3] sets isAdmin and isTeacher and leaves isParent
                        // "false".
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

                    //to get the information in String form
                    String first_name = (String) user.get("first_name");
                    String last_name = (String) user.get("last_name");
                    String contact = (String) user.get("contact");
                    String profile_image = (String) user.get("profile_image");
                    String thumb_image = (String) user.get("thumb_image");
                    String gender = (String) user.get("gender");
                    String Birthdate = (String) user.get("birthday");
                    String MailId = (String) user.get("email");
                    String Address = (String) user.get("address");

                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    // Only the first role is saved as role_role_id, so [4, 3] stores "4.0".
                    // ActivityInvite reads this key.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // Ids are saved as Double text, so a user id of 12 is stored as "12.0".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    // String.valueOf turns a missing field into the text "null" for these keys.
                    // gender, birthdate, email and address are passed through unchanged.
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
                    // commit writes synchronously, so the values are saved before the next
                    // activity starts and reads them.
                    editor.commit();

                    finish();
                    Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);

                } else {
                    showDialog(status);
                }
                // Reached on both branches, after the screen switch or the error dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown and the
                // fields keep their text.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // On a second press within the window, the activity finishes and sends a HOME intent,
            // so the launcher comes to the front.
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // For example, presses at 0 ms and 1500 ms exit the app. Presses at 0 ms and 2500 ms
            // only show the toast again, because the flag was reset at 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows the server's status text in an alert with a single Okay button that just closes it.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);

        // Padding is given in pixels, not dp, so the spacing changes with screen density.
        et_message.setPadding(60, 40, 60, 0);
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
