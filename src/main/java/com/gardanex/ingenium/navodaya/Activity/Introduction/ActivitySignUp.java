/*
 * Collects a username, password, confirmation and PIN, checks them on the device, then makes two
 * chained asynchronous Retrofit calls. The first checks the username; only if it reports success 1
 * does the second, PIN-based sign-up run, and a good result opens OTP verification with the
 * entered values. One ProgressDialog is shown before the first call and dismissed in every
 * callback branch. The username field strips spaces as they are typed, and both the login link and
 * the back key replace this screen with the login screen.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.navodaya.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One onClick switch on view id handles both the sign-up button and the login link.
 */
public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
    EditText et_confirm_password, et_password, et_username, et_pin, et_contact_number;
    TextView tv_log_in;
    ImageView button_sign_up;
    /**
     * Hold the values last read from the fields when sign-up is tapped; signUp gets them as
     * parameters rather than reading these fields.
     */
    String Username, Password, ContactNumber, Pin, ConfirmPassword;
    /**
     * Made non-cancelable so the user cannot close it while a request is running; only the network
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        button_sign_up = (ImageView) findViewById(R.id.button_sign_up);

        et_username = (EditText) findViewById(R.id.et_username);

        et_password = (EditText) findViewById(R.id.et_password);

        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        tv_log_in = (TextView) findViewById(R.id.tv_log_in);
        // Both clickable views are sent to this activity's onClick.
        tv_log_in.setOnClickListener(this);

        et_pin = (EditText) findViewById(R.id.et_pin);

        //onclick
        button_sign_up.setOnClickListener(this);


        // Attached once here, so spaces are removed from the username on every edit.
        checkforspace(et_username);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_up:
                // Username and PIN are trimmed but passwords are kept as typed, so leading or
                // trailing spaces count in the match check.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast shows per
                // tap: an empty username and an empty PIN show only the username message.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                } else if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the request starts so it covers both chained
                    // calls.
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username, Password, Pin);
                }
                break;
            case R.id.tv_log_in:
                // Finishes this screen and starts a fresh login screen instead of returning to an
                // earlier one.
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;
        }
    }

    /**
     * Parameters are final so the anonymous callbacks can use them later when building the OTP
     * intent.
     */
    public void signUp(final String Username, final String Password, final String Pin) {

        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        // Asks the server about the username; the reply is read through SaveDraftResponse's
        // success field.
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // The Double success is unboxed and compared with 1, so 1.0 continues and any
                // other value, such as 0.0, is treated as a taken username.
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    showDialog("Something went wrong. Please try again.");
                    return;
                }
                Double success = response.body().getSuccess();
                // The client_id string resource is sent with the PIN; username and password are
                // not part of the sign-up request.
                String client_client_id=getResources().getString(R.string.client_id);
                if (success==1) {
                    // Sign-up starts only inside the username callback, so the check always
                    // finishes first.
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new retrofit2.Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is an untyped map, and status must equal "sending
                            // successful" exactly for the flow to go on.
                            if (response.body() == null || response.body().getResult() == null) {
                                progressDialog.dismiss();
                                showDialog("Something went wrong. Please try again.");
                                return;
                            }
                            Map result = response.body().getResult();
                            String status= (String) result.get("status");
                            if ("sending successful".equals(status)) {
                                // Gson reads numbers in an untyped map as Double, so a user_id of
                                // 42 arrives as 42.0 and String.valueOf passes "42.0" on.
                                Double UserID= (Double) result.get("user_id");
                                String ContactNumber=(String)result.get("contact");
                                finish();
                                // The next screen gets the contact from the server plus the
                                // username, password and PIN entered here, all as string extras.
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                intent.putExtra("UserID",String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            }
                            else {
                                showDialog("Please enter correct unique ID");
                            }
                            // Reached on both the success branch and the wrong-ID branch, so the
                            // dialog closes either way.
                            progressDialog.dismiss();
                                }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // On a network failure the dialog closes and the user is told.
                            progressDialog.dismiss();
                            Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // The progress dialog is dismissed before the message dialog is shown.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
    }

    /**
     * Adds a TextWatcher to the given field that removes every space after each change.
     */
    public void checkforspace(EditText name) {
        final EditText editText = name;
        editText.addTextChangedListener(new TextWatcher() {
            String mohit;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText fires afterTextChanged again, but the second pass finds no space and
                // stops; typing "ab c" becomes "abc".
                if (s.length() > 0 && s.toString().contains(" ")) {
                    mohit = s.toString().replace(" ", "");
                    editText.setText(mohit);
                    // Puts the cursor at the end, since replacing the text would otherwise move
                    // it.
                    Selection.setSelection(editText.getText(), editText.getText().length());
                }
            }
        });
    }
    /**
     * Shows the message in a custom TextView inside an AlertDialog whose single Okay button only
     * closes it.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        // Padding is in pixels: 60 left and right, 40 on top, none at the bottom.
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
