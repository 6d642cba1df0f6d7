/*
 * Hosts the password-reset flow. onCreate places FragmentRequestOTP, with an empty argument
 * bundle, into fragment_frame. Leaving the screen requires a second BACK press within two seconds.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.bioskool.R;

public class ActivityResetPassword extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = new Bundle();
        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // The transaction is put on the back stack under this name before the replace is added.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragmentRequestOTP.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_frame, fragmentRequestOTP);
        fragmentTransaction.commit();
    }
    /**
     * Set by the first BACK press and cleared by a delayed runnable after 2000 ms.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // A second BACK within two seconds cancels the reset and returns to login
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            startActivity(new Intent(this,ActivityLogin.class));
        }
        else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();
            // The Handler uses the main thread's looper, so the reset runs on the UI thread two
            // seconds later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
