/*
 * Runs the code-check step of sign-up: the user types a four-digit code, the backend checks it,
 * and on success the account is created and the login screen opens. Keystrokes really go into one
 * hidden edit text. Its text watcher copies each character into the matching visible box, and the
 * focus listener sends any tap on a box back to the hidden field. The contact number, user id,
 * credentials and pin come in as intent extras and are reused by the verify, sign-up and resend
 * calls. One progress dialog is shown before each request and dismissed in the callbacks that end
 * it.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.ingenium.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener{

    /**
     * mPinHiddenEditText holds the digits actually typed; et_otp1 to et_otp4 only mirror one
     * character each, in order.
     */
    EditText et_otp1,et_otp2,et_otp3,et_otp4, mPinHiddenEditText;
    TextView tv_contact_number, tv_resend;
    Button button_verify_otp,button_resend_otp;

    ProgressDialog progressDialog;
    String isAdmin = "false";
    /**
     * Filled from intent extras in onCreate, and a missing extra leaves the field null.
     * ContactNumber and UserID go to verifyOTP, Username, Password and UserID go to
     * signupAfterOtp, and Pin goes to the resend request.
     */
    String Username,Password,ContactNumber,UserID,Pin;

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

        // Counts down 30 seconds with one tick per second. Integer division means 12400 ms left
        // shows "Resend OTP in 12". Resend clicks only take effect after onFinish sets the label
        // to "Resend?".
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();

        tv_resend.setOnClickListener(this);

        // extra hidden edit text
        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);

        // Listen for text changes in the hidden edit text.
        mPinHiddenEditText.addTextChangedListener(this);

        // Add focus listener to all pin boxes.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        // Setting on key listener for the pin boxes, we're using this in order to
        // handle backspace event, as this event can't be perceived by using TextWatcher.
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // The hidden field gets the same key listener, and it is the only view whose delete key
        // onKey acts on.
        mPinHiddenEditText.setOnKeyListener(this);


        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // The "+91-" prefix is fixed here and the number from the intent is shown after it
        // unchanged.
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp = (Button) findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        // A single dialog serves both verify and resend; its message is replaced before each show.
        progressDialog = new ProgressDialog(this);

    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.button_verify_otp:
                String otp_1=et_otp1.getText().toString();
                String otp_2=et_otp2.getText().toString();
                String otp_3=et_otp3.getText().toString();
                String otp_4=et_otp4.getText().toString();

                // All four boxes must be non-empty, which happens only once the hidden field has
                // reached four characters. The code is then joined in box order, so boxes 4, 7, 0,
                // 2 give "4702".
                if( !TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3)&& !TextUtils.isEmpty(otp_4)){

                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    String OTP=otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);
                }else{

                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_resend:

                // A resend only happens when the label reads exactly "Resend?", which only a
                // timer's onFinish sets, so taps during the countdown do nothing.
                if (tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();

                    RetroClient retroClient=new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    // The client id from string resources is sent with the stored pin to
                    // signupByPin, the same request used here to get a new code.
                    String client_client_id = getResources().getString(R.string.client_id);

                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin,client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, retrofit2.Response<SignUpResponse> response) {

                            // Only the status "sending successful" restarts the countdown; any
                            // other status just dismisses the dialog.
                            String status = response.body() != null ? (String) response.body().getResult().get("status") : null;
                            if ("sending successful".equals(status)) {
                                // The label is set at once so it stops matching "Resend?" before
                                // the new timer's first tick.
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
                break;
        }
    }
    /**
     * Builds an alert around a single text view padded 60, 40, 60, 0 pixels, with an Okay button
     * that only closes it. It is used for a rejected code, for any sign-up status other than
     * success, and for a verify or sign-up step that fails.
     */
    public void showDialog(String message){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        et_message.setText(message);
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
     * Chains two requests. verifyOTP sends contact, code and user id. Unless the reply status is
     * "wrong otp entered", signupAfterOtp then sends username, password and user id. The progress
     * dialog stays up across both and is dismissed in the final callback, or as soon as a reply
     * cannot be read or a request fails.
     */
    public void verifyOTP(String OTP){

        RetroClient retroClient=new RetroClient();
        final ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                Map<String,String> msg = response.body() != null ? response.body().getMsg() : null;
                String status = msg != null ? msg.get("verification_status") : null;
                if (status == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }

                // Only this exact string counts as a rejection; every other verification status
                // goes on to create the account.
                if (status.equals("wrong otp entered")){

                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }
                else {
                    Call<SignUpAfterOtpResponse> call1 = api.signupAfterOtp(Username, Password, UserID);
                    call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Map<String,Object> result = response.body() != null ? response.body().getResult() : null;
                            if (result == null || result.get("status") == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            String status = (String) result.get("status");

                            Map<String,Object> user = (Map<String, Object>) result.get("user");

                            if (status.equals("signup successful")){

                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                // The activity finishes before the login screen starts, so back
                                // from login does not return to this code entry.
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this,ActivityLogin.class);
                                startActivity(intent);
                            }
                            else if (status.equals("user already exist")){

                                // An existing user and any unknown status are handled the same
                                // way: the raw server status text is shown in the dialog.
                                showDialog(status);
                            }
                            else
                                showDialog(status);

                            // Runs after every branch; on success the activity is already
                            // finishing when the dialog closes.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            showDialog("Sign up failed, please try again");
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
     * Maps the hidden field's length n to the boxes: character n-1 goes into box n and the later
     * boxes are cleared. Typing "58" reaches length 2, so box 2 gets '8' and boxes 3 and 4 are
     * emptied. Length 0 clears only box 1, and a length above 4 changes no box.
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
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        } else if (s.length() == 3) {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        } else if (s.length() == 4) {
            et_otp4.setText(""+s.charAt(3));
            // When user finish filling the last pin box, then we need to hide the keyboard to prepare for
            // the PIN verification process.
            hideSoftKeyboard(et_otp4);
        }
    }
    /**
     * Uses the given box's window token to close the keyboard; a null view is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Uses setBackground on API 16 and later and the older setBackgroundDrawable below that. A
     * null view or drawable returns without changing anything.
     */
    @SuppressWarnings("deprecation")
    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Whichever box gains focus, focus moves to the hidden field and the keyboard opens, so text
     * never goes into a box directly. Losing focus is ignored.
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

        }
    }
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }
    /**
     * Makes the field focusable, including in touch mode, before requestFocus, because a view that
     * cannot take focus would refuse the request.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }
    /**
     * Acts only on ACTION_DOWN of the delete key in the hidden field. Every other key and view
     * returns false, so the system handles those events as usual.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Clear the last filled pin box and drop the last digit
                        // from the hidden edit text.

                        if (mPinHiddenEditText.getText().length() == 4) {
                            // Clears the box that matches the current length; for example, three
                            // typed digits clear et_otp3.
                            et_otp4.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 3) {
                            et_otp3.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 2) {
                            et_otp2.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 1) {
                            et_otp1.setText("");
                        }


                        // Dropping the last character fires onTextChanged again with the shorter
                        // text. "470" becomes "47", which puts '7' back in box 2 and clears boxes
                        // 3 and 4.
                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));

                        // Consuming the delete key stops the edit text from also deleting a
                        // character, which would drop two digits per press.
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
