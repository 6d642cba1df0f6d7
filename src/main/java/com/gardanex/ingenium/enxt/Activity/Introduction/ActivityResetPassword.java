/*
 * Hosts the password-reset flow: on creation it places FragmentRequestOTP, with an empty arguments
 * bundle, into fragment_frame and adds it to the back stack. Back needs two presses within two
 * seconds. The first press only shows a toast and sets a flag, which a delayed Runnable clears.
 * The second press runs the default back handling, finishes the activity and opens ActivityLogin.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.enxt.R;

public class ActivityResetPassword extends AppCompatActivity {

    /**
     * True only in the 2000 ms after a first Back press; the Handler in onBackPressed resets it.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = new Bundle();
        FragmentRequestOTP fragment = new FragmentRequestOTP();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.commit();

    }


    @Override
    public void onBackPressed() {


        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            // finish() runs whatever super.onBackPressed did, so the second press always leaves
            // this screen for login.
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
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
