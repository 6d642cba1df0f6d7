/*
 * Runs the OTP step of sign-up, started with the contact number, user ID, username, password and
 * PIN passed as Intent extras. The four digit boxes only display input: focus on any of them is
 * moved to a hidden EditText, and onTextChanged copies that field's text into the boxes one
 * character per box, while onKey handles delete for it. The Verify button joins the four digits
 * and calls verifyOTP. verifyOTP chains two Retrofit calls, OTP verification and then
 * signupAfterOtp, and opens ActivityLogin on success. A 30-second countdown gates the Resend link,
 * which asks for a new OTP by PIN and then restarts the countdown.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.enxt.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.enxt.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own listener for clicks, hidden-field text changes, box focus and key
 * presses, so each callback switches on the view ID.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    Button button_verify_otp, button_resend_otp;
    TextView tv_resend, tv_contact_number;
    /**
     * The Intent extras are read once in onCreate and reused by the network calls; isAdmin is only
     * given an initial value here.
     */
    String ContactNumber, UserID, isAdmin = "false", Username, Password, Pin;
    /**
     * One progress dialog is shared by verify and resend; every callback path dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Holds the real typed value; the four visible boxes are redrawn from it.
     */
    EditText mPinHiddenEditText;
    EditText et_otp1, et_otp2, et_otp3, et_otp4;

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

        // Starts the first resend lockout. Integer division drops the remainder, so 29500 ms left
        // shows "Resend OTP in 29". The onClick handler unlocks resend only when the text is
        // exactly "Resend?", which onFinish sets.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();

        tv_resend.setOnClickListener(this);


        // Only the hidden field gets the TextWatcher, so typing straight into a digit box would
        // not change the joined OTP.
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
        // The digit boxes also get the key listener, but onKey returns false for them and only
        // handles delete on the hidden field.
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // A fixed prefix is added to the stored number for display only; verifyOTP sends
        // ContactNumber without it.
        tv_contact_number.setText("+91-" + ContactNumber);
        button_verify_otp = (Button) findViewById(R.id.button_verify_otp);

        button_verify_otp.setOnClickListener(this);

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

                // All four boxes must be non-empty; otherwise a toast is shown and no request is
                // sent.
                if (!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)) {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Plain concatenation in box order, e.g. boxes "4","0","7","1" give OTP
                    // "4071".
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                } else
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_resend:
                // Taps are ignored while the countdown text is showing, so a new OTP can be
                // requested only after the 30 seconds are up.
                if (tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = getResources().getString(R.string.client_id);
                    // The resend request sends the stored Pin and the app's client_id string
                    // resource, not the contact number.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);
                    call.enqueue(new retrofit2.Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Only the exact status "sending successful" restarts the countdown;
                            // any other status just dismisses the dialog without a message.
                            if (((String) response.body().getResult().get("status")).equals("sending successful")) {
                                // The text is set at once so the "Resend?" check fails for taps
                                // that come before the new timer's first tick.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                                new CountDownTimer(30000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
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

        }

    }


    /**
     * Shows Message in a one-button alert built from a padded TextView inside a LinearLayout; Okay
     * only dismisses it.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 00);
        et_message.setLayoutParams(lp);
        linearLayout.addView(et_message);
        alertDialogBuilder.setView(linearLayout);


        alertDialogBuilder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }


    /**
     * Expects the progress dialog to be already showing, as onClick does; it stays up through both
     * requests and is dismissed in whichever callback ends the chain.
     */
    public void verifyOTP(String OTP) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);
        call.enqueue(new retrofit2.Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {

                if (response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null) {
                    onFailure(call, null);
                    return;
                }
                String verification_status = (String) response.body().getMsg().get("verification_status");
                // Only this exact string counts as a wrong OTP; any other verification_status goes
                // on to create the account.
                if (verification_status.equals("wrong otp entered")) {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                } else {
                    // The second request runs inside the first one's callback, so the account is
                    // created only after the OTP check has returned.
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username, Password, UserID);
                    signupCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            Map result = response.body().getResult();
                            String status = (String) result.get("status");
                            Map user = (Map) result.get("user");

                            // On success this screen finishes and ActivityLogin starts; any other
                            // status text is shown as-is in the dialog and the user stays here.
                            if (status.equals("signup successful")) {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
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
                            showDialog("Sign up failed, please try again");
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
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

    }

    /**
     * Copies the hidden field's text into the boxes based on its length. At length n it fills box
     * n with the nth character and clears the boxes after it, e.g. "40" gives box 2 "0" and empty
     * boxes 3 and 4. At length 0 only box 1 is cleared, and the fourth character also closes the
     * keyboard.
     */
    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {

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
            et_otp4.setText("" + s.charAt(3));
            hideSoftKeyboard(et_otp4);
        }
    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }
    }


    /**
     * Uses setBackground on JELLY_BEAN and later and the older setBackgroundDrawable below that;
     * does nothing if either argument is null.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view != null && background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                view.setBackground(background);
            else view.setBackgroundDrawable(background);
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Whichever digit box gains focus, focus and the keyboard go to the hidden field, so all input
     * lands there in order.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.et_otp1:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp2:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);

                }
                break;
            case R.id.et_otp3:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);

                }
                break;
            case R.id.et_otp4:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);

                }
                break;
        }
    }

    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Marks the field focusable in both modes before requesting focus, so the request can succeed
     * even if the layout made it unfocusable.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {

        // Only key-down events are handled, so delete acts once per press and not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {

                case R.id.pin_hidden_edittext:
                    if (i == KeyEvent.KEYCODE_DEL) {

                        // Clears the box for the current last digit, then trims one character from
                        // the hidden field. Trimming fires onTextChanged again: "407" becomes
                        // "40", which rewrites box 2 and clears boxes 3 and 4.
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");

                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }

                        // Consumes the delete so the EditText does not delete a second character
                        // by itself.
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

}
