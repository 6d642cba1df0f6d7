/*
 * Serves as the home screen after login. It reads the stored user and role from the "Mydata"
 * preferences, builds the drawer and bottom navigation menus for that role, and swaps the role's
 * fragments into the frame as tabs are picked. For each role it also fetches that role's batches
 * through Retrofit and joins Firebase Messaging topics for each batch, the institute and the user.
 * Logout and role switches leave the old role's topics. Switches to admin or teacher restart the
 * activity through the static switchingActivity once the unsubscribe answers. onCreate must set
 * ProductionOrDevelopment and run init before showNavigations, because the menus and topic names
 * read the fields both set.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the drawer's item listener, so one object handles both the drawer and the bottom
 * tab bar.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed to requestPermissions for READ_CONTACTS and matched again in
     * onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Static so the static unsubscribe methods can use the same client as the instance subscribe
     * methods.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Static, like the two ids below, so the static unsubscribe methods can read them without an
     * instance; init overwrites them with the values stored in preferences each time an instance
     * is created.
     */
    static String token;
    static String client_client_id;
    static String client_user_id;
    /**
     * Read from a string resource in onCreate before any subscribe runs; only "Production" or
     * "Development" pick a topic prefix, and any other value makes every subscribe and unsubscribe
     * skip all topic calls.
     */
    static String ProductionOrDevelopment;
    /**
     * Points at the most recently constructed instance, since the constructor assigns it every
     * time.
     */
    public static Activity fa;
    SharedPreferences sharedPreferences;
    String first_name;
    String last_name;
    /**
     * These three flags are stored as strings and only compared with "false"; any other value,
     * including the key name used as the default when nothing is stored, counts as set in
     * showNavigations.
     */
    String isAdmin;
    String isTeacher;
    String isParent;
    String username;
    /**
     * Role code as stored in preferences; the code's own comments label "1.0" student, "2.0"
     * parent, "3.0" teacher and "4.0" admin, and an unmatched value gets no topics and no bottom
     * menu.
     */
    String role_role_id;
    String profile_image;
    ProgressDialog progressDialog;
    CircleImageView iv_profile;
    /**
     * Recreated by every bottom tab selection and handed as arguments to the next fragment placed
     * by replaceFragmentWithAnimation.
     */
    Bundle bundle;
    /**
     * Decides the first tab in showNavigations: "notice" (any case) opens the notice board,
     * anything else the role's default tab; an intent extra can override this default.
     */
    String fromWhere = "homework";
    Tracker mTracker;
    /**
     * Set by the first back press and cleared again 2000 ms later by a posted runnable, so only a
     * second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * One kept instance, reused by the admission tab and asked about its search focus in
     * onBackPressed, unlike the other tabs which get a new fragment per click.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    TextView textCartItemCount;
    /**
     * Feeds setupBadge, which shows at most 99; with this start value the badge would read "10".
     */
    int mCartItemCount = 10;
    MenuItem search_item;

    /**
     * Each tab sends an analytics event, records a fromWhere value in the field and a fresh
     * bundle, then places the tab's fragment; the role's menu decides which of these ids can
     * arrive.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new bundle per click keeps one tab's arguments from leaking into the next; it must
            // exist before replaceFragmentWithAnimation runs, because that method attaches this
            // field.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Passes the kept instance instead of a new one, under the tag "admission",
                    // which no other tab uses.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;

                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Most tabs pass the tag "forum"; the tag only names the back stack entry in
                    // replaceFragmentWithAnimation.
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

                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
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

                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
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

                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance clicked")
                            .build());
                    // The attendance tab is the only one that stores "chat" rather than "forum".
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    break;

                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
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
            }
            // True marks the clicked tab as selected, even for an id no case matches.
            return true;
        }
    };

    /**
     * Returns the application context rather than this activity.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, since it looks up the toolbar and drawer in the inflated
     * layout, and before showNavigations, which reads every field loaded here.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Each default equals its key, so a missing entry yields the key name itself; for example,
        // a missing token makes token the string "token".
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Binds the toolbar's navigation icon to the drawer; syncState sets that icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // Only an extra named "fromWhere" replaces the "homework" default; without it the field
        // keeps whatever it already holds.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    /**
     * Stores each new instance in the static fa before any lifecycle call runs.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Set before init and showNavigations because the subscribe calls started there build
        // topic names from it when their answers arrive.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        // Runs last since it needs the role, flags and fromWhere that init has just loaded.
        showNavigations();
    }

    /**
     * Builds both menus for the stored role. It joins that role's topics, shows or hides the role
     * switch items, and fills the drawer header. It then picks the first tab, either the notice
     * board when fromWhere is "notice" or the role's default tab.
     */
    public void showNavigations() {
        NavigationView hamburger_navigation = findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // Every role gets the teacher drawer menu; the branches below only hide items from it,
        // starting with invite and about, which are hidden for all roles.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);
        // Student and parent, the next branch, get neither switch item.
        if (role_role_id.equals("1.0")) {
            //student
            subscribeStudentForNotifications();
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
            // A teacher sees the switch only when isAdmin is not "false"; it starts unchecked with
            // the teacher label highlighted, and checking it calls switchToAdmin.
            if (isAdmin.equals("false")) {
                //Don't do anything
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_teacher = m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = m.getActionView().findViewById(R.id.switch_teacher_admin);
                // The check state is set before the listener is attached, so setting it does not
                // itself trigger a role switch.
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
            //admin
            subscribeAdminForNotifications();
            // An admin who is not also a teacher gets no switch; otherwise the switch starts
            // checked with the admin label highlighted, and unchecking it calls switchToTeacher.
            if (isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = m.getActionView().findViewById(R.id.switch_teacher_admin);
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
        // Runs for every role after the branches above, so the parent switch ends up hidden
        // whatever isParent holds.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Index 0 is the first header view of the drawer; the name, username and avatar views are
        // looked up inside it.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = header.findViewById(R.id.tv_name);
        TextView tv_username = header.findViewById(R.id.tv_username);
        iv_profile = header.findViewById(R.id.iv_profile);
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);

        // Needs iv_profile, which is assigned just above.
        loadProfileImage();

        // The listener is attached before the menu is inflated and before any performClick below,
        // so the simulated click reaches it.
        BottomNavigationView bottom_navigation = findViewById(R.id.bottom_navigation_teacher);
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Students and parents share one bottom menu; a role outside the four codes inflates none,
        // and the tab selection below then places no fragment.
        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }
        //if control comes from someplace else other than landing activity bottom navigation must be pointing to that activity
        if (fromWhere.equalsIgnoreCase("notice")) {
            // Each role selects its own notice-board tab here.
            if (role_role_id.equalsIgnoreCase("3.0")) {
                // Clicking the tab view selects it and runs the bottom listener, which already
                // places a notice board tagged "forum"; the next line then replaces it with a
                // second notice board tagged "notice". For a teacher opened with fromWhere
                // "notice", two transactions are committed.
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("1.0") || role_role_id.equalsIgnoreCase("2.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            // Each role's default first tab: homework for students and parents, the homework
            // creator for teachers, and analysis for admins.
            if (role_role_id.equals("1.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("2.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                // As in the notice branch, the click has already placed a homework creator, and
                // this line replaces it with a new one tagged "attendance".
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
        // Reloads the avatar on each return to the screen, so a new profile_image saved to
        // preferences while away is shown.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Re-reads profile_image from preferences instead of trusting the field, then lets Picasso
     * load it into the header avatar, showing profile_male while loading and when the load fails.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * Leaves the current role's topics and stores "4.0" as the role; the restart waits for the
     * unsubscribe's answer, so a role whose unsubscribe never answers leaves this instance
     * running.
     */
    public void switchToAdmin() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());
        // Recorded before the unsubscribe is enqueued so its answer finds this instance to
        // restart.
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
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        // commit() writes synchronously, so the restarted instance reads the new role in init().
        editor.commit();
        // The unsubscribe's answer then finishes the activity and starts a fresh copy of it. That
        // rebuilds the menus and subscriptions for the new role.
    }

    /**
     * Mirror of switchToAdmin that stores "3.0" instead; the restart again comes from
     * restartAfterUnsubscribe when the unsubscribe answers.
     */
    public void switchToTeacher() {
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
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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
        // Taken and cleared in one step, so only the first answer after a switch restarts; later
        // answers, such as those started by logout, find null and do nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // The new Intent carries no extras, so the restarted instance keeps the "homework"
            // default for fromWhere and opens the role's default tab.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles drawer items: profile, logout, switch to parent, invite and about. Every path ends
     * by closing the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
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
            // This is a local dialog separate from the field. It is shown here and dismissed
            // just before the activity finishes.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // Logout does not set switchingActivity, so the unsubscribe answer restarts nothing
            // unless a switch is still pending.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
            // Clears every stored key synchronously, so the login screen started below finds no
            // saved session.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());
            // Unlike switchToAdmin and switchToTeacher, this path restarts at once instead of
            // waiting for the unsubscribe's answer.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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
            // Opens the invite screen directly only when READ_CONTACTS is already granted;
            // otherwise both rationale branches make the same request, and
            // onRequestPermissionsResult opens the screen once it is granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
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
        // Runs for every drawer item, including ones that have just called finish.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty grantResults array means the request was cancelled, so the length check
                // comes before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ActivityInvite.class));
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: close an open drawer, then clear the admission
        // fragment's search focus, and only then count toward exiting.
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
     * The first press only arms the flag and shows a toast. A second press within 2000 ms runs the
     * default back handling, finishes, and sends the user to the home screen. For example, presses
     * 1.5 s apart exit, while presses 3 s apart just show the toast twice.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // A Handler built with no arguments posts to the looper of the calling thread, here
            // the main thread, so the flag is reset on the same thread that reads it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Attaches the current bundle field as the fragment's arguments, so the bundle must be set
     * before this is called. It replaces whatever fills fragment_frame and adds the transaction to
     * the back stack. commit schedules the transaction rather than running it at once.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        // addToBackStack also ran above; the later call sets the entry's name, so the entry is
        // named by tag.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own state, so the grey filter does not change other users
            // of the same drawable.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        search_item = menu.findItem(R.id.action_search);
        // Kept in a field and hidden from the start; nothing in this file makes it visible again.
        search_item.setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.action_notification);
        menuItem.getActionView();
        return true;
    }

    /**
     * Leaves the badge alone while textCartItemCount is null. A count of 0 hides it; any other
     * count is shown capped at 99. For example, 150 shows "99" and 10 shows "10".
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
        // Only the bell is handled here; every other id falls to the default handling and returns
        // its result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_notification:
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
     * Fetches the teacher's batches with the stored user id and token. When the session is valid
     * it joins one topic per batch, then the institute and user topics, under the prefix picked by
     * ProductionOrDevelopment. A false session status logs the user out. A missing body or a
     * failed call joins nothing.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Retrofit leaves the body null for an error response, so nothing is subscribed in
                // that case.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        Map map = batch_array.get(i);
                        // The batch id arrives as a Double, so String.valueOf keeps the decimal
                        // part; a batch id of 12 gives the topic "productionbatch12.0". A missing
                        // id becomes the text "null".
                        Double batch_id_double = (Double) map.get("client_batch_id");
                        String batch_id = String.valueOf(batch_id_double);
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
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static so logout and switches can call it. It asks for the same batches the teacher
     * subscribe used and leaves the same topics. Every answer, with or without a body, and every
     * failure first calls restartAfterUnsubscribe. The context is only used to log out on a false
     * session status.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        // Copies the ids at call time, so the topics left are the ones of the user who started the
        // call even if a newer instance's init overwrites the static fields before the answer
        // arrives.
        final String user_id = client_user_id, client_id = client_client_id;
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Called before the null-body check so an error response still restarts the
                // switching activity.
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        Map map = batch_array.get(i);
                        Double batch_id_double = (Double) map.get("client_batch_id");
                        String batch_id = String.valueOf(batch_id_double);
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
     * Unlike the teacher variant, this call sends no token and checks no session status; any body
     * with a result list is used as is.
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
                    Map map = batch_array.get(i);
                    Double batch_id_double = (Double) map.get("client_batch_id");
                    String batch_id = String.valueOf(batch_id_double);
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
     * Leaves the same topics subscribeStudentForNotifications joins, with the ids copied at call
     * time. Every answer and failure first calls restartAfterUnsubscribe.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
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
                    Map map = batch_array.get(i);
                    Double batch_id_double = (Double) map.get("client_batch_id");
                    String batch_id = String.valueOf(batch_id_double);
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
     * Fetches every batch of the institute by client id, so an admin joins the topic of each batch
     * there, plus the institute and user topics; no token is sent and no session status is
     * checked.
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
                    Map map = batch_array.get(i);
                    Double batch_id_double = (Double) map.get("client_batch_id");
                    String batch_id = String.valueOf(batch_id_double);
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
     * Counterpart of subscribeAdminForNotifications. It leaves the same per-batch, institute and
     * user topics, using ids copied at call time, and calls restartAfterUnsubscribe first on every
     * outcome.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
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
                    Map map = batch_array.get(i);
                    Double batch_id_double = (Double) map.get("client_batch_id");
                    String batch_id = String.valueOf(batch_id_double);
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
     * Empty, so a parent joins no topics.
     */
    public void subscribeParentForNotifications() {
    }

    /**
     * Empty as well, so it never calls restartAfterUnsubscribe and leaves any pending
     * switchingActivity in place.
     */
    public static void unsubscribeParentForNotifications() {
    }
}
