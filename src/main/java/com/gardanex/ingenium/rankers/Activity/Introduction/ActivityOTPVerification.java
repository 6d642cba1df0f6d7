/*
 * Verifies a four-digit code sent to a phone number, then completes sign-up and opens the login
 * screen. The user types into one hidden edit text: its text watcher copies each new character
 * into the four visible boxes, and its key listener handles delete by clearing a box and trimming
 * the hidden text. Focusing any visible box sends focus and the keyboard back to the hidden field.
 * Verify joins the four boxes and runs two chained Retrofit calls: the code check, then sign-up
 * with the username, password and user id from the launching intent. A 30-second countdown in the
 * resend label controls when a new code can be requested.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.rankers.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.rankers.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click, text-change, focus and key listener for its own views; each callback
 * tells the views apart by id.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    String isAdmin = "false";
    /**
     * Comes from the launching intent; shown after a "+91-" prefix and sent with the code in
     * verifyOTP.
     */
    String ContactNumber;
    TextView tv_contact_number;
    Button button_verify_otp;
    /**
     * UserID, Username and Password also come from the intent and are used only by the sign-up
     * call that follows a good code.
     */
    String UserID;
    String Username, Password;
    ProgressDialog progressDialog;

    EditText et_otp1, et_otp2, et_otp3, et_otp4;
    TextView tv_resend;
    /**
     * Sent again through signupByPin when the user asks for a new code.
     */
    String Pin;
    Button button_resend_otp;

    /**
     * Receives every keystroke; the four visible boxes only mirror its text.
     */
    EditText mPinHiddenEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        ContactNumber = intent.getStringExtra("ContactNumber");
        UserID = intent.getStringExtra("UserID");

        Username = intent.getStringExtra("Username");
        Password = intent.getStringExtra("Password");

        Pin = intent.getStringExtra("Pin");

        et_otp1 = findViewById(R.id.et_otp1);
        et_otp2 = findViewById(R.id.et_otp2);
        et_otp3 = findViewById(R.id.et_otp3);
        et_otp4 = findViewById(R.id.et_otp4);

        tv_resend = findViewById(R.id.tv_resend);

        // Each tick shows the whole seconds left, e.g. 29500 ms gives 29. onFinish writes exactly
        // "Resend?", the string the click handler checks before it allows a resend.
        new CountDownTimer(30000, 1000) {
            // 30 sec is 30000 millis and interval is 1000 millis
            @Override
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_resend.setText("Resend?");
            }

        }.start();

        tv_resend.setOnClickListener(this);

        // The watcher goes on the hidden field, so typing there is what fills the boxes.
        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);
        mPinHiddenEditText.addTextChangedListener(this);

        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // Only the hidden field's listener acts on delete; the boxes' events fall to the default
        // branch and are not consumed.
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = findViewById(R.id.tv_contact_number);
        tv_contact_number.setText("+91-" + ContactNumber);
        button_verify_otp = findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        // One dialog is reused for every request; each response and failure path dismisses it.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_verify_otp:
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();

                // Every box must hold a character; otherwise only a toast is shown and no request
                // is made.
                if (!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)) {

                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();

                    // Boxes holding 1, 2, 3 and 4 give the code "1234". The dialog shown above
                    // stays up until verifyOTP's chain ends.
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                } else {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_resend:
                // The label text doubles as state: while it reads "Resend OTP in N" taps do
                // nothing, and only after the countdown ends does a tap request a new code.
                if (tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();

                    RetroClient retroClient = new RetroClient();

                    ApiService mAPIService = retroClient.getApiService();

                    // The client id from string resources goes with the Pin to request the code
                    // again.
                    String client_client_id = getResources().getString(R.string.client_id);

                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            SignUpResponse jsonResponse = response.body();
                            Map result = jsonResponse != null ? jsonResponse.getResult() : null;
                            String message = result != null ? (String) result.get("status") : null;

                            // Only the status "sending successful" restarts the countdown; any
                            // other status just dismisses the dialog with no message.
                            if ("sending successful".equals(message)) {
                                // Setting the label at once means it no longer equals "Resend?",
                                // so further taps are ignored before the first tick.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();

                                // A fresh timer is needed because the first one has already
                                // finished by the time a resend is allowed.
                                new CountDownTimer(30000, 1000) {
                                    // 30 sec is 30000 millis and interval is 1000 millis
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in " + (millisUntilFinished / 1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                        tv_resend.setText("Resend?");
                                    }

                                }.start();
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network failure only dismisses the dialog; the label stays
                            // "Resend?" so the user can try again.
                            progressDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows the message in a padded TextView inside a LinearLayout used as the alert's custom
     * view, with one Okay button that dismisses it. Used for a wrong code and for any sign-up
     * status other than success.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Runs two requests in order: the code check, then, unless the code is wrong, the sign-up
     * call. The caller has already shown the progress dialog.
     */
    public void verifyOTP(String OTP) {

        RetroClient retroClient = new RetroClient();

        ApiService api = retroClient.getApiService();

        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {

                VerifyOTPResponse jsonResponse = response.body();

                Map map = jsonResponse != null ? jsonResponse.getMsg() : null;

                String message = map != null ? (String) map.get("verification_status") : null;

                // A missing status is shown as a failure. Only this exact status string counts as
                // a wrong code; any other value moves on to sign-up.
                if (message == null) {
                    progressDialog.dismiss();
                    showDialog("OTP verification failed, please try again");
                } else if (message.equals("wrong otp entered")) {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                } else {
                    // Reuses the same ApiService and the credentials read from the intent in
                    // onCreate.
                    Call<SignUpAfterOtpResponse> signUpAfterOtpResponseCall = api.signupAfterOtp(Username, Password, UserID);
                    signUpAfterOtpResponseCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            SignUpAfterOtpResponse jsonResponse = response.body();
                            Map result = jsonResponse != null ? jsonResponse.getResult() : null;

                            String status = result != null ? (String) result.get("status") : null;

                            Map user = result != null ? (Map) result.get("user") : null;

                            // On success the activity finishes before starting login, so back does
                            // not return here. Any other status text from the server is shown as
                            // is.
                            if ("signup successful".equals(status)) {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            } else {
                                showDialog(status != null ? status : "Sign up failed, please try again");
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            showDialog("Sign up failed, please check your connection and try again");
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                progressDialog.dismiss();
                showDialog("OTP verification failed, please check your connection and try again");
            }
        });
    }

    /**
     * Hides the keyboard using the given field's window token; a null field does nothing.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground on API 16 and above and setBackgroundDrawable below it; does nothing if
     * either argument is null.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view != null && background != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    // SET SELECTED TEXT FIELD FOCUS
    public static void setFocus(EditText editText) {
        // Makes the field focusable by key and by touch before asking for focus, so it can take
        // focus even when the layout did not allow it.
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Lengths 1 to 3 write only the newest character into its box and blank the boxes after it.
     * Typing 4 then 7 gives "47": box 2 gets '7' and boxes 3 and 4 are cleared, while box 1 keeps
     * '4'. Length 0 clears box 1, and length 4 fills all four boxes and hides the keyboard.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0)
            et_otp1.setText("");
        else if (s.length() == 1) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 2) {
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 3) {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        } else if (s.length() == 4) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("" + s.charAt(3));
            hideSoftKeyboard(et_otp4);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Whichever box gains focus, focus moves to the hidden field and the keyboard opens for
        // it, so input always goes to the hidden field.
        switch (view.getId()) {

            case R.id.et_otp1:
                if (hasFocus) {

                    // SET SELECTED TEXT FIELD FOCUS
                    setFocus(mPinHiddenEditText);

                    // SHOW THE KEYPAD
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp2:
                if (hasFocus) {

                    // SET SELECTED TEXT FIELD FOCUS
                    setFocus(mPinHiddenEditText);

                    // SHOW THE KEYPAD
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp3:
                if (hasFocus) {

                    // SET SELECTED TEXT FIELD FOCUS
                    setFocus(mPinHiddenEditText);

                    // SHOW THE KEYPAD
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp4:
                if (hasFocus) {

                    // SET SELECTED TEXT FIELD FOCUS
                    setFocus(mPinHiddenEditText);

                    // SHOW THE KEYPAD
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
        }
    }

    // SHOW THE KEY PAD
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show the keyboard for the given field; a null field does
            // nothing.
            imm.showSoftInput(editText, 0);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Only key-down events are handled, so each press acts once and not again on key-up.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {

                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        // Clears the box at the current length, e.g. with "123" box 3 is cleared.
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");

                        // Trimming the hidden text fires onTextChanged with the shorter text:
                        // "123" becomes "12", box 2 is rewritten with '2' and boxes 3 and 4 are
                        // cleared.
                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));

                        // Consuming the delete stops the field's own delete from removing a second
                        // character.
                        return true;
                    }
                    // Other keys on the hidden field fall through to return false, so normal
                    // typing still reaches the field.
                    break;
                default:
                    return false;
            }
        }
        return false;
    }
}
