/*
 * Collects a username, password, confirmation and PIN, checks them on the device, and then makes
 * two network calls in a chain. The first is a username check. Only when it returns success 1 does
 * the second call run: a PIN-based sign-up that sends the PIN along with client_id from the string
 * resources. When the status is "sending successful", this screen closes and opens
 * ActivityOTPVerification, passing the contact number, credentials, PIN and user id as extras. A
 * progress dialog shown before the first call is dismissed on every branch of both callbacks. The
 * back key and the log-in link both return to ActivityLogin.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.aroma.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    ImageView button_sign_up;
    EditText et_password, et_confirm_password,et_contact_number,et_pin;
    EditText et_username;
    TextView tv_log_in;
    /**
     * These fields are refilled from the inputs on every sign-up tap, so they always hold the
     * values from the latest attempt.
     */
    String ContactNumber, Password, ConfirmPassword, Username, Pin;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The dialog is not cancelable, so the user cannot dismiss it while a request is pending;
        // only the callbacks in signUp close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        button_sign_up = (ImageView) findViewById(R.id_2.button_sign_up);
        et_username = (EditText) findViewById(R.id_2.et_username);
        et_password = (EditText) findViewById(R.id_2.et_password);
        et_confirm_password = (EditText) findViewById(R.id_2.et_confirm_password);
        tv_log_in = (TextView) findViewById(R.id_2.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id_2.et_pin);
        button_sign_up.setOnClickListener(this);
        // Attaches the space-stripping watcher so the username can never hold a space, even before
        // it is trimmed on submit.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id_2.button_sign_up:
                // Username and PIN are trimmed, but the two passwords are not, so leading or
                // trailing spaces count and must match exactly.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();

                // The checks run in order, and the first one that fails shows its toast and breaks
                // out of the switch. With both username and password empty, only "Please enter
                // username" appears and no request is sent.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                    break;
                }

                // This match check runs only after all fields are non-empty. equals is case
                // sensitive, so "abc" and "ABC" fail.
                if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Password does not match", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog is shown here, before signUp, so it stays up across both asynchronous
                // calls.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
                signUp(Username, Password,Pin);
                break;

            case R.id_2.tv_log_in:
                // The activity finishes itself and then starts the login screen, so sign-up is
                // replaced rather than left on the back stack.
                finish();
                startActivity(new Intent(ActivitySignUp.this, ActivityLogin.class));
                break;

            default:
                break;
        }
    }

    /**
     * Builds a fresh RetroClient on each call. The sign-up request is nested inside the
     * username-check callback, so it is only sent after that response arrives. Username and
     * Password are never sent to the server here; they are only forwarded as extras to the OTP
     * screen.
     */
    public void signUp(final String Username, final String Password,final String Pin) {

        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        // Check that the username is free before registering with the PIN
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // The Double is unboxed for the comparison with 1, so 1.0 proceeds to sign-up and
                // any other value, such as 0.0, is treated as a taken username.
                SaveDraftResponse checkBody = response.body();
                Double success = checkBody == null ? null : checkBody.getSuccess();
                if (success == null) {
                    progressDialog.dismiss();
                    return;
                }
                String client_client_id = getResources().getString(R.string.client_id);
                if (success == 1) {
                    Call<SignUpResponse> signUpCall = mAPIService.signupByPin(Pin, client_client_id);
                    signUpCall.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is an untyped map, and its "status" string alone decides
                            // which branch runs.
                            SignUpResponse signUpBody = response.body();
                            Map result = signUpBody == null ? null : signUpBody.getResult();
                            String status = result == null ? null : (String) result.get("status");

                            // This is an exact string comparison, so any other status text,
                            // including a difference only in case, leads to the unique-ID dialog.
                            if ("sending successful".equals(status)) {
                                // Gson reads JSON numbers in an untyped map as Double, so
                                // String.valueOf turns a user id of 42 into "42.0".
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                intent.putExtra("UserID",String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            } else {

                                showDialog("Please enter correct unique ID");
                            }
                            // This runs after either branch, so the dialog closes whether
                            // navigation happened or an error dialog was shown.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });

                } else {
                    // The progress dialog is dismissed before the taken-username alert, so the two
                    // never stack.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
    }
    /**
     * Removes every space as it is typed or pasted. Calling setText inside afterTextChanged fires
     * the watcher again, but that second pass finds no space and does nothing, so the re-entry
     * stops after one extra call.
     */
    public void checkforspace(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Strip spaces and keep the cursor at the end
                if (s.length() > 0 && s.toString().contains(" ")) {
                    // For example, "a b c" becomes "abc".
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    // setText moves the cursor to the start, so this puts it back at the end to
                    // let typing continue naturally.
                    Selection.setSelection(name.getText(), name.getText().length());
                }
            }


        });
    }
    /**
     * Builds an alert whose message is a TextView wrapped in a LinearLayout, with padding of 60 px
     * on the sides and 40 px on top, and text size 17 in sp. The Okay button only dismisses the
     * alert.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ActivitySignUp.this);
        TextView et_message = new TextView(ActivitySignUp.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);
        alertBuilder.setView(linearLayout);
        alertBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }
}
