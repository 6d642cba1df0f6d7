/*
 * Collects a username, password, confirmation and PIN, and checks them on the device. It then
 * chains two Retrofit calls: a username check, then, only when that reports success 1, a PIN
 * signup that returns a user id and contact number. On a "sending successful" status, the typed
 * values and the server values go as extras to ActivityOTPVerification. A progress dialog shown
 * before the first call is dismissed on every completion path, and showDialog reports server
 * rejections. Spaces are removed from the username while it is typed.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    ImageView button_sign_up;
    EditText et_username, et_password, et_confirm_password, et_contact_number, et_pin;
    TextView tv_log_in;
    ProgressDialog progressDialog;
    /**
     * These are filled from the inputs on each sign-up click. signUp receives the values as
     * parameters whose names shadow these fields.
     */
    String Username, Password, ConfirmPassword, ContactNumber, Pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user, so only the network callbacks close it once
        // it is shown.
        progressDialog.setCancelable(false);

        button_sign_up = (ImageView) findViewById(R.id.button_sign_up);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_log_in = (TextView) findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);

        // Only the username field gets the space-removing watcher.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.button_sign_up:
                // Username and PIN are trimmed, but both passwords are compared exactly as typed.
                // A trailing space in only one password field therefore fails the match check.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();

                // Checks run in order and only the first failing one is reported. For example, an
                // empty username together with an empty PIN shows only the username message.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(ActivitySignUp.this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                } else if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(ActivitySignUp.this, "Password does not match", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Signing Up...");
                    // The dialog stays up until one of the callbacks in signUp dismisses it.
                    progressDialog.show();

                    // Call signup method
                    signUp(Username, Password, Pin);

                }
                break;

            case R.id.tv_log_in:
                finish();
                startActivity(new Intent(ActivitySignUp.this, ActivityLogin.class));
                break;
        }
    }

    /**
     * The signup request is issued only inside the username check's response, so the two requests
     * always run in sequence. Their callbacks arrive on the main thread, which is why they can
     * touch views and dialogs directly.
     */
    public void signUp(final String Username, final String Password, final String Pin) {
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                // success is a Double, and the comparison with 1 unboxes it, so only a value of
                // exactly 1.0 goes on to the PIN signup.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                Double success = response.body().getSuccess();
                // The client id comes from string resources and is sent together with the PIN.
                String client_client_id = getResources().getString(R.string.client_id);
                if (success == 1) {
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // result is an untyped map parsed from JSON, where Gson turns numbers
                            // into Double. That is why user_id is cast to Double.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            Map result = response.body().getResult();
                            String error = (String) result.get("status");
                            if ("sending successful".equals(error))
                            {
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                // String.valueOf on a Double keeps the decimal form. For example,
                                // a user_id of 42 is passed as "42.0".
                                intent.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            }
                            else
                            {
                                // Any status other than "sending successful" shows this one fixed
                                // message.
                                showDialog("Please enter correct unique ID");
                            }
                            // Reached after either branch, so the dialog is dismissed whether or
                            // not the next screen was started.
                            progressDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network failure closes the dialog without showing any message.
                            progressDialog.dismiss();
                        }
                    });
                }
                else {
                    // The dialog is closed before the error dialog opens, so only one of the two
                    // is visible.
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
        // Always returns to ActivityLogin, closing this screen first.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivitySignUp.this, ActivityLogin.class));
    }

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

                // Any space removes all spaces. setText fires this watcher again, but the new text
                // has no spaces, so it stops after one extra pass. The cursor is moved to the end
                // because setText resets it. Example: typing "ab c" becomes "abc" with the cursor
                // after c.
                if (s.length() > 0 && s.toString().contains(" "))
                {
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    Selection.setSelection(name.getText(),name.getText().length());
                }
            }
        });
    }

    /**
     * Builds an alert whose body is a padded TextView inside a LinearLayout, with a single Okay
     * button that only closes it.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivitySignUp.this);
        final TextView et_message = new TextView(ActivitySignUp.this);
        final LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        // Padding values are in pixels: 60 at the sides and 40 at the top.
        et_message.setPadding(60 , 40 , 60 , 0);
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
