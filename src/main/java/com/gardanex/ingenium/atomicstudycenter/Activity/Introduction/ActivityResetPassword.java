/*
 * Hosts the OTP-request step of a password reset. onCreate places a FragmentRequestOTP in the
 * fragment frame with an empty argument bundle. onBackPressed needs two presses within two seconds
 * before it leaves for the login screen; the doubleBackToExitPressedOnce flag is set on the first
 * press and cleared by a delayed Handler callback.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.atomicstudycenter.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.atomicstudycenter.R;

public class ActivityResetPassword extends AppCompatActivity {

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = new Bundle();
        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // The transaction goes on the back stack, so the later super.onBackPressed pops this
        // fragment instead of finishing; finish() then closes the activity anyway.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        // Arguments are set before commit so the fragment has them when it is attached.
        fragmentRequestOTP.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_frame, fragmentRequestOTP);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            startActivity(new Intent(ActivityResetPassword.this, ActivityLogin.class));
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

        // A second press at 1.5 s exits. A press at 2.5 s finds the flag cleared and only shows
        // the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
