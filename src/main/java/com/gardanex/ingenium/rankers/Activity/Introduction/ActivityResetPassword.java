/*
 * Hosts the password-reset flow by placing a FragmentRequestOTP in the fragment frame, and asks
 * for a second back press before leaving. The first press shows a toast and sets a flag that a
 * Handler clears after two seconds. A second press within that time runs the default back
 * handling, finishes and opens the login screen.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.rankers.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.rankers.R;

public class ActivityResetPassword extends AppCompatActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentTransaction fragmentTrans;

        Bundle bundle;
        bundle = new Bundle();

        FragmentRequestOTP fragmentRequestOTP = new FragmentRequestOTP();
        // The transaction is added to the back stack, and the fragment gets an empty argument
        // bundle.
        fragmentTrans = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragmentRequestOTP.setArguments(bundle);
        fragmentTrans.replace(R.id.fragment_frame, fragmentRequestOTP);

        fragmentTrans.commit();


    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);

        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

            // After 2000 ms the flag is cleared, so a later press only shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
