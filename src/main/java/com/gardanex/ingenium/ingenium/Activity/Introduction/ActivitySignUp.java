/*
 * Sign-up screen that checks the username, password, confirmation and PIN, then runs two chained
 * network calls through the ApiService from RetroClient. The first call checks the username, and
 * only if it reports success does the second sign up by PIN. A "sending successful" status hands
 * the entered values, the returned contact and the user id to ActivityOTPVerification, and other
 * outcomes show a dialog. The shared progressDialog is shown before the first call, so every exit
 * path of both callbacks has to dismiss it. The login link and the back key both close this screen
 * and open ActivityLogin.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.ingenium.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
    EditText et_username,et_password, et_confirm_password, et_pin, et_contact_number;
    String Username, Password, ConfirmPassword, Pin, ContactNumber;
    ImageView button_sign_up;
    TextView tv_log_in;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close the spinner and tap sign-up again while calls
        // run; each callback path dismisses it itself.
        progressDialog.setCancelable(false);

        button_sign_up = findViewById(R.id.button_sign_up);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_log_in = findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Only the username field has spaces stripped while typing; the other fields keep them.
        checkforspace(et_username);

        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_sign_up:

                // Username and PIN are trimmed but both passwords are taken as typed, so a
                // trailing space in only one of them makes the match check fail.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();

                // Checks run in order and stop at the first failure, so only one toast shows; for
                // example, an empty username and an empty PIN report only the username.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!Password.equals(ConfirmPassword)){
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // This method never dismisses the dialog; the callbacks in signUp do.
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username,Password,Pin);
                }
                break;

            case R.id.tv_log_in :
                // Closes this screen and opens login, so pressing back from login does not return
                // here.
                finish();
                startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
                break;
        }
    }

    /**
     * Chains two asynchronous calls: usernameCheck(Username) first, then signupByPin(Pin,
     * client_id) only when the check returns success 1. Username and Password are not sent by
     * either call and are only forwarded to the OTP screen. Retrofit delivers these callbacks on
     * the Android main thread, so they may touch views and dialogs directly.
     */
    public void signUp(final String Username, final String Password, final String Pin){
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {


            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // success is a boxed Double, and comparing it with 1 unboxes it: 1.0 means the
                // username is free, and any other value is treated as taken.
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    showDialog("Sign up failed. Please try again.");
                    return;
                }
                Double success = response.body().getSuccess();
                // The client id comes from string resources and goes with the PIN in the sign-up
                // call.
                final String client_client_id = getResources().getString(R.string.client_id);
                if(success == 1){
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin,client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is a raw Map parsed by Gson, so its numbers arrive as
                            // Double; that is why user_id is cast to Double.
                            Map result = response.body() != null ? response.body().getResult() : null;
                            String status = result != null ? (String) result.get("status") : null;
                            if("sending successful".equals(status)){
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this,ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber",ContactNumber);
                                intent.putExtra("Username",Username);
                                intent.putExtra("Password",Password);
                                intent.putExtra("Pin",Pin);
                                // The id is passed as text, and String.valueOf on a Double keeps
                                // the decimal, so a user id of 42 arrives as "42.0".
                                intent.putExtra("UserID",String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            }
                            else {
                                // Any status other than the exact string "sending successful" is
                                // reported as a wrong unique ID.
                                showDialog("Please enter correct unique ID");
                            }
                            // Runs after both branches, including after the OTP screen has been
                            // started.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A failed sign-up call only removes the spinner and shows no message.
                            progressDialog.dismiss();
                        }
                    });
                }
                else{
                    // A taken username ends the flow here, and the sign-up call is never made.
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
        // The default back handling already finishes this activity; login is then opened so that
        // back always leads to the login screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
    }

    /**
     * Removes every space from the field as text changes, so "ab c" becomes "abc", and puts the
     * cursor at the end.
     */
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
                if (s.length() > 0 && s.toString().contains(" ")) {
                    String mohit = s.toString().replace(" ","");
                    // setText fires afterTextChanged again, but the new text has no spaces, so the
                    // contains check stops the repeat.
                    name.setText(mohit);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // continued typing.
                    Selection.setSelection(name.getText(), name.getText().length());
                }
            }

        });
    }

    /**
     * Builds an alert whose custom view is a padded TextView inside a LinearLayout, with a single
     * Okay button that only dismisses it.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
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
