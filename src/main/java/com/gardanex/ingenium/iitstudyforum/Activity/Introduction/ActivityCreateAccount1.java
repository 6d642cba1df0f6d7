/*
 * First sign-up step: collects a username and a password typed twice, checks with the backend that
 * the username is free, and on success hands both to the second step. onClick validates the fields
 * and shows a blocking progress dialog before signUp starts the asynchronous check; every callback
 * path dismisses that dialog. Errors go to showDialog, and checkforspace keeps spaces out of the
 * username as it is typed. Both the login link and the back key replace this screen with the login
 * screen.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount1 extends AppCompatActivity implements View.OnClickListener {

    String Username, Password, ConfirmPassword;
    Button button_continue;
    EditText et_username, et_password, et_confirm_password;
    TextView tv_login;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account_1);

        // Initialize the progress bar
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request runs; only the callbacks
        // close it.
        progressDialog.setCancelable(false);

        // Initialize the buttons
        button_continue = findViewById(R.id.button_continue);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_login = findViewById(R.id.tv_login);

        tv_login.setOnClickListener(this);

        // Set the OnClickListener
        button_continue.setOnClickListener(this);

        checkforspace(et_username);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_continue:
                Username = et_username.getText().toString().trim();
                // Only the username is trimmed; passwords keep leading and trailing spaces, and
                // the two must match character for character.
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();

                // Checks run in order and only the first empty field is reported, e.g. both
                // passwords empty shows just "Please enter Password".
                if(TextUtils.isEmpty(Username))
                    Toast.makeText(this, "Please enter Username", Toast.LENGTH_SHORT).show();
                else if(TextUtils.isEmpty(Password))
                    Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
                else if(TextUtils.isEmpty(ConfirmPassword))
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                else {

                    if(Password.equals(ConfirmPassword)) {

                        progressDialog.setMessage("Signing Up...");
                        progressDialog.show();

                        signUp(Username, Password);
                    }
                    else Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_login: // LOGIN
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;

                default:
                    break;
        }

    }

    /**
     * Returns at once; the result arrives in the callback below, which must dismiss the dialog
     * onClick showed.
     */
    public void signUp(final String Username, final String Password) {

        RetroClient retroClient = new RetroClient();
        final ApiService mAPIService = retroClient.getApiService();

        // Only the username is sent here; the password is just passed on to the next screen.
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);

        call.enqueue(new Callback<SaveDraftResponse>() {

            @Override
            public void onResponse(@NonNull Call<SaveDraftResponse> call, @NonNull Response<SaveDraftResponse> response) {

                // A null body or success field means the answer cannot be judged, so the user is
                // told to retry rather than continue.
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    showDialog("Unable to check username. Please try again.");
                    return;
                }

                Double flag;
                flag = response.body().getSuccess();

                // The Double is unboxed and compared numerically: 1.0 means available, any other
                // value such as 0.0 is treated as taken.
                if(flag == 1) {         // If the username is available

                    progressDialog.dismiss();

                    Intent intent = new Intent(ActivityCreateAccount1.this, ActivityCreateAccount2.class);
                    intent.putExtra("Username", Username);
                    intent.putExtra("Password", Password);

                    // finish comes first so this screen leaves the back stack;
                    // ActivityCreateAccount2 reads the extras as "Username" and "Password".
                    finish();
                    startActivity(intent);
                }
                else {          //If username already exists

                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }

            }

            @Override
            public void onFailure(@NonNull Call<SaveDraftResponse> call, Throwable t) {

                progressDialog.dismiss();
                // Network failures show the throwable's own message.
                showDialog(t.getMessage());

            }
        });

    }


    /**
     * Back closes this screen and opens the login screen in its place.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

        startActivity(new Intent(ActivityCreateAccount1.this, ActivityLogin.class));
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
                // Removing spaces calls setText, which fires this watcher again; the new text has
                // no spaces so the second pass does nothing. Typing "ab c" leaves "abc" with the
                // cursor moved to the end.
                if (s.length() > 0 && s.toString().contains(" ")) {
                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    name.setSelection(name.getText().length());
                }
            }
        });

    }

    /**
     * Shows Message in a modal dialog with one "Okay" button; the text sits in a TextView wrapped
     * in a LinearLayout so padding of 60, 40, 60 and 0 pixels can be applied.
     */
    public void showDialog(String Message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final TextView et_message = new TextView(this);
        final LinearLayout linearLayout = new LinearLayout(this);

        @SuppressLint("WrongConstant") final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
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
