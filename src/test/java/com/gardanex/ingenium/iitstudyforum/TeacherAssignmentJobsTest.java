/*
 * Robolectric tests that drive the teacher's and admin's assignment screens end to end: creating
 * and sending tests, listing sent items and drafts, offline tests with their marks and parent
 * reports, and file or image attachments. Each test logs in, moves through real activities with
 * the helpers at the bottom, and then checks toasts, views and the rows the BackendServer keeps in
 * `backend.store`. Any test edit to that store is made inside `synchronized (backend.store)`,
 * because the server's request threads read the same tables. Attachment tests start an S3Server
 * first, and its endpoint travels to the app through the `s3.endpoint` system property, which
 * `stopS3` clears after each test.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttachment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityQuestionsCreated;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentAttachedHomework;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentQuestionFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import stub.backend.BackendServer;
import stub.backend.Store;
import stub.s3.S3Server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Assignments, offline tests and attachments, and the orphan screens ActivityQuestionsCreated, ActivitySavedDrafts,
 * ActivityAllSavedDrafts, FragmentQuestionFeed: a teacher (and the admin) builds and sends assignments, reviews them,
 * runs offline tests and sends attachments, started from the launcher and moved as a user moves.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherAssignmentJobsTest extends AppTest {

    // ---- Create and send an assignment ----

    @Test
    public void teacherBuildsALiveTestFromTheQuestionBankAndSendsIt() throws Exception {
        // Log in, take off from subject chip 1 with the first chapter, and wait until the
        // questions are shown before the send screen opens. Every later step acts on that send
        // screen, so each field is filled before the single create press.
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAssignmentQuestions questions = takeOff(home, 1);
        ActivitySendAssignment send = sendScreen(questions);
        type(send, R.id.et_assignment_name, "Units quiz");
        // Row 0 of the batch list is the only batch picked. The assertions at the end expect batch
        // id 1.0 and a notification naming "11 Physics Morning", so this row is that batch in the
        // seeded data.
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.tv_live_test);
        click(send, R.id.cv_due_date);
        pickDate(1);
        click(send, R.id.cv_duration);
        // Hours "1" and minutes "30" are typed into the picker's fields. The stored duration is in
        // milliseconds: (1 × 60 + 30) × 60 × 1000 = 5400000, the value checked below. The
        // description string keeps a trailing space after "min".
        pickDuration("1", "30");
        assertEquals("1 hour 30 min ", text(send, R.id.tv_duration_description));
        click(send, R.id.cv_starts_at);
        pickTime(10, 15);
        click(send, R.id.button_create_test);

        // next waits for the send screen to start My Assignments. Both the send screen and the
        // questions screen must be finishing, so Back from the new list does not return to either
        // of them.
        next(send, ActivityMyAssignments.class);
        assertEquals("Assignment sent successfully", toast());
        assertTrue(send.isFinishing() && questions.isFinishing());
        Map<String, Object> test = lastRow("tests");
        assertEquals("Units quiz", test.get("test_name"));
        assertEquals("live test", test.get("test_type"));
        // assertEquals compares objects here, and the store holds numbers as Double. That is why
        // durations and ids are written as 5400000.0 and 1.0 and not as int or long values, which
        // would never be equal.
        assertEquals(5400000.0, test.get("test_duration"));
        assertEquals(Arrays.asList(1.0), test.get("batch_ids"));
        assertEquals("Live test has been assigned to 11 Physics Morning", lastRow("notifications").get("notification_text"));
    }

    /** Each check of the send screen, in its order, with its message; then the live test opens its analysis later. */
    @Test
    public void sendScreenChecksNameBatchDueDateDurationStartAndAnalysisTimes() throws Exception {
        // The button is pressed again after each single field is filled, so each toast proves the
        // next check in line. Filling two fields at once would skip a message and hide a change in
        // the order.
        ActivitySendAssignment send = sendScreen(takeOff(logIn("teacher1", "pass1"), 1));
        click(send, R.id.button_create_test);
        assertEquals("Please enter assignment name.", toast());
        type(send, R.id.et_assignment_name, "Revision");
        click(send, R.id.button_create_test);
        assertEquals("Please select at least one batch.", toast());
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.button_create_test);
        assertEquals("Please select due date.", toast());
        click(send, R.id.cv_due_date);
        pickDate(0);
        // Demo test is chosen just before the press so that the duration message is shown for a
        // demo test too. The type is then set back to live, so that the start-time and analysis
        // checks come into play.
        click(send, R.id.tv_demo_test);
        click(send, R.id.button_create_test);
        assertEquals("Please select duration of assignment.", toast());
        click(send, R.id.tv_live_test);
        click(send, R.id.cv_duration);
        // An empty hours field with 45 minutes gives 45 × 60 × 1000 = 2700000 ms, the
        // test_duration asserted at the end. This shows that a blank hours field counts as zero
        // hours.
        pickDuration("", "45");
        click(send, R.id.button_create_test);
        assertEquals("Please select starting time.", toast());
        click(send, R.id.cv_starts_at);
        pickTime(9, 5);
        // Answering yes to the analysis date adds two checks, for the analysis date and then its
        // time. None of the earlier presses raised them.
        click(send, R.id.tv_analysis_date_yes);
        click(send, R.id.button_create_test);
        assertEquals("Please select analysis date.", toast());
        click(send, R.id.cv_analysis_date);
        pickDate(3);
        click(send, R.id.button_create_test);
        assertEquals("Please select analysis time.", toast());
        // Each refused press must leave the tests table empty. The count is taken before the last
        // field is filled, so it covers every failed attempt above.
        assertEquals(0, backend.store.table("tests").size());

        // With the analysis time set, every check passes and the press goes through.
        click(send, R.id.cv_analysis_time);
        pickTime(18, 30);
        click(send, R.id.button_create_test);
        next(send, ActivityMyAssignments.class);
        Map<String, Object> test = lastRow("tests");
        assertEquals("live test", test.get("test_type"));
        assertEquals(2700000.0, test.get("test_duration"));
        // start_time is today at 09:05 and answer_key holds the analysis moment, three days ahead
        // at 18:30. Both are epoch seconds in the device's zone, cast to double to match what the
        // store holds.
        assertEquals((double) epochSeconds(0, 9, 5), test.get("start_time"));
        assertEquals((double) epochSeconds(3, 18, 30), test.get("answer_key"));
    }

    /** A due date picked after the send screen was recreated (e.g. on rotation) lands in the new screen. */
    @Test
    public void dueDatePickedAfterTheSendScreenWasRecreatedIsShown() throws Exception {
        ActivityAssignmentQuestions questions = takeOff(logIn("teacher1", "pass1"), 1);
        // Send is pressed only after the question list has children. A press before the questions
        // arrive would not be the path a user takes.
        waitUntil(() -> ((ViewGroup) questions.findViewById(R.id.ll_questions)).getChildCount() > 0);
        click(questions, R.id.button_send);
        // A one-element array lets the lambda store the started intent, since a lambda may only
        // capture effectively final locals. The wait ends on the first non-null intent the
        // questions screen started.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(questions).getNextStartedActivity()) != null);
        // The send screen is built here from the captured intent and not taken through next, so
        // the test holds its ActivityController and can recreate it.
        ActivityController<ActivitySendAssignment> send = Robolectric.buildActivity(ActivitySendAssignment.class, started[0]).setup();
        click(send.get(), R.id.cv_due_date);
        // settle runs the click's queued work, so the due-date dialog is open before recreate.
        // pickDate then confirms the date dialog that is latest after the recreation.
        settle();
        send.recreate();
        pickDate(2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // The expected text formats the same day three times through argument index 1: day (%td),
        // month (%tm) and four-digit year (%tY), joined by dashes. It must match what the
        // recreated screen shows.
        assertEquals(String.format("%1$td-%1$tm-%1$tY", day), text(send.get(), R.id.tv_due_date_description));
    }

    /** Take off without a chapter is refused; an expired session on the creator's class list logs the teacher out. */
    @Test
    public void creatorAsksForAChapterAndLogsOutAnExpiredSession() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // pickSubject leaves the chapters listed but none chosen, so Take off must be refused with
        // the chapter message.
        pickSubject(home, 1);
        click(home, R.id.button_take_off);
        assertEquals("Please select at least one chapter.", toast());

        // Sessions are expired only after the chapter check, so the next request, the class list
        // loaded when the creator tab is tapped, is the one that meets the expired session.
        expireSessions();
        home.findViewById(R.id.teacher_navigation_homework_creator).performClick();
        // The condition checks the dialog's type before casting, because any other dialog may be
        // latest while the request is still running.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && "Session Expired. Logging you out..."
                .equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        // The test idles 2000 ms of looper time before it expects the login screen. After that,
        // every stored preference must have been cleared.
        idleFor(2000);
        next(home, ActivityLogin.class);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void creatorClassesThatCannotBeLoadedStopTheSpinnerAndSaySo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // The first class load finishes with the server up, so the failure checked below comes
        // from the load the tab tap starts after the stop.
        waitUntil(() -> rowCount(home, R.id.rv_class) > 0);
        backend.stop();
        home.findViewById(R.id.teacher_navigation_homework_creator).performClick();

        waitUntil(() -> "Unable to load classes".equals(toast()));
        // The class spinner must be hidden after the failure, not left spinning.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_classes).getVisibility());
    }

    /** Chapters that cannot be loaded for a newly picked subject leave none of the last subject's chapters to take off with. */
    @Test
    public void creatorChaptersThatCannotLoadForANewSubjectLeaveNothingToTakeOff() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        pickSubject(home, 1);
        // Chapter row 0 of subject 1 is chosen before the server stops. Tapping subject chip 0
        // then starts a chapter load that fails, and ll_take_off must be hidden so that the
        // earlier choice cannot be taken off.
        clickRow(home, R.id.rv_add, 0);
        backend.stop();
        clickRow(home, R.id.rv_subject, 0);

        waitUntil(() -> "Unable to load chapters".equals(toast()));
        assertEquals(View.GONE, home.findViewById(R.id.ll_take_off).getVisibility());
    }

    /** Chapters that arrive after the teacher has closed Home are let go. */
    @Test
    public void creatorClosedBeforeItsChaptersArriveLetsThemGo() throws Exception {
        // closableHome builds a second Home from the logged-in Home's intent. The test then owns a
        // controller that it can drive through pause, stop and destroy.
        ActivityController<ActivityBottomNavigationHamburger> controller = closableHome(logIn("teacher1", "pass1"));
        ActivityBottomNavigationHamburger home = controller.get();
        waitUntil(() -> rowCount(home, R.id.rv_class) > 0);
        CountDownLatch arrived = new CountDownLatch(1);
        // holdAnswer is given the latch `arrived` and returns `release`. The test waits for
        // `arrived` to reach zero before closing Home and counts `release` down only after
        // destroy, so the chapter answer comes to a screen that is already gone.
        CountDownLatch release = holdAnswer("getChaptersOfClassSubject", arrived);
        clickRow(home, R.id.rv_class, 0);
        clickRow(home, R.id.rv_subject, 1);
        // The loading dialog is taken right after the subject tap. The test passes once that
        // dialog is no longer showing after the answer arrives, with no exception from the
        // destroyed screen.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> arrived.getCount() == 0);
        controller.pause().stop().destroy();
        release.countDown();
        waitUntil(() -> !loading.isShowing());
    }

    /** The admin's creator offers every class and every batch of the institute; a demo test needs no start time. */
    @Test
    public void adminSendsADemoTestToAnyBatchOfTheInstitute() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        // The admin's creator tab has its own view id, separate from the teacher's tab used
        // elsewhere.
        home.findViewById(R.id.admin_navigation_homework_creator).performClick();
        // Two classes are expected on the admin's class strip.
        waitUntil(() -> rowCount(home, R.id.rv_class) == 2);
        ActivitySendAssignment send = sendScreen(takeOff(home, 1));
        // Three batches are offered on the admin's send screen. Row 2 is picked, and the
        // notification checked below names "12 Physics".
        assertEquals(3, rowCount(send, R.id.rv_add));
        type(send, R.id.et_assignment_name, "Charges");
        clickRow(send, R.id.rv_add, 2);
        click(send, R.id.tv_demo_test);
        click(send, R.id.cv_due_date);
        pickDate(2);
        click(send, R.id.cv_duration);
        // Hours "0" and minutes "20" give 20 × 60 × 1000 = 1200000 ms. No start time is picked for
        // the demo test, and test_date is the due date at midnight, epochSeconds(2, 0, 0).
        pickDuration("0", "20");
        click(send, R.id.button_create_test);
        next(send, ActivityMyAssignments.class);
        assertEquals("Demo test has been assigned to 12 Physics", lastRow("notifications").get("notification_text"));
        assertEquals(1200000.0, lastRow("tests").get("test_duration"));
        assertEquals((double) epochSeconds(2, 0, 0), lastRow("tests").get("test_date"));
    }

    /** A refused batch notification lets go of the dialog and keeps the send screen open. */
    @Test
    public void sendScreenStaysUsableWhenTheNotificationIsRefused() throws Exception {
        ActivitySendAssignment send = sendScreen(takeOff(logIn("teacher1", "pass1"), 1));
        // The sendNotification handler is replaced with one that fails before anything is sent.
        // The test row itself is still written, as the last assertion shows.
        backend.register("sendNotification", r -> BackendServer.fail("not sent"));
        type(send, R.id.et_assignment_name, "Vectors");
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.cv_due_date);
        pickDate(1);
        click(send, R.id.button_create_test);
        // The "Assigning..." dialog is checked right after the press. It must then close even
        // though the notification step failed, and the send screen must stay open for another try.
        assertTrue(dialogTexts().contains("Assigning..."));
        waitUntil(() -> dialogTexts().isEmpty());
        assertFalse(send.isFinishing());
        assertEquals("Vectors", lastRow("tests").get("test_name"));
    }

    // ---- Sent and draft assignments ----

    @Test
    public void teacherReviewsSentAndDraftAssignmentsAndSendsADraft() throws Exception {
        // The draft is written into the store before logging in, so it is there when My
        // Assignments first loads its tabs.
        double draftId = saveDraft("Motion draft");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityMyAssignments mine = openCard(home, "My Assignments", ActivityMyAssignments.class);
        // tab waits for the FragmentMyAssignments whose fromWhere argument is "sent" and whose
        // view exists. Sent and draft are separate fragments of the same screen.
        View sent = tab(mine, "sent").getView();
        // With no sent items, the sent tab shows its empty text in place of rows.
        waitUntil(() -> "No sent homeworks available".equals(text(sent, R.id.tv_no_homework)));
        View drafts = tab(mine, "draft").getView();
        waitUntil(() -> rowCount(drafts, R.id.rv_saved_drafts) == 1);
        assertEquals("Motion draft", rowText(drafts, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));

        // object_layout inside the row is clicked, not the row view itself, because the row's
        // click target is that inner layout.
        clickRow(drafts, R.id.rv_saved_drafts, 0, R.id.object_layout);
        ActivityAssignmentQuestions questions = next(mine, ActivityAssignmentQuestions.class);
        ActivitySendAssignment send = sendScreen(questions);
        // The draft's name is carried through the questions screen into the send screen's name
        // field.
        assertEquals("Motion draft", text(send, R.id.et_assignment_name));
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.cv_due_date);
        pickDate(1);
        click(send, R.id.button_create_test);
        // The send returns a fresh My Assignments. The old one must be finishing, so a single list
        // stays on the back stack.
        ActivityMyAssignments again = next(send, ActivityMyAssignments.class);
        assertTrue(mine.isFinishing());

        // The new screen's sent tab now lists the draft under its own name, with the batch it was
        // sent to.
        View sentNow = tab(again, "sent").getView();
        waitUntil(() -> rowCount(sentNow, R.id.rv_saved_drafts) == 1);
        assertEquals("Motion draft", rowText(sentNow, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));
        assertEquals("Sent to: 11 Physics Morning", rowText(sentNow, R.id.rv_saved_drafts, 0, R.id.tv_batches));
        // The same test_id that was a draft now has draft set to false. The draft was sent in
        // place, not copied into a new row.
        assertEquals(Boolean.FALSE, backend.store.find("tests", "test_id", draftId).get("draft"));
    }

    /** A draft in both languages whose questions fail to load stops spinning, and the language button still works. */
    @Test
    public void draftWhoseQuestionsFailToLoadStopsSpinningAndSwitchesLanguage() throws Exception {
        double draftId = saveDraft("Motion draft");
        logIn("teacher1", "pass1");
        backend.stop();
        // The questions screen is started directly with the extras a saved-draft row passes, with
        // language "both". The server was stopped before the screen opens, so its first question
        // load fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAssignmentQuestions.class)
                .putExtra("fromWhere", "adapterSavedDrafts").putExtra("test_id", String.valueOf(draftId))
                .putExtra("test_name", "Motion draft").putExtra("draftOrSent", "draft").putExtra("language_type", "both");
        ActivityAssignmentQuestions questions = Robolectric.buildActivity(ActivityAssignmentQuestions.class, intent).setup().get();
        waitUntil(() -> "Unable to load questions".equals(toast()));
        assertEquals(View.GONE, questions.findViewById(R.id.progress_bar).getVisibility());
        // With no questions loaded, the language button still flips its label, and ll_questions
        // stays empty.
        click(questions, R.id.button_change_language);
        assertEquals("View in English", text(questions, R.id.button_change_language));
        assertEquals(0, ((ViewGroup) questions.findViewById(R.id.ll_questions)).getChildCount());
    }

    @Test
    public void myAssignmentsWithoutTheServerStopTheirSpinnersAndSaySo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // Waiting for Home's classes first means the server stops only after Home's own load. The
        // failures checked below then come from My Assignments.
        waitUntil(() -> rowCount(home, R.id.rv_class) > 0);
        backend.stop();
        View sent = tab(openCard(home, "My Assignments", ActivityMyAssignments.class), "sent").getView();

        waitUntil(() -> "Unable to load classes".equals(toast()));
        assertEquals(View.GONE, sent.findViewById(R.id.progress_bar_classes).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.progress_bar_batches).getVisibility());
        // The homework type is tapped after both failed loads. This test passes as long as the tap
        // runs without an exception.
        sent.findViewById(R.id.tv_homework).performClick();
    }

    /** A homework list that answers late, after the teacher chose live tests, does not replace the live-test list. */
    @Test
    @SuppressWarnings("unchecked")
    public void myAssignmentsShowTheListOfTheLastChosenType() throws Exception {
        double id = saveDraft("Motion homework");
        // The draft row is turned into a sent homework under the store's lock, because the
        // server's threads read the same tables.
        synchronized (backend.store) {
            backend.store.find("tests", "test_id", id).put("draft", false);
            backend.store.find("tests", "test_id", id).put("test_type", "homework");
        }
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // The existing handler is read through reflection, so the wrapper below can answer with it
        // after delaying.
        java.lang.reflect.Field endpoints = BackendServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        BackendServer.Endpoint sentList = ((Map<String, BackendServer.Endpoint>) endpoints.get(backend)).get("getSentHomeworksOfClassByTeacher");
        // Only requests for the "homework" type are delayed. They wait up to 500 ms on the store
        // object and then answer with the original handler.
        backend.register("getSentHomeworksOfClassByTeacher", r -> {
            if ("homework".equals(r.param("assignment_type"))) {
                r.store.wait(500);
            }
            return sentList.answer(r);
        });
        View sent = tab(openCard(home, "My Assignments", ActivityMyAssignments.class), "sent").getView();
        // A visible progress bar means the homework request is in flight. Tapping live test then
        // starts a second request, which answers at once with nothing.
        waitUntil(() -> sent.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
        sent.findViewById(R.id.tv_live_test).performClick();
        waitUntil(() -> "No sent homeworks available".equals(text(sent, R.id.tv_no_homework)));
        // Waiting 1500 ms of wall time gives the delayed homework answer (500 ms) time to arrive.
        // The list must still be empty, because the only sent row is a homework and live test is
        // the last type chosen.
        long until = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(0, rowCount(sent, R.id.rv_saved_drafts));
    }

    /** Classes that arrive after the teacher has closed My Assignments are let go. */
    @Test
    public void myAssignmentsClosedBeforeTheirClassesArriveLetThemGo() throws Exception {
        logIn("teacher1", "pass1");
        CountDownLatch arrived = new CountDownLatch(1);
        // The class-with-batches answer is held, as in the other close-before-answer tests, and
        // the screen is built here so the test owns its controller.
        CountDownLatch release = holdAnswer("getClassWithBatchesOfTeacher", arrived);
        ActivityController<ActivityMyAssignments> mine = Robolectric.buildActivity(ActivityMyAssignments.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyAssignments.class)).setup();
        // The screen is destroyed only after the request has reached the server. letGo then hands
        // back the held answer, and the test passes if nothing throws.
        waitUntil(() -> arrived.getCount() == 0);
        mine.pause().stop().destroy();
        letGo(release);
    }

    // ---- Create an offline test ----

    @Test
    public void teacherCreatesAnOfflineTestForABatch() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityOfflineAssignment list = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);
        // The empty-list text shows the list has loaded before the add menu item is used.
        waitUntil(() -> "No offline test available".equals(text(list, R.id.tv_no_user)));
        click(list, R.id.menu_item_add_offline_assignment);
        ActivityAddOfflineAssignment form = next(list, ActivityAddOfflineAssignment.class);
        type(form, R.id.et_assignment_name, "Unit test 1");
        click(form, R.id.ll_test_date);
        pickDate(0);
        type(form, R.id.et_total_marks, "50");
        click(form, R.id.button_next);
        ActivitySelectUserBatch batches = next(form, ActivitySelectUserBatch.class);
        // Two batches are offered on the batch picker. Row 0 is the one chosen.
        waitUntil(() -> rowCount(batches, R.id.rv_unselected_batch) == 2);
        clickRow(batches, R.id.rv_unselected_batch, 0);
        click(batches, R.id.button_ok);

        // After OK, the offline test is added and the app goes straight to the marks screen. The
        // form and the list are both finishing.
        ActivityOfflineAssignmentStudents marks = next(batches, ActivityOfflineAssignmentStudents.class);
        assertEquals("Offline test added", toast());
        assertTrue(form.isFinishing() && list.isFinishing());
        // The two students of the chosen batch are listed, Aarav Sharma first. The action bar
        // title is the test's name.
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        assertEquals("Aarav Sharma", rowText(marks, R.id.rv_student, 0, R.id.tv_name));
        assertEquals("Unit test 1", marks.getSupportActionBar().getTitle());
    }

    /** The form's checks in order: name, date, marks (typed total or per subject), then the batch. */
    @Test
    public void offlineTestFormChecksEachField() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityOfflineAssignment list = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);
        click(list, R.id.menu_item_add_offline_assignment);
        ActivityAddOfflineAssignment form = next(list, ActivityAddOfflineAssignment.class);
        // As on the send screen, Next is pressed after each field, so each toast names the next
        // check in order.
        click(form, R.id.button_next);
        assertEquals("Please enter assignment name", toast());
        type(form, R.id.et_assignment_name, "Unit test 2");
        click(form, R.id.button_next);
        assertEquals("Select test date", toast());
        click(form, R.id.ll_test_date);
        pickDate(0);
        click(form, R.id.button_next);
        assertEquals("Please enter total marks", toast());
        // A total of "0" is refused with its own message, separate from the check for an empty
        // total.
        type(form, R.id.et_total_marks, "0");
        click(form, R.id.button_next);
        assertEquals("Total marks must be greater than zero", toast());

        ((android.widget.Switch) form.findViewById(R.id.switch_add_subject)).setChecked(true);
        // Turning on per-subject marks loads three subjects into rv_subject. The typed total no
        // longer decides the checks that follow.
        waitUntil(() -> rowCount(form, R.id.rv_subject) == 3);
        click(form, R.id.button_next);
        assertEquals("Please select at least one subject.", toast());
        clickRow(form, R.id.rv_subject, 0);
        click(form, R.id.button_next);
        assertEquals("Please fill in the marks for each subject.", toast());
        // Each selected subject adds a row to ll_subjects whose child 1 is its marks field. Typing
        // 40 for the first subject makes tv_total_marks show 40, the sum of the subject fields.
        EditText physics = (EditText) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_subjects)).getChildAt(0)).getChildAt(1);
        physics.setText("40");
        assertEquals("40", text(form, R.id.tv_total_marks));
        click(form, R.id.button_next);
        ActivitySelectUserBatch batches = next(form, ActivitySelectUserBatch.class);
        waitUntil(() -> rowCount(batches, R.id.rv_unselected_batch) == 2);
        // OK without any batch chosen is refused, and no row is added to offline_tests.
        click(batches, R.id.button_ok);
        assertEquals("Please select at least one batch", toast());
        assertEquals(0, backend.store.table("offline_tests").size());
    }

    @Test
    public void clearingASubjectsMarksTakesThemOffTheFormsTotal() throws Exception {
        ActivityOfflineAssignment list = openCard(logIn("teacher1", "pass1"), "Offline Assignments", ActivityOfflineAssignment.class);
        click(list, R.id.menu_item_add_offline_assignment);
        ActivityAddOfflineAssignment form = next(list, ActivityAddOfflineAssignment.class);
        ((android.widget.Switch) form.findViewById(R.id.switch_add_subject)).setChecked(true);
        // Two subjects are selected, so ll_subjects holds two rows in selection order.
        waitUntil(() -> rowCount(form, R.id.rv_subject) == 3);
        clickRow(form, R.id.rv_subject, 0);
        clickRow(form, R.id.rv_subject, 1);
        ViewGroup subjects = form.findViewById(R.id.ll_subjects);
        ((EditText) ((ViewGroup) subjects.getChildAt(0)).getChildAt(1)).setText("40");
        EditText second = (EditText) ((ViewGroup) subjects.getChildAt(1)).getChildAt(1);
        second.setText("30");
        // The total is the sum of the subject fields: 40 + 30 = 70.
        assertEquals("70", text(form, R.id.tv_total_marks));

        // Clearing the second field drops its 30, leaving 40. An empty field counts as zero, not
        // as its last value.
        second.setText("");
        assertEquals("40", text(form, R.id.tv_total_marks));
    }

    @Test
    public void subjectsThatCannotLoadLeaveNoSubjectToSelect() throws Exception {
        ActivityOfflineAssignment list = openCard(logIn("teacher1", "pass1"), "Offline Assignments", ActivityOfflineAssignment.class);
        // The server is stopped before the form opens, so the subject list can never load.
        backend.stop();
        click(list, R.id.menu_item_add_offline_assignment);
        ActivityAddOfflineAssignment form = next(list, ActivityAddOfflineAssignment.class);
        type(form, R.id.et_assignment_name, "Unit test 2");
        click(form, R.id.ll_test_date);
        pickDate(0);
        ((android.widget.Switch) form.findViewById(R.id.switch_add_subject)).setChecked(true);
        // One second of looper time lets the failed subject request finish before Next is pressed.
        idleFor(1000);

        // Name and date are filled, so the first check the press reaches is the subject one, and
        // no subject is there to select.
        click(form, R.id.button_next);
        assertEquals("Please select at least one subject.", toast());
    }

    // ---- Offline test marks ----

    @Test
    public void teacherEntersMarksThatAreKeptWithinTheTotal() throws Exception {
        seedOfflineTest("Unit test 3", "50");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(logIn("teacher1", "pass1"));
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        // Before edit mode, the read-only marks view of a student with no marks shows its hint
        // "Marks".
        assertEquals("Marks", ((TextView) row(marks, R.id.rv_student, 0).findViewById(R.id.tv_total_marks)).getHint());

        // Edit mode swaps each row's read-only marks for the et_total_marks field.
        shadowOf(marks).clickMenuItem(R.id.action_edit);
        ((EditText) row(marks, R.id.rv_student, 0).findViewById(R.id.et_total_marks)).setText("42");
        ((EditText) row(marks, R.id.rv_student, 1).findViewById(R.id.et_total_marks)).setText("999");
        // Typing 999 into a test out of 50 leaves "50" in the field. Marks are capped at the
        // test's total_marks.
        assertEquals("50", ((EditText) row(marks, R.id.rv_student, 1).findViewById(R.id.et_total_marks)).getText().toString());
        // A row bound again keeps a single watcher on its marks field.
        RecyclerView students = marks.findViewById(R.id.rv_student);
        // The adapter rebinds every row, and row 1 is then read straight from the RecyclerView.
        students.getAdapter().notifyDataSetChanged();
        assertEquals(1, shadowOf((TextView) row(students, 1).findViewById(R.id.et_total_marks)).getWatchers().size());
        // Update saves the marks typed in both rows.
        shadowOf(marks).clickMenuItem(R.id.action_update);

        // Update ends edit mode, which hides et_total_marks. The saved marks then show in
        // tv_total_marks and are stored as strings in offline_test_status, in row order.
        waitUntil(() -> row(marks, R.id.rv_student, 0).findViewById(R.id.et_total_marks).getVisibility() == View.GONE);
        assertEquals("42", rowText(marks, R.id.rv_student, 0, R.id.tv_total_marks));
        assertEquals("50", rowText(marks, R.id.rv_student, 1, R.id.tv_total_marks));
        assertEquals(Arrays.asList("42", "50"), columnOf("offline_test_status", "marks"));
    }

    @Test
    public void clearingASubjectsMarksTakesThemOffTheTotal() throws Exception {
        // The seeded test is marked per subject, Physics and Chemistry at 50 each, so each row
        // shows subject fields.
        seedSubjectOfflineTest("Unit test 5");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(logIn("teacher1", "pass1"));
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        shadowOf(marks).clickMenuItem(R.id.action_edit);
        ViewGroup subjects = row(marks, R.id.rv_student, 0).findViewById(R.id.ll_subjects);
        ((EditText) ((ViewGroup) subjects.getChildAt(0)).getChildAt(1)).setText("40");
        EditText chemistry = (EditText) ((ViewGroup) subjects.getChildAt(1)).getChildAt(1);
        chemistry.setText("30");
        // The row's total is the sum of its subject fields: 40 + 30 = 70.
        assertEquals("70", rowText(marks, R.id.rv_student, 0, R.id.tv_total_marks));

        // Clearing Chemistry leaves 40, so an emptied subject field stops adding to the row's
        // total.
        chemistry.setText("");
        assertEquals("40", rowText(marks, R.id.rv_student, 0, R.id.tv_total_marks));
    }

    @Test
    public void marksThatCannotBeSavedStayInEditModeAndSaySo() throws Exception {
        seedOfflineTest("Unit test 3", "50");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(logIn("teacher1", "pass1"));
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        shadowOf(marks).clickMenuItem(R.id.action_edit);
        ((EditText) row(marks, R.id.rv_student, 0).findViewById(R.id.et_total_marks)).setText("42");
        // An HTTP error status first (the stand-in answers 404 under a path it doesn't know), then no server.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("addOfflineTestMarks");
        // The first update meets an HTTP error status from the unknown path. Update must stay
        // visible, so the teacher is still in edit mode.
        shadowOf(marks).clickMenuItem(R.id.action_update);
        waitUntil(() -> "Marks could not be saved".equals(toast()));
        assertEquals(View.VISIBLE, marks.findViewById(R.id.action_update).getVisibility());

        // Earlier toasts are cleared, so the wait below can only be met by a toast from the second
        // attempt.
        ShadowToast.reset();
        backend.stop();
        // This time there is no server at all. The list, the update action and the typed 42 must
        // all survive the failure.
        shadowOf(marks).clickMenuItem(R.id.action_update);

        waitUntil(() -> "Marks could not be saved".equals(toast()));
        assertEquals(View.VISIBLE, marks.findViewById(R.id.rv_student).getVisibility());
        assertEquals(View.VISIBLE, marks.findViewById(R.id.action_update).getVisibility());
        assertEquals("42", ((EditText) row(marks, R.id.rv_student, 0).findViewById(R.id.et_total_marks)).getText().toString());
    }

    @Test
    public void studentsThatCannotBeLoadedSaySoAndEditDoesNothing() throws Exception {
        seedOfflineTest("Unit test 3", "50");
        ActivityOfflineAssignment list = openCard(logIn("teacher1", "pass1"), "Offline Assignments", ActivityOfflineAssignment.class);
        // The list loads with the server up, and the server stops only before a test is opened.
        // The student load is then the request that fails.
        waitUntil(() -> rowCount(list, R.id.rv_student) > 0);
        backend.stop();
        clickRow(list, R.id.rv_student, 0, R.id.object_layout);
        ActivityOfflineAssignmentStudents marks = next(list, ActivityOfflineAssignmentStudents.class);

        waitUntil(() -> "Students could not be loaded".equals(toast()));
        // Edit with no students loaded leaves action_edit visible, so edit mode did not start.
        shadowOf(marks).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, marks.findViewById(R.id.action_edit).getVisibility());
    }

    @Test
    public void offlineTestsWithoutClassesOrServerStopSpinning() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        synchronized (backend.store) {
            // Every user_batches row of client_user_id 3.0 is removed, leaving that user with no
            // batch. Both spinners must end hidden when the classes come back empty.
            backend.store.table("user_batches").removeAll(backend.store.where("user_batches", "client_user_id", 3.0));
        }
        ActivityOfflineAssignment list = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);
        waitUntil(() -> list.findViewById(R.id.progress_bar_classes).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar_batches).getVisibility());

        backend.stop();
        // A second list is opened with the server down. Its failed class load must also hide the
        // batch spinner.
        ActivityOfflineAssignment again = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);
        waitUntil(() -> "Unable to load classes".equals(toast()));
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar_batches).getVisibility());
    }

    @Test
    public void offlineTestsThatCannotBeLoadedStopSpinningAndSaySo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // Removing the offline-test handler makes only that request fail, while classes and
        // batches still load. Only the fields' spinner and the message are checked.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getOfflineTestsOfClass");

        ActivityOfflineAssignment list = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);

        waitUntil(() -> "Unable to load offline tests".equals(text(list, R.id.tv_no_user)));
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar_fields).getVisibility());
    }

    // ---- Offline report to parents ----

    @Test
    public void teacherSendsTheResultsToTheParents() throws Exception {
        seedOfflineTest("Unit test 4", "50");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(logIn("teacher1", "pass1"));
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        // notifyScreen opens the first item of the notify popup.
        ActivityNotifyOfflineAssignments notify = notifyScreen(marks);
        // A send with no student checked is refused.
        click(notify, R.id.button_notify_parents);
        assertEquals("Please select at least one student", toast());

        ((CheckBox) row(notify, R.id.rv_student, 0).findViewById(R.id.check_box)).setChecked(true);
        click(notify, R.id.button_notify_parents);
        // A successful report returns to a new marks screen. Both the notify screen and the old
        // marks screen are finishing.
        next(notify, ActivityOfflineAssignmentStudents.class);
        assertEquals("Report sent successfully.", toast());
        assertTrue(notify.isFinishing() && marks.isFinishing());
        List<Map<String, Object>> sms = backend.store.table("sms");
        assertEquals(1, sms.size());
        assertEquals("9000000002", sms.get(0).get("contact"));
    }

    @Test
    public void reportsTheServerRefusesLeaveTheScreenToSendAgain() throws Exception {
        seedOfflineTest("Unit test 4", "50");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(logIn("teacher1", "pass1"));
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        ActivityNotifyOfflineAssignments notify = notifyScreen(marks);
        ((CheckBox) row(notify, R.id.rv_student, 0).findViewById(R.id.check_box)).setChecked(true);
        // The report handler is made to fail, so the send goes out and is refused.
        backend.register("sendReportsToParent", r -> BackendServer.fail("not sent"));

        click(notify, R.id.button_notify_parents);

        waitUntil(() -> "There was some error in sending report.".equals(toast()));
        // After the refusal, the notify button is still visible and the screen stays open, so the
        // teacher can send again.
        assertEquals(View.VISIBLE, notify.findViewById(R.id.button_notify_parents).getVisibility());
        assertFalse(notify.isFinishing());
    }

    @Test
    public void subjectMarksReachParentsWhoseRowsWereNeverShown() throws Exception {
        seedSubjectOfflineTest("Unit test 5");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityOfflineAssignmentStudents marks = openOfflineTest(home);
        waitUntil(() -> rowCount(marks, R.id.rv_student) == 2);
        // Marks are saved first for the first student, 40 and 30 out of 50 each. The wait below
        // checks that they reached the store.
        shadowOf(marks).clickMenuItem(R.id.action_edit);
        ViewGroup subjects = row(marks, R.id.rv_student, 0).findViewById(R.id.ll_subjects);
        ((EditText) ((ViewGroup) subjects.getChildAt(0)).getChildAt(1)).setText("40");
        ((EditText) ((ViewGroup) subjects.getChildAt(1)).getChildAt(1)).setText("30");
        shadowOf(marks).clickMenuItem(R.id.action_update);
        waitUntil(() -> columnOf("offline_test_status", "subject_marks").toString().contains("40"));
        // Eight students are added at the front of users and joined to batch 1, making ten rows.
        // The first student's row now sits past the rows laid out at first.
        synchronized (backend.store) { // students who joined the batch since, listed before Aarav
            for (int i = 0; i < 8; i++) {
                backend.store.table("users").add(0, Store.row("client_user_id", 200.0 + i, "user_id", 300.0 + i,
                        "client_id", 1.0, "role_id", "1", "first_name", "New", "last_name", "Student " + i));
                backend.store.insert("user_batches", "user_batch_id", Store.row("client_batch_id", 1.0, "client_user_id", 200.0 + i));
            }
        }
        ActivityOfflineAssignmentStudents again = openOfflineTest(home);
        waitUntil(() -> rowCount(again, R.id.rv_student) == 10);
        ActivityNotifyOfflineAssignments notify = notifyScreen(again);
        ((CheckBox) notify.findViewById(R.id.cb_select_all)).setChecked(true);

        click(notify, R.id.button_notify_parents);

        waitUntil(() -> "Report sent successfully.".equals(toast()));
        String message = null;
        // The loop keeps the message of the last SMS sent to the first student's parent contact.
        for (Map<String, Object> sms : backend.store.table("sms")) {
            if ("9000000002".equals(sms.get("contact"))) {
                message = (String) sms.get("message");
            }
        }
        // 40 + 30 = 70, and the total is 50 + 50 = 100. The message is passed as the assertion
        // text, so a failure prints it.
        assertTrue(message, message.contains("scored 70 out of 100"));
    }

    // ---- List and send attachments ----

    @Test
    public void teacherListsSentAttachmentsByClassAndBatch() throws Exception {
        // The attachment is seeded for batch 1.0 before login, so the first load lists it.
        seedAttachment("Formula sheet", 1.0);
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        waitUntil(() -> rowCount(list, R.id.rv_saved_drafts) == 1);
        assertEquals("Formula sheet", rowText(list, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));
        assertTrue(rowText(list, R.id.rv_saved_drafts, 0, R.id.tv_created_date).startsWith("Created: "));
        // Three batches are listed. Row 2 is not batch 1.0, so choosing it shows the empty text.
        waitUntil(() -> rowCount(list, R.id.rv_batch) == 3);
        clickRow(list, R.id.rv_batch, 2);
        waitUntil(() -> "No sent attachments available".equals(text(list, R.id.tv_no_homework)));
    }

    /** A teacher without classes gets an empty screen; a class list that cannot be loaded says so. */
    @Test
    public void sentAttachmentsWithoutClassesOrServerStopSpinning() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        synchronized (backend.store) {
            backend.store.table("user_batches").removeAll(backend.store.where("user_batches", "client_user_id", 3.0));
        }
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        waitUntil(() -> list.findViewById(R.id.progress_bar_classes).getVisibility() == View.GONE);
        assertEquals(0, rowCount(list, R.id.rv_class));
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar_batches).getVisibility());

        backend.stop();
        ActivitySentAttachments again = openCard(home, "Attachments", ActivitySentAttachments.class);
        waitUntil(() -> "Could not load classes".equals(toast()));
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar_classes).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar_batches).getVisibility());
    }

    @Test
    public void teacherSendsAFileThatReachesS3AndTheStudents() throws Exception {
        // The S3 server is started before anything is uploaded, so the app finds its endpoint in
        // the system property.
        startS3();
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        click(list, R.id.menu_item_add_attachment);
        ActivityAttachment attachment = next(list, ActivityAttachment.class);
        type(attachment, R.id.et_attachment_name, "Formula sheet");
        pickFile(attachment, "formulas.txt", "F = m a");
        // The selected-files label is "File:" and the file's name, on two lines.
        assertEquals("File:\nformulas.txt", text(attachment, R.id.tv_selected_files));
        click(attachment, R.id.button_next);
        ActivitySendAttachment send = next(attachment, ActivitySendAttachment.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 2);
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.cv_due_date);
        pickDate(2);
        click(send, R.id.button_create_test);

        // Robolectric records started services without running them, so runUploads starts the one
        // upload service the app asked for. Only then can the send finish.
        runUploads(1);
        waitUntil(() -> "Assignment sent successfully".equals(toast()));
        // A successful send finishes both the send screen and the attachment screen.
        assertTrue(send.isFinishing() && attachment.isFinishing());

        Map<String, Object> sentFile = lastRow("attachments");
        assertEquals("Formula sheet", sentFile.get("attachment_name"));
        assertEquals("file", sentFile.get("type"));
        // The date is stored as a string of epoch seconds for the due day at midnight, unlike the
        // tests table's Double values.
        assertEquals(String.valueOf(epochSeconds(2, 0, 0)), sentFile.get("date"));
        // The object's bytes are read back from the S3 server and decoded as UTF-8, and they must
        // equal the picked file's text.
        assertEquals("F = m a", new String(Files.readAllBytes(uploaded((String) sentFile.get("attachment_url")).toPath()),
                StandardCharsets.UTF_8));

        // Clearing preferences drops the teacher's login, so student2 logs in afresh. The
        // student's attachment fragment must then list the file.
        prefs().edit().clear().commit();    // a student of the batch, on their own phone
        ActivityBottomNavigationHamburger studentHome = logIn("student2", "pass1");
        View attachments = fragmentView(studentHome, FragmentAttachedHomework.class);
        waitUntil(() -> rowCount(attachments, R.id.rv_homework_list) == 1);
        assertEquals("Formula sheet", rowText(attachments, R.id.rv_homework_list, 0, R.id.tv_homework_name));
    }

    /** Images go up compressed, one object each, and are sent as one page of img tags. */
    @Test
    public void imagesAreSentAsOnePageOfPictures() throws Exception {
        startS3();
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        click(list, R.id.menu_item_add_attachment);
        ActivityAttachment attachment = next(list, ActivityAttachment.class);
        type(attachment, R.id.et_attachment_name, "Board photos");
        // Choosing images first asks for READ_EXTERNAL_STORAGE. The test grants it and calls the
        // result callback by hand, and only then is the gallery pick started.
        click(attachment, R.id.button_choose_images);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(attachment).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        attachment.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(attachment).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Two picture files come back as ClipData: the first as the raw URI and the second as an
        // added item, the way a gallery that allows several picks answers.
        ClipData images = ClipData.newRawUri("images", Uri.fromFile(picture("board1.png")));
        images.addItem(new ClipData.Item(Uri.fromFile(picture("board2.png"))));
        Intent picked = new Intent();
        picked.setClipData(images);
        shadowOf(attachment).receiveResult(gallery, Activity.RESULT_OK, picked);
        // The label counts the images and lists their names, one per line.
        assertEquals("Images (2):\nboard1.png\nboard2.png", text(attachment, R.id.tv_selected_files));
        click(attachment, R.id.button_next);
        ActivitySendAttachment send = next(attachment, ActivitySendAttachment.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 2);
        // Batch row 1 is chosen, and batch_ids is expected to hold 2.0.
        clickRow(send, R.id.rv_add, 1);
        click(send, R.id.cv_due_date);
        pickDate(0);
        click(send, R.id.button_create_test);

        // Two uploads are started, one for each image.
        runUploads(2);
        waitUntil(() -> "Assignment sent successfully".equals(toast()));
        Map<String, Object> sent = lastRow("attachments");
        assertEquals("image", sent.get("type"));
        assertEquals(Arrays.asList(2.0), sent.get("batch_ids"));
        String page = (String) sent.get("attachment_url");
        // The message is the page itself, so a failing check prints what was stored.
        assertTrue(page, page.startsWith("<div><img src='") && page.endsWith("'></div>"));
        // For a page like "<div><img src='A'><img src='B'></div>", stripping the prefix and suffix
        // leaves "A'><img src='B". Splitting on "'><img src='" then gives A and B.
        String[] urls = page.substring("<div><img src='".length(), page.length() - "'></div>".length()).split("'><img src='");
        assertEquals(2, urls.length);
        for (String url : urls) {
            // Each URL must point at a non-empty object on the S3 server.
            assertTrue(url, uploaded(url).length() > 0);
        }
    }

    /** Both steps refuse to go on without their input: a name and a pick, then a batch and a due date. */
    @Test
    public void attachmentStepsCheckNameFileBatchAndDueDate() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        click(list, R.id.menu_item_add_attachment);
        ActivityAttachment attachment = next(list, ActivityAttachment.class);
        // As on the other forms, each press follows one more input, so each toast shows the next
        // check.
        click(attachment, R.id.button_next);
        assertEquals("Please enter attachment name", toast());
        type(attachment, R.id.et_attachment_name, "Notes");
        click(attachment, R.id.button_next);
        assertEquals("Please select a file or images", toast());
        pickFile(attachment, "notes.txt", "notes");
        click(attachment, R.id.button_next);
        ActivitySendAttachment send = next(attachment, ActivitySendAttachment.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 2);
        click(send, R.id.button_create_test);
        assertEquals("Select batch", toast());
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.button_create_test);
        assertEquals("Select due date", toast());
        // None of the refused steps write a row to attachments.
        assertEquals(0, backend.store.table("attachments").size());
    }

    /** A send that cannot reach the server says so and gives the button back. */
    @Test
    public void attachmentSendThatFailsLetsTheTeacherTryAgain() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySentAttachments list = openCard(home, "Attachments", ActivitySentAttachments.class);
        click(list, R.id.menu_item_add_attachment);
        ActivityAttachment attachment = next(list, ActivityAttachment.class);
        type(attachment, R.id.et_attachment_name, "Notes");
        pickFile(attachment, "notes.txt", "notes");
        click(attachment, R.id.button_next);
        ActivitySendAttachment send = next(attachment, ActivitySendAttachment.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 2);
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.cv_due_date);
        pickDate(1);
        // The server stops only after every input is valid, so the press passes the checks and
        // only the send itself fails.
        backend.stop();
        click(send, R.id.button_create_test);
        waitUntil(() -> "Something went wrong".equals(toast()));
        // After the failure no dialog text is left, and the button is clickable again.
        assertTrue(dialogTexts().isEmpty());
        assertTrue(send.findViewById(R.id.button_create_test).isClickable());
        assertFalse(send.isFinishing());
    }

    // ---- Assignment screens nothing starts ----

    @Test
    public void questionsCreatedSendsADemoTestWithItsDuration() throws Exception {
        logIn("teacher1", "pass1");
        // The extras carry lists as strings, such as "[1.0]" and a JSON array of chapter ids, as
        // the creator passes them. Five questions are asked for, over chapters 1 and 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsCreated.class)
                .putExtra("fromWhere", "recent").putExtra("homeworkOrTest", "test").putExtra("testType", "demo")
                .putExtra("SubjectID", "[1.0]").putExtra("ClassID", "1.0").putExtra("class_subject_id_list", "[1.0]")
                .putExtra("macroskill_array", "[1.0, 2.0]").putExtra("no_of_question", "5")
                .putExtra("chapter_array", "[\"1.0\",\"2.0\"]");
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) created.findViewById(R.id.ll_questions)).getChildCount() > 0);
        click(created, R.id.button_send);
        ActivitySend send = next(created, ActivitySend.class);
        // The older send screen offers one batch for class 1.
        waitUntil(() -> rowCount(send, R.id.rv_add) == 1);
        click(send, R.id.button_create_test);
        assertEquals("Select batch", toast());
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.button_create_test);
        assertEquals("Select due date", toast());
        click(send, R.id.cv_due_date);
        pickDate(1);
        click(send, R.id.button_create_test);
        assertEquals("Select duration", toast());
        click(send, R.id.cv_duration);
        // Hours "2" and empty minutes give 2 × 60 × 60 × 1000 = 7200000 ms. The label reads "2
        // hour 0 min ".
        pickDuration("2", "");
        assertEquals("2 hour 0 min ", text(send, R.id.tv_duration_description));
        click(send, R.id.button_create_test);

        // The older screen returns to Home, not to My Assignments, after a send.
        next(send, ActivityBottomNavigationHamburger.class);
        assertEquals("Assignment sent successfully", toast());
        assertTrue(created.isFinishing());
        Map<String, Object> test = lastRow("tests");
        assertEquals("demo test", test.get("test_type"));
        assertEquals(7200000.0, test.get("test_duration"));
        // The test holds the five question ids 1.0 to 5.0 from the recent questions.
        assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0), test.get("question_ids"));
    }

    /** A live test on the older send screen asks for its date, duration and start time in turn. */
    @Test
    public void liveTestChecksDateDurationAndStartTime() throws Exception {
        logIn("teacher1", "pass1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsCreated.class)
                .putExtra("fromWhere", "recent").putExtra("homeworkOrTest", "test").putExtra("testType", "live")
                .putExtra("SubjectID", "[1.0]").putExtra("ClassID", "1.0").putExtra("class_subject_id_list", "[1.0]")
                .putExtra("macroskill_array", "[1.0]").putExtra("no_of_question", "5").putExtra("chapter_array", "[\"1.0\"]");
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) created.findViewById(R.id.ll_questions)).getChildCount() > 0);
        click(created, R.id.button_send);
        ActivitySend send = next(created, ActivitySend.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 1);
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.button_create_test);
        // For a live test the older screen asks for "date" rather than "due date".
        assertEquals("Select date", toast());
        click(send, R.id.cv_due_date);
        pickDate(1);
        click(send, R.id.button_create_test);
        assertEquals("Select duration", toast());
        click(send, R.id.cv_duration);
        pickDuration("0", "50");
        click(send, R.id.button_create_test);
        assertEquals("Select starting time", toast());
        click(send, R.id.cv_starts_at);
        pickTime(11, 0);
        click(send, R.id.button_create_test);
        next(send, ActivityBottomNavigationHamburger.class);
        assertEquals("live test", lastRow("tests").get("test_type"));
        assertEquals(Arrays.asList(1.0), lastRow("tests").get("batch_ids"));
    }

    /** A missing value shows no dialog; a send that cannot reach the server says so and lets go of the dialog. */
    @Test
    public void olderSendScreenStaysUsableAfterACheckOrAFailedSend() throws Exception {
        logIn("teacher1", "pass1");
        Intent intent = recentQuestions();
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) created.findViewById(R.id.ll_questions)).getChildCount() > 0);
        click(created, R.id.button_send);
        ActivitySend send = next(created, ActivitySend.class);
        waitUntil(() -> rowCount(send, R.id.rv_add) == 1);
        click(send, R.id.button_create_test);
        assertEquals("Select batch", toast());
        // A refused press leaves no dialog open.
        assertTrue(dialogTexts().isEmpty());
        clickRow(send, R.id.rv_add, 0);
        click(send, R.id.cv_due_date);
        pickDate(1);
        // The server stops only after batch and date are set, so the press gets past the checks
        // and the request fails.
        backend.stop();
        click(send, R.id.button_create_test);
        waitUntil(() -> "Something went wrong".equals(toast()));
        assertTrue(dialogTexts().isEmpty());
        assertFalse(send.isFinishing());
    }

    /** With the network down the older screen stops spinning, switches language and closes its "Saving draft..." dialog. */
    @Test
    public void questionsCreatedReportsQuestionsAndDraftThatFail() throws Exception {
        logIn("teacher1", "pass1");
        backend.stop();
        // Language "both" gives the language button something to switch between.
        Intent intent = recentQuestions().putExtra("current_language_type", "both");
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> "Could not load questions".equals(toast()));
        assertEquals(View.GONE, created.findViewById(R.id.progress_bar).getVisibility());
        click(created, R.id.button_change_language);
        assertEquals("View in English", text(created, R.id.button_change_language));

        shadowOf(created).clickMenuItem(R.id.button_save_as_draft);
        // The draft's progress dialog is showing right after the menu tap. It must be closed once
        // the save fails.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> "Could not save draft".equals(toast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** A draft the server refuses is not taken for saved: the screen says so and a second tap tries again. */
    @Test
    public void aDraftTheServerRefusesIsNotTakenForSaved() throws Exception {
        logIn("teacher1", "pass1");
        // The addTest handler fails, so the draft save reaches the server and is refused.
        backend.register("addTest", r -> BackendServer.fail("not saved"));
        Intent intent = recentQuestions();
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) created.findViewById(R.id.ll_questions)).getChildCount() > 0);

        shadowOf(created).clickMenuItem(R.id.button_save_as_draft);
        waitUntil(() -> "Could not save draft".equals(toast()));
        // A second tap shows "Saving draft..." again. The first refusal did not mark the draft as
        // saved.
        shadowOf(created).clickMenuItem(R.id.button_save_as_draft);
        assertTrue(dialogTexts().contains("Saving draft..."));
        waitUntil(() -> dialogTexts().isEmpty());
    }

    /** An opened draft hides its save action, and a tap where it sits saves no second copy. */
    @Test
    public void anOpenedDraftIsNotSavedAgainAsANewOne() throws Exception {
        // The draft is opened from the store with its own test_id, so any save from this screen
        // would be a second copy.
        double id = saveDraft("Kinematics draft");
        logIn("teacher1", "pass1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsCreated.class)
                .putExtra("fromWhere", "draft").putExtra("homeworkOrTest", "homework").putExtra("test_id", String.valueOf(id))
                .putExtra("draftOrSent", "draft").putExtra("test_name", "Kinematics draft");
        ActivityQuestionsCreated created = Robolectric.buildActivity(ActivityQuestionsCreated.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) created.findViewById(R.id.ll_questions)).getChildCount() > 0);

        ((Toolbar) created.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.button_save_as_draft, 0);
        // The action is invoked through the toolbar's menu even though it is hidden. No dialog
        // means no save was started.
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void savedDraftsListsTheDraftsOfAClassAndOpensOne() throws Exception {
        saveDraft("Kinematics draft");
        logIn("teacher1", "pass1");
        // fromWhere "draft" makes this screen list drafts, not sent items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySavedDrafts.class).putExtra("fromWhere", "draft");
        ActivitySavedDrafts drafts = Robolectric.buildActivity(ActivitySavedDrafts.class, intent).setup().get();
        waitUntil(() -> rowCount(drafts, R.id.rv_saved_drafts) == 1);
        assertEquals("Kinematics draft", rowText(drafts, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));
        // A draft row opens the newer questions screen, which loads the draft's questions.
        clickRow(drafts, R.id.rv_saved_drafts, 0, R.id.object_layout);
        ActivityAssignmentQuestions questions = next(drafts, ActivityAssignmentQuestions.class);
        waitUntil(() -> ((ViewGroup) questions.findViewById(R.id.ll_questions)).getChildCount() > 0);
    }

    /** A teacher without any class is told so, in both modes, instead of the screen failing on the empty list. */
    @Test
    public void savedDraftsTellsATeacherWithoutClassesSo() throws Exception {
        logIn("teacher1", "pass1");
        synchronized (backend.store) {
            // Double.valueOf(3.0).equals is used because the stored value is a boxed Double and
            // may be missing. equals with null gives false instead of throwing.
            backend.store.table("user_batches").removeIf(r -> Double.valueOf(3.0).equals(r.get("client_user_id")));
        }
        // Both the draft and the sent modes must show the no-classes text and hide the class
        // spinner.
        for (String fromWhere : Arrays.asList("draft", "sent")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySavedDrafts.class).putExtra("fromWhere", fromWhere);
            ActivitySavedDrafts drafts = Robolectric.buildActivity(ActivitySavedDrafts.class, intent).setup().get();
            waitUntil(() -> "No classes available".equals(text(drafts, R.id.tv_no_homework)));
            assertEquals(View.GONE, drafts.findViewById(R.id.progress_bar_classes).getVisibility());
        }
    }

    /** With the network down the sent list stops its spinners and says so; a type tab then only moves the highlight. */
    @Test
    public void sentHomeworksReportAFailedLoadAndKeepTheirTabs() throws Exception {
        logIn("teacher1", "pass1");
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySavedDrafts.class).putExtra("fromWhere", "sent");
        ActivitySavedDrafts sent = Robolectric.buildActivity(ActivitySavedDrafts.class, intent).setup().get();
        // The failed load shows its text in tv_no_homework, and both spinners are hidden.
        waitUntil(() -> "Unable to load, please try again".equals(text(sent, R.id.tv_no_homework)));
        assertEquals(View.GONE, sent.findViewById(R.id.progress_bar_classes).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.progress_bar_batches).getVisibility());
        // Tapping live test after the failure keeps the same text. The tap only moves the
        // highlight and starts no new load.
        click(sent, R.id.tv_live_test);
        assertEquals("Unable to load, please try again", text(sent, R.id.tv_no_homework));
    }

    @Test
    public void allSavedDraftsListsTheDraftsOfTheFirstClass() throws Exception {
        logIn("teacher1", "pass1");
        // The first screen is built before any draft exists and must show the empty text. The
        // second is built after saveDraft.
        ActivityAllSavedDrafts empty = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        waitUntil(() -> "No draft homeworks available".equals(text(empty, R.id.tv_no_homework)));
        saveDraft("Revision draft");
        ActivityAllSavedDrafts drafts = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        waitUntil(() -> rowCount(drafts, R.id.rv_saved_drafts) == 1);
        assertEquals("Revision draft", rowText(drafts, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));
    }

    /** Behind a second class "11", class "12" of a class strip still opens its own batches, and its own drafts. */
    @Test
    public void aClassShownAfterARepeatedNameOpensItsOwnBatchesAndDrafts() throws Exception {
        double draft = saveDraft("Optics draft");
        synchronized (backend.store) { // a class "11" with teacher1's batch "11 Physics Late" before "12"; the draft is of "12"
            // The new class is added at index 1 of classes, so it is listed between the existing
            // ones on the class strip.
            backend.store.table("classes").add(1, Store.row("class_id", 3.0, "class_name", "11"));
            Object subject = backend.store.insert("class_subjects", "class_subject_id",
                    Store.row("class_id", 3.0, "subject_id", 1.0)).get("class_subject_id");
            Object late = backend.store.insert("batches", "client_batch_id",
                    Store.row("batch_name", "11 Physics Late", "client_id", 1.0, "class_subject_id", subject)).get("client_batch_id");
            backend.store.insert("user_batches", "user_batch_id", Store.row("client_batch_id", late, "client_user_id", 3.0));
            backend.store.insert("user_batches", "user_batch_id", Store.row("client_batch_id", 3.0, "client_user_id", 3.0));
            backend.store.find("tests", "test_id", draft).put("class_subject_ids", Arrays.asList(4.0));
        }
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View sent = tab(openCard(home, "My Assignments", ActivityMyAssignments.class), "sent").getView();
        // The teacher's class strip now shows two classes, and row 1 is tapped.
        waitUntil(() -> rowCount(sent, R.id.rv_class) == 2);
        clickRow(sent, R.id.rv_class, 1);
        // The tapped class must list its own batches, with "12 Physics" second, and not the
        // batches of a class of the same name.
        waitUntil(() -> rowCount(sent, R.id.rv_batch) == 2 && "12 Physics".equals(rowText(sent, R.id.rv_batch, 1, R.id.tv_class_name)));
        // The drafts screen is built on its own, and the same class row is tapped there. It must
        // list the draft moved to that class.
        ActivityAllSavedDrafts drafts = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        waitUntil(() -> rowCount(drafts, R.id.rv_class) == 2);
        clickRow(drafts, R.id.rv_class, 1);
        waitUntil(() -> rowCount(drafts, R.id.rv_saved_drafts) == 1);
        assertEquals("Optics draft", rowText(drafts, R.id.rv_saved_drafts, 0, R.id.tv_draft_homework_name));
    }

    /** With the network down the class strip stops spinning and the teacher is told. */
    @Test
    public void allSavedDraftsReportsClassesThatFailToLoad() throws Exception {
        logIn("teacher1", "pass1");
        backend.stop();
        ActivityAllSavedDrafts drafts = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        // With the server down, the class load fails with a toast, and the class spinner is
        // hidden.
        waitUntil(() -> "Unable to load classes".equals(toast()));
        assertEquals(View.GONE, drafts.findViewById(R.id.progress_bar_classes).getVisibility());
    }

    /** The question feed, hosted in Home as the creator's adapters expect, shows the bank of the teacher's first class. */
    @Test
    public void questionFeedShowsTheQuestionsOfTheChosenChapters() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View view = showQuestionFeed(home);
        // On arrival, the feed shows a toast with the question count, 7 for all chapters.
        waitUntil(() -> rowCount(view, R.id.rv_questions) > 0);
        assertEquals("Total Questions : 7", toast());
        assertEquals(7, rowCount(view, R.id.rv_questions));
        // Tapping chapter row 1 narrows the list to 3 questions, and the toast shows the new
        // count.
        clickRow(view, R.id.rv_chapter, 1);
        waitUntil(() -> rowCount(view, R.id.rv_questions) == 3);
        assertEquals("Total Questions : 3", toast());
    }

    /** Questions asked for an earlier chapter choice and answered late don't replace those of the last choice. */
    @Test
    public void questionFeedKeepsTheQuestionsOfTheLastChoiceWhenAnEarlierOneAnswersLate() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View view = showQuestionFeed(home);
        waitUntil(() -> rowCount(view, R.id.rv_questions) == 7);
        // The original handler is saved before holdAnswer replaces it, so it can be put back after
        // the first request is held.
        BackendServer.Endpoint questions =
                ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(backend, "endpoints").get("getQuestionsOfChapters");
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = holdAnswer("getQuestionsOfChapters", asked);
        clickRow(view, R.id.rv_chapter, 1);
        waitUntil(() -> asked.getCount() == 0);
        // With the original handler back, the second tap on the same chapter row answers at once,
        // and the feed ends with 7 questions.
        backend.register("getQuestionsOfChapters", questions);

        // Toasts are cleared, so the wait below can only be met by the second answer's toast.
        ShadowToast.reset();
        clickRow(view, R.id.rv_chapter, 1);
        waitUntil(() -> "Total Questions : 7".equals(toast()));
        // letGo releases the held answer to the earlier choice. The toast and the list must still
        // show the 7 questions of the last choice.
        letGo(release);
        assertEquals("Total Questions : 7", toast());
        assertEquals(7, rowCount(view, R.id.rv_questions));
    }

    /** Chapters answered without a list stop the feed's spinners and say that there are none. */
    @Test
    public void questionFeedWhoseChaptersComeWithoutAListSaysSo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // A failing chapter handler answers without a chapter list. The feed must hide both
        // spinners and say no chapters were found.
        backend.register("getChaptersOfClassSubject", r -> BackendServer.fail("no chapters"));
        View view = showQuestionFeed(home);
        waitUntil(() -> "No chapters found".equals(toast()));
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar_chapters).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar_questions).getVisibility());
    }

    /** A subjective question of the bank (class 12, teacheradmin1's only class) is shown with its answer. */
    @Test
    public void questionFeedShowsASubjectiveQuestionWithItsAnswer() throws Exception {
        // teacheradmin1's class holds two questions, and the second is subjective. Its answer text
        // shows under "Answer: ".
        ActivityBottomNavigationHamburger home = logIn("teacheradmin1", "pass1");
        View view = showQuestionFeed(home);
        waitUntil(() -> rowCount(view, R.id.rv_questions) == 2);
        assertEquals("Answer: The force between two point charges is proportional to the product of the charges and "
                + "inversely proportional to the square of the distance between them",
                rowText(view, R.id.rv_questions, 1, R.id.tv_correct_answer));
    }

    @Test
    public void questionFeedClosedBeforeItsChaptersArriveLetsThemGo() throws Exception {
        // The feed's first request, for chapters, is the one held.
        closeQuestionFeedBefore("getChaptersOfClassSubject");
    }

    @Test
    public void questionFeedClosedBeforeItsQuestionsArriveLetsThemGo() throws Exception {
        // Here the question request is held, so the chapters have already loaded when Home is
        // closed.
        closeQuestionFeedBefore("getQuestionsOfChapters");
    }

    /** Home, showing the feed, is closed while the stand-in holds the answer to `path`, which then arrives. */
    private void closeQuestionFeedBefore(String path) throws Exception {
        // Home is rebuilt with its own controller, so it can be destroyed while the request is
        // held.
        ActivityController<ActivityBottomNavigationHamburger> controller = closableHome(logIn("teacher1", "pass1"));
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = holdAnswer(path, arrived);
        // The feed is shown only after the hold is set up, so its first request to `path` is the
        // one held.
        controller.get().replaceFragmentWithAnimation(new FragmentQuestionFeed(), "feed");
        waitUntil(() -> arrived.getCount() == 0);
        controller.pause().stop().destroy();
        letGo(release);
    }

    // ---- moving through the app ----

    /** The question screen on the recent questions of class 1's first subject and chapter, as the creator opens it. */
    private static Intent recentQuestions() {
        // The extras match the other recent-question intents: one subject, class 1, one chapter
        // and five questions of homework. Callers add or change extras on the returned intent.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsCreated.class)
                .putExtra("fromWhere", "recent").putExtra("homeworkOrTest", "homework")
                .putExtra("SubjectID", "[1.0]").putExtra("ClassID", "1.0").putExtra("class_subject_id_list", "[1.0]")
                .putExtra("macroskill_array", "[1.0]").putExtra("no_of_question", "5").putExtra("chapter_array", "[\"1.0\"]");
    }

    /** The question feed hosted in Home, as the creator's adapters expect; returns its view. */
    private static View showQuestionFeed(ActivityBottomNavigationHamburger home) throws Exception {
        // The feed is put into Home, because the creator's adapters look for that activity. settle
        // runs the fragment transaction so getView is not null.
        FragmentQuestionFeed feed = new FragmentQuestionFeed();
        home.replaceFragmentWithAnimation(feed, "feed");
        settle();
        return feed.getView();
    }

    /** Home again, on the intent the logged-in Home was started with, held so that the test can close it. */
    private static ActivityController<ActivityBottomNavigationHamburger> closableHome(ActivityBottomNavigationHamburger home) {
        // The new Home is set up on the same intent, so it shows the logged-in screens without
        // another login.
        return Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, home.getIntent()).setup();
    }

    /** Creator: first class and the given subject chip, until its chapters are listed. */
    private static void pickSubject(ActivityBottomNavigationHamburger home, int subject) throws Exception {
        // A subject is tapped only after the classes are listed, and the method returns once
        // chapters are listed, so callers can pick a chapter row at once.
        waitUntil(() -> rowCount(home, R.id.rv_class) > 0);
        clickRow(home, R.id.rv_class, 0);
        clickRow(home, R.id.rv_subject, subject);
        waitUntil(() -> rowCount(home, R.id.rv_add) > 0);
    }

    /** Creator: first class, the given subject chip, first chapter, then "Take off". */
    private static ActivityAssignmentQuestions takeOff(ActivityBottomNavigationHamburger home, int subject) throws Exception {
        // Chapter row 0 is the only chapter chosen before Take off.
        pickSubject(home, subject);
        clickRow(home, R.id.rv_add, 0);
        click(home, R.id.button_take_off);
        return next(home, ActivityAssignmentQuestions.class);
    }

    /** The questions screen, once its questions are shown, sends on to the send screen. */
    private static ActivitySendAssignment sendScreen(ActivityAssignmentQuestions questions) throws Exception {
        waitUntil(() -> ((ViewGroup) questions.findViewById(R.id.ll_questions)).getChildCount() > 0);
        click(questions, R.id.button_send);
        ActivitySendAssignment send = next(questions, ActivitySendAssignment.class);
        // settle runs the send screen's startup work, so its fields and batch list are ready for
        // the caller.
        settle();
        return send;
    }

    /** Taps a card of the creator's top strip ("My Assignments", "Offline Assignments", "Attachments"). */
    private static <T extends Activity> T openCard(ActivityBottomNavigationHamburger home, String name, Class<T> screen) throws Exception {
        // Cards are matched by their tv_feature_name text. A name that is not there fails the test
        // with AssertionError instead of returning null.
        for (int i = 0; i < rowCount(home, R.id.rv_assignment_creator); i++) {
            View card = row(home, R.id.rv_assignment_creator, i);
            if (name.equals(((TextView) card.findViewById(R.id.tv_feature_name)).getText().toString())) {
                // cv_feature inside the card takes the click, not the row view.
                card.findViewById(R.id.cv_feature).performClick();
                return next(home, screen);
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static ActivityOfflineAssignmentStudents openOfflineTest(ActivityBottomNavigationHamburger home) throws Exception {
        ActivityOfflineAssignment list = openCard(home, "Offline Assignments", ActivityOfflineAssignment.class);
        // The first offline test in the list is opened once the list has rows.
        waitUntil(() -> rowCount(list, R.id.rv_student) > 0);
        clickRow(list, R.id.rv_student, 0, R.id.object_layout);
        return next(list, ActivityOfflineAssignmentStudents.class);
    }

    /** Notify in the toolbar, then the popup's item. */
    private static ActivityNotifyOfflineAssignments notifyScreen(ActivityOfflineAssignmentStudents marks) throws Exception {
        // Notify opens a PopupMenu. Its listener is called directly with item 0, the same as
        // tapping that item.
        shadowOf(marks).clickMenuItem(R.id.action_notify);
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        return next(marks, ActivityNotifyOfflineAssignments.class);
    }

    /** The tab of My Assignments whose fragment was given this fromWhere. */
    private static FragmentMyAssignments tab(ActivityMyAssignments mine, String fromWhere) throws Exception {
        // A one-element array carries the match out of the lambda. A fragment counts only once its
        // view exists, so callers can read rows from it.
        final FragmentMyAssignments[] found = new FragmentMyAssignments[1];
        waitUntil(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                Bundle args = f.getArguments();
                // args.getString is reached only for a FragmentMyAssignments that has a view, so
                // other fragments without arguments are never read.
                if (f instanceof FragmentMyAssignments && f.getView() != null && fromWhere.equals(args.getString("fromWhere"))) {
                    found[0] = (FragmentMyAssignments) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The view of the screen's fragment of a type (or of a tab the screen's fragment holds), once it is shown. */
    private static View fragmentView(ActivityBottomNavigationHamburger home, Class<? extends Fragment> type) throws Exception {
        return waitFor(() -> {
            // The fragment list is copied, so adding child fragments never changes the manager's
            // own list. The index loop runs over the growing copy and visits nested tabs
            // breadth-first.
            List<Fragment> fragments = new ArrayList<>(home.getSupportFragmentManager().getFragments());
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (type.isInstance(f) && f.getView() != null) {
                    return f.getView();
                }
                // Only added fragments are asked for their child fragment manager.
                if (f.isAdded()) {
                    fragments.addAll(f.getChildFragmentManager().getFragments());
                }
            }
            return null;
        });
    }

    /** The file chooser the app opened answers with a file holding the text. */
    private static void pickFile(ActivityAttachment attachment, String name, String content) throws Exception {
        // The file button starts a chooser. Its result is a temporary file holding `content` as
        // UTF-8 under the given name, and settle lets the screen read it.
        click(attachment, R.id.button_choose_file);
        Intent chooser = shadowOf(attachment).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(attachment).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    // ---- S3 ----

    private S3Server s3;

    private void startS3() throws Exception {
        // Port 0 lets the system choose a free port. The chosen endpoint is handed to the app
        // through the `s3.endpoint` system property.
        s3 = S3Server.start("127.0.0.1", 0);
        System.setProperty("s3.endpoint", s3.endpoint());
    }

    @After
    public void stopS3() {
        // Only a test that started S3 has a server to stop. Clearing the property keeps later
        // tests from pointing at a stopped server.
        if (s3 != null) {
            System.clearProperty("s3.endpoint");
            s3.stop();
        }
    }

    /** The host's part: it starts each upload service the app asked for. */
    private static void runUploads(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each upload waits for the next service intent the app started. It must name
            // TransferService and is run with start ids 1, 2, and so on.
            Intent upload = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(TransferService.class.getName(), upload.getComponent().getClassName());
            Robolectric.buildService(TransferService.class, upload).create().startCommand(0, i + 1);
        }
    }

    /** The object the app uploaded under the key of a URL it stored (the bucket is the app's S3 configuration's). */
    private File uploaded(String url) {
        // The key begins just after the slash before "Production/". For a URL ending
        // ".../bucket/Production/abc", the key is "Production/abc".
        String key = url.substring(url.indexOf("/Production/") + 1);
        File object = s3.file("example-userfiles-bucket", key);
        // The URL is the assertion text, so a missing object names the URL that was not found.
        assertTrue(url, object.isFile());
        return object;
    }

    private static File picture(String name) throws Exception {
        // A 64×48 RGB image is written as PNG into a new temporary folder, giving the gallery pick
        // a real image file to compress.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(Files.createTempDirectory("gallery").toFile(), name);
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    // ---- dialogs ----

    /** The date picker shown last, set to today plus some days and confirmed. */
    private static void pickDate(int daysAhead) {
        // settle lets the date dialog show first. The month from Calendar is zero-based, matching
        // updateDate, so adding days never needs a separate month fix.
        settle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button is pressed as a user would confirm, and the second settle runs the
        // screen's date callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Today plus some days at hour:minute, in epoch seconds (the device's zone, as the send screens read it). */
    private static long epochSeconds(int daysAhead, int hour, int minute) {
        // Example: daysAhead 0 at 9:05 gives today 09:05:00.000 local time, whose milliseconds
        // divided by 1000 give the seconds checked in the store.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // The date is read back after the day is added, so month and year rollovers are already
        // applied before the time is set.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        // set with six fields leaves the milliseconds as they were, so they are zeroed here for
        // whole seconds.
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private static void pickTime(int hour, int minute) {
        settle();
        // Like pickDate, this confirms the latest dialog, which must be a TimePickerDialog, and
        // settles before and after.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The duration picker: hours and minutes typed into its fields, then OK. */
    private static void pickDuration(String hours, String minutes) {
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found anywhere in the dialog's view tree, and its fields are then found by
        // their hints.
        TimeDurationPicker picker = find(dialog.getWindow().getDecorView(), TimeDurationPicker.class);
        field(picker, "hours").setText(hours);
        field(picker, "minutes").setText(minutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static EditText field(ViewGroup group, String hint) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // String.valueOf turns a missing hint into "null", so a field without a hint never
            // matches and never throws.
            if (child instanceof EditText && hint.equals(String.valueOf(((EditText) child).getHint()))) {
                return (EditText) child;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // if none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- lists ----

    private static void settle() {
        // Runs every task queued on the main looper, so clicks, dialogs and posted callbacks take
        // effect before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private static View root(Object screen) {
        // Lets the list helpers take either an Activity, through its decor view, or a plain View
        // such as a fragment's.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    /** Lays a list out as the screen shows it and returns one row's view. */
    private static View row(Object screen, int listId, int position) {
        RecyclerView list = root(screen).findViewById(listId);
        assertNotNull(list);
        // Scrolling first lays out the row at `position`, so rows below the first screen can be
        // fetched too.
        list.scrollToPosition(position);
        return row(list, position);
    }

    private static int rowCount(Object screen, int listId) {
        RecyclerView list = root(screen).findViewById(listId);
        // A list that is missing or has no adapter yet counts as zero rows, so waits can poll
        // before the screen is ready.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void clickRow(Object screen, int listId, int position) {
        // Each row click settles, so the screen's reaction is visible to the next step.
        row(screen, listId, position).performClick();
        settle();
    }

    private static void clickRow(Object screen, int listId, int position, int viewId) {
        row(screen, listId, position).findViewById(viewId).performClick();
        settle();
    }

    private static String rowText(Object screen, int listId, int position, int textId) {
        return ((TextView) row(screen, listId, position).findViewById(textId)).getText().toString();
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        final List<T> got = new ArrayList<>();
        // waitUntil polls the callable and keeps the first non-null value. That value is returned,
        // even if later calls would give another.
        waitUntil(() -> {
            T v = value.call();
            if (v != null) {
                got.add(v);
            }
            return !got.isEmpty();
        });
        return got.get(0);
    }

    // ---- the stand-in's store ----

    private Map<String, Object> lastRow(String table) {
        // The table is read under the store's lock. An empty table fails with its name instead of
        // an index error.
        synchronized (backend.store) {
            List<Map<String, Object>> rows = backend.store.table(table);
            assertTrue(table + " is empty", !rows.isEmpty());
            return rows.get(rows.size() - 1);
        }
    }

    private List<Object> columnOf(String table, String key) {
        List<Object> out = new ArrayList<>();
        // Values are copied out under the lock in row order. A row missing the key adds null.
        synchronized (backend.store) {
            for (Map<String, Object> row : backend.store.table(table)) {
                out.add(row.get(key));
            }
        }
        return out;
    }

    /** A homework draft teacher1 saved earlier (as the older flow's "Save as draft" leaves it). */
    private double saveDraft(String name) {
        // The row uses test_type "homework_draft" with draft true, teacher id 3.0 and question ids
        // 4.0 and 5.0. The new test_id is returned as the Double the store assigned.
        synchronized (backend.store) {
            Map<String, Object> t = backend.store.insert("tests", "test_id", Store.row("test_name", name,
                    "test_type", "homework_draft", "draft", true, "teacher_id", 3.0, "client_id", 1.0, "name", "Meera Iyer",
                    "language_type", "english", "batch_ids", new ArrayList<Double>(), "question_ids", Arrays.asList(4.0, 5.0),
                    "class_subject_ids", Arrays.asList(1.0), "chapter_ids", Arrays.asList(2.0), "created_at", Store.nowSeconds()));
            return (Double) t.get("test_id");
        }
    }

    private void seedOfflineTest(String name, String totalMarks) {
        synchronized (backend.store) {
            // total_marks and has_subject are strings, "50" and "false", and the test belongs to
            // batch 1.0 with no subjects.
            backend.store.insert("offline_tests", "offline_test_id", Store.row("test_name", name, "test_details", "",
                    "test_date", "05-Mar-2024", "total_marks", totalMarks, "teacher_id", 3.0, "client_id", 1.0,
                    "batch_ids", Arrays.asList(1.0), "has_subject", "false", "subject_array", new ArrayList<>(),
                    "created_at", Store.nowSeconds()));
        }
    }

    /** An offline test of batch 1 out of 100, marked by subject: Physics and Chemistry, 50 each. */
    private void seedSubjectOfflineTest(String name) {
        synchronized (backend.store) {
            backend.store.insert("offline_tests", "offline_test_id", Store.row("test_name", name, "test_details", "",
                    "test_date", "05-Mar-2024", "total_marks", "100", "teacher_id", 3.0, "client_id", 1.0,
                    "batch_ids", Arrays.asList(1.0), "has_subject", "true", "created_at", Store.nowSeconds(),
                    "subject_array", Arrays.asList(Store.row("subject_id", 1.0, "subject_name", "Physics", "marks", "50"),
                            Store.row("subject_id", 2.0, "subject_name", "Chemistry", "marks", "50"))));
        }
    }

    private void seedAttachment(String name, double batch) {
        synchronized (backend.store) {
            // The attachment is of type file for one batch, with date and created_at both at the
            // store's current time.
            backend.store.insert("attachments", "attachment_id", Store.row("attachment_name", name,
                    "attachment_url", "http://127.0.0.1/example-userfiles-bucket/Production/1.03.0x0", "type", "file",
                    "teacher_id", 3.0, "client_id", 1.0, "batch_ids", Arrays.asList(batch),
                    "date", Store.nowSeconds(), "created_at", Store.nowSeconds()));
        }
    }
}
