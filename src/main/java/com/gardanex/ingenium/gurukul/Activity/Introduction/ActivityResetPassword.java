/*
 * Hosts the password-reset flow: it starts by placing FragmentRequestOTP in the fragment frame and
 * requires a double back press to leave. The first press only warns and sets a flag, which a
 * handler clears after two seconds. A second press within that window runs the normal back
 * handling, finishes this screen and opens login.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.gurukul.R;

public class ActivityResetPassword extends AppCompatActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = new Bundle();
        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // Because the transaction is on the back stack, the super.onBackPressed call below pops
        // the fragment before finish runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().
                addToBackStack("bottom_navigation_teacher");
        fragmentRequestOTP.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragmentRequestOTP);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(ActivityResetPassword.this, ActivityLogin.class);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();
            // After 2000 ms the flag resets, so two presses more than two seconds apart each count
            // as a first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
