/*
 * Hosts the password-reset flow by placing a FragmentRequestOTP into the fragment_frame container
 * when the screen is created. Leaving needs two back presses within two seconds, and leaving
 * always reopens ActivityLogin.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.gurukulpathsala.R;

public class ActivityResetPassword extends AppCompatActivity {

    /**
     * The first back press sets this flag, and a delayed callback clears it two seconds later. A
     * second press while it is true leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle b = new Bundle();

        // set Fragmentclass Arguments
        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // The transaction is added to the back stack under this name. Later, finish() closes the
        // activity whatever super.onBackPressed() pops first.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        // Arguments must be attached before the transaction commits. The bundle here is empty.
        fragmentRequestOTP.setArguments(b);

        transaction.replace(R.id.fragment_frame, fragmentRequestOTP);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=0 shows the toast and sets the flag. A press at t=1.5s takes this
        // branch, while a press at t=2.5s finds the flag cleared and starts over.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            startActivity(new Intent(ActivityResetPassword.this, ActivityLogin.class));
            return;
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

}
