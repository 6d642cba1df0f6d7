/*
 * Collects a username, password, confirmation and PIN, checks them locally, then signs up through
 * two asynchronous server calls in sequence. The first call checks whether the username is free.
 * Only if it succeeds does the second call send the PIN with the app's client id. A "sending
 * successful" status closes this screen and opens OTP verification, carrying the entered values
 * plus the contact and user id the server returned. A non-cancelable progress dialog covers the
 * whole exchange and is dismissed on every completion path. The login link and the back key both
 * replace this screen with the login screen.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.calibre.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One click handler serves both the sign-up image and the login text and tells them apart by view
 * id.
 */
public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
    ImageView button_sign_up;
    EditText et_username, et_password, et_confirm_password, et_pin;
    /**
     * These fields hold the values read at the latest sign-up click, and signUp receives them
     * again as final parameters so its callbacks can capture them.
     */
    String Username, Password, ConfirmPassword, Pin;
    TextView tv_log_in;
    ProgressDialog progressDialog;
    EditText et_contact_number;
    String ContactNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sign_up);
        progressDialog = new ProgressDialog(this);
        // The user cannot cancel the dialog, so it stays up until a network callback dismisses it.
        progressDialog.setCancelable(false);
        button_sign_up = findViewById(R.id.button_sign_up);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_log_in = findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Spaces are stripped from the username as the user types, so a username sent to the
        // server never contains one.
        checkforspace(et_username);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_sign_up:
                // Username and PIN are trimmed but the passwords are not, so leading or trailing
                // spaces count and must match exactly between the two password fields.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin=et_pin.getText().toString().trim();
                // The checks run in this order and only the first failure shows a toast; with both
                // username and PIN empty, only "Please enter username" appears.
                if(TextUtils.isEmpty(Username)){
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(Password)){
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(ConfirmPassword)){
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(Pin)){
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                }else if(!Password.equals(ConfirmPassword)){
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog is shown before the asynchronous chain starts so that it covers
                    // both requests.
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username,Password,Pin);
                }
                break;
            case R.id.tv_log_in:
                // Finishing before starting login keeps this screen off the back stack.
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;
        }
    }

    public void signUp(final String Username, final String Password, final String Pin){
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call =  mAPIService.usernameCheck(Username);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers
        // callbacks on the main thread, so the UI can be touched directly here.
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // The boxed Double is unboxed and compared numerically, so 1.0 passes while any
                // other value, such as 0.0, is reported as a taken username.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success == null) {
                    progressDialog.dismiss();
                    return;
                }
                final String client_client_id = getResources().getString(R.string.client_id);

                if(success == 1){
                    // The second request runs only after the username check succeeds, which keeps
                    // the two steps strictly ordered.
                    final Call<SignUpResponse> call1= mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The map comes from Gson, which reads JSON numbers in an untyped map
                            // as Double, hence the Double cast for user_id. String.valueOf then
                            // gives text such as "42.0" for an id of 42.
                            Map result = response.body() != null ? response.body().getResult() : null;
                            String msg = result != null ? (String) result.get("status") : null;
                            // The status must equal this exact string, and any other value is
                            // treated as a wrong unique ID.
                            if("sending successful".equals(msg)) {
                                Double UserID=(Double)result.get("user_id");
                                String ContactNumber = (String)result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this,ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber",ContactNumber);
                                intent.putExtra("Username",Username);
                                intent.putExtra("Password",Password);
                                intent.putExtra("Pin",Pin);
                                intent.putExtra("UserID",String.valueOf(UserID));
                                finish();
                                startActivity(intent);
                            }
                            else {
                                showDialog("Please enter correct unique ID");
                            }
                            // The dialog is dismissed after either branch, but a new screen is
                            // started only on success.
                            progressDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }
                else {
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
        startActivity(new Intent(this, ActivityLogin.class));
    }

    public void checkforspace(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // When a space is present, all spaces are removed, so "ab c" becomes "abc". setText
            // fires this watcher again, but the new text has no spaces, so the second pass changes
            // nothing.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && s.toString().contains(" ")) {
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    // setText moves the cursor back to the start, so it is placed at the end of
                    // the text to keep typing natural.
                    Selection.setSelection(name.getText(), name.getText().length());
                }
            }
        });
    }

    public void showDialog(String Message) {
        // The message is built as a padded TextView so its size can be set, and the single Okay
        // button only closes the dialog.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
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
