/*
 * Verifies a four-digit SMS code and then completes sign-up. The screen takes the contact number,
 * user id, username, password and pin as intent extras. The user types the code into one hidden
 * field, and each digit is copied into four visible boxes. A resend is offered after a 30-second
 * countdown. Verifying chains two network calls: verifyOTP checks the code and, unless the server
 * reports a wrong code, signupAfterOtp registers the account and the activity hands over to
 * ActivityLogin. One ProgressDialog is shared by verify and resend, and every callback path
 * dismisses it.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.navodaya.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, text, focus and key listener, and each callback switches on the
 * view id to tell which widget fired.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener , TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    EditText et_otp1,et_otp2,et_otp3,et_otp4,mPinHiddenEditText;
    Button button_verify_otp,button_resend_otp;
    TextView tv_contact_number,tv_resend;
    /**
     * Filled from intent extras in onCreate. ContactNumber, UserID, Username and Password feed
     * verifyOTP, and Pin feeds the resend request.
     */
    String ContactNumber,UserID,Pin,Username,Password,isAdmin="false";
    /**
     * Created once in onCreate and reused; its message is set again before each show.
     */
    ProgressDialog progressDialog;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // An extra that is missing from the intent leaves its field null.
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

        // Starts the resend lockout at once. onTick writes the whole seconds left using integer
        // division, so 29400 ms shows 29, and onFinish switches the label to the exact text that
        // onClick checks before allowing a resend.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        };
        countDownTimer.start();
        tv_resend.setOnClickListener(this);
        // The hidden field is the box that actually receives typing, and its text watcher (this
        // activity) copies each character into the visible boxes.
        mPinHiddenEditText = (EditText)findViewById(R.id.pin_hidden_edittext);
        mPinHiddenEditText.addTextChangedListener(this);

        // Focusing any visible box sends focus and the keyboard to the hidden field, so the digits
        // always build up in one string.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        // The hidden field needs the key listener so that DEL can be handled there; the visible
        // boxes also carry it, but onKey only acts for the hidden field's id.
        mPinHiddenEditText.setOnKeyListener(this);


        tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
        // Shows the number with a fixed +91- prefix, while the unprefixed ContactNumber is what
        // verifyOTP sends.
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp = (Button) findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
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


                // All four boxes must be non-empty, and onTextChanged fills each box with a single
                // character, so this means four digits were entered.
                if(!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2)&& !TextUtils.isEmpty(otp_3)&& !TextUtils.isEmpty(otp_4) )
                {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();
                    // Joined in box order, so boxes holding 4, 0, 7 and 2 send "4072".
                    String OTP = otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);
                }
                else {
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_resend:
                // Clicks during the countdown do nothing, because the label then reads "Resend OTP
                // in N"; only the text set by onFinish passes this check.
                if(tv_resend.getText().equals("Resend?")){
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();
                    RetroClient retroClient = new RetroClient();
                    ApiService mAPIService = retroClient.getApiService();
                    // Resend calls the sign-up-by-pin endpoint again, using the client id from
                    // string resources.
                    String client_client_id = getResources().getString(R.string.client_id);
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin,client_client_id);
                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // Only the exact status "sending successful" restarts the lockout. Any
                            // other status just closes the progress dialog and leaves the label at
                            // "Resend?", so the user can try again.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Could not resend OTP, please try again",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Map result = response.body().getResult();
                            String status = (String)result.get("status");
                            if(status.equals("sending successful")){
                                // Set at once so the label stops matching "Resend?" before the new
                                // timer's first tick, which blocks a second resend in that gap.
                                tv_resend.setText("Resend OTP in 30" );
                                Toast.makeText(getApplicationContext(),"OTP sent",Toast.LENGTH_SHORT).show();

                                // A new timer is made each time; the one from onCreate has already
                                // finished, since resend can only be reached after its onFinish.
                                countDownTimer = new CountDownTimer(30000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);

                                    }

                                    @Override
                                    public void onFinish() {
                                        tv_resend.setText("Resend?");
                                    }
                                };
                                countDownTimer.start();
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
     * Shows Message in an alert whose only button, Okay, just dismisses it. The text sits in a
     * LinearLayout used as the dialog's custom view, with 60 px padding left and right and 40 px
     * at the top.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityOTPVerification.this);

        // set dialog message view
        final TextView et_message = new TextView(ActivityOTPVerification.this);
        LinearLayout linearLayout = new LinearLayout(ActivityOTPVerification.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(params);
        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The caller shows progressDialog first, and each outcome of both chained calls dismisses it.
     */
    public void verifyOTP(String OTP) {

        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();

        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null) {
                    progressDialog.dismiss();
                    showDialog("Could not verify OTP, please try again");
                    return;
                }
                Map msg = response.body().getMsg();
                String status = (String)msg.get("verification_status");
                // Only this exact status text counts as a wrong code; any other value of
                // verification_status is treated as verified and moves on to sign-up.
                if(status.equals("wrong otp entered")){
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }
                else{
                    // api is final so the inner callback can use the same service for the second
                    // step, which sends the username, password and user id received as extras.
                    Call<SignUpAfterOtpResponse> call2 = api.signupAfterOtp(Username,Password,UserID);
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map result = response.body().getResult();
                            String status = (String)result.get("status");
                            Map user = (Map)result.get("user");

                            // On success this activity finishes before ActivityLogin starts, so
                            // going back from the login screen does not return to code entry.
                            // Otherwise the server's own status string is shown.
                            if (status.equals("signup successful")){
                                Toast.makeText(getApplicationContext(),"Sign up successful",Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);

                            }
                            else{
                                showDialog(status);
                            }
                            // Reached in both branches, including after finish(), so the dialog is
                            // always closed.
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
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Copies the hidden field's text into the boxes by length: the last typed character goes into
     * the box at that position, and later boxes are cleared. For "40" the length is 2, so et_otp2
     * gets '0' and boxes 3 and 4 are emptied. At length 4 the keyboard is hidden, and lengths
     * above 4 match no branch and change nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // Reached when the last remaining digit is removed; it clears the first box.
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

    /**
     * Hides the keyboard using the given field's window token; a null field is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground on API 16 and newer and setBackgroundDrawable below that; a null view or
     * drawable does nothing.
     */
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
     * Any visible box that gains focus hands focus to the hidden field and shows the keyboard for
     * it; losing focus does nothing.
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

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it; a null field is ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Turns on focusability in both touch and non-touch modes before requesting focus, so the
     * field can take focus even if it was made unfocusable.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Handles only a key-down DEL on the hidden field. Other keys and other views return false, so
     * the default key handling goes on.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    if (i == KeyEvent.KEYCODE_DEL) {
                        // Clears the box that holds the last digit, found from the hidden text's
                        // current length; with "407" the third box is emptied.
                        if (mPinHiddenEditText.getText().length() == 4)
                            et_otp4.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            et_otp3.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            et_otp2.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            et_otp1.setText("");

                        // Then drops the last character. The setText call fires onTextChanged,
                        // which rewrites the boxes for the shorter length.
                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                            mPinHiddenEditText.setSelection(mPinHiddenEditText.length());
                        }

                        // Returning true consumes DEL, so the EditText does not delete another
                        // character by itself.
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
