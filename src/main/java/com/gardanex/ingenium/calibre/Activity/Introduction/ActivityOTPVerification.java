/*
 * Confirms a phone number with a four-digit one-time code and then completes sign-up. The contact
 * number, user id, username, password and pin arrive as intent extras in onCreate. A hidden edit
 * text takes all typing: onTextChanged copies each character into the four visible boxes, and
 * onKey handles deletion. The verify button joins the boxes, and verifyOTP checks the code with
 * the server; unless the code is rejected, it chains a second sign-up call that opens the login
 * screen on success. A 30 second countdown on the resend label controls when a resend request may
 * be sent.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.calibre.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.calibre.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the listener for clicks, text changes, focus and keys, so each callback
 * switches on the view id to tell its sources apart.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener, View.OnKeyListener {
    String ContactNumber;
    /**
     * Filled from intent extras in onCreate. Pin is reused by the resend request, and Username,
     * Password and UserID go to the second sign-up call.
     */
    String UserID,Username,Password,Pin;
    /**
     * Shared by both network flows: it is shown in onClick and dismissed inside the response
     * callbacks.
     */
    ProgressDialog progressDialog;
    Button button_verify_otp,button_resend_otp;
    String isAdmin="false";
    /**
     * mPinHiddenEditText holds the code that is actually typed; et_otp1 to et_otp4 each only
     * display one of its characters.
     */
    EditText et_otp1,et_otp2,et_otp3,et_otp4,mPinHiddenEditText;
    TextView tv_contact_number,tv_resend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        ContactNumber = intent.getStringExtra("ContactNumber");
        UserID = intent.getStringExtra("UserID");
        Username = intent.getStringExtra("Username");
        Password = intent.getStringExtra("Password");
        Pin = intent.getStringExtra("Pin");
        et_otp1 = (EditText)findViewById(R.id.et_otp1);
        et_otp2 = (EditText)findViewById(R.id.et_otp2);
        et_otp3 = (EditText)findViewById(R.id.et_otp3);
        et_otp4=(EditText)findViewById(R.id.et_otp4);
        tv_resend=(TextView)findViewById(R.id.tv_resend);
        // Starts the first 30 second lockout. With a 1000 ms tick the label counts down in whole
        // seconds (29500 ms left shows 29), and onFinish switches it to "Resend?", the exact text
        // the click handler checks for.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in "+millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();
        tv_resend.setOnClickListener(this);
        mPinHiddenEditText=(EditText)findViewById(R.id.pin_hidden_edittext);
        // Text changes in the hidden field drive what the four boxes show.
        mPinHiddenEditText.addTextChangedListener(this);
        // Focus on any visible box is redirected to the hidden field in onFocusChange, so typing
        // never lands in the boxes themselves.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // Only key events from the hidden field are acted on in onKey; events from the boxes fall
        // through to default handling.
        mPinHiddenEditText.setOnKeyListener(this);
        tv_contact_number=(TextView)findViewById(R.id.tv_contact_number);
        // A fixed prefix is shown before the number taken from the extras.
        tv_contact_number.setText("+91-"+ContactNumber);
        button_verify_otp=(Button)findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);
        // Created once and reused for both the verify and the resend messages.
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
                // All four boxes must be non-empty. Because they mirror the hidden field, this
                // means four characters have been typed.
                if(!TextUtils.isEmpty(otp_1)&&!TextUtils.isEmpty(otp_2)&&!TextUtils.isEmpty(otp_3)&&!TextUtils.isEmpty(otp_4))
                {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // The digits are joined in box order, so boxes "1", "2", "3", "4" give "1234".
                    String OTP = otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);
                }
                else
                {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_resend:
                // Clicks during the countdown do nothing, because the label only reads "Resend?"
                // after a timer finishes.
                if(tv_resend.getText().equals("Resend?"))
                {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = getResources().getString(R.string.client_id);
                    // Resending reuses the sign-up-by-pin request, with the client id taken from
                    // string resources.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin,client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if(response.body() == null)
                            {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not resend OTP, please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Map map =response.body().getResult();
                            String status_string = (String) map.get("status");
                            // Only this status restarts the countdown. Any other status just
                            // dismisses the dialog and leaves the label at "Resend?", so the user
                            // can try again.
                            if(status_string.equals("sending successful"))
                            {
                                // Set at once so the label stops matching "Resend?" before the new
                                // timer's first tick.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                                new CountDownTimer(30000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in "+millisUntilFinished / 1000);
                                    }

                                    public void onFinish() {
                                        tv_resend.setText("Resend?");
                                    }
                                }.start();
                            }
                            // Dismissed for every reply that reaches this callback, whatever its
                            // status.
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
     * Wraps the message in a padded TextView inside a LinearLayout, used as the dialog's custom
     * view, with a single Okay button that only closes it.
     */
    public void showDialog(String Message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityOTPVerification.this);
        TextView et_message = new TextView(ActivityOTPVerification.this);
        LinearLayout linearLayout = new LinearLayout(ActivityOTPVerification.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Expects the caller to have shown the progress dialog already; the rejection branch and both
     * sign-up callbacks dismiss it.
     */
    public void verifyOTP(String OTP){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if(response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null)
                {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }
                Map map = response.body().getMsg();
                String status = (String) map.get("verification_status");
                // Only this exact status counts as a rejection; any other string moves straight on
                // to completing sign-up.
                if(status.equals("wrong otp entered"))
                {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }
                else
                {
                    // The second request reuses the same ApiService and sends the credentials
                    // received as extras.
                    Call<SignUpAfterOtpResponse> call1 = api.signupAfterOtp(Username,Password,UserID);
                    call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if(response.body() == null)
                            {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map map1 = response.body().getResult();
                            String status = (String) map1.get("status");
                            Map map2 = (Map) map1.get("user");
                            if(status.equals("signup successful"))
                            {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                // This screen is finished before the login screen is started, so
                                // back from login does not return here.
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this , ActivityLogin.class);
                                startActivity(intent);
                            }
                            else {
                                // The server's status string is shown as it is.
                                showDialog(status);
                            }
                            // Dismissed after either branch, once the sign-up reply is handled.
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
                progressDialog.dismiss();
                showDialog("Could not verify OTP, please try again");
            }
        });

    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    /**
     * Maps the hidden field's length to a box. For example, typing "12" gives length 2, which sets
     * box two to "2" and clears boxes three and four. A length above 4 matches no branch, so extra
     * characters are not shown.
     */
    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // An empty field clears the first box, which covers deleting the last remaining digit.
        if (s.length() == 0){
            et_otp1.setText("");
        }
        else if (s.length() == 1){
            // Sets box one and clears the rest; this handles both typing a first digit and
            // deleting back to one.
            et_otp1.setText(""+s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        }
        else if (s.length() == 2){
            et_otp2.setText(""+s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        }
        else if (s.length() == 3){
            et_otp3.setText(""+s.charAt(2));
            et_otp4.setText("");
        }
        else if (s.length() == 4){
            // The fourth character completes the code, so the keyboard is hidden.
            et_otp4.setText(""+s.charAt(3));
            hideSoftKeyboard(et_otp4);
        }
    }
    /**
     * Hides the keyboard using the given view's window token; a null view is ignored.
     */
    public void hideSoftKeyboard(EditText pincodeInput) {
        if(pincodeInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pincodeInput.getWindowToken(), 0);
        }
    }

    /**
     * Sets a background with the API 16 method where available and the older call otherwise; it
     * skips the call if the view or the drawable is null.
     */
    public void setViewBackground(View view, Drawable background){
        if(view != null && background != null) {
            if(Build.VERSION.SDK_INT >= 16) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * All four boxes behave the same way: on gaining focus they hand focus to the hidden field and
     * open the keyboard for it. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch(view.getId()){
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
                }break;
            case R.id.et_otp3:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }break;
            case R.id.et_otp4:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }break;
        }

    }
    /**
     * Asks the input method to show the keyboard for the given field; null is ignored.
     */
    public void showSoftKeyboard(EditText pincodeInput) {
        if(pincodeInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(pincodeInput, 0);
        }
    }

    /**
     * Makes the field focusable, including in touch mode, before requesting focus, so the request
     * can succeed on a field that starts out unfocusable.
     */
    public static void setFocus(EditText editText) {
        if (editText == null)
            return;

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Acts only on ACTION_DOWN, so one press of delete removes one character.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            switch (view.getId()){
                case R.id.pin_hidden_edittext:
                    // Clears the box that matches the current length, then trims the hidden field
                    // by one character. The trim fires onTextChanged again: for "123", box three
                    // is cleared, the text becomes "12", box two is rewritten, and boxes three and
                    // four are cleared.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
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
                        // Returning true consumes the event, so the default delete does not remove
                        // a second character.
                        return true;
                    }
                    break;
            }
        }

        // Any other key, or a key from another view, continues with normal handling.
        return false;
    }
}
