/*
 * Hosts the signed-in home screen: a drawer menu and a bottom tab bar whose contents depend on the
 * role id stored in the "Mydata" preferences. onCreate reads those preferences in init.
 * showNavigations then picks the drawer items, the tabs, the first fragment and the push topics to
 * join for that role. Joining and leaving topics are asynchronous Retrofit calls that fetch the
 * user's batches and turn each batch id into a Firebase topic name. A role change writes the new
 * role id, leaves the old topics and lets restartAfterUnsubscribe recreate the screen once the
 * leave call answers, so static fields such as switchingActivity and the user ids are shared
 * between instances and callbacks.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.BatchList;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Profile and role values copied from preferences by init. Each falls back to its own key name
     * when the key is absent, so an unset role_role_id matches none of the "1.0" to "4.0" branches
     * below.
     */
    String first_name, last_name, isAdmin, isTeacher, isParent, username, role_role_id, profile_image;
    /**
     * Static so the static unsubscribe methods and their callbacks can build requests and topic
     * names; they keep the values from the last init even after logout clears the preferences.
     */
    static String client_user_id, client_client_id, token;
    SharedPreferences sharedPreferences;
    /**
     * True for two seconds after a first back press; doubleBackPress exits only when it is already
     * true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Set in the constructor so other code can reach the most recently created instance of this
     * activity until that instance is destroyed.
     */
    public static Activity fa;
    /**
     * Built in init but not shown by any code here; logout builds and shows its own local dialog
     * instead.
     */
    ProgressDialog progressDialog;
    /**
     * Chosen start tab: "notice" from the launching intent opens the notice board, and any other
     * value opens the role's default tab. The bottom-bar listener overwrites it on each tab tap.
     */
    String fromWhere = "homework";
    /**
     * Arguments handed to the next fragment by replaceFragmentWithAnimation. The bottom-bar
     * listener replaces it on every tap, so a fragment placed before any tap gets whatever the
     * field holds at that moment, possibly null.
     */
    Bundle bundle;
    /**
     * Kept as one instance so repeated taps on the admission tab reuse it and onBackPressed can
     * ask it about its search focus.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Analytics tracker obtained in init; every screen and click event below is sent through it,
     * so init must run before any handler here fires.
     */
    Tracker mTracker;
    /**
     * Build flavour label read from resources in onCreate. Topic names get a "production" or
     * "development" prefix from it, and any other value joins or leaves no topic at all.
     */
    static String ProductionOrDevelopment;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the contacts
     * request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * One client shared by the instance subscribe methods and the static unsubscribe methods.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Count shown by setupBadge; with 10 the badge reads "10".
     */
    int mCartItemCount = 10;
    /**
     * Search action from the toolbar menu, hidden as soon as the menu is created.
     */
    MenuItem search_item;
    /**
     * Header avatar; set in showNavigations and reloaded by loadProfileImage on every resume.
     */
    CircleImageView iv_profile;
    /**
     * Badge text view that setupBadge updates only when it is not null.
     */
    TextView textCartItemCount;

    /**
     * Runs before onCreate, so fa points at the newest instance even while an older one is still
     * finishing.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    /**
     * Gives callers the application context rather than this activity, so holding the result does
     * not keep the activity alive.
     */
    public Context get_Context() {
        return this.getApplicationContext();
    }

    /**
     * Loads the tracker, the profile values and the drawer toggle. It must run after
     * setContentView because it looks up the toolbar and drawer layout, and before
     * showNavigations, which reads the role fields and fromWhere set here.
     */
    public void init() {
        /////////analytics////////
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The cast holds only if the manifest names AnalyticsApplication as the application class;
        // otherwise a ClassCastException stops onCreate.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ////////analytics end/////////
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Every value is read as a string; role ids are stored as text such as "3.0", which is why
        // the role checks compare strings rather than numbers.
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
        ////////////////navigation bar at the top////////////////////
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the action bar before the toggle can draw the hamburger icon on it
        // and before onCreateOptionsMenu fills it.
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Adding the toggle as a drawer listener keeps the icon animating with the drawer, and
        // syncState makes it match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        /////////////////////////////////////////////
        Intent intent = getIntent();
        // Without the extra the default "homework" stays, which showNavigations treats like any
        // other non-notice value.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    /**
     * Order matters: the layout must be set before init looks up views, and init must fill the
     * role fields before showNavigations branches on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // The string resource differs per build flavour. It must be read before showNavigations
        // starts subscriptions, because their callbacks compare it.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);//getting if the flavour is dev or prod release
        init();//defining the text views and variables
        showNavigations();
    }

    /**
     * Builds both menus for the current role, starts that role's topic subscriptions, fills the
     * drawer header and loads the first fragment. Role ids map as the inline comments say: "1.0"
     * student, "2.0" parent, "3.0" teacher, "4.0" admin. Any other id gets the drawer but no
     * bottom menu, no subscription and no first fragment.
     */
    public void showNavigations() {
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // Items can only be looked up after this inflate, so every findItem below depends on it.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        /**
         *by default hide the invite and about items
         * */
        Menu nav_invite = hamburger_navigation.getMenu();
        // Each getMenu call returns the same menu, so the separate variables below all edit one
        // menu.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);
        /**
         * show or hide the switch user views depending on the role
         * */
        if (role_role_id.equals("1.0")) {//subscribing the student to topics
            // The subscription request starts here and answers later on its own, while the rest of
            // the setup continues at once.
            subscribeStudentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {//subscribing the parent to topics
            subscribeParentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {//subscribing the teacher to topics
            subscribeTeacherForNotifications();
            //handling the switch view for teacher
            if (!isAdmin.equals("false")) {
                // Shown unless the stored flag is exactly "false", so an absent key, read back as
                // "isAdmin", also shows it. The switch starts off because off means teacher, and
                // the listener is attached after setChecked so the initial state does not fire a
                // switch. Turning it on calls switchToAdmin.
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                sw.setChecked(false);

                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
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
        } else if (role_role_id.equals("4.0")) {//subscribing the admin to topics
            subscribeAdminForNotifications();
            //handling the switch view for admin
            if (isTeacher.equals("false")) {
                // Reached when the stored teacher flag is exactly "false". Otherwise the else
                // branch shows the switch already on, meaning admin, attaches its listener only
                // after setChecked, and calls switchToTeacher when it is turned off.
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                sw.setChecked(true);

                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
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
        /////////////////hide the switch to parent view by default/////////
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        // Runs after all role branches, so the switch-to-parent item ends hidden for every role
        // whatever the branches above decided.
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Header index 0 is the first header view of the navigation view, holding the name,
        // username and avatar views.
        View header = hamburger_navigation.getHeaderView(0);

        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);

        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        loadProfileImage();
        //////////////////////////
        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is set before the menu is inflated and before the initial clicks below, so
        // those clicks reach it.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        /////////////inflating a particular menu file depending upon the role of the user//////////////
        if (role_role_id.equals("1.0")) {
            // Students and parents share one tab menu, so both use the student item ids below.
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }
        //////////load the fragment of respective tabs from notification/////////////
        if (fromWhere.equalsIgnoreCase("notice")) {
            // With fromWhere "notice" the notice board tab of the role's own menu is selected.
            // Each role's menu has a different item id, so the id used must match the menu
            // inflated above, or findViewById returns null.
            if (role_role_id.equalsIgnoreCase("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                bottom_navigation.findViewById(R.id.admin_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("1.0") || role_role_id.equalsIgnoreCase("2.0")) {
                bottom_navigation.findViewById(R.id.student_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            // Default start tabs: homework for students and parents, the homework creator for
            // teachers and analysis for admins.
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
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if (role_role_id.equals("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here. After a restart the new instance has
        // already set fa in its constructor, and clearing it then would lose that reference.
        if (fa == this) fa = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume shows an avatar changed on the profile screen when the user
        // comes back.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Reads the URL from preferences again rather than trusting the field, then lets Picasso fill
     * iv_profile asynchronously. The default drawable shows while loading and on any load error.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image)
                .placeholder(R.drawable.profile_male)   // optional
                .error(R.drawable.profile_male)      // optional
                .into(iv_profile);
    }

    //switching the current user to the admin role
    public void switchToAdmin() {
        // Called when the teacher switch is turned on. It sends the event, marks this activity as
        // waiting, starts leaving the current role's topics and stores "4.0". The commit is
        // synchronous and Retrofit on Android delivers callbacks on the main thread, so the new
        // role is saved before the leave answer restarts the screen.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to admin clicked").build());
        // Unsubscribing runs on the old role id before it is overwritten, or the wrong topic set
        // would be left. Its answer restarts this activity, see switchingActivity.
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
        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        editor.commit();
    }

    //switching the current user to the teacher role
    public void switchToTeacher() {
        // Mirrors switchToAdmin for the admin switch turned off. It uses the same order of
        // marking, leaving the current role's topics and then storing "3.0", so the restarted
        // screen subscribes as a teacher.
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
        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", MODE_PRIVATE);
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
        // Reads and clears the field in one step, so a second answer, such as a later logout's
        // leave call, finds null and cannot restart the same activity twice.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // The isFinishing check skips an activity the user already closed. Calling finish before
        // startActivity lets the old instance leave while the new one, which reads the stored role
        // in init, takes its place.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles drawer items; every branch ends by closing the drawer and returning true so the item
     * counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Profile clicked").build());
            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout clicked").build());
            // The dialog is dismissed in this same method before any network answer arrives, so it
            // covers only the synchronous steps.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // The leave call starts before the preferences are cleared. It already received the
            // ids as arguments, and its callback reads the static fields, which clearing the
            // preferences does not touch.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            final SharedPreferences user_details = this.getSharedPreferences("Mydata", MODE_PRIVATE);
            // commit writes synchronously, so the login screen started next cannot still see the
            // old profile.
            user_details.edit().clear().commit();
            progressDialog.dismiss();
            // Finishing first means back from the login screen does not return here.
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to parent clicked").build());
            // Leaves the current topics and stores the parent role "2.0", then restarts at once
            // rather than waiting on switchingActivity for the leave answer.
            if (role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Invite clicked").build());
            // Opens the invite screen directly when contacts permission is already held. Otherwise
            // it asks for the permission and lets onRequestPermissionsResult open the screen on a
            // grant; both rationale branches make the same request.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_CONTACTS)) {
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
                //if permission is already granted
                Intent i = new Intent(this, ActivityInvite.class);
                startActivity(i);
            }
        }else if (id == R.id.hamburger_about) {
            // The about item is hidden in showNavigations, so this branch runs only if something
            // makes that item visible again.
            Intent intent = new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }
        // Looked up fresh each time rather than stored from init.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //if permission is granted for contacts
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts code is handled, and a denial does nothing; choosing the invite item
        // again asks once more.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //go to invite intent if permission is granted
                    Intent i = new Intent(this, ActivityInvite.class);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it clears the admission fragment's search
        // focus if that fragment has it, and only then counts toward exiting.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission admission = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Asks the shared fragmentAdmission field, the same instance the admission tab places
            // in the frame.
            if (fragmentAdmission.checkSearchFocus()) {
                fragmentAdmission.removeSearchFocus();
            } else {
                doubleBackPress();
            }
        }
    }

    /**
     * Exits only on two back presses within two seconds. Presses at 0 s and 1.5 s leave the app,
     * while presses at 0 s and 2.5 s just show the toast again, because the handler reset the flag
     * at 2 s.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            // Runs the normal back handling and finishes, then launches the home screen in a new
            // task so the user lands on the launcher.
            super.onBackPressed();
            finish();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // A Handler created without a looper binds to the creating thread's looper, here the UI
        // thread, so the reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Handles bottom-tab taps. Each case logs an analytics event, stores a fromWhere value in the
     * field and in a fresh bundle, then places the tab's fragment. All cases return true so the
     * tapped tab shows as selected, and unknown ids return true as well.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new bundle per tap keeps one fragment's arguments from being shared with the next.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.admin_navigation_admission: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Admission").setAction("Admin clicked on admission").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Reuses the single admission instance instead of creating a new fragment as
                    // the other tabs do.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    return true;
                }
                case R.id.admin_navigation_analysis: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by admin").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    return true;
                }
                case R.id.admin_navigation_homework_creator: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Admin clicked on assignment creator").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;
                }
                case R.id.admin_navigation_notice_board: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Admin clicked on notice board").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                }
                case R.id.teacher_navigation_analysis: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    return true;
                }
                case R.id.teacher_navigation_attendance: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance clicked").build());
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    // The attendance tab is the only one that passes "chat" rather than "forum".
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    return true;
                }
                case R.id.teacher_navigation_homework_creator: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Assignment creator clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    return true;
                }
                case R.id.teacher_navigation_notice_board: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice board clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                }
                case R.id.student_navigation_analysis: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Student analysis clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    return true;
                }
                case R.id.student_navigation_homework: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Student assignments clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    return true;
                }
                case R.id.student_navigation_notice_board: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student notice clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    return true;
                }
                case R.id.student_navigation_students_corner: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student corner clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // The students' corner tab is logged under the "Notice" category, so analytics
                    // counts it with notice events.
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    return true;
                }
            }
            return true;
        }
    };
    /**
     * Swaps the fragment shown in R.id.fragment_frame and records the transaction on the back
     * stack, named with the given tag. The fragment receives the bundle last built by the
     * bottom-tab listener.
     */
    public void replaceFragmentWithAnimation(Fragment newFragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        // Arguments have to be set while the fragment is not yet attached, so this comes before
        // the transaction is committed.
        newFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, newFragment);
        transaction.addToBackStack(tag);
        // commit schedules the change on the main thread rather than running it at once.
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the toolbar with the bell and search actions from the menu resource.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other users of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // Kept in a field so code can show it later; it starts hidden.
        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        menuItem.getActionView();
        return true;
    }

    /**
     * Shows the count capped at 99: 10 shows "10", 150 shows "99", and 0 hides the badge.
     * Visibility is changed only when it differs from the wanted state.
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
     * The bell opens the notification list; any other item goes to the default handling of the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean response;
        switch (item.getItemId()) {
            case R.id.action_notification: {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Notification").setAction("Notification bell clicked").build());
                Intent intent = new Intent(this, ActivityAllNotifications.class);
                startActivity(intent);
                response = true;
                break;
            }
            default: {
                response = super.onOptionsItemSelected(item);
                break;
            }
        }
        return response;
    }

    //////////////////////code for push notifications//////////////////
    public void subscribeTeacherForNotifications() {
        // Joins the teacher's topics: one topic per batch returned for this user, plus the
        // institute and personal topics. A batch id read as 12.0 becomes "12.0", so the production
        // topic is "productionbatch12.0".
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, as Retrofit gives for an error status, ends here with no topic
                // joined.
                if (response.body() == null) return;
                // A false session status logs the user out and joins nothing.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // The cast requires each client_batch_id to arrive as a Double;
                        // String.valueOf then keeps the ".0".
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        //subscribing to the proper topic by batch name
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    //subscribing to the proper topic by institute name
                    if (ProductionOrDevelopment.equals("Production")) {
                        // The institute and user topics are joined once after the loop, even when
                        // the batch list is empty.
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

            // Failures are ignored; the join is tried again the next time showNavigations runs.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }
    ///////////////
    public static void unsubscribeTeacherForNotifications(Context context) {
        // Leaves the same topics the teacher subscription joins, built from the same fields. It is
        // static so logout and role switches can call it without an instance.
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Called before any check, so a null body, a rejected session or a network failure
                // still restarts a waiting activity.
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        //unsubscribing from the proper topic by batch name
                        if (ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    //unsubscribing from the proper topic by institute name
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                    }
                } else {
                    // Uses the passed context because a static method has no activity of its own.
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request leaves the topics joined but still ends the role switch.
                restartAfterUnsubscribe();

            }
        });
    }
    /**
     * Joins a student's topics. Unlike the teacher request it sends only the user id, and it has
     * no session-status check, so any non-null body is used.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //subscribing to the proper topic by batch name
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                //subscribing to the proper topic by institute name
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
     * Leaves the student's topics with the same naming as the join; it is static for the same
     * reason as the teacher version.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //unsubscribing from the proper topic by batch name
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                //unsubscribing from the proper topic by institute name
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
     * Admin topics come from every batch of the institute, fetched by institute id, so an admin
     * joins all batch topics plus the institute and personal topics.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //subscribing to the proper topic by batch name
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                //subscribing to the proper topic by institute name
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
     * Leaves all institute batch topics; as with the other leave calls, its answer first ends any
     * pending role switch.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    //unsubscribing from the proper topic by batch name
                    if (ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                //unsubscribing from the proper topic by institute name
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
     * Called for role "2.0"; it starts no request, so a parent joins no topic here.
     */
    public void subscribeParentForNotifications() {
    }

    /**
     * Called when a parent logs out or switches role; it starts no request and so never calls
     * restartAfterUnsubscribe.
     */
    public static void unsubscribeParentForNotifications() {

    }
}
