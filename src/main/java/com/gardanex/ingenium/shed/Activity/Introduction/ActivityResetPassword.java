/*
 * Hosts password reset in a FragmentRequestOTP placed in fragment_frame and requires two back
 * presses within 2 seconds to leave; the second press finishes this activity and opens
 * ActivityLogin.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.shed.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.shed.R;

public class ActivityResetPassword extends AppCompatActivity {
    boolean doubleBackToExitPressedOnce = false;
    
    @Override     
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset_password);
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // An empty bundle is passed as the fragment's arguments.
            Bundle bundle=new Bundle();
            FragmentRequestOTP fragment_1 =new FragmentRequestOTP();

            // Added to the back stack, so the super call on the second back press pops this entry
            // before finish() closes the activity anyway.
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("bottom_navigation_teacher");

            fragment_1.setArguments(bundle);
            transaction.replace(R.id.fragment_frame, fragment_1);

            transaction.commit();
    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            ActivityResetPassword.this.finish();

            Intent intent = new Intent(ActivityResetPassword.this, ActivityLogin.class);

            startActivity(intent);
        }
        else
        {
            // The first press only arms the flag and shows a hint.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();

            // Disarms the flag after 2000 ms, so a second press after that counts as a new first
            // press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
