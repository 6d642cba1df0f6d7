/*
 * Asks the backend to send a password-reset OTP for the typed user name. When the reply's status
 * says the code was sent, it opens FragmentOTPVerification with the returned contact and user id
 * plus the name. Any other status is shown in a dialog, and a missing body or a failed call shows
 * a connection toast.
 */
package com.gardanex.ingenium.gurukul.Fragment;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRequestOTP extends Fragment implements View.OnClickListener {

    EditText et_username;
    Button button_request_otp;
    /**
     * Made non-cancelable, so it stays up until a callback dismisses it.
     */
    ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_request_otp,container,false);

        button_request_otp = view.findViewById(R.id.button_request_otp);
        button_request_otp.setOnClickListener(this);

        et_username = view.findViewById(R.id.et_username);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_request_otp:
                // Trimmed, so a name made only of spaces counts as empty and sends nothing.
                final String Username = et_username.getText().toString().trim();

                if(TextUtils.isEmpty(Username)){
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
                            // An empty body is routed to onFailure with a null throwable, so it
                            // shows the same connection message.
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            Map Result = response.body().getResult();
                            // The reply map must contain a status, and the cast assumes that
                            // status is a String.
                            String status = (String) Result.get("status");

                            if(status.equals("sending successful")){
                                String contact = (String) Result.get("contact");
                                // The id arrives as a Double and is passed on in its string form,
                                // e.g. 42 becomes "42.0" and an absent id becomes "null". The
                                // verification screen sends this text back unchanged.
                                Double user_id = (Double) Result.get("user_id");
                                // The keys contact, user_name and user_id are the ones
                                // FragmentOTPVerification reads.
                                Bundle bundle = new Bundle();
                                bundle.putString("contact",contact);
                                bundle.putString("user_name",Username);
                                bundle.putString("user_id", String.valueOf(user_id));

                                FragmentOTPVerification fragmentOTPVerification = new FragmentOTPVerification();
                                fragmentOTPVerification.setArguments(bundle);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                fragmentTransaction.replace(R.id.fragment_frame,fragmentOTPVerification);
                                // The back-stack entry lets the user press back to return to the
                                // user name screen.
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            }else{
                                showDialog(status);
                            }
                            // Dismissed in both branches, after the screen change or after the
                            // dialog is shown.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            // Skipped when the fragment is detached, since there is no context for
                            // the toast.
                            if (getActivity() != null) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(),"Unable to send OTP. Please check your connection and try again.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                break;
        }
    }


    /**
     * Shows the message in a padded text view inside an alert whose single Okay button only closes
     * it.
     */
    public void showDialog(String Message){
        AlertDialog.Builder alertDialog=  new AlertDialog.Builder(getContext());
        final TextView et_message=new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);


        et_message.setText(Message);
        et_message.setTextSize(17);
        et_message.setPadding(60,40,60,0);


        et_message.setLayoutParams(lparams);

        linearLayout.addView(et_message);
        alertDialog.setView(linearLayout);


        alertDialog.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}
