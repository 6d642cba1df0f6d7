/*
 * Drives the admin's screens end to end under Robolectric: each test logs in, moves between
 * activities and fragments by tapping real views, and polls the main looper until rows, toasts or
 * dialogs appear. It then checks both what the screen shows and what the backend's store holds.
 * The tests come in two groups: the main jobs (browsing users, adding users and batches, profiles,
 * analysis, the stand-alone admission screen), then rules and error paths where the backend is
 * stopped, pointed at an unknown path, or has an answer held back. Changes to the store's data are
 * made while holding the store's lock and before the screens load. The private helpers at the end
 * find list rows by their text, tap the clickable view inside a row, wait for a dialog by its
 * words, press dialog buttons by label, and read the text of each written PDF.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityCreateAccount1;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityCreateAccount2;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin's jobs and the stand-alone ActivityAdmission: an admin ("4.0", admin1 of the stand-in's data) started
 * from the launcher, moved by taps.
 * Class 11 holds the batches "11 Physics Morning" (Aarav, Kabir, teacher Meera) and "11 Chemistry Evening"
 * (Aarav, Meera); class 12 holds "12 Physics" (teacher-admin Nisha, Riya who has not signed up: PIN 1007).
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest extends AppTest {

    // ---- jobs ----

    @Test
    public void browsesUsersByClassAndBatch() throws Exception {
        // The tab opens on class 11 without any tap: shown() waits for the "11" class row, and the
        // list holds every member of class 11's batches.
        View tab = admission(logIn("admin1", "pass1"));
        RecyclerView users = tab.findViewById(R.id.rv_student);
        // The user list arrives asynchronously, so the test polls; row() idles the main looper and
        // lays the list out again on each check.
        waitUntil(() -> row(users, "Kabir Singh") != null);
        // texts() gives the strings of the row's TextViews, and List.contains needs a whole-string
        // match, so the label prefix such as "Username - " is part of what is checked.
        assertTrue(texts(row(users, "Kabir Singh")).contains("Username - student2"));
        assertTrue(texts(row(users, "Kabir Singh")).contains("Role - Student"));
        assertNotNull(row(users, "Meera Iyer"));
        assertNotNull(row(users, "Rakesh Sharma"));

        // Tapping class 12 reloads the list for that class. The user who has not signed up shows a
        // "PIN - " line, and the teacher-admin's two roles are joined by ", ".
        tap(row(tab.findViewById(R.id.rv_class), "12"));
        waitUntil(() -> row(users, "Riya Verma") != null);
        assertTrue(texts(row(users, "Riya Verma")).contains("PIN - 1007"));
        assertTrue(texts(row(users, "Nisha Kapoor")).contains("Role - Teacher, Admin"));
        // The class 11 student belongs to no class 12 batch, so his row must be gone once the
        // class 12 list is shown.
        assertNull(row(users, "Kabir Singh"));

        // Going back to class 11 first brings the student's row back, which proves the class list
        // has been replaced before the batch is tapped.
        tap(row(tab.findViewById(R.id.rv_class), "11"));
        waitUntil(() -> row(users, "Kabir Singh") != null);
        tap(row(tab.findViewById(R.id.rv_batch), "11 Chemistry Evening"));
        // Both halves are needed: the Chemistry member is present in either list, so only the
        // Physics-only student's absence shows that the batch list has replaced the class list.
        waitUntil(() -> row(users, "Aarav Sharma") != null && row(users, "Kabir Singh") == null);
        assertNotNull(row(users, "Meera Iyer"));
    }

    @Test
    public void usersAndClassesThatCannotLoadStopTheirSpinnersAndSaySo() throws Exception {
        // The home activity is kept here because ActivityAddBatch is started from it later in this
        // test.
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Kabir Singh") != null);

        // With the server stopped, the next user request fails. The failure must raise its toast
        // and hide the fields' spinner rather than leave it turning.
        backend.stop();
        tap(row(tab.findViewById(R.id.rv_class), "12"));
        waitUntil(() -> "Unable to load users".equals(toast()));
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar_fields).getVisibility());

        // Opening the add-batch screen starts a class load that also fails, with its own toast and
        // spinner.
        tap(tab.findViewById(R.id.menu_item_add_batch));
        ActivityAddBatch classes = next(home, ActivityAddBatch.class);
        waitUntil(() -> "Unable to load classes".equals(toast()));
        assertEquals(View.GONE, classes.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void downloadsTheShownUsersAsPdf() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Kabir Singh") != null);
        // Permissions are granted only after the list has loaded, so the download below writes the
        // file instead of asking for permission (compare
        // downloadWithoutStoragePermissionOnlyAsksForIt).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The download icon only asks first: the file is written after "Download" is pressed in
        // the confirmation dialog.
        tap(tab.findViewById(R.id.iv_action_download));
        answer(dialogSaying("Do you wish to download this as pdf?"), "Download");

        // The toast is compared word for word. The file name is built from the shown class, so
        // class 11 gives Class11UsersList.pdf under Notes in external storage.
        assertEquals("Class11UsersList.pdf is downloaded in you downloads directory.", toast());
        String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "Notes/Class11UsersList.pdf"));
        assertTrue(pdf, pdf.contains("Class11UsersList.pdf"));
        // pdfText joins the cells of a table row with single spaces, so each row is checked as one
        // string: name, parent contact, unique ID, user type.
        assertTrue(pdf, pdf.contains("Name Parent Contact Unique ID User type"));
        assertTrue(pdf, pdf.contains("Kabir Singh 9000000007 1006 Student"));
        // Users without a parent contact show the word "null" in that column, as with the teacher
        // and the parent here.
        assertTrue(pdf, pdf.contains("Meera Iyer null 1003 Teacher"));
        assertTrue(pdf, pdf.contains("Rakesh Sharma null 1002 Parent"));
    }

    @Test
    public void aUserWhoIsTeacherAndStudentHasBothRolesSeparated() throws Exception {
        // Role id "3,1" makes the class 11 teacher a student too. Each listed id is turned into
        // its role name in order, and the names are joined with ", ".
        synchronized (backend.store) {
            backend.store.user(3.0).put("role_id", "3,1");
        }
        View tab = admission(logIn("admin1", "pass1"));
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Meera Iyer") != null);
        // Only the write permission is granted here; the PDF is still written, so it does not need
        // the read permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(tab.findViewById(R.id.iv_action_download));
        answer(dialogSaying("Do you wish to download this as pdf?"), "Download");

        String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "Notes/Class11UsersList.pdf"));
        assertTrue(pdf, pdf.contains("Meera Iyer null 1003 Teacher, Student"));
    }

    @Test
    public void addsAStudentWhoThenSignsUpWithThePinAndLogsIn() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        // Adding a student goes through four screens: role card, details, batch choice, then a
        // confirmation dialog.
        tap(tab.findViewById(R.id.menu_item_add_user));
        ActivityAddUser addUser = next(home, ActivityAddUser.class);
        click(addUser, R.id.cv_student);
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);
        type(details, R.id.et_user_first_name, "Isha");
        type(details, R.id.et_user_mobile_number, "9000000020");
        type(details, R.id.et_parent_first_name, "Sunil");
        type(details, R.id.et_parent_mobile_number, "9000000021");
        click(details, R.id.button_ok);
        ActivitySelectUserBatch batches = next(details, ActivitySelectUserBatch.class);
        RecyclerView unselected = batches.findViewById(R.id.rv_unselected_batch);
        waitUntil(() -> row(unselected, "11 Physics Morning") != null);
        tap(row(unselected, "11 Physics Morning"));
        // Tapping an unselected batch moves it into the selected list at once, before anything is
        // sent.
        assertNotNull(row(batches.findViewById(R.id.rv_selected_batch), "11 Physics Morning"));
        click(batches, R.id.button_ok);
        answer(dialogSaying("You are about to make Isha as student for your institute. Are you sure?"), "YES");

        waitUntil(() -> "Isha became student.".equals(toast()));
        // After success the batch screen and both screens before it finish together, which returns
        // the admin to the home activity.
        assertTrue(batches.isFinishing() && details.isFinishing() && addUser.isFinishing());
        Map<String, Object> isha = backend.store.find("users", "first_name", "Isha");
        // The new user is stored with role id "1", the student role, and as a member of batch 1.0,
        // the batch tapped above.
        assertEquals("1", isha.get("role_id"));
        assertNotNull(backend.store.member(1.0, isha.get("client_user_id")));

        // The admin's list shows her with the PIN she signs up with.
        tap(home.findViewById(R.id.admin_navigation_analysis));
        // Tapping Analysis and then Admission again builds the tab anew, so its list is loaded
        // again and includes the new student.
        View again = admission(home);
        waitUntil(() -> row(again.findViewById(R.id.rv_student), "Isha") != null);
        String pin = null;
        // The loop keeps the text after the last "PIN - " line: substring(6) drops the six
        // characters of "PIN - ".
        for (String line : texts(row(again.findViewById(R.id.rv_student), "Isha"))) {
            pin = line.startsWith("PIN - ") ? line.substring(6) : pin;
        }
        // The store keeps numbers as Double, so the PIN is turned into an int before being
        // compared with the shown digits.
        assertEquals(String.valueOf(((Double) isha.get("pin")).intValue()), pin);

        // The rest of the test signs up as the new student, which ties the admin's PIN to a
        // working account.
        ActivityLogin login = logOut(home);
        click(login, R.id.tv_sign_up);
        ActivityCreateAccount1 account1 = next(login, ActivityCreateAccount1.class);
        type(account1, R.id.et_username, "isha");
        type(account1, R.id.et_password, "secret1");
        type(account1, R.id.et_confirm_password, "secret1");
        click(account1, R.id.button_continue);
        ActivityCreateAccount2 account2 = next(account1, ActivityCreateAccount2.class);
        type(account2, R.id.et_pin, pin);
        click(account2, R.id.button_create_account);
        ActivityOTPVerification otp = next(account2, ActivityOTPVerification.class);
        // The OTP is the text after "Your OTP is " in the last SMS sent to the student's number.
        // Its digits are appended one at a time to the hidden field, the way typing fills it.
        for (char digit : lastSms("9000000020").replace("Your OTP is ", "").toCharArray()) {
            ((EditText) otp.findViewById(R.id.pin_hidden_edittext)).append(String.valueOf(digit));
        }
        click(otp, R.id.button_verify_otp);
        waitUntil(() -> "Sign up successful".equals(toast()));
        ActivityLogin loginAgain = next(otp, ActivityLogin.class);
        type(loginAgain, R.id.et_username, "isha");
        type(loginAgain, R.id.et_password, "secret1");
        click(loginAgain, R.id.button_sign_in);
        next(loginAgain, ActivityBottomNavigationHamburger.class);
        // The role id is stored in preferences as a decimal string, so the student role is "1.0",
        // not "1".
        assertEquals("1.0", prefs().getString("role_role_id", null));
        assertEquals("Isha", prefs().getString("first_name", null));
    }

    @Test
    public void addingAStudentWithoutTheServerSaysSoAndKeepsTheScreen() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        tap(admission(home).findViewById(R.id.menu_item_add_user));
        ActivityAddUser addUser = next(home, ActivityAddUser.class);
        click(addUser, R.id.cv_student);
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);
        type(details, R.id.et_user_first_name, "Isha");
        type(details, R.id.et_user_mobile_number, "9000000020");
        type(details, R.id.et_parent_first_name, "Sunil");
        type(details, R.id.et_parent_mobile_number, "9000000021");
        click(details, R.id.button_ok);
        ActivitySelectUserBatch batches = next(details, ActivitySelectUserBatch.class);
        waitUntil(() -> row(batches.findViewById(R.id.rv_unselected_batch), "11 Physics Morning") != null);
        tap(row(batches.findViewById(R.id.rv_unselected_batch), "11 Physics Morning"));

        // The server stops only after the batch has been picked, so just the final add request
        // fails.
        backend.stop();
        click(batches, R.id.button_ok);
        answer(dialogSaying("You are about to make Isha as student for your institute. Are you sure?"), "YES");
        // This failure toast is all lower case. The batch screen must stay open so that the admin
        // can try again.
        waitUntil(() -> "something went wrong".equals(toast()));
        assertFalse(batches.isFinishing());

        // Opened again, the batches cannot load: the spinner stops and says so.
        ActivitySelectUserBatch again = Robolectric.buildActivity(ActivitySelectUserBatch.class, batches.getIntent()).setup().get();
        waitUntil(() -> "Something went wrong".equals(toast()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void createsABatchThatIsThenListed() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        // batchNameScreen has already picked class 11 and Mathematics, so only the name is left to
        // enter.
        ActivityBatchName name = batchNameScreen(home, admission(home));
        type(name, R.id.et_batch_name, "11 Maths Weekend");
        click(name, R.id.button_create_batch);
        answer(dialogSaying("Batch will be created with name 11 Maths Weekend. Are you sure?"), "YES");

        waitUntil(() -> "11 Maths Weekend created".equals(toast()));
        // The name screen and the class and subject screens that lie behind it all finish on
        // success.
        assertTrue(name.isFinishing() && ActivitySubject.fa.isFinishing() && ActivityAddBatch.fa.isFinishing());
        // Leaving for Analysis and coming back to Admission builds the tab again, so the batch
        // strip is reloaded and lists the new batch.
        tap(home.findViewById(R.id.admin_navigation_analysis));
        View tab = admission(home);
        waitUntil(() -> row(tab.findViewById(R.id.rv_batch), "11 Maths Weekend") != null);

        // The new batch is empty and says so; a batch, or a class, with users shows them without that message.
        RecyclerView users = tab.findViewById(R.id.rv_student);
        TextView none = tab.findViewById(R.id.tv_no_user);
        // Each pass goes from the empty batch to a filled list and back, so both showing and
        // hiding of the message are checked twice. "12" is a class row, while the other entry is a
        // batch row.
        for (String filled : new String[] {"11 Physics Morning", "12"}) {
            tap(row(tab.findViewById(R.id.rv_batch), "11 Maths Weekend"));
            // The wait needs both the message and zero rows, because the previous list stays until
            // the new answer arrives.
            waitUntil(() -> none.getVisibility() == View.VISIBLE && users.getAdapter().getItemCount() == 0);
            assertEquals("No user in this batch yet", none.getText().toString());
            tap(row(tab.findViewById(filled.equals("12") ? R.id.rv_class : R.id.rv_batch), filled));
            waitUntil(() -> users.getAdapter().getItemCount() > 0);
            // Once a list with users arrives, the empty message must be hidden again and not left
            // over from the empty batch.
            assertEquals(View.GONE, none.getVisibility());
        }
    }

    @Test
    public void opensAStudentsProfile() throws Exception {
        // profileOf opens the profile by tapping the user's row in the Admission list.
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        assertEquals("Kabir Singh", text(profile, R.id.tv_name));
        assertEquals("9000000006", text(profile, R.id.tv_contact));
        // The student's batches load separately, after the name and contact are shown.
        waitUntil(() -> row(profile.findViewById(R.id.rv_batches), "11 Physics Morning") != null);
        // The change-batch button is shown for a student; a teacher's profile hides it (see
        // teacherProfileHasNoChangeBatchAndItsEditSkipsTheParentContact).
        assertEquals(View.VISIBLE, profile.findViewById(R.id.button_change_batch).getVisibility());
    }

    @Test
    public void anAdminsProfileShowsTheInstituteStats() throws Exception {
        // The user list shows only batch members, so an existing student is turned into an admin
        // to get an admin row that can be tapped.
        synchronized (backend.store) { // the user list shows batch members, so one of them becomes an admin
            backend.store.user(6.0).put("role_id", "4");
        }
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.scroll_view_admin).getVisibility());
        // The total is shown as the Double's text: the store holds three batches, so "3.0".
        waitUntil(() -> "3.0".equals(text(profile, R.id.tv_total_batches)));
        assertEquals(View.GONE, profile.findViewById(R.id.rv_batches).getVisibility());
    }

    @Test
    public void aParentsProfileAsksForNoTeacherBatches() throws Exception {
        // Role id "2" makes the student a parent only.
        synchronized (backend.store) { // as above, a batch member becomes a parent only
            backend.store.user(6.0).put("role_id", "2");
        }
        // holdAnswer arms the latch to count down when the named request reaches the backend. Two
        // seconds with no count-down shows that a parent's profile never asks for teacher counts.
        CountDownLatch asked = new CountDownLatch(1);
        holdAnswer("getCountForTeacherProfile", asked);
        profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        assertFalse(asked.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void profileWhoseBatchesCannotLoadStopsItsSpinner() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        RecyclerView users = admission(home).findViewById(R.id.rv_student);
        // Waiting for a second user's row first leaves a row to tap after the server has stopped.
        waitUntil(() -> row(users, "Meera Iyer") != null);
        // An HTTP error status first (the stand-in answers 404 under a path it doesn't know), then no server.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        tap(row(users, "Kabir Singh"));
        ActivityUserProfile refused = next(home, ActivityUserProfile.class);
        // With the error status, the batch spinner must be hidden even though no batches arrived.
        waitUntil(() -> refused.findViewById(R.id.progress_bar_batches).getVisibility() == View.GONE);

        // The second case has no server at all, so the request fails without any HTTP answer.
        backend.stop();
        tap(row(users, "Meera Iyer"));
        ActivityUserProfile unreached = next(home, ActivityUserProfile.class);
        waitUntil(() -> unreached.findViewById(R.id.progress_bar_batches).getVisibility() == View.GONE);
    }

    @Test
    public void editsAUser() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);
        assertEquals("Kabir", text(edit, R.id.et_first_name));
        // Typing into the fields replaces their text; the contact field gets a ten-digit number,
        // which passes the length rule.
        type(edit, R.id.et_first_name, "Kabeer");
        type(edit, R.id.et_contact_number, "9111111111");
        click(edit, R.id.button_update_profile);

        waitUntil(() -> "Updated".equals(toast()));
        // Student id 6.0 is the user who was edited. The store must hold the new first name and
        // contact.
        Map<String, Object> kabir = backend.store.user(6.0);
        assertEquals("Kabeer", kabir.get("first_name"));
        assertEquals("9111111111", kabir.get("contact"));
    }

    @Test
    public void theEditOfATeacherWhoIsAlsoAStudentSeparatesBothRoles() throws Exception {
        synchronized (backend.store) {
            backend.store.user(3.0).put("role_id", "3,1");
        }
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Meera Iyer");
        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);
        // The role text starts with a space, and both roles show in the same order as the ids.
        assertEquals(" Teacher, Student", text(edit, R.id.tv_user_role));
    }

    @Test
    public void changesAStudentsBatches() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.button_change_batch);
        ActivityChangeUserBatch change = next(profile, ActivityChangeUserBatch.class);
        RecyclerView selected = change.findViewById(R.id.rv_selected_batch);
        RecyclerView unselected = change.findViewById(R.id.rv_unselected_batch);
        waitUntil(() -> row(selected, "11 Physics Morning") != null);
        // Tapping an unselected row adds that batch and tapping a selected row removes it, so the
        // change both adds 12 Physics and drops 11 Physics Morning.
        tap(row(unselected, "12 Physics"));
        tap(row(selected, "11 Physics Morning"));
        click(change, R.id.button_change_batch);
        answer(dialogSaying("Are you sure to change the selected batches?"), "YES");

        waitUntil(() -> "Batches changed successfully".equals(toast()));
        assertTrue(change.isFinishing());
        // In the store, batch 1.0 is 11 Physics Morning and batch 3.0 is 12 Physics. The student
        // must end up only in the second.
        assertNull(backend.store.member(1.0, 6.0));
        assertNotNull(backend.store.member(3.0, 6.0));
    }

    @Test
    public void aBatchChangeWithoutTheServerBringsTheListsBack() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.button_change_batch);
        ActivityChangeUserBatch change = next(profile, ActivityChangeUserBatch.class);
        RecyclerView unselected = change.findViewById(R.id.rv_unselected_batch);
        waitUntil(() -> row(unselected, "12 Physics") != null);
        tap(row(unselected, "12 Physics"));

        // The server stops only after a batch has been moved, so just the change request fails.
        backend.stop();
        click(change, R.id.button_change_batch);
        answer(dialogSaying("Are you sure to change the selected batches?"), "YES");
        waitUntil(() -> "Unable to change batches".equals(toast()));
        // After the failure the lists come back (ll_main visible), the spinner is hidden and the
        // screen stays open, ready for another try.
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.INVISIBLE, change.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(change.isFinishing());

        // Opened again, the batches cannot load: the spinner stops and says so.
        ActivityChangeUserBatch again = Robolectric.buildActivity(ActivityChangeUserBatch.class, change.getIntent()).setup().get();
        waitUntil(() -> "Unable to load batches".equals(toast()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void showsInstituteAnalysisAndOpensAStudent() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        // An admin lands on Analysis, so no tab is tapped; shown() still waits for the class
        // strip.
        View tab = analysis(home);
        RecyclerView rows = tab.findViewById(R.id.rv_student);
        // The switch is flipped only once the list has an adapter, so the switch's reload is not
        // overtaken by the first load.
        waitUntil(() -> rows.getAdapter() != null);
        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        waitUntil(() -> row(rows, "Kabir Singh") != null);
        assertEquals("Students", ((TextView) tab.findViewById(R.id.tv_detail)).getText().toString());
        // A student's row shows a "Performance" text; a teacher's row shows "Class Avg." instead
        // (see teachersAnalysisRowsOpenNothingAndAnEmptyBatchSaysSo).
        assertTrue(texts(row(rows, "Kabir Singh")).contains("Performance"));

        tap(row(rows, "Kabir Singh"));
        ActivityIndividualStudentAnalysis student = next(home, ActivityIndividualStudentAnalysis.class);
        // The opened analysis receives the student's whole row as a serialized map, whose
        // client_user_id is the stored Double 6.0.
        assertEquals(6.0, ((Map) student.getIntent().getSerializableExtra("student_map")).get("client_user_id"));
    }

    @Test
    public void analysisThatCannotLoadStopsItsSpinnersAndSaysSo() throws Exception {
        View tab = analysis(logIn("admin1", "pass1"));
        // The first analysis list is waited for, so that it cannot arrive after the server stops
        // and be taken for the failure's result.
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Meera Iyer") != null);

        backend.stop();
        tap(row(tab.findViewById(R.id.rv_class), "12"));
        // A class tap with no server must end with a toast and the fields' spinner hidden.
        waitUntil(() -> "Unable to load analysis".equals(toast()));
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar_fields).getVisibility());

        // Switching to students reloads the classes, which cannot come: the strips come back without spinners.
        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        // Flipping the switch also reloads the classes. That load fails too, hides the class
        // spinner, and leaves the class rows that were already shown.
        waitUntil(() -> "Unable to load classes".equals(toast()));
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar_classes).getVisibility());
        assertNotNull(row(tab.findViewById(R.id.rv_class), "11"));
    }

    @Test
    public void standAloneAdmissionListsUsersAndWritesThePdf() throws Exception {
        // The stand-alone screen writes a shorter table than the tab: name, unique ID and user
        // type, with no parent contact column.
        String pdf = standAloneAdmissionPdf("Kabir Singh");
        assertTrue(pdf, pdf.contains("Name Unique ID User type"));
        assertTrue(pdf, pdf.contains("Kabir Singh 1006 Student"));
        assertTrue(pdf, pdf.contains("Aarav Sharma 1001 Student"));
    }

    @Test
    public void standAloneAdmissionPdfSeparatesEveryRole() throws Exception {
        synchronized (backend.store) {
            backend.store.user(3.0).put("role_id", "3,1");
        }
        String pdf = standAloneAdmissionPdf("Meera Iyer");
        // Like the tab's PDF, the stand-alone PDF joins both roles of the teacher who is also a
        // student.
        assertTrue(pdf, pdf.contains("Meera Iyer 1003 Teacher, Student"));
    }

    @Test
    public void standAloneAdmissionWithoutClassesStopsItsSpinnersAndTakesASearch() throws Exception {
        // Logging in first provides the session; the class table is then cleared so that the
        // stand-alone screen finds no classes.
        logIn("admin1", "pass1");
        synchronized (backend.store) {
            backend.store.table("classes").clear();
        }
        ActivityAdmission admission = Robolectric.buildActivity(ActivityAdmission.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAdmission.class)).setup().get();
        // With no classes, the class spinner must stop and the batch spinner must never start,
        // because no class was picked to load batches for.
        waitUntil(() -> admission.findViewById(R.id.progress_bar_classes).getVisibility() == View.GONE);
        assertEquals(View.GONE, admission.findViewById(R.id.progress_bar_batches).getVisibility());
        // The class strip has an adapter but no rows.
        assertEquals(0, ((RecyclerView) admission.findViewById(R.id.rv_class)).getAdapter().getItemCount());

        // A search typed while no classes or users exist must run without closing the screen;
        // assertFalse(isFinishing) is the check.
        MenuItem search = ((Toolbar) admission.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("kabir", false);
        // Idling runs the query listener and anything it posts before the screen is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(admission.isFinishing());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void searchFiltersByNameContactOrPinAndBackClearsIt() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        RecyclerView users = tab.findViewById(R.id.rv_student);
        TextView result = tab.findViewById(R.id.tv_search_result);
        EditText search = tab.findViewById(R.id.et_search);
        waitUntil(() -> row(users, "Kabir Singh") != null);

        // Focusing the empty search field shows a hint that lists what can be searched.
        search.requestFocus();
        assertEquals("Find students, teachers, admins via mobile number, name or username", result.getText().toString());
        // The search is case-insensitive: "kabir" finds exactly one row.
        search.setText("kabir");
        waitUntil(() -> users.getVisibility() == View.VISIBLE && users.getAdapter().getItemCount() == 1);
        assertNotNull(row(users, "Kabir Singh"));
        // Ten digits match a user's contact number, so the teacher shows and the student does not.
        search.setText("9000000003");
        waitUntil(() -> users.getVisibility() == View.VISIBLE && row(users, "Meera Iyer") != null && row(users, "Kabir Singh") == null);
        // A four-digit number matches a unique ID or PIN and finds one student.
        search.setText("1001");
        waitUntil(() -> users.getVisibility() == View.VISIBLE && row(users, "Aarav Sharma") != null && users.getAdapter().getItemCount() == 1);
        search.setText("Nobody");
        // With no match, the list is hidden and the message repeats the query in lower case.
        waitUntil(() -> result.getVisibility() == View.VISIBLE && users.getVisibility() != View.VISIBLE);
        assertEquals("Oops! Can't find anything for 'nobody'", result.getText().toString());

        // Back first clears the search: the field is emptied, all four class 11 users come back
        // and the activity does not finish.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(4, users.getAdapter().getItemCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void userListThatArrivesAfterTheAdminLeftIsLeftAlone() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        // The admin starts on Analysis, so the tap below is what starts the Admission tab's user
        // request.
        analysis(home);
        CountDownLatch asked = new CountDownLatch(1);
        // The returned latch keeps the user list from being answered until letGo; asked drops to
        // zero as soon as the request arrives.
        CountDownLatch leave = holdAnswer("getAllUsersOfClass", asked);
        tap(home.findViewById(R.id.admin_navigation_admission));
        // Waiting on asked makes sure the request has reached the backend before the admin leaves.
        waitUntil(() -> asked.getCount() == 0);

        // Two back presses leave the home activity. The held list is then let go, and its late
        // answer must run without error on a finishing activity.
        home.onBackPressed();
        home.onBackPressed();
        letGo(leave);
        assertTrue(home.isFinishing());
    }

    @Test
    public void downloadWithoutStoragePermissionOnlyAsksForIt() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Kabir Singh") != null);
        // No storage permission is granted in this test, unlike the download tests above.
        tap(tab.findViewById(R.id.iv_action_download));
        answer(dialogSaying("Do you wish to download this as pdf?"), "Download");

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Confirming asks for the write permission with request code 123 and writes nothing.
        assertEquals(123, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Notes/Class11UsersList.pdf").exists());
    }

    @Test
    public void expiredSessionOnTheUserListLogsOut() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        waitUntil(() -> row(tab.findViewById(R.id.rv_student), "Kabir Singh") != null);
        // expireSessions makes the next request come back as an expired session.
        expireSessions();
        tap(row(tab.findViewById(R.id.rv_batch), "11 Physics Morning"));
        // dialogSaying fails unless the expiry dialog appears, so no assert is needed here.
        dialogSaying("Session Expired. Logging you out...");
        // Idling for two seconds lets the delayed logout run, which opens the login screen and
        // clears the LoggedIn preference.
        idleFor(2000);
        next(home, ActivityLogin.class);
        assertNull(prefs().getString("LoggedIn", null));
    }

    @Test
    public void addDetailsNeedsNamesAndTenCharacterMobileNumbers() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        tap(admission(home).findViewById(R.id.menu_item_add_user));
        ActivityAddUser addUser = next(home, ActivityAddUser.class);
        click(addUser, R.id.cv_student);
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);

        // Only blanks count as no first name. The mobile number is valid here, so the name is the
        // only error.
        type(details, R.id.et_user_first_name, "   ");
        type(details, R.id.et_user_mobile_number, "9000000020");
        // okToast presses OK and returns the toast. The fields are checked in order, and each step
        // fixes one field and uncovers the next error.
        assertEquals("Enter first name", okToast(details));
        type(details, R.id.et_user_first_name, "Isha");
        // Nine digits fail the rule of ten characters, the same as a missing number.
        type(details, R.id.et_user_mobile_number, "900000002");
        assertEquals("Enter mobile number correctly", okToast(details));
        type(details, R.id.et_user_mobile_number, "9000000020");
        assertEquals("Enter parent name", okToast(details));
        type(details, R.id.et_parent_first_name, "Sunil");
        type(details, R.id.et_parent_mobile_number, "900000002");
        assertEquals("Enter parent mobile number correctly", okToast(details));
        // No toast in the sequence above let the screen go on to batch selection.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void adminIsAddedWithoutBatchesAndAdminTeacherGetsBothRoles() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = admission(home);
        tap(tab.findViewById(R.id.menu_item_add_user));
        ActivityAddUser addUser = next(home, ActivityAddUser.class);
        click(addUser, R.id.cv_admin);
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);
        // The admin card hides the parent fields, so only the admin's name and number are entered.
        assertEquals(View.GONE, details.findViewById(R.id.ll_parent_first_name).getVisibility());
        type(details, R.id.et_user_first_name, "Ravi");
        type(details, R.id.et_user_mobile_number, "9000000030");
        // An admin gets no batches: OK leads straight to the confirmation. The dialog's wording is
        // matched word for word.
        click(details, R.id.button_ok);
        answer(dialogSaying("You are about to make Ravi as admin for your institue. Are you sure?"), "YES");
        waitUntil(() -> "Ravi became admin".equals(toast()));
        assertTrue(details.isFinishing() && addUser.isFinishing());
        // A plain admin is stored with role id "4".
        assertEquals("4", backend.store.find("users", "first_name", "Ravi").get("role_id"));

        // The same tab is reused, because the screens of the first add have already finished.
        tap(tab.findViewById(R.id.menu_item_add_user));
        ActivityAddUser addUser2 = next(home, ActivityAddUser.class);
        // The admin-and-teacher card does lead to batch selection, because the teacher role needs
        // batches.
        click(addUser2, R.id.cv_admin_and_teacher);
        ActivityAddDetails details2 = next(addUser2, ActivityAddDetails.class);
        type(details2, R.id.et_user_first_name, "Asha");
        type(details2, R.id.et_user_mobile_number, "9000000031");
        click(details2, R.id.button_ok);
        ActivitySelectUserBatch batches = next(details2, ActivitySelectUserBatch.class);
        waitUntil(() -> row(batches.findViewById(R.id.rv_unselected_batch), "12 Physics") != null);
        tap(row(batches.findViewById(R.id.rv_unselected_batch), "12 Physics"));
        click(batches, R.id.button_ok);
        answer(dialogSaying("You are about to make Asha as admin and teacher for your institute. Are you sure?"), "YES");
        waitUntil(() -> "Asha became admin as well as teacher.".equals(toast()));
        Map<String, Object> asha = backend.store.find("users", "first_name", "Asha");
        // The stored role id lists the teacher role before the admin role, and the user joins
        // batch 3.0, which is 12 Physics.
        assertEquals("3,4", asha.get("role_id"));
        assertNotNull(backend.store.member(3.0, asha.get("client_user_id")));
    }

    @Test
    public void batchNeedsANameAndCancelCreatesNothing() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        ActivityBatchName name = batchNameScreen(home, admission(home));
        // The batch count is taken first, so that the cancel can be shown to insert nothing.
        int before = backend.store.table("batches").size();
        click(name, R.id.button_create_batch);
        // An empty name is refused with a toast and no dialog. The toast text is matched word for
        // word.
        assertEquals("Enter bacth name", toast());

        type(name, R.id.et_batch_name, "11 Maths Weekend");
        click(name, R.id.button_create_batch);
        answer(dialogSaying("Batch will be created with name 11 Maths Weekend. Are you sure?"), "Cancel");
        // Half a second of idling gives any request sent after Cancel time to land before the
        // count is compared.
        idleFor(500);
        assertEquals(before, backend.store.table("batches").size());
        assertFalse(name.isFinishing());
    }

    @Test
    public void subjectsThatCannotLoadStopTheSpinnerAndSaySo() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        tap(admission(home).findViewById(R.id.menu_item_add_batch));
        ActivityAddBatch classes = next(home, ActivityAddBatch.class);
        // The class rows must be loaded before the URL changes, so that only the subject request
        // fails.
        waitUntil(() -> row(classes.findViewById(R.id.rv_classes), "11") != null);
        // An HTTP error status first (the stand-in answers 404 under a path it doesn't know), then no server.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        tap(row(classes.findViewById(R.id.rv_classes), "11"));
        ActivitySubject refused = next(classes, ActivitySubject.class);
        // An error status from the unknown path must raise the toast and hide the subject spinner.
        waitUntil(() -> "Could not load subjects".equals(toast()));
        assertEquals(View.GONE, refused.findViewById(R.id.progress_bar).getVisibility());

        // The toast is reset so that the next wait cannot pass on the first failure's toast.
        ShadowToast.reset();
        backend.stop();
        // Class 12 opens a second subject screen, whose load now fails with no server at all.
        tap(row(classes.findViewById(R.id.rv_classes), "12"));
        ActivitySubject unreached = next(classes, ActivitySubject.class);
        waitUntil(() -> "Could not load subjects".equals(toast()));
        assertEquals(View.GONE, unreached.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void batchThatIsRefusedOrNotSentIsNotReportedCreated() throws Exception {
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        ActivityBatchName name = batchNameScreen(home, admission(home));
        type(name, R.id.et_batch_name, "11 Maths Weekend");
        // An HTTP error status first (the stand-in answers 404 under a path it doesn't know), then no server.
        System.setProperty("backend.url", backend.baseUrl() + "gone/");
        // The name is typed before the URL changes, and the create request goes to the unknown
        // path after the confirmation.
        click(name, R.id.button_create_batch);
        answer(dialogSaying("Batch will be created with name 11 Maths Weekend. Are you sure?"), "YES");
        waitUntil(() -> "Batch could not be created".equals(toast()));
        // After a refused create, none of the three screens may finish, so the admin can try
        // again.
        assertFalse(name.isFinishing() || ActivitySubject.fa.isFinishing() || ActivityAddBatch.fa.isFinishing());

        // The toast is reset, so the second wait needs a new failure.
        ShadowToast.reset();
        backend.stop();
        // The second try has no server; the screen and both screens behind it must still stay
        // open.
        click(name, R.id.button_create_batch);
        answer(dialogSaying("Batch will be created with name 11 Maths Weekend. Are you sure?"), "YES");
        waitUntil(() -> "Batch could not be created".equals(toast()));
        assertFalse(name.isFinishing() || ActivitySubject.fa.isFinishing() || ActivityAddBatch.fa.isFinishing());
    }

    @Test
    public void teacherProfileHasNoChangeBatchAndItsEditSkipsTheParentContact() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Meera Iyer");
        // The teacher's batches load first, so that the hidden button is checked on a fully loaded
        // profile.
        waitUntil(() -> row(profile.findViewById(R.id.rv_batches), "11 Chemistry Evening") != null);
        assertEquals(View.GONE, profile.findViewById(R.id.button_change_batch).getVisibility());

        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);
        // A teacher's edit hides the parent contact card, and saving works without one.
        assertEquals(View.GONE, edit.findViewById(R.id.cv_parent_contact).getVisibility());
        type(edit, R.id.et_last_name, "Iyengar");
        click(edit, R.id.button_update_profile);
        waitUntil(() -> "Updated".equals(toast()));
        // Only the last name changed, and the stored teacher, id 3.0, must hold the new value.
        assertEquals("Iyengar", backend.store.user(3.0).get("last_name"));
    }

    @Test
    public void editChecksItsFieldsAndDeleteAsksFirst() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);

        // One blank counts as an empty first name.
        type(edit, R.id.et_first_name, " ");
        click(edit, R.id.button_update_profile);
        assertEquals("Please enter first name", toast());
        type(edit, R.id.et_first_name, "Kabir");
        // The contacts are checked in order: the user's own number first, then the parent's, each
        // needing ten digits.
        type(edit, R.id.et_contact_number, "900000000");
        click(edit, R.id.button_update_profile);
        assertEquals("Please enter user contact properly", toast());
        type(edit, R.id.et_contact_number, "9000000006");
        type(edit, R.id.et_parent_contact_number, "900000000");
        click(edit, R.id.button_update_profile);
        assertEquals("Please enter user's parent contact properly", toast());
        // The parent contact in the store is unchanged, which shows that a refused form sends
        // nothing.
        assertEquals("9000000007", backend.store.user(6.0).get("parent_contact"));

        // Delete always asks first. Cancel keeps the user, and YES removes the user and closes the
        // edit screen.
        click(edit, R.id.iv_delete_user);
        answer(dialogSaying("Are you sure to delete this user?"), "Cancel");
        // Idling after Cancel leaves time for any delete request before the user is checked.
        idleFor(500);
        assertNotNull(backend.store.user(6.0));
        click(edit, R.id.iv_delete_user);
        answer(dialogSaying("Are you sure to delete this user?"), "YES");
        waitUntil(() -> "User deleted".equals(toast()));
        assertTrue(edit.isFinishing());
        assertNull(backend.store.user(6.0));
    }

    @Test
    public void editAndDeleteWithoutTheServerSaySoAndFreeTheScreen() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);

        backend.stop();
        // With no server, the update shows a progress dialog. It is taken right after the click so
        // the test can check that it is closed when the update fails.
        click(edit, R.id.button_update_profile);
        Dialog updating = ShadowDialog.getLatestDialog();
        waitUntil(() -> "Update failed".equals(toast()));
        assertFalse(updating.isShowing());

        // A failed delete must also close the progress dialog, raise its toast and keep the edit
        // screen open.
        click(edit, R.id.iv_delete_user);
        answer(dialogSaying("Are you sure to delete this user?"), "YES");
        waitUntil(() -> "Could not delete user".equals(toast()));
        assertFalse(updating.isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void thePhotoOpensAnImageChooserAndAPickWithoutAFilePathIsLeft() throws Exception {
        ActivityUserProfile profile = profileOf(logIn("admin1", "pass1"), "Kabir Singh");
        click(profile, R.id.iv_edit_profile);
        ActivityEditUserProfile edit = next(profile, ActivityEditUserProfile.class);

        click(edit, R.id.profile_image);
        // Tapping the photo starts a chooser for a result and does not open a picker directly.
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // This provider returns a row whose columns are all null, like an image that has no file
        // path.
        Robolectric.setupContentProvider(CloudImages.class, "cloud.images");
        // The chooser's result is delivered with the provider's URI; the screen must stay open
        // without a path.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.images/1")));
        assertFalse(edit.isFinishing());
        // A photo app that has no file path column at all.
        Robolectric.setupContentProvider(CommonJobsTest.PhotosApp.class, "photos.app");
        // The second provider, from CommonJobsTest, has no file path column at all, and that pick
        // must be left too.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.app/1")));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void teachersAnalysisRowsOpenNothingAndAnEmptyBatchSaysSo() throws Exception {
        // A batch with no members is added for class_subject_id 4.0, and it shows under class 12
        // below.
        backend.store.insert("batches", "client_batch_id",
                Store.row("batch_name", "12 Physics Evening", "client_id", 1.0, "class_subject_id", 4.0));
        ActivityBottomNavigationHamburger home = logIn("admin1", "pass1");
        View tab = analysis(home);
        RecyclerView rows = tab.findViewById(R.id.rv_student);
        waitUntil(() -> row(rows, "Meera Iyer") != null);
        // With the switch off, the rows are teachers, showing "Class Avg." instead of
        // "Performance".
        assertTrue(texts(row(rows, "Meera Iyer")).contains("Class Avg."));
        tap(row(rows, "Meera Iyer"));
        // A teacher's row starts nothing when tapped, unlike a student's row.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((CompoundButton) tab.findViewById(R.id.Switch)).setChecked(true);
        waitUntil(() -> row(rows, "Kabir Singh") != null);
        tap(row(tab.findViewById(R.id.rv_class), "12"));
        waitUntil(() -> row(tab.findViewById(R.id.rv_batch), "12 Physics Evening") != null);
        tap(row(tab.findViewById(R.id.rv_batch), "12 Physics Evening"));
        TextView empty = tab.findViewById(R.id.tv_no_user);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The students view has its own empty-batch message, which differs from the Admission
        // tab's.
        assertEquals("No student available in this batch", empty.getText().toString());
    }

    // ---- moving through the app ----

    /** Taps the Admission tab and returns the shown FragmentAdmission's view once its classes arrived. */
    private static View admission(ActivityBottomNavigationHamburger home) throws Exception {
        // The fragment is looked up again after the tap, so a tab shown earlier in a test is never
        // returned by mistake.
        tap(home.findViewById(R.id.admin_navigation_admission));
        return shown(home, FragmentAdmission.class);
    }

    /** The Analysis tab, where an admin lands. */
    private static View analysis(ActivityBottomNavigationHamburger home) throws Exception {
        // No tap is made, because the Analysis tab is already the shown one after login or after a
        // tap by the caller.
        return shown(home, FragmentAnalysisAdmin.class);
    }

    /**
     * Waits until the frame holds a fragment of the given type with a view whose class strip shows
     * "11", so the classes have arrived before the caller looks at rows.
     */
    private static View shown(ActivityBottomNavigationHamburger home, Class<? extends Fragment> type) throws Exception {
        waitUntil(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            return type.isInstance(f) && f.getView() != null && row(f.getView().findViewById(R.id.rv_class), "11") != null;
        });
        // The fragment is read again after the wait, because the one seen inside the lambda cannot
        // leave it.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame).getView();
    }

    /** User list row tap → the user's profile. */
    private static ActivityUserProfile profileOf(ActivityBottomNavigationHamburger home, String name) throws Exception {
        // profileOf always goes through the Admission tab, so only users in the default class 11
        // list can be opened this way.
        RecyclerView users = admission(home).findViewById(R.id.rv_student);
        waitUntil(() -> row(users, name) != null);
        tap(row(users, name));
        return next(home, ActivityUserProfile.class);
    }

    /** Batch creation up to the name screen: add-batch FAB, class "11", subject "Mathematics". */
    private static ActivityBatchName batchNameScreen(ActivityBottomNavigationHamburger home, View tab) throws Exception {
        tap(tab.findViewById(R.id.menu_item_add_batch));
        ActivityAddBatch classes = next(home, ActivityAddBatch.class);
        waitUntil(() -> row(classes.findViewById(R.id.rv_classes), "11") != null);
        tap(row(classes.findViewById(R.id.rv_classes), "11"));
        ActivitySubject subjects = next(classes, ActivitySubject.class);
        // The subject screen reuses the class list's layout, so its rows are in rv_classes and the
        // heading tells the two screens apart.
        assertEquals("Which subject?", text(subjects, R.id.tv_detail));
        waitUntil(() -> row(subjects.findViewById(R.id.rv_classes), "Mathematics") != null);
        tap(row(subjects.findViewById(R.id.rv_classes), "Mathematics"));
        ActivityBatchName name = next(subjects, ActivityBatchName.class);
        // The picked subject of class 11 reaches the name screen as class_subject_id "3.0", a
        // Double's text.
        assertEquals("3.0", name.getIntent().getStringExtra("class_subject_id"));
        return name;
    }

    /** Drawer → Log out → Login. */
    private static ActivityLogin logOut(ActivityBottomNavigationHamburger home) throws Exception {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer's menu item is run directly, which needs the drawer neither opened nor laid
        // out.
        drawer.getMenu().performIdentifierAction(R.id.hamburger_logout, 0);
        return next(home, ActivityLogin.class);
    }

    /** The text of the last SMS the stand-in "sent" to a number. */
    private String lastSms(String contact) {
        // sms() lists the messages sent to the number in order, so the last one is the newest OTP.
        List<String> messages = sms(contact);
        assertFalse(contact, messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    /** Presses ActivityAddDetails' button and returns the toast it gave. */
    private static String okToast(ActivityAddDetails details) {
        // The toast is read right after the click, so okToast returns the message of this press.
        click(details, R.id.button_ok);
        return toast();
    }

    // ---- views ----

    /** Lays a list out and returns the row that shows the text (a whole TextView first, else part of one), or null. */
    private static View row(RecyclerView list, String text) {
        // Idling first runs any posted adapter updates, so the rows match the newest data.
        shadowOf(getMainLooper()).idle();
        // A 4000-pixel square fits every row of these short lists, so the RecyclerView binds all
        // of them as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        // Whole matches are tried over every row first. Substring matches come second and need
        // text longer than three characters, so "11" never matches inside "11 Physics Morning",
        // while a first name like "Isha" can find "Isha" plus a last name.
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                for (String shown : texts(row)) {
                    if (exact ? shown.equals(text) : text.length() > 3 && shown.contains(text)) {
                        return row;
                    }
                }
            }
        }
        // Null is the usual answer while data is still loading, and the waitUntil lambdas rely on
        // it.
        return null;
    }

    /** Taps a view as a finger would: the view or, for a row, the clickable view in it. */
    private static void tap(View view) {
        assertNotNull(view);
        // A row is often a layout whose listener sits on an inner view, so the search goes down
        // until it finds a view with a click listener.
        View target = clickable(view);
        assertNotNull("nothing to tap", target);
        target.performClick();
        // Idling after the click runs the posted work the click started, such as fragment changes
        // and activity starts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth first, the view itself before its children, and the first child with a listener wins;
     * null when none has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the showing dialog that says the words. */
    private static Dialog dialogSaying(String words) throws Exception {
        // Only the latest dialog is looked at, and it must be showing; the words must equal one
        // whole TextView string in its window.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(words));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's button that bears the label. */
    private static void answer(Dialog dialog, String label) {
        // The label is compared ignoring case, so "Yes" and "YES" both match.
        for (Button button : buttons(dialog.getWindow().getDecorView())) {
            if (button.getText().toString().equalsIgnoreCase(label)) {
                button.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static List<Button> buttons(View view) {
        List<Button> out = new ArrayList<>();
        // Only visible buttons are collected, because an alert dialog can hold buttons it does not
        // show.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** admin1 opens the stand-alone admission screen, waits for a user and downloads the list; the PDF's text. */
    private String standAloneAdmissionPdf(String shownUser) throws Exception {
        // The login stores the session that the stand-alone screen uses.
        logIn("admin1", "pass1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityAdmission admission = Robolectric.buildActivity(ActivityAdmission.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAdmission.class)).setup().get();
        // The screen is built straight from an intent, outside the home activity, and the wait
        // ends once the given user's row is listed.
        waitUntil(() -> row(admission.findViewById(R.id.rv_student), shownUser) != null);
        // The download menu item opens a popup; its listener is called directly with the user-list
        // item instead of tapping the popup.
        shadowOf(admission).clickMenuItem(R.id.action_download);
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_download_user_list));
        // The file has the same name as the one the Admission tab writes, because both list class
        // 11.
        return pdfText(new File(Environment.getExternalStorageDirectory(), "Notes/Class11UsersList.pdf"));
    }

    /** A real PDF's text, page after page, any run of blanks and line ends as one space. */
    private static String pdfText(File file) throws IOException {
        // The check covers more than the file existing: its first five bytes must be the PDF
        // header, or PdfReader would be reading something else.
        assertTrue(file + " missing", file.exists());
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1. Line ends become spaces, so a table row split across lines
        // reads as one sentence.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page).replace('\n', ' ')).append(' ');
        }
        reader.close();
        // Runs of whitespace collapse to one space, so the asserts above can be written with
        // single spaces.
        return text.toString().replaceAll("\\s+", " ");
    }

    /** A picked image that, like a cloud one, has no file path behind it. */
    public static class CloudImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for, whatever the projection is.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A single row of nulls: the requested path column exists but is empty.
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The image type lets the pick be taken for a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
