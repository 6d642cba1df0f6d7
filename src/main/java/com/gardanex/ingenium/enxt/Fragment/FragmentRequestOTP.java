/*
 * Collects a username and asks the server to send a one-time code for it; this is the first step
 * of the password-reset flow. On a "sending successful" status it reads the contact number and
 * user id from the result map. It then opens the verification screen with those two values and the
 * username as arguments. Any other status, or a reply missing its result or status, is shown in a
 * dialog, and the progress dialog shown on click is dismissed on every callback path.
 */
package com.gardanex.ingenium.enxt.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRequestOTP extends Fragment implements View.OnClickListener {

    EditText et_username;
    Button button_request_otp;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_request_otp,container,false);
        button_request_otp = view.findViewById(R.id.button_request_otp);
        button_request_otp.setOnClickListener(this);
        et_username = view.findViewById(R.id.et_username);

        progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot close it while the request runs; only the callbacks
        // dismiss it.
        progressDialog.setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.button_request_otp:

                // Trimmed, so a whitespace-only entry counts as empty and surrounding spaces are
                // not sent; it is final because the callback reads it.
                final String Username = et_username.getText().toString().trim();

                if (TextUtils.isEmpty(Username)){
                    Toast.makeText(getContext(),"Enter username",Toast.LENGTH_SHORT).show();
                }else{

                    progressDialog.setMessage("Sending OTP...");
                    progressDialog.show();

                    // A new client is built for each request.
                    RetroClient retroClient = new RetroClient();
                    ApiService api = retroClient.getApiService();
                    Call<SignUpAfterOtpResponse> call = api.forgotPassword(Username);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                            // Each level is null-checked in turn, so a missing body, result map or
                            // status all collapse into a null status.
                            SignUpAfterOtpResponse signUpAfterOtpResponse = response.body();
                            Map result = signUpAfterOtpResponse == null ? null : signUpAfterOtpResponse.getResult();
                            String status = result == null ? null : (String) result.get("status");
                            if (status == null){
                                progressDialog.dismiss();
                                showDialog("Unable to send OTP. Please try again.");
                                return;
                            }
                            if (status.equals("sending successful")){

                                String contact = (String) result.get("contact");
                                // The id must arrive in the map as a Double for this cast, and
                                // String.valueOf keeps the decimal, so an id of 42 is passed on as
                                // "42.0".
                                Double user_id = (Double) result.get("user_id");

                                // These keys are the ones FragmentOTPVerification reads in
                                // onCreateView.
                                Bundle bundle = new Bundle();
                                bundle.putString("contact",contact);
                                bundle.putString("user_name",Username);
                                bundle.putString("user_id",String.valueOf(user_id));

                                FragmentOTPVerification fragmentOTPVerification = new FragmentOTPVerification();
                                fragmentOTPVerification.setArguments(bundle);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_frame,fragmentOTPVerification);
                                // On the back stack, so Back from the verification screen returns
                                // here.
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            else{

                                showDialog(status);
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                            progressDialog.dismiss();
                            showDialog("Unable to send OTP. Please check your connection and try again.");
                        }
                    });

                }
                break;
        }
    }

    /**
     * Shows the message in an alert with a padded 17sp TextView filling the dialog and an "Okay"
     * button that only closes it.
     */
    public void showDialog(String Message){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        TextView messageView = new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-1);
        messageView.setText(Message);
        messageView.setTextSize(17);
        messageView.setPadding(60, 40, 60, 0);
        messageView.setLayoutParams(layoutParams);
        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
