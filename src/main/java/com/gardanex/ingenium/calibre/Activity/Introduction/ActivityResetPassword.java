/*
 * Hosts the password-reset flow: onCreate places FragmentRequestOTP in R.id.fragment_frame, and
 * back presses need confirming by a second press. A first press sets doubleBackToExitPressedOnce
 * and shows a toast, and a Handler clears the flag after 2000 ms. A second press inside that
 * window runs the default back handling, closes this screen and opens the login screen.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.calibre.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.calibre.R;

public class ActivityResetPassword extends AppCompatActivity {
    boolean doubleBackToExitPressedOnce=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = new Bundle();
        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // The transaction is added to the back stack, so the default back handling on a confirmed
        // press deals with that entry.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .addToBackStack("bottom_navigation_teacher");
        fragmentRequestOTP.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_frame , fragmentRequestOTP);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(ActivityResetPassword.this , ActivityLogin.class);
            startActivity(intent);
            return;
        }

        // A first press only arms the flag; nothing is popped or closed yet.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

        // Runs on the main thread's handler. If the user waits longer than 2000 ms, the next press
        // starts over with the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
