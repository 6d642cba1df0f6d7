/*
 * Serves as a start screen that branches on the cached "LoggedIn" flag. If the flag is "true", it
 * waits 2000 ms, then finishes and opens ActivityBottomNavigationHamburger with the extra
 * fromWhere="chat". Otherwise showAnimation fades the seven words in names through a TextSwitcher,
 * one every 286 ms, and then opens ActivityLogin. A single Handler holds every delayed step, and
 * onDestroy clears it so no step runs after the activity is gone.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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

import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

public class ActivityHello extends AppCompatActivity {
    /**
     * Seven entries, read by index 0 to 6 in showAnimation.
     */
    final ArrayList<String> names = new ArrayList<>();
    String LoggedIn;
    TextSwitcher tv_changing;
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

        //shared preferences
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        // The default "LoggedIn" never equals "true", so a missing key leads to the animation
        // path.
        LoggedIn = sharedPreferences.getString("LoggedIn", "LoggedIn");

        //check if logged in or not
        if(LoggedIn.equals("true")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(ActivityHello.this,ActivityBottomNavigationHamburger.class);
                    // finish only marks the activity to close, so startActivity still runs
                    // afterwards.
                    intent.putExtra("fromWhere","chat");
                    startActivity(intent);
                }
            },2000);
        }
        else {
            // showAnimation runs before tv_changing is assigned below. This works because its
            // first step fires 286 ms later, after onCreate has finished.
            showAnimation();
        }

        //change text color
        tv_changing = (TextSwitcher) findViewById(R.id.tv_changing);
        // The factory builds the two TextViews the switcher alternates between. Each setText swaps
        // them using the fade animations set below.
        tv_changing.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                // create a textview, set a text appearance, and add it to the ViewSwitcher
                TextView myText = new TextView(ActivityHello.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(16);
                myText.setTextColor(Color.GRAY);
                return myText;
            }
        });

        // load fade animations
        tv_changing.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
        tv_changing.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so leaving mid-animation does not start
        // ActivityLogin or the main screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each step schedules the next, so the last word appears about 7 × 286 = 2002 ms after the
     * call, and the activity finishes straight away in that same step.
     */
    public void showAnimation(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //set names
                tv_changing.setText(names.get(0));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //set names
                        tv_changing.setText(names.get(1));

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //set names
                                tv_changing.setText(names.get(2));

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //set names
                                        tv_changing.setText(names.get(3));

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //set names
                                                tv_changing.setText(names.get(4));

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //set names
                                                        tv_changing.setText(names.get(5));

                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                //set names
                                                                tv_changing.setText(names.get(6));

                                                                // The seventh word is set in the same step that
                                                                // finishes the activity and opens ActivityLogin.
                                                                finish();
                                                                startActivity(new Intent(ActivityHello.this,ActivityLogin.class));
                                                            }
                                                        },286);
                                                    }
                                                },286);
                                            }
                                        },286);
                                    }
                                },286);
                            }
                        },286);
                    }
                },286);
            }
        },286);
    }
}
