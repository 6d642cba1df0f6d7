package com.gardanex.ingenium.iitstudyforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityHello;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the backend stand-in on a free loopback port, RetroClient pointed at it through
 * the backend.url property, screens started from the intents the app itself starts.
 */
public abstract class AppTest {

    static {
        // Retrofit posts its callbacks to the main looper only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start("127.0.0.1", 0);
        System.setProperty("backend.url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the stand-in answers on OkHttp's threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            Boolean done = condition.call();
            if (done != null && done) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(15);
        }
    }

    /** Lets the app's delayed work run: splash words, delayed logout and the like. */
    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the screen that `from` starts next, checks its class and builds it from that very intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The launcher's screen, as the host starts it. */
    protected static ActivityHello launch() {
        return Robolectric.buildActivity(ActivityHello.class).setup().get();
    }

    /** Starts the app from its launcher and logs in through ActivityLogin's fields; returns Home. */
    protected static ActivityBottomNavigationHamburger logIn(String user, String password) throws Exception {
        ActivityHello hello = launch();
        idleFor(3000);
        ActivityLogin login = next(hello, ActivityLogin.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.button_sign_in);
        return next(login, ActivityBottomNavigationHamburger.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    }
}
