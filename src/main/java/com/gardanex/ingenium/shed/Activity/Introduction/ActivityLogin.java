/*
 * Signs a user in. onClick checks that the username and password fields are filled, shows a
 * non-cancelable progress dialog and calls signIn. signIn posts the credentials and the client id
 * through RetroClient's ApiService. When the status is "login successful", the callback derives
 * role flags, writes the user's profile, ids and token to the "Mydata" preferences and opens
 * ActivityBottomNavigationHamburger; any other status is shown in a dialog. The sign-up and
 * reset-password links close this screen and open their own activities. Back must be pressed twice
 * within two seconds to leave for the home screen.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener{

    TextView tv_sign_up, tv_forget_password;
    EditText et_username, et_password;
    Button button_sign_in;
    /**
     * Kept as the strings "true"/"false" for preferences; they start "false" and are only ever set
     * to "true" in the sign-in callback.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";
    String Username;
    String Password;
    ProgressDialog progressDialog;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Get Tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The cast requires the application class to be AnalyticsApplication; otherwise it throws
        // ClassCastException.
        mTracker = application.getDefaultTracker();
        //Set screen name.
        mTracker.setScreenName("Sign In Activity");
        // A screen-view hit is sent once for each onCreate.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        tv_sign_up = (TextView)findViewById(R.id.tv_sign_up);
        tv_forget_password = (TextView)findViewById(R.id.tv_forget_password);
        button_sign_in = (Button)findViewById(R.id.button_sign_in);
        et_username = (EditText)findViewById(R.id.et_username);
        et_password = (EditText)findViewById(R.id.et_password);
        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user; both network callbacks dismiss it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_sign_in:
                //Analytics.
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
                // The username is trimmed but the password is not, so spaces inside the password
                // field are sent as typed.
                Username =  et_username.getText().toString().trim();
                Password =  et_password.getText().toString();
                // An input of only spaces trims to "" and gets the username toast; no request is
                // made.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Signing in...");
                    progressDialog.show();
                    signIn(Username,Password);
                }


            break;

            case R.id.tv_sign_up:
            // Finishing first means back from the next screen does not return here.
            finish();
            startActivity( new Intent(this, com.gardanex.ingenium.shed.Activity.Introduction.ActivityCreateAccount1.class));
            break;

            case R.id.tv_forget_password:
                finish();
                startActivity(new Intent(this, com.gardanex.ingenium.shed.Activity.Introduction.ActivityResetPassword.class));
                break;
        }
    }

    public void signIn(final String Username, String Password)
    {
            // The client id comes from a string resource, not from preferences.
            String client_client_id = getResources().getString(R.string.client_id);
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username,Password,client_client_id);
            // enqueue runs the request in the background; Retrofit on Android delivers the
            // callbacks on the main thread, so they can touch views.
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                    if (response.body() == null) {
                        progressDialog.dismiss();
                        showDialog("Sign in failed. Please try again.");
                        return;
                    }
                    Map<String,Object> result = response.body().getResult();
                    String status = (String) result.get("status");
                    String token = (String) result.get("token");
                    // The user object comes back as an untyped map, so each field is cast when it
                    // is read.
                    final Map<String,Object> user = (Map<String,Object>)result.get("user");
                    if(status.equals("login successful"))
                    {
                        final ArrayList<String> role_array = (ArrayList<String>)user.get("role_array");
                        // The ids arrive as Double, so String.valueOf below stores an id of 12 as
                        // "12.0".
                        final Double client_user_id = (Double) user.get("client_user_id");
                        final Double client_client_id = (Double) user.get("client_client_id");
                        final Double user_id = (Double) user.get("user_id");
                        // Each role is turned into text and compared: a role list of 2 and 3 gives
                        // "2.0" and "3.0", which set isParent and isTeacher.
                        for (int i=0;i<role_array.size();i++)
                        {
                            String role = String.valueOf(role_array.get(i));
                            if (String.valueOf(role).equals("4.0"))
                            {
                                isAdmin = "true";
                            }
                            if (String.valueOf(role).equals("2.0"))
                            {
                                isParent = "true";
                            }
                            if (String.valueOf(role).equals("3.0"))
                            {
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

                        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("LoggedIn","true");
                        // Only the first role is saved as role_role_id, for example "4.0"; that is
                        // the key ActivityInvite reads.
                        editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                        editor.putString("username", Username);
                        editor.putString("isAdmin", isAdmin);
                        editor.putString("isTeacher", isTeacher);
                        editor.putString("isParent", isParent);
                        editor.putString("client_user_id", String.valueOf(client_user_id));
                        editor.putString("client_client_id", String.valueOf(client_client_id));
                        editor.putString("user_id", String.valueOf(user_id));
                        // String.valueOf turns a missing value into the text "null". gender,
                        // birthdate, email and address are stored as they are, and putString with
                        // null removes the key.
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
                        // commit writes synchronously, so the next activity reads the new values.
                        editor.commit();
                        finish();
                        Intent intent = new Intent(ActivityLogin.this, ActivityBottomNavigationHamburger.class);
                        // Tells ActivityBottomNavigationHamburger it was opened with "chat".
                        intent.putExtra("fromWhere", "chat");
                        startActivity(intent);
                    }

                    else
                    {
                        // The server's status text becomes the dialog message.
                        showDialog(status);
                    }
                    // Runs after both branches, so the progress dialog always closes once a
                    // response arrives.
                    progressDialog.dismiss();

                }
                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    // On a network failure the dialog closes and no message is shown.
                    progressDialog.dismiss();
                }

            });
    }

    /**
     * Set by the first back press and cleared 2000 ms later by the posted runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // A second press inside the window finishes this screen and opens the launcher.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // The home intent is started with NEW_TASK.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Each first press posts a reset, so a press after two seconds counts as a first press
        // again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /*This method is used to show dialog.*/
    public void showDialog(String Message)
    {
        // Builds an AlertDialog whose body is a padded TextView wrapped in a LinearLayout.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        TextView et_message1 = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        et_message1.setText(Message);
        et_message1.setTextSize(17);

        // Padding is given in raw pixels, not dp.
        et_message1.setPadding(60, 40, 60, 0);
        et_message1.setLayoutParams(lp2);
        linearLayout.addView(et_message1);
        alertDialog2.setView(linearLayout);

        // The only button is "Okay", and it just closes the dialog.
        alertDialog2.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        alertDialog2.show();

    }
}
