/*
 * Verifies a four-digit one-time code sent during sign-up, using the contact number, user id,
 * username, password and pin passed in as Intent extras. The user types into a hidden field, and
 * its text is mirrored character by character into four visible boxes. Focus on any visible box is
 * sent back to the hidden field. Verify joins the four boxes and calls verifyOTP, which, when the
 * code is accepted, chains a second request that completes sign-up and then opens the login
 * screen. A 30-second countdown written into the resend label controls when resending is allowed,
 * and the label's text is the state the click handler checks.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click, text, focus and key listener, and each callback switches on the
 * view id to tell its sources apart.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener,View.OnKeyListener {
    EditText et_otp1,et_otp2,et_otp3,et_otp4;
    Button button_verify_otp,button_resend_otp;

    TextView tv_contact_number,tv_resend;
    /**
     * Filled from the launching Intent in onCreate, and null if an extra was absent. Pin is used
     * only for resending; Username, Password and UserID are used for the final sign-up call.
     */
    String ContactNumber,UserID,Username,Password,Pin;
    String isAdmin="false";

    /**
     * The field that actually receives keyboard input; its text is the source of truth, and the
     * four boxes only display its characters.
     */
    EditText mPinHiddenEditText;

    /**
     * One dialog is reused by both verify and resend: it is shown before a request is enqueued and
     * dismissed from the callbacks.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        ContactNumber=intent.getStringExtra("ContactNumber");
        UserID=intent.getStringExtra("UserID");
        Username=intent.getStringExtra("Username");
        Password=intent.getStringExtra("Password");
        Pin=intent.getStringExtra("Pin");


        et_otp1=(EditText)findViewById(R.id.et_otp1);
        et_otp2=(EditText)findViewById(R.id.et_otp2);
        et_otp3=(EditText)findViewById(R.id.et_otp3);
        et_otp4=(EditText)findViewById(R.id.et_otp4);


        tv_resend=(TextView)findViewById(R.id.tv_resend);





        // Ticks once a second for 30 s, and onTick shows whole seconds left, e.g. 29500 ms / 1000
        // = 29. onFinish writes "Resend?", the exact string the tv_resend click branch compares
        // against, so both literals must stay identical.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in "+millisUntilFinished/1000);
            }
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();



        tv_resend.setOnClickListener(this);

        mPinHiddenEditText=(EditText)findViewById(R.id.pin_hidden_edittext);
        // Only the hidden field is watched; the visible boxes receive text through setText calls
        // in onTextChanged, not from typing.
        mPinHiddenEditText.addTextChangedListener((TextWatcher) this);
        // Any visible box gaining focus is redirected to the hidden field in onFocusChange.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // Delete presses on the hidden field are handled in onKey; the visible boxes share the
        // listener but match no case there.
        mPinHiddenEditText.setOnKeyListener((View.OnKeyListener) this);

        tv_contact_number=(TextView)findViewById(R.id.tv_contact_number);
        // The +91- prefix is for display only; verifyOTP sends ContactNumber exactly as received.
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp=(Button)findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(ActivityOTPVerification.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_verify_otp:
                String otp_1=et_otp1.getText().toString();
                String otp_2=et_otp2.getText().toString();
                String otp_3=et_otp3.getText().toString();
                String otp_4=et_otp4.getText().toString();
                // The boxes mirror the hidden field, so all four being non-empty means four
                // characters were entered; otherwise a toast is shown and no request is made.
                if(!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)){
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Boxes 1, 2, 3, 4 in order, e.g. "1", "2", "3", "4" give "1234".
                    String OTP=otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);

                }
                else
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();

                break;
            case R.id.tv_resend:
                // Taps while the label still reads "Resend OTP in N" are ignored; resending is
                // only possible once the countdown has written "Resend?".
                if (tv_resend.getText().equals("Resend?")){

                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient=new RetroClient();
                    ApiService mAPIService=retroClient.getApiService();
                    String client_client_id=getResources().getString(R.string.client_id);
                    // Resending repeats the pin sign-up call, with the client id taken from string
                    // resources.
                    Call<SignUpResponse>call=mAPIService.signupByPin(Pin,client_client_id);
                    call.enqueue(new retrofit2.Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                            String status_status=response.body()!=null?(String)response.body().getResult().get("status"):null;


                            // Only this exact status restarts the countdown; any other status
                            // leaves the label at "Resend?", so the user can tap again.
                            if ("sending successful".equals(status_status)){

                                // Set right away so a second tap before the first tick no longer
                                // equals "Resend?".
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                                new CountDownTimer(30000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in "+millisUntilFinished/1000);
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
                        }
                    });
                }

                break;

        }
    }

    /**
     * Builds a single-button alert that shows the message in a padded TextView inside a
     * LinearLayout; used for a wrong code and for any failed sign-up status.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);

        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);
        alertDialogBuilder.setView(linearLayout);


        alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });



        alertDialogBuilder.show();
    }

    /**
     * Runs two requests in sequence: checks the code against ContactNumber and UserID, and only if
     * that passes, submits Username and Password to finish sign-up.
     */
    public void verifyOTP(String OTP){
        RetroClient retroClient=new RetroClient();
        final ApiService api=retroClient.getApiService();
        Call<VerifyOTPResponse> call=api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new retrofit2.Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (isFinishing()) return;
                // Any non-null value other than the exact string "wrong otp entered" is treated as
                // a pass and goes on to sign-up.
                String status=response.body()!=null&&response.body().getMsg()!=null?(String) response.body().getMsg().get("verification_status"):null;

                if (status == null || status.equals("wrong otp entered")){
                    // On a wrong code the dialog is dismissed here; on the pass path it stays up
                    // until the second request answers.
                    progressDialog.dismiss();
                    showDialog(status == null ? "Could not verify OTP, please try again" : "Wrong OTP entered");
                }
                else{
                    Call<SignUpAfterOtpResponse> signupAfterOtpCall=api.signupAfterOtp(Username,Password,UserID);
                    signupAfterOtpCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (isFinishing()) return;
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map result=response.body().getResult();
                            String status=(String)result.get("status");
                            Map user=(Map)result.get("user");

                            // finish() runs before the login screen starts, so Back from login
                            // does not return to this screen.
                            if(status.equals("signup successful")){

                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                               finish();
                                Intent intent=new Intent(ActivityOTPVerification.this,ActivityLogin.class);
                                startActivity(intent);



                            }

                            else
                                showDialog(status);

                            // Reached after either branch, so the dialog closes whether sign-up
                            // succeeded or its status was shown.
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
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Digits are typed into the hidden field and mirrored into the four visible boxes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each length case writes every character up to that length and blanks the boxes after
        // it, so deleting from "123" to "12" writes '1' and '2' and clears boxes 3 and 4, and a
        // code that arrives at once fills every box. Lengths above four match no case, so extra
        // characters are not displayed.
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
        } else if (s.length() == 4) {
            et_otp1.setText(s.charAt(0) + "");
            et_otp2.setText(s.charAt(1) + "");
            et_otp3.setText(s.charAt(2) + "");
            et_otp4.setText(s.charAt(3) + "");
            // The keyboard closes as soon as the fourth digit arrives.
            hideSoftKeyboard(et_otp4);

        }

    }

    /**
     * Hides the keyboard through the given field's window token; a null field does nothing.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground on API 16 and above and setBackgroundDrawable below; returns without
     * change if either argument is null.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Whenever a visible box gains focus, focus moves to the hidden field and the keyboard
        // opens, so the visible boxes never keep focus; losing focus is ignored.
        switch (v.getId()) {
            case R.id.et_otp1:
                if(hasFocus){
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;
            case R.id.et_otp2:
                if(hasFocus){
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp3:
                if(hasFocus){

                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;
            case R.id.et_otp4:
                if(hasFocus){
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

        }
    }

    /**
     * Asks the input method to show the keyboard for the given field; null does nothing.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }
    /**
     * Makes the field focusable, including in touch mode, before requesting focus, so the request
     * is not refused.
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

        // Only key-down events are handled; key-up and other actions fall through to return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Clears the box at the current last position before trimming, e.g. at
                        // length 3 box 3 is blanked, and the trim to 2 characters then fires
                        // onTextChanged for length 2.
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");
                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                        mPinHiddenEditText.setSelection(mPinHiddenEditText.length());

                        // Returning true consumes the delete so the EditText does not remove a
                        // second character itself; at length 0 the press is consumed with no
                        // change.
                        return true;
                    }
            }

        }
        // Digit keys and other events return false, so the field's normal typing still reaches it.
        return false;
    }
}
