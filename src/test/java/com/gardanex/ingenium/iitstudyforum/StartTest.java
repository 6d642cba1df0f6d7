/*
 * Runs the launcher screen under Robolectric and follows where it hands over. A fresh start must
 * show the first splash word, then open Login. Once a login has stored LoggedIn as "true", the
 * same launch goes to the bottom-navigation home instead.
 */
package com.gardanex.ingenium.iitstudyforum;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityHello;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;

import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Splash, auto-login and the start: the launcher shows the splash words and opens Login, or Home for a user logged
 * in before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheSplashWordsThenLogin() throws Exception {
        ActivityHello hello = launch();
        TextSwitcher words = hello.findViewById(R.id.tv_changing);
        // The short idle lets the TextSwitcher show its first word before it is read. The 3000 ms
        // idle that follows runs the splash delay out, so that next() can find the started Login
        // screen.
        idleFor(300);
        assertEquals("Dunamis", ((TextView) words.getCurrentView()).getText().toString());
        idleFor(3000);
        ActivityLogin login = next(hello, ActivityLogin.class);
        System.out.println("Screen reached: " + login.getClass().getSimpleName());
    }

    @Test
    public void userLoggedInBeforeLandsOnHome() throws Exception {
        logIn("student1", "pass1");
        assertEquals("true", prefs().getString("LoggedIn", ""));
        ActivityHello hello = launch();
        // 2500 ms is enough here because the stored login sends the splash straight to home, and
        // next() then expects that screen.
        idleFor(2500);
        next(hello, ActivityBottomNavigationHamburger.class);
    }
}
