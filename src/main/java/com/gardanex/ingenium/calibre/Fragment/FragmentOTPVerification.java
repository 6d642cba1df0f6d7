/*
 * Runs the second step of password recovery: it shows the number an OTP was sent to, collects a
 * four-digit code, sends it for checking, and on acceptance passes the contact, id and username to
 * FragmentResetPassword. The digits are really typed into one hidden edit text. onTextChanged
 * copies each character into the four visible boxes, onKey handles delete, and onFocusChange sends
 * any box's focus back to the hidden field. A 30-second CountDownTimer drives the resend label,
 * and a tap re-requests the code only after the label reads "Resend?". Network results come back
 * through Retrofit callbacks that dismiss the shared progress dialog.
 */
package com.gardanex.ingenium.calibre.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.calibre.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOTPVerification extends Fragment implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener,View.OnKeyListener
{

    TextView tv_contact_number,tv_resend;
    Button button_verify_otp,button_resend_otp;
    EditText mPinHiddenEditText;
    EditText et_otp1,et_otp2,et_otp3,et_otp4;
    /**
     * Filled from the arguments that FragmentRequestOTP sets. ContactNumber and UserID go into the
     * verify request, and Username goes into a resend request.
     */
    String ContactNumber,Username,UserID,Password,Pin;
    /**
     * One dialog is reused by both verify and resend, and their callbacks dismiss it once the
     * request ends.
     */
    ProgressDialog progressDialog;
    RetroClient retroClient = new RetroClient();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_otp_verification, container, false);
        getActivity().setTitle("Verification");

        // The arguments must carry "contact", "user_name" and "user_id". If no bundle was set,
        // getArguments returns null and the getString calls below throw a NullPointerException.
        Bundle bundle = getArguments();
        ContactNumber = bundle.getString("contact");
        Username = bundle.getString("user_name");
        UserID = bundle.getString("user_id");

        et_otp1 = (EditText)view.findViewById(R.id.et_otp1);
        et_otp2 = (EditText)view.findViewById(R.id.et_otp2);
        et_otp3 = (EditText)view.findViewById(R.id.et_otp3);
        et_otp4 = (EditText)view.findViewById(R.id.et_otp4);
        tv_resend = (TextView)view.findViewById(R.id.tv_resend);


        // Starts the resend cooldown when the screen opens. Each second the label shows the whole
        // seconds left; for example, 29400 ms left gives 29 by integer division. At the end the
        // label reads "Resend?", the exact text onClick checks before allowing a resend.
        new CountDownTimer(30000, 1000)
        {

            public void onTick(long millisUntilFinished)
            {
                tv_resend.setText("Resend OTP in "+millisUntilFinished / 1000);
            }

            public void onFinish()
            {
                tv_resend.setText("Resend?");
            }

        }.start();

        tv_resend.setOnClickListener(this);


        // The hidden field holds the real code, and the four boxes only mirror its characters
        // through onTextChanged.
        mPinHiddenEditText = (EditText) view.findViewById(R.id.pin_hidden_edittext);
        mPinHiddenEditText.addTextChangedListener(this);

        // Focusing any box redirects input to the hidden field, so the user always types in one
        // place.
        et_otp1.setOnFocusChangeListener(this);
        et_otp2.setOnFocusChangeListener(this);
        et_otp3.setOnFocusChangeListener(this);
        et_otp4.setOnFocusChangeListener(this);

        // Keys on the boxes reach the default branch of onKey and pass through unhandled.
        et_otp1.setOnKeyListener(this);
        et_otp2.setOnKeyListener(this);
        et_otp3.setOnKeyListener(this);
        et_otp4.setOnKeyListener(this);

        // Only this listener handles delete: it trims the hidden text and clears the matching box.
        mPinHiddenEditText.setOnKeyListener(this);


        tv_contact_number = (TextView)view.findViewById(R.id.tv_contact_number);
        tv_contact_number.setText("+91-"+ContactNumber);

        button_verify_otp = (Button)view.findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);

        progressDialog = new ProgressDialog(getContext());

        return view;
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.button_verify_otp:
                String otp_1 = et_otp1.getText().toString();
                String otp_2 = et_otp2.getText().toString();
                String otp_3 = et_otp3.getText().toString();
                String otp_4 = et_otp4.getText().toString();
                // All four boxes must hold a character. Because they are filled only from the
                // hidden field, four non-empty boxes mean four characters were typed.
                if(!TextUtils.isEmpty(otp_1) && !TextUtils.isEmpty(otp_2) && !TextUtils.isEmpty(otp_3) && !TextUtils.isEmpty(otp_4))
                {
                    progressDialog.setMessage("Verifying OTP...");
                    progressDialog.show();

                    // Joins the boxes in order, so boxes showing 5, 0, 7 and 2 send "5072".
                    String OTP = otp_1+otp_2+otp_3+otp_4;
                    verifyOTP(OTP);

                }else
                {
                    Toast.makeText(getContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_resend:
                // Acts only after the countdown has finished. While it runs, the label reads
                // "Resend OTP in n" and taps do nothing.
                if(tv_resend.getText().equals("Resend?"))
                {
                    progressDialog.setMessage("Sending OTP...");
                    progressDialog.show();

                    ApiService api = retroClient.getApiService();

                    // Reuses the forgotPassword request that FragmentRequestOTP sends for the
                    // first code, keyed by the username from the arguments.
                    Call<SignUpAfterOtpResponse> call = api.forgotPassword(Username);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response)
                        {
                            // The reply can arrive after the fragment has left its activity.
                            // Returning early avoids touching views or getContext when there is no
                            // host.
                            if (getActivity() == null)
                                return;
                            // A missing body, result map or status is treated as a send failure,
                            // so the cast and the equals check below never see null.
                            if (response.body() == null || response.body().getResult() == null || response.body().getResult().get("status") == null)
                            {
                                progressDialog.dismiss();
                                showDialog("Unable to send OTP. Please try again.");
                                return;
                            }

                            String status = (String) response.body().getResult().get("status");

                            // Only this exact string counts as success. Any other status text is
                            // shown to the user as it is.
                            if(status.equals("sending successful"))
                            {
                                // Sets the label at once so it stops matching "Resend?" before the
                                // new timer's first tick, which blocks a second tap.
                                tv_resend.setText("Resend OTP in 30");
                                Toast.makeText(getContext(), "OTP sent", Toast.LENGTH_SHORT).show();

                                // Restarts the same 30-second cooldown that onCreateView starts.
                                new CountDownTimer(30000, 1000)
                                {

                                    public void onTick(long millisUntilFinished)
                                    {
                                        tv_resend.setText("Resend OTP in "+millisUntilFinished / 1000);
                                    }

                                    public void onFinish()
                                    {
                                        tv_resend.setText("Resend?");
                                    }

                                }.start();

                            }else
                            {
                                showDialog(status);
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t)
                        {
                            if (getActivity() == null)
                                return;
                            progressDialog.dismiss();
                            showDialog("Unable to send OTP. Please check your connection and try again.");
                        }
                    });

                }

                break;
        }

    }


    /**
     * Shows Message in an alert whose body is a TextView inside a LinearLayout, padded 60 px left
     * and right and 40 px on top. The "Okay" button only dismisses the alert. It needs getContext,
     * so the callbacks call it only after their attach check.
     */
    public void showDialog(String Message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        TextView et_message = new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(layoutParams);
        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Sends the joined code with the contact number and user id. The callback dismisses the
     * progress dialog that onClick showed on every path except the early return when detached.
     */
    public void verifyOTP(String OTP)
    {

        ApiService api = retroClient.getApiService();
        Call<VerifyOTPResponse> call = api.verifyOTP(ContactNumber,OTP,UserID);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response)
            {
                if (getActivity() == null)
                    return;
                // A missing body, msg map or verification_status is reported as a failed check
                // instead of being passed to the cast.
                if (response.body() == null || response.body().getMsg() == null || response.body().getMsg().get("verification_status") == null)
                {
                    progressDialog.dismiss();
                    showDialog("Unable to verify OTP. Please try again.");
                    return;
                }
                String status = (String) response.body().getMsg().get("verification_status");

                // Only the exact text "wrong otp entered" counts as a rejection. Every other
                // non-null status moves on to the reset screen.
                if(status.equals("wrong otp entered"))
                {
                    showDialog("Wrong OTP entered");
                }else
                {
                    // Forwards the three values this fragment received, under the same keys
                    // FragmentResetPassword reads.
                    Bundle bundle = new Bundle();
                    bundle.putString("contact",ContactNumber);
                    bundle.putString("user_id",UserID);
                    bundle.putString("user_name",Username);

                    Fragment fragment = new FragmentResetPassword();
                    fragment.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_frame,fragment);
                    // The back-stack entry lets back navigation return here from the reset screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t)
            {
                if (getActivity() == null)
                    return;
                progressDialog.dismiss();
                showDialog("Unable to verify OTP. Please check your connection and try again.");
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

        // Mirrors the hidden text by length: each new length writes its last character into the
        // matching box and clears the later boxes. Typing "5" then "0" gives length 1, so box 1
        // becomes "5" and boxes 2 to 4 are cleared. Length 2 then sets box 2 to "0". A length
        // above 4 changes nothing.
        if (s.length() == 0)
        {
            et_otp1.setText("");
        }else if (s.length() == 1)
        {
            et_otp1.setText("" + s.charAt(0));
            et_otp2.setText("");
            et_otp3.setText("");
            et_otp4.setText("");
        }else if (s.length() == 2)
        {
            et_otp2.setText("" + s.charAt(1));
            et_otp3.setText("");
            et_otp4.setText("");
        }else if (s.length() == 3)
        {
            et_otp3.setText("" + s.charAt(2));
            et_otp4.setText("");
        }else if (s.length() == 4)
        {
            et_otp4.setText("" + s.charAt(3));
            // The fourth digit completes the code, so the keyboard is closed.
            hideSoftKeyboard(et_otp4);
        }

    }


    /**
     * Closes the soft keyboard using the given field's window token. A null field is ignored.
     */
    public void hideSoftKeyboard(EditText et_otp)
    {
        if (et_otp != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et_otp.getWindowToken(), 0);
        }
    }

    /**
     * Sets a background with setBackground on API 16 and up, and with the older
     * setBackgroundDrawable below that. A null view or drawable leaves the view unchanged.
     */
    public void setViewBackground(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= 16)
                view.setBackground(drawable);
            else
                view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // All four boxes behave the same way: gaining focus passes it to the hidden field and
        // opens the keyboard there. Losing focus does nothing.
        switch (view.getId())
        {
            case R.id.et_otp1:
                if (hasFocus)
                {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp2:
                if (hasFocus)
                {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp3:
                if (hasFocus)
                {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            case R.id.et_otp4:
                if (hasFocus)
                {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
        }
    }

    /**
     * Asks the input method to show the keyboard for the given field. A null field is ignored.
     */
    public void showSoftKeyboard(EditText et_otp)
    {
        if (et_otp != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(et_otp, 0);
        }
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, because
     * requestFocus fails on a view that is not focusable.
     */
    public static void setFocus(EditText et_otp)
    {
        if (et_otp != null)
        {
            et_otp.setFocusable(true);
            et_otp.setFocusableInTouchMode(true);
            et_otp.requestFocus();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Only key-down events are handled. All other actions fall through to return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (view.getId())
            {
                case R.id.pin_hidden_edittext:
                    // Delete clears the box for the current last character, then drops that
                    // character from the hidden text. From "507", box 3 is cleared and the text
                    // becomes "50". onTextChanged then rewrites box 2 and clears boxes 3 and 4.
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        if (mPinHiddenEditText.getText().length() == 4)
                        {
                            et_otp4.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 3)
                        {
                            et_otp3.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 2)
                        {
                            et_otp2.setText("");
                        }else if (mPinHiddenEditText.getText().length() == 1)
                        {
                            et_otp1.setText("");
                        }

                        if (mPinHiddenEditText.length() > 0)
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                        // Keeps the cursor at the end so later typing appends.
                        mPinHiddenEditText.setSelection(mPinHiddenEditText.length());

                        // Consuming the event stops the field's own delete handling from removing
                        // a second character.
                        return true;
                    }

                    break;

                // Keys on the four boxes are left to normal processing.
                default:
                    return false;
            }
        }
        return false;
    }
}
