/*
 * Lets the user set a new password after the code is verified. It reads contact, user_id and
 * user_name from the arguments, checks both password fields, then calls changePassword. A success
 * value of 1 in the response finishes the hosting activity and starts ActivityLogin. Any other
 * outcome shows a toast and keeps this screen open.
 */
package com.gardanex.ingenium.aroma.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentResetPassword extends Fragment implements View.OnClickListener {

    EditText et_password, et_confirm_password;
    Button button_reset_password;
    TextView tv_user_name;
    /**
     * Username, UserID and ContactNumber come from the arguments, and Password and ConfirmPassword
     * are read from the fields on each button tap.
     */
    String Username, UserID, ContactNumber, Password, ConfirmPassword;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        getActivity().setTitle("New Password");

        // The bundle must carry the keys that FragmentOTPVerification puts in; a null bundle
        // throws NullPointerException.
        Bundle bundle = getArguments();
        ContactNumber = bundle.getString("contact");
        UserID = bundle.getString("user_id");
        Username = bundle.getString("user_name");

        et_password = (EditText) view.findViewById(R.id.et_password);
        et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);

        button_reset_password = (Button) view.findViewById(R.id.button_reset_password);

        tv_user_name.setText("Reset your password for "+Username);
        button_reset_password.setOnClickListener(this);

        progressDialog = new ProgressDialog(getContext());
        // Non-cancelable, so the spinner stays until the callback dismisses it.
        progressDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.button_reset_password:
                Password = et_password.getText().toString();
                ConfirmPassword = et_confirm_password.getText().toString();

                // Checks run in order: empty password, empty confirmation, then exact equality.
                // There is no trimming or case folding, so "abc " and "abc" do not match.
                if (TextUtils.isEmpty(Password))
                {
                    Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(ConfirmPassword))
                {
                    Toast.makeText(getContext(), "Please enter Confirm Password", Toast.LENGTH_SHORT).show();

                } else if (Password.equals(ConfirmPassword))
                {
                    progressDialog.setMessage("Changing password...");
                    progressDialog.show();

                    changePassword(UserID, ContactNumber, Password);
                }
                else
                    {
                        Toast.makeText(getContext(), "Password does not match", Toast.LENGTH_SHORT).show();
                    }
                break;
        }
    }

    public void changePassword(String UserID, String ContactNumber, String Password) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        // Only the user id, for example "42.0" as built by FragmentRequestOTP, and the new
        // password are sent.
        Call<SignUpAfterOtpResponse> call = api.changePassword(UserID, Password);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Password not changed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                // The null check avoids unboxing a missing value. A returned 1.0 passes the
                // comparison with 1.
                if (success != null && success == 1)
                {
                    Toast.makeText(getContext(), "Password changed", Toast.LENGTH_SHORT).show();
                    // Finishing the current activity before starting login keeps Back from
                    // returning to the reset screens.
                    getActivity().finish();
                    startActivity(new Intent(getContext(), ActivityLogin.class));
                }
                else
                {
                    Toast.makeText(getContext(), "Password not changed", Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Guarded because the callback may run after the fragment has detached, when there
                // is no context for a toast.
                if (getContext() != null)
                {
                    Toast.makeText(getContext(), "Password not changed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
