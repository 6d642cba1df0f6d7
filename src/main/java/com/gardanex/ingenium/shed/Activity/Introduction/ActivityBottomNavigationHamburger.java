/*
 * Runs the signed-in home screen: it reads the user record from the "Mydata" preferences, builds a
 * side drawer and a bottom tab bar whose items depend on the stored role id, and swaps a fragment
 * into one frame for each tab chosen. onCreate calls init and then showNavigations, which also
 * starts the push-topic subscription for that role: a backend call returns batch ids, and its
 * answer joins per-batch, institute and user topics on Firebase Cloud Messaging. The teacher/admin
 * switch, the switch to parent and logout each start the unsubscribe for the current role and then
 * rewrite or clear the stored record. Static fields carry the ids, token, environment name and the
 * activity awaiting a restart, so the static unsubscribe callbacks can rebuild the topic names and
 * restart the screen under its new role. Most drawer, tab and menu actions also send a Google
 * Analytics event.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.BatchList;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBottomNavigationHamburger extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    SharedPreferences sharedPreferences;
    /**
     * Names the screen to open first. It starts as "homework", is replaced in init by the
     * launching intent's "fromWhere" extra, and is set again by each tab choice, but
     * showNavigations only tests it for "notice" (case ignored).
     */
    String fromWhere = "homework";
    /**
     * Arguments handed to the next fragment shown. It stays null until a tab selection builds a
     * new Bundle, so a fragment placed before any selection receives null arguments from
     * replaceFragmentWithAnimation.
     */
    Bundle bundle;
    /**
     * Copies of the stored user record, filled by init. Each one defaults to its own key name when
     * the key is absent, so a missing flag such as isAdmin reads as "isAdmin", which is not the
     * text "false".
     */
    String first_name, last_name, isAdmin, isTeacher, isParent, username, role_role_id, profile_image;
    /**
     * Static so the static unsubscribe methods, which have no instance, can build their requests
     * and topic names. Each init overwrites them from the preferences, and clearing the
     * preferences at logout leaves these copies as they were.
     */
    static String client_user_id, token, client_client_id;
    ProgressDialog progressDialog;
    CircleImageView iv_profile;
    /**
     * One client shared by every subscribe and unsubscribe call, the static ones included.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Static handle to the most recently constructed instance: set in the constructor and cleared
     * in onDestroy.
     */
    public static Activity fa;
    /**
     * Environment name read from the production_or_development string resource in onCreate. Only
     * "Production" and "Development" pick a topic prefix; any other text makes every subscribe and
     * unsubscribe callback join or leave no topics.
     */
    static String ProductionOrDevelopment;

    /**
     * Publishes the instance in fa as soon as the system constructs it, before onCreate runs.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    /**
     * Returns the application context, which outlives this activity, not the activity itself.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and drawer in the inflated
     * layout. It must also run before showNavigations and any user action, because it fills
     * mTracker and the user fields they read. Each call sends one "Home Screen" screen view, links
     * the drawer to the toolbar's menu button and finally takes fromWhere from the launching
     * intent.
     */
    public void init() {
//        Google analytics tracking
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // Every analytics event in this class goes through this tracker, so any event sent before
        // init would find mTracker still null.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The same private "Mydata" file is rewritten by the role switches and cleared by logout
        // further down.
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
        // The toggle listens to the drawer to animate the toolbar button and opens or closes the
        // drawer when that button is tapped; syncState then draws the button for the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // Replaces the default only when the extra exists, so a plain launch keeps "homework".
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    /**
     * Default tracker of the application, assigned in init.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        // The layout has to exist before init, which finds the toolbar and drawer in it.
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Read before init and showNavigations, because the subscription started inside
        // showNavigations reads this static field to build topic names when its answer arrives.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();

    }

    /**
     * Builds both navigation surfaces from role_role_id, which holds role ids as text. "1.0" and
     * "2.0" get the student tab bar, "3.0" (written by switchToTeacher) the teacher bar and "4.0"
     * (written by switchToAdmin) the admin bar. The same branches start that role's topic
     * subscription, set up the teacher/admin switch, fill the drawer header and pick the first
     * fragment. Matching is exact text, so a stored "3" matches no branch: it starts no
     * subscription, leaves the tab bar empty and shows no fragment.
     */
    public void showNavigations() {
//        Show hamburger navigation
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // One drawer menu serves every role; items that do not apply are hidden below instead of
        // inflating a menu per role.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);

        Menu nav_invite = hamburger_navigation.getMenu();
        // Invite and about are hidden for every role.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // Roles "1.0" and "2.0" never see the teacher/admin switch or the switch-to-parent item.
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

//            Only teachers who are also admin get the option to switch
            if (!isAdmin.equals("false")) {
                // Any value other than the exact text "false" counts as admin, including the
                // default "isAdmin" when the key is missing.
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_teacher = ((TextView) m.getActionView().findViewById(R.id.tv_teacher));
                // The accent colour marks the teacher label, the side that is active now.
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = ((Switch) m.getActionView().findViewById(R.id.switch_teacher_admin));
                // Set before the listener is attached, so this initial state does not fire it.
                // Turning the switch on later calls switchToAdmin.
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

            // Hidden here when the user is not also a parent; the item is hidden again for all
            // roles after this chain.
            if (isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }

        } else if (role_role_id.equals("4.0")) {
            subscribeAdminForNotifications();

//            Only admins who are also teacher get the option to switch
            if (isTeacher.equals("false")) {
                // Same rule as for isAdmin: only the exact text "false" hides the switch, so a
                // missing isTeacher key shows it.
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = ((TextView) m.getActionView().findViewById(R.id.tv_admin));
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = ((Switch) m.getActionView().findViewById(R.id.switch_teacher_admin));
                // The admin side starts checked, again before any listener exists. Turning the
                // switch off calls switchToTeacher.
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

        // Hides switch-to-parent for every role, whatever the isParent checks above decided, so
        // after this method the item is never visible.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);


        // The first header view holds the name, username and picture. iv_profile is kept in a
        // field because loadProfileImage reuses it on every onResume.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = header.findViewById(R.id.iv_profile);
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        // Comes after iv_profile is assigned just above, since Picasso loads into that view.
        loadProfileImage();

        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is attached before the tab menu is inflated and before the performClick
        // calls below, so any selection those clicks dispatch already finds it in place.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
//        Show bottom navigation
        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

//        Show proper fragment
        if (fromWhere.equalsIgnoreCase("notice")) {
            if (role_role_id.equalsIgnoreCase("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // The click selects the matching tab in the bar, which can also run
                // mOnNavigationItemSelectedListener. The explicit replace that follows is
                // committed last, so it decides which fragment stays on screen.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else if (role_role_id.equals("1.0")) {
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
            replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
        } else if (role_role_id.equals("4.0")) {
            View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
        }

    }

    @Override
    protected void onResume() {
        // Reloads the picture each time the screen returns, so a new "profile_image" value stored
        // while another screen was on top shows here. iv_profile already exists, because onCreate
        // runs before the first onResume.
        loadProfileImage();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A role switch starts a new instance whose constructor can set fa before this old
        // instance is destroyed. Comparing first keeps the old instance from clearing the new
        // reference.
        if (fa == this) {
            fa = null;
        }
        super.onDestroy();
    }

    public void loadProfileImage() {
        // Re-reads the preference instead of using the field, so the value current at call time is
        // shown, not the one read in init.
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");

        // The default text "profile_image", or any address that fails to load, shows the
        // profile_male drawable, which also fills the view while loading.
        Picasso.with(this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * Starts leaving the current role's topics and stores "4.0" as the role; the screen is not
     * restarted here. In this class it is called only from the switch set up under role "3.0", so
     * unsubscribeTeacherForNotifications is the branch that runs.
     */
    public void switchToAdmin() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to admin clicked").build());
        // Set before the unsubscribe request is made. The answer arrives later on the main thread
        // and reads this field to find which activity to restart.
        switchingActivity = this;
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            // unsubscribeParentForNotifications sends no request, so on this branch no answer ever
            // arrives to restart the activity.
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        // commit writes synchronously, so "4.0" is stored before this method returns and so before
        // the unsubscribe answer can restart the activity, whose init then reads the new role.
        editor.commit();
        // The unsubscribe's answer then finishes the current instance and starts a fresh one, so
        // the menus and subscriptions are rebuilt from scratch for the new role.
    }

    /**
     * Mirror of switchToAdmin for the switch set up under role "4.0": it leaves the admin topics
     * through unsubscribeAdminForNotifications and stores "3.0", again leaving the restart to the
     * unsubscribe's answer.
     */
    public void switchToTeacher() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to teacher clicked").build());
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
        // Same synchronous write as in switchToAdmin, so the restarted instance reads "3.0" in
        // init.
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
        // Reads and clears the field in one step, so one switch restarts at most once; a later
        // answer from another unsubscribe finds null and does nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // isFinishing stops a restart of a screen that was already being closed, for example by
        // logout, which calls finish.
        if (activity != null && !activity.isFinishing()) {
            // The new activity is started from the old one's context; its init and showNavigations
            // read the role just committed and join that role's topics.
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles the drawer items. Every path ends by closing the drawer and returning true, which
     * leaves the tapped item shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Profile clicked").build());

            Intent intent = new Intent(this, ActivityProfile.class);
            startActivity(intent);
        } else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout clicked").build());

            // A local dialog, separate from the progressDialog field, shown and dismissed within
            // this same call.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // The unsubscribe request is built now, before the preferences are cleared below. Its
            // topic names use the static ids, which that clear does not reset.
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
            // Removes every stored key, the token and role included, so the login screen starts
            // with no user record.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            // The unsubscribe answer still arrives after this activity has finished. When no
            // switch is pending, switchingActivity is null and restartAfterUnsubscribe restarts
            // nothing.
            finish();
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to parent clicked").build());

            // Leaves the current role's topics like the other switches but sets no
            // switchingActivity, so that unsubscribe's answer restarts nothing.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }

            // Writes "2.0" and restarts at once: the parent role joins no topics, so nothing waits
            // for the unsubscribe's answer, unlike the teacher/admin switch.
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            Intent intent = new Intent(this, ActivityBottomNavigationHamburger.class);
            startActivity(intent);
        } else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Invite clicked").build());

            // Opens the invite screen at once only when contacts permission is already granted.
            // Otherwise it asks for the permission, and onRequestPermissionsResult opens the
            // screen after a grant.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                Intent intent = new Intent(this, ActivityInvite.class);
                startActivity(intent);
            }
        } else if (id == R.id.hamburger_about) {
            Intent intent = new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }

        // Runs for every drawer item, including those that have just started another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reached only when the first result is a grant; a denial leaves the user on
                    // this screen with nothing opened.
                    Intent intent = new Intent(this, ActivityInvite.class);
                    startActivity(intent);
                }
                return;
            }
        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * One admission fragment per activity, reused by the admission tab, so onBackPressed can ask
     * this same instance about its search field.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: close an open drawer first, else clear focus from the
        // admission search, else count the press toward the double-press exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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
     * The first call only arms the flag and shows a toast; a second call within 2000 ms finishes
     * the activity and brings up the home screen. Example: presses at 0 ms and 1500 ms exit, while
     * presses at 0 ms and 2500 ms each only show the toast.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // Sends the user to the launcher's home screen; FLAG_ACTIVITY_NEW_TASK is needed to
            // start it in its own task.
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread here, so the reset also runs on that thread,
        // 2000 ms after the press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Swaps the given fragment into fragment_frame and records the change on the back stack. A
     * fragment without arguments takes the shared bundle itself, which is null if no tab has been
     * chosen yet. One that already has arguments, such as the reused fragmentAdmission on a later
     * selection, gets the bundle's entries merged into its own.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .addToBackStack("bottom_navigation_teacher");
        if (fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        } else if (bundle != null) {
            fragment.getArguments().putAll(bundle);
        }
        // replace removes whatever fragment fills the frame now before adding this one.
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Each tab sends an analytics event, sets fromWhere, stores the same value under "fromWhere"
     * in a fresh bundle and shows the fragment for that tab. Only admission reuses a kept
     * instance; every other tab creates a new fragment on each selection.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A fresh bundle per selection keeps entries from the previous tab out of the next
            // fragment's arguments.
            bundle = new Bundle();

            switch (item.getItemId()) {
                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Student assignments clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    return true;
                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Student analysis clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    return true;
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student corner clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    return true;
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student notice clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice board clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;


                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Assignment creator clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;
                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Admin clicked on assignment creator").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;

                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance clicked").build());
                    // Attendance is the one tab that passes "chat" rather than "forum" as
                    // fromWhere.
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    return true;

                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    return true;


                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Admission").setAction("Admin clicked on admission").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Passes the kept fragmentAdmission instead of a new one, so the admission
                    // screen shown here is the instance onBackPressed checks.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    return true;


                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by admin").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    return true;
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Admin clicked on notice board").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;

            }
            // Unknown ids also return true, so the tab is still marked selected although no
            // fragment changes.
            return true;
        }
    };
    /**
     * search_item is kept from onCreateOptionsMenu; mCartItemCount and textCartItemCount feed
     * setupBadge.
     */
    MenuItem search_item;
    /**
     * Starts at 10, so setupBadge would show "10" until the count changes.
     */
    int mCartItemCount = 10;
    TextView textCartItemCount;

    /**
     * Inflates the bell and search actions, tints the bell grey and hides search; returning true
     * lets the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other places that use the same icon resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        menuItem.getActionView();

        return true;
    }


    /**
     * Shows the count in textCartItemCount, hidden at zero and capped at 99; it does nothing while
     * that view is null. Visibility is set only when it differs from the wanted state.
     */
    private void setupBadge() {

        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Example: a count of 150 displays "99", and a count of 7 displays "7".
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only the bell is handled here, by opening the notifications screen; every other item goes to
     * the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Notification").setAction("Notification bell clicked").build());

                handled = true;
                startActivity(new Intent(this, ActivityAllNotifications.class));

                break;
            default:
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    /**
     * Asks the backend for the teacher's batches using the user id and token. It then joins one
     * topic per batch, plus one institute topic and one user topic, each prefixed "production" or
     * "development". The request runs asynchronously, so the topics are joined after
     * showNavigations has returned. An empty body or a failed request joins nothing and is not
     * retried.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    return;
                }
                // A false session status skips every subscription and calls Utility.logout with
                // this activity.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = (response.body()).getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // Each batch map must hold client_batch_id as a Double, or the cast throws
                        // in this callback. The text keeps the decimal part: a value of 12 becomes
                        // "12.0", so in Production the topic is "productionbatch12.0". The
                        // unsubscribes build the name the same way.
                        String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    // The institute and user topics are joined once per answer, even when the
                    // batch list is empty.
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

            // Network and conversion failures are ignored; the role then has no topics until the
            // next subscribe runs.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }

    /**
     * Static so it can run without an activity. It fetches the same batch list as
     * subscribeTeacherForNotifications and leaves topics built the same way from the static ids
     * and ProductionOrDevelopment. The context is used only for the logout on a false session
     * status.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                // After the restart has been triggered, a null body ends the answer here with no
                // topic left.
                if (response.body() == null) {
                    return;
                }
                if ((response.body()).getSession_status()) {
                    ArrayList<Map> batch_array = (response.body()).getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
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
                    // Uses the passed context, since this static callback has no activity instance
                    // to hand to Utility.logout.
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts a pending switch; no topic is left in that case.
                restartAfterUnsubscribe();
            }
        });
    }

    /**
     * Same topic scheme as the teacher version, but the batches come from getBatchesOfStudent with
     * the user id alone. No token is sent and there is no session-status check, so any non-null
     * body is read as a batch list.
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
                ArrayList<Map> batch_array = (response.body()).getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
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
     * Leaves the student topics, named as in subscribeStudentForNotifications, using a batch list
     * fetched again when this call runs.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = (response.body()).getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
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

    /**
     * Joins the topics of every batch in the institute, fetched by client_client_id through
     * getAllBatchesOfCoaching, so the list covers the institute rather than one user. The
     * institute and user topics are the same as for the other roles.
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
                ArrayList<Map> batch_array = (response.body()).getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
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
     * Leaves every institute batch topic plus the institute and user topics, using a list fetched
     * again when this call runs, so it covers the batches the server lists at that moment.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = (response.body()).getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) (batch_array.get(i)).get("client_batch_id"));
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

    /**
     * Sends no request and joins no topic for role "2.0".
     */
    public void subscribeParentForNotifications() {

    }

    /**
     * Sends no request, so it never produces an answer and never reaches restartAfterUnsubscribe.
     */
    public static void unsubscribeParentForNotifications() {
    }


}
