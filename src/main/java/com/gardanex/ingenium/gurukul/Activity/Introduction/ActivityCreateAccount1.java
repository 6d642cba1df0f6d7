/*
 * First sign-up step: collects a username and a password with its confirmation, checks them
 * locally, then asks the server whether the username is available. When the server reports
 * success, the username and password are passed as extras to ActivityCreateAccount2 and this
 * screen finishes. As the user types, spaces are removed from the username. Server and network
 * errors appear in an "Okay" dialog. The login link and the back button both replace this screen
 * with ActivityLogin.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukul.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount1 extends AppCompatActivity implements View.OnClickListener{

    Button button_continue;
    TextView tv_login;
    EditText et_username, et_password, et_confirm_password;
    String Username, Password, ConfirmPassword;
    /**
     * Not cancelable, so the user cannot dismiss it while the availability check runs. Every
     * callback path in signUp dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        button_continue = (Button) findViewById(R.id.button_continue);
        et_username = (EditText)findViewById(R.id.et_username);
        et_password = (EditText)findViewById(R.id.et_password);
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
        tv_login = (TextView)findViewById(R.id.tv_login);

        tv_login.setOnClickListener(this);
        button_continue.setOnClickListener(this);

        checkforspace(et_username);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue:
                // Only the username is trimmed. The passwords are compared exactly, so "abc " and
                // "abc" count as a mismatch.
                Username= et_username.getText().toString().trim();
                Password=  et_password.getText().toString();
                ConfirmPassword=  et_confirm_password.getText().toString();

                // The checks run in order and only the first failing one shows a toast. The
                // network call starts only when all four pass.
                if (TextUtils.isEmpty(Username)) {
                    Toast.makeText(this, "Please enter Username", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Password)){
                    Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(ConfirmPassword)) {
                    Toast.makeText(this, "Please enter Confirm Password", Toast.LENGTH_SHORT).show();
                }
                else if (! Password.equals(ConfirmPassword)){
                    Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
                }
                else {
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username, Password);
                }
                break;
            // This is the last case, so the missing break does not let control fall into another
            // case.
            case R.id.tv_login:
                // Finishing first removes this screen from the back stack, so Back from the login
                // screen does not return here.
                finish();
                startActivity (new Intent(ActivityCreateAccount1.this, ActivityLogin.class));
        }
    }

    public void signUp(final String Username, final String Password)
    {
        RetroClient retroClient = new RetroClient();
        ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);
        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // Both null checks are needed because unboxing a null Double in the comparison
                // below would throw a NullPointerException.
                if (response.body() == null || response.body().getSuccess() == null) {
                    progressDialog.dismiss();
                    showDialog("Unable to check username. Please try again.");
                    return;
                }
                Double success = response.body().getSuccess();
                // The flag arrives as a Gson Double, so 1 in the JSON becomes 1.0. Any other
                // value, such as 0.0, is reported as the username being taken.
                if(success ==1.0) {
                Intent intent = new Intent(ActivityCreateAccount1.this, ActivityCreateAccount2.class);
                // These extra keys must match the getStringExtra keys that ActivityCreateAccount2
                // reads in onCreate.
                intent.putExtra("Username", Username);
                intent.putExtra("Password", Password);
                progressDialog.dismiss();
                finish();
                startActivity(intent);
            }
                else
                {
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }

        }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Shows the throwable's own message, such as a connection error text, in the
                // dialog.
                showDialog(t.getMessage());

            }

        });

    }

    /**
     * super finishes this activity, and the login screen is then started in its place instead of
     * returning to whatever was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivityCreateAccount1.this, ActivityLogin.class));
    }
    /**
     * Removes every space as it is typed or pasted. setText fires afterTextChanged again, but the
     * new text has no space, so the second pass does nothing. For example, "ab c" becomes "abc",
     * and the cursor is moved back to the end (position 3), because setText resets the selection.
     */
    public void checkforspace(final EditText name){
        name.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                if (s.length() > 0 && s.toString().contains(" ")) {
                    String f = s.toString().replace(" ", "");
                    name.setText(f);
                    Selection.setSelection(name.getText(), name.getText().length());
                }
            }
        });
    }



    /**
     * Builds a message dialog whose body is a padded TextView: the 17 is in sp and the padding is
     * in pixels. Its single "Okay" button only dismisses it.
     */
    public void showDialog(String Message) {
        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        final TextView et_message = new TextView(this);
        final LinearLayout linearLayout =new LinearLayout(this);
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60, 40, 60, 0);
        et_message.setLayoutParams(lp2);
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
}
