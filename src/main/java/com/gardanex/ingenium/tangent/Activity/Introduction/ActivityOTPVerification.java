/*
 * Collects a four-digit OTP through one hidden input field, mirrors each typed digit into four
 * visible boxes, verifies the code with the server and, on success, completes sign-up and opens
 * the login screen. Tapping any box sends focus and the keyboard to the hidden field.
 * onTextChanged copies its characters into the boxes by position, and onKey handles delete by
 * clearing the last filled box and trimming the hidden text. The contact number, user id,
 * username, password and pin arrive as Intent extras in onCreate and are reused by verifyOTP and
 * the resend call. One ProgressDialog is shared by every network call and is dismissed in each
 * callback.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tangent.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.tangent.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the listener for clicks, text changes, focus changes and keys on its
 * views, so each handler dispatches on the view id.
 */
public class ActivityOTPVerification extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Display boxes holding one digit each; their text is written from mPinHiddenEditText by
     * onTextChanged and onKey.
     */
    EditText et_otp1, et_otp2, et_otp3, et_otp4;
    TextView tv_resend;
    Button button_resend_otp, button_verify_otp;
    TextView tv_contact_number;
    /**
     * Receives the actual keystrokes; its text length decides which box onTextChanged and onKey
     * update.
     */
    EditText mPinHiddenEditText;
    /**
     * Filled from the launching Intent in onCreate; getStringExtra gives null for any extra that
     * was not supplied.
     */
    String Username;
    String Password;
    String ContactNumber;
    String Pin;
    String UserID;
    String isAdmin = "false";
    /**
     * Created once in onCreate and reused for both verifying and resending, so only one message is
     * visible at a time.
     */
    ProgressDialog progressDialog;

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
        et_otp4 = (EditText)findViewById(R.id.et_otp4);
        tv_resend = (TextView)findViewById(R.id.tv_resend);

        // The label shows whole seconds by integer division, e.g. 29400 ms / 1000 = 29. onFinish
        // writes exactly "Resend?", the same text onClick checks before allowing a resend, so the
        // two strings must stay identical.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText("Resend OTP in " + millisUntilFinished / 1000);
            }
            public void onFinish() {
                tv_resend.setText("Resend?");
            }
        }.start();
        tv_resend.setOnClickListener(this);

        mPinHiddenEditText = (EditText)findViewById(R.id.pin_hidden_edittext);
        // Every change to the hidden field goes through onTextChanged, which keeps the four boxes
        // in step.
        mPinHiddenEditText.addTextChangedListener(this);

        // Any box that gains focus hands it to the hidden field, so typing always lands there
        // whichever box was tapped.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        // Only the hidden field's delete key is acted on in onKey; keys on the boxes fall through
        // to default handling.
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);

        tv_contact_number = (TextView)findViewById(R.id.tv_contact_number);
        tv_contact_number.setText("+91-" + ContactNumber);

        button_verify_otp = (Button)findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_verify_otp :
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();
                // Each box holds one character, so the four non-empty checks give a four-character
                // code, e.g. boxes 1, 2, 3, 4 give "1234".
                if(!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4)){
                    progressDialog.setMessage("Verifying OTP...");
                    // The dialog stays up through both chained calls in verifyOTP and is dismissed
                    // at whichever step ends the chain.
                    progressDialog.show();
                    String OTP = otp_1 + otp_2 + otp_3 + otp_4;

//                    Verification OTP
                    verifyOTP(OTP);
                }else{
                    Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_resend :
//                Resend OTP
                if(tv_resend.getText().equals("Resend?")){
                    progressDialog.setMessage("Resending OTP...");
                    progressDialog.show();

                    RetroClient retroClient = new RetroClient();
                    final ApiService mAPIService = retroClient.getApiService();
                    String client_client_id = getResources().getString(R.string.client_id);
                    // Resending calls signupByPin again with the stored Pin and the client id from
                    // resources.
                    Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);

                    call.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                          if(response.body() == null){
                              progressDialog.dismiss();
                              return;
                          }
                          String status = (String)response.body().getResult().get("status");
                          // Only this exact status restarts the countdown; any other status just
                          // closes the dialog.
                          if(status.equals("sending successful")){
                              // The label is changed at once so it no longer reads "Resend?"
                              // before the new timer's first tick, which blocks a second resend in
                              // that gap.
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
                          // Dismissed whatever the status was.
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
     * Shows a message in a padded TextView wrapped in a LinearLayout, with a single Okay button
     * that only closes the dialog; used for a wrong OTP and for server sign-up errors.
     */
    public void showDialog(String Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOTPVerification.this);
        TextView et_message = new TextView(ActivityOTPVerification.this);
        LinearLayout linearLayout = new LinearLayout(ActivityOTPVerification.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);
        builder.setView(linearLayout);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        builder.show();
    }

//    Verifying OTP
    public void verifyOTP(String OTP){
        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();
        final Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber, OTP, UserID);

        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if(response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null){
                    progressDialog.dismiss();
                    return;
                }
                String verification_status = (String)response.body().getMsg().get("verification_status");
                // Only this exact status counts as a wrong code; any other value goes on to
                // sign-up.
                if(verification_status.equals("wrong otp entered")){
                    progressDialog.dismiss();
                    showDialog("Wrong OTP entered");
                }else{
                    Call<SignUpAfterOtpResponse> signupCall = api.signupAfterOtp(Username,Password, UserID);
                    signupCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if(response.body() == null){
                                progressDialog.dismiss();
                                showDialog("Sign up failed, please try again");
                                return;
                            }
                            Map<Object, Object> message = response.body().getResult();
                            String status = (String)message.get("status");
                            Map<Object, Object> user = (Map<Object, Object>)message.get("user");
                            // The activity finishes before ActivityLogin starts, so Back from
                            // login does not return to this screen.
                            if(status.equals("signup successful")){
                                Toast.makeText(getApplicationContext(), "Sign up successful", Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(ActivityOTPVerification.this, ActivityLogin.class);
                                startActivity(intent);
                            }else{
                                // The server's status text is shown to the user unchanged.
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
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Required by TextWatcher; all work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Writes the newest character into the box whose position equals the text length and clears
     * every box after it. Earlier boxes keep what earlier calls wrote. Example: the hidden text
     * grows from "12" to "123", so box 3 gets "3" and box 4 is cleared. The keyboard is hidden
     * when the fourth digit arrives. A length above 4 matches no branch and leaves the boxes
     * unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() == 0) {
            et_otp1.setText("");
        }
        else if(s.length()==1) {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        }else if(s.length()==2) {
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        }else if(s.length()==3) {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        }else if(s.length()==4) {
            et_otp4.setText("" + s.charAt(3));
//            Hide keyboard
            hideSoftKeyboard(et_otp4);
        }
    }

//    Hide keyboard
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }
    }

    /**
     * Uses setBackground on API 16 and above and setBackgroundDrawable below it; a null view or
     * drawable returns without changes.
     */
    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * All four cases do the same thing: on gaining focus, move focus to the hidden field and show
     * the keyboard there.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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
            default:
                break;
        }
    }

    /**
     * Asks the input method to show the keyboard for the given field with no flags; a null field
     * is ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * The field is made focusable in both normal and touch mode first, because requestFocus does
     * nothing on a view that cannot take focus.
     */
    public static void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Handles only key-down delete on the hidden field. It clears the box at the current length,
     * then drops the last character, which triggers onTextChanged for the shorter text. Example:
     * with "123", box 3 is cleared, the text becomes "12", and onTextChanged rewrites box 2 and
     * clears boxes 3 and 4. Returning true consumes the event so the default delete does not
     * remove a second character.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        if(mPinHiddenEditText.getText().length()==4) {
                            et_otp4.setText("");
                        }else if(mPinHiddenEditText.getText().length()==3) {
                            et_otp3.setText("");
                        }else if(mPinHiddenEditText.getText().length()==2) {
                            et_otp2.setText("");
                        }else if(mPinHiddenEditText.getText().length()==1) {
                            et_otp1.setText("");
                        }

                        // Guards against trimming an empty field.
                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));

                        return true;
                    }

                    break;

                default:
                    // Other views return false, so their keys get normal handling; key-up events
                    // and non-delete keys also end in false, which lets digits reach the field.
                    return false;
            }
        }

        return false;
    }


}
