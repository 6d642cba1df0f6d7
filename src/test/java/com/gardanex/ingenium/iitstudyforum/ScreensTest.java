/*
 * Robolectric smoke test that launches the app's screens role by role and fails on the first one
 * that throws, closes itself or leaves a fragment unshown. Each test optionally seeds work with
 * seedWork, logs in and walks the bottom tabs with home, reads backend rows with rows to build
 * extras, then passes intents made by screen to open. open and host both call settle, which pumps
 * the main looper and lays the screen out until no OkHttp call thread has been seen for four
 * passes, then binds rows of folded lists and records visible fragments. assertHosted checks those
 * records last, so it counts everything every earlier step showed.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAddDetails;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityChangeUserBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityEditUserProfile;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityAllNotifications;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityCreateAccount1;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityCreateAccount2;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityEditProfile;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityHello;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityInvite;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityProfile;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityResetPassword;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivitySignUp;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityWebView;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivitySamplePapers;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttachment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendanceSheet;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendanceSheetPrevious;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityQuestionsCreated;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectNoticeUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.iitstudyforum.Fragment.FragmentOTPVerification;
import com.gardanex.ingenium.iitstudyforum.Fragment.FragmentResetPassword;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentQuestionFeed;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens every screen of the manifest, and every fragment in the screen that hosts it, with the extras its code reads
 * and the role it is for, and waits for the stand-in's first answers: a layout view missing or of another type than
 * the code casts it to, or a missing resource, makes the screen throw and the test fail naming it. Rows come from the
 * stand-in: its seed data and the work that seedWork sends to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /** Fragment classes seen on screen (added, with a view) in the current test. */
    private final TreeSet<String> fragments = new TreeSet<>();

    /**
     * Runs without login or seeded work. FragmentRequestOTP is never placed by this test, so its
     * assertion relies on the reset screen or its fragments showing it.
     */
    @Test
    public void screensBeforeLogin() throws Exception {
        // Ids go in as decimal text such as "107.0", the form that String.valueOf gives for a
        // number Gson has read as a double.
        openAll(screen(ActivityHello.class),
                screen(ActivityLogin.class),
                screen(ActivityCreateAccount1.class),
                screen(ActivityCreateAccount2.class, "Username", "riyav", "Password", "pass1"),
                screen(ActivityOTPVerification.class, "ContactNumber", "9000000008", "UserID", "107.0",
                        "Username", "riyav", "Password", "pass1", "Pin", "1007"),
                screen(ActivitySignUp.class));
        // Argument keys for the two reset-password fragments; both get the same bundle.
        Bundle user = new Bundle();
        user.putString("contact", "9000000001");
        user.putString("user_name", "student1");
        user.putString("user_id", "101.0");
        // The cast is needed because host takes a FragmentActivity.
        ActivityResetPassword reset = (ActivityResetPassword) open(screen(ActivityResetPassword.class));
        host(reset, new FragmentOTPVerification(), user);
        host(reset, new FragmentResetPassword(), user);
        assertHosted("FragmentOTPVerification", "FragmentRequestOTP", "FragmentResetPassword");
    }

    @Test
    public void studentScreens() throws Exception {
        // Seeding must come first: testId fails with an assertion when the named test is absent.
        seedWork();
        // Tabs are clicked in this order, so the homework tab is the one left on screen.
        home("student1", R.id.student_navigation_notice_board, R.id.student_navigation_students_corner,
                R.id.student_navigation_analysis, R.id.student_navigation_homework);
        // The first category's paper_type list must hold at least two entries, or types.get(1)
        // throws before any screen opens.
        Map category = rows("getPaperCategory/", "client_user_id", "1.0").get(0);
        ArrayList<Map> types = (ArrayList<Map>) category.get("paper_type");
        Map paper = rows("getPapers/", "paper_type_id", "1.0", "class_id", "1.0", "client_user_id", "1.0",
                "is_class", "1.0").get(0);
        // Registered before the screens open, so any contacts query they make under this authority
        // is answered by Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The same screen is opened more than once with different extras, such as Offline versus
        // Online papers and a file URL versus image markup as attachment_url, so each branch of
        // its code runs.
        openAll(screen(ActivityAllNotifications.class),
                screen(ActivityProfile.class),
                screen(ActivityEditProfile.class),
                screen(ActivityInvite.class),
                screen(ActivityWebView.class),
                screen(ActivityShowHomework.class, "student_id", "1.0", "test_id", testId("Screens homework"),
                        "test_name", "Screens homework", "fromWhere", "student", "student_name", "",
                        "language_type", "english"),
                screen(ActivityStudentCornerDetails.class, "subItem", (Serializable) types.get(0)),
                screen(ActivityStudentCornerDetails.class, "subItem", (Serializable) types.get(1)),
                screen(ActivitySamplePapers.class),
                screen(ActivityShowSamplePapers.class, "sample_paper_map", (Serializable) paper,
                        "online_or_offline", "Offline", "class_name", "11", "paper_type_id", "1.0", "hasClass", "true"),
                screen(ActivityShowSamplePapers.class, "sample_paper_map", (Serializable) paper,
                        "online_or_offline", "Online", "class_name", "11", "paper_type_id", "1.0", "hasClass", "true"),
                screen(ActivityShowAttachment.class, "attachment_url", "http://127.0.0.1/example-userfiles-bucket/a.pdf",
                        "attachment_name", "Screens notes", "type", "file"),
                screen(ActivityShowAttachment.class, "attachment_url", "<div><img src='http://127.0.0.1:1/a.jpg'></div>",
                        "attachment_name", "Screens photos", "type", "image"));
        // Uses the second homework, which seedWork leaves unsubmitted. The dialog shown on opening
        // must be confirmed before the test screen appears.
        Activity attempt = open(screen(ActivityAttemptHomework.class, "test_id", testId("Screens homework 2"),
                "test_type", "homework", "language_type", "english"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles again so answers requested after the click reach their callbacks before
        // rl_screen is checked.
        settle(attempt);
        assertEquals(View.VISIBLE, attempt.findViewById(R.id.rl_screen).getVisibility());
        assertHosted("FragmentAnalysis", "FragmentAttachedHomework", "FragmentLiveDemoTest", "FragmentNoticeBoard",
                "FragmentNormalHomework", "FragmentStudentHomework", "FragmentStudentsCorner",
                "FragmentStudentsCornerDetails");
    }

    @Test
    public void parentScreens() throws Exception {
        // Parents see the same work as students, so the same seeding is used.
        seedWork();
        // A parent's Home uses the student tab ids.
        home("parent1", R.id.student_navigation_notice_board, R.id.student_navigation_students_corner,
                R.id.student_navigation_analysis, R.id.student_navigation_homework);
        openAll(screen(ActivityProfile.class), screen(ActivityAllNotifications.class));
        assertHosted("FragmentAnalysis", "FragmentAttachedHomework", "FragmentLiveDemoTest", "FragmentNoticeBoard",
                "FragmentNormalHomework", "FragmentStudentHomework", "FragmentStudentsCorner");
    }

    @Test
    public void teacherScreens() throws Exception {
        seedWork();
        ActivityBottomNavigationHamburger home = home("teacher1", R.id.teacher_navigation_attendance,
                R.id.teacher_navigation_notice_board, R.id.teacher_navigation_analysis,
                R.id.teacher_navigation_homework_creator);
        // FragmentQuestionFeed is not reached through a tab here, so it is placed directly with no
        // arguments.
        host(home, new FragmentQuestionFeed(), null);
        // Client user 3.0 is the teacher whose work seedWork posts as teacher_id 3.0.
        ArrayList<Map> batches = rows("getBatchesOfTeacher/", "client_user_id", "3.0");
        Map student = rows("getOverallAnalysisOfBatch/", "client_batch_id", "1.0").get(0);
        Map offlineTest = rows("getOfflineTestsOfClass/", "client_user_id", "3.0", "client_id", "1.0",
                "is_admin", "false", "class_id", "1.0").get(0);
        // The id is turned into text with String.valueOf, so a Gson double 1 becomes "1.0".
        ArrayList<Map> offlineStudents = rows("getStudentsOfOfflineTest/", "offline_test_id",
                String.valueOf(offlineTest.get("offline_test_id")));
        // screen passes non-String values through putExtra(Serializable), so the file list goes in
        // as an ArrayList.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(photo()));
        String homework = testId("Screens homework");
        // List-like extras such as "[1.0]" and "[\"1.0\"]" are plain strings the screens parse
        // themselves. batches is a list of row maps passed as a Serializable.
        openAll(screen(ActivityAttendance.class, "batch_array", batches, "batch_position", "0"),
                screen(ActivityAttendanceSheet.class, "client_batch_id", "1.0", "date", "2024-03-04"),
                screen(ActivityAttendanceSheetPrevious.class, "batch_array", batches, "batch_position", "0"),
                screen(ActivityIndividualTestAnalysis.class, "test_name", "Screens homework", "total_questions", "2.0",
                        "test_id", homework, "language_type", "english", "Average", "1", "Highest", "1/2",
                        "Lowest", "1/2", "Completed", "1/2"),
                screen(ActivityIndividualStudentAnalysis.class, "student_map", (Serializable) student),
                screen(ActivityShowHomework.class, "student_id", "1.0", "student_name", "Aarav Sharma",
                        "test_id", homework, "test_name", "Screens homework", "language_type", "english",
                        "fromWhere", "teacher"),
                screen(ActivityMyAssignments.class),
                screen(ActivityAssignmentQuestions.class, "test_name", "", "fromWhere", "fragmentHomeworkCreator",
                        "language_type", "english", "no_of_question", "5", "chapter_array", "[\"1.0\",\"2.0\"]",
                        "ClassID", "1.0", "SubjectID", "1.0", "class_subject_id_list", "[1.0]"),
                screen(ActivityAssignmentQuestions.class, "test_id", homework, "test_name", "Screens homework",
                        "draftOrSent", "sent", "language_type", "english", "fromWhere", "adapterSavedDrafts"),
                screen(ActivitySendAssignment.class, "test_name", "", "original_language_type", "english",
                        "mapArrayListBatchs", batches, "question_array", "[1.0, 2.0]",
                        "class_subject_id_list", "[1.0]", "chapter_array", "[\"1.0\"]",
                        "fromWhere", "fragmentHomeworkCreator"),
                screen(ActivityOfflineAssignment.class),
                screen(ActivityAddOfflineAssignment.class),
                screen(ActivitySelectUserBatch.class, "fromWhere", "ActivityAddOfflineAssignment", "hasSubject", "false",
                        "AssignmentName", "Unit test", "TotalMarks", "40", "Description", "", "TestDate", "05-Mar-2024"),
                screen(ActivityOfflineAssignmentStudents.class, "test_map", (Serializable) offlineTest,
                        "fromWhere", "Normal"),
                screen(ActivityNotifyOfflineAssignments.class, "test_map", (Serializable) offlineTest,
                        "mapArrayListStudents", offlineStudents, "fromWhere", "Normal"),
                screen(ActivitySentAttachments.class),
                screen(ActivityAttachment.class),
                screen(ActivitySendAttachment.class, "homeworkName", "Screens photos", "photoFileArray", files,
                        "fileOrImage", "image"),
                screen(ActivitySendNotice.class),
                screen(ActivitySelectNoticeUser.class, "notice_text", "Exam on Monday"),
                screen(ActivitySelectSomeNoticeUser.class, "user_type", "Batches", "notice_text", "Exam on Monday"),
                screen(ActivitySelectSomeNoticeUser.class, "user_type", "Parents", "notice_text", "Exam on Monday"),
                screen(ActivitySelectParents.class, "user", "Parents", "notice_text", "Exam on Monday",
                        "id_array", "[1.0]"),
                screen(ActivityQuestionsCreated.class, "fromWhere", "recent", "homeworkOrTest", "homework",
                        "SubjectID", "1.0", "ClassID", "1.0", "current_language_type", "english",
                        "class_subject_id_list", "[1.0]", "macroskill_array", "[1.0, 2.0]", "no_of_question", "5",
                        "chapter_array", "[\"1.0\"]"),
                screen(ActivityQuestionsCreated.class, "fromWhere", "draft", "homeworkOrTest", "test", "testType", "live",
                        "test_id", homework, "draftOrSent", "sent", "test_name", "Screens homework"),
                screen(ActivitySend.class, "fromWhere", "recent", "homeworkOrTest", "test", "testType", "live",
                        "mapArrayListBatchs", batches, "class_subject_id_list", "[1.0]", "question_array", "[1.0, 2.0]",
                        "macroskill_array", "[1.0]", "no_of_question", "2", "chapter_array", "[\"1.0\"]"),
                screen(ActivitySavedDrafts.class, "fromWhere", "sent", "class_subject_id", "1.0"),
                screen(ActivitySavedDrafts.class, "fromWhere", "draft", "class_subject_id", "1.0"),
                screen(ActivityAllSavedDrafts.class));
        assertHosted("FragmentAnalysisTeacher", "FragmentAttendance", "FragmentAttendancePrevious",
                "FragmentAttendanceToday", "FragmentHomeworkCreator", "FragmentMyAssignments", "FragmentNoticeBoard",
                "FragmentQuestionFeed");
    }

    @Test
    public void adminScreens() throws Exception {
        // No seeding; the admin screens run only on rows the backend already holds.
        home("admin1", R.id.admin_navigation_homework_creator, R.id.admin_navigation_notice_board,
                R.id.admin_navigation_admission, R.id.admin_navigation_analysis);
        // byName picks rows out of this list, and fails listing every row when a name is missing.
        ArrayList<Map> users = rows("getAllUsersOfClass/", "class_id", "1.0", "client_id", "1.0");
        Map aarav = byName(users, "Aarav");
        Map meera = byName(users, "Meera");
        openAll(screen(ActivityProfile.class),
                screen(ActivityAdmission.class),
                screen(ActivityAddUser.class),
                screen(ActivityAddDetails.class, "user_type", "student"),
                screen(ActivityAddDetails.class, "user_type", "admin_and_teacher"),
                screen(ActivitySelectUserBatch.class, "user_type", "student", "fromWhere", "ActivityAddDetails",
                        "UserFirstName", "Dev", "UserMobileNumber", "9000000010", "ParentFirstName", "Om",
                        "ParentMobileNumber", "9000000011"),
                screen(ActivityAddBatch.class, "fromWhere", "admission"),
                screen(ActivitySubject.class, "class_id", "1.0", "fromWhere", "admission"),
                screen(ActivityBatchName.class, "class_subject_id", "1.0", "class_id", "1.0"),
                screen(ActivityUserProfile.class, "user_map", (Serializable) aarav),
                screen(ActivityUserProfile.class, "user_map", (Serializable) meera),
                screen(ActivityEditUserProfile.class, "user_map", (Serializable) aarav),
                screen(ActivityChangeUserBatch.class, "user_map", (Serializable) aarav));
        assertHosted("FragmentAdmission", "FragmentAnalysisAdmin", "FragmentHomeworkCreator", "FragmentNoticeBoard");
    }

    /**
     * A teacher-admin's Home carries teacher tab ids; only these two are exercised.
     */
    @Test
    public void teacherAdminHome() throws Exception {
        home("teacheradmin1", R.id.teacher_navigation_attendance, R.id.teacher_navigation_homework_creator);
        assertHosted("FragmentAttendance", "FragmentHomeworkCreator");
    }

    // ---- opening screens ----

    /** An intent for a screen with its extras: pairs of name and value (String or Serializable). */
    private static Intent screen(Class<? extends Activity> type, Object... extras) {
        // Extras alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
        // at extras[i + 1].
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            // Strings take the String overload. A value that is neither String nor Serializable
            // fails on the cast below.
            if (extras[i + 1] instanceof String) {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        return intent;
    }

    private void openAll(Intent... screens) throws Exception {
        // Stops at the first screen that fails; the screens after it are not opened.
        for (Intent screen : screens) {
            open(screen);
        }
    }

    /** Builds the screen from its intent, lets its first answers arrive, and fails naming it if it does not stand. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        // The label is built before anything can throw, so even a failed class lookup names the
        // screen and its extras.
        String name = intent.getComponent().getShortClassName() + " " + intent.getExtras();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and making it visible, the
            // way a launch would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(activity);
            // A screen that finishes itself while starting counts as a failure.
            assertFalse("closed itself", activity.isFinishing());
            return activity;
        } catch (Throwable e) {
            // Throwable is caught so errors such as ClassCastException or NoSuchFieldError from
            // the screen are reported under its name.
            throw new AssertionError(name + " does not stand: " + e, e);
        }
    }

    /** Logs in, opens each bottom tab of Home in turn (the last one given ends up shown) and returns Home. */
    private ActivityBottomNavigationHamburger home(String user, int... tabs) throws Exception {
        // logIn comes from AppTest; every role here uses the password pass1.
        ActivityBottomNavigationHamburger home = logIn(user, "pass1");
        settle(home);
        // Every role's bottom bar is looked up by this one id.
        BottomNavigationView bottom = home.findViewById(R.id.bottom_navigation_teacher);
        for (int tab : tabs) {
            try {
                View item = bottom.findViewById(tab);
                // A tab id missing from this role's menu fails here rather than as a null pointer.
                assertNotNull("no such tab", item);
                item.performClick();
                settle(home);
            } catch (Throwable e) {
                // The tab's resource entry name makes the failure readable instead of a bare
                // integer.
                throw new AssertionError("Home of " + user + ", tab " + home.getResources().getResourceEntryName(tab)
                        + " does not stand: " + e, e);
            }
        }
        return home;
    }

    /** Puts a fragment into the screen's fragment_frame with its arguments, as the app's transactions do. */
    private void host(FragmentActivity activity, Fragment fragment, Bundle arguments) {
        try {
            // Arguments may be null, as for FragmentQuestionFeed.
            fragment.setArguments(arguments);
            // replace removes whatever fragment was in fragment_frame, so only the new one stays
            // shown there.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).commit();
            settle(activity);
            // The fragment must be attached and have built its view after settling.
            assertTrue("not shown", fragment.isAdded() && fragment.getView() != null);
        } catch (Throwable e) {
            throw new AssertionError(fragment.getClass().getSimpleName() + " in " + activity.getClass().getSimpleName()
                    + " does not stand: " + e, e);
        }
    }

    /**
     * Runs the main looper and lays the screen out until no call to the stand-in has been under way for a while: every
     * answer has reached its callback, the lists have bound their rows (item layouts inflated), and the fragments on
     * screen are noted. OkHttp names its thread after the call's URL while the call runs.
     */
    private void settle(Activity activity) throws Exception {
        // Gives up after 15 seconds of waiting.
        long end = System.currentTimeMillis() + 15000;
        // quiet counts consecutive passes with no call thread, so one quiet moment between two
        // calls does not end the wait.
        int quiet = 0;
        while (quiet < 4) {
            shadowOf(getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            // An exact 1080 by 1920 measure and layout gives views real sizes, so lists create and
            // bind their visible rows.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            // Idles again for work that layout posted.
            shadowOf(getMainLooper()).idle();
            // Any running call resets the count. Four clear passes, 25 ms apart, end the loop.
            quiet = callUnderWay() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                fail("still waiting for the stand-in");
            }
            Thread.sleep(25);
        }
        // Runs only after the loop ends, so lists already hold their final data.
        bindHiddenRows(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            // Only fragment activities have fragments to record.
            note(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /** A list that holds rows but shows none (it or its card is folded away) gets one row of each kind made. */
    private static void bindHiddenRows(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            TreeSet<Integer> kinds = new TreeSet<>();
            // The loop runs only while the list shows no children. A list that already laid out
            // rows is left alone.
            for (int i = 0; adapter != null && list.getChildCount() == 0 && i < adapter.getItemCount(); i++) {
                // Each view type is bound once, at its first position. For types 0, 0, 1, 0 this
                // binds positions 0 and 2.
                if (kinds.add(adapter.getItemViewType(i))) {
                    // The holder is created with the list as its parent but is never attached, so
                    // the list still shows nothing.
                    adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(i)), i);
                }
            }
        } else if (view instanceof ViewGroup) {
            // A list's own children are not walked; only non-list groups are searched further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindHiddenRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean callUnderWay() {
        // The array is bigger than the current count, because threads may start between the count
        // and enumerate. Only the filled part, given by count, is read.
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            // Only a thread named for a running call's URL counts; idle OkHttp threads have other
            // names.
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    private void note(FragmentManager manager) {
        // The null check skips empty slots the manager's list may hold.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isAdded() && fragment.getView() != null) {
                // Only fragments that are added and have a view are recorded. Their child managers
                // are searched too, so nested fragments count.
                fragments.add(fragment.getClass().getSimpleName());
                note(fragment.getChildFragmentManager());
            }
        }
    }

    private void assertHosted(String... names) {
        // Extra fragments or a different order do not fail the check. The message lists every
        // fragment seen in this test.
        assertTrue("fragments seen: " + fragments, fragments.containsAll(Arrays.asList(names)));
    }

    // ---- rows from the stand-in ----

    /**
     * Work of teacher1 for batch 1: two homeworks (student1 has submitted the first), a demo test, a draft, an
     * attachment, an offline test; and a paper type student1 has opened. Sent through the stand-in's endpoints with
     * the fields the app sends.
     */
    private void seedWork() throws IOException {
        // The due time is one day ahead in epoch seconds, for example 1700000000 becomes
        // 1700086400, so the seeded work is not yet due.
        String due = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        // Fields shared by every test posted here; concat appends the name and type for each one.
        String[] common = {"language_type", "english", "is_draft", "0", "teacher_id", "3.0", "client_id", "1.0",
                "name", "Meera Iyer", "batch_array", "[1.0]", "questions_array", "[1.0, 2.0]", "class_subject", "[1.0]",
                "chapter_array", "[\"1.0\"]", "test_date", due};
        post("addTest/", concat(common, "test_name", "Screens homework", "test_type", "homework"));
        post("addTest/", concat(common, "test_name", "Screens homework 2", "test_type", "homework"));
        post("addTest/", concat(common, "test_name", "Screens demo", "test_type", "demo test", "test_duration", "600000"));
        // The id is read back from the store by name, because the post's answer is not parsed.
        String homework = testId("Screens homework");
        // Saves student1's answer to question 1, then submits the first homework, so it shows as
        // submitted while "Screens homework 2" stays open.
        post("studentTestActivity/", "client_user_id", "1.0", "test_id", homework, "questions_array",
                "{\"1\":{\"id\":\"1\",\"finalAnswer\":\"A\",\"totalTime\":\"12\",\"result\":\"1\",\"status\":\"answered\"}}");
        post("submitTest/", "client_user_id", "1.0", "test_id", homework, "test_status", "submitted");
        post("addAttachment/", "attachment_name", "Screens notes", "attachment_url",
                "http://127.0.0.1/example-userfiles-bucket/a.pdf", "batch_array", "[1.0]", "teacher_id", "3.0",
                "attachment_date", due, "type", "file");
        // The draft is posted after the submission and is not read back by id.
        post("addTest/", concat(common, "test_name", "Screens draft", "test_type", "homework_draft"));
        // Marks paper type 1 as opened by student1.
        post("submitPaperActivity/", "client_user_id", "1.0", "paper_type_id", "1.0");
        // Posts the offline test with an empty subject list; teacherScreens reads it back through
        // getOfflineTestsOfClass.
        post("addOfflineTest/", "test_name", "Screens offline", "test_details", "", "test_date", "05-Mar-2024",
                "total_marks", "40", "batch_array", "[1.0]", "teacher_id", "3.0", "subject_array", "[]");
    }

    private static String[] concat(String[] a, String... b) {
        // copyOf pads a with nulls up to the full length, then b fills those slots. For a of
        // length 20 and b of length 4, out has 24 entries.
        String[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private String testId(String name) {
        // Returns the first stored test with that name and fails the test when there is none.
        Map test = backend.store.find("tests", "test_name", name);
        assertNotNull(name, test);
        // The id is passed through Store.num and String.valueOf before screens receive it as the
        // test_id extra.
        return String.valueOf(stub.backend.Store.num(test.get("test_id")));
    }

    private static Map byName(ArrayList<Map> users, String firstName) {
        for (Map user : users) {
            // Returns the first row whose first_name matches exactly; later rows with the same
            // name are ignored.
            if (firstName.equals(user.get("first_name"))) {
                return user;
            }
        }
        throw new AssertionError("no row of " + firstName + " in " + users);
    }

    /** The result rows of an endpoint, as the app's Gson reads them. */
    @SuppressWarnings("unchecked")
    private ArrayList<Map> rows(String path, String... keyValues) throws IOException {
        // post returns the JSON body. Gson reads it into maps and lists with numbers as doubles,
        // so an id of 1 arrives as 1.0. A body without "result" yields null.
        return (ArrayList<Map>) new Gson().fromJson(post(path, keyValues), Map.class).get("result");
    }

    /** A small picture file, as ActivityAttachment hands on to ActivitySendAttachment. */
    private static File photo() throws IOException {
        // A fixed name in the cache directory, so each call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screens.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            // An 8 by 8 bitmap is written as a JPEG at quality 90, so the file holds real image
            // data.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
