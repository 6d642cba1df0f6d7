/*
 * Drives the app from its launcher under Robolectric against the BackendServer started by AppTest,
 * then checks what screens, dialogs and toasts show along with the backend store, shared
 * preferences and the FirebaseMessaging topic set. The first tests run whole jobs: login, sign-up,
 * password reset, role switch, logout, profile and photo, invites, notices and pushes. The later
 * tests check the field rules and role branches behind those jobs. Several tests hold a backend
 * answer with holdAnswer and release it once the screen is left or recreated. Private helpers at
 * the end chain the screens and read dialogs, drawers and topics.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityWebView;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.iitstudyforum.Service.MyFirebaseMessagingService;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import stub.backend.BackendServer;
import stub.s3.S3Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of every role (from logging in to receiving a push), each run from the launcher as a user runs it, then the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest extends AppTest {

    /**
     * Null unless a test starts its own S3Server; stopS3 checks this before stopping it.
     */
    private S3Server s3;

    /** The FCM stand-in keeps its topics for the whole process: each test starts with none. */
    @Before
    public void leaveAllTopics() {
        // Topics stay subscribed across tests in the same process, so a test counting topics after
        // login would otherwise also see the previous test's topics.
        for (String topic : topics()) {
            // Each unsubscribe removes one name from the set that topics() reads, so a later
            // waitUntil on topics().size() starts from zero.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /** FileProvider keeps the roots it read first, but each test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopS3() {
        if (s3 != null) {
            s3.stop();
            // Clearing the property keeps a later test from pointing uploads at a port that is
            // already closed.
            System.clearProperty("s3.endpoint");
        }
    }

    // ---- the jobs ----

    @Test
    public void logInSavesTheSessionAndOpensHome() throws Exception {
        // logIn walks launcher → Login → Home, so the assertions below read what the login answer
        // left in the "Mydata" preferences.
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // LoggedIn is stored as the string "true", not as a boolean.
        assertEquals("true", prefs().getString("LoggedIn", null));
        // The role and user ids are compared as the strings "3.0", the form in which the app
        // stores them.
        assertEquals("3.0", prefs().getString("role_role_id", null));
        assertEquals("3.0", prefs().getString("client_user_id", null));
        // The saved token must be the one BackendServer issued to user 3, since every later call
        // sends it in the Authorization header.
        assertEquals(backend.store.user(3).get("token"), prefs().getString("token", null));
        // The drawer's header view shows the logged-in user's full name and username.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Meera Iyer", text(header, R.id.tv_name));
        assertEquals("teacher1", text(header, R.id.tv_username));
    }

    @Test
    public void createAccountWithPinAndOtp() throws Exception {
        // toOtpStep has already passed step 1 with username riya and step 2 with PIN 1007.
        ActivityOTPVerification otp = toOtpStep();
        // The OTP screen shows the contact number on record for the PIN, in prefixed form.
        assertEquals("+91-9000000008", text(otp, R.id.tv_contact_number));
        // otpOf(107) reads the latest code BackendServer recorded for user_id 107; typeOtp enters
        // it one digit at a time, as a keyboard would.
        typeOtp(otp, otpOf(107));
        click(otp, R.id.button_verify_otp);
        // A good code sends the user back to Login, not into Home, and only then is the account
        // stored under user 7 with the chosen username.
        ActivityLogin back = next(otp, ActivityLogin.class);
        assertEquals("Sign up successful", toast());
        assertEquals("riya", backend.store.user(7).get("username"));
        // Logging in with the credentials chosen at step 1 proves the new account works.
        type(back, R.id.et_username, "riya");
        type(back, R.id.et_password, "riya-pass");
        click(back, R.id.button_sign_in);
        next(back, ActivityBottomNavigationHamburger.class);
    }

    @Test
    public void signUpOtpPastedAtOnceFillsEveryBox() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        // type() sets all four digits in one change, as a paste does, instead of one digit per
        // change; the app must still split them into the four boxes.
        type(otp, R.id.pin_hidden_edittext, otpOf(107));
        click(otp, R.id.button_verify_otp);
        next(otp, ActivityLogin.class);
        assertEquals("riya", backend.store.user(7).get("username"));
    }

    @Test
    public void signUpOtpDigitTypedAfterADeleteGoesAtTheEnd() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        String code = otpOf(107);
        EditText hidden = otp.findViewById(R.id.pin_hidden_edittext);
        // The keyboard's keys: two digits, delete, then the code from its second digit on.
        pressKeys(hidden, code.substring(0, 2));
        pressKey(hidden, KeyEvent.KEYCODE_DEL);
        pressKeys(hidden, code.substring(1));
        // The four visible boxes, joined in order, must equal the code, so the digit typed after
        // the delete lands in the next free box.
        assertEquals(code, text(otp, R.id.et_otp1) + text(otp, R.id.et_otp2) + text(otp, R.id.et_otp3) + text(otp, R.id.et_otp4));
        click(otp, R.id.button_verify_otp);
        next(otp, ActivityLogin.class);
        assertEquals("riya", backend.store.user(7).get("username"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // toResetOtpStep asks for a code for student1, whose OTP is stored under user_id 101.
        ActivityResetPassword reset = toResetOtpStep();
        typeOtp(reset, otpOf(101));
        click(reset, R.id.button_verify_otp);
        // The reset screen changes its title at each step ("Verification", then "New Password")
        // instead of opening a new activity, so the test waits on the title.
        waitUntil(() -> "New Password".contentEquals(reset.getTitle()));
        assertEquals("Reset your password for student1", text(reset, R.id.tv_user_name));
        type(reset, R.id.et_password, "fresh-pass");
        type(reset, R.id.et_confirm_password, "fresh-pass");
        click(reset, R.id.button_reset_password);
        // After a password change the app returns to Login; logging in with the new password
        // proves BackendServer stored it.
        ActivityLogin again = next(reset, ActivityLogin.class);
        assertEquals("Password changed", toast());
        type(again, R.id.et_username, "student1");
        type(again, R.id.et_password, "fresh-pass");
        click(again, R.id.button_sign_in);
        next(again, ActivityBottomNavigationHamburger.class);
    }

    @Test
    public void resetOtpPastedAtOnceFillsEveryBox() throws Exception {
        ActivityResetPassword reset = toResetOtpStep();
        // As in the sign-up test, the whole code set at once must be accepted on the reset screen
        // too.
        type(reset, R.id.pin_hidden_edittext, otpOf(101));
        click(reset, R.id.button_verify_otp);
        waitUntil(() -> "New Password".contentEquals(reset.getTitle()));
    }

    @Test
    public void resetOtpCheckThatAnswersAfterTheUserLeftIsLeftAlone() throws Exception {
        ActivityResetPassword reset = toResetOtpStep();
        CountDownLatch asked = new CountDownLatch(1);
        // The verifyOTP answer is held until leave is released; asked drops to zero once the
        // request reaches BackendServer.
        CountDownLatch leave = holdAnswer("verifyOTP", asked);
        typeOtp(reset, otpOf(101));
        click(reset, R.id.button_verify_otp);
        waitUntil(() -> asked.getCount() == 0);

        // The first back press only warns ("click BACK again to cancel"); the second leaves for
        // Login, as resetPasswordChecksEachStep shows.
        reset.onBackPressed();
        reset.onBackPressed();
        letGo(leave);
        // The first screen started after the late answer must be Login, so the late verify answer
        // must not have moved the left screen on to its next step.
        next(reset, ActivityLogin.class);
    }

    @Test
    public void resetOtpCheckThatTheServerRefusesSaysSo() throws Exception {
        ActivityResetPassword reset = toResetOtpStep();
        // Registering a new answer for verifyOTP replaces the normal endpoint for this test;
        // BackendServer.fail returns a refusal with the given text.
        backend.register("verifyOTP", r -> BackendServer.fail("busy"));
        typeOtp(reset, otpOf(101));
        click(reset, R.id.button_verify_otp);
        // The dialog shows the app's fixed message, not the server's text "busy".
        waitUntil(() -> dialogTexts().contains("Unable to verify OTP. Please try again."));
    }

    @Test
    public void resetOtpRequestThatTheServerRefusesSaysSo() throws Exception {
        ActivityResetPassword reset = toReset();
        // Same pattern as above, but for the forgotPassword call behind "request OTP".
        backend.register("forgotPassword", r -> BackendServer.fail("busy"));
        type(reset, R.id.et_username, "student1");
        click(reset, R.id.button_request_otp);
        waitUntil(() -> dialogTexts().contains("Unable to send OTP. Please try again."));
    }

    @Test
    public void resetOtpRequestThatAnswersAfterTheScreenWasRecreatedIsLeftAlone() throws Exception {
        ActivityLogin login = toLogin();
        click(login, R.id.tv_forget_password);
        // Built through an ActivityController, not next(), so that the test can call recreate on
        // the same screen later.
        ActivityController<ActivityResetPassword> reset = Robolectric.buildActivity(ActivityResetPassword.class, shadowOf(login).getNextStartedActivity()).setup();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch leave = holdAnswer("forgotPassword", asked);
        type(reset.get(), R.id.et_username, "student1");
        click(reset.get(), R.id.button_request_otp);
        waitUntil(() -> asked.getCount() == 0);

        // The system recreates the screen, e.g. on rotation, while the OTP is being sent.
        reset.recreate();
        letGo(leave);
        // The recreated screen must still be on its first step, with the request button present,
        // once the late answer has been handled.
        assertNotNull(reset.get().findViewById(R.id.button_request_otp));
    }

    @Test
    public void studentHomeTabsAndPushTopics() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // Topic subscription follows the login answer asynchronously, so the test waits for the
        // count before it compares the exact set.
        waitUntil(() -> topics().size() == 4);
        // Expected for student1: two batch topics, one institute topic and one user topic, each
        // with the "production" prefix.
        assertEquals(set("productionbatch1.0", "productionbatch2.0", "productioninstitute1.0", "productionuser1.0"), topics());
        assertAssignmentTabs(home);
        tapBottom(home, R.id.student_navigation_notice_board);
        assertEquals("Notice Board", home.getTitle().toString());
        tapBottom(home, R.id.student_navigation_students_corner);
        assertEquals("Students Corner", home.getTitle().toString());
        tapBottom(home, R.id.student_navigation_analysis);
        // The analysis tab is titled with the student's full name, not with a fixed label.
        assertEquals("Aarav Sharma", home.getTitle().toString());
    }

    @Test
    public void switchTeacherToAdminAndBack() throws Exception {
        ActivityBottomNavigationHamburger teacher = logIn("teacheradmin1", "pass1");
        // Each role fills the same bottom_navigation_teacher view with its own items, so an item
        // that only that role has identifies the role's menu.
        assertNotNull(bottomItem(teacher, R.id.teacher_navigation_attendance));
        // Clicking the drawer switch restarts Home in the other role; the role id in preferences
        // changes from "3.0" to "4.0" and back.
        roleSwitch(teacher).performClick();
        ActivityBottomNavigationHamburger admin = next(teacher, ActivityBottomNavigationHamburger.class);
        assertEquals("4.0", prefs().getString("role_role_id", null));
        assertNotNull(bottomItem(admin, R.id.admin_navigation_admission));
        // The switch on the admin's Home starts checked, and clicking it again returns to the
        // teacher role.
        assertTrue(roleSwitch(admin).isChecked());
        roleSwitch(admin).performClick();
        ActivityBottomNavigationHamburger back = next(admin, ActivityBottomNavigationHamburger.class);
        assertEquals("3.0", prefs().getString("role_role_id", null));
        assertNotNull(bottomItem(back, R.id.teacher_navigation_attendance));
    }

    @Test
    public void aRoleSwitchKeepsTheTopicsBothRolesShareWhenTheLeaveAnswersLate() throws Exception {
        ActivityBottomNavigationHamburger teacher = logIn("teacheradmin1", "pass1");
        // Three topics are expected for teacheradmin1 as a teacher, before the switch.
        waitUntil(() -> topics().size() == 3);
        // Holding getBatchesOfTeacher shows that the switch waits for that answer: the admin's
        // Home is not started while it is held.
        CountDownLatch leave = holdAnswer("getBatchesOfTeacher", new CountDownLatch(1));
        roleSwitch(teacher).performClick();
        // One second of looper time with the answer still held; no screen may start during it.
        idleFor(1000);
        assertNull(shadowOf(teacher).peekNextStartedActivity()); // the admin joins only after the teacher has left

        letGo(leave);
        next(teacher, ActivityBottomNavigationHamburger.class);
        // Once released, the admin's Home opens and five topics follow, including the institute
        // topic that both roles share and the admin's own user topic.
        waitUntil(() -> topics().size() == 5);
        assertTrue(topics().containsAll(set("productioninstitute1.0", "productionuser5.0")));
    }

    @Test
    public void logOutClearsTheSessionAndLeavesTheTopics() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // Logout is tested only after all four topics are present, so the later isEmpty check
        // proves they were left, not that they never arrived.
        waitUntil(() -> topics().size() == 4);
        drawer(home, R.id.hamburger_logout);
        next(home, ActivityLogin.class);
        // Every preference entry is removed, not just the session flags.
        assertTrue(prefs().getAll().isEmpty());
        waitUntil(() -> topics().isEmpty());
    }

    @Test
    public void theNextUserKeepsTheirTopicWhenTheLastUsersLeaveAnswersLate() throws Exception {
        ActivityBottomNavigationHamburger teacher = logIn("teacher1", "pass1");
        waitUntil(() -> topics().contains("productionuser3.0"));
        // teacher1's logout needs the getBatchesOfTeacher answer before it can leave its topics;
        // holding that answer keeps the teacher's leave pending while student1 logs in.
        CountDownLatch leave = holdAnswer("getBatchesOfTeacher", new CountDownLatch(1));
        drawer(teacher, R.id.hamburger_logout);
        ActivityLogin login = next(teacher, ActivityLogin.class);
        type(login, R.id.et_username, "student1");
        type(login, R.id.et_password, "pass1");
        click(login, R.id.button_sign_in);
        next(login, ActivityBottomNavigationHamburger.class);
        // student1 is subscribed while the teacher's leave is still held.
        waitUntil(() -> topics().contains("productionuser1.0"));

        // The late answer lets the teacher's leave finish now, after the next user has already
        // joined.
        letGo(leave);

        // The late leave must remove only the teacher's own user topic and keep the new user's
        // topic.
        assertTrue(topics().toString(), topics().contains("productionuser1.0"));
        assertFalse(topics().toString(), topics().contains("productionuser3.0"));
    }

    @Test
    public void logOutGetsPastAServerError() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        waitUntil(() -> topics().size() == 4);
        // Moves backend.url below a "gone/" path, so the logout's calls fail, and restores it
        // before the next login.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        drawer(home, R.id.hamburger_logout);
        ActivityLogin login = next(home, ActivityLogin.class);
        // No progress dialog may be left showing on the Login screen after the failed logout.
        assertEquals("", progressMessage());
        assertTrue(prefs().getAll().isEmpty());
        System.setProperty("backend.url", backend.baseUrl());
        type(login, R.id.et_username, "student1");
        type(login, R.id.et_password, "pass1");
        click(login, R.id.button_sign_in);
        next(login, ActivityBottomNavigationHamburger.class);
    }

    @Test
    public void expiredSessionForcesLogout() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        // Marks every session row in the store as expired; the next app call is answered as for an
        // expired login.
        expireSessions();
        // Opening the notice board makes the next backend call, which gets the expired answer.
        tapBottom(home, R.id.student_navigation_notice_board);
        waitUntil(() -> "Session Expired. Logging you out...".equals(progressMessage()));
        // The logout after the "Session Expired" message is delayed; two seconds of looper time
        // let it run.
        idleFor(2000);
        ActivityLogin login = next(home, ActivityLogin.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Login must start as a new task that clears the old one, so Back cannot return to the
        // expired Home; the mask ignores any other flags.
        assertEquals(flags, login.getIntent().getFlags() & flags);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void notificationHistory() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("parent1", "pass1");
        // The notification icon is in Home's options menu, not in the drawer.
        shadowOf(home).clickMenuItem(R.id.action_notification);
        ActivityAllNotifications all = next(home, ActivityAllNotifications.class);
        RecyclerView list = all.findViewById(R.id.rv_notification_list);
        // The list is filled asynchronously; parent1 has exactly one notification in the seeded
        // store.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Notice", text(row, R.id.tv_title));
        assertEquals("Welcome to the new session.", text(row, R.id.tv_notification_message));
        // With rows present, the "no notification" text is hidden.
        assertEquals(View.GONE, all.findViewById(R.id.tv_no_notification).getVisibility());
    }

    @Test
    public void notificationHistoryStopsSpinningWhenTheServerFails() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("parent1", "pass1");
        // First case: the server answers, but with an error, because the path is wrong.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        shadowOf(home).clickMenuItem(R.id.action_notification);
        ActivityAllNotifications answered = next(home, ActivityAllNotifications.class);
        waitUntil(() -> answered.findViewById(R.id.tv_no_notification).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answered.findViewById(R.id.progress_bar).getVisibility());

        // Second case: nothing answers at the port. In both cases the spinner must stop and the
        // empty text must show.
        backend.stop();
        shadowOf(home).clickMenuItem(R.id.action_notification);
        ActivityAllNotifications unanswered = next(home, ActivityAllNotifications.class);
        waitUntil(() -> unanswered.findViewById(R.id.tv_no_notification).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unanswered.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void ownProfileShowsTheTeachersBatches() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        drawer(home, R.id.hamburger_profile);
        ActivityProfile profile = next(home, ActivityProfile.class);
        assertEquals("Meera Iyer", text(profile, R.id.tv_name));
        assertEquals("9000000003", text(profile, R.id.tv_contact));
        RecyclerView batches = profile.findViewById(R.id.rv_batches);
        // The adapter is set only when the batches answer arrives, so the check allows null first;
        // teacher1 has two batches.
        waitUntil(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() == 2);
        assertEquals("11 Physics Morning", text(row(batches, 0), R.id.tv_batch_name));
        // The first batch row shows its name and a student count of "2".
        assertEquals("2", text(row(batches, 0), R.id.tv_students_count));
    }

    @Test
    public void ownProfileWithoutConnectionStopsItsSpinner() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        // Waiting until Home's own startup calls (topics and the class list) have finished means
        // that the stopped backend refuses only the profile's batch call.
        waitUntil(() -> topics().size() == 4 && ((RecyclerView) home.findViewById(R.id.rv_class)).getAdapter() != null);
        backend.stop();
        drawer(home, R.id.hamburger_profile);
        ActivityProfile profile = next(home, ActivityProfile.class);
        waitUntil(() -> profile.findViewById(R.id.progress_bar_batches).getVisibility() == View.GONE);
        // On a failed batch call the spinner is hidden and no adapter is ever set.
        assertNull(((RecyclerView) profile.findViewById(R.id.rv_batches)).getAdapter());
    }

    @Test
    public void editOwnProfile() throws Exception {
        ActivityEditProfile edit = editProfileOf("teacher1");
        assertEquals("Meera", text(edit, R.id.et_first_name));
        // A first name of only spaces counts as empty: the field is trimmed before the check.
        type(edit, R.id.et_first_name, "  ");
        click(edit, R.id.button_update_profile);
        assertEquals("Please enter first name", toast());
        type(edit, R.id.et_first_name, "Meenakshi");
        type(edit, R.id.et_address, "4 Lake Road, Kota");
        click(edit, R.id.button_update_profile);
        // The toast comes after the editProfile answer, so the test polls for it.
        waitUntil(() -> "Updated".equals(toast()));
        assertEquals("Meenakshi", backend.store.user(3).get("first_name"));
        assertEquals("4 Lake Road, Kota", backend.store.user(3).get("address"));
        // A successful edit is written to BackendServer's user row and to the local "first_name"
        // preference.
        assertEquals("Meenakshi", prefs().getString("first_name", null));
    }

    @Test
    public void newProfilePhotoGoesToS3() throws Exception {
        // Port 0 takes a free port; s3.endpoint points the app's uploads at this server until
        // stopS3 clears it.
        s3 = S3Server.start("127.0.0.1", 0);
        System.setProperty("s3.endpoint", s3.endpoint());
        Application app = RuntimeEnvironment.getApplication();
        // Without an activity for ACTION_IMAGE_CAPTURE and the CAMERA permission, the camera tap
        // would start no intent.
        installCamera(app);
        ActivityEditProfile edit = editProfileOf("teacher1");

        click(edit, R.id.iv_camera);
        Intent shot = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera's part: write a photo to the file behind EXTRA_OUTPUT, answer RESULT_OK.
        File[] taken = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        // Writes a real 64×48 JPEG into that file, as the camera would, so the upload has bytes to
        // send.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", taken[0]);
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);

        // The host's part: start the TransferService that TransferUtility asked for.
        Intent[] transfer = new Intent[1];
        // TransferUtility asks the system for a service; Robolectric only records the request, so
        // the test creates the service itself and delivers one start command.
        waitUntil(() -> (transfer[0] = shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(TransferService.class, transfer[0]).create().startCommand(0, 1);
        waitUntil(() -> "Profile picture updated".equals(toast()));

        String url = prefs().getString("profile_image", "");
        // The saved URL is endpoint/bucket/Production/Profile/<user id>/…, here with user id
        // "3.0".
        assertTrue(url, url.startsWith(s3.endpoint() + "/example-userfiles-bucket/Production/Profile/3.0/"));
        assertEquals(url, backend.store.user(3).get("profile_image"));
        // The key is the part of the URL from "Production/" on, and the stored object must not be
        // empty.
        assertTrue(s3.file("example-userfiles-bucket", url.substring(url.indexOf("Production/"))).length() > 0);
    }

    @Test
    public void profileEditThatTheServerRefusesIsNotStored() throws Exception {
        ActivityEditProfile edit = editProfileOf("teacher1");
        // editProfile is replaced with a refusal, so the update fails after the call.
        backend.register("editProfile", r -> BackendServer.fail("not saved"));
        type(edit, R.id.et_first_name, "Meenakshi");
        click(edit, R.id.button_update_profile);
        waitUntil(() -> "Update failed".equals(toast()));
        // A refused edit leaves the local preference at the old first name.
        assertEquals("Meera", prefs().getString("first_name", null));
    }

    @Test
    public void galleryPhotoWithoutAFilePathIsLeft() throws Exception {
        // Reading the gallery needs this permission; without it the pick might never start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityEditProfile edit = editProfileOf("teacher1");
        click(edit, R.id.iv_profile_image);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Registers PhotosApp under authority "photos.app"; the content URI below resolves to its
        // one-row cursor.
        Robolectric.setupContentProvider(PhotosApp.class, "photos.app");
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.app/1")));
        // A picked image with a name but no file path must be ignored without the screen
        // finishing.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installCamera(app);
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        drawer(home, R.id.hamburger_profile);
        ActivityProfile profile = next(home, ActivityProfile.class);
        click(profile, R.id.iv_edit_profile);
        // Built through a controller so that the screen can be recreated while the camera is in
        // front.
        ActivityController<ActivityEditProfile> edit = Robolectric.buildActivity(ActivityEditProfile.class, shadowOf(profile).getNextStartedActivity()).setup();

        click(edit.get(), R.id.iv_camera);
        Intent shot = shadowOf(edit.get()).getNextStartedActivity();
        // The photo must be in the file before recreation; the new instance receives the result
        // for the intent the old one sent.
        File[] taken = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", taken[0]);
        // The system recreates the screen while the camera is in front.
        edit.recreate();
        shadowOf(edit.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // A service start request is the upload beginning; no S3Server is needed for this check.
        waitUntil(() -> shadowOf(app).getNextStartedService() != null);
    }

    @Test
    public void birthdatePickedAfterTheScreenWasRecreatedIsShown() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        drawer(home, R.id.hamburger_profile);
        ActivityProfile profile = next(home, ActivityProfile.class);
        click(profile, R.id.iv_edit_profile);
        ActivityController<ActivityEditProfile> edit = Robolectric.buildActivity(ActivityEditProfile.class, shadowOf(profile).getNextStartedActivity()).setup();
        click(edit.get(), R.id.cv_birthdate);
        shadowOf(getMainLooper()).idle();
        // The system recreates the screen, e.g. on rotation, while the date dialog is open.
        edit.recreate();
        shadowOf(getMainLooper()).idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May: the field must show "09/05/2001"
        // (day/month/year).
        dialog.updateDate(2001, 4, 9);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("09/05/2001", text(edit.get(), R.id.et_birthdate));
    }

    @Test
    public void inviteAContactBySms() throws Exception {
        // Registers the Contacts provider class for the contacts authority before login, so
        // ActivityInvite reads its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        Menu drawerMenu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The drawer's invite item is hidden, so the test builds ActivityInvite from an explicit
        // intent.
        assertFalse(drawerMenu.findItem(R.id.hamburger_invite).isVisible());
        ActivityInvite invite = Robolectric.buildActivity(ActivityInvite.class, new Intent(home, ActivityInvite.class)).setup().get();
        RecyclerView grid = invite.findViewById(R.id.rv_invite);
        assertEquals("Asha", text(row(grid, 0), R.id.tv_name));

        // Tapping a contact opens a list dialog of its numbers; clickOnItem(0) picks the first
        // one.
        row(grid, 0).findViewById(R.id.object_layout).performClick();
        assertEquals("Select contact to invite", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "Invite sent".equals(toast()));
        // The first SMS row holds the picked number and the app's fixed invitation text.
        Map<String, Object> sms = backend.store.table("sms").get(0);
        assertEquals("9876543210", sms.get("contact"));
        assertEquals("Your friend Meera Iyer has invited you to their INGENIUM powered coaching institute IIT Study Forum."
                + " Visit their app https://play.google.com/store/apps/details?id=com.gardanex.ingenium.iitstudyforum", sms.get("message"));

        row(grid, 1).findViewById(R.id.object_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second contact's number is rejected on the device with a toast, and no SMS is
        // recorded.
        assertEquals("Invalid Contact", toast());
        assertEquals(1, backend.store.table("sms").size());
    }

    @Test
    public void inviteSendsTheDigitsOfANumberStoredWithSpaces() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityBottomNavigationHamburger home = logIn("teacher1", "pass1");
        ActivityInvite invite = Robolectric.buildActivity(ActivityInvite.class, new Intent(home, ActivityInvite.class)).setup().get();
        RecyclerView grid = invite.findViewById(R.id.rv_invite);
        // The third contact's number is stored with spaces; the SMS must carry only its digits.
        assertEquals("Chitra", text(row(grid, 2), R.id.tv_name));
        row(grid, 2).findViewById(R.id.object_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Counting toasts, instead of reading the latest one, tells a new "Invite sent" apart from
        // the earlier one.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Invite sent", toast());
        assertEquals("9876543211", backend.store.table("sms").get(0).get("contact"));

        // A server error gets no toast; the screen stays usable for the next invite.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        row(grid, 2).findViewById(R.id.object_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        System.setProperty("backend.url", backend.baseUrl());
        row(grid, 0).findViewById(R.id.object_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // If the failed invite had shown a toast, the count would reach 2 before this invite; the
        // second SMS row must be the first contact's number.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("9876543210", backend.store.table("sms").get(1).get("contact"));
    }

    @Test
    public void aboutPage() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("student1", "pass1");
        Menu drawerMenu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The About item is hidden in the drawer too, so ActivityWebView is built directly.
        assertFalse(drawerMenu.findItem(R.id.hamburger_about).isVisible());
        ActivityWebView about = Robolectric.buildActivity(ActivityWebView.class, new Intent(home, ActivityWebView.class)).setup().get();
        assertEquals("About", about.getSupportActionBar().getTitle().toString());
        // The page is loaded from a string with loadDataWithBaseURL, so its HTML is read from the
        // shadow's record of that call.
        String page = shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>IIT Study Forum</h2>"));
    }

    @Test
    public void noticeBoardForStudentAndTeacher() throws Exception {
        ActivityBottomNavigationHamburger student = logIn("student1", "pass1");
        tapBottom(student, R.id.student_navigation_notice_board);
        RecyclerView board = student.findViewById(R.id.recycler_view_chat);
        waitUntil(() -> board.getAdapter().getItemCount() == 2);
        // On the student's board the first row has no et_users view; on the teacher's board that
        // row opens the notice editor.
        assertNull(row(board, 0).findViewById(R.id.et_users));
        assertEquals("Vikram Rao", text(row(board, 1), R.id.tv_notice_title));
        assertEquals("Welcome to the new session.", text(row(board, 1), R.id.tv_notice_text));

        // switchUser logs out, waits until the topics are empty, and logs teacher1 in.
        ActivityBottomNavigationHamburger teacher = switchUser(student, "teacher1");
        tapBottom(teacher, R.id.teacher_navigation_notice_board);
        RecyclerView teacherBoard = teacher.findViewById(R.id.recycler_view_chat);
        waitUntil(() -> teacherBoard.getAdapter().getItemCount() == 2);
        row(teacherBoard, 0).findViewById(R.id.et_users).performClick();
        // The tap's intent is read but not started, which is enough to prove the row opens
        // ActivitySendNotice.
        Intent write = shadowOf(teacher).getNextStartedActivity();
        assertEquals(ActivitySendNotice.class.getName(), write.getComponent().getClassName());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensHome() throws Exception {
        logIn("student1", "pass1");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A message without data (notification payload only) shows nothing.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(app, MyFirebaseMessagingService.class)).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // title and body extras play the data payload that the service reads.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("title", "New homework").putExtra("body", "Units and Measurement is due Friday");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The notification is posted on the "INGENIUM" channel with the data's title and body.
        assertEquals("INGENIUM", n.getChannelId());
        assertEquals("New homework", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Units and Measurement is due Friday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityBottomNavigationHamburger.class.getName(), tap.getComponent().getClassName());
        // Building Home from the notification's saved intent must show the student's assignment
        // tabs.
        assertAssignmentTabs(Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, tap).setup().get());
    }

    @Test
    public void twoPushMessagesEachOpenHomeWhenTapped() throws Exception {
        logIn("student1", "pass1");
        Application app = RuntimeEnvironment.getApplication();
        for (String title : new String[] {"New homework", "New notice"}) {
            Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("title", title).putExtra("body", "Open the app");
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
            // Spins until System.currentTimeMillis() changes, so the two messages are not handled
            // in the same millisecond.
            for (long sent = System.currentTimeMillis(); System.currentTimeMillis() == sent; ) {
                Thread.sleep(1);
            }
        }
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            // Each notification's PendingIntent must start Home on its own, so tapping either one
            // opens it.
            n.contentIntent.send();
            assertEquals(ActivityBottomNavigationHamburger.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void loginChecksItsFieldsAndShowsTheServersAnswer() throws Exception {
        ActivityLogin login = toLogin();
        click(login, R.id.button_sign_in);
        assertEquals("Please enter username", toast());
        // A username surrounded by spaces passes the empty check; the password check comes next.
        type(login, R.id.et_username, "  student1 ");
        click(login, R.id.button_sign_in);
        assertEquals("Please enter password", toast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.button_sign_in);
        // A wrong password shows the server's message in a dialog, starts no screen and stores no
        // session.
        waitUntil(() -> dialogText().contains("Invalid username or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().contains("LoggedIn"));
        login.onBackPressed();
        // The first Back press on Login only warns; it does not leave.
        assertEquals("Please click BACK again to exit", toast());
    }

    @Test
    public void createAccountChecksUsernameAndPasswords() throws Exception {
        ActivityLogin login = toLogin();
        click(login, R.id.tv_sign_up);
        ActivityCreateAccount1 step1 = next(login, ActivityCreateAccount1.class);
        click(step1, R.id.button_continue);
        assertEquals("Please enter Username", toast());
        type(step1, R.id.et_username, "new user");
        // The username field drops the space as it is typed: "new user" becomes "newuser".
        assertEquals("newuser", text(step1, R.id.et_username));
        click(step1, R.id.button_continue);
        assertEquals("Please enter Password", toast());
        type(step1, R.id.et_password, "abc");
        click(step1, R.id.button_continue);
        assertEquals("Please enter Confirm Password", toast());
        type(step1, R.id.et_confirm_password, "abd");
        click(step1, R.id.button_continue);
        assertEquals("Password does not match", toast());
        // With matching passwords, the only failing check left is the server's answer that the
        // username is taken.
        type(step1, R.id.et_username, "student1");
        type(step1, R.id.et_confirm_password, "abc");
        click(step1, R.id.button_continue);
        waitUntil(() -> dialogText().contains("Username already exists. Please choose another one."));
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void pinAndOtpChecksKeepTheAccountUnmade() throws Exception {
        ActivityCreateAccount2 step2 = toPinStep();
        click(step2, R.id.button_create_account);
        assertEquals("Please enter PIN", toast());
        type(step2, R.id.et_pin, "9 999");
        // The PIN field drops spaces too: "9 999" becomes "9999".
        assertEquals("9999", text(step2, R.id.et_pin));
        click(step2, R.id.button_create_account);
        waitUntil(() -> dialogText().contains("Please enter correct Unique ID"));
        type(step2, R.id.et_pin, "1007");
        click(step2, R.id.button_create_account);
        ActivityOTPVerification otp = next(step2, ActivityOTPVerification.class);
        // Two digits are too few; the app warns locally without calling the server.
        typeOtp(otp, "12");
        click(otp, R.id.button_verify_otp);
        assertEquals("Please enter OTP", toast());
        // wrong() changes the real code by one, so the server refuses it and the account stays
        // unmade.
        typeOtp(otp, wrong(otpOf(107)));
        click(otp, R.id.button_verify_otp);
        waitUntil(() -> dialogText().contains("Wrong OTP entered"));
        // user 7 still has no username, so nothing was stored for the failed sign-up.
        assertNull(backend.store.user(7).get("username"));
    }

    @Test
    public void pinStepWithoutConnectionEndsItsSpinner() throws Exception {
        ActivityCreateAccount2 step2 = toPinStep();
        backend.stop();
        type(step2, R.id.et_pin, "1007");
        click(step2, R.id.button_create_account);
        waitUntil(() -> "Unable to sign up, please check your connection and try again".equals(toast()));
        // The spinner must be dismissed when the call fails for lack of connection.
        assertEquals("", progressMessage());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void otpStepWithoutConnectionEndsItsSpinner() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        backend.stop();
        typeOtp(otp, otpOf(107));
        click(otp, R.id.button_verify_otp);
        // Same dialog text as in otpCheckTheServerRefusesSaysSo, so the app does not tell a
        // missing connection apart from a refusal.
        waitUntil(() -> dialogText().contains("Could not verify OTP, please try again"));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertNull(backend.store.user(7).get("username"));
    }

    @Test
    public void otpCheckTheServerRefusesSaysSo() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        backend.register("verifyOTP", r -> BackendServer.fail("try again later"));
        typeOtp(otp, otpOf(107));
        click(otp, R.id.button_verify_otp);
        waitUntil(() -> dialogText().contains("Could not verify OTP, please try again"));
        assertNull(backend.store.user(7).get("username"));
    }

    @Test
    public void signUpTheServerRefusesAfterTheOtpSaysSo() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        // verifyOTP succeeds here; only the sign-up call that follows it fails.
        backend.register("signupAfterOtp", r -> BackendServer.fail("try again later"));
        typeOtp(otp, otpOf(107));
        click(otp, R.id.button_verify_otp);
        waitUntil(() -> dialogText().contains("Sign up failed, please try again"));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void otpCheckThatAnswersAfterTheUserLeftOpensNoScreen() throws Exception {
        ActivityOTPVerification otp = toOtpStep();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch leave = holdAnswer("verifyOTP", asked);
        typeOtp(otp, otpOf(107));
        click(otp, R.id.button_verify_otp);
        waitUntil(() -> asked.getCount() == 0);

        otp.onBackPressed();
        letGo(leave);
        // A late verify answer would set off a sign-up call; the extra second gives that call time
        // to answer too, before checking that no screen opened.
        Thread.sleep(1000); // and the sign-up answer that a late check would ask for
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resetPasswordChecksEachStep() throws Exception {
        ActivityResetPassword reset = toReset();
        click(reset, R.id.button_request_otp);
        assertEquals("Enter username", toast());
        type(reset, R.id.et_username, "nobody");
        click(reset, R.id.button_request_otp);
        // An unknown username shows the server's message in a dialog.
        waitUntil(() -> dialogText().contains("user does not exist"));
        type(reset, R.id.et_username, "student1");
        click(reset, R.id.button_request_otp);
        waitUntil(() -> "Verification".contentEquals(reset.getTitle()));
        click(reset, R.id.button_verify_otp);
        assertEquals("Please enter OTP", toast());
        typeOtp(reset, wrong(otpOf(101)));
        click(reset, R.id.button_verify_otp);
        waitUntil(() -> dialogText().contains("Wrong OTP entered"));
        typeOtp(reset, otpOf(101));
        click(reset, R.id.button_verify_otp);
        waitUntil(() -> "New Password".contentEquals(reset.getTitle()));
        click(reset, R.id.button_reset_password);
        assertEquals("Please enter password", toast());
        type(reset, R.id.et_password, "abc");
        click(reset, R.id.button_reset_password);
        assertEquals("Please enter Confirm Password", toast());
        type(reset, R.id.et_confirm_password, "abd");
        click(reset, R.id.button_reset_password);
        assertEquals("Password does not match", toast());
        // None of the rejected steps changed student1's stored password.
        assertEquals("pass1", backend.store.user(1).get("password"));
        reset.onBackPressed();
        assertEquals("Please click BACK again to cancel", toast());
        reset.onBackPressed();
        next(reset, ActivityLogin.class);
    }

    @Test
    public void homeBranchesByRole() throws Exception {
        ActivityBottomNavigationHamburger parent = logIn("parent1", "pass1");
        assertNotNull(bottomItem(parent, R.id.student_navigation_students_corner));
        assertAssignmentTabs(parent);
        assertFalse(drawerItemVisible(parent, R.id.hamburger_switch_teacher_admin));
        // A parent subscribes to no topics at all.
        assertTrue(topics().isEmpty());

        ActivityBottomNavigationHamburger teacher = switchUser(parent, "teacher1");
        assertNotNull(bottomItem(teacher, R.id.teacher_navigation_attendance));
        // Each role opens Home on its own first tab: "Assignment Creator" for a teacher,
        // "Analysis" for an admin.
        assertEquals("Assignment Creator", teacher.getTitle().toString());
        assertFalse(drawerItemVisible(teacher, R.id.hamburger_switch_teacher_admin));
        waitUntil(() -> topics().size() == 4);
        assertEquals(set("productionbatch1.0", "productionbatch2.0", "productioninstitute1.0", "productionuser3.0"), topics());

        ActivityBottomNavigationHamburger admin = switchUser(teacher, "admin1");
        assertNotNull(bottomItem(admin, R.id.admin_navigation_admission));
        assertEquals("Analysis", admin.getTitle().toString());
        assertFalse(drawerItemVisible(admin, R.id.hamburger_switch_teacher_admin));
        waitUntil(() -> topics().size() == 5);
        // containsAll, not equality, since the admin's set is only counted at five.
        assertTrue(topics().containsAll(set("productionbatch1.0", "productionbatch2.0", "productionbatch3.0",
                "productioninstitute1.0", "productionuser4.0")));
        admin.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
    }

    @Test
    public void teacherWhoseSessionExpiredIsLoggedOutAtRelaunch() throws Exception {
        ActivityBottomNavigationHamburger first = logIn("teacher1", "pass1");
        waitUntil(() -> topics().size() == 4 && ((RecyclerView) first.findViewById(R.id.rv_class)).getAdapter() != null);
        // Expires only the first session row; waiting for Home's startup calls first keeps them
        // from meeting the expired session.
        backend.store.table("sessions").get(0).put("expired", true);
        ActivityHello hello = launch();
        // A stored login takes the launcher straight to Home; two seconds of looper time cover its
        // delay.
        idleFor(2000);
        ActivityBottomNavigationHamburger home = next(hello, ActivityBottomNavigationHamburger.class);
        // Home's first call then meets the expired session.
        waitUntil(() -> "Session Expired. Logging you out...".equals(progressMessage()));
        idleFor(2000);
        next(home, ActivityLogin.class);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void profileBranchesForAdminAndParent() throws Exception {
        ActivityBottomNavigationHamburger admin = logIn("admin1", "pass1");
        drawer(admin, R.id.hamburger_profile);
        ActivityProfile stats = next(admin, ActivityProfile.class);
        assertEquals("Institute stats", text(stats, R.id.tv_detail));
        // The admin's profile shows institute counts, rendered as "3.0", "2.0" and "3.0"; its
        // batch list is hidden.
        waitUntil(() -> "3.0".equals(text(stats, R.id.tv_total_students)));
        assertEquals("2.0", text(stats, R.id.tv_total_teachers));
        assertEquals("3.0", text(stats, R.id.tv_total_batches));
        assertEquals(View.GONE, stats.findViewById(R.id.rv_batches).getVisibility());

        ActivityBottomNavigationHamburger parent = switchUser(admin, "parent1");
        drawer(parent, R.id.hamburger_profile);
        ActivityProfile own = next(parent, ActivityProfile.class);
        assertEquals("Rakesh Sharma", text(own, R.id.tv_name));
        assertEquals(View.VISIBLE, own.findViewById(R.id.rv_batches).getVisibility());
        // A parent's profile shows the batch list view but never sets an adapter.
        assertNull(((RecyclerView) own.findViewById(R.id.rv_batches)).getAdapter());
    }

    @Test
    public void emptyListsShowTheirTexts() throws Exception {
        // Emptied before login, so both lists load with nothing in them.
        backend.store.table("notifications").clear();
        backend.store.table("notices").clear();
        ActivityBottomNavigationHamburger home = logIn("student2", "pass1");
        shadowOf(home).clickMenuItem(R.id.action_notification);
        ActivityAllNotifications all = next(home, ActivityAllNotifications.class);
        waitUntil(() -> all.findViewById(R.id.tv_no_notification).getVisibility() == View.VISIBLE);

        tapBottom(home, R.id.student_navigation_notice_board);
        // The notice board's empty text is filled in after the answer, so the test waits on its
        // content.
        waitUntil(() -> "No notice available".equals(text(home, R.id.tv_no_notice)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_notice).getVisibility());
    }

    // ---- helpers ----

    /** Launcher → splash words → Login. */
    private static ActivityLogin toLogin() throws Exception {
        ActivityHello hello = launch();
        // Three seconds of looper time let the launcher's delayed words finish before Login is
        // started.
        idleFor(3000);
        return next(hello, ActivityLogin.class);
    }

    /** Step 2 with the seeded PIN of unique id 107 → the OTP step. */
    private static ActivityOTPVerification toOtpStep() throws Exception {
        ActivityCreateAccount2 step2 = toPinStep();
        // "1007" is the seeded PIN; toOtpStep fails at next() if BackendServer rejects it.
        type(step2, R.id.et_pin, "1007");
        click(step2, R.id.button_create_account);
        return next(step2, ActivityOTPVerification.class);
    }

    /** Login → "Sign up" → step 1 with a free username and matching passwords → step 2. */
    private static ActivityCreateAccount2 toPinStep() throws Exception {
        ActivityLogin login = toLogin();
        click(login, R.id.tv_sign_up);
        ActivityCreateAccount1 step1 = next(login, ActivityCreateAccount1.class);
        type(step1, R.id.et_username, "riya");
        type(step1, R.id.et_password, "riya-pass");
        type(step1, R.id.et_confirm_password, "riya-pass");
        click(step1, R.id.button_continue);
        return next(step1, ActivityCreateAccount2.class);
    }

    /** Login → "Forgot password" → student1 asks for a code → the OTP step. */
    private static ActivityResetPassword toResetOtpStep() throws Exception {
        ActivityResetPassword reset = toReset();
        type(reset, R.id.et_username, "student1");
        click(reset, R.id.button_request_otp);
        // Returns once the title shows "Verification", that is, once the OTP has been sent.
        waitUntil(() -> "Verification".contentEquals(reset.getTitle()));
        return reset;
    }

    /** Login → "Forgot password". */
    private static ActivityResetPassword toReset() throws Exception {
        ActivityLogin login = toLogin();
        click(login, R.id.tv_forget_password);
        return next(login, ActivityResetPassword.class);
    }

    /** The message of the latest dialog when it is a progress dialog. */
    private static String progressMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" unless the latest dialog is a ProgressDialog still showing; a null message
        // reads "null" through String.valueOf.
        return dialog instanceof ProgressDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : "";
    }

    /** The student's first tab: the assignment pager with its three tabs. */
    private static void assertAssignmentTabs(Activity home) {
        android.support.design.widget.TabLayout tabs = home.findViewById(R.id.tablayout);
        // The student's first tab must have three tabs, the first titled "Homework".
        assertEquals(3, tabs.getTabCount());
        assertEquals("Homework", tabs.getTabAt(0).getText().toString());
    }

    /** Logs out through the drawer, waits until the old user's topics are left, and logs another user in. */
    private static ActivityBottomNavigationHamburger switchUser(Activity home, String user) throws Exception {
        drawer(home, R.id.hamburger_logout);
        ActivityLogin login = next(home, ActivityLogin.class);
        // Waiting for an empty topic set keeps the old user's late leave from removing topics the
        // next user subscribes to.
        waitUntil(() -> topics().isEmpty());
        type(login, R.id.et_username, user);
        // Every seeded user in these tests uses password "pass1".
        type(login, R.id.et_password, "pass1");
        click(login, R.id.button_sign_in);
        return next(login, ActivityBottomNavigationHamburger.class);
    }

    /** Logs in and goes Home → drawer Profile → pencil → Edit profile. */
    /** A camera app that answers ACTION_IMAGE_CAPTURE, and the permission to use it. */
    private static void installCamera(Application app) {
        // A component that exists only in the package manager's table, not a real app; it lets
        // resolveActivity find a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents match only filters with CATEGORY_DEFAULT, so the filter needs it.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Logs in with password "pass1" and reaches the edit screen through the pencil on
     * ActivityProfile; each step waits for the next started screen.
     */
    private ActivityEditProfile editProfileOf(String user) throws Exception {
        ActivityBottomNavigationHamburger home = logIn(user, "pass1");
        drawer(home, R.id.hamburger_profile);
        ActivityProfile profile = next(home, ActivityProfile.class);
        click(profile, R.id.iv_edit_profile);
        return next(profile, ActivityEditProfile.class);
    }

    /** A photo app whose pictures have a name but no file path column. */
    public static class PhotosApp extends AdminJobsTest.CloudImages {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DISPLAY_NAME column and no data column, whatever the query asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"IMG_0001.jpg"});
            return cursor;
        }
    }

    /** The latest OTP the stand-in texted to a user (by user_id). */
    private String otpOf(int userId) {
        List<Map<String, Object>> sent = backend.store.where("otps", "user_id", userId);
        // Takes the last matching row, so a re-sent code wins; it throws if none was sent.
        return (String) sent.get(sent.size() - 1).get("otp");
    }

    private static String wrong(String otp) {
        // Worked example: "0042" gives 43, then "0043"; "9999" gives 10000 % 10000 = 0, then
        // "0000". The modulo and padding keep four digits.
        return String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
    }

    /** Types an OTP as the keyboard does: into the hidden field, one digit after another. */
    private static void typeOtp(Activity screen, String otp) {
        EditText hidden = screen.findViewById(R.id.pin_hidden_edittext);
        // Clears first, then appends, so each digit fires its own text change.
        hidden.setText("");
        for (char digit : otp.toCharArray()) {
            hidden.append(String.valueOf(digit));
        }
    }

    /** Presses a key of the keyboard on the field, down and up. */
    private static void pressKey(View field, int keyCode) {
        // A down event followed by an up event, as a hardware key sends them.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void pressKeys(View field, String digits) {
        for (char digit : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to KEYCODE_0 + 7, which is
            // KEYCODE_7.
            pressKey(field, KeyEvent.KEYCODE_0 + digit - '0');
        }
    }

    private static View bottomItem(Activity home, int itemId) {
        // Returns null when the role's menu lacks the item; callers wrap it in assertNotNull.
        return ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_teacher)).findViewById(itemId);
    }

    /** Taps a drawer item. */
    private static void drawer(Activity home, int itemId) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Fails fast if the item is hidden for this role, instead of acting on a hidden item.
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean drawerItemVisible(Activity home, int itemId) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId).isVisible();
    }

    /** The teacher/admin switch in the drawer. */
    private static Switch roleSwitch(Activity home) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.hamburger_switch_teacher_admin).isVisible());
        // The switch lives in the menu item's action view, not in the item itself.
        return menu.findItem(R.id.hamburger_switch_teacher_admin).getActionView().findViewById(R.id.switch_teacher_admin);
    }

    /** Every text shown in the latest dialog, joined. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "" when no dialog is showing, so waitUntil simply polls again.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Unlike AppTest.dialogTexts, this joins every TextView, hidden ones included, with
        // newlines, and callers match with contains.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static java.util.Set<String> topics() {
        // The process-wide topic set that subscribe and unsubscribe calls change.
        return FirebaseMessaging.getInstance().getTopics();
    }

    private static java.util.Set<String> set(String... items) {
        // A HashSet, so comparisons with topics() ignore order.
        return new HashSet<>(Arrays.asList(items));
    }
}
