/*
 * Home screen shown after login. It reads the stored session from the "Mydata" preferences: names,
 * role string, user and client ids, and token. It then builds the drawer and the bottom navigation
 * for that role and swaps a fragment into the frame each time a bottom item is chosen. The role
 * string also decides which Firebase Messaging topics the device joins on create, and the same
 * topics are left on logout and on role switches. A teacher/admin switch stores the new role and
 * waits for the unsubscribe's answer, which restarts the screen through the static
 * switchingActivity so the new instance joins the new role's topics. Static copies of the ids,
 * token and build flavour let the static unsubscribe methods run without an instance.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the drawer's item listener itself, while the bottom bar gets its own listener object,
 * mOnNavigationItemSelectedListener, so the two menus are handled by separate methods.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    /**
     * fromWhere starts as "homework". In showNavigations, only "notice" (any case) opens the
     * notice board; every other value opens the role's default tab. The bottom listener later
     * overwrites it with "forum" or "chat".
     */
    String first_name, last_name, isAdmin, isTeacher, isParent, username, role_role_id, profile_image, fromWhere = "homework";
    /**
     * These are static so the static unsubscribe methods can read them without an instance. Each
     * create overwrites them in init from the stored preferences.
     */
    static String client_user_id, client_client_id, token;
    CircleImageView iv_profile;
    /**
     * Set by the first back press and cleared by a handler 2000 ms later. While it is true, the
     * next back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    Tracker mTracker;
    /**
     * Request code passed with the contacts permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * One instance is kept for the whole life of the screen. The admission tab reuses it and
     * onBackPressed asks it about search focus, so both act on the same object.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    MenuItem search_item;
    /**
     * Shared by every subscribe and unsubscribe method, both the instance and the static ones.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Set in the constructor, so it always points at the most recently created instance of this
     * screen, and cleared when that instance is destroyed.
     */
    public static Activity fa;
    /**
     * Filled from a string resource in onCreate. Only the exact values "Production" and
     * "Development" choose a topic prefix; any other value makes every subscribe and unsubscribe
     * call skip all topics.
     */
    static String ProductionOrDevelopment;
    /**
     * Replaced with a fresh Bundle by the bottom listener before each swap it starts.
     * replaceFragmentWithAnimation attaches whatever this field holds at that moment as the new
     * fragment's arguments.
     */
    Bundle bundle;

    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    /**
     * Returns the application context rather than the activity, so a holder of it does not keep
     * this screen alive.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and drawer views. Must also
     * run before showNavigations, which reads the role fields and fromWhere set here.
     */
    public void init() {
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // A screen view hit is sent on every create, including the restarts after a role switch.
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each getString falls back to its own key name. A missing role therefore reads as
        // "role_role_id", which matches none of "1.0" to "4.0": no topics are joined, no bottom
        // menu is inflated and no starting tab is chosen.
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        // These assignments refresh the static ids read by the unsubscribe methods. After a role
        // switch restart they are read again from the same preferences.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        // The token goes only into the teacher batch lookups, both the subscribe and the
        // unsubscribe one.
        token = sharedPreferences.getString("token", "token");

        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. syncState draws the hamburger
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // A caller can pass fromWhere="notice" to open the notice board tab first. Without that
        // extra the default "homework" stays.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Must be set before init and showNavigations, because the subscribe calls started there
        // read it when their answers arrive.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();
    }

    /**
     * Sets up the drawer first, then fills the drawer header, then the bottom bar, and last the
     * starting tab. The role string picks the topics joined and the menu variant at each step.
     */
    public void showNavigations() {
        /* all navigation views are being displayed here */

        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // One drawer menu is inflated for every role, and its items are then hidden per role.
        // Invite and about are hidden here whatever the role is.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // Roles are compared as the stored text, so "1" or "1.00" would match no branch. Role
        // "1.0" and role "2.0" both hide the teacher/admin switch and the parent switch.
        if (role_role_id.equals("1.0")) {
            subscribeStudentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {
            subscribeParentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {
            subscribeTeacherForNotifications();
            // Any isAdmin value other than the exact text "false" shows the switch, including the
            // missing-key default "isAdmin".
            if (!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem switchItem = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                // The switch item's action view holds the teacher and admin labels. The teacher
                // label is tinted with the accent colour and the switch starts unchecked, so this
                // screen shows the teacher side.
                TextView tv_teacher = (TextView) switchItem.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                final Switch sw = (Switch) switchItem.getActionView().findViewById(R.id.switch_teacher_admin);
                // The switch is set to its starting state before the listener is attached, so
                // setting it does not trigger a role switch. Turning it on calls switchToAdmin.
                sw.setChecked(false);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            switchToAdmin();
                        }
                    }
                });
            }
            if (isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        } else if (role_role_id.equals("4.0")) {
            subscribeAdminForNotifications();
            // Admins see the switch only when isTeacher is not "false". It starts checked with the
            // admin label tinted, and turning it off calls switchToTeacher.
            if (isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem switchItem = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = (TextView) switchItem.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                final Switch sw = (Switch) switchItem.getActionView().findViewById(R.id.switch_teacher_admin);
                sw.setChecked(true);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            switchToTeacher();
                        }
                    }
                });
            }
            if (isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }

        // This runs after all role branches, so the parent switch item ends hidden whatever
        // isParent holds.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Header index 0 is the first header view of the drawer. Its name, username and picture
        // views are filled from the fields read in init.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        // iv_profile must be assigned above before this call, because the loaded image is placed
        // into that view.
        loadProfileImage();

        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is attached before the menu is inflated and before the programmatic clicks
        // below, so those clicks reach mOnNavigationItemSelectedListener.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Roles "1.0" and "2.0" share the student bottom menu. That is why the student item ids
        // are used for both roles below.
        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // The starting tab is chosen here. performClick selects the item through its normal click
        // path, and the explicit replace then swaps in the fragment again under its own back stack
        // name. For roles "1.0" and "2.0", "notice" matches neither branch, so no tab is opened
        // here.
        if (fromWhere.equalsIgnoreCase("notice")) {
            if (role_role_id.equalsIgnoreCase("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            if (role_role_id.equals("1.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("2.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");

            } else if (role_role_id.equals("3.0")) {
                // Example: role "3.0" with the default fromWhere "homework" clicks the homework
                // creator item, then replaces the frame with FragmentHomeworkCreator under the
                // back stack name "attendance".
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if (role_role_id.equals("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }
    }

    @Override
    protected void onResume() {
        // The stored URL is read again each time the screen comes back, so a profile_image value
        // written meanwhile is shown.
        loadProfileImage();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // fa is cleared only if it still points at this instance. A newer instance, such as one
        // started by a role switch restart before this one is destroyed, keeps its reference.
        if (fa == this) {
            fa = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the URL from preferences rather than from the field, so it sees values stored after
     * init. The profile_male drawable shows while loading and again if the load fails.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * Leaves topics for the current role and stores "4.0" as the role. The unsubscribe's answer
     * then restarts this activity so init() reads the new role.
     */
    public void switchToAdmin() {
        // User switch switch to admin | CATEGORY
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());
        // Set before the unsubscribe request is sent, because that request's answer reads and
        // clears this field.
        switchingActivity = this;
        // The unsubscribe chosen matches the role being left, which is still in the role_role_id
        // field read at create.
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        // commit() writes synchronously, so the new activity started later reads the updated
        // role.
        editor.commit();
    }

    /**
     * Mirrors switchToAdmin but stores "3.0". The same unsubscribe answer performs the restart.
     */
    public void switchToTeacher() {
        // User switch switch to teacher | CATEGORY
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());
        switchingActivity = this;
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "3.0");
        editor.commit();
    }

    /**
     * The activity that switched role and waits for the answer of the unsubscribe it started.
     * That answer restarts it and leaves the old role's topics before the restarted activity can
     * join the new role's topics, so no late answer leaves the topics both roles share.
     */
    static ActivityBottomNavigationHamburger switchingActivity;

    /**
     * Runs first in every answer of an unsubscribe and restarts the activity that switched role,
     * if one is waiting and has not been closed meanwhile.
     */
    static void restartAfterUnsubscribe() {
        // The field is read and cleared before anything else, so a second answer, such as one from
        // another unsubscribe, finds null and does not restart again.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        if (activity != null && !activity.isFinishing()) {
            // finish comes before startActivity, so the old instance leaves the back stack. The
            // new instance runs init and reads the role just committed.
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every drawer item first sends an analytics event. All branches then fall through to the
        // shared drawer close at the end.
        if (id == R.id.hamburger_profile) {
            // Profile open | CATEGORY
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {
            // Logout pressed | CATEGORY
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());

            // This dialog is dismissed before finish() ends the activity.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // Topics are left using the role this screen was created with. The unsubscribe
            // callbacks use their own copies of the ids taken at call time, so the clear below
            // does not change which topics they leave.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            // Every stored key is removed synchronously, so ActivityLogin starts with no session
            // data.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            // finish comes before starting the login screen, so back from login does not return to
            // this screen.
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());
            // Leaves the current role's topics exactly as the other switches do before storing the
            // parent role.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            // Stores "2.0" and restarts at once: the parent role joins no topics, so nothing waits
            // for the unsubscribe's answer, unlike the teacher and admin switches.
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if (id == R.id.hamburger_invite) {
            // User invite | CATEGORY
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());

            // When contacts access is already granted, the invite screen opens at once. Otherwise
            // both branches make the same request, and the answer comes back in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                startActivity(new Intent(this, ActivityInvite.class));
            }
        } else if (id == R.id.hamburger_about) {
            Intent intent = new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }

        // The drawer is closed after any item. Returning true shows the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // request permission callback for contacts
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request code is handled. An empty grant array means the request was
        // cancelled, so nothing opens.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ActivityInvite.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in a fixed order: an open drawer is closed first, then
        // admission search focus is cleared, and only then does the double-press check run.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission admission = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentAdmission.checkSearchFocus()) {
            fragmentAdmission.removeSearchFocus();
        } else {
            doubleBackPress();
        }
    }

    /**
     * A second back press within 2000 ms of the first runs the default back handling, finishes the
     * screen and launches the home screen in a new task. Example: presses at 0 ms and 1500 ms
     * exit; presses at 0 ms and 2500 ms just show the toast twice.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Runnable is posted on the main thread's handler. It resets the flag after 2000 ms,
        // so a later single press no longer exits.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Each item sends an analytics event, sets fromWhere and a fresh bundle carrying it, then
     * swaps in its fragment. Every item except admission creates a new fragment on each click.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new Bundle per click keeps fragments from sharing one arguments object.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.teacher_navigation_homework_creator:
                    // Teacher homework clicked | CATEGORY
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;
                case R.id.teacher_navigation_attendance:
                    // Teacher attendance clicked | CATEGORY
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance clicked")
                            .build());
                    // Attendance is the only item that passes "chat". Every other item passes
                    // "forum".
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    break;
                case R.id.teacher_navigation_notice_board:
                    // Teacher notice board clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.teacher_navigation_analysis:
                    // Teacher analysis clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    break;

                case R.id.student_navigation_homework:
                    // Student assignments clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Student assignments clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    break;
                case R.id.student_navigation_notice_board:
                    // Student notice clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student notice clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.student_navigation_students_corner:
                    // Student corner clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    break;
                case R.id.student_navigation_analysis:
                    // Student analysis clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Student analysis clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    break;
                case R.id.admin_navigation_homework_creator:
                    // Admin assignment creator clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;
                case R.id.admin_navigation_notice_board:
                    // Admin notice board clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.admin_navigation_admission:
                    // Admin admission clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Reuses the single fragmentAdmission instance, so onBackPressed queries the
                    // one that is on screen.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;
                case R.id.admin_navigation_analysis:
                    // Admin analysis clicked | CATEGORY + ACTION
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    break;
            }
            // Returning true marks the tapped item as selected, even for ids that match no case.
            return true;
        }

    };

    /**
     * Commits a replace into fragment_frame and records it on the back stack. The fragment itself
     * is added without a fragment tag; tag is used only as the back stack entry's name.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("bottom_navigation_teacher");

        // The fragment's arguments are whatever the bottom listener last stored in bundle, which
        // may be from an earlier click.
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.addToBackStack(tag);
        // commit is asynchronous, so the swap happens on a later pass of the main thread, not
        // during this call.
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        // mutate gives this icon its own drawable state, so the grey filter does not tint other
        // users of the same resource.
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        search_item = menu.findItem(R.id.action_search);
        // The search item is kept in a field but hidden for every role on this screen.
        search_item.setVisible(false);
        final MenuItem menuItem = menu.findItem(R.id.action_notification);
        View actionView = menuItem.getActionView();
        return true;
    }

    /**
     * Starts at 10. setupBadge shows at most 99, for example 150 shows "99", and hides the badge
     * when the count is 0.
     */
    int mCartItemCount = 10;
    TextView textCartItemCount;

    private void setupBadge() {
        // Does nothing while textCartItemCount is null. The visibility is changed only when it
        // differs from what is wanted.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Handle item selection
        switch (item.getItemId()) {
            // The bell opens the notifications list. Every other item goes to the default
            // handling, whose result is returned.
            case R.id.action_notification:
                // notifications
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());
                startActivity(new Intent(this, ActivityAllNotifications.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Looks up the teacher's batches with the user id and token. On a valid session it joins one
     * topic per batch plus the institute and user topics, all prefixed by the flavour. If the
     * session is no longer valid, it logs out.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, as Retrofit gives for a non-success status, ends here with no
                // change to topics.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // Gson stores JSON numbers inside a Map as Double, so an id of 12 becomes
                        // "12.0" and the topic becomes "productionbatch12.0". The unsubscribe
                        // methods build names the same way, so the names match.
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }
                } else {
                    // Runs only when the server answers with a false session status.
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            // Failures are ignored. No retry is made, so the device joins no topics from this
            // call.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static so logout and role switches can call it without an instance. The ids are copied
     * before the request is sent, so the topics left are those of the user at call time even if
     * init rewrites the statics before the answer.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // The restart runs first, before the null check, so an empty body still releases a
                // waiting role switch. onFailure does the same.
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + user_id);
                    }
                } else {
                    // A false session status logs out through the passed context, since this
                    // static callback has no activity of its own.
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * The student lookup sends no token and reads no session status, so any non-null body is used
     * to join topics.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    return;
                }
                // The same topic names as the teacher path are built here, so a student and a
                // teacher of one batch share its batch topic.
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors subscribeStudentForNotifications with the same lookup, but leaves the topics. It
     * first releases any waiting role switch.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + user_id);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Admins look up every batch of the institute by client id and join all of their topics, plus
     * the institute and user topics.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Leaves every batch topic of the institute with the same lookup used to join them. The
     * restart call comes first, as in the other unsubscribe methods.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Sends no request, so the parent role joins no topics on create.
     */
    public void subscribeParentForNotifications() {

    }

    /**
     * Sends no request, so no answer calls restartAfterUnsubscribe. A teacher/admin switch from
     * role "2.0" stores the new role, but this path leaves switchingActivity set and does not
     * restart the screen.
     */
    public static void unsubscribeParentForNotifications() {

    }

}
