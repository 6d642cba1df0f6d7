/*
 * First sign-up step: collects a username and a password typed twice, checks them locally, then
 * asks the backend whether the username is free. onClick tests username, password, confirmation
 * and their match in that order and toasts only the first failure; when all pass it shows the
 * blocking progress dialog and calls signUp. The Retrofit callback dismisses that dialog on every
 * path and either hands username and password as Intent extras to ActivityCreateAccount2 or
 * explains the problem through showDialog. Spaces typed into the username field are stripped as
 * they are typed.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukulpathsala.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount1 extends AppCompatActivity implements View.OnClickListener {

    Button button_continue;
    EditText et_username, et_password, et_confirm_password;
    /**
     * Read from the fields on each Continue press; only Username is trimmed, so passwords keep any
     * surrounding spaces.
     */
    String Username, Password, ConfirmPassword;
    TextView tv_login;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_1);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so every callback path in signUp must
        // dismiss it.
        progressDialog.setCancelable(false);

        button_continue = (Button) findViewById(R.id.button_continue);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_login = (TextView) findViewById(R.id.tv_login);

        tv_login.setOnClickListener(this);
        button_continue.setOnClickListener(this);
        // Only the username field strips spaces; the password fields accept them.
        checkforspace(et_username);

    }

    /*----- On click listerner of multiple tvs and views ----- */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue:
                // trim also drops leading or trailing tabs and other control whitespace that the
                // watcher, which removes only the space character, leaves in.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();

                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(ActivityCreateAccount1.this, "Please enter Username", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(Password)) {
                        Toast.makeText(ActivityCreateAccount1.this, "Please enter Password", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(ConfirmPassword)) {
                            Toast.makeText(ActivityCreateAccount1.this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                        } else {
                            // Case-sensitive exact match: "Abc" and "abc" count as different.
                            if (!Password.equals(ConfirmPassword)) {
                                Toast.makeText(ActivityCreateAccount1.this, "Password does not match", Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog stays up until the enqueued callback dismisses it,
                                // which blocks repeated presses while the check runs.
                                progressDialog.setMessage("Signing Up...");
                                progressDialog.show();
                                signUp(Username, Password);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_login:
                // Finishing first keeps this screen off the back stack, so Back from the login
                // screen does not return here.
                finish();
                startActivity(new Intent(ActivityCreateAccount1.this, ActivityLogin.class));
                break;
        }
    }

    /*----- Check with the backend that the username is free, then go to the next sign up step ----- */
    public void signUp(final String Username, final String Password) {
        //get RetroClient class
        RetroClient retroClient = new RetroClient();

        // get APiService
        ApiService mAPIService = retroClient.getApiService();

        // Only the username is sent; the password waits in the Intent for the next step.
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);

        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // A null body, such as from a non-2xx reply, is reported without reading success.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Unable to check username. Please try again.");
                    return;
                }
                Double success = response.body().getSuccess();


                // success is unboxed for the comparison, so only exactly 1.0 proceeds; any other
                // number is shown as a taken username.
                if (success == 1) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(ActivityCreateAccount1.this, ActivityCreateAccount2.class);
                    // The next step reads these back with the same "Username" and "Password" keys.
                    intent.putExtra("Username", Username);
                    intent.putExtra("Password", Password);
                    finish();
                    startActivity(intent);
                } else {
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }

            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Shows the exception's own message, e.g. connection error text from the network
                // layer.
                showDialog(t.getMessage());
            }
        });
    }

    /*----- Back goes to the login screen ----- */
    @Override
    public void onBackPressed() {
        // After the default handling finishes this screen, ActivityLogin is opened explicitly.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivityCreateAccount1.this, ActivityLogin.class));
    }

    /*----- Check for space ----- */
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

                // setText below runs this method again; that second pass finds no space and stops.
                // Typing "ab c" yields "abc".
                if (s.length() > 0 && s.toString().contains(" ")) {

                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    // setText moves the cursor to the start, so it is put back at the end,
                    // position 3 for "abc".
                    Selection.setSelection(name.getText(), name.getText()
                            .length());
                }

            }
        });
    }

    /*----- Show a message in a dialog ----- */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityCreateAccount1.this);
        TextView et_message = new TextView(ActivityCreateAccount1.this);
        LinearLayout linearLayout = new LinearLayout(ActivityCreateAccount1.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        // Padding values are raw pixels, so the gap varies with screen density.
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(layoutParams);

        linearLayout.addView(et_message);

        alertDialog.setView(linearLayout);

        // On pressing Okay button
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
}
