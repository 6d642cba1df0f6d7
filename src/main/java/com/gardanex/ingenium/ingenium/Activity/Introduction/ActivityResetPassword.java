/*
 * Hosts the password-reset flow in one frame, starting with FragmentRequestOTP. Leaving takes two
 * back presses within two seconds, and after that the login screen opens.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.ingenium.R;

public class ActivityResetPassword extends AppCompatActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle arguments = new Bundle();
        FragmentRequestOTP fragment = new FragmentRequestOTP();
        // The replace is added to the back stack under this name, and the fragment gets an empty
        // arguments bundle.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(arguments);

        ft.replace(R.id.fragment_frame, fragment);
        ft.commit();

    }
    @Override
    public void onBackPressed() {
        // A second press inside the window runs the normal back handling, then finishes and opens
        // the login activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            startActivity(new Intent(this,ActivityLogin.class));
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so presses further apart each show the toast again
        // instead of exiting.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
