/*
 * Shows a splash screen that routes on the "LoggedIn" preference. When it equals "true", the main
 * screen opens after 2000 ms; otherwise a text switcher steps through seven words and then opens
 * the login screen. Each step is a delayed Runnable on the main thread, so the activity finishes
 * and is replaced only after its timers fire.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

import android.content.Context;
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

import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

public class ActivityHello extends AppCompatActivity {
    /**
     * showAnimation reads indexes 0 to 6 in order, so this list must hold at least seven entries.
     */
    final ArrayList<String> names = new ArrayList<String>();
    TextSwitcher tv_changing;
    String LoggedIn;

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


        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                Context.MODE_PRIVATE);
        // The fallback "LoggedIn" never equals "true", so a missing key leads to the animation and
        // the login screen.
        LoggedIn = sharedPreferences.getString("LoggedIn", "LoggedIn");
        if (LoggedIn.equals("true")){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Finishes this screen and opens the main screen with "fromWhere" set to
                    // "chat".
                    finish();
                    Intent i = new Intent(ActivityHello.this, ActivityBottomNavigationHamburger.class);
                    i.putExtra("fromWhere", "chat");
                    startActivity(i);
                }
            }, 2000);
        }else {
            // Called before tv_changing is assigned, but its first Runnable runs 286 ms later,
            // after onCreate has set the field.
            showAnimation();
        }

        tv_changing = (TextSwitcher) findViewById(R.id.tv_changing);

        // The factory must be set before setText, because it supplies the TextViews the switcher
        // displays.
        tv_changing.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // create new textView and set the properties like color, size etc
                TextView myText = new TextView(ActivityHello.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(16);
                myText.setTextColor(Color.GRAY);
                return myText;
            }
        });

        AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
    }

    /**
     * Each word is posted 286 ms after the previous one, so word k appears at (k+1)*286 ms; the
     * seventh appears at 2002 ms in the same Runnable that opens the login screen.
     */
    public void showAnimation() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tv_changing.setText(names.get(0));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tv_changing.setText(names.get(1));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tv_changing.setText(names.get(2));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tv_changing.setText(names.get(3));
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                tv_changing.setText(names.get(4));
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        tv_changing.setText(names.get(5));
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                tv_changing.setText(names.get(6));
                                                                finish();
                                                                startActivity(new Intent(ActivityHello.this, ActivityLogin.class));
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
