/*
 * Second sign-up step: takes the username and password from the first step's intent extras, asks
 * for a PIN and sends it with the app's client id to the backend. When the reply's result status
 * is "sending successful", the user id and contact number from it, plus the username, password and
 * PIN, are passed on to OTP verification. Any other reply shows an error dialog, and a network
 * failure shows a toast. Back and the arrow return to the first step, the login link to login.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount2 extends AppCompatActivity implements View.OnClickListener {

    ImageView imageview_back_arrow;
    TextView tv_login;
    EditText et_pin;
    Button button_create_account;
    String Username, Password, Pin;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account_2);

        // Initialize the progress bar
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Initialize the buttons
        button_create_account = findViewById(R.id.button_create_account);
        imageview_back_arrow = findViewById(R.id.imageview_back_arrow);
        tv_login = findViewById(R.id.tv_login);

        tv_login.setOnClickListener(this);
        imageview_back_arrow.setOnClickListener(this);
        et_pin = findViewById(R.id.et_pin);

        // Set the onClick listener
        button_create_account.setOnClickListener(this);

        // Extras put by ActivityCreateAccount1; if the screen is opened without them both stay
        // null and are forwarded as null.
        Username = getIntent().getStringExtra("Username");
        Password = getIntent().getStringExtra("Password");

        // The PIN field gets the same space stripping as the username field on the first screen.
        checkforspace(et_pin);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_create_account:

                // Trimmed as well, though the watcher has already removed inner spaces.
                Pin = et_pin.getText().toString().trim();

                if(TextUtils.isEmpty(Pin))
                    Toast.makeText(this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                else {

                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();

                    signUp(Username, Password, Pin);
                }

                break;

            case R.id.imageview_back_arrow:
                onBackPressed();
                break;

            case R.id.tv_login:
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;

                default:
                    break;
        }

    }

    /**
     * Returns at once; the progress dialog shown by onClick stays up until a callback dismisses
     * it.
     */
    public void signUp(final String Username, final String Password, final String Pin) {

        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        // Taken from string resources; no preference is read on this screen.
        String client_client_id = getResources().getString(R.string.client_id);

        // Only the PIN and client id go to the server; username and password are kept for the OTP
        // screen.
        Call<SignUpResponse> call = mAPIService.signupByPin(Pin, client_client_id);

        call.enqueue(new Callback<SignUpResponse>() {

            @Override
            public void onResponse(@NonNull Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // Null-safe read: a missing body leaves result null and falls to the error dialog.
                Map result = response.body() != null ? response.body().getResult() : null;

                // The literal comes first so a missing status compares as false instead of
                // throwing.
                if(result != null && "sending successful".equals(result.get("status"))) {

                    // Gson gives numbers as Double, so a user_id of 42 arrives as 42.0.
                    Double UserID = (Double) result.get("user_id");
                    String ContactNumber = (String) result.get("contact");
                    finish();

                    Intent intent = new Intent(ActivityCreateAccount2.this, ActivityOTPVerification.class);
                    intent.putExtra("ContactNumber", ContactNumber);
                    intent.putExtra("Username", Username);
                    intent.putExtra("Password", Password);
                    intent.putExtra("Pin", Pin);
                    // String.valueOf on the Double passes "42.0" for user id 42, and "null" if
                    // user_id was absent.
                    intent.putExtra("UserID", String.valueOf(UserID));

                    finish();
                    startActivity(intent);
                }
                else
                    showDialog("Please enter correct Unique ID");

                // Runs for both branches, so the dialog is dismissed whether the status matched or
                // not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull final Call<SignUpResponse> call, Throwable t) {

                // Failure is reported with a toast, unlike the first screen, which shows a dialog.
                progressDialog.dismiss();
                Toast.makeText(ActivityCreateAccount2.this, "Unable to sign up, please check your connection and try again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Back closes this step and starts a new first-step screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

        startActivity(new Intent(ActivityCreateAccount2.this, ActivityCreateAccount1.class));
    }

    // Strips spaces from the field as the user types
    public void checkforspace(final EditText name){
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && s.toString().contains(" ")) {
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    name.setSelection(name.getText().length());
                }
            }
        });

    }

    /**
     * Same dialog builder as on the first screen: a padded TextView inside a LinearLayout with one
     * "Okay" button that dismisses it.
     */
    public void showDialog(String Message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        final LinearLayout linearLayout = new LinearLayout(this);

        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17F);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);

        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);

        // Setting Positive "Okay" Button
        alertDialog.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.show();

    }
}
