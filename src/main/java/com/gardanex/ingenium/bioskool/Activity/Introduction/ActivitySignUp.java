/*
 * Drives the sign-up screen. Tapping the sign-up image reads the username, password, confirmation
 * and PIN fields and checks them in order. It then chains two Retrofit calls: the first asks the
 * server whether the username is free, and only a success value of 1 lets the second submit the
 * PIN with the client id from resources. A "sending successful" status replaces this screen with
 * OTP verification, carrying the entered values plus the returned contact and user id. One shared
 * ProgressDialog is shown before the calls and dismissed on every callback path. The log-in link
 * and the back key both swap this screen for the login screen.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.bioskool.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {
    EditText et_username,et_password,et_confirm_password,et_contact_number,et_pin;
    TextView tv_log_in;
    ImageView button_sign_up;
    /**
     * Hold the values last read in onClick; signUp receives them as parameters rather than reading
     * these fields.
     */
    String Username,Password,ConfirmPassword,ContactNumber,Pin;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        progressDialog= new ProgressDialog(this);
        // Non-cancelable, so the back key and outside taps cannot close it; it stays up until one
        // of the network callbacks dismisses it.
        progressDialog.setCancelable(false);
        button_sign_up=(ImageView) findViewById(R.id.button_sign_up);
        et_username=(EditText) findViewById(R.id.et_username);
        et_password=(EditText) findViewById(R.id.et_password);
        et_confirm_password=(EditText) findViewById(R.id.et_confirm_password);
        tv_log_in=(TextView) findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin=(EditText) findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Only the username gets the space-stripping watcher, so the value read in onClick never
        // holds inner spaces; the password and PIN fields are not watched.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen first opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_sign_up:
                // Username and PIN are trimmed, but both passwords are read exactly as typed, so a
                // trailing space in only one of them fails the match check below.
                Username=et_username.getText().toString().trim();
                Password=et_password.getText().toString();
                ConfirmPassword=et_confirm_password.getText().toString();
                Pin=et_pin.getText().toString().trim();

                // Each check ends in break, which leaves the switch after a single toast, so only
                // the first problem is reported; with both username and PIN empty, only "Please
                // enter username" appears.
                if(TextUtils.isEmpty(Username))
                {
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
                    break;

                }
                if(TextUtils.isEmpty(Password))
                {
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(ConfirmPassword))
                {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(Pin))
                {
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Runs only after both passwords are known to be non-empty; the comparison is
                // exact and case-sensitive, so "Abc" against "abc" is rejected.
                if(!Password.equals(ConfirmPassword))
                {
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shown before signUp because dismissal happens later, inside the asynchronous
                // callbacks.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
                signUp(Username,Password,Pin);
                break;
            case R.id.tv_log_in:
                // Finishing first removes this screen from the back stack, so pressing back on the
                // login screen does not return here.
                finish();
                startActivity(new Intent(this,ActivityLogin.class));
                break;
            default:
                break;

        }

    }
    /**
     * The parameters are final so the nested callbacks can capture them. Neither request sends the
     * password; it only travels to the OTP screen as an intent extra.
     */
    public void signUp(final String Username, final String Password, final String Pin) {
        RetroClient retroClient= new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        // The username check reuses SaveDraftResponse, and only its success value is read from the
        // reply.
        Call<SaveDraftResponse> call=mAPIService.usernameCheck(Username);
        call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, final Response<SaveDraftResponse> response) {

                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // they can touch the dialog and start activities directly.
                final Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success == null) {
                    progressDialog.dismiss();
                    return;
                }

                final String client_client_id = getResources().getString(R.string.client_id);

                // The Double is unboxed and compared with 1. Any other value, such as 0, takes the
                // else branch and is reported as a taken username.
                if(success==1) {
                    // The second request carries only the PIN and the client id string from
                    // resources; the username and password are not part of it.
                    Call<SignUpResponse> call1=mAPIService.signupByPin(Pin,client_client_id);
                    call1.enqueue(new retrofit2.Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The result is an untyped Map from Gson, so JSON numbers arrive as
                            // Double; that is why user_id is cast to Double. String.valueOf then
                            // turns 42 into "42.0" for the extra.
                            Map result = response.body() != null ? response.body().getResult() : null;

                            // Any status other than this exact string, including a different case,
                            // falls to the unique-ID dialog.
                            if(result != null && "sending successful".equals(result.get("status"))) {
                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber= (String) result.get("contact");
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber",ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                intent.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(intent);

                            }
                            else{
                                showDialog("Please enter correct unique ID");
                            }
                            // Placed after both branches, so the dialog closes whether the user
                            // moves on or sees the error.
                            progressDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A transport failure only closes the progress dialog; no message is
                            // shown and the user stays on this screen.
                            progressDialog.dismiss();
                        }
                    });

                }
                else{
                    // Dismissed before the alert is built, so the progress dialog does not sit on
                    // top of it.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                // A failed username check only closes the progress dialog, leaving the form as it
                // was for another try.
                progressDialog.dismiss();
            }
        });



    }
    @Override
    public void onBackPressed() {
        // The base call already finishes this activity; the login screen is then started in its
        // place, mirroring the log-in link.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this,ActivityLogin.class));
    }

    // Strips any spaces typed into the given field and keeps the cursor at the end
    public void checkforspace(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {


            @Override

            public void beforeTextChanged(CharSequence s, int start,

                                          int count, int after) {

            }


            @Override

            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {

            }


            @Override

            public void afterTextChanged(Editable s) {

                // setText below fires this watcher again. The second pass finds no space and
                // stops, so "ab c" becomes "abc" after one extra pass.
                if (s.length() > 0 && s.toString().contains(" ")) {

                    String mohit = s.toString().replace(" ", "");

                    name.setText(mohit);

                    // setText would otherwise leave the cursor at the start, so typing a space
                    // mid-word still jumps the cursor to the end.
                    Selection.setSelection(name.getText(), name.getText()

                            .length());

                }

            }

        });

    }
    /**
     * Builds an alert whose body is a padded TextView inside a LinearLayout, with a single Okay
     * button that only dismisses it. Used for the taken-username and wrong-ID messages.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

        final TextView et_message= new TextView(this);

        LinearLayout linearLayout= new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        // Size is in sp; the padding values that follow are raw pixels, with no bottom padding.
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);

        // Setting Positive "Okay" Btn
        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                    }
                });


        // Showing Alert Dialog
        alertDialog2.show();
    }

}
