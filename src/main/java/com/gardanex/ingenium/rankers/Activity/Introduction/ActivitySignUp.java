/*
 * Runs the sign-up screen: it reads username, password, confirmation and PIN, checks them locally,
 * then makes two chained server calls. The first asks the API about the username, and only a
 * success value of 1.0 leads to the second, which sends the PIN with the app's client id. When the
 * reply status is "sending successful", the entered values, the returned contact number and the
 * user id are handed to the OTP verification screen. One non-cancelable progress dialog is shown
 * before the chain starts, and every end of the chain dismisses it. The log-in link and Back both
 * close this screen and open the login activity.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.rankers.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener{

    ImageView button_sign_up;
    EditText et_username,et_password,et_confirm_password,et_pin,et_contact_number;
    /**
     * Values read from the fields on each sign-up tap; signUp receives them as final parameters so
     * its callbacks can capture them.
     */
    String Username,Password,ConfirmPassword,Pin,ContactNumber;
    /**
     * Shared by onClick and every callback in signUp; because it is non-cancelable, Back cannot
     * hide it while a request is running.
     */
    ProgressDialog progressDialog ;
    TextView tv_log_in;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        button_sign_up = (ImageView) findViewById(R.id.button_sign_up);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_log_in = (TextView)findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = (EditText)findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Only the username field gets the space-stripping watcher, so the password and PIN fields
        // keep any spaces typed.
        checkforspace(et_username);
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {

    switch (v.getId())
    {
        case R.id.button_sign_up:
            // Username and PIN are trimmed but passwords are not, so "abc " and "abc" count as
            // different passwords in the match check below.
            Username = et_username.getText().toString().trim();
            Password = et_password.getText().toString();
            ConfirmPassword = et_confirm_password.getText().toString();
            Pin = et_pin.getText().toString().trim();
            // Checks run in this order and only the first failure shows a toast, with no request
            // sent; for example, an empty username and an empty PIN produce only "Please enter
            // username".
            if(TextUtils.isEmpty(Username))
            {
                Toast.makeText(this,"Please enter username",Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(Password))
            {
                Toast.makeText(this,"Please enter password",Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(ConfirmPassword))
            {
                Toast.makeText(this,"Please enter Confirm Password",Toast.LENGTH_SHORT).show();
            }

            else if(TextUtils.isEmpty(Pin))
            {
                Toast.makeText(this,"Please enter PIN",Toast.LENGTH_SHORT).show();
            }


            else if(!Password.equals(ConfirmPassword))
            {
                Toast.makeText(this,"Password does not match",Toast.LENGTH_SHORT).show();
            }
            else {


                // The dialog is dismissed only inside signUp's callbacks, so it stays up until a
                // reply or failure arrives.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
               signUp(Username,Password,Pin);
            }


            break;


        // This screen is finished and the login activity is started in its place, so the two
        // screens do not stack.
        case R.id.tv_log_in:
            this.finish();
            Intent intent  = new Intent(this,ActivityLogin.class);
            this.startActivity(intent);

            break;
    }
    }

    /**
     * Chains two requests: the username check, then sign-up by PIN. Only the username and the PIN
     * go to the server here; the password is only forwarded to the OTP screen as an intent extra.
     */
    public void signUp(final String Username , final String Password  , final String Pin )
    {
        // A new client and service are built on each call; the same service instance is reused for
        // the second request.
        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);


        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                // Only success is read from the username-check reply: 1.0 means continue, and any
                // other value is treated as a taken username.
                Double success = response.body() != null ? response.body().getSuccess() : null;

                // The client id comes from string resources and is sent with the PIN to identify
                // the app's client.
                final String client_client_id = getResources().getString(R.string.client_id);




                if(success != null && success == 1.0)
                {



                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin , client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                            // The reply is an untyped map, and its "status" string alone decides
                            // between continuing to OTP and showing an error.
                            Map<String , Object> temp  = response.body() != null ? response.body().getResult() : null;
                            if(temp != null && "sending successful".equals(temp.get("status")))
                            {
                                // Gson reads JSON numbers in an untyped map as Double, so an id of
                                // 42 arrives as 42.0 and is passed on as the string "42.0".
                                Double UserID = (Double) temp.get("user_id");
                                String  ContactNumber  = (String) temp.get("contact");
                                // This screen is finished before the OTP screen starts, so Back
                                // from there does not return here.
                                finish();
                                Intent intent = new Intent(ActivitySignUp.this , ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber",ContactNumber);
                                intent.putExtra("Username" , Username);
                                intent.putExtra("Password" , Password);
                                intent.putExtra("Pin" , Pin);
                                intent.putExtra("UserID" , String.valueOf(UserID));
                                finish();
                                startActivity(intent);


                            }
                            else
                            {
                                // Any status other than "sending successful" is reported as a
                                // wrong unique ID.
                                showDialog("Please enter correct unique ID");
                            }
                            // Runs after both outcomes of the status check, so the dialog always
                            // closes once the second reply is handled.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A failed sign-up request only closes the dialog and shows the user
                            // no message.
                            progressDialog.dismiss();
                        }
                    });
                }
                else
                {
                    // The dialog is closed before the error dialog appears so the two do not
                    // overlap.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }

            }


            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                // A failed username check also ends silently, with the dialog closed.
                progressDialog.dismiss();
            }
        });



    }

    /**
     * Back closes this screen and opens the login activity explicitly, rather than relying on the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        Intent intent  = new Intent(this,ActivityLogin.class);
        this.startActivity(intent);
    }


    // Strips spaces from the field as the user types.
    public void checkforspace(final EditText name) {

        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Calling setText inside this method fires the watcher again; that second pass
                // finds no spaces and stops. For example, "ab c" becomes "abc".
                if(s.length() > 0) {
                    if (s.toString().contains(" ")) {
                        String mohit = s.toString().replace(" ", "");
                        name.setText(mohit);
                        // setText resets the cursor, so it is moved to the end of the cleaned text
                        // to let typing continue there.
                        Selection.setSelection(name.getText(), name.getText().length());
                    }
                }

            }
        });


    }



    /**
     * Builds the message dialog with its own padded TextView inside a LinearLayout instead of
     * using setMessage; the "Okay" button only dismisses it.
     */
    public void showDialog(String Message)
    {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        TextView et_message = new TextView(ActivitySignUp.this);

        LinearLayout linearLayout = new LinearLayout(ActivitySignUp.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        et_message.setText(Message);
        et_message.setTextSize(17);
        // Padding values are raw pixels, so the spacing looks different on screens with different
        // densities.
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);

        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });


        alertDialog2.show();


    }
}
