/*
 * Hosts FragmentRequestOTP in fragment_frame and asks for a double back press before leaving. The
 * first press shows a toast and opens a two-second window, and a second press inside that window
 * closes this activity and opens ActivityLogin.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.navodaya.R;

public class ActivityResetPassword extends AppCompatActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = new Bundle();
        android.support.v4.app.Fragment fragment = new FragmentRequestOTP();
        // The transaction is put on the back stack under the given name before it is committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .addToBackStack("bottom_navigation_teacher");

        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super may only pop that back-stack entry, so finish() is called directly before
        // ActivityLogin starts.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(this,ActivityLogin.class);
            startActivity(intent);

        }
        else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so presses further apart each just show the toast
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);

        }
    }
}
