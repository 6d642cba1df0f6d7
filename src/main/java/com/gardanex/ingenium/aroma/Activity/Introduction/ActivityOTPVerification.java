/*
 * Collects a four-digit one-time code, checks it with the backend and, if it is accepted,
 * completes the sign-up and opens the login screen. Typing goes into a hidden input field, and its
 * text watcher copies each character into one of four visible boxes. Focusing any box sends focus
 * and the keyboard back to the hidden field. Verification is two chained asynchronous calls, the
 * code check and then the sign-up request, both using values passed in the launching intent. A
 * 30-second countdown on the resend label controls resending, which is allowed only after the
 * label reads "Resend?".
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.aroma.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.aroma.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Extras read from the launching intent in onCreate; the verify, sign-up and resend requests
     * all send them, so they are set before any click can use them.
     */
    String ContactNumber, UserID, Username, Password, Pin;
    Button button_resend_otp, button_verify_otp;
    TextView tv_resend, tv_contact_number;
    /**
     * mPinHiddenEditText holds the code the user actually types; the four et_otp boxes only
     * display it and are kept in step by onTextChanged and onKey.
     */
    EditText et_otp1, et_otp2, et_otp3, et_otp4, mPinHiddenEditText;
    /**
     * One dialog shared by verification and resending; each flow sets its own message before
     * showing it.
     */
    ProgressDialog progressDialog;
    String isAdmin = "false";
    CountDownTimer resendTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        ContactNumber = intent.getStringExtra("ContactNumber");
        UserID = intent.getStringExtra("UserID");
        Username = intent.getStringExtra("Username");
        Password = intent.getStringExtra("Password");
        Pin = intent.getStringExtra("Pin");

        et_otp1 = (EditText) findViewById(R.id.et_otp1);
        et_otp2 = (EditText) findViewById(R.id.et_otp2);
        et_otp3 = (EditText) findViewById(R.id.et_otp3);
        et_otp4 = (EditText) findViewById(R.id.et_otp4);
        tv_resend = (TextView) findViewById(R.id.tv_resend);

        // Starts the resend lockout. It ticks once a second for 30 seconds, showing for example
        // "Resend OTP in 29", and onFinish writes the exact text that the resend click compares
        // against.
        resendTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29500 ms left shows as 29.
                tv_resend.setText("Resend OTP in " + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();

        tv_resend.setOnClickListener(this);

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
        // The key listener is also registered on the four boxes, but onKey acts only when the view
        // is the hidden field.
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // The number is shown after a fixed "+91-" prefix; a missing extra shows as "null".
        tv_contact_number.setText("+91-" + ContactNumber);

        button_verify_otp = (Button) findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_verify_otp:

                final String otp_1 = et_otp1.getText().toString();
                final String otp_2 = et_otp2.getText().toString();
                final String otp_3 = et_otp3.getText().toString();
                final String otp_4 = et_otp4.getText().toString();

                // All four boxes must be non-empty. onTextChanged writes one character per box, so
                // passing this check means four characters were entered.
                if (!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)) {

                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();

                    // Joined in box order, so boxes "1", "2", "3", "4" give "1234".
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                } else {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_resend:

                // Resend runs only when the label text equals "Resend?", which the countdown's
                // onFinish sets; taps during the countdown do nothing.
                if (tv_resend.getText().equals("Resend?")) {

                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();

                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();

                    // The client id comes from string resources and is sent with the Pin taken
                    // from the intent.
                    String client_client_id = getResources().getString(R.string.client_id);


                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not resend OTP, please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Reads the "status" entry of the result map from the response body.
                            String status = (String) response.body().getResult().get("status");

                            // Only this exact status restarts the countdown. Any other status just
                            // dismisses the dialog and leaves the label at "Resend?", so the user
                            // can tap again.
                            if (status.equals("sending successful")) {

                                // The label is changed at once so it no longer equals "Resend?"
                                // before the first tick, which blocks a second resend in that gap.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();

                                resendTimer = new CountDownTimer(30000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in " + (millisUntilFinished / 1000));
                                    }

                                    public void onFinish() {
                                        tv_resend.setText("Resend?");
                                    }
                                }.start();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {

                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Could not resend OTP, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                break;
        }
    }

    /**
     * Shows the message in a padded TextView inside a LinearLayout as an alert whose only button,
     * "Okay", closes it. It is used for a wrong code and for any sign-up status other than
     * success.
     */
    public void showDialog(String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        et_message.setText(Message);
        et_message.setTextSize(17f);
        et_message.setPadding(60, 40, 60, 0);

        et_message.setLayoutParams(params);
        linearLayout.addView(et_message);
        builder.setView(linearLayout);

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Sends the contact number, the joined code and the user id. Any verification_status other
     * than "wrong otp entered" leads to the sign-up request with the stored username, password and
     * user id. The progress dialog shown by onClick is closed on the wrong-code path, on a failed or
     * empty check response and in both sign-up callbacks; replies that come once the screen is
     * finishing are left alone.
     */
    public void verifyOTP(String OTP) {

        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();

        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {

                if (isFinishing()) return;
                if (response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }

                Map Msg = response.body().getMsg();

                String verification_status = (String) Msg.get("verification_status");

                // Only this exact text counts as a wrong code; every other value, whatever its
                // text, goes on to sign-up.
                if (verification_status.equals("wrong otp entered")) {

                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                } else {

                    final Call<SignUpAfterOtpResponse> signupAfterOtpCall = api.signupAfterOtp(Username, Password, UserID);
                    signupAfterOtpCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                            if (isFinishing()) return;
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }

                            Map result = response.body().getResult();

                            String status = (String) result.get("status");
                            Map user = (Map) result.get("user");

                            // On "signup successful" this screen closes and login opens; otherwise
                            // the server's status text becomes the dialog message.
                            if (status.equals("signup successful")) {

                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();

                                // finish() takes this screen off the back stack, so pressing back
                                // on the login screen does not return to code entry; the login
                                // intent below is still started from this activity.
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            } else {

                                showDialog(status);
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                            if (isFinishing()) return;
                            progressDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {

                if (isFinishing()) return;
                progressDialog.dismiss();
                showDialog("Could not verify OTP, please try again");
            }

        });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Mirrors the hidden field into the boxes by length. At length n it writes the first n characters
     * into boxes 1 to n and clears the later boxes: typing "57" gives box 1 "5", box 2 "7" and boxes 3
     * and 4 empty. At length 4 the keyboard is hidden, and any longer text changes no box. At
     * length 0 only box 1 is cleared, because the other boxes were already emptied when the length
     * was 1.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            et_otp1.setText("");
        } else if (s.length() == 1) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 2) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 3) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("" + s.charAt(1));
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

    /**
     * Hides the keyboard using the given field's window token; a null field is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground on API 16 and later and the older call below that; it does nothing if
     * either argument is null.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view != null && background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(background);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Whenever one of the visible boxes gains focus, focus and the keyboard move to the hidden
     * field. This way all typing lands there and reaches onTextChanged, and the boxes never take
     * input directly.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.et_otp1:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp2:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp3:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp4:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
        }
    }

    /**
     * Asks the input method to show the keyboard for the given field; a null field is ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }


    /**
     * Makes the field focusable in both touch and non-touch modes before asking for focus, because
     * requestFocus has no effect on a view that cannot take focus.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Handles delete on the hidden field. It clears the box that shows the last character and then
     * removes that character from the field: with three characters, box 3 is cleared and two
     * characters remain. Only ACTION_DOWN is acted on, so one press deletes once.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean result = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (mPinHiddenEditText.getText().length() == 4) {
                            et_otp4.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 3) {
                            et_otp3.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 2) {
                            et_otp2.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 1) {
                            et_otp1.setText("");
                        }

                        // Shortening the field triggers onTextChanged with the new length, which
                        // rewrites the last kept box and clears the ones after it. Nothing happens
                        // on an empty field.
                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }

                        // Returning true consumes the delete key, so the field's own deletion does
                        // not remove a second character.
                        result = true;
                    }
                    break;
            }
        }

        return result;
    }
}
