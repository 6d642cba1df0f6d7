/*
 * Splash screen that picks the next screen from the stored LoggedIn flag. When the flag equals
 * "true", it waits 2000 ms and opens ActivityBottomNavigationHamburger with fromWhere set to
 * "chat". Otherwise showAnimation cycles seven words through a TextSwitcher and then opens
 * ActivityLogin. Both paths call finish before starting the next screen, so this activity is not
 * kept behind it.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

public class ActivityHello extends AppCompatActivity {


    /**
     * showAnimation reads indexes 0 to 6 directly, so the list needs at least these seven entries
     * in this order.
     */
    final ArrayList<String> names= new ArrayList<String>();

    TextSwitcher tv_changing;
    String LoggedIn;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);

        names.add("Dunamis");
        names.add("Alohomora");
        names.add("Aberto");
        names.add("Liberare");
        names.add("Open sesame");
        names.add("Portaberto");
        names.add("Colloportus");

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The fallback "LoggedIn" is not "true", so a missing key leads to the animation and login
        // path.
        LoggedIn = sharedPreferences.getString("LoggedIn", "LoggedIn");

        if (LoggedIn.equals("true")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(ActivityHello.this, ActivityBottomNavigationHamburger.class);
                    intent.putExtra("fromWhere", "chat");
                    startActivity(intent);
                }
            }, 2000);
        }
        else {
            // Called before tv_changing is assigned below. This works because the first runnable
            // runs 286 ms later, after onCreate has set the field.
            showAnimation();
        }

        tv_changing = (TextSwitcher) findViewById(R.id.tv_changing);
        // Every view the switcher shows is a centered gray TextView with text size 16.
        tv_changing.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                // Create a new TextView
                TextView myText = new TextView(ActivityHello.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(16);
                myText.setTextColor(Color.GRAY);
                return myText;
            }
        });
        tv_changing.setInAnimation(AnimationUtils.loadAnimation(ActivityHello.this,android.R.anim.fade_in));

        tv_changing.setOutAnimation(AnimationUtils.loadAnimation(ActivityHello.this, android.R.anim.fade_out));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    // Shows the names one after another, then opens the login screen
    public void showAnimation(){
        // Seven nested posts, each 286 ms after the previous one, show the words in order. The
        // first appears at 286 ms and the last at 7 × 286 = 2002 ms, about the same as the 2000 ms
        // delay on the logged-in path.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                    tv_changing.setText(names.get(0));
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            tv_changing.setText(names.get(1));
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    tv_changing.setText(names.get(2));
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            tv_changing.setText(names.get(3));
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    tv_changing.setText(names.get(4));
                                                    handler.postDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            tv_changing.setText(names.get(5));
                                                            handler.postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    tv_changing.setText(names.get(6));

                                                                    // The login screen starts right after the last word
                                                                    // is set, so that word is on screen only briefly.
                                                                    finish();
                                                                    Intent i = new Intent(ActivityHello.this, ActivityLogin.class);
                                                                    startActivity(i);
                                                                }
                                                            }, 286);


                                                        }
                                                    }, 286);


                                                }
                                            }, 286);


                                        }
                                    }, 286);


                                }
                            }, 286);


                        }
                    }, 286);

            }
        }, 286);
    }

}
