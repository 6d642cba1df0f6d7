/*
 * Handles the first sign-up step. It collects a username and a password typed twice, and checks
 * them locally in order. It then asks the server through usernameCheck whether the username may be
 * used. Only when the answer's success equals 1 does it close itself and open
 * ActivityCreateAccount2, passing Username and Password as intent extras. A non-cancelable
 * progress dialog covers the request and is dismissed on every callback path, and errors appear
 * through showDialog.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.enxt.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount1 extends AppCompatActivity implements View.OnClickListener {

    Button button_continue;
    EditText et_username, et_password, et_confirm_password;
    String Username, Password, ConfirmPassword;
    TextView tv_login;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_1);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss it while the request is in flight; each branch
        // of both callbacks dismisses it.
        progressDialog.setCancelable(false);

        button_continue = findViewById(R.id.button_continue);

        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        button_continue.setOnClickListener(this);

        // Only the username field strips spaces; the password fields keep whatever is typed.
        checkforspace(et_username);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue:
                // The username is trimmed, but the passwords are not, so leading or trailing
                // spaces count and must match exactly.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();

                // The first failing check shows a toast and returns before the dialog opens or any
                // request is sent.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter Username", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Exact, case-sensitive comparison: "abc" and "abc " do not match.
                if (!Password.equals(ConfirmPassword)) {
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                    return;
                }

                progressDialog.setMessage("Signing Up...");
                progressDialog.show();

                signUp(Username, Password);
                break;

            case R.id.tv_login:
                // finish before startActivity still starts ActivityLogin; it only removes this
                // screen from the back stack.
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;
        }
    }


    /**
     * The parameters shadow the fields of the same name and are final so the anonymous callback
     * can read them.
     */
    public void signUp(final String Username, final String Password) {
        RetroClient retroClient = new RetroClient();
        ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(@NonNull Call<SaveDraftResponse> call, @NonNull Response<SaveDraftResponse> response) {
                // A null body or a missing success flag is treated as an unknown answer rather
                // than as taken.
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    showDialog("Unable to check username. Please try again.");
                    return;
                }
                Double success = response.body().getSuccess();
                // success is a Double, so == 1 unboxes it and compares numerically: 1.0 passes,
                // and any other value, such as 0.0, counts as taken.
                if (success == 1) {
                    progressDialog.dismiss();
                    Intent obj = new Intent(ActivityCreateAccount1.this, ActivityCreateAccount2.class);
                    obj.putExtra("Username", Username);
                    obj.putExtra("Password", Password);
                    // Finishing first means back from step two does not land here;
                    // ActivityCreateAccount2 starts this screen again instead.
                    finish();
                    startActivity(obj);
                } else {
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SaveDraftResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // The throwable's message can be null, and a TextView then shows empty text.
                showDialog(t.getMessage());
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; starting ActivityLogin afterwards
        // makes back lead to the login screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
    }

    /**
     * Attaches a watcher that removes every space from the given field as the user types or
     * pastes.
     */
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
                if (s.length() > 0) {
                    if (s.toString().contains(" ")) {
                        String mohit = s.toString().replace(" ", "");
                        // setText fires afterTextChanged again, but the new text has no spaces, so
                        // the second pass does nothing and the loop stops.
                        name.setText(mohit);
                        // setText resets the caret, so it is moved back to the end to keep typing
                        // natural.
                        Selection.setSelection(name.getText(), name.getText().length());
                    }
                }
            }
        });
    }


    /**
     * Builds a one-message alert from a padded TextView (60, 40, 60, 0 px) inside a LinearLayout,
     * with a single Okay button that only dismisses it.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp);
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
}
