/*
 * Collects a username, password, confirmation and PIN, checks them locally, then runs two network
 * requests in a chain. The first asks whether the username is free. Only when it reports success
 * 1.0 does the second send the PIN with the client id. If that reply's status is "sending
 * successful", the credentials, contact and user id go to the OTP verification screen; any other
 * reply shows a dialog. One non-cancelable progress dialog covers both requests and is dismissed
 * on every outcome. The back key and the login link both return to the login screen.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.enxt.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so that a single onClick handles both the sign-up button and the
 * login link, dispatched by view id.
 */
public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
    TextView tv_log_in;
    ImageView button_sign_up;
    /**
     * Shown in onClick and dismissed only inside the network callbacks; because
     * setCancelable(false) is applied, the user cannot close it with back while a request is
     * pending.
     */
    ProgressDialog progressDialog;
    EditText et_username, et_password, et_contact_number, et_confirm_password, et_pin;
    /**
     * Overwritten from the fields on every sign-up tap; signUp receives copies as final
     * parameters, so later edits do not affect a request in flight.
     */
    String Username, Password, ContactNumber, ConfirmPassword, Pin;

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
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);

        // Only the username field gets the space-stripping watcher, so the password and PIN keep
        // any spaces typed.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen first opens, even though an EditText may
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_up:
                // Username and PIN are trimmed but the passwords are not, so leading or trailing
                // spaces count in the password and must match exactly in the confirmation.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();

                // The checks run in order and stop at the first failure, so only one toast
                // appears; for example, an empty username with mismatched passwords shows only
                // "Please enter username", and the mismatch is tested last, once every field is
                // non-empty.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                } else if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Password does not match", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the asynchronous call starts, so it covers the
                    // whole request chain until a callback dismisses it.
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username,Password,Pin);
                }
                break;

            case R.id.tv_log_in:
                // Finishing first removes the sign-up screen from the back stack, so back from the
                // login screen does not return here.
                finish();
                Intent log_in_intent = new Intent(ActivitySignUp.this, ActivityLogin.class);
                startActivity(log_in_intent);
                break;
        }
    }

    /**
     * The requests run in sequence: the sign-up call is enqueued only inside the username check's
     * onResponse. The parameters are final so the anonymous callbacks can capture them and pass
     * them on to the OTP screen.
     */
    public void signUp(final String Username,final String Password,final String Pin) {
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // The Double is unboxed for the comparison with 1.0; any other value, such as 0.0,
                // takes the else branch that reports the username as taken.
                Double success =  response.body() != null ? response.body().getSuccess() : null;
                if (success == null) {
                    onFailure(call, null);
                    return;
                }
                // The client id comes from string resources and is sent with the PIN, not with the
                // username.
                String clientId = ActivitySignUp.this.getResources().getString(R.string.client_id);
                if(success==1.0){
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin,clientId);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is an untyped map whose "status" entry is compared with a
                            // fixed string. "user_id" is cast to Double because Gson turns JSON
                            // numbers inside an untyped map into Double.
                            Map<String,Object> result = response.body() != null ? response.body().getResult() : null;
                            if (result != null && "sending successful".equals(result.get("status")))
                            {
                                Double UserID = (Double)result.get("user_id");
                                String ContactNumber = (String)result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                // The id travels as a String built from the Double, so a user id
                                // of 42 arrives as "42.0".
                                intent.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            }
                            else
                            {
                                // Every status other than the expected string lands here, and the
                                // progress dialog is dismissed after either branch.
                                showDialog("Please enter correct unique ID");
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network failure closes the progress dialog and tells the user the
                            // request did not go through.
                            progressDialog.dismiss();
                            Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                // As with the inner request, a failed username check closes the progress dialog
                // and shows a message.
                progressDialog.dismiss();
                Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; the login screen is then started so
        // back always leads there.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
    }

    // Strips spaces from the field as the user types.
    public void checkforspace(EditText name)
    {
        // A final alias is needed so the anonymous TextWatcher can call setText on the same field.
        final EditText et = name;
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText triggers afterTextChanged again, but the new text has no spaces, so the
                // nested pass does nothing and the recursion stops after one round.
                if (s.length() > 0 && s.toString().contains(" "))
                {
                    String temp_str = s.toString().replace(" ", "");
                    et.setText(temp_str);
                    // setText resets the cursor, so it is moved to the end; typing "ab c" leaves
                    // "abc" with the cursor after "c".
                    Selection.setSelection(et.getText(), et.getText().length());
                }
            }
        });
    }

    /**
     * The message sits in a padded TextView inside a LinearLayout set as the dialog's view rather
     * than passed with setMessage; "Okay" only dismisses the dialog.
     */
    public void showDialog(String Message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp);
        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
