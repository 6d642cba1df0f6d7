/*
 * Runs the signed-in home screen: a side drawer and a bottom navigation bar whose menus, first
 * fragment and Firebase Cloud Messaging topics depend on the role id stored in the "Mydata"
 * preferences. onCreate reads a resource, then init loads the stored session values and sets up
 * the drawer, and then showNavigations shapes both menus and joins the role's topics. Taps on the
 * bottom bar swap fragments into one frame, while drawer items open other screens, log out or
 * switch role. A teacher or admin switch stores the new role id and leaves the old role's topics
 * through a static unsubscribe method whose answer restarts the activity, so the static session
 * fields and switchingActivity are shared between instances and callbacks.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.BatchList;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity contains
 * bottom navigation -> teacher
 * Hamburger fragment
 */

public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Reassigned by init and loadProfileImage; both open the same private "Mydata" file, so either
     * assignment sees the same stored values.
     */
    SharedPreferences sharedPreferences;
    Bundle bundle;
    /**
     * Starting value used when the launching intent has no fromWhere extra; showNavigations only
     * tests it for "notice", so "homework" leads to the role's default tab. The bottom bar
     * listener overwrites it on each tap.
     */
    String fromWhere = "homework";
    /**
     * True for two seconds after a first back press; doubleBackPress reads it to choose between a
     * warning toast and leaving.
     */
    boolean doubleBackToExitPressedOnce = false;
    String first_name, last_name, username;
    /**
     * One instance, created with the activity, is reused for every admission tap and is also the
     * object onBackPressed asks about search focus, so both refer to the same fragment.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Request code that onRequestPermissionsResult matches to open the invite screen once contacts
     * access is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    TextView textCartItemCount;
    /**
     * Count shown by setupBadge: zero hides the badge and values over 99 are shown as 99.
     */
    int mCartItemCount = 10;
    Tracker mTracker;
    /**
     * Role fields hold strings, not numbers: role ids are compared as the texts "1.0" to "4.0" and
     * the three flags against the text "false".
     */
    String role_role_id, isAdmin, isTeacher, isParent;
    /**
     * Set in the constructor to the newest instance, so static access through fa reaches the most
     * recently created activity.
     */
    public static Activity fa;
    /**
     * Returns the application context rather than this activity, so code holding the result does
     * not hold the activity itself.
     */
    public Context get_Context() {
        return getApplicationContext();
    }
    MenuItem search_item;
    /**
     * Static so the static unsubscribe methods can build requests without an activity instance;
     * every instance uses this same client.
     */
    static RetroClient retroClient = new RetroClient();
    ProgressDialog progressDialog;
    /**
     * Runs before onCreate, so fa already points to this instance while its views are not yet set
     * up.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }
    /**
     * Static because the static unsubscribe callbacks read them; each init overwrites them from
     * the preferences, so they hold the session of the most recently initialised instance.
     */
    static String client_user_id, client_client_id, token;
    String profile_image;
    /**
     * Read from a string resource in onCreate; every subscribe and unsubscribe compares it with
     * exactly "Production" or "Development", and any other text makes them join or leave no topic.
     */
    static String ProductionOrDevelopment;
    CircleImageView iv_profile;

    /**
     * Loads analytics, the stored session and the drawer toggle; it must run before
     * showNavigations, which reads the role fields and session values set here.
     */
    public void init() {
        //google analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // Sends one screen view hit each time init runs, which is once per onCreate, including
        // each restart after a role switch.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every read uses its own key name as default, so a missing key yields that text; a
        // missing role id gives "role_role_id", which matches none of the four roles, and a
        // missing isAdmin gives "isAdmin", which is not "false" and so counts as admin-capable.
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
        // The token is sent with the teacher batch requests; the student and admin requests here
        // send only the user or institute id.
        token = sharedPreferences.getString("token", "token");
        // progress dailog to show progress
        progressDialog = new ProgressDialog(this);

        //hamburger icon code
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the toggle is built, so the toggle can place
        // its hamburger icon on it.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        //if start activity from where from bundle
        Intent intent = getIntent();
        // A launching intent may carry fromWhere, for example "notice", which makes
        // showNavigations open the notice board first for teachers and admins.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        // init and showNavigations both look up views in this layout, so it is set before either
        // runs.
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // checks if the user needs to receive notification of production batch or development batch
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        //initialising sharedpreference & tracker
        init();
        // Showing navigations based on the role of user. Like Teacher, Student, Parent.
        showNavigations();
    }

    /**
     * Shapes both menus from role_role_id: drawer items are shown or hidden, topic subscriptions
     * start, the header gets the user's name and picture, and the bottom bar gets the role's menu
     * and a first tab. A role id other than "1.0" to "4.0" leaves the bottom bar without a menu,
     * joins no topic and shows no first fragment.
     */
    public void showNavigations() {
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // The teacher drawer menu is inflated for every role; the branches below then hide the
        // items a role must not see.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);//default initialising it to teacher as fallback
        Menu nav_invite = hamburger_navigation.getMenu();
        // Invite and about are hidden for every role before any role check runs.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        //checking which kind of user is the app and removing unwanted options from hamburger menu
        if (role_role_id.equals("1.0")) {
            //current user is student
            subscribeStudentForNotifications();
            // Students ("1.0") lose both switch items here; parents ("2.0") below are handled the
            // same way.
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {
            //parent
            subscribeParentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {
            //teacher
            subscribeTeacherForNotifications();
            // A teacher whose isAdmin is exactly "false" keeps the switch item's visibility as set
            // in the menu resource; any other value, including the missing-key default, shows the
            // switch.
            if (isAdmin.equals("false")) {
                //donot show teacher admin switch in hamburger_menu
            } else {
                // show user switch
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                // setVisible returns the item itself, so m is the switch item, and its action view
                // holds both labels and the switch.
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                // The teacher label is highlighted and the switch starts unchecked, since
                // unchecked stands for the teacher role.
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                sw.setChecked(false);
                // Only a change to checked calls switchToAdmin; turning it back off does nothing
                // in this instance.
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
            //Admin
            subscribeAdminForNotifications();
            // Admin ("4.0") mirrors the teacher case with the switch reversed: it is hidden when
            // isTeacher is exactly "false", and otherwise shown checked with the admin label
            // highlighted.
            if (isTeacher.equals("false")) {
                //donot show teacher admin switch in hamburger_menu
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                //show user switch
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Checked stands for admin, so only a change to unchecked calls switchToTeacher.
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
        //hiding the switch to parent option for every role
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        // Runs after all role branches, so the parent switch is hidden whatever isParent or the
        // role holds.
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        //for hamburgermenu
        View header = hamburger_navigation.getHeaderView(0);
        // The header is the drawer's first header view; its name line joins first and last name
        // with one space, so "A" and "B" give "A B", and missing keys give "first_name last_name".
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        // Kept in a field because loadProfileImage, also called from onResume, loads into it.
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        loadProfileImage();

        //code for bottom navigation.
        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is set before the menu is inflated and before the first performClick below,
        // so that click reaches it.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Students and parents share the student bottom menu; teachers and admins each get their
        // own.
        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        //if opened from notice board or where else.
        if (fromWhere.equalsIgnoreCase("notice")) {
            // With fromWhere "notice", only teachers and admins open the notice board; a student
            // or parent in this branch gets no first fragment.
            if (role_role_id.equalsIgnoreCase("3.0")) {
                //teacher is come for notice display
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // performClick selects the notice tab and runs mOnNavigationItemSelectedListener,
                // which fills bundle and replaces the fragment; the next call replaces it again
                // with a fresh notice board that receives that bundle.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                //displaying notice for admin as well.
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            // Otherwise each role opens its default tab the same way: the click runs the listener,
            // and the direct replace that follows shows a fresh instance of that tab's screen.
            if (role_role_id.equals("1.0")) {
                //current user is student
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("2.0")) {
                //parent
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("3.0")) {
                //teacher
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if (role_role_id.equals("4.0")) {
                //Admin
                View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }
    }

    /**
     * Reloads the picture on every return to this screen, so a picture stored by another screen
     * shows without restarting this one.
     */
    @Override
    protected void onResume() {
        //for profile iamge
        loadProfileImage();
        super.onResume();
    }

    /**
     * Re-reads the stored address each time rather than trusting the field, then has Picasso fetch
     * it into the header image; the male profile drawable shows while loading and stays if the
     * load fails.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * Order: the current role's topics are unsubscribed first, the new role is stored, then the
     * activity restarts. The unsubscribe requests are asynchronous, and the restart waits for
     * their answer, so the new instance subscribes for the new role only after the old topics
     * are left.
     */
    public void switchToAdmin() {
        //google analytics
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());
        //before switching unsubscribing from the current role's notifications
        switchingActivity = this;
        // switchingActivity was set just before, so whichever unsubscribe starts below finds this
        // instance in its answer. The branch follows role_role_id as loaded by init, so it leaves
        // the topics of the role being switched away from; the preference write below does not
        // change this field.
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        //Substitution start now
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // commit writes synchronously, so when the unsubscribe answer restarts the activity, the
        // new instance's init reads "4.0".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        editor.commit();
        //the unsubscribe's answer restarts this activity with the new role
    }

    /**
     * Same steps as switchToAdmin with teacher as the target: record this instance as waiting,
     * leave the current role's topics, store "3.0", and let the unsubscribe's answer restart the
     * activity.
     */
    public void switchToTeacher() {
        //google analytics
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());
        //before switching unsubscribing from the current role's notifications
        switchingActivity = this;
        // When called from the switch set up for admins, the current role is "4.0", so this picks
        // the admin branch and leaves the institute-wide batch topics.
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        //Substitution start now
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "3.0");
        // Synchronous write, needed before the restart reads the role.
        editor.commit();
        //the unsubscribe's answer restarts this activity with the new role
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
        // The field is read and cleared before anything else, so only the first answer to arrive
        // restarts the activity, and any later answer finds null and does nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // isFinishing is true once the activity has been closed, for example by the two-press exit
        // or by logout, and then no new instance is started.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // finish and startActivity are both called on the old instance, which closes it and
            // opens a fresh one whose onCreate and init read the role just stored.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each drawer item sends one analytics event before acting, and the drawer is closed at
        // the end for every item.
        if (id == R.id.hamburger_profile) {
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());
            //show progress dialog, unsubscribe from notifications, clear stored data and open login
            ProgressDialog progressDialog = new ProgressDialog(this);
            // Uses a new local dialog rather than the progressDialog field created in init.
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // The unsubscribe request is built now with the static ids and token, before the
            // preferences are cleared below, so it still carries this session's values.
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
            // Clearing removes every key in "Mydata", so the next init reads all defaults until
            // login stores new values; commit finishes the write before the login screen starts.
            sharedPreferences.edit().clear().commit();
            finish();
            // finish followed by startActivity replaces this screen with the login screen, so this
            // screen is not left behind it.
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());
            if (role_role_id.equals("4.0")) {
                //unsubscribe from this admin notifications
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            //Substitution start now
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            // Unlike switchToAdmin and switchToTeacher, this path does not set switchingActivity
            // and restarts at once, without waiting for the unsubscribe's answer.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();
            //restarting this activity with the new role
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if (id == R.id.hamburger_invite) {
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // Contacts access gates the invite screen: if already granted it opens at once;
            // otherwise both rationale branches make the same request, and
            // onRequestPermissionsResult opens the invite on approval.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                    // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }
            } else {
                //now opening the invite
                Intent intent = new Intent(this, ActivityInvite.class);
                startActivity(intent);
            }
        } else if (id == R.id.hamburger_about) {
            // The about item opens the web view screen with no extras.
            Intent intent = new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }

        // Every item, including ids not handled above, closes the drawer, and returning true marks
        // the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request code is handled; other codes fall out of the switch without
        // action.
        switch (requestCode) {
            // A denial or a cancelled request leaves the user on this screen with no message.
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, opening the invite
                    Intent intent = new Intent(this, ActivityInvite.class);
                    startActivity(intent);
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then clears search focus in the admission fragment if
        // it has it, and only otherwise counts toward the two-press exit.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission admission = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        // The focus check and removal use the shared fragmentAdmission field, the same object the
        // admission tab shows.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentAdmission.checkSearchFocus()) {
            fragmentAdmission.removeSearchFocus();
        } else {
            doubleBackPress();
        }
    }

    /**
     * Two presses within two seconds leave; presses at 0 and 1.5 seconds exit, while presses at 0
     * and 2.5 seconds each just show the toast, since the flag was reset at 2 seconds.
     */
    public void doubleBackPress() {
        // Closing when back pressed two time
        if (doubleBackToExitPressedOnce) {
            // super.onBackPressed and finish close this screen, and the main action with the home
            // category brings up the launcher home screen.
            super.onBackPressed();
            finish();
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the thread that handles back presses, so the reset runs
            // there 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Puts the fragment into fragment_frame with the current bundle as its arguments and commits
     * at once; bundle is whatever the bottom bar listener last built, so the tab's fromWhere text
     * reaches the fragment.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("bottom_navigation_teacher");
        // The shared bundle field is null before the first bottom bar tap; the first tab click in
        // showNavigations sets it before the direct replace call that follows.
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_frame, fragment);
        // A second addToBackStack on the same transaction only supplies another name, and the
        // later one, tag, is the name kept for this single entry.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Bottom bar handler: each tab builds a new bundle with its fromWhere, records an analytics
     * event and shows a new fragment for the tab's screen, except admission, which reuses
     * fragmentAdmission.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new bundle per tap, so arguments never carry over from the previous tab;
            // replaceFragmentWithAnimation reads it through the field.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());
                    // Tabs set fromWhere in both the field and the bundle; the attendance tab uses
                    // "chat" and every other tab "forum".
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;
                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance clicked")
                            .build());
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");

                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    break;
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    // Reusing the one instance keeps the fragment that onBackPressed asks about
                    // search focus identical to the one on screen.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;
                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    break;
                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator")
                            .build());

                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");

                    break;
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    break;
                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Student assignments clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    break;
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student notice clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Student analysis clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    break;
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");

                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    break;
            }
            // Returning true for any id, matched or not, tells the bar to mark the tapped item as
            // selected.
            return true;
        }
    };

    /**
     * Inflates the bell menu, tints the bell grey and hides the search item; returning true lets
     * the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        //for tinting the notification icon
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not change
            // other drawables loaded from the same resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // search_item is kept in a field and starts hidden.
        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        final MenuItem menuItem = menu.findItem(R.id.action_notification);
        View actionView = menuItem.getActionView();

        return true;
    }

    /**
     * Shows mCartItemCount on textCartItemCount, capped at two digits: 0 hides the badge, 10 shows
     * "10" and 150 shows "99". Nothing happens while textCartItemCount is null, and visibility is
     * set only when it differs from the current one.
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
     * The bell opens the full notification list; every other item, including the hidden search
     * item, goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {

            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());
                Intent intent = new Intent(this, ActivityAllNotifications.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the server for this teacher's batches with the user id and token, then joins one batch
     * topic per batch plus the institute and user topics for the current build. The request is
     * asynchronous, so showNavigations returns before any topic is joined.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A response with an error status has no body and ends here without joining
                // anything.
                if (response.body() == null) {
                    return;
                }
                // A false session status is treated as an ended session and logs the user out
                // instead of joining topics.
                if (response.body().getSession_status()) {

                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // client_batch_id arrives as a Double, so a batch id 12 becomes the text
                        // "12.0" and the topic "productionbatch12.0"; the unsubscribe methods
                        // build names the same way, so they match.
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        //subscribe for topic production or for development
                        if (ProductionOrDevelopment.equals("Production")) {
                            // fcm topic is -> productionbatch
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            // fcm topic is -> developmentbatch
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    // Institute and user topics are joined once after the loop from the static
                    // ids; with "Production" and institute id "7" the topic is
                    // "productioninstitute7".
                    if (ProductionOrDevelopment.equals("Production")) {
                        // fcm topic is -> productioninstitute
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        // fcm topic is -> production user
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        // fcm topic is -> developmentinstitute
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        // fcm topic is -> development user
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }
                } else {
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            // A network failure is ignored, so the teacher stays without topics until
            // showNavigations runs again.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }

    /**
     * Static so it can run while the activity is being replaced; it makes the same batch request
     * as the subscribe and leaves the same topic names, using context only to log out on an ended
     * session.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Called first in every answer, even one without a body, so a waiting role switch
                // restarts whatever the response holds.
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                // Topic names are built from the static fields when the answer arrives, not when
                // the request was queued.
                if (response.body().getSession_status()) {

                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        //unsubscribe for topic of production or for development
                        if (ProductionOrDevelopment.equals("Production")) {
                            // fcm topic is -> productionbatch
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            // fcm topic is -> developmentbatch
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    if (ProductionOrDevelopment.equals("Production")) {
                        // fcm topic is -> productioninstitute
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        // fcm topic is -> production user
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        // fcm topic is -> developmentinstitute
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                        // fcm topic is -> development user
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                    }
                } else {
                    // An ended session logs out through the given application context rather than
                    // through the activity.
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts a waiting switch, but no topic is left, so the
                // old role's topics stay joined.
                restartAfterUnsubscribe();
            }
        });
    }

    /**
     * The student request sends only the user id and the session status is not checked; otherwise
     * it joins the same batch, institute and user topics as the teacher path.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //subscribe for topic production or for development
                    if (ProductionOrDevelopment.equals("Production")) {
                        //batch for notification
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        //batch for notification
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    // institute for notification
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    // user for notification
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    //institute for notification
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                    //user for notification
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                }
            }

            // Failures are ignored here as well, leaving the student without topics.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Leaves what subscribeStudentForNotifications joined, after first restarting any waiting
     * switch.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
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
                    //unsubscribe for topic of production or for development
                    if (ProductionOrDevelopment.equals("Production")) {
                        // fcm topic is -> productionbatch
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        // fcm topic is -> developmentbatch
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    // fcm topic is -> productioninstitute
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    // fcm topic is -> production user
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    // fcm topic is -> developmentinstitute
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                    // fcm topic is -> development user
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
     * Admins join every batch of the institute: the request is keyed by the institute id, and each
     * returned batch gets its topic just as in the teacher path.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    return;
                }
                // ClassSubjectResponse hands back its batches through getResult like BatchList, so
                // the same loop and id conversion apply.
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //subscribe for topic -> production or, for development
                    if (ProductionOrDevelopment.equals("Production")) {
                        // fcm topic is -> productionbatch
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        // fcm topic is -> developmentbatch
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    // fcm topic is -> productioninstitute
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    // fcm topic is -> production user
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    // fcm topic is -> developmentinstitute
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                    // fcm topic is -> development user
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Counterpart of subscribeAdminForNotifications: the same institute-wide batch list is fetched
     * and every topic it joined is left.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // As in the other unsubscribes, the restart comes before the null check.
                restartAfterUnsubscribe();

                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //unsubscribe for topic of production or for development
                    if (ProductionOrDevelopment.equals("Production")) {
                        // fcm topic is -> productionbatch
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        // fcm topic is -> developmentbatch
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if (ProductionOrDevelopment.equals("Production")) {
                    // fcm topic is -> productioninstitute
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    // fcm topic is -> production user
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    // fcm topic is -> developmentinstitute
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                    // fcm topic is -> development user
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failure restarts a waiting switch but leaves no topic.
                restartAfterUnsubscribe();
            }
        });
    }

    /**
     * Has no body, so a parent session joins no notification topics here.
     */
    public void subscribeParentForNotifications() {

    }

    /**
     * Has no body and queues no request, so it never calls restartAfterUnsubscribe.
     */
    public static void unsubscribeParentForNotifications() {

    }
}
