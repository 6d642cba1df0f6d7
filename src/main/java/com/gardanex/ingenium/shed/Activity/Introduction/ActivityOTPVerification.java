/*
 * Collects a four-digit OTP for a pending sign-up and completes the registration. The four visible
 * boxes only mirror one hidden EditText: focusing any box moves focus and the keyboard to the
 * hidden field, onTextChanged copies each typed character into its box, and onKey handles delete
 * by clearing the last box and trimming the hidden text. Verify joins the boxes and calls
 * verifyOTP, which chains a verify request and then a sign-up request using the Username, Password
 * and UserID from the launching Intent. The resend link only acts once a 30-second countdown has
 * set its text to "Resend?", and one progressDialog is shared by all three requests.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.shed.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.shed.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTPVerification extends AppCompatActivity implements
        View.OnClickListener,
        TextWatcher,
        View.OnFocusChangeListener,
        View.OnKeyListener
{
    /**
     * Single-character boxes that are written by onTextChanged and onKey and read only when Verify
     * is clicked.
     */
    EditText et_otp1,et_otp2,et_otp3,et_otp4;
    Button button_verify_otp,button_resend_otp;

    /**
     * Taken from the Intent and sent back as the first argument of signupByPin when the OTP is
     * resent.
     */
    String Pin;
    TextView tv_resend,tv_contact_number;
    /**
     * The field that really receives the typing; its length decides which box is written or
     * cleared.
     */
    EditText mPinHiddenEditText;
    String ContactNumber;
    /**
     * UserID goes to both verifyOTP and signupAfterOtp, while Username and Password are used only
     * by signupAfterOtp.
     */
    String UserID, Username, Password;
    /**
     * Shown before each request and dismissed in every callback, so one instance covers verify,
     * sign-up and resend.
     */
    ProgressDialog progressDialog;

    String isAdmin = "false";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getStringExtra returns null for any extra the caller did not put, and that null is then
        // passed on to the requests.
        Intent intent = getIntent();
        ContactNumber = intent.getStringExtra("ContactNumber");
        UserID = intent.getStringExtra("UserID");
        Username = intent.getStringExtra("Username");
        Password = intent.getStringExtra("Password");
        Pin = intent.getStringExtra("Pin");

        et_otp1 = (EditText)findViewById(R.id.et_otp1);
        et_otp2 = (EditText)findViewById(R.id.et_otp2);
        et_otp3 = (EditText)findViewById(R.id.et_otp3);
        et_otp4 = (EditText)findViewById(R.id.et_otp4);

        tv_resend = (TextView)findViewById(R.id.tv_resend);

        // Ticks every 1000 ms for 30000 ms, so the label counts down in whole seconds and ends as
        // "Resend?"; the click handler compares against that exact text, so changing it here would
        // disable resending.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();

        // Clicks always arrive, but onClick ignores them while the countdown text is showing.
        tv_resend.setOnClickListener(this);

        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);

        // The activity is the TextWatcher, so every edit of the hidden field, typed or set in
        // onKey, runs onTextChanged.
        mPinHiddenEditText.addTextChangedListener(this);

        // Each box hands its focus to the hidden field, so the boxes are never edited directly.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // Only the hidden field's key events are acted on; key events from the boxes fall to the
        // default branch and return false.
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView)findViewById(R.id.tv_contact_number);
        // The number is shown with a fixed "+91-" prefix; a missing extra would show as
        // "+91-null".
        tv_contact_number.setText("+91-" + ContactNumber);

        button_verify_otp = (Button)findViewById(R.id.button_verify_otp);

        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.button_verify_otp:


                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();

                // The boxes fill in order from the hidden text, so an empty box means fewer than
                // four digits were typed.
                if (TextUtils.isEmpty(otp_1)||TextUtils.isEmpty(otp_2)||TextUtils.isEmpty(otp_3)||TextUtils.isEmpty(otp_4))
                {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Joined in box order; boxes "1","2","3","4" give "1234".
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                }

                break;

            case R.id.tv_resend:
                // A tap during the countdown does nothing because the label then reads "Resend OTP
                // in N".
                if (tv_resend.getText().equals("Resend?"))
                {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    // The client id comes from string resources and is sent together with Pin.
                    String client_client_id = getResources().getString(R.string.client_id);
                    Call<SignUpResponse> call = mAPIService.signupByPin(
                            Pin,
                            client_client_id);

                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, final Response<SignUpResponse> response) {

                            // Reads the string under "status" from the result map; a missing body
                            // gives no status.
                            String status = response.body() != null ? (String) response.body().getResult().get("status") : null;

                            // Only the exact text "sending successful" restarts the countdown; any
                            // other status leaves "Resend?" so the user can tap again.
                            if ("sending successful".equals(status))
                            {
                                // Set at once so that a second tap before the first tick no longer
                                // matches "Resend?".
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

                            // Runs for both the success and the other-status case.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }
                break;

            default:

                break;
        }
    }

    /**
     * Builds an AlertDialog around a plain TextView padded 60, 40, 60, 0 px inside a LinearLayout,
     * with a single Okay button that only dismisses; it shows the wrong-OTP message and any
     * sign-up status that is not a success.
     */
    public void showDialog (String Message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityOTPVerification.this);
        TextView et_message = new TextView(ActivityOTPVerification.this);

        LinearLayout linearLayout = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Add the message text to the LinearLayout
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(layoutParams);

        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Checks the OTP against ContactNumber and UserID, and only when that passes sends
     * signupAfterOtp. The dialog the caller showed stays up across both requests and is dismissed
     * by whichever callback ends the chain.
     */
    public void verifyOTP (final String OTP)
    {
        // Creating retrofit object
        RetroClient retroClient = new RetroClient();
        // Creating our Api service
        final ApiService api = retroClient.getApiService();

        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);

        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                String verification_status = response.body() == null || response.body().getMsg() == null
                        ? null : (String) response.body().getMsg().get("verification_status");
                if (verification_status == null)
                {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }

                // Exact match only; any other verification_status, including an unexpected one,
                // goes on to sign-up.
                if ("wrong otp entered".equals(verification_status))
                {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }
                else
                {
                    // Reuses the same final api so both requests go through one service object.
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username, Password, UserID);

                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null)
                            {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map result = response.body().getResult();

                            String status = (String)result.get("status");

                            Map user = (Map)result.get("user");


                            // On success this activity finishes and ActivityLogin opens; any other
                            // status text is shown word for word in the dialog.
                            if (status.equals("signup successful"))
                            {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                ActivityOTPVerification.this.finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            }
                            else
                            {
                                showDialog(status);
                            }

                            // Still runs after finish(), because finish() does not stop the rest
                            // of this method.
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
                // A network failure only dismisses the dialog and shows no message, so the user
                // can press Verify again.
                progressDialog.dismiss();
            }
        });
    }

    //callback functions for EditTexts

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Mirrors the hidden text by length: length n writes character n-1 into box n and clears the
     * later boxes. For example "12" writes "2" into box 2, clears boxes 3 and 4, and leaves box 1
     * holding "1" from the earlier call. Length 0 clears only box 1, and lengths above 4 change
     * nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() == 0)
        {
            et_otp1.setText("");
        }
        else if(s.length() == 1)
        {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        }
        else if(s.length() == 2)
        {
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        }
        else if(s.length() == 3)
        {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        }
        else if(s.length() == 4)
        {
            et_otp4.setText("" + s.charAt(3));
            // The keyboard closes as soon as the fourth digit arrives.
            hideSoftKeyboard(et_otp4);
        }
    }

    /**
     * Hides the keyboard using the given view's window token and does nothing for null.
     */
    public void hideSoftKeyboard(EditText editText)
    {
        if(editText!=null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }


    /**
     * Ignores null arguments and uses setBackground from API 16, and setBackgroundDrawable before
     * that.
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
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Whichever box gains focus, focus and the keyboard move to the hidden field; losing focus is
     * ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId())
        {
            case R.id.et_otp1:
                if(hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp2:
                if(hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp3:
                if(hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.et_otp4:
                if(hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            default:

                break;
        }

    }

    /**
     * Asks the input method to show the keyboard for the given field; null is ignored.
     */
    public void showSoftKeyboard(EditText editText)
    {
        if(editText!=null)
        {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Makes the field focusable, also in touch mode, before requesting focus, so requestFocus can
     * succeed. It is static because it uses no activity state.
     */
    public static void setFocus(EditText editText)
    {
        if(editText!=null)
        {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * On key down of delete in the hidden field, the box matching the current length is cleared
     * and then the last character is dropped. For "123", box 3 is cleared and the text becomes
     * "12", which runs onTextChanged for length 2. Returning true consumes the key so the default
     * delete does not remove a second character; every other key returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (v.getId()){
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL){
                        if (mPinHiddenEditText.getText().length()==4){
                            et_otp4.setText("");}
                        else if (mPinHiddenEditText.getText().length()==3) {
                            et_otp3.setText("");}
                        else if (mPinHiddenEditText.getText().length()==2) {
                            et_otp2.setText("");}
                        else if (mPinHiddenEditText.getText().length()==1)  {
                            et_otp1.setText("");
                        }
                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0,
                                    mPinHiddenEditText.length()-1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

}
