package com.gardanex.ingenium.iitstudyforum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityHello;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stub.backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    /** The text of the view `id` inside a view (a list row, a fragment's view). */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps an item of Home's bottom navigation. */
    protected static void tapBottom(Activity home, int itemId) {
        BottomNavigationView bottom = home.findViewById(R.id.bottom_navigation_teacher);
        assertTrue(bottom.findViewById(itemId).performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** Lays a list out as a phone screen would and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Lays a list out and returns the view of one row. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Every text a view shows, its children's included. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Every text the latest dialog shows while on screen: title, message, custom views, buttons. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** Presses a button of the dialog on screen. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Ends every session in the stand-in: the app's next call is answered as for an expired login. */
    protected void expireSessions() {
        synchronized (backend.store) {
            for (Map<String, Object> session : backend.store.table("sessions")) {
                session.put("expired", true);
            }
        }
    }

    /** The texts of the SMS the stand-in "sent" to a number, oldest first. */
    protected List<String> sms(String contact) {
        List<String> messages = new ArrayList<>();
        synchronized (backend.store) {
            for (Map<String, Object> sms : backend.store.where("sms", "contact", contact)) {
                messages.add((String) sms.get("message"));
            }
        }
        return messages;
    }

    /** The bodies of the pushes sent to a topic. */
    protected List<String> pushes(String topic) {
        List<String> bodies = new ArrayList<>();
        synchronized (backend.store) {
            for (Map<String, Object> push : backend.store.where("pushes", "topic", topic)) {
                bodies.add((String) push.get("body"));
            }
        }
        return bodies;
    }

    /**
     * Posts a form (pairs of name and value; a null value is left out) to the stand-in with the logged-in user's
     * token, as the app's calls do; checks success 1 and returns the answer's text.
     */
    protected String post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Authorization", prefs().getString("token", ""));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String answer = body.toString("UTF-8");
            assertTrue(path + " " + answer, answer.contains("\"success\":1"));
            return answer;
        }
    }

    /** Lets an answer held by holdAnswer go, and gives it a second to reach the app. */
    protected static void letGo(CountDownLatch release) throws InterruptedException {
        release.countDown();
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The stand-in gives its own answer under `path` only once the returned latch is released; `asked` marks the call.
     * The wait lets go of the store, so other requests are answered meanwhile.
     */
    protected CountDownLatch holdAnswer(String path, CountDownLatch asked) {
        BackendServer.Endpoint endpoint = ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(backend, "endpoints").get(path);
        CountDownLatch release = new CountDownLatch(1);
        backend.register(path, r -> {
            asked.countDown();
            long end = System.currentTimeMillis() + 10000;
            while (release.getCount() > 0 && System.currentTimeMillis() < end) {
                r.store.wait(100);
            }
            return endpoint.answer(r);
        });
        return release;
    }
}
