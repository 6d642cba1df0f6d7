/*
 * Opens the password-reset flow by placing FragmentRequestOTP in the fragment frame, and turns
 * Back into a two-press confirmation that returns to ActivityLogin.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.tangent.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.tangent.R;

public class ActivityResetPassword extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

//        Loading Fragment Request OTP
        Bundle bundle = new Bundle();
        FragmentRequestOTP fragment = new FragmentRequestOTP();
        // The transaction goes on the back stack, and the fragment receives an empty arguments
        // bundle.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.commit();
    }

    /**
     * Set on the first Back press; a handler clears it after 2000 ms, so the second press must
     * come within two seconds.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // On the confirmed second press this activity finishes and starts ActivityLogin.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(ActivityResetPassword.this, ActivityLogin.class);
            startActivity(intent);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }
}
