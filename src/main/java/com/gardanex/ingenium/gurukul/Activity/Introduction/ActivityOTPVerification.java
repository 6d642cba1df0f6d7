/*
 * Collects a four-character code, checks it with the server and then completes signup, ending on
 * the login screen. All typing goes into one hidden field. onTextChanged copies its characters
 * into four visible boxes, and the focus and key listeners send every tap and delete back to that
 * hidden field. The verify button joins the boxes and calls verifyOTP, which chains a verify
 * request and then a signup request. The resend label is driven by a 30-second countdown and
 * re-requests a code with the stored Pin. One progress dialog is shared by every request and is
 * closed in each callback.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.gurukul.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the click, text, focus and key listener for its own views, so
 * every input handler below dispatches on the view id.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    TextView tv_contact_number, tv_resend;
    /**
     * Set from the launching Intent's extras in onCreate. ContactNumber, UserID, Username and
     * Password feed the verify and signup calls, and Pin is sent again when a new code is
     * requested.
     */
    String ContactNumber, UserID, Username, Password, Pin;
    Button button_verify_otp, button_resend_otp;
    /**
     * The four visible boxes only display characters; the real input is the text of
     * mPinHiddenEditText, which onTextChanged copies box by box.
     */
    EditText et_otp1, et_otp2, et_otp3, et_otp4, mPinHiddenEditText;
    String isAdmin = "false";
    /**
     * One dialog serves both verifying and resending, and every network callback path dismisses
     * it.
     */
    ProgressDialog progressDialog;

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

        // Starts the 30-second wait before a resend is allowed. It ticks once a second and shows
        // the whole seconds left, so 12500 ms remaining displays "Resend OTP in 12". When it ends
        // the label becomes "Resend?", which onClick checks before resending.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in "+millisUntilFinished / 1000);
            }
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();
        tv_resend.setOnClickListener(this);

        // Listeners go on the hidden field as well as the boxes: text changes there drive the
        // boxes, and its key listener handles delete.
        mPinHiddenEditText = findViewById(R.id.pin_hidden_edittext);
        mPinHiddenEditText.addTextChangedListener(this);
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = findViewById(R.id.tv_contact_number);
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp = findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener( this);

        progressDialog = new ProgressDialog(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_verify_otp:
                // Reads the visible boxes rather than the hidden field. Any empty box stops the
                // request with a toast, so a code is sent only when all four boxes hold a
                // character.
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();
                if (TextUtils.isEmpty(otp_1) || TextUtils.isEmpty(otp_2) ||
                        TextUtils.isEmpty(otp_3) || TextUtils.isEmpty(otp_4)) {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Joins the boxes in order, so boxes holding 4, 7, 1 and 9 give "4719".
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                }
                break;
            case R.id.tv_resend:
                // The label text is the gate: while a countdown runs it reads "Resend OTP in N",
                // so taps do nothing until onFinish sets "Resend?".
                if(tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();

                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = getResources().getString(R.string.client_id);
                    // A new code is requested by calling signupByPin again with the stored Pin and
                    // the client_id string resource.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse( Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // Only the status "sending successful" restarts the countdown. Any
                            // other status leaves the label at "Resend?" so the user can retry,
                            // and the dialog is dismissed either way.
                            String status = response.body() != null && response.body().getResult() != null
                                    ? (String) response.body().getResult().get("status") : null;
                            if ("sending successful".equals(status)) {
                                // Set at once so the gate closes before the new timer's first tick
                                // arrives.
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
     * Wraps the message in a padded TextView inside a LinearLayout to control text size and
     * margins; setPadding takes pixels. It shows both the wrong-code message and any failed signup
     * status.
     */
    public void showDialog( String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder( ActivityOTPVerification.this);
        TextView et_message = new TextView(ActivityOTPVerification.this);
        final LinearLayout linearLayout = new LinearLayout(ActivityOTPVerification.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog2.show();
    }

    /**
     * Runs two requests in sequence. verifyOTP sends ContactNumber, the code and UserID, and only
     * when that passes does signupAfterOtp register Username and Password for the same UserID. The
     * progress dialog stays up across both calls.
     */
    public void verifyOTP(String OTP) {
        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                String verification_status = response.body() != null && response.body().getMsg() != null
                        ? (String) response.body().getMsg().get("verification_status") : null;
                if (verification_status == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Only the exact text "wrong otp entered" counts as a rejection; any other
                // verification_status is treated as verified and moves on to signup.
                if(verification_status.equals("wrong otp entered")) {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                } else {
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username, Password, UserID);
                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Map result = response.body() != null ? response.body().getResult() : null;
                            String status = result != null ? (String) result.get("status") : null;
                            if (status == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            Map user = (Map) result.get("user");
                            // On "signup successful" this screen finishes and login opens. Any
                            // other status text from the server is shown as-is in a dialog, and
                            // the user stays here.
                            if(status.equals("signup successful")) {
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                finish();
                                final Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            } else {
                                showDialog(status);
                            }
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
            public void onFailure( Call<VerifyOTPResponse> call, Throwable t) {
                // A network failure only hides the dialog; no message is shown, and the user can
                // tap verify again.
                progressDialog.dismiss();
            }
        });
    }




    //TextWatcher methods
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Mirrors the hidden field onto the boxes: at length n, character n goes into box n and every
     * later box is cleared, so the boxes always show the typed prefix. For example, typing "47"
     * gives length 2, so box 2 gets "7" and boxes 3 and 4 are cleared. Lengths above four change
     * nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // once the hidden EditText's char count is== 0, clear the first visible EditText
        if (s.length() == 0) {
            et_otp1.setText("");
        }
        // when the char count of hidden EditText's is==1, set the char to first visible EditText, reset & clear the second, third, forth visible EditText
        else if (s.length() == 1) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        }
        // when the char count of hidden EditText's is==2, set the char to second visible EditText, reset & clear the third, forth visible EditText
        else if (s.length() == 2) {
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        }
        // when the char count of hidden EditText's is==3, set the char to third visible EditText, reset & clear the forth visible EditText
        else if (s.length() == 3) {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        }
        // when the char count of hidden EditText's is==4, set the char to forth visible EditText
        // and hide the on-screen keyboard
        else if (s.length() == 4) {
            et_otp4.setText("" + s.charAt(3));
            // With the fourth character in place the keyboard is closed, since no more input is
            // expected.
            hideSoftKeyboard(et_otp4);
        }
    }

    /**
     * Does nothing for a null field; otherwise it asks the input method service to hide the
     * keyboard for the field's window.
     */
    public void hideSoftKeyboard(EditText editText) {
        // hiding the soft keyboard
        if (editText != null) {
            InputMethodManager imm =
                    (InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }





    /**
     * Uses setBackground on API 16 and above and setBackgroundDrawable below it. A null view or
     * drawable returns without changing anything.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }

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
     * Focus on any of the four boxes moves to the hidden field and opens the keyboard for it. A
     * tap on any box therefore continues typing at the end of the hidden text rather than editing
     * that box. Losing focus (b false) does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // any visible EditText that gains focus hands it over to the hidden EditText
        int id = view.getId();
        switch (id) {
            case R.id.et_otp1:
                if (b) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp2:
                if (b ) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp3:
                if (b ) {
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
            default:
                break;
        }

    }


    public void showSoftKeyboard(EditText editText) {
        // showing the soft keyboard
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Static because it only touches the passed field. Making it focusable, including in touch
     * mode, before requestFocus lets the hidden field take focus from a tap.
     */
    public static void setFocus(EditText editText) {
        // set focus on a view when requested
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Acts only on key-down, so one press of delete works once rather than again on key-up. Only
     * the delete key on the hidden field is consumed. Keys on the visible boxes, and other keys on
     * the hidden field, return false and get normal handling.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // only action_down event need to be handled here!
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // get id of the view the key event was sent to
            int id = view.getId();

            // dealing with delete key in hidden EditText
            switch (id) {
                case R.id.pin_hidden_edittext:
                    // Clears the box matching the current length, then drops the last character.
                    // For example, with "471" box 3 is cleared and the text becomes "47"; the
                    // setText then fires onTextChanged, which rewrites box 2 and clears boxes 3
                    // and 4.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // check the char count of hidden EditText and clear the corresponding visible EditText
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");

                        // remove the last char from the hidden EditText
                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0,
                                    mPinHiddenEditText.length() - 1));
                        }
                        // Returning true consumes the delete, so the field's own handling does not
                        // remove a second character.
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
