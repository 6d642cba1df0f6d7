/*
 * Sign-up screen that checks the username, password, confirmation and PIN on the device, then
 * makes two Retrofit calls in sequence: a username check, and, only if that returns success 1, a
 * PIN sign-up call that also sends the client id string resource. If the second call reports
 * "sending successful", the activity closes and opens ActivityOTPVerification. It passes the
 * server's contact number and user id, plus the entered username, password and PIN, as extras. A
 * non-cancelable progress dialog covers both calls and is dismissed on every completed path and on
 * failure. A text watcher removes spaces from the username as it is typed.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tangent.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built non-cancelable in onCreate, so once shown only a network callback or sign-up path can
     * hide it.
     */
    ProgressDialog progressDialog;
    ImageView button_sign_up;
    TextView tv_log_in;
    EditText et_username, et_password, et_confirm_password, et_pin, et_contact_number;

    /**
     * Overwritten on every sign-up tap; signUp receives them again as parameters, and its
     * callbacks capture those parameters.
     */
    String Username, Password, ConfirmPassword, ContactNumber,Pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        button_sign_up = findViewById(R.id.button_sign_up);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_log_in = findViewById(R.id.tv_log_in);
        tv_log_in.setOnClickListener(this);
        et_pin = findViewById(R.id.et_pin);
        button_sign_up.setOnClickListener(this);
        // Attached once here, so every edit to the username field passes through the space filter.
        checkforspace(et_username);
        // Keeps the soft keyboard hidden when the screen opens until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        // Handles both listeners set in onCreate, the sign-up image button and the log-in text.
        switch (view.getId()){
            case R.id.button_sign_up:
                // Username and PIN are trimmed, but both password fields are read as typed, so
                // spaces at either end count in the match check.
                Username = et_username.getText().toString().trim();
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();
                Pin = et_pin.getText().toString().trim();
                // Checks run in order and each failing one shows a toast, then breaks out of the
                // switch, so at most one message appears and no request is sent.
                if(TextUtils.isEmpty(Username)){
                    Toast.makeText(this,"Please enter username",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(Password)){
                    Toast.makeText(this,"Please enter password",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(ConfirmPassword)){
                    Toast.makeText(this,"Please enter Confirm Password",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(Pin)){
                    Toast.makeText(this,"Please enter PIN",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Exact string comparison after the empty checks, so "abc" and "abc " do not
                // match.
                if(!Password.equals(ConfirmPassword)){
                    Toast.makeText(this,"Password does not match",Toast.LENGTH_SHORT).show();
                    break;
                }

                // Shown before signUp starts so it stays up across both chained requests.
                progressDialog.setMessage("Signing Up...");
                progressDialog.show();
                signUp(Username,Password, Pin);
                break;
            case R.id.tv_log_in:
                // Finishing first drops this screen from the back stack before the login screen
                // opens.
                finish();
                startActivity(new Intent(this, ActivityLogin.class));
                break;

        }
    }
    /**
     * Both calls run asynchronously; this method returns at once and every result arrives through
     * the callbacks below.
     */
    public void signUp(String Username, String Password, String Pin){
        RetroClient retroClient = new RetroClient();
        ApiService mAPIService = retroClient.getApiService();
        Call<SaveDraftResponse> call = mAPIService.usernameCheck(Username);

        call.enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Comparing the Double with the int 1 unboxes it, so a JSON value of 1 or 1.0
                // passes and 0 goes to the "already exists" branch.
                Double success = response.body().getSuccess();
                String client_client_id = getResources().getString(R.string.client_id);
                if (success == 1) {

                    // Issued only inside the first callback, so the PIN request never starts
                    // before the username check answers; it sends only the PIN and client id.
                    Call<SignUpResponse> call1 = mAPIService.signupByPin(Pin, client_client_id);
                    call1.enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                            // Gson decodes this raw Map, so JSON numbers come back as Double and
                            // strings as String, which the casts below rely on.
                            Map result = response.body().getResult();
                            String status = (String) result.get("status");
                            // Only this exact status moves on; any other value shows the unique ID
                            // dialog.
                            if (status.equals("sending successful")) {

                                Double UserID = (Double) result.get("user_id");
                                String ContactNumber = (String) result.get("contact");

                                finish();
                                Intent intent = new Intent(ActivitySignUp.this, ActivityOTPVerification.class);
                                intent.putExtra("ContactNumber", ContactNumber);
                                intent.putExtra("Username", Username);
                                intent.putExtra("Password", Password);
                                intent.putExtra("Pin", Pin);
                                // String.valueOf on a Double yields decimal text, so a user id of
                                // 42 is passed on as "42.0".
                                intent.putExtra("UserID", String.valueOf(UserID));
                                finish();
                                startActivity(intent);

                            } else {
                                showDialog("Please enter correct unique ID");
                            }
                            // Runs after either branch, so the dialog is closed whether the next
                            // screen opens or an error dialog appears.
                            progressDialog.dismiss();


                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // A network failure only closes the progress dialog and shows no
                            // message, leaving the form as entered.
                            progressDialog.dismiss();
                        }
                    });

                } else {
                    // Dismissed before the error dialog so the two do not overlap.
                    progressDialog.dismiss();
                    showDialog("Username already exists. Please choose another one.");
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens the login screen, just like the log-in link.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
    }

    /**
     * afterTextChanged removes every space, for example "ab c" becomes "abc". The setText call
     * fires the watcher again, but the new text has no spaces, so the check stops the loop.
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

                if (s.length() > 0 && (s.toString().contains(" "))) {

                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    // setText moves the cursor to the start, so this puts it back at the end of
                    // the text.
                    Selection.setSelection(name.getText(), name.getText().length());

                }

            }
        });
    }
    /**
     * Shows the message in a TextView with 60 padding at the sides and 40 at the top, in a dialog
     * whose only button, "Okay", dismisses it.
     */
    public void showDialog(String Message) {
         AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this);
        TextView et_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);
        et_message.setLayoutParams(lp2);
        linearLayout.addView(et_message);
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                dialog.dismiss();
            }
        });
        alertDialog2.show();

    }
}
