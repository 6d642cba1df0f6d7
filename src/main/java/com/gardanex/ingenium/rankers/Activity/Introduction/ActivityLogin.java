/*
 * Sign-in screen that sends a username and password to the backend and stores the returned
 * profile. The sign-in button checks that neither field is empty, shows a progress dialog that
 * cannot be cancelled and calls signIn, which sends the credentials together with the client id
 * string resource through Retrofit. On a "login successful" status the callback derives role
 * flags, writes the user profile and token to the "Mydata" preferences and replaces this screen
 * with ActivityBottomNavigationHamburger; any other status text is shown in a dialog. The other
 * two links close this screen and open the reset-password or account-creation screens.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    EditText et_username;
    EditText et_password;
    Button button_sign_in;
    TextView tv_sign_up;
    TextView tv_forget_password;
    String Username;
    String Password;
    ProgressDialog progressDialog;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Stored as the strings "true" or "false". signIn only ever sets them to "true" and never
     * resets them within this activity instance.
     */
    String isAdmin = "false";
    String isTeacher = "false";
    String isParent = "false";
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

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
                // The username is trimmed but the password is used exactly as typed, so spaces in
                // the password are kept.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    // break leaves the switch, so no request is sent and no dialog is shown until
                    // both fields have text.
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
     * Runs the login call asynchronously. Both callbacks dismiss the progress dialog that onClick
     * showed, and only the success status changes what is stored or which screen is shown.
     */
    public void signIn(String Username, String Password) {
        // The client id comes from the string resources, not from the preferences written below.
        String client_client_id = getResources().getString(R.string.client_id);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.logInUser(Username, Password, client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign in failed, please try again");
                    return;
                }
                Map result = response.body().getResult();
                String status = (String) result.get("status");
                String token = (String) result.get("token");
                Map user = (Map) result.get("user");

                // Only this exact status text counts as a success; any other text goes unchanged
                // into the message dialog.
                if (status.equals("login successful")) {
                    ArrayList<String> role_array = (ArrayList<String>) user.get("role_array");
                    // The response map holds numbers as Double, so these ids and the role entries
                    // turn into text such as "4.0" once converted with String.valueOf.
                    Double client_user_id = (Double) user.get("client_user_id");
                    Double client_client_id = (Double) user.get("client_client_id");
                    Double user_id = (Double) user.get("user_id");
                    // Each role adds a flag: for example, roles [3.0, 4.0] set isTeacher and
                    // isAdmin and leave isParent as "false".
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
                    String Birthdate = ((String) user.get("birthday"));
                    String MailId = ((String) user.get("email"));
                    String Address = ((String) user.get("address"));

                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", "true");
                    // Only the first role in the array is kept as role_role_id, which
                    // ActivityInvite reads later.
                    editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                    editor.putString("username", Username);
                    editor.putString("isAdmin", isAdmin);
                    editor.putString("isTeacher", isTeacher);
                    editor.putString("isParent", isParent);
                    // String.valueOf of a Double stores the decimal form, for example 12 becomes
                    // "12.0".
                    editor.putString("client_user_id", String.valueOf(client_user_id));
                    editor.putString("client_client_id", String.valueOf(client_client_id));
                    editor.putString("user_id", String.valueOf(user_id));
                    // String.valueOf turns a missing name or image into the text "null". Gender,
                    // birthdate, email and address are passed as they are, and putString with null
                    // removes the key.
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
                    // The next screen receives "chat" under the fromWhere extra.
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                } else {
                    showDialog(status);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // On a network or parse failure the dialog is simply closed and no message is
                // shown.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back is handled in two steps. The first press shows a toast and arms the flag. A second
        // press within 2000 ms finishes this screen and opens the launcher home screen in a new
        // task.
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

        // Clears the flag after two seconds, so a later back press starts the two-press sequence
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shows the server status text in a plain alert. The text view is padded by 60, 40, 60 and 0
     * pixels, and the Okay button only dismisses the alert.
     */
    public void showDialog(String Message) {

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityLogin.this);
        TextView et_message = new TextView(ActivityLogin.this);
        LinearLayout linearLayout = new LinearLayout(ActivityLogin.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog2.show();
    }
}
