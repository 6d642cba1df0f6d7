/*
 * Opening screen that routes by the stored "LoggedIn" flag. If it equals "true", it opens
 * ActivityBottomNavigationHamburger after 2000 ms with "fromWhere" set to "chat". Otherwise it
 * shows the seven words in names one after another in a TextSwitcher, 286 ms apart, then opens
 * ActivityLogin. All delays are posted on one Handler, whose pending work is cleared in onDestroy.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class ActivityHello extends AppCompatActivity {
    TextSwitcher tv_changing;
    String LoggedIn;
    /**
     * The seven words shown in order by showAnimation, which reads indices 0 to 6.
     */
    final ArrayList<String> names = new ArrayList<>();
    /**
     * Shared by every delayed step so onDestroy can cancel them all in one call.
     */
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

        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", MODE_PRIVATE);
        // When the flag has never been stored, the default "LoggedIn" is not "true", so the word
        // sequence runs.
        LoggedIn=sharedPreferences.getString("LoggedIn","LoggedIn");
        if(LoggedIn.equals("true")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // finish comes before starting the next screen, so back does not return here.
                    finish();
                    Intent intent=new Intent(ActivityHello.this,ActivityBottomNavigationHamburger.class);
                    intent.putExtra("fromWhere","chat");
                    startActivity(intent);
                }
            },2000);

        }
        else {
            showAnimation();
        }
        // Set after showAnimation is called, but its first step runs only after onCreate returns,
        // so the field is set by then.
        tv_changing = (TextSwitcher) findViewById(R.id.tv_changing);
        // Each view the switcher creates is a centered gray TextView with text size 16.
        tv_changing.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView myText = new TextView(ActivityHello.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(16);
                myText.setTextColor(Color.GRAY);
                return myText;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable so no step sets text or starts a screen after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Each nested step shows the next word and posts the one after it, so word k appears at (k+1)
     * × 286 ms: index 0 at 286 ms and index 6 at 2002 ms.
     */
    public void showAnimation(){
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
                                                                // The last word is set and the activity finishes
                                                                // right away, and ActivityLogin starts.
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
