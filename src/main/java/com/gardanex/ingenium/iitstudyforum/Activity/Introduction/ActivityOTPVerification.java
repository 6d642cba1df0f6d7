/*
 * Collects a four-digit one-time code, checks it with the server, and on success completes signup
 * and opens the login screen. The real input is a hidden EditText. Its text watcher copies each
 * character into four visible boxes, and its key listener handles delete. Any box that gains focus
 * hands focus back to the hidden field, so digits always arrive in order. A 30-second countdown
 * writes into the resend link, and that link's text also acts as the state: a resend happens only
 * when it reads "Resend?". One ProgressDialog is shown before each request and dismissed from the
 * response callbacks.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.annotation.SuppressLint;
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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves as click, text, focus and key listener for several views, so each callback
 * branches on the view id (or, for text changes, only the hidden field is watched).
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener,View.OnKeyListener {
    EditText mPinHiddenEditText,et_otp1,et_otp2,et_otp3,et_otp4;
    TextView tv_contact_number,tv_resend;
    Button button_resend_otp,button_verify_otp;
    ProgressDialog progressDialog;
    /**
     * Filled from the launching Intent: Pin is sent again on resend, ContactNumber and UserID go
     * to verification, and Username, Password and UserID go to the signup call that follows a
     * correct code.
     */
    String ContactNumber,Username,UserID,Password,isAdmin = "false",Pin;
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
        // Remaining milliseconds are integer-divided by 1000, so 12400 ms shows "Resend OTP in
        // 12". The finish text must match exactly the string onClick compares against, or resend
        // can never fire.
        resendTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();
        tv_resend.setOnClickListener(this);

        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);
        // Only the hidden field receives typing; onTextChanged mirrors its contents into
        // et_otp1..et_otp4.
        mPinHiddenEditText.addTextChangedListener(this);

        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // The boxes also get this listener, but onKey returns false for them, so only the hidden
        // field's delete key is intercepted.
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // The "+91-" prefix is display only; ContactNumber is sent to the server without it.
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp = (Button) findViewById(R.id.button_verify_otp);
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
        switch (view.getId()){
            case R.id.button_verify_otp:
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();
                // All four boxes are filled only from the hidden field, so this check passes only
                // once four characters have been typed.
                if(!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)) {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Boxes are joined in order, e.g. "1","2","3","4" becomes "1234".
                    String OTP = otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);
                }else{
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_resend:
                // Only onFinish of a countdown sets this text, so taps during a running countdown
                // do nothing.
                if(tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = this.getResources().getString(R.string.client_id);
                    // A new code is requested with the Pin from the Intent and the client_id
                    // string resource.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin,client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if (isFinishing()) return;
                            Map result = response.body() == null ? null : response.body().getResult();
                            String status = result == null ? null : (String) result.get("status");
                            if (status == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not resend OTP, please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the exact status "sending successful" restarts the countdown;
                            // any other status leaves the link at "Resend?" so the user can tap
                            // again.
                            if (status.equals("sending successful")) {
                                // Set before the first tick so that a quick second tap no longer
                                // matches "Resend?" and cannot start a duplicate request.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                                resendTimer = new CountDownTimer(30000, 1000) {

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
                break;
            default:
                break;
        }

    }
    /**
     * Shows a message in a padded TextView inside a LinearLayout, with a single "Okay" button that
     * only closes it. Used for a wrong code and for any signup status other than success.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final TextView et_message = new TextView(this);
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);

        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);

        et_message.setLayoutParams(lp);

        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Two chained requests: the code is verified first, and only then is the signup call sent from
     * inside the first response callback.
     */
    public void verifyOTP(final String OTP){
        RetroClient retroClient = new RetroClient();
        // Declared final so that the nested callback can reuse the same service for the signup
        // request.
        final ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (isFinishing()) return;
                Map verification = response.body() == null ? null : response.body().getMsg();
                String status = verification == null ? null : (String) verification.get("verification_status");
                if (status == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }
                // Only the exact text "wrong otp entered" counts as a failure; any other
                // verification_status goes on to signup.
                if(status.equals("wrong otp entered")){
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }else{
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username,Password,UserID);
                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (isFinishing()) return;
                            Map result = response.body() == null ? null : response.body().getResult();
                            String status = result == null ? null : (String) result.get("status");
                            if (status == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map user = (Map) result.get("user");
                            // On "signup successful" this screen is finished and login is started,
                            // so Back from login does not return here. Any other status text is
                            // shown to the user as the server sent it.
                            if(status.equals("signup successful")) {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this,ActivityLogin.class);
                                startActivity(intent);
                            }else{
                                showDialog(status);
                            }
                            // Dismissed in both branches, after the toast or dialog has been
                            // shown.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The length of the hidden text decides how many boxes are written, and every box after
        // that position is cleared so no stale digit remains. For example, "12" sets boxes 1 and 2
        // and clears boxes 3 and 4, so a code pasted at once fills every box. Length 0 clears only
        // box 1, and lengths above four change no box.
        if (s.length() == 0) {
            et_otp1.setText("");
        } else if (s.length() == 1) {
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 2) {
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText(s.charAt(1) + "");
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 3) {
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText(s.charAt(1) + "");
            et_otp3.setText(s.charAt(2) + "");
            et_otp4.setText("");
        } else if (s.length() == 4){
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText(s.charAt(1) + "");
            et_otp3.setText(s.charAt(2) + "");
            et_otp4.setText(s.charAt(3) + "");
            // The keyboard closes once the fourth character arrives.
            hideSoftKeyboard(et_otp4);
        }
    }
    public void hideSoftKeyboard(EditText editText){
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Uses setBackground on API 16 and above and setBackgroundDrawable below that. A null view or
     * drawable returns without change. The lint suppression covers the newer call, which the
     * runtime check guards.
     */
    @SuppressLint("NewApi")
    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(background);
        else
            view.setBackgroundDrawable(background);
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * All four boxes react the same way: focus moves to the hidden field and the keyboard opens.
     * Touching any box therefore appends to the hidden text instead of editing that box.
     */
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
    public void showSoftKeyboard(EditText editText){
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }
    /**
     * The field is made focusable, including in touch mode, before requestFocus, because
     * requestFocus has no effect on a view that cannot take focus.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only key-down is handled, so one press of delete removes one character and not a second
        // one on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    // The box at the current last position is cleared, then one character is
                    // trimmed from the hidden text. With "123", box 3 is cleared and the text
                    // becomes "12" with the cursor at its end, so the next digit is appended; the
                    // text watcher then rewrites box 2 and clears boxes 3 and 4.
                    // Returning true stops the EditText from also deleting a character itself.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (mPinHiddenEditText.getText().length()==4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length()==3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length()==2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length()==1)
                            et_otp1.setText("");

                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }

                        return true;
                    }

                    break;

                default:
                    // For any view other than the hidden field, false lets the normal key handling
                    // proceed.
                    return false;
            }
        }
        return false;
    }
}
