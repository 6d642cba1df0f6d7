/*
 * Hosts the password-reset flow: onCreate places FragmentRequestOTP into fragment_frame with an
 * empty argument bundle, and Back must be pressed twice within two seconds to leave for the login
 * screen.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Fragment.FragmentRequestOTP;
import com.gardanex.ingenium.iitstudyforum.R;

public class ActivityResetPassword extends AppCompatActivity{
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Fragment fragment;
        fragment = new FragmentRequestOTP();
        Bundle bundle = new Bundle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction is added to the back stack, so a plain super.onBackPressed might only
        // pop the fragment; onBackPressed therefore finishes the activity explicitly as well.
        FragmentTransaction transaction = fragmentManager.beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(this,ActivityLogin.class);
            startActivity(intent);
        }else {
            // The first press only arms the flag and shows a toast; the handler clears the flag
            // after 2000 ms, so a later press starts over.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to cancel", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
