/*
 * Second sign-up step: receives username and password from ActivityCreateAccount1, asks for a PIN
 * and sends it with the app's client id to the backend. The callback accepts the PIN only when the
 * result status is exactly "sending successful"; it then forwards the contact number, the user id,
 * the earlier credentials and the PIN to ActivityOTPVerification. A failed or empty reply and any
 * other status show the same Unique ID message; a network failure shows the exception text. Both
 * the back arrow and the system Back key return to the first step.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccount2 extends AppCompatActivity implements View.OnClickListener {

    Button button_create_account;
    EditText et_pin;
    TextView tv_login;
    ProgressDialog progressDialog;
    /**
     * Username and Password arrive only as Intent extras; if the screen starts without them they
     * stay null and are passed on as null.
     */
    String Username, Password, Pin;
    ImageView imageview_back_arrow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        button_create_account = (Button) findViewById(R.id.button_create_account);
        imageview_back_arrow = (ImageView) findViewById(R.id.imageview_back_arrow);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        imageview_back_arrow.setOnClickListener(this);

        et_pin = (EditText) findViewById(R.id.et_pin);
        button_create_account.setOnClickListener(this);
        // Keys must match the extras that ActivityCreateAccount1 puts.
        Username = getIntent().getStringExtra("Username");
        Password = getIntent().getStringExtra("Password");
        // Strips spaces from the PIN as it is typed, e.g. "12 34" becomes "1234".
        checkforspace(et_pin);
    }

    /*----- On click listerner of multiple tvs and views ----- */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_account:
                Pin = et_pin.getText().toString().trim();

                if (TextUtils.isEmpty(Pin)) {
                    Toast.makeText(ActivityCreateAccount2.this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Signing Up...");
                    progressDialog.show();
                    signUp(Username, Password, Pin);
                }
                break;
            case R.id.tv_login:
                finish();
                startActivity(new Intent(ActivityCreateAccount2.this, ActivityLogin.class));
                break;
            // The arrow reuses onBackPressed, so both back paths lead to the first step.
            case R.id.imageview_back_arrow:
                onBackPressed();
        }
    }

    /*----- Call the backend to send details and sign up ----- */
    public void signUp(final String Username, final String Password, final String Pin) {
        //get RetroClient class
        RetroClient retroClient = new RetroClient();

        ApiService mAPIService = retroClient.getApiService();

        // The client id comes from string resources here, not from saved preferences.
        final String client_client_id=getResources().getString(R.string.client_id);

        // Only the PIN and client id are sent; username and password are just carried forward.
        Call<SignUpResponse> call1 = mAPIService.signupByPin(
                Pin,
                client_client_id
        );

        call1.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A non-2xx reply or an empty body is reported as a wrong Unique ID, the same as a
                // rejected status.
                if (!response.isSuccessful() || response.body() == null) {
                    progressDialog.dismiss();
                    showDialog("Please enter correct Unique ID");
                    return;
                }
                Map result = response.body().getResult();

                String status = (String) result.get("status");
                // The constant comes first so a missing status reads as a mismatch rather than
                // throwing.
                if ("sending successful".equals(status)) {
                    // Gson gives JSON numbers as Double, so String.valueOf below turns an id of 57
                    // into "57.0", not "57".
                    Double UserID = (Double) result.get("user_id");
                    String ContactNumber = (String) result.get("contact");

                    finish();
                    Intent intent = new Intent(ActivityCreateAccount2.this, ActivityOTPVerification.class);
                    intent.putExtra("ContactNumber", ContactNumber);
                    intent.putExtra("Username", Username);
                    intent.putExtra("Password", Password);
                    intent.putExtra("Pin", Pin);
                    intent.putExtra("UserID", String.valueOf(UserID));

                    finish();
                    startActivity(intent);
                } else {
                    showDialog("Please enter correct Unique ID");
                }
                // Runs after both branches; on success the dialog is closed while this screen is
                // already finishing.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                progressDialog.dismiss();
                showDialog(t.getMessage());
            }
        });
    }

    /*----- Back goes to the first sign up step ----- */
    @Override
    public void onBackPressed() {
        // The first step starts with empty fields, so the user types username and password again.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ActivityCreateAccount2.this, ActivityCreateAccount1.class));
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

                if (s.length() > 0 && s.toString().contains(" ")) {

                    String mohit = s.toString().replace(" ", "");
                    name.setText(mohit);
                    Selection.setSelection(name.getText(), name.getText()
                            .length());
                }

            }
        });
    }

    /*----- Show a message in a dialog ----- */
    public void showDialog(String Message) {
        // Builds the same padded, single-button message dialog as in ActivityCreateAccount1.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityCreateAccount2.this);
        TextView et_message = new TextView(ActivityCreateAccount2.this);
        LinearLayout linearLayout = new LinearLayout(ActivityCreateAccount2.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        et_message.setText(Message);
        et_message.setTextSize(17);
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
