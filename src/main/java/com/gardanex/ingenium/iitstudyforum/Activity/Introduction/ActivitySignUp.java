/*
 * Collects a username, password, password confirmation and PIN, checks them on the device, then
 * registers through two chained network calls: a username availability check and, only if that
 * passes, a PIN-based sign-up request that returns a contact number and user id. A ProgressDialog
 * is shown before the first call, and every exit path of the chain dismisses it. Server-side
 * rejections are shown through showDialog. On success, the entered credentials and the server's
 * contact and user id are passed as extras to ActivityOTPVerification, and this screen finishes.
 * Both the log-in link and the back key replace this screen with ActivityLogin.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    ImageView button_sign_up;
    TextView tv_log_in;
    /**
     * Username, Password, ConfirmPassword and Pin are read again from the form on every sign-up
     * tap; signUp receives them as parameters instead of reading these fields.
     */
    String ContactNumber, Username, Password, ConfirmPassword, Pin;
    EditText et_contact_number, et_username, et_password, et_confirm_password, et_pin;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        progressDialog = new ProgressDialog(this);
        // Made non-cancelable so the back key or an outside tap cannot hide it during a request;
        // every callback path in signUp dismisses it instead.
        progressDialog.setCancelable(false);

        button_sign_up = (ImageView) findViewById(R.id.button_sign_up);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_log_in = (TextView) findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id.et_pin);

        button_sign_up.setOnClickListener(this);

        // The space-stripping watcher is attached to the username field only, so the password and
        // PIN fields keep any spaces as typed.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sign_up:
                // Username and PIN are trimmed but the two passwords are not, so leading or
                // trailing spaces count in the password and in the match check below.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();
                // Checks run in a fixed order, and the first one that fails shows its toast and
                // stops. For example, an empty username together with an empty PIN yields only
                // "Please enter username".
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The dialog appears before the request starts; signUp's callbacks hide it.
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username, Password, Pin);
                }
                break;
            case R.id.tv_log_in:
                // This screen finishes before login opens, so pressing back from login does not
                // return here.
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
        }

    }

    /**
     * Chains two asynchronous Retrofit calls and returns at once; the outcome arrives through
     * callbacks on the main thread. The parameters are final so the inner callbacks can pass them
     * on to the OTP screen.
     */
    public void signUp(final String Username, final String Password, final String Pin) {
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        // First make sure the username is free, then request the OTP for the PIN
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);

        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // success is a boxed Double read from JSON. Comparing it with 1 unboxes it, so a
                // numeric 1 (parsed as 1.0) means the username is free, and any other value is
                // treated as taken.
                SaveDraftResponse checkBody = response.body();
                Double success = checkBody == null ? null : checkBody.getSuccess();
                if (success == null) {
                    progressDialog.dismiss();
                    return;
                }
                // The client id comes from string resources and is sent with the PIN in the second
                // request.
                String client_client_id = getResources().getString(R.string.client_id);
                if (success == 1) {
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            SignUpResponse signUpBody = response.body();
                            Map result = signUpBody == null ? null : signUpBody.getResult();
                            String status = result == null ? null : (String) result.get("status");
                            // Only this exact status string counts as success; any other status is
                            // reported to the user as a wrong unique ID.
                            if ("sending successful".equals(status)) {
                                // Numbers in the untyped result Map arrive as Double, so user_id
                                // is cast to Double. String.valueOf then produces a form such as
                                // "42.0" for the UserID extra.
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");

                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                intent.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            } else {
                                showDialog("Please enter correct unique ID");
                            }
                            // Runs after either branch; in the success case it runs after
                            // startActivity.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network failure hides the progress dialog and says so, and the
                            // user stays on the form.
                            progressDialog.dismiss();
                            Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The username is taken, so the progress dialog is hidden and the reason is
                    // shown; the PIN request is never sent.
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
        // super.onBackPressed finishes this activity, and the lines that follow open login in its
        // place.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
    }

    // Strips any spaces typed into the given field
    public void checkforspace(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is rewritten only when it contains a space. setText triggers this
                // watcher again, but the second pass finds no space and stops, which prevents an
                // endless loop.
                if (editable.length() > 0) {
                    if (editable.toString().contains(" ")) {
                        String mohit = editable.toString().replace(" ", "");
                        name.setText(mohit);
                        // setText resets the cursor, so it is moved back to the end. For example,
                        // typing "ab c" becomes "abc" with the cursor after "c".
                        Selection.setSelection(name.getText(), name.getText().length());

                    }
                }
            }
        });
    }

    /**
     * Builds a simple alert that shows the message in a padded TextView, with a single Okay button
     * that only closes it.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog2.show();
    }

}
