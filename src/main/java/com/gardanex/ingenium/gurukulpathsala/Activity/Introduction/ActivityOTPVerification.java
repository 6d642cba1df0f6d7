/*
 * Runs the OTP step of sign-up. The contact number, user id, username, password and pin arrive as
 * Intent extras. Four one-digit boxes only mirror a hidden EditText that receives the real
 * keystrokes through the text, focus and key listeners. Verify sends the joined digits to
 * verifyOTP; if the server accepts them, signupAfterOtp creates the account and the login screen
 * opens. A 30-second countdown in tv_resend gates the resend link, which calls signupByPin again.
 * One ProgressDialog is shared by every request and is dismissed at the end of each callback
 * chain.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, text, focus and key listener, so each callback switches on the
 * view id to tell the sources apart.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener{
    /**
     * Holds the digits actually typed; et_otp1..4 are only written from its text, never read back
     * into it.
     */
    EditText mPinHiddenEditText;
    Button button_verify_otp,button_resend_otp;
    EditText et_otp1,et_otp2,et_otp3,et_otp4;
    TextView tv_contact_number,tv_resend;
    /**
     * Filled from Intent extras in onCreate; any extra the caller did not put stays null.
     */
    String ContactNumber,UserID,Username,Password;
    ProgressDialog progressDialog;
    String isAdmin="false";
    /**
     * Sent unchanged to signupByPin whenever the user asks for the OTP again.
     */
    String Pin;
    CountDownTimer resendTimer;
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
        // Ticks every 1000 ms over 30000 ms and shows whole seconds left by integer division, so
        // 14500 ms remaining displays 14. onFinish writes "Resend?", which is the exact text
        // onClick checks before it allows a resend.
        resendTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }

        }.start();
        // Uses the same onClick as the verify button; the switch on view id separates the two.
        tv_resend.setOnClickListener(this);
        mPinHiddenEditText = findViewById(R.id.pin_hidden_edittext);
        // Every change to the hidden field goes through onTextChanged, which repaints the four
        // boxes.
        mPinHiddenEditText.addTextChangedListener(this);
        // A box that gains focus hands it straight to the hidden field, so typing never lands in
        // the boxes themselves.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // Only the hidden field's key events do anything in onKey; the boxes' key events fall
        // through and return false.
        mPinHiddenEditText.setOnKeyListener(this);
        tv_contact_number = findViewById(R.id.tv_contact_number);
        tv_contact_number.setText("+91-"+ContactNumber);
        button_verify_otp = findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null)
            resendTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_verify_otp:
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();

                // All four boxes must be non-empty; if any is blank, a toast appears and no
                // request is made.
                if (!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4))
                {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Joined in box order, so boxes "4","7","0","2" give "4702". The dialog shown
                    // above stays up until verifyOTP's chain dismisses it.
                    String OTP = otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);
                }
                else
                    Toast.makeText(this,"Please enter OTP",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_resend:
                // The label doubles as the enable flag: while it reads "Resend OTP in N", taps do
                // nothing.
                if (tv_resend.getText().equals("Resend?"))
                {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    {
                        RetroClient retroClient = new RetroClient();
                        ApiService mAPIService = retroClient.getApiService();
                        String client_client_id = getResources().getString(R.string.client_id);
                        // Requests a new OTP with the stored pin and the client id from resources.
                        Call<SignUpResponse> call = mAPIService.signupByPin(Pin,client_client_id);
                        call.enqueue(new Callback<SignUpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpResponse> call, retrofit2.Response<SignUpResponse> response) {
                                if (isFinishing()) return;
                                String status = response.body() != null && response.body().getResult() != null ? (String) response.body().getResult().get("status") : null;
                                // Only the exact status "sending successful" restarts the
                                // countdown. Any other status leaves the label as "Resend?", so
                                // the user can tap again.
                                if ("sending successful".equals(status))
                                {
                                    // Set at once so the label leaves "Resend?" before the new
                                    // timer's first tick, which blocks a second tap in between.
                                    tv_resend.setText("Resend OTP in 30");
                                    Toast.makeText(getApplicationContext(),"OTP sent",Toast.LENGTH_SHORT).show();
                                    resendTimer = new CountDownTimer(30000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                            tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
                                        }

                                        public void onFinish() {
                                            tv_resend.setText("Resend?");
                                        }

                                    }.start();
                                }
                                // Runs whatever the status, so the dialog closes on both the
                                // success and the non-success reply.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }
    /**
     * Builds a one-button alert whose body is a padded TextView inside a LinearLayout; "Okay" only
     * dismisses it.
     */
    public void showDialog(String Message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final TextView messageView = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        messageView.setText(Message);
        messageView.setTextSize(17);
        messageView.setPadding(60, 40, 60, 0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Okay",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                paramDialogInterface.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Chains two calls: verifyOTP checks the code against ContactNumber and UserID, and only then
     * does signupAfterOtp register Username and Password. The progress dialog opened by onClick
     * stays visible across both calls.
     */
    public void verifyOTP(String OTP)
    {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (isFinishing()) return;
                if (response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }
                String verification_status = (String) response.body().getMsg().get("verification_status");
                // Only this exact text counts as a rejection; any other verification_status goes
                // on to sign-up.
                if(verification_status.equals("wrong otp entered"))
                {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }
                else {
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username, Password, UserID);
                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (isFinishing()) return;
                            Map map = response.body() != null ? response.body().getResult() : null;
                            String status = map != null ? (String) map.get("status") : null;
                            Map user = map != null ? (Map) map.get("user") : null;

                            // On "signup successful" this activity finishes before the login
                            // screen starts, so Back from login does not return to the OTP screen.
                            if ("signup successful".equals(status)) {
                                Toast.makeText(getApplicationContext(),"Sign up successful",Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            }
                            else {
                                // Any other status is shown to the user word for word in the
                                // alert; a missing status shows a generic message.
                                showDialog(status != null ? status : "Sign up failed, please try again");
                            }
                            // Dismissed after either branch, and also in onFailure, so every
                            // outcome of the second call closes the dialog.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                // A network failure on the verify call only closes the dialog; no message is
                // shown.
                progressDialog.dismiss();
            }
        });
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Maps the hidden text's length n to box n. Box n gets the nth character and every later box
     * is cleared, while earlier boxes keep what earlier calls wrote. Typing "123" fills box 3 with
     * "3" and clears box 4. At length 4 the keyboard is hidden. Lengths above 4 change no box.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0)
            et_otp1.setText("");
        else if (s.length() == 1) {
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 2) {
            et_otp2.setText(s.charAt(1) + "");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 3) {
            et_otp3.setText(s.charAt(2) + "");
            et_otp4.setText("");
        } else if (s.length() == 4) {
            et_otp4.setText(s.charAt(3) + "");
            hideSoftKeyboard(et_otp4);
        }
    }
    /**
     * Uses the EditText's window token to close the keyboard; a null argument is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Uses setBackground on API 16 and later and setBackgroundDrawable below that; nothing happens
     * if the view or the drawable is null.
     */
    public void setViewBackground(View view, Drawable resId) {
        if (view != null && resId != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(resId);
            } else {
                view.setBackgroundDrawable(resId);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    /**
     * All four cases act the same way: when a box gains focus, focus moves to the hidden field and
     * the keyboard opens for it. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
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
            default:
                break;
        }
    }
    /**
     * Flag 0 asks the input method to show the keyboard with no special flags; a null EditText is
     * ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }
    /**
     * Makes the field focusable, including in touch mode, before requestFocus, because
     * requestFocus does not move focus to a view that cannot take it.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Acts only on ACTION_DOWN of KEYCODE_DEL in the hidden field. It clears the box that matches
     * the current length, then drops the last character. With "123", box 3 is cleared and the text
     * becomes "12", and onTextChanged then rewrites box 2 and clears boxes 3 and 4.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)

        {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    if (i == KeyEvent.KEYCODE_DEL) {
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");

                        // The guard keeps subSequence from getting a negative end when the field
                        // is already empty.
                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }

                        // Returning true consumes the delete, so the EditText does not remove a
                        // second character on its own.
                        return true;
                    }
                    break;
                default:
                    // Keys from other views are left to their default handling.
                    return false;
            }
        }
        return false;
    }
}
