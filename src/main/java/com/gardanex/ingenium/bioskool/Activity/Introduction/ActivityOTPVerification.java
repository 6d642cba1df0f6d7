/*
 * Collects a four-character one-time code, checks it with the backend and, when it is accepted,
 * completes sign-up and opens the login screen. Keystrokes go to a hidden field; onTextChanged
 * copies its characters into four display boxes, and onKey handles delete by clearing the last
 * filled box and trimming the hidden text. Focusing any box sends focus and the keyboard back to
 * the hidden field. The two requests are chained: verifyOTP's success callback issues the sign-up
 * call, and one progress dialog is shown before the requests and dismissed by their callbacks. A
 * 30-second countdown on tv_resend controls resending, because onClick acts only when the label
 * reads exactly "Resend?", which the timer's onFinish sets.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

import android.app.ProgressDialog;
import android.app.Service;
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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.bioskool.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Filled from the launching intent's extras. ContactNumber and UserID go to verifyOTP;
     * Username, Password and UserID go to the follow-up sign-up call; Pin is sent to signupByPin
     * again when the user asks for a new code.
     */
    String ContactNumber, UserID, Username, Password, Pin;
    EditText et_otp1, et_otp2, et_otp3, et_otp4;
    TextView tv_contact_number, tv_resend;
    Button button_verify_otp, button_resend_otp;
    String isAdmin = "false";
    /**
     * Receives all typing. Its text is the source of truth, and the four boxes only display its
     * characters one per box.
     */
    EditText mPinHiddenEditText;
    /**
     * Shared by the verify and resend requests; each use sets a new message before showing it.
     */
    ProgressDialog progressDialog;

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

        // Starts the 30-second lock on resending. Each tick shows whole seconds left, so 12500 ms
        // remaining displays "Resend OTP in 12". onFinish sets the exact "Resend?" text that
        // onClick compares against.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();
        tv_resend.setOnClickListener(this);

        // Typing goes to a hidden field; its text is mirrored into the four digit boxes
        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);
        mPinHiddenEditText.addTextChangedListener(this);
        // Focus on any digit box is redirected to the hidden field in onFocusChange, so typing
        // always lands there.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);
        // Keys on the digit boxes reach onKey's default branch and return false, so they get
        // normal handling; only delete on the hidden field is intercepted.
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // The +91- prefix is for display only; verifyOTP sends ContactNumber without it.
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
                // All four boxes must be non-empty. Because the boxes mirror the hidden field,
                // this means four characters were typed.
                if (!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)) {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Joined in box order, so boxes "4", "7", "0", "2" give "4702".
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;
                    verifyOTP(OTP);
                } else {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_resend:
                // Compares the label text, so taps while the countdown shows "Resend OTP in N" are
                // ignored.
                if (tv_resend.getText().equals("Resend?")) {
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = getResources().getString(R.string.client_id);
                    // Asks for a new code by calling signupByPin again with the stored Pin and the
                    // client id from string resources.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not resend OTP, please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String status = (String) response.body().getResult().get("status");
                            // Only "sending successful" restarts the countdown and shows "OTP
                            // sent". Any other status just closes the dialog without a message.
                            if (status.equals("sending successful")) {
                                // Sets the label at once, before the first tick, so a second tap
                                // in that gap fails the "Resend?" check.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                                // A new 30-second timer with the same tick and finish behaviour as
                                // the one started in onCreate.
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
     * Shows Message in a one-button alert built around a padded TextView. Used for verify and
     * sign-up errors, and for any sign-up status other than success, shown as-is.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityOTPVerification.this);

        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp);
        linearLayout.addView(et_message);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Sends the code with ContactNumber and UserID. A missing body, msg map or verification_status
     * counts as a failed check. Only the exact status "wrong otp entered" counts as a rejection;
     * any other status value moves on to sign-up.
     */
    public void verifyOTP(String OTP) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (response.body() == null || response.body().getMsg() == null
                        || response.body().getMsg().get("verification_status") == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }
                Map msg_otp = response.body().getMsg();
                String status = (String) msg_otp.get("verification_status");
                if (status.equals("wrong otp entered")) {
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                } else {
                    // OTP accepted: complete the sign up with the stored credentials
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username, Password, UserID);
                    // The progress dialog opened in onClick stays up through both requests and is
                    // dismissed in these sign-up callbacks.
                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map result = response.body().getResult();
                            String status = (String) result.get("status");
                            Map user = (Map) result.get("user");
                            // Only "signup successful" moves on. finish removes this screen from
                            // the back stack before ActivityLogin is started; any other status
                            // string is shown in a dialog.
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
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For each length, the box at that position is rewritten and the later boxes are cleared,
        // so the boxes follow the text as it grows or shrinks. For example, going from "470" to
        // "47" hits length 2: box 2 gets '7' and boxes 3 and 4 are cleared. Length 0 clears only
        // box 1, and lengths above 4 change nothing.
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
            et_otp4.setText("" + s.charAt(3));
            hideSoftKeyboard(et_otp4);
        }
    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            // The window token is the only thing taken from editText, so any view in this window
            // would work.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground from Jelly Bean onward and setBackgroundDrawable below it; a null view or
     * drawable does nothing.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view != null && background != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // All four boxes behave the same way. Losing focus does nothing.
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
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, so
     * requestFocus can succeed even if the field started out unfocusable.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled; key-up and other actions fall through to return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    // Delete clears the last filled digit box and trims the hidden field
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Clears the box at the current length, then trims the hidden text. For
                        // example, at length 3, box 3 is cleared and the text drops to two
                        // characters. The resulting onTextChanged call then rewrites box 2 and
                        // clears boxes 3 and 4.
                        if (mPinHiddenEditText.getText().length() == 4) {
                            et_otp4.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 3) {
                            et_otp3.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 2) {
                            et_otp2.setText("");
                        } else if (mPinHiddenEditText.getText().length() == 1) {
                            et_otp1.setText("");
                        }

                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));

                        // Consumes the delete so the field's own deletion does not remove a second
                        // character.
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
