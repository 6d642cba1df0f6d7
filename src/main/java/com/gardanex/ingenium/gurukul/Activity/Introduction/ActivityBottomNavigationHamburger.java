/*
 * Hosts the main screen after login. It reads the stored profile and role, builds a drawer and a
 * bottom bar whose menus depend on that role, and swaps fragments into one frame as tabs are
 * chosen. Role changes and logout go through paired subscribe and unsubscribe methods: each asks
 * the backend for the user's batches, then joins or leaves Firebase messaging topics named after
 * them. The static ids, token and build mode are shared with the static unsubscribe methods, whose
 * answers call restartAfterUnsubscribe to restart a switching screen. onCreate must set the layout
 * before init and showNavigations, because both look up views in it.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own drawer listener through onNavigationItemSelected, while the bottom bar uses
 * the separate mOnNavigationItemSelectedListener field; both end either in
 * replaceFragmentWithAnimation or in starting another activity.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the contacts permission; onRequestPermissionsResult matches on this value,
     * 0, to decide whether to open the invite screen.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Arguments given to each fragment placed by replaceFragmentWithAnimation. The bottom-bar
     * listener replaces it with a fresh Bundle on each selection, and it stays null until the
     * first selection.
     */
    Bundle bundle;
    /**
     * Tab to open at start. Only the value "notice", in any letter case, changes the startup
     * fragment. The bottom-bar listener overwrites it on every selection.
     */
    String fromWhere = "homework";
    CircleImageView iv_profile;
    SharedPreferences sharedPreferences;
    /**
     * Set by the first Back press and cleared by a Handler 2000 ms later; while it is set, the
     * next Back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Copies of the stored profile, read in init. A missing key yields the key's own name, so a
     * missing isAdmin reads as "isAdmin" and not "false", and the checks in showNavigations treat
     * it that way.
     */
    String first_name, last_name, username, profile_image,
            role_role_id,
            isAdmin, isTeacher, isParent;
    /**
     * Static so that the static unsubscribe methods and their callbacks can read them. They hold
     * the values from the latest init, whichever instance ran it.
     */
    static String client_user_id, client_client_id, token;
    ProgressDialog progressDialog;
    /**
     * One instance kept for the activity's life. The admission tab reuses it, and onBackPressed
     * can query its search focus while another tab is showing.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Badge view read by setupBadge, which does nothing while this is null.
     */
    TextView textCartItemCount;
    /**
     * Count shown by setupBadge; it starts at 10.
     */
    int mCartItemCount = 10;
    /**
     * Search action from the options menu; it is hidden as soon as the menu is built.
     */
    MenuItem search_item;
    /**
     * Build mode read from resources in onCreate. Only the exact strings "Production" and
     * "Development" lead to topic calls; any other value makes the subscribe and unsubscribe
     * methods join or leave no topic.
     */
    static String ProductionOrDevelopment;

    /**
     * Analytics tracker set in init. The click handlers send events through it, so init must run
     * before any of them.
     */
    Tracker mTracker;

    /**
     * One client shared by all instances and by the static unsubscribe methods; each method asks
     * it for an ApiService per request.
     */
    static RetroClient retroClient = new RetroClient();

    /**
     * Returns the application context rather than this activity.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Sends the home screen view, loads the stored profile into fields, attaches a drawer toggle
     * to the toolbar and takes fromWhere from the launching intent. showNavigations relies on all
     * of these being set first.
     */
    public void init() {
        // Analytics
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication)getApplicationContext();
        // The tracker comes from the application object, which the cast above requires to be an
        // AnalyticsApplication.
        mTracker =  application.getDefaultTracker();
        // The screen name is set before the hit, so the view is recorded under "Home Screen".
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every key comes from the private "Mydata" file. A missing role_role_id reads as
        // "role_role_id", which equals none of the four role strings, so no role branch in
        // showNavigations runs.
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        token = sharedPreferences.getString("token", "token");

        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Only an intent that carries fromWhere overrides the default "homework".
        Intent intent = getIntent();
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    // Most recently created instance of this activity.
    public static Activity fa;

    /**
     * Runs before onCreate, so fa can point at an instance whose views do not exist yet.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    /**
     * setContentView comes before init and showNavigations because both look up views in this
     * layout. ProductionOrDevelopment is read before them so that the subscribe callbacks started
     * by showNavigations can compare it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();
    }

    /**
     * Builds the drawer and bottom bar for the stored role, joins that role's notification topics,
     * fills the drawer header and opens the first fragment. Roles are compared as the strings
     * "1.0" to "4.0", and the same role string chooses the drawer items, the topic set and the
     * bottom menu.
     */
    public void showNavigations() {
        // Hamburger Navigation
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // Every role gets the same teacher drawer menu; the items are then shown or hidden one by
        // one below.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);

        Menu nav_invite = hamburger_navigation.getMenu();
        // Invite and about are hidden for every role.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // Role "1.0": join the student topics and hide both switch items.
        if (role_role_id.equals("1.0")) {

            subscribeStudentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {

            // Role "2.0": subscribeParentForNotifications joins nothing, and both switch items are
            // hidden.
            subscribeParentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {

            // Role "3.0": join the teacher topics, then offer the admin switch unless isAdmin is
            // exactly "false".
            subscribeTeacherForNotifications();

            // Any value other than the exact string "false" shows the switch, so a missing
            // isAdmin, read as "isAdmin", shows it too.
            if (!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                // The switch's action view holds both labels; the current role's label, here
                // teacher, is tinted with the accent color.
                TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Unchecked means teacher. Only a change to checked acts, by calling
                // switchToAdmin; unchecking again does nothing.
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
            // The parent item is hidden here only when isParent is exactly "false".
            if (isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        } else if (role_role_id.equals("4.0")) {

            // Role "4.0": join the topics of the batches that getAllBatchesOfCoaching returns,
            // then show the switch checked unless isTeacher is exactly "false".
            subscribeAdminForNotifications();

            if (isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                // Checked means admin, so the admin label is tinted. Only a change to unchecked
                // acts, by calling switchToTeacher.
                TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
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
        // After the role branches the parent item is hidden once more, so it ends up hidden for
        // every role, whatever isParent holds.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Get Header of the Hamburger Navigation
        View header = hamburger_navigation.getHeaderView(0);
        // Looks up the name, username and image views in the first header view of the drawer.
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = header.findViewById(R.id.iv_profile);

        // With missing names this reads "first_name last_name", since each default is its own key.
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);

        // Loading Profile Image using Picasso
        loadProfileImage();

        // Bottom Navigation, menu chosen by role
        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // Attached before the menu is inflated, so a listener is in place for the performClick
        // calls below.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Students and parents share the student menu, while teachers and admins each get their
        // own; a role matching none of the four leaves the bar empty.
        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // If fromWhere is notice, open the notice board for teacher or admin

        if (fromWhere.equalsIgnoreCase("notice")) {
            // Only teachers and admins have a notice start. For "1.0" and "2.0" with fromWhere
            // "notice", no fragment is placed here.
            if (role_role_id.equalsIgnoreCase("3.0")) {
                // The click marks the notice tab in the bar; the notice board is then placed
                // directly, with whatever bundle the field holds.
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                View view =  bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            // Open Homework for student, Teacher homework creator, admin analysis on app start
            if (role_role_id.equals("1.0")) {
                // Students and parents start on homework, teachers on the homework creator and
                // admins on admin analysis. The tag passed in only names the back-stack entry.
                View view =  bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("2.0")) {
                View view =  bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("3.0")) {
                View view =  bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if (role_role_id.equals("4.0")) {
                View view =  bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloads the image before super.onResume, so a profile_image stored while this screen was
        // hidden appears on return. On first start it repeats the load done in showNavigations.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Reads profile_image afresh instead of using the field from init, so later changes are seen.
     * iv_profile must already be set, which showNavigations does during onCreate, before the first
     * onResume. Picasso shows the placeholder while loading and the same drawable when the load
     * fails.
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
     * Leaves the current role's topics and stores role "4.0". The unsubscribe answer then restarts
     * the activity, and the new onCreate builds the admin screen from the stored role.
     */
    public void switchToAdmin() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch")
                .setAction("Switch to admin clicked").build());

        // The unsubscribe follows the role this screen was built for, read from the field, before
        // the preference is overwritten below. Its network callback finishes and restarts this
        // activity and reads only static fields.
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

        // commit() writes synchronously, so "4.0" is stored by the time this method returns; init
        // in the restarted activity reads it.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        editor.commit();

        // The activity is restarted, from the unsubscribe's answer, rather than updated in place,
        // because the menus and notification topics are chosen only once, in onCreate, from the
        // stored role.
    }

    /**
     * Counterpart of switchToAdmin that stores role "3.0"; it runs when an admin's switch is
     * unchecked.
     */
    public void switchToTeacher() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch")
                .setAction("Switch to teacher clicked").build());

        // Registered before the unsubscribe is queued, so that request's answer finds this screen
        // waiting.
        switchingActivity = this;
        // The branch follows the role this screen was built with; a role string matching none of
        // the four starts no request.
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }

        // Stored synchronously, so the restarted activity reads "3.0" in init and builds the
        // teacher screen.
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
        // Taking and clearing the field first means only one answer restarts: if two answers
        // arrive, the second finds null and does nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // Nothing happens when no screen is waiting or when the waiting screen is already
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            // finish comes before startActivity, so the old screen leaves the stack and a new
            // instance runs a fresh onCreate that reads the stored role.
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles drawer items. Every path then closes the drawer and returns true, which shows the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile")
                    .setAction("Profile clicked").build());
            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Logout")
                    .setAction("Logout clicked").build());

            // A local dialog, separate from the field, that is shown and dismissed within this
            // same call.
            ProgressDialog progressDialog = new ProgressDialog(ActivityBottomNavigationHamburger.this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // Leaving topics follows the role this screen was built with. The request is queued
            // before the preferences are cleared, and its answer reads the static ids, which
            // clearing the file does not change.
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
            // Removes every key in "Mydata", so the next start reads only defaults.
            sharedPreferences.edit().clear().commit();

            progressDialog.dismiss();
            // finish comes before starting the login screen, so this screen is removed rather than
            // left beneath it.
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch")
                    .setAction("Switch to parent clicked").build());

            // Leaves the current role's topics, stores "2.0" and restarts at once.
            // switchingActivity is not set, so this restart does not wait for the unsubscribe
            // answer.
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
            editor.putString("role_role_id", "2.0");
            editor.commit();

            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite")
                    .setAction("Invite clicked").build());

            // Without READ_CONTACTS the permission is requested the same way whether or not a
            // rationale is due; the invite screen then opens from onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.READ_CONTACTS} , MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.READ_CONTACTS} , MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                startActivity(new Intent(this, ActivityInvite.class));
            }
        } else if (id == R.id.hamburger_about) {
            // Opens the web view screen with no extras.
            Intent intent = new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Only request code 0 is handled, and the invite screen opens only when the first result is a
     * grant. Other codes fall through and change nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ActivityInvite.class));
                }
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then clears the admission search focus, and only after
        // that counts toward exiting.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        FragmentAdmission admission =  (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(fragmentAdmission.checkSearchFocus()) {
            fragmentAdmission.removeSearchFocus();
        } else {
            doubleBackPress();
        }
    }

    /**
     * Exits on two Back presses within 2000 ms. Presses at 0 s and 1.5 s exit; presses at 0 s and
     * 2.5 s only show the toast again, because the flag was cleared at 2 s.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            // After the default Back handling and finish, the home intent is started in a new task
            // so the launcher comes to the front.
            super.onBackPressed();
            finish();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is tied to the main thread's looper, which clears the flag 2000 ms after
            // the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Replaces whatever is in fragment_frame with the given fragment and records the transaction
     * on the back stack. The fragment receives the current bundle as its arguments, which is null
     * before the first bottom-bar selection.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("bottom_navigation_teacher");

        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        // The tag passed in names the back-stack entry; the fragment itself is added without a
        // tag.
        transaction.addToBackStack(tag);

        // commit is asynchronous, so the fragment appears on a later main-thread pass and not when
        // this call returns.
        transaction.commit();
    }

    /**
     * Inflates the bell menu, tints the bell grey and hides search, then returns true so the menu
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own state, so the grey filter does not tint other uses of
            // the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        final MenuItem menuItem = (MenuItem) menu.findItem(R.id.action_notification);

        menuItem.getActionView();


        return true;
    }

    /**
     * Hides the badge at a count of zero. Otherwise it shows the count capped at 99: a count of 10
     * shows "10" and a count of 150 shows "99".
     */
    private void setupBadge() {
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

    /**
     * Only the bell opens a screen here; every other item goes to the superclass, and its result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Notification")
                        .setAction("Notification bell clicked").build());

                startActivity(new Intent(this, ActivityAllNotifications.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Each selection starts a fresh bundle carrying fromWhere, stores the same value in the field,
     * logs the click and places that tab's fragment. It returns true for any id, including ids not
     * listed, so the item shows as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new Bundle per selection, so the fragment placed next gets only this selection's
            // arguments.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Analysis clicked by teacher").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    break;
                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment")
                            .setAction("Assignment creator clicked").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;
                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                            .setAction("Attendance clicked").build());

                    // Attendance is the only tab that passes "chat"; every other tab here passes
                    // "forum".
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    break;
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice")
                            .setAction("Notice board clicked by teacher").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment")
                            .setAction("Student assignments clicked").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    break;
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice")
                            .setAction("Student notice clicked").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice")
                            .setAction("Student corner clicked").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    break;
                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Student analysis clicked").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    break;
                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Analysis clicked by admin").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    break;
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Admission")
                            .setAction("Admin clicked on admission").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Reuses the single fragmentAdmission instance, so its state persists between
                    // visits and onBackPressed can query it.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;
                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice")
                            .setAction("Admin clicked on notice board").build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
            }
            return true;
        }

    };

    /**
     * Asks the backend for the teacher's batches using the user id and token. It then joins one
     * topic per batch plus the institute and user topics, each named with a "production" or
     * "development" prefix according to the build mode.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();

        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // An empty body or a missing session flag returns quietly; a false flag logs the
                // user out through Utility.logout with this activity.
                if (response.body() == null || response.body().getSession_status() == null) {
                    return;
                }
                Boolean session_status = response.body().getSession_status();
                if(session_status) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        // The id arrives as a Double, so its text keeps a decimal part:
                        // client_batch_id 12 gives "12.0" and the topic "productionbatch12.0". A
                        // missing id gives the text "null".
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        }
                        else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    // The institute and user topics are joined after the loop, even when the batch
                    // list is empty.
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }
                } else {
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            // A failed request changes no subscription and shows nothing.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static, so any instance can call it. It repeats the teacher batch request and leaves the
     * same topics that subscribeTeacherForNotifications joins; the context is used only for the
     * logout when the session flag is false.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();

        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // The restart comes first, before any early return, so the switching screen
                // restarts even on an empty body; the topic calls below still run afterwards
                // within this callback.
                restartAfterUnsubscribe();

                if (response.body() == null || response.body().getSession_status() == null) {
                    return;
                }
                Boolean session_status = response.body().getSession_status();
                if(session_status) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        }
                        else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                    }
                } else {
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts the switching screen but leaves no topic.
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Students are looked up by user id alone, with no token. The answer has no session check, so
     * any non-null body is used.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();

        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);

        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    // Batch ids become text the same way as on the teacher path, so student and
                    // teacher topics for one batch have the same name.
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                }
                else if (ProductionOrDevelopment.equals("Development")) {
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
     * Counterpart of the student subscribe that leaves the same topics; in either callback it
     * restarts the switching screen first.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();

        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);

        call.enqueue(new retrofit2.Callback<BatchList>() {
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
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                }
                else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                }

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Looks up batches by institute id, joins each batch topic, then the institute and user
     * topics; an empty body joins nothing.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    // The institute's batches come back in a ClassSubjectResponse, but their ids
                    // are read and turned into topic names the same way.
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                }
                else if (ProductionOrDevelopment.equals("Development")) {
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
     * Leaves the topics that subscribeAdminForNotifications joins; the restart runs first in both
     * callbacks.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
                    }
                    else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                }
                else if (ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Parents join no topic here; the method starts no request.
     */
    public void subscribeParentForNotifications() {

    }

    /**
     * Starts no request, so nothing here calls restartAfterUnsubscribe.
     */
    public static void unsubscribeParentForNotifications() {

    }
}
