/*
 * Hosts the password reset flow, which begins with FragmentRequestOTP in the fragment frame.
 * Leaving requires a second back press within two seconds, and the user then goes to the login
 * screen.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.aroma.R;

public class ActivityResetPassword extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by the delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle args = new Bundle();

        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();

        // The transaction is added to the back stack under this name before the fragment replaces
        // the frame contents.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");

        fragmentRequestOTP.setArguments(args);
        fragmentTransaction.replace(R.id.fragment_frame, fragmentRequestOTP);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // A second press inside the window runs the default back handling, closes this screen and
        // opens login.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();

            finish();

            Intent intent = new Intent(ActivityResetPassword.this, ActivityLogin.class);
            startActivity(intent);

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();


        // After 2000 ms the flag resets, so a later press shows the toast again instead of
        // leaving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


}
