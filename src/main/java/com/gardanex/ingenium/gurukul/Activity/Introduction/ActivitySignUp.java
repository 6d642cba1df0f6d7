/*
 * Registration screen that collects a username, password, confirmation and PIN, checks them
 * locally, then runs two chained network calls before moving to OTP verification. A tap on the
 * sign-up button validates the fields in order, shows a blocking progress dialog and calls signUp.
 * signUp enqueues the username check, and only when its success value is 1.0 does it enqueue
 * signupByPin from inside that callback, so the second request never starts before the first
 * answers. On a successful status, the entered values and the server's contact number and user id
 * go to ActivityOTPVerification as intent extras. Back and the log-in link both close this screen
 * and open ActivityLogin.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukul.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    ImageView button_sign_up;
    EditText et_username, et_password, et_confirm_password, et_pin;
    TextView tv_log_in;
    /**
     * These hold the values read on the latest sign-up tap; signUp receives them as parameters
     * rather than reading these fields.
     */
    String ConfirmPassword, Pin, Username, ContactNumber, Password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Made non-cancelable so the user cannot dismiss it while a request is pending; every
        // callback branch in signUp dismisses it instead.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        button_sign_up = findViewById(R.id.button_sign_up);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_log_in = findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);

        // Attached once here so that every edit of the username, typed or pasted, is stripped of
        // spaces before the click handler reads it.
        checkforspace(et_username);
        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_up:
                // Username and Pin are trimmed, but both password fields are taken as typed, so
                // leading or trailing spaces count in the match check below.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();

                // Each check leaves the switch on the first failure, so only one toast shows and
                // no request is sent; for example, an empty username with an empty PIN reports
                // only the username.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter username", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(Pin)){
                    Toast.makeText(ActivitySignUp.this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only when both values are non-empty; equals is case-sensitive, so "Abc"
                // and "abc" fail.
                if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Password does not match", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Shown before signUp because the requests run asynchronously; it stays up until a
                // callback dismisses it.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
                signUp(Username,Password,Pin);

                break;

            // finish runs first, so this screen leaves the back stack and Back from the login
            // screen does not return here.
            case R.id.tv_log_in:

                finish();
                startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
                break;
        }

    }

    /**
     * The parameters are final because the anonymous callbacks capture them; the inner callback
     * forwards all three to the OTP screen.
     */
    public void signUp(final String Username, final String Password, final String Pin) {

        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        // First check that the username is free, then register with the PIN
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Compared against 1.0 after unboxing: 1.0 moves on to PIN sign-up, and any other
                // value, such as 0.0, ends the flow with the already-exists dialog.
                Double success = response.body().getSuccess();
                // Read from resources on each response and sent as the second argument of
                // signupByPin, next to the PIN.
                final String client_client_id = getResources().getString(R.string.client_id);
                if(success == 1.0) {
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if (response.body() == null || response.body().getResult() == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            // The result is an untyped Map, and only the exact status text
                            // "sending successful" leads to OTP verification; any other status
                            // shows the unique-ID dialog.
                            Map result = response.body().getResult();
                            if ("sending successful".equals(result.get("status"))) {
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                // Gson stores JSON numbers in a raw Map as Double, hence the cast
                                // above; String.valueOf then yields text such as "42.0" for a user
                                // id of 42.
                                intent.putExtra("UserID",String.valueOf(UserID));
                                finish();
                                startActivity(intent);

                            }
                            else
                            {
                                showDialog("Please enter correct unique ID");
                            }
                            // Reached on both the success path and the rejected-status path; on
                            // success this runs after the new activity has been started.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network or parsing failure only hides the progress dialog, with no
                            // message, so the user can tap sign up again.
                            progressDialog.dismiss();
                        }
                    });

                }
                else
                {

                progressDialog.dismiss();
                  showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                // As in the inner callback, a failed username check only hides the progress dialog
                // and leaves the form as filled.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Back never just exits: after the default handling closes this screen, ActivityLogin is
     * started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
    }

    // Removes any spaces typed into the field and keeps the cursor at the end
    public void checkforspace(final EditText name){
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length guard skips empty text. setText fires afterTextChanged again, but the
                // new text has no spaces, so the second pass does nothing; "ab c" becomes "abc" in
                // one round.
                if (s.length() > 0 && s.toString().contains(" ")) {
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);

                    // Places the cursor after the last character, index 3 for "abc", so typing
                    // continues at the end.
                    Selection.setSelection(name.getText(), name.getText().length());
                }
            }
        });
    }
    /**
     * The body is a custom TextView inside a LinearLayout, with 17 sp text and 60/40/60/0 pixel
     * padding; the single Okay button only dismisses the dialog.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySignUp.this);
        TextView messageView = new TextView(ActivitySignUp.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        messageView.setText(Message);
        messageView.setTextSize(17);
        messageView.setPadding(60,40,60,0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }});
        alertDialog.show();
    }
}
