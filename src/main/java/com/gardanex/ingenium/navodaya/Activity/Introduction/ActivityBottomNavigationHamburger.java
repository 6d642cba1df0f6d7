/*
 * Runs the main home screen: it reads the signed-in user from the "Mydata" preferences, builds a
 * drawer menu and a bottom tab bar for the stored role, and shows the chosen screen as a fragment
 * inside fragment_frame. onCreate calls init to load preferences and set up the toolbar and
 * drawer, then showNavigations to pick the menus, subscribe to push topics, fill the drawer header
 * and open the first tab. Switching role, switching to parent and logging out all unsubscribe the
 * current role's topics, rewrite or clear the preferences, and then restart or leave the screen.
 * The static ids, token and ProductionOrDevelopment are shared with the static unsubscribe
 * methods, so init and onCreate must have filled them before those methods run. Every user action
 * also sends an Analytics event through mTracker, which init sets.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.BatchList;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBottomNavigationHamburger extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Values loaded by init from "Mydata"; a missing key leaves the key's own name as the value
     * (for example "isAdmin"), so it never equals "false" or a role id.
     */
    String first_name, last_name, role_role_id, username, isAdmin, isTeacher, isParent, profile_image;
    /**
     * Static so the static unsubscribe methods can build requests and topic names. They keep
     * whatever the most recent init loaded, even after a logout clears the preferences.
     */
    static String client_client_id, client_user_id, token;
    /**
     * Set in init. Every menu listener and switch method calls send on it, so none of them may run
     * before init.
     */
    Tracker mTracker;
    SharedPreferences sharedPreferences;
    /**
     * Starts as "homework". init overwrites it from the launching intent's "fromWhere" extra, and
     * showNavigations reads it to choose the first tab: only "notice" (any case) is treated
     * specially. Each tab click then resets it.
     */
    String fromWhere = "homework";
    ProgressDialog progressDialog;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * One shared instance, so the admission tab shows the same object that onBackPressed asks
     * about search focus.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Request code that ties the contacts permission request to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Points to the most recently constructed instance of this screen, because the constructor
     * overwrites it each time.
     */
    public static Activity fa;
    CircleImageView iv_profile;
    /**
     * Replaced with a fresh Bundle on every tab click and attached by replaceFragmentWithAnimation
     * as the new fragment's arguments, so it must be filled before that call.
     */
    Bundle bundle;
    static RetroClient retroClient = new RetroClient();
    /**
     * Read from the production_or_development string resource in onCreate. Only "Production" or
     * "Development" lead to any topic call; any other value subscribes and unsubscribes nothing.
     */
    static String ProductionOrDevelopment;
    /**
     * Handles bottom-tab selection for all four role menus. Each case logs an Analytics event,
     * stores fromWhere in a new bundle and swaps the matching fragment in. Returning true marks
     * the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new Bundle on every click keeps the arguments of an earlier fragment from being
            // reused or changed.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    // A new notice board fragment on every click, so each visit starts with fresh
                    // state.
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    // Reuses the shared fragmentAdmission under the tag "admission", so
                    // onBackPressed can query the same instance's search field.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    return true;
                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    return true;
                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;

                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Student assignments clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    return true;
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student notice clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    return true;
                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Student analysis clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    return true;


                // The attendance tab is the only one that stores fromWhere as "chat" and uses the
                // tag "attendance"; every other tab stores "forum".
                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance clicked")
                            .build());
                    fromWhere = "chat";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    return true;
                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    return true;
            }
            // Item ids that match no case are still reported as handled, so they become selected
            // without changing the fragment.
            return true;
        }
    };

    /**
     * Stores this instance in the static fa when the system creates the activity, before onCreate
     * runs.
     */
    public ActivityBottomNavigationHamburger() {
        this.fa = this;
    }

    /**
     * Returns the application context rather than this activity, so the result lives as long as
     * the process.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and drawer in that layout,
     * and before showNavigations, which reads every value loaded here.
     */
    public void init() {

        // Casting assumes the app's Application class is AnalyticsApplication; the default tracker
        // it returns is what every later send uses.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Mode 0 is MODE_PRIVATE. The same "Mydata" file is read again by loadProfileImage and
        // written by the switch and logout paths.
        sharedPreferences = getSharedPreferences("Mydata", 0);
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        // These two are static fields, so loading them here also updates the values the static
        // unsubscribe methods will use.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        token = sharedPreferences.getString("token", "token");

        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Connects the toolbar's home button to the drawer. Adding it as a listener lets the icon
        // animate as the drawer slides, and syncState sets the icon to the drawer's current open
        // or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // An extra such as "notice" lets whoever starts this screen choose the first tab; without
        // the extra the default "homework" path is used.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout and preferences are loaded, on every creation of this screen.
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Must be set before showNavigations, whose subscription callbacks build topic names from
        // it.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();
    }

    /**
     * Builds both menus from role_role_id ("1.0" student, "2.0" parent, "3.0" teacher, "4.0"
     * admin), starts that role's topic subscription, fills the drawer header and opens the first
     * tab. A role id that matches none of these inflates no bottom menu and opens no fragment.
     */
    public void showNavigations() {

        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // The drawer always uses the teacher hamburger menu, and role-specific items are hidden
        // below; invite and about are hidden for every role.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);
        if (role_role_id.equals("1.0")) {                       //student

            subscribeStudentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {                //parent

            subscribeParentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {                //teacher

            subscribeTeacherForNotifications();

            // Anything other than exactly "false", including a missing key, shows the
            // teacher/admin switch for a teacher.
            if (!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                final Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // The switch is set to unchecked before the listener is attached, so setting it
                // does not trigger a role change. Only turning it on calls switchToAdmin.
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

        } else if (role_role_id.equals("4.0")) {                //admin

            subscribeAdminForNotifications();

            // An admin sees the switch only when isTeacher is not "false". It starts checked, and
            // turning it off calls switchToTeacher.
            if (isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                final Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // As with the teacher case, the switch is set to checked before the listener
                // exists, so the setup does not count as a user action.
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
        // Runs after every role branch, so the switch-to-parent item ends up hidden whatever the
        // role or isParent value.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Header view 0 is the drawer header from the layout; iv_profile must be set here before
        // loadProfileImage and onResume use it.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        loadProfileImage();

        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is attached before the role menu is inflated, so the performClick calls
        // below already reach it.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        if (role_role_id.equals("1.0")) {                       //student
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {                //parent
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {                //teacher
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {                //admin
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // For "notice", only teacher and admin get an initial tab; a student or parent started
        // with "notice" gets no fragment here.
        if (fromWhere.equalsIgnoreCase("notice")){
            if (role_role_id.equalsIgnoreCase("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // The click selects the tab through its own handler, which runs
                // mOnNavigationItemSelectedListener and already replaces the fragment. The next
                // line then commits another notice board with the tag "notice" and the bundle that
                // click created.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        }
        else {
            if (role_role_id.equals("1.0")) {                       //student
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                // Students and parents share the student bottom menu, so both start on the
                // homework tab and its fragment.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("2.0")) {                //parent
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("3.0")) {                //teacher
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                // A teacher starts on the homework creator tab, but the committed transaction is
                // tagged "attendance".
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if (role_role_id.equals("4.0")) {                //admin
                // An admin's default first tab is analysis, not homework.
                View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }

    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, so a new profile_image stored in preferences
        // appears without recreating the activity.
        loadProfileImage();
        super.onResume();
    }
    /**
     * Reads profile_image again from preferences rather than using the field, then has Picasso
     * load it into iv_profile. profile_male is shown while loading and if the load fails.
     * showNavigations must have set iv_profile first.
     */
    public void loadProfileImage() {

        sharedPreferences = getSharedPreferences("Mydata", 0);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * Drops the topics of the role stored when this screen started, saves "4.0" as the role and
     * restarts this screen, whose onCreate then subscribes the admin topics. Unsubscribing is
     * asynchronous, and its answer starts the restart.
     */
    public void switchToAdmin() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());

        switchingActivity = this;
        if (role_role_id.equals("4.0")) {                       //admin
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {                //teacher
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {                //student
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {                //parent
            unsubscribeParentForNotifications();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        // commit writes synchronously, so the restarted screen's init reads the new role.
        editor.commit();
        // The unsubscribe's answer then finishes this screen before starting the new copy, which
        // leaves only one instance of this screen in the task.
    }

    /**
     * Same steps as switchToAdmin, but stores "3.0" so the restarted screen shows the teacher
     * menus and subscribes teacher topics.
     */
    public void switchToTeacher() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());

        switchingActivity = this;
        if (role_role_id.equals("4.0")) {                       //admin
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {                //teacher
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {                //student
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {                //parent
            unsubscribeParentForNotifications();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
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
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            startActivity(new Intent(this, ActivityProfile.class));

        } else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());
            // A local dialog that hides the progressDialog field. It is shown just before the
            // screen finishes.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // The unsubscribe requests are started before the preferences are cleared; their
            // callbacks read the static ids and token, which keep their values after the clear.
            if (role_role_id.equals("4.0")) {                       //admin
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {                //teacher
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {                //student
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {                //parent
                unsubscribeParentForNotifications();
            }

            final SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
            // Removes every key in "Mydata", so the next init falls back to the default key-name
            // values until a new login writes them again.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());

            // Unsubscribes the current role's topics, saves "2.0" and restarts; on restart the
            // parent role subscribes nothing and gets the student bottom menu.
            if (role_role_id.equals("4.0")) {                       //admin
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {                //teacher
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {                //student
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {                //parent
                unsubscribeParentForNotifications();
            }

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));

        } else if (id == R.id.hamburger_invite) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // Opens the invite screen at once if contacts access is already granted; otherwise it
            // asks and leaves the rest to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Both branches make the same request; no explanation is shown before it.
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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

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
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission fragment = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentAdmission.checkSearchFocus())
                fragmentAdmission.removeSearchFocus();
            else
                doubleBackPress();
        }
    }

    /**
     * The first press sets doubleBackToExitPressedOnce, shows a toast and schedules its reset 2000
     * ms later. A second press within that time runs the normal back handling, finishes the screen
     * and opens the home screen in a new task.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // Starting the home intent sends the user to the launcher instead of back to an
            // earlier screen in this task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is bound to the main thread's looper, so the reset runs on the UI thread
            // about two seconds after the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);

        }
    }

    /**
     * Attaches the current bundle as the fragment's arguments and replaces whatever is in
     * fragment_frame. addToBackStack is called with "bottom_navigation_teacher" and again with
     * tag, and each commit stays on the back stack.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        // setArguments must come before the fragment is attached, so this line stays ahead of
        // commit; the bundle is whatever the last tab click or setup created.
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();

    }

    TextView textCartItemCount;
    /**
     * Count shown by setupBadge; 10 is the starting value.
     */
    int mCartItemCount = 10;
    MenuItem search_item;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other places that share the same drawable.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);
        final MenuItem menuItem = menu.findItem(R.id.action_notification);

        menuItem.getActionView();
        return true;
    }

    /**
     * Does nothing while textCartItemCount is null. Otherwise a count of 0 hides the badge, and
     * any other count is shown capped at 99: 10 shows "10" and 150 shows "99". Visibility is set
     * only when it actually changes.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; anything else goes to the default handling.
        switch (item.getItemId()) {
            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());
                startActivity(new Intent(this, ActivityAllNotifications.class));
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for this teacher's batches with the stored token. If the session is still
     * valid it subscribes to one topic per batch plus the institute and user topics; if not, it
     * logs the user out. A failed request is ignored, so no topics are subscribed and there is no
     * retry.
     */
    public void subscribeTeacherForNotifications() {

        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) return;

                // The body is read without a status-code check, so only a parsed body with
                // session_status reaches the topic calls.
                if (response.body().getSession_status() == true) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // The map value is cast to Double, so the id text keeps a decimal part: a
                        // value of 12 becomes "12.0" and the topic "productionbatch12.0". The
                        // unsubscribe methods build names the same way, so they match.
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    // Institute and user topics are subscribed once, after the batch loop, using
                    // the same prefix rule as the batch topics.
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }
                } else {
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static, so it can be called without an instance; it relies on the static ids, token and
     * ProductionOrDevelopment set by the last init and onCreate. It asks for the teacher's batches
     * again and unsubscribes from exactly the topic names subscribeTeacherForNotifications built.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {

        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;

                if (response.body().getSession_status() == true) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                    }
                } else {
                    // An expired session logs out through the passed context; the switch and
                    // logout paths pass the application context.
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
     * Same topic scheme as the teacher version, but the batch request sends no token and
     * session_status is not checked, so there is no logout path.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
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
     * Mirrors subscribeStudentForNotifications, fetching the student's batches again so it removes
     * the same batch, institute and user topics. Network failures are ignored.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }

                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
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

    public void subscribeParentForNotifications() {
    }

    public static void unsubscribeParentForNotifications() {
    }

    /**
     * An admin subscribes to every batch of the institute, fetched by client_client_id, not to
     * batches of one user, and then to the institute and user topics.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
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
     * Fetches the institute's full batch list again and unsubscribes from each batch topic and
     * from the institute and user topics. Topic names follow the same "production"/"development"
     * prefix and ".0" batch id format as the subscribe side.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));            //batch Id
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }

                if (ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if (ProductionOrDevelopment.equals("Development")) {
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
}
