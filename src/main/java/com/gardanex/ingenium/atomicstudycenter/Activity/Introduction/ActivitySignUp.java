/*
 * Collects username, password, confirm password and PIN, checks them locally in onClick, then
 * signUp runs two chained Retrofit calls. The first is a username-availability check; if it
 * returns success 1, a signup by PIN follows, sent with the client ID from resources. A "sending
 * successful" result forwards the credentials, the returned contact and the user ID to
 * ActivityOTPVerification; any other outcome shows a message through showDialog. The shared
 * progressDialog is shown before the first call and dismissed on every response and failure path.
 * checkforspace strips spaces from the username as it is typed, and both back and the login link
 * return to ActivityLogin.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    ImageView button_sign_up;
    TextView tv_log_in;
    EditText et_contact_number, et_username, et_password, et_confirm_password, et_pin;
    /**
     * Hold the values last read from the fields when the sign-up button is pressed.
     */
    String ContactNumber, Username, Password, ConfirmPassword,Pin;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        progressDialog = new ProgressDialog(this);
        // Not cancelable by the user, so only the callbacks in signUp can dismiss it once a
        // request is in flight.
        progressDialog.setCancelable(false);
        button_sign_up = (ImageView) findViewById(R.id.button_sign_up);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_log_in = (TextView) findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Only the username field gets the space-stripping watcher.
        checkforspace(et_username);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sign_up:
                // Username and PIN are trimmed but passwords are not, so surrounding spaces in a
                // password are kept and count in the match check.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();
                // Checks run in order, and the first failure toasts and breaks out of the switch
                // without calling signUp. With both username and PIN empty, only "Please enter
                // username" shows.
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
                // Exact, case-sensitive comparison, reached only when both password fields are
                // non-empty.
                if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The progress dialog is shown here and dismissed by whichever signUp callback
                // finishes the chain.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
                signUp(Username, Password,Pin);
                break;
            case R.id.tv_log_in:
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;
        }
    }

    // Checks that the username is free, then registers by PIN and moves on to OTP verification.
    public void signUp(final String Username, final String Password, final String Pin) {
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        // enqueue is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch the UI directly.
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                double status = response.body().getSuccess();
                final String client_client_id = getResources().getString(R.string.client_id);


                // Only a success value of exactly 1.0 counts as a free username; any other value,
                // such as 0, takes the "already exists" branch.
                if (status == 1d) {

                    // The second request starts only inside the first callback, so it never runs
                    // for a taken username; it sends the PIN and client ID, not the username.
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin,client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            Map<String, Object> result = response.body().getResult();
                            if (result.get("status").equals("sending successful")) {
                                // Gson parses numbers in an untyped map as Double. A user_id of 42
                                // arrives as 42.0, so the extra below is the string "42.0".
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");

                                finish();
                                Intent goToOTPVerification = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                goToOTPVerification.putExtra("ContactNumber", ContactNumber);
                                goToOTPVerification.putExtra("Username", Username);
                                goToOTPVerification.putExtra("Password", Password);
                                goToOTPVerification.putExtra("Pin", Pin);
                                goToOTPVerification.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(goToOTPVerification);
                            }
                            else{
                                // Any status other than "sending successful" ends here, and the
                                // dismiss below runs for both branches.
                                showDialog("Please enter correct unique ID");
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(ActivitySignUp.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // Dismiss first so the progress dialog does not sit over the message dialog.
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
        // super.onBackPressed already finishes this activity; the login screen is then started in
        // its place.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
    }

    public void checkforspace(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sub, int a, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void afterTextChanged(Editable ed) {
                // setText below fires this watcher again, but the second pass finds no space, so
                // the recursion stops after one extra call. Typing "ab c" becomes "abc".
                if (ed.length() > 0) {
                    if (ed.toString().contains(" ")) {
                        String mo = ed.toString().replace(" ", "");
                        name.setText(mo);
                        // Moves the cursor to the end of the cleaned text after setText replaced
                        // the content, so typing continues at the end.
                        Selection.setSelection(name.getText(), name.getText().length());
                    }
                }
            }
        });
    }

    /**
     * Builds a one-off alert with the message in a padded TextView (17 sp text, 60/40/60/0 px
     * padding); its only button just closes the dialog.
     */
    public void showDialog(final String Message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySignUp.this);
        final TextView et_message = new TextView(ActivitySignUp.this);

        LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertDialog.show();
    }
}
