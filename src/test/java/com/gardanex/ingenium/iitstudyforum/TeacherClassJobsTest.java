/*
 * Drives the teacher's and the admin's attendance, notice and analysis screens end to end under
 * Robolectric, against the in-process BackendServer held in `backend`, and then checks what the
 * screens show, the toasts and dialogs they raise, and the rows the backend records in its Store
 * tables ("attendance", "notices", "sms"). Each test logs in, taps a bottom tab and then list
 * rows, and follows the started intents with `next` from screen to screen. The private helpers at
 * the bottom find fragments and rows by text once they appear, lay views out so lists bind, and
 * seed a test with answers through the backend's own endpoints. Tests that read or clear the store
 * lock `backend.store`, because the backend serves requests on another thread. Failure paths are
 * forced by `backend.stop()` or by swapping an entry of the backend's private `endpoints` map.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendanceSheet;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendanceSheetPrevious;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectNoticeUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAttendanceToday;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.backend.BackendServer;
import stub.backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance, notices and analysis for a teacher ("3.0"; notices also for the admin, whose bottom bar has the notice
 * tab) from the launcher, and ActivityAttendanceSheetPrevious, which nothing starts. For the analysis screens a test is
 * sent to batch 1 and answered by student1 through the stand-in's own endpoints, with the fields the app's teacher and
 * student screens send.
 * Seed (data.json): batch 1 "11 Physics Morning" = teacher1, Aarav Sharma (student1, parent contact 9000000002),
 * Kabir Singh (student2, parent contact 9000000007); attendance of 2024-03-04 (Aarav P, Kabir A) and 2024-03-05
 * (Aarav L, Kabir P).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassJobsTest extends AppTest {

    // ---- Today's attendance ----

    @Test
    public void teacherMarksTodaysAttendanceAndParentsAreTold() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        Fragment today = today(attendance);
        // The page title is today's date in the backend's "day, abbreviated month, year" form, so
        // `backendDate()` rebuilds it from the test's own clock.
        assertEquals(backendDate(), attendance.getSupportActionBar().getTitle().toString());

        // `student` finds the row whose name starts with the given first name, and `tap` accepts a
        // false `performClick` for radio buttons because their group handles the check.
        tap(student(today, "Aarav").findViewById(R.id.rb_present));
        tap(student(today, "Kabir").findViewById(R.id.rb_absent));
        // Saving sends the marks chosen above. No other student is in the batch, so both rows are
        // set.
        tap(today.getView().findViewById(R.id.button_save_attendance));

        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));
        // After the first submission the title gains " (Submitted)" and the button reads "Update",
        // so a later save counts as an update and not as a new submission.
        assertEquals(backendDate() + " (Submitted)", attendance.getSupportActionBar().getTitle().toString());
        assertEquals("Update", text(today.getView(), R.id.button_save_attendance));
        // `todaysValue` looks up today's stored row by client user id. Id 1 is student1 and id 6
        // is the second student, the same id the batch change further down posts for him.
        assertEquals("P", todaysValue(1));
        assertEquals("A", todaysValue(6));
        // One SMS per parent contact is expected: one for the student marked present and one for
        // the student marked absent.
        waitUntil(() -> sms("9000000002").size() == 1 && sms("9000000007").size() == 1);
        assertTrue(sms("9000000007").get(0).contains("Kabir Singh has been marked Absent today."));
        // The push goes to the topic built from the absent student's user id (6.0), and its text
        // names the new mark and the batch.
        waitUntil(() -> pushes("productionuser6.0").contains("Attendance updated to Absent for 11 Physics Morning"));
    }

    @Test
    public void todaysSheetThatFailsToLoadStopsItsSpinnerAndSaysSo() throws Exception {
        // The batch list must load before the backend stops, so only the attendance screen's own
        // request for students fails.
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        tapBottom(home, R.id.teacher_navigation_attendance);
        View batch = row(shown(home).findViewById(R.id.rv_attendance_batch), R.id.tv_batch_name, "11 Physics Morning");
        // Stopped after the row is found and before the tap, so the failure lands in
        // ActivityAttendance and not in the tab.
        backend.stop();
        tap(batch.findViewById(R.id.object_layout));
        ActivityAttendance attendance = next(home, ActivityAttendance.class);

        waitUntil(() -> ShadowToast.showedToast("Could not load students"));
        Fragment today = fragment(attendance, FragmentAttendanceToday.class);
        // The progress layout is hidden with INVISIBLE, not GONE, so the test checks for exactly
        // that value.
        assertEquals(View.INVISIBLE, today.getView().findViewById(R.id.rl_progress_bar).getVisibility());

        ((ViewPager) attendance.findViewById(R.id.rv_attendance_batch)).setCurrentItem(0); // a swipe back to "Previous"
        // `idleFor` lets the page change run. Leaving an empty "Today" page must not finish the
        // screen.
        idleFor(1);
        assertFalse(attendance.isFinishing());
    }

    // ---- Recent attendance ----

    @Test
    public void previousTabShowsTheLastDaysOfEachStudent() throws Exception {
        // Seed records exist for two past days, so the Previous page has data to show without any
        // setup.
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        today(attendance);

        ((ViewPager) attendance.findViewById(R.id.rv_attendance_batch)).setCurrentItem(0); // a swipe to "Previous"

        Fragment previous = fragment(attendance, FragmentAttendancePrevious.class);
        RecyclerView list = previous.getView().findViewById(R.id.rv_attendance_batch);
        // The previous-attendance layout turns visible only once the batch's records have arrived,
        // so the assertions below wait on it.
        waitUntil(() -> previous.getView().findViewById(R.id.ll_previous_attendance).getVisibility() == View.VISIBLE);
        // Column headers show only the day of the month, newest first: rb_1 holds the newer seeded
        // day and rb_2 the older one.
        assertEquals("05", text(previous.getView(), R.id.tv_date1));
        assertEquals("04", text(previous.getView(), R.id.tv_date2));
        View aarav = row(list, R.id.tv_student_name, "Aarav Sharma");
        // `marked` compares the resource id the button's drawable was created from, so a late mark
        // shows late_live and a present mark shows present_live.
        assertTrue(marked(aarav.findViewById(R.id.rb_1), R.drawable.late_live));
        assertTrue(marked(aarav.findViewById(R.id.rb_2), R.drawable.present_live));
        View kabir = row(list, R.id.tv_student_name, "Kabir Singh");
        assertTrue(marked(kabir.findViewById(R.id.rb_1), R.drawable.present_live));
        assertTrue(marked(kabir.findViewById(R.id.rb_2), R.drawable.absent_live));
    }

    @Test
    public void previousTabAfterABatchChangeLoadsOnlyThatBatch() throws Exception {
        // This first load of the Previous page asks for batch 1. It happens before the spy below
        // is put in place, so it is not counted.
        ActivityAttendance attendance = openBatch(logIn("teacher1", "pass1"), "11 Physics Morning");
        today(attendance);
        View previous = fragment(attendance, FragmentAttendancePrevious.class).getView();
        waitUntil(() -> previous.findViewById(R.id.ll_previous_attendance).getVisibility() == View.VISIBLE);
        // The list is synchronized because the handler below runs on the backend's thread while
        // the test reads the list on its own.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // The registered handler is read from the private `endpoints` field so that the spy below
        // can pass each request on to it unchanged.
        BackendServer.Endpoint endpoint =
                ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(backend, "endpoints").get("getAttendanceOfBatch");
        // The spy records the `client_batch_id` of every request for a batch's attendance and then
        // answers it as the backend would.
        backend.register("getAttendanceOfBatch", r -> {
            asked.add(r.param("client_batch_id"));
            return endpoint.answer(r);
        });

        ((Spinner) attendance.findViewById(R.id.spinner_batch)).setSelection(2);
        // Laying the activity out on each poll lets the ViewPager and lists bind after the spinner
        // change. The loop ends once batch "2.0" has been asked for.
        waitUntil(() -> {
            layOut(attendance);
            return asked.contains("2.0");
        });
        // Waits until the "Today" page has rebound to the new batch before the page is switched.
        today(attendance);
        ((ViewPager) attendance.findViewById(R.id.rv_attendance_batch)).setCurrentItem(0);

        // The test checks that something does not happen, which cannot be waited for, so it sleeps
        // a fixed second to give a stale request time to arrive.
        Thread.sleep(1000);
        // The list is printed in the failure message. Any request for "1.0" after the switch means
        // the Previous page reloaded the old batch.
        assertFalse(asked.toString(), asked.contains("1.0"));
    }

    @Test
    public void aBatchWithoutRecordsShowsTheDaySubmittedSinceWithoutTheEmptyMessage() throws Exception {
        // Clearing the table under the store's lock removes every attendance record, so the
        // Previous page first shows its empty message.
        synchronized (backend.store) {
            backend.store.table("attendance").clear();
        }
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        Fragment today = today(attendance);
        View previous = fragment(attendance, FragmentAttendancePrevious.class).getView();
        waitUntil(() -> previous.findViewById(R.id.tv_no_previous_attendance).getVisibility() == View.VISIBLE);
        // Saving with no taps still submits today's sheet, which gives the batch its first record.
        tap(today.getView().findViewById(R.id.button_save_attendance));
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) attendance.findViewById(R.id.rv_attendance_batch)).setCurrentItem(0);

        // Once the submitted day appears, the empty message must be GONE and not left showing next
        // to the new record.
        waitUntil(() -> previous.findViewById(R.id.ll_previous_attendance).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, previous.findViewById(R.id.tv_no_previous_attendance).getVisibility());
    }

    // ---- Attendance of a date ----

    @Test
    public void calendarOpensTheAttendanceOfAChosenDay() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        today(attendance);

        // The month is passed as a calendar month. `pickDate` turns it into the zero-based index
        // the date dialog expects.
        ActivityAttendanceSheet sheet = pickDate(attendance, 2024, 3, 5);

        // The sheet's title uses the year-month-day form, unlike the attendance screen's title.
        assertEquals("2024-03-05", sheet.getSupportActionBar().getTitle().toString());
        RecyclerView list = sheet.findViewById(R.id.rv_attendance_batch);
        // The adapter is set only once the day's records have arrived, so the rows are checked
        // after it appears.
        waitUntil(() -> list.getAdapter() != null);
        // The late and present marks come from the newer seeded day.
        assertTrue(marked(row(list, R.id.tv_student_name, "Aarav Sharma").findViewById(R.id.rb_late), R.drawable.late_live));
        assertTrue(marked(row(list, R.id.tv_student_name, "Kabir Singh").findViewById(R.id.rb_present), R.drawable.present_live));
    }

    @Test
    public void aDayWhoseAttendanceCannotBeLoadedSaysSo() throws Exception {
        ActivityAttendance attendance = openBatch(logIn("teacher1", "pass1"), "11 Physics Morning");
        today(attendance);
        // With the entry removed the backend has nothing to answer the request with, so the day's
        // request fails while the rest keeps working.
        ReflectionHelpers.<Map<String, ?>>getField(backend, "endpoints").remove("getAttendanceOfBatchOfDate");

        pickDate(attendance, 2024, 3, 5);

        // The screen itself reports the failure in a toast.
        waitUntil(() -> "Could not load attendance.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDayPickedAfterTheScreenWasRecreatedOpensItsAttendance() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityController<ActivityAttendance> attendance = controlBatch(home, "11 Physics Morning");
        today(attendance.get());
        // The date dialog is opened on the first instance of the screen and then the looper is
        // idled so it shows.
        shadowOf(attendance.get()).clickMenuItem(R.id.button_calendar);
        shadowOf(getMainLooper()).idle();

        // The system recreates the screen, e.g. on rotation, while the date dialog is open.
        attendance.recreate();
        // After the recreation the dialog still showing is the latest dialog, so its callback must
        // reach the new activity instance.
        shadowOf(getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index is zero-based here because the test calls the dialog directly, so 2 is
        // the third month (the same day `pickDate` reaches with 3).
        dialog.updateDate(2024, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // `attendance.get()` returns the recreated instance, so the sheet must be started from it.
        ActivityAttendanceSheet sheet = next(attendance.get(), ActivityAttendanceSheet.class);
        assertEquals("2024-03-05", sheet.getSupportActionBar().getTitle().toString());
    }

    // ---- Post a notice ----

    @Test
    public void teacherPostsANoticeToEveryoneWithSmsAndItIsOnTheBoard() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // The composer is opened from the first row of the notice board.
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "School closed on Friday");
        // The composer finishes when the picker opens, so the returned composer is a new instance
        // and the typed text must have travelled with it.
        ActivitySendNotice send = recipients(compose, R.id.cv_everyone);
        assertEquals("Everyone", text(send, R.id.et_users));
        assertEquals("School closed on Friday", text(send, R.id.et_notice_text));

        // The SMS box is left as it starts. The SMS toast below shows that sending SMS is on by
        // default.
        click(send, R.id.button_create_post);

        // A successful post returns to a new Home that shows the board.
        ActivityBottomNavigationHamburger board = next(send, ActivityBottomNavigationHamburger.class);
        assertTrue(ShadowToast.showedToast("Notice sent"));
        waitUntil(() -> ShadowToast.showedToast("SMS sent"));
        View post = row(noticeList(board), R.id.tv_notice_text, "School closed on Friday");
        // The post's title is the author's name, the teacher logged in here.
        assertEquals("Meera Iyer", text(post, R.id.tv_notice_title));
        // The SMS records are counted by kind. Seven is the count the seed's contacts give for a
        // notice to everyone.
        assertEquals(7, smsOfKind("sendNoticeMessageToEveryone").size());
        // A notice to everyone is pushed to the institute's topic.
        assertTrue(pushes("productioninstitute1.0").contains("School closed on Friday"));
    }

    @Test
    public void adminPostsANoticeToABatchAndItsStudentsGetSmsAndPush() throws Exception {
        // An admin has a notice tab of its own. `writePost` picks it from the stored role.
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "Extra class on Sunday");
        ActivitySelectSomeNoticeUser batches = someRecipients(compose, R.id.cv_some_batches);
        assertEquals("Select batches", batches.getSupportActionBar().getTitle().toString());
        // Tapping a batch in the unselected list moves it to the selected list, which the next
        // line waits for.
        tap(row(batches.findViewById(R.id.rv_unselected_batch), R.id.tv_class_name, "12 Physics"));
        assertNotNull(row(batches.findViewById(R.id.rv_selected_batch), R.id.tv_class_name, "12 Physics"));
        click(batches, R.id.button_ok);
        ActivitySendNotice send = next(batches, ActivitySendNotice.class);
        // The "To" field sums up the choice as "Batches" instead of listing the names.
        assertEquals("Batches", text(send, R.id.et_users));

        click(send, R.id.button_create_post);

        ActivityBottomNavigationHamburger board = next(send, ActivityBottomNavigationHamburger.class);
        assertTrue(ShadowToast.showedToast("Notice sent"));
        row(noticeList(board), R.id.tv_notice_text, "Extra class on Sunday");
        // The stored notice is looked up by its text, and its type records the audience chosen.
        Map<String, Object> notice = backend.store.find("notices", "notice_text", "Extra class on Sunday");
        assertEquals("batch_notice", notice.get("type"));
        // The SMS goes to a contact of a student in that batch, and the push goes to the batch's
        // topic built from its id (3.0).
        assertEquals(1, sms("9000000008").size());
        assertTrue(sms("9000000008").get(0).contains("Extra class on Sunday"));
        assertTrue(pushes("productionbatch3.0").contains("Extra class on Sunday"));
    }

    @Test
    public void aBatchNoticeWithSmsUntickedSendsThePushButNoSms() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "Extra class on Sunday");
        ActivitySelectSomeNoticeUser batches = someRecipients(compose, R.id.cv_some_batches);
        tap(row(batches.findViewById(R.id.rv_unselected_batch), R.id.tv_class_name, "12 Physics"));
        click(batches, R.id.button_ok);
        ActivitySendNotice send = next(batches, ActivitySendNotice.class);
        ((CheckBox) send.findViewById(R.id.cb_sms)).setChecked(false);

        click(send, R.id.button_create_post);

        next(send, ActivityBottomNavigationHamburger.class);
        assertTrue(ShadowToast.showedToast("Notice sent"));
        assertTrue(pushes("productionbatch3.0").contains("Extra class on Sunday"));
        // No record at all for the contact, not only none with this text.
        assertTrue(sms("9000000008").isEmpty());
    }

    @Test
    public void teacherTellsTheParentsOfChosenStudents() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "Please meet the teacher");
        // "Parents only" goes on past the batch list to a picker of students, whose parents
        // receive the notice.
        ActivitySelectSomeNoticeUser batches = someRecipients(compose, R.id.cv_parents_only);
        tap(row(batches.findViewById(R.id.rv_unselected_batch), R.id.tv_class_name, "11 Physics Morning"));
        click(batches, R.id.button_ok);
        ActivitySelectParents parents = next(batches, ActivitySelectParents.class);
        assertEquals("Select students", parents.getSupportActionBar().getTitle().toString());
        // Only the second student is chosen, so exactly one SMS of the parent kind is expected
        // below.
        tap(row(parents.findViewById(R.id.rv_unselected_batch), R.id.tv_class_name, "Kabir Singh"));
        click(parents, R.id.button_ok);
        ActivitySendNotice send = next(parents, ActivitySendNotice.class);
        assertEquals("Parents", text(send, R.id.et_users));

        click(send, R.id.button_create_post);

        next(send, ActivityBottomNavigationHamburger.class);
        assertTrue(ShadowToast.showedToast("Notice sent"));
        // The SMS kind for a notice to chosen parents is sendMessageToParent, apart from the kind
        // used for everyone.
        assertEquals(1, smsOfKind("sendMessageToParent").size());
        assertTrue(sms("9000000007").get(0).contains("Please meet the teacher"));
        Map<String, Object> notice = backend.store.find("notices", "notice_text", "Please meet the teacher");
        assertEquals("parent_notice", notice.get("type"));
        // The notice is also pushed to the chosen student's own user topic.
        assertTrue(pushes("productionuser6.0").contains("Please meet the teacher"));
    }

    /** A restarted process rebuilds only the screen on top, so the static handles of the screens below are null. */
    @Test
    public void pickersRebuiltAfterARestartStillOpenTheComposer() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "Sports day");
        ActivitySelectSomeNoticeUser batches = someRecipients(compose, R.id.cv_some_batches);
        // Clearing the static handles here makes confirming the batch pick unable to rely on the
        // composer that was opened earlier.
        ActivitySendNotice.fa = null;
        ActivitySelectNoticeUser.fa = null;
        click(batches, R.id.button_ok);
        ActivitySendNotice send = next(batches, ActivitySendNotice.class);
        click(send, R.id.et_users);
        ActivitySelectNoticeUser pick = next(send, ActivitySelectNoticeUser.class);
        // Cleared again, since the composer rebuilt in between may have set it.
        ActivitySendNotice.fa = null;
        // Leaving the picker by back must still rebuild a composer that keeps the typed text.
        pick.onBackPressed();
        assertEquals("Sports day", text(next(pick, ActivitySendNotice.class), R.id.et_notice_text));
    }

    // ---- Teacher analysis ----

    @Test
    public void teacherSeesTheTestsSentAndTheStudentsOfHisClass() throws Exception {
        // The test is sent and answered before login, so the analysis tab finds it on its first
        // load.
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View tab = analysisTab(home);
        RecyclerView list = tab.findViewById(R.id.rv_student);

        View creation = row(list, R.id.tv_batch_name, "Units homework");
        // Both counts read "1/2": of the two students in batch 1, only student1 attempted and
        // submitted.
        assertEquals("1/2", text(creation, R.id.tv_students_count));
        assertEquals("1/2", text(creation, R.id.tv_homeworks_count));

        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);

        // With the switch on, the same list shows the class's students instead of the tests sent.
        assertEquals("Students", text(tab, R.id.tv_detail));
        View aarav = row(list, R.id.tv_batch_name, "Aarav Sharma");
        // student1 took the one test sent, so "1/1".
        assertEquals("1/1", text(aarav, R.id.tv_tests_count));
        assertNotNull(row(list, R.id.tv_batch_name, "Kabir Singh"));
    }

    @Test
    public void analysisClosedBeforeItsClassesArriveLetsThemGo() throws Exception {
        // A second Home is built from the logged-in Home's intent, so this test holds its
        // controller and can destroy it.
        ActivityController<ActivityBottomNavigationHamburger> screen =
                Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, logIn("teacher1", "pass1").getIntent()).setup();
        // The class list must have loaded first, so the later request is the analysis tab's own.
        waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.rv_class)).getAdapter() != null);

        // The tab is opened while the lock is held, and the screen is torn down before the lock is
        // let go.
        synchronized (backend.store) { // the classes are answered only after Home is gone
            analysisTab(screen.get());
            screen.pause().stop().destroy();
        }

        // This gives the late answer one second to reach the destroyed screen. The test asserts
        // nothing more, so it only fails if handling that answer raises an error.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    // ---- One test's scores and SMS report ----

    @Test
    public void teacherSeesOneTestsScoresAndSendsTheReportToParents() throws Exception {
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        tap(row(analysisTab(home).findViewById(R.id.rv_student), R.id.tv_batch_name, "Units homework"));
        ActivityIndividualTestAnalysis scores = next(home, ActivityIndividualTestAnalysis.class);
        assertEquals("Units homework", scores.getSupportActionBar().getTitle().toString());
        RecyclerView list = scores.findViewById(R.id.rv_students);
        // Marks come from the answer results "1" and "0", one correct answer out of two questions,
        // and are shown with one decimal.
        assertEquals("1.0", text(row(list, R.id.tv_name, "Aarav Sharma"), R.id.tv_marks));
        assertEquals("Not attempted", text(row(list, R.id.tv_name, "Kabir Singh"), R.id.tv_marks));

        click(scores, R.id.button_send_report);
        // The report is sent only after this confirmation. The negative button in a later test
        // sends nothing.
        assertTrue(dialogTexts().contains("Report will be sent to all the parents via SMS. Are you sure?"));
        press(DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> "Report sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Each parent's SMS carries the student's score with the maximum of 2.0, or a line saying
        // the student did not attempt.
        assertTrue(sms("9000000002").get(0).contains("Aarav Sharma scored 1.0 out of 2.0 in Units homework"));
        assertTrue(sms("9000000007").get(0).contains("Kabir Singh did not attempt in Units homework"));
    }

    @Test
    public void scoresThatFailToLoadStopTheSpinnerAndTheCardsStillAnswer() throws Exception {
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        tap(row(analysisTab(home).findViewById(R.id.rv_student), R.id.tv_batch_name, "Units homework"));
        // Stopped after the tap and before `next` builds the screen, so only the score request
        // fails.
        backend.stop();
        ActivityIndividualTestAnalysis scores = next(home, ActivityIndividualTestAnalysis.class);

        waitUntil(() -> "There was some error in loading scores.".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is set GONE on failure, unlike the attendance page, which uses
        // INVISIBLE.
        assertEquals(View.GONE, scores.findViewById(R.id.progress_bar).getVisibility());
        // A sort card tapped without scores must not crash and must leave the list without an
        // adapter.
        click(scores, R.id.cv_highest);
        assertNull(((RecyclerView) scores.findViewById(R.id.rv_students)).getAdapter());
    }

    // ---- One student's analysis ----

    @Test
    public void teacherOpensOneStudentsAnalysis() throws Exception {
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View tab = analysisTab(home);
        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        // The switch must be on for the list to show students, whose rows open the student's
        // analysis.
        tap(row(tab.findViewById(R.id.rv_student), R.id.tv_batch_name, "Aarav Sharma"));

        ActivityIndividualStudentAnalysis student = next(home, ActivityIndividualStudentAnalysis.class);

        assertEquals("Aarav Sharma", student.getSupportActionBar().getTitle().toString());
        // "1/1" counts the one homework sent and submitted.
        assertEquals("1/1", text(student, R.id.tv_homeworks));
        RecyclerView list = student.findViewById(R.id.rv_analysis);
        // A chapter row named after the test's chapter is on the list before any card is chosen.
        assertNotNull(row(list, R.id.tv_name, "Units and Measurement"));
        // The homework card swaps the list to the homework rows, whose marks are whole numbers
        // ("1" of "2"), unlike the "1.0" on the scores screen.
        click(student, R.id.cv_homeworks);
        View homework = row(list, R.id.tv_name, "Units homework");
        assertEquals("1", text(homework, R.id.tv_marks_scored));
        assertEquals("2", text(homework, R.id.tv_maximum_marks));
        click(student, R.id.cv_attendance);
        ViewGroup calendar = student.findViewById(R.id.ll_attendance);
        // The attendance card fills the container with a single MaterialCalendarView once the data
        // arrives.
        waitUntil(() -> calendar.getChildCount() == 1);
        assertTrue(calendar.getChildAt(0) instanceof MaterialCalendarView);
    }

    @Test
    public void aStudentTakenOutOfEveryBatchHasNoAttendanceToShow() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View tab = analysisTab(home);
        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        // The row is found before the student is taken out of batch 1, so the screen opens for a
        // student who no longer has a batch.
        View kabir = row(tab.findViewById(R.id.rv_student), R.id.tv_batch_name, "Kabir Singh");
        // The post removes user 6.0 from batch 1 and adds him to no batch.
        post("changeBatchOfUser/", "client_user_id", "6.0", "batch_add", "[]", "batch_remove", "[{\"client_batch_id\":1.0}]");
        tap(kabir);
        ActivityIndividualStudentAnalysis student = next(home, ActivityIndividualStudentAnalysis.class);
        waitUntil(() -> student.findViewById(R.id.rv_analysis).getVisibility() == View.VISIBLE);

        click(student, R.id.cv_attendance);

        // With no batch the attendance card shows its no-data text and adds no calendar.
        waitUntil(() -> "No attendance data yet".equals(text(student, R.id.tv_no_data)));
        assertEquals(View.VISIBLE, student.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(0, ((ViewGroup) student.findViewById(R.id.ll_attendance)).getChildCount());
    }

    @Test
    public void aCardWhoseBatchesFailToLoadLeavesNoOtherCardsListBehindTheMessage() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        View tab = analysisTab(home);
        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        tap(row(tab.findViewById(R.id.rv_student), R.id.tv_batch_name, "Aarav Sharma"));
        ActivityIndividualStudentAnalysis student = next(home, ActivityIndividualStudentAnalysis.class);
        // The first card's list must have shown before the backend stops, so its rows are what the
        // error must hide.
        waitUntil(() -> student.findViewById(R.id.rv_analysis).getVisibility() == View.VISIBLE);
        backend.stop();

        click(student, R.id.cv_tests);

        waitUntil(() -> "Could not load data".equals(text(student, R.id.tv_no_data)));
        // The failed card hides the list, so rows from the earlier card are not left under "Could
        // not load data".
        assertEquals(View.GONE, student.findViewById(R.id.rv_analysis).getVisibility());
    }

    // ---- A student's answers ----

    @Test
    public void teacherReadsAStudentsAnswersToATest() throws Exception {
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        tap(row(analysisTab(home).findViewById(R.id.rv_student), R.id.tv_batch_name, "Units homework"));
        ActivityIndividualTestAnalysis scores = next(home, ActivityIndividualTestAnalysis.class);
        // Only a student who attempted opens the answers. A non-attempter gives a toast instead.
        tap(row(scores.findViewById(R.id.rv_students), R.id.tv_name, "Aarav Sharma"));

        ActivityShowHomework answers = next(scores, ActivityShowHomework.class);

        assertEquals("Aarav Sharma", answers.getSupportActionBar().getTitle().toString());
        // The language button shows for this test, which was sent with language_type "both".
        assertEquals(View.VISIBLE, answers.findViewById(R.id.button_change_language).getVisibility());
        waitUntil(() -> answers.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Units homework", text(answers, R.id.tv_assignment_name));
        assertEquals("Homework", text(answers, R.id.tv_assignment_type));
        // "1/2" comes from the results "1" and "0" of the two answers.
        assertEquals("1/2", text(answers, R.id.tv_marks_scored_by_total));
        String shown = questionsHtml(answers);
        assertTrue(shown, shown.contains("The SI unit of length is"));
        assertTrue(shown, shown.contains("Option marked : A"));
        assertTrue(shown, shown.contains("Option marked : C"));
        // The first question's totalTime of 65000 ms is 65 s, which the page shows as 1 minute and
        // 5 seconds.
        assertTrue(shown, shown.contains("Time taken = 1 minutes 5 seconds"));
    }

    // ---- Past attendance sheet ----

    @Test
    public void previousSheetShowsTheChosenBatchAndOpensTodaysSheet() throws Exception {
        // Nothing in the app opens this screen, so the test builds its intent with the same extras
        // the batch list passes on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAttendanceSheetPrevious.class);
        intent.putExtra("batch_array", batches());
        // The position is passed as a String, not an int.
        intent.putExtra("batch_position", "0");

        ActivityAttendanceSheetPrevious sheet = Robolectric.buildActivity(ActivityAttendanceSheetPrevious.class, intent).setup().get();

        assertEquals("Attendance Sheet", sheet.getSupportActionBar().getTitle().toString());
        RecyclerView list = sheet.findViewById(R.id.rv_attendance_batch);
        // rb_2 is the older seeded day, on which the second student was absent.
        assertTrue(marked(row(list, R.id.tv_student_name, "Kabir Singh").findViewById(R.id.rb_2), R.drawable.absent_live));
        assertEquals("05", text(sheet, R.id.tv_date1));
        assertEquals("04", text(sheet, R.id.tv_date2));
        Spinner spinner = sheet.findViewById(R.id.spinner_batch);
        // The spinner holds the batch names, so the selected item is a String.
        assertEquals("11 Physics Morning", spinner.getSelectedItem());

        // The batch at this spinner position has no records, so the list binds with zero rows.
        spinner.setSelection(3);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);

        // Opening today's sheet closes this screen and passes on the selected batch's id.
        click(sheet, R.id.iv_open_today);
        assertTrue(sheet.isFinishing());
        ActivityAttendanceSheet today = next(sheet, ActivityAttendanceSheet.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                today.getSupportActionBar().getTitle().toString());
        // The id is the stored Double 3.0 turned into text, which gives "3.0".
        assertEquals("3.0", today.getIntent().getStringExtra("client_batch_id"));
    }

    @Test
    public void aBatchWithoutRecordsShowsNoDatesOfTheBatchBeforeAndTheCalendarIconKeepsTheSheet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAttendanceSheetPrevious.class);
        intent.putExtra("batch_array", batches());
        intent.putExtra("batch_position", "0");
        // Starts on the first batch, whose records fill the date headers.
        ActivityAttendanceSheetPrevious sheet = Robolectric.buildActivity(ActivityAttendanceSheetPrevious.class, intent).setup().get();
        RecyclerView list = sheet.findViewById(R.id.rv_attendance_batch);
        row(list, R.id.tv_student_name, "Kabir Singh");
        assertEquals("05", text(sheet, R.id.tv_date1));

        ((Spinner) sheet.findViewById(R.id.spinner_batch)).setSelection(3);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);

        // Switching to a batch without records empties both date headers instead of keeping the
        // previous batch's dates.
        assertEquals("", text(sheet, R.id.tv_date1));
        assertEquals("", text(sheet, R.id.tv_date2));
        // The calendar menu item must not finish this sheet.
        shadowOf(sheet).clickMenuItem(R.id.button_calendar);
        assertFalse(sheet.isFinishing());
    }

    // ---- rules, branches, error paths ----

    @Test
    public void attendanceIsSubmittedOnceThenUpdatedAndOnlyChangesAreTold() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        Fragment today = today(attendance);
        // Before any submission today the button reads "Save".
        assertEquals("Save", text(today.getView(), R.id.button_save_attendance));
        tap(today.getView().findViewById(R.id.button_save_attendance));
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));
        // Values saved without any tap equal the newer seeded day's marks (late and present), so
        // the sheet starts from the latest marks.
        assertEquals("L", todaysValue(1));
        assertEquals("P", todaysValue(6));
        // The first submission tells both parents.
        waitUntil(() -> smsOfKind("sendAttendanceMessageToParent").size() == 2);

        tap(today.getView().findViewById(R.id.button_save_attendance));
        waitUntil(() -> "Attendance updated".equals(ShadowToast.getTextOfLatestToast()));
        // A save with no change is an update that sends no SMS, so the count stays at 2.
        assertEquals(2, smsOfKind("sendAttendanceMessageToParent").size());

        tap(student(today, "Kabir").findViewById(R.id.rb_late));
        tap(today.getView().findViewById(R.id.button_save_attendance));
        // Only the student whose mark changed is told, which makes a third SMS, and the text says
        // the mark was updated.
        waitUntil(() -> smsOfKind("sendAttendanceMessageToParent").size() == 3);
        assertEquals("L", todaysValue(6));
        assertTrue(sms("9000000007").get(1).contains("Kabir Singh has been marked Late today (updated)."));

        // Opening the batch again reads the submitted state from the backend, not from the old
        // screen.
        ActivityAttendance again = openBatch(home, "11 Physics Morning");
        Fragment reloaded = today(again);
        assertEquals(backendDate() + " (Submitted)", again.getSupportActionBar().getTitle().toString());
        assertEquals("Update", text(reloaded.getView(), R.id.button_save_attendance));
    }

    @Test
    public void aMarkSetBackAfterASaveIsToldToItsParentsAgain() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        Fragment today = today(openBatch(home, "11 Physics Morning"));
        tap(student(today, "Kabir").findViewById(R.id.rb_absent));
        tap(today.getView().findViewById(R.id.button_save_attendance));
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));

        // Setting the mark back to present after a save counts as a change, so the parent gets a
        // second SMS.
        tap(student(today, "Kabir").findViewById(R.id.rb_present));
        tap(today.getView().findViewById(R.id.button_save_attendance));

        waitUntil(() -> "Attendance updated".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> sms("9000000007").size() == 2);
        assertTrue(sms("9000000007").get(1).contains("Kabir Singh has been marked Present today (updated)."));
    }

    @Test
    public void attendanceSavedAfterTheTeacherLeftStillReachesTheParents() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityController<ActivityAttendance> screen = controlBatch(home, "11 Physics Morning");
        Fragment today = today(screen.get());

        // The lock is held from the tap to destroy, so the save is answered only after the screen
        // is gone.
        synchronized (backend.store) { // the save is answered only after the screen is gone
            tap(today.getView().findViewById(R.id.button_save_attendance));
            screen.pause().stop().destroy();
        }

        // Both parents are told and the value is stored even though the screen was destroyed.
        waitUntil(() -> sms("9000000002").size() == 1 && sms("9000000007").size() == 1);
        assertEquals("L", todaysValue(1));
    }

    @Test
    public void aDayWithoutAttendanceSaysSo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityAttendance attendance = openBatch(home, "11 Physics Morning");
        today(attendance);

        // No record exists for the day after the seeded ones.
        ActivityAttendanceSheet sheet = pickDate(attendance, 2024, 3, 6);

        waitUntil(() -> "No attendance for this day.".equals(ShadowToast.getTextOfLatestToast()));
        // With no records the sheet sets no adapter.
        assertNull(((RecyclerView) sheet.findViewById(R.id.rv_attendance_batch)).getAdapter());
    }

    @Test
    public void noticeNeedsRecipientsAndTextAndSmsIsOptional() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySendNotice compose = writePost(home);
        // "To" is the empty state of the recipient field.
        assertEquals("To", text(compose, R.id.et_users));
        type(compose, R.id.et_notice_text, "Sports day");
        click(compose, R.id.button_create_post);
        // With no recipients the post is refused before the text is checked.
        assertEquals("Please select users", toast());

        ActivitySendNotice send = recipients(compose, R.id.cv_everyone);
        // Typing an empty string clears the text the composer carried over from the picker.
        type(send, R.id.et_notice_text, "");
        click(send, R.id.button_create_post);
        assertEquals("Please enter notice", toast());
        // The refused posts left the notice table at its single row, so nothing was stored.
        assertEquals(1, backend.store.table("notices").size());

        type(send, R.id.et_notice_text, "Sports day");
        ((CheckBox) send.findViewById(R.id.cb_sms)).setChecked(false);
        click(send, R.id.button_create_post);
        next(send, ActivityBottomNavigationHamburger.class);
        assertEquals("Notice sent", toast());
        assertTrue(smsOfKind("sendNoticeMessageToEveryone").isEmpty());
        // A notice to everyone is stored with the type client_notice.
        assertEquals("client_notice", backend.store.find("notices", "notice_text", "Sports day").get("type"));
    }

    @Test
    public void offlineTheParentPickerKeepsWorkingAndTheNoticeSaysItWasNotSent() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivitySendNotice compose = writePost(home);
        type(compose, R.id.et_notice_text, "Please meet the teacher");
        ActivitySelectSomeNoticeUser batches = someRecipients(compose, R.id.cv_parents_only);
        tap(row(batches.findViewById(R.id.rv_unselected_batch), R.id.tv_class_name, "11 Physics Morning"));
        // Stopped after the batch is chosen, so both the parents picker and the post run without
        // the server.
        backend.stop();
        click(batches, R.id.button_ok);
        ActivitySelectParents parents = next(batches, ActivitySelectParents.class);
        // The picker still shows its main layout and lets select-all tick the students although
        // nothing could be fetched.
        waitUntil(() -> parents.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        ((CheckBox) parents.findViewById(R.id.cb_select_all)).setChecked(true);
        click(parents, R.id.button_ok);
        ActivitySendNotice send = next(parents, ActivitySendNotice.class);

        click(send, R.id.button_create_post);

        waitUntil(() -> "Notice could not be sent".equals(toast()));
        // On failure the progress dialog is dismissed and the composer stays open with the notice.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
    }

    @Test
    public void scoresSortByMarksAndAStudentWhoDidNotAttemptHasNoAnswers() throws Exception {
        sendAndAnswer("Units homework");
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        tap(row(analysisTab(home).findViewById(R.id.rv_student), R.id.tv_batch_name, "Units homework"));
        ActivityIndividualTestAnalysis scores = next(home, ActivityIndividualTestAnalysis.class);
        RecyclerView list = scores.findViewById(R.id.rv_students);
        // Waits for the scores to load before the order is read.
        row(list, R.id.tv_name, "Aarav Sharma");
        // Before any sort card is tapped, the student who did not attempt is first.
        assertEquals("Kabir Singh", text(rows(list).get(0), R.id.tv_name));

        click(scores, R.id.cv_highest);
        // Highest puts the scorer first. Lowest puts the non-attempter back first.
        assertEquals("Aarav Sharma", text(rows(list).get(0), R.id.tv_name));
        click(scores, R.id.cv_lowest);
        assertEquals("Kabir Singh", text(rows(list).get(0), R.id.tv_name));

        tap(row(list, R.id.tv_name, "Kabir Singh"));
        assertEquals("Didn't attempt", toast());
        // A non-attempter's row gives a toast and starts no activity.
        assertNull(shadowOf(scores).getNextStartedActivity());

        click(scores, R.id.button_send_report);
        // Declining the confirmation sends no report SMS.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(smsOfKind("sendReportsToParent").isEmpty());
    }

    @Test
    public void expiredSessionOnTheAttendanceOrAnalysisTabLogsTheTeacherOut() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // The sessions expire after login, so the tab's first request is answered as expired.
        expireSessions();
        tapBottom(home, R.id.teacher_navigation_attendance);
        waitUntil(() -> dialogTexts().contains("Session Expired. Logging you out..."));
        // Two seconds of idle let the logout run after the dialog, which ends on the login screen
        // with the stored user id removed.
        idleFor(2000);
        next(home, ActivityLogin.class);
        assertFalse(prefs().contains("client_user_id"));

        // The same check is run again for the analysis tab after a fresh login.
        home = logIn("teacher1", "pass1");
        expireSessions();
        tapBottom(home, R.id.teacher_navigation_analysis);
        waitUntil(() -> dialogTexts().contains("Session Expired. Logging you out..."));
        idleFor(2000);
        next(home, ActivityLogin.class);
        assertFalse(prefs().contains("client_user_id"));
    }

    @Test
    public void theAttendanceTabWithoutTheServerStopsItsSpinnerAndSaysSo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        backend.stop();
        tapBottom(home, R.id.teacher_navigation_attendance);

        waitUntil(() -> "Could not load batches".equals(toast()));
        // The tab's progress bar is set GONE when its batches fail to load.
        assertEquals(View.GONE, shown(home).findViewById(R.id.progress_bar_fields).getVisibility());
    }

    // ---- reaching the screens ----

    /** The view of the fragment that Home shows. */
    private static View shown(ActivityBottomNavigationHamburger home) {
        // The fragment in fragment_frame is the one the current bottom tab shows. Its view can be
        // null before the fragment is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame).getView();
    }

    /** Attendance tab → the batch's row → ActivityAttendance. */
    private static ActivityAttendance openBatch(ActivityBottomNavigationHamburger home, String batch) throws Exception {
        tapBottom(home, R.id.teacher_navigation_attendance);
        tap(row(shown(home).findViewById(R.id.rv_attendance_batch), R.id.tv_batch_name, batch)
                .findViewById(R.id.object_layout));
        // The tap starts the screen through the intent that `next` follows from Home.
        return next(home, ActivityAttendance.class);
    }

    /** As openBatch, with ActivityAttendance under the test's control, so it can be recreated or closed. */
    private static ActivityController<ActivityAttendance> controlBatch(ActivityBottomNavigationHamburger home, String batch) throws Exception {
        tapBottom(home, R.id.teacher_navigation_attendance);
        tap(row(shown(home).findViewById(R.id.rv_attendance_batch), R.id.tv_batch_name, batch)
                .findViewById(R.id.object_layout));
        // Robolectric records the intent started by the tap instead of opening a screen, so this
        // takes that intent and builds the activity itself, leaving the controller with the test.
        return Robolectric.buildActivity(ActivityAttendance.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        // A one-slot array lets the lambda hand its find back to the method.
        final Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            // Each poll lays the activity out so that a ViewPager adds its page fragments and
            // gives them views.
            layOut(activity);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A match needs a view, because callers search it at once. If several instances
                // match, the last one wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The "Today" page, once its sheet has loaded. */
    private static Fragment today(ActivityAttendance attendance) throws Exception {
        Fragment today = fragment(attendance, FragmentAttendanceToday.class);
        RecyclerView list = today.getView().findViewById(R.id.rv_attendance_batch);
        // The sheet's adapter is set once the students arrive, so a returned page always has rows
        // to tap.
        waitUntil(() -> list.getAdapter() != null);
        return today;
    }

    /** A row of today's sheet by the student's first name. */
    private static View student(Fragment today, String firstName) throws Exception {
        for (View row : rows(today.getView().findViewById(R.id.rv_attendance_batch))) {
            // Matching by prefix lets callers give a first name. The first row that matches wins.
            if (text(row, R.id.tv_student_name).startsWith(firstName)) {
                return row;
            }
        }
        throw new AssertionError("no student " + firstName);
    }

    /** Calendar menu item → the date dialog → a day → ActivityAttendanceSheet. */
    private static ActivityAttendanceSheet pickDate(ActivityAttendance attendance, int year, int month, int day) throws Exception {
        shadowOf(attendance).clickMenuItem(R.id.button_calendar);
        // Idling the main looper lets the menu's dialog show before it is read as the latest
        // dialog.
        shadowOf(getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's months are zero-based, so a call with month 3 sets index 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the start the dialog's callback makes is recorded before `next` reads it.
        shadowOf(getMainLooper()).idle();
        return next(attendance, ActivityAttendanceSheet.class);
    }

    /** Notice tab → the write-a-post field → ActivitySendNotice. */
    private static ActivitySendNotice writePost(ActivityBottomNavigationHamburger home) throws Exception {
        // The role stored at login picks the tab: "3.0" uses the teacher's notice tab and any
        // other role uses the admin's.
        boolean teacher = "3.0".equals(prefs().getString("role_role_id", null));
        tapBottom(home, teacher ? R.id.teacher_navigation_notice_board : R.id.admin_navigation_notice_board);
        RecyclerView list = noticeList(home);
        // The first row of the board holds the write-a-post field. Tapping its et_users opens the
        // composer.
        tap(rows(list).get(0).findViewById(R.id.et_users));
        return next(home, ActivitySendNotice.class);
    }

    private static RecyclerView noticeList(ActivityBottomNavigationHamburger home) throws Exception {
        // The frame's fragment can still be missing, so it is checked before its rl_notice, which
        // turns visible once the board has loaded.
        waitUntil(() -> shown(home) != null
                && shown(home).findViewById(R.id.rl_notice).getVisibility() == View.VISIBLE);
        return shown(home).findViewById(R.id.recycler_view_chat);
    }

    /** "To" → ActivitySelectNoticeUser → a card that returns to the composer. */
    private static ActivitySendNotice recipients(ActivitySendNotice compose, int card) throws Exception {
        click(compose, R.id.et_users);
        // The composer finishes itself when it opens the picker, so the composer returned below is
        // a new instance.
        assertTrue(compose.isFinishing());
        ActivitySelectNoticeUser pick = next(compose, ActivitySelectNoticeUser.class);
        click(pick, card);
        // The cards used here return straight to a composer, unlike those in `someRecipients`.
        return next(pick, ActivitySendNotice.class);
    }

    /** "To" → ActivitySelectNoticeUser → a card that opens the batch list. */
    private static ActivitySelectSomeNoticeUser someRecipients(ActivitySendNotice compose, int card) throws Exception {
        click(compose, R.id.et_users);
        ActivitySelectNoticeUser pick = next(compose, ActivitySelectNoticeUser.class);
        click(pick, card);
        // The cards used here open the batch list and not the composer.
        return next(pick, ActivitySelectSomeNoticeUser.class);
    }

    private static View analysisTab(ActivityBottomNavigationHamburger home) {
        tapBottom(home, R.id.teacher_navigation_analysis);
        // Nothing here waits for the tab to load. Callers wait through `row` or `waitUntil`.
        return shown(home);
    }

    /** The HTML of the MathViews that show the questions. */
    private static String questionsHtml(ActivityShowHomework answers) throws Exception {
        ViewGroup questions = answers.findViewById(R.id.ll_questions);
        // Questions are added after the answers load, so this waits for the first child.
        waitUntil(() -> questions.getChildCount() > 0);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < questions.getChildCount(); i++) {
            // Only WebView children carry question HTML. The rest are skipped.
            if (questions.getChildAt(i) instanceof WebView) {
                // The shadow keeps the data last passed to loadDataWithBaseURL, which is what the
                // page rendered.
                html.append(shadowOf((WebView) questions.getChildAt(i)).getLastLoadDataWithBaseURL().data);
            }
        }
        return html.toString();
    }

    /** The teacher's batches as FragmentAttendance hands them on (rows of getBatchesOfTeacher). */
    private static ArrayList<Map> batches() {
        // Ids are Doubles, so the id a screen passes on as text reads "1.0", "2.0" or "3.0".
        ArrayList<Map> batches = new ArrayList<>();
        batches.add(batch(1.0, "11 Physics Morning"));
        batches.add(batch(2.0, "11 Chemistry Evening"));
        batches.add(batch(3.0, "12 Physics"));
        return batches;
    }

    private static Map batch(double id, String name) {
        // A raw Map per batch, with the two keys the attendance screens read.
        Map<String, Object> batch = new HashMap<>();
        batch.put("client_batch_id", id);
        batch.put("batch_name", name);
        return batch;
    }

    // ---- lists, dialogs ----

    /** Lays an activity out as a phone screen would. */
    private static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure followed by a layout gives the lists and pages a size, so
        // they bind their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Waits for the row of a list whose text view `id` shows `text`. */
    private static View row(RecyclerView list, int id, String text) throws Exception {
        // A one-slot array carries the find out of the lambda. If several rows match, the last one
        // wins.
        final View[] found = new View[1];
        waitUntil(() -> {
            for (View row : rows(list)) {
                // Rows without the view are skipped, so lists that mix row layouts can be
                // searched.
                if (row.findViewById(id) != null && text.equals(text(row, id))) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A user's tap; a radio button has no click listener of its own, only its group's check listener. */
    private static void tap(View view) {
        // `performClick` returns true only when a click listener ran. A radio button is let
        // through without one.
        assertTrue(view.performClick() || view instanceof RadioButton);
        // Idling runs the work the click posted before the caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    /** Whether an attendance button shows the given mark. */
    private static boolean marked(RadioButton button, int drawable) {
        // The check is on the resource id the button drawable was created from, not on the checked
        // state.
        return shadowOf(button.getButtonDrawable()).getCreatedFromResId() == drawable;
    }

    // ---- the stand-in ----

    /** Today's date as the stand-in's getStudentsOfBatch/ gives it (the attendance screen's title). */
    private static String backendDate() {
        // Formatted with Locale.US, so the month abbreviation matches whatever the device locale
        // is.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
    }

    /** The value stored today for a student of batch 1. */
    private String todaysValue(double clientUserId) {
        // Rows are keyed by the year-month-day date of the test's own clock.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Locked because the backend thread writes this table while the test reads it.
        synchronized (backend.store) {
            for (Map<String, Object> a : backend.store.where("attendance", "client_batch_id", 1.0)) {
                // `Store.same` compares the stored id with the Double the caller passes. The first
                // row for today wins, and null comes back when there is none.
                if (Store.same(a.get("client_user_id"), clientUserId) && date.equals(a.get("date"))) {
                    return (String) a.get("value");
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> smsOfKind(String kind) {
        // Filters the sms table by its kind column under the store lock.
        synchronized (backend.store) {
            return backend.store.where("sms", "kind", kind);
        }
    }

    /**
     * Sends a test of questions 1 and 2 (answers A, B; English and Hindi) to batch 1 with the fields
     * ActivitySendAssignment sends, then student1 answers A and C through the fields ActivityAttemptHomework sends
     * (65 s on the first question).
     */
    private void sendAndAnswer(String name) throws IOException {
        // The backend takes the test date in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        // The test is due 86400 s later, one day ahead, and goes to batch 1 as questions 1.0 and
        // 2.0.
        post("addTest/", "test_name", name, "test_date", String.valueOf(now + 86400), "test_type", "homework",
                "language_type", "both", "is_draft", "0", "teacher_id", "3.0", "client_id", "1.0", "name", "Meera Iyer",
                "batch_array", "[1.0]", "questions_array", "[1.0, 2.0]", "class_subject", "[1.0]", "chapter_array", "[\"1.0\"]");
        // The test's id is read back from the stored row, so the answers below use whatever id the
        // backend gave it.
        String testId = String.valueOf(Store.num(backend.store.find("tests", "test_name", name).get("test_id")));
        Map<String, Object> sheet = new LinkedHashMap<>();
        // Keys are the question ids. The first answer is right (result "1") after 65000 ms, and
        // the second gives C where B is right (result "0").
        sheet.put("1.0", answer("1.0", "A", "A", "1", "65000"));
        sheet.put("2.0", answer("2.0", "C", "B", "0", "20000"));
        // The answers are posted first and the submission after, as the student screen does.
        post("studentTestActivity/", "client_user_id", "1.0", "test_id", testId, "questions_array", new Gson().toJson(sheet));
        post("submitTest/", "client_user_id", "1.0", "test_id", testId, "test_status", "submitted");
    }

    private static Map<String, String> answer(String id, String finalAnswer, String correct, String result, String millis) {
        // A LinkedHashMap keeps the fields in insertion order when Gson writes them.
        Map<String, String> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("status", "Attempted");
        a.put("finalAnswer", finalAnswer);
        a.put("correctAnswer", correct);
        a.put("questionType", "single");
        a.put("result", result);
        a.put("totalTime", millis);
        // Every field is a String, including the counts and times.
        a.put("totalCount", "1");
        return a;
    }
}
