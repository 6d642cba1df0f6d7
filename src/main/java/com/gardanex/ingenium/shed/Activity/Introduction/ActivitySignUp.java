/*
 * Collects a username, password, confirmation and PIN, checks them on the device, then runs two
 * chained Retrofit calls: a username availability check and, only if that reports success 1, a
 * PIN-based sign-up. When the sign-up result status is "sending successful", the entered values
 * plus the returned user id and contact number go to the OTP verification screen. A non-cancelable
 * progress dialog is shown before the chain starts, and each ending branch dismisses it. A text
 * watcher keeps the username free of spaces, and both the log-in link and the back key close this
 * screen and open the login screen.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.shed.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
/**
 * Filled from the inputs when the button is tapped; signUp takes them as final parameters, and its
 * callbacks use those parameters rather than these fields.
 */
String Username, Password, ConfirmPassword, ContactNumber, Pin;
EditText et_username, et_password, et_confirm_password, et_contact_number, et_pin;
ImageView button_sign_up;
TextView tv_log_in;
/**
 * Created once and non-cancelable, so the user can't close it while requests run; every callback
 * branch has to dismiss it or it stays on screen.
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
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
        tv_log_in = (TextView) findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText) findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Only the username gets the space-stripping watcher; password and PIN keep whatever is
        // typed.
        checkforspace(et_username);
        // Keeps the soft keyboard closed when the screen opens until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_sign_up:
                // Username and PIN are trimmed but both passwords are not, so leading or trailing
                // spaces count as part of the password and must match.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();
                // Checks run in order and stop at the first empty field with one toast; for
                // example, with both username and PIN empty only the username message appears.
                if(TextUtils.isEmpty(Username)){
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(Password)){
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(ConfirmPassword)){
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(Pin)){
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Exact, case-sensitive comparison, reached only once all four fields are
                    // non-empty; the network chain starts only on a match.
                    if(Password.equals(ConfirmPassword)){
                        progressDialog.setMessage("Signing Up...");
                        progressDialog.show();
                        signUp(Username,Password,Pin);

                    }
                    else{
                        Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.tv_log_in:
                // Finishing first removes this screen from the back stack, so back from login does
                // not return here.
                finish();
                startActivity(new Intent(ActivitySignUp.this,ActivityLogin.class));
                break;
        }

    }
    /**
     * The sign-up request is created inside the username check's onResponse, so it never runs if
     * that check fails or reports the name as taken. Retrofit delivers these callbacks on the main
     * thread on Android, which lets them update the dialog and start activities.
     */
    public void signUp(final String Username, final String Password, final String Pin){
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        // Call of usernameCheck Method to check if Username exists or not
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // Any success value other than 1, for example 0, is treated as the username
                // already existing.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                Double success = response.body().getSuccess();
                // The client id comes from string resources and is sent along with the PIN.
                String client_client_id = getResources().getString(R.string.client_id);
                if(success==1) {
                    // if Username doesn't exists
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);

                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is an untyped map; status is cast to String and compared
                            // to one exact phrase, so any other wording, including different case,
                            // goes to the error dialog.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            Map result = response.body().getResult();
                            if (((String) result.get("status")).equals("sending successful")) {

                                // Gson reads numbers inside untyped maps as Double, so the cast
                                // holds, and String.valueOf gives text such as "42.0" rather than
                                // "42" for the extra.
                                Double UserID = (Double) result.get("user_id");  // Getting UserID and contact Number
                                final String ContactNumber = (String) result.get("contact");
                                finish();
                                 //Once PIN exchange is successful startActivity of OTP Screen
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                // Intent extras are read back by key, so these key strings must
                                // match the ones the OTP screen reads.
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                intent.putExtra("UserID", String.valueOf(UserID));

                                finish();
                                startActivity(intent);
                            } else {
                                // Any status other than the success phrase is reported as a wrong
                                // unique ID and the user stays on the form.
                                showDialog("Please enter correct unique ID");
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network or parse failure only closes the spinner; no message is
                            // shown.
                            progressDialog.dismiss();
                        }
                    });
                }
                else {
                    // Dismissed before the alert so the spinner does not stay over it.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                // Same as the sign-up failure: the spinner closes silently and the form stays
                // filled.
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
                if(s.length()>0){
                    if(s.toString().contains(" ")){
                        // Removes every space, not only the one just typed; pasting "a b c"
                        // becomes "abc". setText triggers afterTextChanged again, but the new text
                        // has no space, so the second pass does nothing.
                        String mohit = s.toString().replace(" ","");
                        name.setText(mohit);
                        // setText resets the cursor, so it is moved to the end to let typing
                        // continue where it was.
                        Selection.setSelection(name.getText(),name.getText().length());
                    }
                }
            }
        });
    }
    /**
     * Builds a one-button alert whose text is a padded TextView inside a LinearLayout instead of
     * setMessage, so size 17 and padding (60 px at the sides, 40 px on top) can be set directly.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivitySignUp.this);
        TextView et_message = new TextView(ActivitySignUp.this);
        LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize((float) 17.0);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog2.show();
    }
}
