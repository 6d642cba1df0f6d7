/*
 * Drives the student's and the parent's side of the app end to end under Robolectric, against the
 * BackendServer that AppTest runs as backend. Teacher data is posted straight to the server's
 * addTest/ and addAttachment/ paths. Each test then logs in, walks the screens, and checks views,
 * dialogs, toasts and the rows in backend.store. Failures are produced in several ways: an
 * endpoint is removed from the server's private endpoints map, the server is stopped, Store rows
 * are edited, or an answer is held on a latch. Helpers such as tab, row, paperType, page and paper
 * wait on the looper until a list has an adapter, so views are fetched through them before
 * anything is asserted. PdfEngine replaces PdfRenderer so that the paper reader can open real PDF
 * files.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivitySignUp;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.Helper.ZoomLayout;
import com.google.gson.Gson;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import stub.backend.BackendServer;
import stub.backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's jobs (student "1.0" and parent "2.0") and the screens nothing starts, ActivitySignUp and
 * ActivitySamplePapers. What a teacher sends is put in place through the stand-in's own endpoints, with the
 * fields the app's teacher screens send; the student's side runs through the app's screens from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest extends AppTest {

    // ---- Homework, tests and attachments ----

    @Test
    public void studentSeesTheHomeworkTestAndAttachmentHisBatchWasSent() throws Exception {
        // Sets up all three tabs before login: homework due one day ahead, a live test that opened
        // a minute ago with a one-hour duration, and a file attachment, all for batch 1. The first
        // load of every tab therefore already finds them.
        sendHomework("Units homework", "[1.0, 2.0]");
        sendLiveTest("Units live test", now() - 60, 3600000, null);
        sendAttachment("Formula sheet", backend.baseUrl() + "example-userfiles-bucket/Production/sheet.pdf", "file");

        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        // tab(home, 0) waits until the homework list or its empty label is shown. row then returns
        // the clickable part of the row whose name matches, and fails with AssertionError if there
        // is none.
        View homework = row(tab(home, 0), "Units homework");
        // The Store row holds created_at as a String and test_date as a Gson Double, hence the two
        // conversions. Both values are then formatted by Utility.getDateCurrentTimeZone, the
        // formatter the row's labels are expected to match.
        Map<String, Object> sent = test("Units homework");
        assertEquals("Created: " + Utility.getDateCurrentTimeZone(Long.parseLong((String) sent.get("created_at"))),
                text(homework, R.id.tv_created_date));
        assertEquals("Due: " + Utility.getDateCurrentTimeZone(((Double) sent.get("test_date")).longValue()),
                text(homework, R.id.tv_due_date));
        // Tab 1 lists live and demo tests and tab 2 lists attachments. Finding the row is the
        // whole check.
        row(tab(home, 1), "Units live test");
        row(tab(home, 2), "Formula sheet");
    }

    @Test
    public void aDueDateIsShownAsTheDayItWasSetForInTheDevicesZone() throws Exception {
        // The current default zone is saved so the finally block can restore it. Without that,
        // every later test in the same JVM would format its dates in Dubai time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        try {
            // SimpleDateFormat parses in the new default zone, so due is local midnight of the
            // parsed day. getTime() gives milliseconds, so / 1000 turns it into the epoch seconds
            // the server stores.
            long due = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("05-03-2030 00:00").getTime() / 1000;
            sendTest("Units homework", "homework", String.valueOf(due), null, null, null, "[1.0, 2.0]");

            ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

            // The expected text is that same midnight rendered in the device zone, including the
            // formatter's trailing space. A formatter that ignored the zone and used UTC would
            // show 20:00 of the previous day, because Dubai is four hours ahead.
            assertEquals("Due: 00:00 Mar 05, 2030 ", text(row(tab(home, 0), "Units homework"), R.id.tv_due_date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void parentSeesWhatHisChildsBatchWasSent() throws Exception {
        sendHomework("Units homework", "[1.0, 2.0]");

        ActivityBottomNavigationHamburger home = logIn("parent1", "pass1");

        // The parent account stores role id "2.0", where a student stores "1.0". The homework tab
        // must still list the batch's homework for that role.
        assertEquals("2.0", prefs().getString("role_role_id", null));
        row(tab(home, 0), "Units homework");
    }

    @Test
    public void emptyTabsSayThereIsNothingYet() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        // Each empty tab shows its own wording in tv_request_pending. emptyText asserts that the
        // label is visible before reading it.
        assertEquals("No homeworks available", emptyText(tab(home, 0)));
        assertEquals("No test available", emptyText(tab(home, 1)));
        assertEquals("No attachment available", emptyText(tab(home, 2)));
    }

    @Test
    public void whatWasSentWhileTheTabsWereEmptyHidesTheirLabelsOnReturn() throws Exception {
        // A second copy of home is built from the logged-in intent through an ActivityController,
        // so the test can drive its lifecycle by hand. The three fragments are captured while
        // every tab is still empty.
        ActivityController<ActivityBottomNavigationHamburger> screen =
                Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, logIn("student1", "pass1").getIntent()).setup();
        List<Fragment> tabs = Arrays.asList(tab(screen.get(), 0), tab(screen.get(), 1), tab(screen.get(), 2));
        // Confirms that the tabs start out in their empty state, so the labels really were shown
        // before anything was sent.
        assertEquals("No attachment available", emptyText(tabs.get(2)));
        sendHomework("Units homework", "[1.0, 2.0]");
        sendLiveTest("Units live test", now() - 60, 3600000, null);
        sendAttachment("Formula sheet", backend.baseUrl() + "example-userfiles-bucket/Production/sheet.pdf", "file");

        // The stop-and-return cycle is the only thing here that makes the tabs load again. After
        // it, each tab's list must be filled and its empty label turned INVISIBLE.
        screen.pause().stop().restart().start().resume();

        for (Fragment tab : tabs) {
            // The adapter check waits until that tab's reload has answered. Because tabs holds the
            // same Fragment objects, their views show the reloaded state.
            waitUntil(() -> ((RecyclerView) tab.getView().findViewById(R.id.rv_homework_list)).getAdapter() != null);
            assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.tv_request_pending).getVisibility());
        }
    }

    @Test
    public void aHomeworkNoLongerSentLeavesNoRowBehindAfterARefresh() throws Exception {
        sendHomework("Units homework", "[1.0, 2.0]");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        Fragment homework = tab(home, 0);
        row(homework, "Units homework");
        // The table is emptied while holding backend.store's monitor, so the change cannot
        // interleave with any server code that synchronizes on the same Store.
        synchronized (backend.store) {
            backend.store.table("tests").clear();
        }

        ((SwipeRefreshLayout.OnRefreshListener) homework).onRefresh();

        // After the refresh the empty label must come back, and the list must also have zero rows.
        // An adapter that kept the old row would fail the final assertion.
        waitUntil(() -> homework.getView().findViewById(R.id.tv_request_pending).getVisibility() == View.VISIBLE);
        assertEquals("No homeworks available", emptyText(homework));
        assertEquals(0, rows(homework.getView().findViewById(R.id.rv_homework_list)).size());
    }

    @Test
    public void homeworkTheServerAnswersWithAnErrorStopsItsSpinnerAndSaysSo() throws Exception {
        // Removing the entry from the server's private endpoints map through ReflectionHelpers
        // leaves no handler for that path, so the app's request fails at the server.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getHomeworkOfStudent");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The fragment is taken straight from the pager, because tab() waits for a list or an
        // empty label that an error may never produce.
        Fragment homework = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);

        waitUntil(() -> ShadowToast.showedToast("Could not load homeworks"));
        SwipeRefreshLayout spinner = homework.getView().findViewById(R.id.swipe_refresh_layout);
        // After the error toast, the pull-to-refresh spinner must no longer be turning.
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void anExpiredSessionInHomeworkLogsTheStudentOut() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        SwipeRefreshLayout.OnRefreshListener homework = tab(home, 0);
        // Sessions are expired only after login, so login itself succeeds and only the refresh
        // that follows meets the expired session.
        expireSessions();

        homework.onRefresh();

        waitUntil(() -> dialogTexts().contains("Session Expired. Logging you out..."));
        // The idle covers the delay between the session dialog and the move to Login, before
        // next() looks for the started screen.
        idleFor(2500);
        next(home, ActivityLogin.class);
        // Logging out must also remove client_user_id from the shared preferences.
        assertFalse(prefs().contains("client_user_id"));
    }

    // ---- Attempt and submit ----

    @Test
    @SuppressWarnings("unchecked")
    public void studentAttemptsHomeworkAndTheStandInStoresAndScoresIt() throws Exception {
        sendHomework("Units homework", "[1.0, 2.0]");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 0), "Units homework"));
        // next() returns the activity that home started, here the attempt screen for the clicked
        // homework.
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);

        // The loaded dialog appears once the questions have arrived, and it reports their count:
        // two, from the ids in "[1.0, 2.0]".
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));
        assertTrue(dialogTexts().contains("Total question: 2"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(question(attempt).contains("The SI unit of length is"));
        // Option A is chosen on the first question and C on the second. The key is A then B, so
        // one answer is right and one is wrong, which gives the results "1" and "0" below.
        click(attempt, R.id.tv_option_a);
        click(attempt, R.id.button_next);
        assertTrue(question(attempt).contains("How many significant figures are in 0.0050?"));
        click(attempt, R.id.tv_option_c);
        click(attempt, R.id.button_next);
        click(attempt, R.id.button_submit);
        assertTrue(dialogTexts().contains("Attempted: 2"));
        press(DialogInterface.BUTTON_POSITIVE);

        // The screen finishes only after the submit, so waiting on isFinishing puts the Store
        // checks after the server has written the sheet.
        waitUntil(attempt::isFinishing);
        Map<String, Object> sheet = submission(test("Units homework"), "1.0");
        assertEquals("submitted", sheet.get("status"));
        // The answer sheet is stored as a list in question order, so index 0 is the first
        // question.
        List<Map<String, Object>> answers = (List<Map<String, Object>>) sheet.get("answers");
        assertEquals("A", answers.get(0).get("finalAnswer"));
        assertEquals("1", answers.get(0).get("result"));
        assertEquals("C", answers.get(1).get("finalAnswer"));
        assertEquals("0", answers.get(1).get("result"));
        // The score is read back over HTTP, as the app would read it. It is 1.0 for the single
        // right answer, and a Double because Gson reads JSON numbers that way.
        Map<String, Object> score = get("getScoresOfTest/?test_id=" + test("Units homework").get("test_id")).get(0);
        assertEquals("attempted", score.get("status"));
        assertEquals(1.0, score.get("score"));
    }

    @Test
    public void homeworkIsAttemptedAndSubmittedWhenTheSurveyAnswersWithAnError() throws Exception {
        // With the survey endpoint gone, the submit must still go through and close the screen.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getTestPopups");
        ActivityAttemptHomework attempt = openHomework("[1.0, 2.0]");
        click(attempt, R.id.tv_option_a);
        click(attempt, R.id.button_next);
        click(attempt, R.id.button_submit);
        press(DialogInterface.BUTTON_POSITIVE);

        waitUntil(attempt::isFinishing);
        assertEquals("submitted", submission(test("Units homework"), "1.0").get("status"));
    }

    @Test
    public void homeworkLiveOrDemoTestThatTheServerAnswersWithAnErrorSaysSoAndCloses() throws Exception {
        // All three loading paths are removed at once, so the homework, the live test and the demo
        // test below each meet their own failure in turn.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getTestQuestionsForStudent");
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getTestAvailability");
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getDemoTestEndTime");
        sendHomework("Units homework", "[1.0, 2.0]");
        sendLiveTest("Units live test", now() - 60, 3600000, null);
        sendDemoTest("Units demo test", 30000);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 0), "Units homework"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);

        waitUntil(() -> ShadowToast.showedToast("Unable to load questions"));
        // The attempt screen closes itself after the failure toast.
        assertTrue(attempt.isFinishing());

        click(row(tab(home, 1), "Units live test"));
        ActivityAttemptHomework live = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> ShadowToast.showedToast("Unable to load test"));
        assertTrue(live.isFinishing());

        click(row(tab(home, 1), "Units demo test"));
        ActivityAttemptHomework demo = next(home, ActivityAttemptHomework.class);
        // The demo test shows no toast here, and only its closing is checked.
        waitUntil(demo::isFinishing);
    }

    @Test
    public void anOptionChosenBeforeTheScreenIsPausedIsStillTheAnswer() throws Exception {
        ActivityAttemptHomework attempt = openHomework("[1.0, 2.0]");

        click(attempt, R.id.tv_option_a);
        // Pausing and resuming through the instrumentation imitates the screen leaving and coming
        // back while option A is chosen but not yet moved past.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(attempt);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(attempt);
        nextThenSubmitWithOptionA(attempt);
    }

    /** A submit called off in its dialog leaves the chosen option as the answer that Next then keeps. */
    @Test
    public void anOptionChosenBeforeACancelledSubmitIsStillTheAnswer() throws Exception {
        ActivityAttemptHomework attempt = openHomework("[1.0, 2.0]");

        click(attempt, R.id.tv_option_a);
        click(attempt, R.id.button_submit);
        // The negative button dismisses the submit summary and leaves the attempt open on the same
        // question.
        press(DialogInterface.BUTTON_NEGATIVE);
        nextThenSubmitWithOptionA(attempt);
    }

    @Test
    public void submitSummaryCountsEachStatusALostConnectionCannotSubmitAndBackAsksFirst() throws Exception {
        ActivityAttemptHomework attempt = openHomework("[1.0, 2.0, 3.0]");

        // Traced over three questions. Question 1 has B chosen and is marked for review, so it
        // counts as "Answered and review". Question 2 is marked with nothing chosen, so it counts
        // as "Review". Question 3 is on screen unanswered, so it counts as "Viewed". No question
        // is left unseen, which gives "Not viewed: 0".
        click(attempt, R.id.tv_option_b);
        click(attempt, R.id.button_mark_for_review_and_next);
        click(attempt, R.id.button_mark_for_review_and_next);
        click(attempt, R.id.button_submit);
        List<String> summary = dialogTexts();
        assertTrue(summary.toString(), summary.containsAll(Arrays.asList("You are about to submit. Are you sure?",
                "Not viewed: 0", "Viewed: 1", "Attempted: 0", "Answered and review: 1", "Review: 1")));
        press(DialogInterface.BUTTON_NEGATIVE);

        // Once the server is stopped, the confirmed submit fails with a toast, and the attempt
        // screen must stay open.
        backend.stop();
        click(attempt, R.id.button_submit);
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Unable to submit".equals(toast()));
        assertFalse(attempt.isFinishing());

        // Back must ask before leaving. Each press is followed by a looper idle so the dialog
        // exists before dialogTexts reads it. The negative button keeps the screen, and a second
        // Back followed by the positive button closes it.
        attempt.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogTexts().contains("Are you sure to exit?"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(attempt.isFinishing());
        attempt.onBackPressed();
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(attempt.isFinishing());
    }

    @Test
    public void aSubmitThatTheServerDoesNotFindSaysItCannotSubmit() throws Exception {
        // Without submitTest, the confirmed submit fails and the screen must stay open.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("submitTest");
        ActivityAttemptHomework attempt = openHomework("[1.0, 2.0]");

        click(attempt, R.id.button_submit);
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Unable to submit".equals(toast()));
        assertFalse(attempt.isFinishing());
    }

    @Test
    public void liveTestSubmitsItselfWhenItsTimeEnds() throws Exception {
        // The live test opened 10 s ago and lasts 60000 ms, so about 50 s of its time are left
        // when the attempt begins.
        sendLiveTest("Units live test", now() - 10, 60000, null);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 1), "Units live test"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));
        press(DialogInterface.BUTTON_POSITIVE);
        click(attempt, R.id.tv_option_a);
        click(attempt, R.id.button_next);

        // idleFor moves Robolectric's clock forward, so the countdown reaches its end and is
        // expected to submit on its own, without real waiting.
        idleFor(60000);

        waitUntil(attempt::isFinishing);
        assertEquals("submitted", submission(test("Units live test"), "1.0").get("status"));
    }

    @Test
    public void liveTestSubmitsItselfWhenItsTimeEndsBeforeTheStudentPressedAttempt() throws Exception {
        sendLiveTest("Units live test", now() - 10, 60000, null);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 1), "Units live test"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));

        // The loaded dialog is left unanswered, yet the timer must still submit once the time has
        // run out.
        idleFor(60000);

        waitUntil(attempt::isFinishing);
        assertEquals("submitted", submission(test("Units live test"), "1.0").get("status"));
    }

    @Test
    public void liveTestNotYetOpenOrAlreadyOverIsRefused() throws Exception {
        // The first test opens a day ahead. The second opened a day ago with a one-hour duration,
        // so it ended 23 hours ago.
        sendLiveTest("Tomorrow's live test", now() + 86400, 3600000, null);
        sendLiveTest("Yesterday's live test", now() - 86400, 3600000, null);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        click(row(tab(home, 1), "Tomorrow's live test"));
        ActivityAttemptHomework early = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> dialogTexts().contains("This test is not started yet"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(early.isFinishing());

        click(row(tab(home, 1), "Yesterday's live test"));
        ActivityAttemptHomework late = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> dialogTexts().contains("This test is expired"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(late::isFinishing);
        // Refusing the expired test is expected to record an "expired" submission for student
        // "1.0".
        assertEquals("expired", submission(test("Yesterday's live test"), "1.0").get("status"));
    }

    @Test
    public void demoTestAsksBeforeStartingAndSubmitsItselfWhenItsTimeEnds() throws Exception {
        // The demo test has no start time and lasts 30000 ms, counted from the moment the student
        // confirms.
        sendDemoTest("Units demo test", 30000);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 1), "Units demo test"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);

        waitUntil(() -> dialogTexts().contains("Are you sure to start?"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));
        // Confirming the start is expected to store a "started" submission before any answer is
        // given.
        assertEquals("started", submission(test("Units demo test"), "1.0").get("status"));
        press(DialogInterface.BUTTON_POSITIVE);

        // 31 s is one second past the 30000 ms duration, so the timer has fired by then.
        idleFor(31000);

        waitUntil(attempt::isFinishing);
        assertEquals("submitted", submission(test("Units demo test"), "1.0").get("status"));
    }

    @Test
    public void submittedDemoTestIsMarkedSubmittedAndTheSurveyAfterwardsStoresTheChoice() throws Exception {
        // The survey row is tied to test_id 881.0, the id that the demo test sent below is
        // expected to receive. It has four options, ordered "1" to "4".
        backend.store.table("popups").add(Store.row("test_has_popup_id", 3.0, "test_id", 881.0,
                "popup_text", "How was the test?", "options", Arrays.asList(
                        Store.row("option_text", "Easy", "option_order", "1"),
                        Store.row("option_text", "Fair", "option_order", "2"),
                        Store.row("option_text", "Hard", "option_order", "3"),
                        Store.row("option_text", "Too hard", "option_order", "4"))));
        // The ten-minute duration keeps the timer from submitting before the manual submit does.
        sendDemoTest("Units demo test", 600000);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 1), "Units demo test"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);
        waitUntil(() -> dialogTexts().contains("Are you sure to start?"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));
        press(DialogInterface.BUTTON_POSITIVE);
        click(attempt, R.id.tv_option_a);
        click(attempt, R.id.button_next);
        click(attempt, R.id.button_submit);
        press(DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> dialogTexts().contains("How was the test?"));
        assertEquals("submitted", submission(test("Units demo test"), "1.0").get("status"));
        // Choosing "Hard", the third option, must store option_order "3" under popup id 3.0 in
        // popup_answers.
        click(dialogText("Hard"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(attempt::isFinishing);
        Map<String, Object> choice = backend.store.table("popup_answers").get(0);
        assertEquals(3.0, choice.get("test_has_popup_id"));
        assertEquals("3", choice.get("option_order"));
    }

    // ---- Open an attachment ----

    @Test
    public void studentOpensAFileAttachment() throws Exception {
        // The file sits under the backend's own base URL, so the link points to a path the test
        // server serves.
        String url = backend.baseUrl() + "example-userfiles-bucket/Production/sheet.pdf";
        sendAttachment("Formula sheet", url, "file");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        click(row(tab(home, 2), "Formula sheet"));
        ActivityShowAttachment show = next(home, ActivityShowAttachment.class);

        assertEquals("Formula sheet", text(show, R.id.tv_attachment_name));
        assertEquals(url, text(show, R.id.tv_attachment_url));
        click(show, R.id.button_open);
        // Open hands the URL to an ACTION_VIEW intent. Robolectric records that intent instead of
        // starting anything.
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void imageAttachmentShowsItsPictures() throws Exception {
        String folder = backend.baseUrl() + "example-userfiles-bucket/Production/";
        // For an image attachment the url field carries HTML. The screen shows it as spans, and
        // each ImageSpan keeps its img src, in document order.
        String html = "<div><img src='" + folder + "1.jpg'><img src='" + folder + "2.jpg'></div>";
        sendAttachment("Board photos", html, "image");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        click(row(tab(home, 2), "Board photos"));
        ActivityShowAttachment show = next(home, ActivityShowAttachment.class);

        assertEquals("Board photos", text(show, R.id.tv_attachment_name));
        // For an image attachment, the file section with its name, URL and Open button is hidden.
        assertEquals(View.GONE, show.findViewById(R.id.ll_file).getVisibility());
        TextView images = show.findViewById(R.id.tv_attachment_images);
        Spanned shown = (Spanned) images.getText();
        List<String> sources = new ArrayList<>();
        for (ImageSpan image : shown.getSpans(0, shown.length(), ImageSpan.class)) {
            sources.add(image.getSource());
        }
        assertEquals(Arrays.asList(folder + "1.jpg", folder + "2.jpg"), sources);
    }

    // ---- Students' corner papers ----

    @Test
    @Config(shadows = {PdfEngine.class, PdfEngine.OnePage.class})
    public void studentDownloadsAPaperReadsItAndDeletesIt() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // Switches the bottom navigation to the students' corner, whose categories paperType then
        // waits for.
        tapBottom(home, R.id.student_navigation_students_corner);
        View board = paperType(home, "Board Sample Papers");
        ImageView icon = board.findViewById(R.id.civ_sub_item);
        // Picasso hands loaded images on in batches after a short delay: the clock moves on while it waits.
        waitUntil(() -> {
            idleFor(250);
            return icon.getDrawable() instanceof BitmapDrawable;
        });
        // The paper-type icon served by the backend must arrive decoded, 96 pixels wide.
        assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        click(board);
        ActivityStudentCornerDetails details = next(home, ActivityStudentCornerDetails.class);

        // rl_with_section is the layout with subject tabs used by this paper type. It turns
        // VISIBLE once the type's data has arrived.
        waitUntil(() -> details.findViewById(R.id.rl_with_section).getVisibility() == View.VISIBLE);
        assertEquals("Class 11", text(details, R.id.button_change_class));
        ViewPager pager = details.findViewById(R.id.viewpager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("All", "Physics", "Chemistry"), tabs);
        // page(pager, 0) is the "All" tab, which lists the physics paper as well.
        View paper = paper(page(pager, 0), "Physics Sample Paper 1");
        click(paper.findViewById(R.id.iv_download));
        waitUntil(() -> "File downloaded".equals(toast()));
        // This is where the downloaded copy is expected, under the app's files directory.
        File file = new File(details.getFilesDir(), "PaperCategories/1.0/11/Physics Sample Paper 1.pdf");
        // A downloaded paper shows its offline controls and hides its online ones.
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_offline).getVisibility());
        assertEquals(View.GONE, paper.findViewById(R.id.ll_online).getVisibility());

        click(paper.findViewById(R.id.iv_read_offline));
        ActivityShowSamplePapers reader = next(details, ActivityShowSamplePapers.class);
        assertEquals("Physics Sample Paper 1", reader.getSupportActionBar().getTitle());
        assertEquals("Class 11 board pattern", text(reader, R.id.tv_description));
        RecyclerView pages = reader.findViewById(R.id.rv_pages);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(1, pages.getAdapter().getItemCount());
        // The first row of rv_pages is an ImageView whose bitmap is sized from PdfEngine's page.
        // Its height must keep the page's 842:595 point ratio, so a 595 px wide bitmap would be
        // 842 px high. The division is integer division.
        Bitmap page = ((BitmapDrawable) ((ImageView) rows(pages).get(0)).getDrawable()).getBitmap();
        assertEquals(page.getWidth() * 842 / 595, page.getHeight());

        // Delete must remove the file at once and switch the row back to its online state.
        click(paper.findViewById(R.id.civ_delete));
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_online).getVisibility());
    }

    @Test
    public void theStudentsCornerWithoutTheServerStopsItsSpinnerAndSaysSo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // The server stops after login, so only the students' corner load meets the failure.
        backend.stop();

        tapBottom(home, R.id.student_navigation_students_corner);

        waitUntil(() -> ShadowToast.showedToast("Could not load students corner"));
        View corner = home.findViewById(R.id.nsv);
        assertEquals(View.VISIBLE, corner.getVisibility());
        // The corner content stays visible and its sibling progress bar is GONE, meaning the
        // spinner has stopped.
        assertEquals(View.GONE, ((View) corner.getParent()).findViewById(R.id.progress_bar_fields).getVisibility());
    }

    @Test
    @Config(shadows = {PdfEngine.class, PdfEngine.OnePage.class})
    public void aPaperAlreadyDownloadedShowsAsOfflineAndAFailedDownloadSaysWhy() throws Exception {
        // The paper with paper_id 5.0 gets a link the backend has no file for. The download later
        // in this test expects the resulting 404.
        backend.store.where("papers", "paper_id", 5.0).get(0).put("paper_link", "papers/no-such-paper.pdf");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // A one-byte file is written where the app keeps a downloaded mock paper, so the row shows
        // it as offline. That byte is not a PDF, so PdfEngine's iText reader fails on it, and the
        // reader shows its error message.
        File kept = new File(home.getFilesDir(), "PaperCategories/2.0/Mock Test 1.pdf");
        // mkdirs must create the folder, so the files directory must start without it.
        assertTrue(kept.getParentFile().mkdirs());
        Files.write(kept.toPath(), new byte[] {1});
        tapBottom(home, R.id.student_navigation_students_corner);

        click(paperType(home, "JEE Mock Tests"));
        ActivityStudentCornerDetails mocks = next(home, ActivityStudentCornerDetails.class);
        View mock = paper(mocks.findViewById(R.id.rv_without_section), "Mock Test 1");
        assertEquals(View.VISIBLE, mock.findViewById(R.id.ll_offline).getVisibility());
        assertEquals(View.GONE, mock.findViewById(R.id.ll_online).getVisibility());
        click(mock.findViewById(R.id.iv_read_offline));
        ActivityShowSamplePapers reader = next(mocks, ActivityShowSamplePapers.class);
        assertEquals("Unable to open this paper", text(reader, R.id.tv_message));

        click(paperType(home, "JEE Main"));
        ActivityStudentCornerDetails main = next(home, ActivityStudentCornerDetails.class);
        View paper = paper(main.findViewById(R.id.rv_without_section), "JEE Main 2023 Shift 1");
        click(paper.findViewById(R.id.iv_download));
        // The toast carries the HTTP status line of the failed download.
        waitUntil(() -> "Download error: Server returned HTTP 404 Not Found".equals(toast()));
        // A failed download must leave no file behind. The row must stay online with its download
        // progress hidden.
        assertFalse(new File(home.getFilesDir(), "PaperCategories/3.0/11/JEE Main 2023 Shift 1.pdf").exists());
        assertEquals(View.GONE, paper.findViewById(R.id.ll_offline).getVisibility());
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_online).getVisibility());
        assertEquals(View.GONE, paper.findViewById(R.id.ll_download).getVisibility());
    }

    @Test
    public void aClassWithoutPapersSaysComingSoon() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_students_corner);
        click(paperType(home, "JEE Main"));
        ActivityStudentCornerDetails main = next(home, ActivityStudentCornerDetails.class);
        // JEE Main uses the list without subject tabs, shown once its papers have arrived.
        waitUntil(() -> main.findViewById(R.id.rl_without_section).getVisibility() == View.VISIBLE);

        // Position 1 is the second class, Class 12, which has no papers.
        pickClass(main, 1);

        waitUntil(() -> "Coming soon...".equals(text(main, R.id.tv_no_data)));
        assertEquals("Class 12", text(main, R.id.button_change_class));
    }

    @Test
    public void theLastClassPickedWinsOverAnEarlierOneStillLoading() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_students_corner);
        click(paperType(home, "JEE Main"));
        ActivityStudentCornerDetails main = next(home, ActivityStudentCornerDetails.class);
        View list = main.findViewById(R.id.rl_without_section);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        // The original getPapers handler is saved before holdAnswer replaces it. It is registered
        // again once the held request has arrived, so only the Class 12 request is held and later
        // requests are answered at once.
        BackendServer.Endpoint papers =
                ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(backend, "endpoints").get("getPapers");
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = holdAnswer("getPapers", asked);
        pickClass(main, 1);
        waitUntil(() -> asked.getCount() == 0);
        backend.register("getPapers", papers);

        // Class 11 is picked while Class 12's answer is still held. Releasing the hold then
        // delivers the stale empty answer after the fresh one, and the screen must keep Class 11
        // and its papers.
        pickClass(main, 0);
        letGo(release);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);

        assertEquals("Class 11", text(main, R.id.button_change_class));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_data).getVisibility());
        paper(main.findViewById(R.id.rv_without_section), "JEE Main 2023 Shift 1");
    }

    /**
     * Opens the class popup and picks the class at `position`. The class list arrives on its own call, so the popup
     * is opened again until it holds the classes.
     */
    private static void pickClass(ActivityStudentCornerDetails details, int position) throws Exception {
        // A one-element array lets the lambda pass the ListView out, since a lambda can only
        // capture effectively final locals.
        ListView[] classes = new ListView[1];
        waitUntil(() -> {
            // Each try clicks the button again and reads the latest popup. A popup with fewer than
            // two rows is dismissed, so the next try opens a fresh one holding the loaded classes.
            click(details, R.id.button_change_class);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            classes[0] = (ListView) popup.getContentView();
            if (classes[0].getCount() < 2) {
                popup.dismiss();
            }
            return classes[0].getCount() >= 2;
        });
        // No row view is needed: position serves as both the position and the id of the click.
        classes[0].performItemClick(null, position, position);
    }

    @Test
    public void aLostConnectionWhenAPaperTypeOpensSaysSo() throws Exception {
        // The server is stopped after the corner has loaded, so only the paper type's own request
        // fails.
        openedPaperTypeOffersARetry(() -> backend.stop());
    }

    @Test
    public void aPaperTypeTheServerNoLongerHasStopsItsSpinnerAndSaysSo() throws Exception {
        openedPaperTypeOffersARetry(() -> {
            synchronized (backend.store) {
                // Removing the JEE Main row under the Store's lock leaves the server with no such
                // type when the screen asks for it.
                backend.store.table("paper_types").removeIf(type -> "JEE Main".equals(type.get("type_name")));
            }
        });
    }

    /** JEE Main is opened after `cut` took the server's answer away: the spinner stops and a retry message shows. */
    private void openedPaperTypeOffersARetry(Runnable cut) throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_students_corner);
        View main = paperType(home, "JEE Main");
        // cut runs after the item has been found but before it is tapped, so the corner list
        // itself loaded normally.
        cut.run();

        click(main);
        ActivityStudentCornerDetails details = next(home, ActivityStudentCornerDetails.class);

        waitUntil(() -> details.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals("Connection failed...try again", text(details, R.id.tv_no_data));
        // Both failures must end the same way: the retry text is shown and the progress bar is
        // GONE.
        assertEquals(View.GONE, details.findViewById(R.id.progress_bar_fields).getVisibility());
    }

    // ---- Own analysis and submitted tests ----

    @Test
    public void studentSeesHisAnalysisAndReviewsHisSubmittedHomework() throws Exception {
        // sendHomework returns the new test's id as a string, for submitAnswers to post against.
        String testId = sendHomework("Units homework", "[1.0, 2.0]");
        // A and C are checked against the key A and B: one right answer out of two, which gives
        // the marks 1 and 2 shown below.
        submitAnswers(testId, "A", "C");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        tapBottom(home, R.id.student_navigation_analysis);
        // Only homework was done, so performance shows 50%, tests 0% and homeworks 100%.
        waitUntil(() -> "50%".equals(text(home, R.id.tv_performance)));
        assertEquals("0%", text(home, R.id.tv_tests));
        assertEquals("100%", text(home, R.id.tv_homeworks));
        assertEquals("100%", text(home, R.id.tv_attendance));
        RecyclerView list = home.findViewById(R.id.rv_analysis);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // The first list shown is per chapter, named after the homework's chapter.
        assertEquals("Units and Measurement", text(rows(list).get(0), R.id.tv_name));

        // The homework card swaps the list to AdapterAnalysisStudentHomeworkTestList, which the
        // wait below checks by type.
        click(home, R.id.cv_homeworks);
        waitUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() instanceof AdapterAnalysisStudentHomeworkTestList);
        View row = rows(list).get(0);
        assertEquals("Units homework", text(row, R.id.tv_name));
        assertEquals("1", text(row, R.id.tv_marks_scored));
        assertEquals("2", text(row, R.id.tv_maximum_marks));
        click(row.findViewById(R.id.object_layout));

        ActivityShowHomework review = next(home, ActivityShowHomework.class);
        // The wait covers both the score and the first subject label, since either can be filled
        // in later than the other.
        waitUntil(() -> "1/2".equals(text(review, R.id.tv_marks_scored_by_total)) && !text(review, R.id.tv_subject_1).isEmpty());
        assertEquals("Homework", text(review, R.id.tv_assignment_type));
        assertEquals("Units homework", text(review, R.id.tv_assignment_name));
        assertEquals("Physics", text(review, R.id.tv_subject_1));
        LinearLayout questions = review.findViewById(R.id.ll_questions);
        // The last child of ll_questions is the WebView holding every question. Its loaded HTML
        // pairs each correct answer with the option marked.
        WebView all = (WebView) questions.getChildAt(questions.getChildCount() - 1);
        String shown = shadowOf(all).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Answer: A<br />Option marked : A"));
        assertTrue(shown, shown.contains("Answer: B<br />Option marked : C"));
    }

    @Test
    public void anExpiredSessionInAnalysisLogsTheStudentOut() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        expireSessions();

        tapBottom(home, R.id.student_navigation_analysis);

        waitUntil(() -> dialogTexts().contains("Session Expired. Logging you out..."));
        idleFor(2500);
        next(home, ActivityLogin.class);
        assertFalse(prefs().contains("client_user_id"));
    }

    @Test
    public void aStudentWithNothingDoneYetSeesZerosAndNoPerformance() throws Exception {
        // The attendance rows of client_user_id 6 are removed before student2 logs in, so
        // attendance has nothing to average and shows "NA".
        backend.store.table("attendance").removeIf(row -> Store.same(row.get("client_user_id"), 6));
        ActivityBottomNavigationHamburger home = logIn("student2", "pass1");

        tapBottom(home, R.id.student_navigation_analysis);

        waitUntil(() -> "NA".equals(text(home, R.id.tv_attendance)));
        assertEquals("0%", text(home, R.id.tv_performance));
        assertEquals("0%", text(home, R.id.tv_tests));
        assertEquals("0%", text(home, R.id.tv_homeworks));
        // With nothing done, the chapter list is replaced by the "No performance yet" text.
        waitUntil(() -> "No performance yet".equals(text(home, R.id.tv_no_data)));
    }

    @Test
    public void figuresTheServerDoesNotFindSaySoInsteadOfStayingBlank() throws Exception {
        // Without the overall analysis endpoint, the figures fail to load and a toast must report
        // it.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getOverallAnalysisOfStudent");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");

        tapBottom(home, R.id.student_navigation_analysis);

        waitUntil(() -> "Unable to load analysis".equals(toast()));
        // The performance label stays empty rather than showing a made-up figure.
        assertEquals("", text(home, R.id.tv_performance));
    }

    @Test
    public void attendanceThatArrivesAfterTheStudentLeftIsLeftAlone() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_analysis);
        // Both the attendance figure and the list are waited for, so the first loads are over
        // before the hold begins.
        waitUntil(() -> "100%".equals(text(home, R.id.tv_attendance))
                && home.findViewById(R.id.rv_analysis).getVisibility() == View.VISIBLE);
        // The stand-in holds the attendance answer until the student has left.
        CountDownLatch asked = new CountDownLatch(1);
        // holdAnswer keeps the attendance request waiting until letGo. asked counts down once the
        // server has received it.
        CountDownLatch leave = holdAnswer("getBatchAttendanceAnalysisOfStudent", asked);
        home.findViewById(R.id.cv_attendance).performClick();
        waitUntil(() -> asked.getCount() == 0);

        // While the answer is held, the progress bar is showing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_bar_fields).getVisibility());
        // Two Back presses are needed before home is finishing. The held answer is released only
        // after that, and home must still be finishing afterwards.
        home.onBackPressed();
        home.onBackPressed();
        letGo(leave);

        assertTrue(home.isFinishing());
    }

    @Test
    public void aLiveTestsAnalysisWaitsForItsTime() throws Exception {
        // opens is one day ahead. It is sent as answer_key, the time at which the analysis becomes
        // available.
        long opens = now() + 86400;
        // The live test started 120 s ago and lasted 60 s, so it is over while its analysis time
        // is still in the future.
        String testId = sendLiveTest("Units live test", now() - 120, 60000, opens);
        submitAnswers(testId, "A", "B");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_analysis);
        click(home, R.id.cv_tests);
        RecyclerView list = home.findViewById(R.id.rv_analysis);
        waitUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() instanceof AdapterAnalysisStudentHomeworkTestList);

        click(rows(list).get(0).findViewById(R.id.object_layout));
        ActivityShowHomework review = next(home, ActivityShowHomework.class);

        // The expected text uses the same formatter the review screen is expected to use for the
        // opening time.
        String wait = "Analysis will be available after " + Utility.getDateCurrentTimeZone(opens);
        waitUntil(() -> dialogTexts().contains(wait));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(review.isFinishing());
    }

    @Test
    public void aLostConnectionSaysTheAnalysisCannotBeLoaded() throws Exception {
        String testId = sendHomework("Units homework", "[1.0, 2.0]");
        submitAnswers(testId, "A", "C");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_analysis);
        click(home, R.id.cv_homeworks);
        RecyclerView list = home.findViewById(R.id.rv_analysis);
        waitUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() instanceof AdapterAnalysisStudentHomeworkTestList);
        click(rows(list).get(0).findViewById(R.id.object_layout));
        // The server is stopped after the row is clicked but before the review screen's request is
        // served.
        backend.stop();

        ActivityShowHomework review = next(home, ActivityShowHomework.class);

        waitUntil(() -> dialogTexts().contains("Unable to load analysis. Please check your connection and try again."));
        // The progress bar is hidden before the error dialog is shown.
        assertEquals(View.GONE, review.findViewById(R.id.progress_bar).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(review.isFinishing());
    }

    @Test
    public void anAnalysisTheServerDoesNotFindSaysItCannotBeLoaded() throws Exception {
        // Only the per-test analysis endpoint is removed, so the analysis lists still load and the
        // review fails.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getTestAnalysisForStudent");
        submitAnswers(sendHomework("Units homework", "[1.0, 2.0]"), "A", "C");
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        tapBottom(home, R.id.student_navigation_analysis);
        click(home, R.id.cv_homeworks);
        RecyclerView list = home.findViewById(R.id.rv_analysis);
        waitUntil(() -> list.getAdapter() instanceof AdapterAnalysisStudentHomeworkTestList);
        click(rows(list).get(0).findViewById(R.id.object_layout));
        ActivityShowHomework review = next(home, ActivityShowHomework.class);

        waitUntil(() -> dialogTexts().contains("Unable to load analysis. Please check your connection and try again."));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(review.isFinishing());
    }

    // ---- Sign-up and sample papers, which nothing starts ----

    @Test
    public void signUpChecksEachFieldInTurn() throws Exception {
        // The screen is built directly, since no other screen starts it. setup() runs it from
        // create through resume.
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();

        click(signUp, R.id.button_sign_up);
        // Each click reports the first empty field, in order: username, password, confirm
        // password, then PIN. The mismatch check comes only after all four are filled.
        assertEquals("Please enter username", toast());
        type(signUp, R.id.et_username, "riya v");
        // The username field drops the typed space, so "riya v" becomes "riyav".
        assertEquals("riyav", text(signUp, R.id.et_username));
        click(signUp, R.id.button_sign_up);
        assertEquals("Please enter password", toast());
        type(signUp, R.id.et_password, "secret1");
        click(signUp, R.id.button_sign_up);
        assertEquals("Please enter Confirm Password", toast());
        type(signUp, R.id.et_confirm_password, "secret2");
        click(signUp, R.id.button_sign_up);
        assertEquals("Please enter PIN", toast());
        type(signUp, R.id.et_pin, "1007");
        click(signUp, R.id.button_sign_up);
        assertEquals("Password does not match", toast());

        // The login link opens Login and finishes the sign-up screen.
        click(signUp, R.id.tv_log_in);
        next(signUp, ActivityLogin.class);
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpRefusesATakenUsernameOrAWrongPinAndOtherwiseAsksForTheOtp() throws Exception {
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        type(signUp, R.id.et_password, "secret1");
        type(signUp, R.id.et_confirm_password, "secret1");

        // The taken username is tried with the right PIN, so only the username can be refused.
        type(signUp, R.id.et_username, "student1");
        type(signUp, R.id.et_pin, "1007");
        click(signUp, R.id.button_sign_up);
        waitUntil(() -> dialogTexts().contains("Username already exists. Please choose another one."));

        type(signUp, R.id.et_username, "riyav");
        // 9999 is a PIN that matches no record, so the unique-ID dialog is shown.
        type(signUp, R.id.et_pin, "9999");
        click(signUp, R.id.button_sign_up);
        waitUntil(() -> dialogTexts().contains("Please enter correct unique ID"));

        type(signUp, R.id.et_pin, "1007");
        click(signUp, R.id.button_sign_up);
        ActivityOTPVerification otp = next(signUp, ActivityOTPVerification.class);
        // The OTP screen receives the contact number and user id that the backend holds for PIN
        // 1007.
        assertEquals("9000000008", otp.getIntent().getStringExtra("ContactNumber"));
        assertEquals("riyav", otp.getIntent().getStringExtra("Username"));
        // UserID arrives as "107.0", the form Gson gives a JSON number.
        assertEquals("107.0", otp.getIntent().getStringExtra("UserID"));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpWithoutConnectionSaysSo() throws Exception {
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        type(signUp, R.id.et_username, "riyav");
        type(signUp, R.id.et_password, "secret1");
        type(signUp, R.id.et_confirm_password, "secret1");
        type(signUp, R.id.et_pin, "1007");
        backend.stop();
        click(signUp, R.id.button_sign_up);
        waitUntil(() -> "Unable to sign up, please check your connection and try again".equals(toast()));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void samplePapersShowsTheFixedExamsAndTheirListOnATap() throws Exception {
        // The screen is built directly, since nothing in the app starts it.
        ActivitySamplePapers papers = Robolectric.buildActivity(ActivitySamplePapers.class).setup().get();

        List<View> chips = rows(papers.findViewById(R.id.rv_sorting));
        List<String> names = new ArrayList<>();
        for (View chip : chips) {
            names.add(text(chip, R.id.tv_class_name));
        }
        // The five exam chips are fixed in the app. The sorting spinner is already gone, while the
        // fields spinner stays until a chip is tapped.
        assertEquals(Arrays.asList("JEE Advance", "JEE Mains", "NEET", "Board", "Class 12th"), names);
        assertEquals(View.GONE, papers.findViewById(R.id.progress_bar_sorting).getVisibility());
        assertEquals(View.VISIBLE, papers.findViewById(R.id.progress_bar_fields).getVisibility());

        // Tapping the second chip hides the fields spinner and shows the sample paper list.
        click(chips.get(1));

        assertEquals(View.GONE, papers.findViewById(R.id.progress_bar_fields).getVisibility());
        assertEquals(View.VISIBLE, papers.findViewById(R.id.rv_sample_papers).getVisibility());
    }

    // ---- helpers ----

    /**
     * Robolectric has no PDF engine behind the platform's PdfRenderer, so the paper reader gets one that reads the
     * pages and their sizes (in points) with iText and draws them blank; a file that is no PDF fails as on a device.
     */
    @Implements(PdfRenderer.class)
    public static class PdfEngine {
        /**
         * The PdfRenderer this shadow belongs to. openPage passes it to the Page constructor so
         * that OnePage can look up its size here.
         */
        @RealObject
        private PdfRenderer renderer;
        /**
         * Page sizes in points, where index 0 is page 1. The list is filled once, by the
         * constructor.
         */
        private final List<Rectangle> sizes = new ArrayList<>();

        /**
         * Replaces the native constructor: iText reads the descriptor's bytes and records the size
         * of each page. A file that is not a PDF makes PdfReader throw, so the open fails for the
         * caller.
         */
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            PdfReader pdf = new PdfReader(new FileInputStream(input.getFileDescriptor()));
            // iText numbers its pages from 1, so page i goes to index i - 1.
            for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
                sizes.add(pdf.getPageSize(i));
            }
        }

        @Implementation
        protected int getPageCount() {
            return sizes.size();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The hidden Page constructor is called by reflection with (renderer, index).
            // Robolectric routes that call to OnePage.__constructor__.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, renderer),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        /**
         * There is no native document to release, so close does nothing.
         */
        @Implementation
        protected void close() {
        }

        @Implements(PdfRenderer.Page.class)
        public static class OnePage {
            private Rectangle size;

            @Implementation
            protected void __constructor__(PdfRenderer renderer, int index) {
                // Shadow.extract returns this renderer's PdfEngine. An index past the page count
                // throws IndexOutOfBoundsException from the list.
                size = ((PdfEngine) Shadow.extract(renderer)).sizes.get(index);
            }

            @Implementation
            protected int getWidth() {
                // Point sizes are cut to int, so 595.3 becomes 595.
                return (int) size.getWidth();
            }

            @Implementation
            protected int getHeight() {
                return (int) size.getHeight();
            }

            /**
             * Drawing is skipped, which leaves the destination bitmap blank.
             */
            @Implementation
            protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            }

            @Implementation
            protected void close() {
            }
        }
    }

    /**
     * Epoch seconds, the unit the tests send for test_date, start_time and attachment_date.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The result rows of a GET to the stand-in. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> get(String pathAndQuery) throws IOException {
        URL url = new URL(backend.baseUrl() + pathAndQuery);
        // Only the "result" array of the JSON answer is returned, once answer() has asserted
        // success.
        return (List<Map<String, Object>>) answer((HttpURLConnection) url.openConnection()).get("result");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> answer(HttpURLConnection connection) throws IOException {
        // try-with-resources closes the response stream even when the assertion fails.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Gson reads every JSON number in a raw Map as a Double, so success is compared with
            // 1.0. The whole map is the failure message.
            Map<String, Object> answer = new Gson().fromJson(in, Map.class);
            assertEquals(answer.toString(), 1.0, answer.get("success"));
            return answer;
        }
    }

    /** The answer sheet ActivityAttemptHomework sends for the test's first questions, then its submit. */
    private void submitAnswers(String testId, String... answers) throws IOException {
        // The key covers two questions. A third answer would index past it and throw
        // ArrayIndexOutOfBoundsException.
        String[] correct = {"A", "B"};
        // LinkedHashMap keeps the entries in the order 1.0 then 2.0 when the sheet is turned into
        // JSON.
        Map<String, Map<String, String>> sheet = new LinkedHashMap<>();
        for (int i = 0; i < answers.length; i++) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("status", "Attempted");
            entry.put("totalCount", "1");
            entry.put("finalAnswer", answers[i]);
            entry.put("totalTime", "4000");
            entry.put("correctAnswer", correct[i]);
            entry.put("questionType", "single");
            // Each result is "1" when the answer matches the key and "0" otherwise, so A,C gives
            // 1,0 and A,B gives 1,1.
            entry.put("result", answers[i].equals(correct[i]) ? "1" : "0");
            entry.put("id", (i + 1) + ".0");
            sheet.put((i + 1) + ".0", entry);
        }
        // The answers are posted before the submit, the order used when the app submits. This
        // marks the test "submitted" for client "1.0".
        post("studentTestActivity/", "client_user_id", "1.0", "test_id", testId,
                "questions_array", new Gson().toJson(sheet));
        post("submitTest/", "client_user_id", "1.0", "test_id", testId, "test_status", "submitted");
    }

    /** addTest/ with the fields ActivitySendAssignment sends for a new assignment to batch 1 (teacher1); its id. */
    private String sendTest(String name, String type, String date, String duration, String start, String analysisAt,
                            String questions) throws IOException {
        // The reply's test_id is a Double, so String.valueOf gives a form such as "12.0", which
        // the other calls send back as is. Null arguments pass through to post unchanged.
        return String.valueOf(new Gson().fromJson(post("addTest/", "test_name", name, "test_date", date, "test_type", type,
                "language_type", "english", "test_duration", duration, "start_time", start, "is_draft", "0",
                "teacher_id", "3.0", "client_id", "1.0", "name", "Meera Iyer", "batch_array", "[1.0]",
                "questions_array", questions, "class_subject", "[1.0]", "chapter_array", "[\"1.0\"]",
                "answer_key", analysisAt), Map.class).get("test_id"));
    }

    /** Sends "Units homework" with these questions, opens it as student1 and starts it. */
    private ActivityAttemptHomework openHomework(String questions) throws Exception {
        sendHomework("Units homework", questions);
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        click(row(tab(home, 0), "Units homework"));
        ActivityAttemptHomework attempt = next(home, ActivityAttemptHomework.class);
        // Waiting for the dialog before pressing makes sure the questions have arrived before the
        // first one is shown.
        waitUntil(() -> dialogTexts().contains("Your homework is loaded"));
        press(DialogInterface.BUTTON_POSITIVE);
        return attempt;
    }

    /** Next on the first question, then Submit: one question viewed, one attempted, and "A" stored as its answer. */
    @SuppressWarnings("unchecked")
    private void nextThenSubmitWithOptionA(ActivityAttemptHomework attempt) throws Exception {
        click(attempt, R.id.button_next);
        click(attempt, R.id.button_submit);
        // Next counts the first question as viewed, and the answer kept from option A counts it as
        // attempted.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Viewed: 1", "Attempted: 1")));
        press(DialogInterface.BUTTON_POSITIVE);

        waitUntil(attempt::isFinishing);
        List<Map<String, Object>> answers = (List<Map<String, Object>>) submission(test("Units homework"), "1.0").get("answers");
        assertEquals("A", answers.get(0).get("finalAnswer"));
    }

    private String sendHomework(String name, String questions) throws IOException {
        // A homework has no duration or start time and is due one day ahead.
        return sendTest(name, "homework", String.valueOf(now() + 86400), null, null, null, questions);
    }

    private String sendLiveTest(String name, long start, long durationMillis, Long analysisAt) throws IOException {
        // start serves as both test_date and start_time. It is in seconds, while durationMillis is
        // in milliseconds.
        return sendTest(name, "live test", String.valueOf(start), String.valueOf(durationMillis), String.valueOf(start),
                analysisAt == null ? null : String.valueOf(analysisAt), "[1.0, 2.0]");
    }

    private String sendDemoTest(String name, long durationMillis) throws IOException {
        // A demo test has a date a day ahead and no start time, so its clock starts when the
        // student confirms.
        return sendTest(name, "demo test", String.valueOf(now() + 86400), String.valueOf(durationMillis), null, null,
                "[1.0, 2.0]");
    }

    /** addAttachment/ with the fields ActivitySendAttachment sends, to batch 1 (teacher1). */
    private void sendAttachment(String name, String url, String type) throws IOException {
        // The attachment is dated one day ahead and sent to batch 1 only.
        post("addAttachment/", "attachment_name", name, "attachment_url", url, "batch_array", "[1.0]",
                "teacher_id", "3.0", "attachment_date", String.valueOf(now() + 86400), "type", type);
    }

    /** The stand-in's tests row of a name. */
    private Map<String, Object> test(String name) {
        // Finds the test row by name. assertNotNull fails with that name when the test was never
        // stored.
        Map<String, Object> test = backend.store.find("tests", "test_name", name);
        assertNotNull(name, test);
        return test;
    }

    /** The stand-in's submissions row of a student for a test, or null. */
    private Map<String, Object> submission(Map<String, Object> test, String clientUserId) {
        // Store.same compares the stored id with clientUserId, since the two may differ in type.
        // The first match is returned.
        for (Map<String, Object> row : backend.store.where("submissions", "test_id", test.get("test_id"))) {
            if (Store.same(row.get("client_user_id"), clientUserId)) {
                return row;
            }
        }
        return null;
    }

    /** The paper type item of the students' corner with the given name, once the categories are shown. */
    private static View paperType(ActivityBottomNavigationHamburger home, String name) throws Exception {
        RecyclerView categories = home.findViewById(R.id.rv_students_corner);
        // Waits until the categories list has an adapter, so the rows exist before they are
        // scanned.
        waitUntil(() -> categories.getAdapter() != null);
        for (View category : rows(categories)) {
            // The sub-items are plain children of each category's ll_sub_items, not a nested list,
            // so they are scanned by index.
            ViewGroup items = category.findViewById(R.id.ll_sub_items);
            for (int i = 0; i < items.getChildCount(); i++) {
                if (name.equals(text(items.getChildAt(i), R.id.tv_sub_item_name))) {
                    return items.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no paper type " + name);
    }

    /** The list of a subject tab of the papers screen. */
    private static RecyclerView page(ViewPager pager, int position) throws Exception {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // Waits until the fragment has a view and its list has an adapter.
        waitUntil(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.rv_homework_list)).getAdapter() != null);
        return fragment.getView().findViewById(R.id.rv_homework_list);
    }

    /** The row of a papers list with the given paper name. */
    private static View paper(RecyclerView list, String name) throws Exception {
        // Waits for the adapter, so the rows exist before the search.
        waitUntil(() -> list.getAdapter() != null);
        for (View row : rows(list)) {
            if (name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        throw new AssertionError("no paper " + name);
    }

    /** The fragment of the first tab's page (0 Homework, 1 Test, 2 Attachment), after its list has loaded. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(ActivityBottomNavigationHamburger home, int page) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        T fragment = (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // Returns once either the list has an adapter or the empty label is visible, since an
        // empty tab shows the label instead of a list.
        waitUntil(() -> fragment.getView() != null
                && (((RecyclerView) fragment.getView().findViewById(R.id.rv_homework_list)).getAdapter() != null
                || fragment.getView().findViewById(R.id.tv_request_pending).getVisibility() == View.VISIBLE));
        return fragment;
    }

    private static String emptyText(Fragment fragment) {
        TextView pending = fragment.getView().findViewById(R.id.tv_request_pending);
        assertEquals(View.VISIBLE, pending.getVisibility());
        return pending.getText().toString();
    }

    /** The row of a student tab's list whose name is the given text. */
    private static View row(Fragment fragment, String name) {
        for (View row : rows(fragment.getView().findViewById(R.id.rv_homework_list))) {
            if (name.equals(text(row, R.id.tv_homework_name))) {
                // object_layout is the clickable part of the row, which callers click rather than
                // the whole row.
                return row.findViewById(R.id.object_layout);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void click(View view) {
        // performClick must find a click handler. Idling the main looper then runs whatever the
        // click posted.
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The question shown in the attempt screen's ZoomLayout (its MathView's HTML). */
    private static String question(ActivityAttemptHomework attempt) {
        ZoomLayout zoom = attempt.findViewById(R.id.zoomLayout);
        // Exactly one child is expected: the WebView whose last loaded HTML is the current
        // question.
        assertEquals(1, zoom.getChildCount());
        return shadowOf((WebView) zoom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    /** The view of the dialog on screen that shows the given text. */
    private static View dialogText(String text) {
        List<View> views = new ArrayList<>();
        // Searches the latest dialog's whole view tree and returns the first TextView whose text
        // is exactly the given text.
        collectViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void collectViews(View view, List<View> views) {
        // Walks the tree depth-first, adding each parent before its children.
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
