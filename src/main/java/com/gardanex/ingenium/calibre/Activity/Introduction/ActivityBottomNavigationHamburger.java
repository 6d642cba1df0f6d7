/*
 * Hosts the signed-in home screen. init() loads the user's profile, role and ids from the private
 * "Mydata" preferences. showNavigations() then builds the drawer and bottom navigation for the
 * stored role and places the first fragment into fragment_frame. The role is a string from "1.0"
 * (student) to "4.0" (admin), and every branch compares it exactly. On start the role's Firebase
 * topics are joined from batch lists fetched through RetroClient, and role switches and logout
 * leave them through static unsubscribe methods that read the static ids and token. onCreate must
 * set the layout and ProductionOrDevelopment and run init() before showNavigations(), which reads
 * the fields init() fills.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.calibre.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.calibre.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Request code for the READ_CONTACTS request made from the invite item.
     * onRequestPermissionsResult acts only on this value and opens the invite screen when the
     * first result is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    /**
     * role_role_id holds the role read from preferences as a string. Every role branch compares it
     * with "1.0" to "4.0" exactly, so a missing key, which yields the default "role_role_id",
     * matches none of them.
     */
    String username,role_role_id;
    /**
     * These ids are static because the static unsubscribe methods build topic names from them.
     * They keep whatever values the last init() loaded.
     */
    static String client_user_id,client_client_id;
    /**
     * Assigned in showNavigations() from the drawer header. loadProfileImage() draws into it, so
     * that method must run after this assignment, which holds for the calls in showNavigations()
     * and onResume().
     */
    CircleImageView iv_profile;
    /**
     * Reloaded from preferences on every loadProfileImage() call and passed to Picasso as the
     * image path.
     */
    String profile_image;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    MenuItem search_item;
    String first_name,last_name;
    /**
     * Starts as "homework". Only "notice" (in any case) from the launching intent changes the
     * first tab, and only for teacher and admin. Every bottom-tab selection then overwrites it
     * with "forum" or "chat".
     */
    String fromWhere = "homework";
    Tracker mTracker;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later. A second press
     * while it is set leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    //fragments
    FragmentAdmission fragmentAdmission = new FragmentAdmission();

    /**
     * Static reference to the most recently constructed instance, set in the constructor.
     */
    public static Activity fa;
    /**
     * Read as strings and only ever tested against "false". A missing key returns the key name as
     * its default, so it counts as not false.
     */
    String    isAdmin,isTeacher,isParent;
    /**
     * Static so the static teacher unsubscribe can send it with its batch request. init()
     * refreshes it from preferences.
     */
    static String token;
    /**
     * Arguments for the next fragment placed by replaceFragmentWithAnimation(). The bottom
     * listener makes a new one on each selection, and it stays null until that listener first
     * runs.
     */
    Bundle bundle;
    /**
     * One client, shared by every instance and by the static unsubscribe methods.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Read from a string resource in onCreate. Topic names start with "production" or
     * "development" according to this value. Any other value makes every subscribe and unsubscribe
     * make its batch request but join or leave no topic.
     */
    static String ProductionOrDevelopment;
    /**
     * The constructor runs before onCreate, so fa is set before the activity has a window.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }


    /**
     * Returns the application context, which outlives this activity, not the activity itself.
     */
    public Context get_Context()
    {
        return getApplicationContext();
    }
    /**
     * Loads the stored profile into fields, puts the toolbar and drawer toggle in place and reads
     * the optional "fromWhere" extra. Each preference falls back to its own key name when missing;
     * for example, an absent "token" gives the string "token", which is then sent as the token. It
     * overwrites the static token along with the ids.
     */
    public void init()
    {
        // [START analytics_screen_view]
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The application context was cast to AnalyticsApplication just above, which throws
        // ClassCastException unless that is the app's application class. The screen name is set on
        // the shared tracker before the hit is sent, so the screen view carries "Home Screen".
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END analytics_screen_view]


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


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar takes the action bar's place, so the menu inflated in onCreateOptionsMenu()
        // shows in it.
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer. syncState() after adding it
        // as a listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //get intent here
        Intent in = getIntent();
        // Without the extra the default "homework" stays. With it, the value drives the first-tab
        // choice in showNavigations().
        if(in.hasExtra("fromWhere"))
        {
            fromWhere = in.getStringExtra("fromWhere");
        }

    }
    /**
     * Order matters here. The layout must be set before init() and showNavigations() look up
     * views, and ProductionOrDevelopment must be set before any subscription callback reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // This value picks production or development topic names for all later subscriptions,
        // including those made by the static methods.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();


    }
    /**
     * Builds both menus for the stored role, starts that role's topic subscriptions, fills the
     * drawer header and opens the first tab. For a role outside "1.0" to "4.0", no subscription
     * starts, no bottom menu is inflated and no fragment is placed.
     */
    public void showNavigations()
    {
        //hamburger navigation
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // The drawer menu is inflated here in code, so every findItem() below depends on this menu
        // holding those ids. findItem() returns null for an absent id, and the chained
        // setVisible() would then throw.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        Menu nav_invite = hamburger_navigation.getMenu();
        // Invite and about are hidden for every role, so their branches in
        // onNavigationItemSelected() run only if an item is shown again.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);
        // Student: joins the student topics and hides both role-switch items.
        if(role_role_id.equals("1.0")) //student
        {
            subscribeStudentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        }
        else if(role_role_id.equals("2.0")) //parent
        {
            // Parent: hides both role-switch items, like the student branch.
            subscribeParentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        }
        else if(role_role_id.equals("3.0")) //teacher
        {

            subscribeTeacherForNotifications();

            //enabling switch to admin option from hamburger
            if(!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                // The label and switch live in the menu item's action view, not among the drawer's
                // own views.
                TextView tv_teacher = m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = m.getActionView().findViewById(R.id.switch_teacher_admin);
                // The checked state is set before the listener is attached, so this initial
                // setting triggers no role switch.
                sw.setChecked(false);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            switchToAdmin();
                    }
                });
            }
            //if not then
            //don't enable teacher admin switch

            //hiding switch to parent
            if(isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }

        }
        else if(role_role_id.equals("4.0")) //Admin
        {

            subscribeAdminForNotifications();

            //enabling switch to teacher option from hamburger
            if(isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            }
            else
            {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = m.getActionView().findViewById(R.id.switch_teacher_admin);
                // As in the teacher branch, the state is set before the listener, so no switch
                // fires during setup.
                sw.setChecked(true);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(!isChecked)
                            switchToTeacher();
                    }
                });
            }

            //hiding switch to parent
            if(isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }
        //hide switch to parent
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        //hamburger navigation - header view
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = (TextView)header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView)header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);
        // With nothing stored this shows "first_name last_name", the defaults from init().
        tv_name.setText(first_name+" "+last_name);
        tv_username.setText(username);
        loadProfileImage();

        //Bottom navigation
        BottomNavigationView bottom_navigation = (BottomNavigationView)findViewById(R.id.bottom_navigation_teacher);
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Students and parents share one bottom menu, while teacher and admin each have their own.
        // The tab ids looked up below must exist in the role's menu.
        if(role_role_id.equals("1.0")) //student
        {



            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("2.0")) //parent
        {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("3.0")) //teacher
        {

            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        }
        else if(role_role_id.equals("4.0")) //Admin
        {

            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // A "notice" extra only changes the initial tab for teacher and admin. For a student or
        // parent the notice branch is skipped, so the default homework tab opens.
        if(fromWhere.equalsIgnoreCase("notice") && (role_role_id.equalsIgnoreCase("3.0") || role_role_id.equalsIgnoreCase("4.0"))){
            if(role_role_id.equalsIgnoreCase("3.0")) //teacher
            {
                // Looking up the menu item id in the bottom navigation finds that tab's view.
                // Clicking it marks the tab selected, and the fragment is then placed directly.
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
            else if(role_role_id.equalsIgnoreCase("4.0"))
            {
                View view =bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
        }
        else if(role_role_id.equals("1.0")) //student
        {
            // Students and parents both start on the homework tab with the student homework
            // fragment.
            View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("2.0")) //parent
        {
            View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("3.0")) //teacher
        {
            // A teacher starts on the homework creator. The back-stack name "attendance" passed
            // here only labels the entry.
            View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"attendance");
        }
        else if(role_role_id.equals("4.0")) //Admin
        {
            // An admin starts on the analysis tab rather than on homework.
            View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"homework");
        }
    }
    /**
     * Reloads the image each time the activity returns to the foreground, so a picture stored
     * meanwhile is shown. On first start it repeats the load done in showNavigations().
     */
    @Override
    protected void onResume() {
        loadProfileImage();
        super.onResume();
    }

    /**
     * Rereads the stored path and lets Picasso load it asynchronously into the header image. The
     * placeholder shows while loading, and the error image shows if the load fails.
     */
    public void loadProfileImage()
    {


        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");

        Picasso.with(ActivityBottomNavigationHamburger.this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male) // optional
                .error(R.drawable.profile_male) // optional
                .into(iv_profile);
    }
    /**
     * The current role's topics are dropped before the role is rewritten. The unsubscribe is
     * asynchronous and resolves batches through the server, so the activity restarts only from
     * its answer, before the new activity starts its own subscriptions.
     */
    public void switchToAdmin()
    {
        // [START analytics_send_event]
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());
        // [END analytics_send_event]

        switchingActivity = this;
        // The unsubscribe is chosen by the role still held in the field, before the stored role
        // changes below. The teacher, student and admin ones capture the current ids when called.
        if(role_role_id.equals("4.0")) //Admin
        {
            unsubscribeAdminForNotifications();
        }
        else if(role_role_id.equals("3.0")) //teacher
        {
            unsubscribeTeacherForNotifications(getApplicationContext());
        }
        else if(role_role_id.equals("1.0")) //student
        {
            unsubscribeStudentForNotifications();
        }
        else if(role_role_id.equals("2.0")) //parent
        {
            unsubscribeParentForNotifications();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously. The new role is stored before this method returns, and so
        // before the unsubscribe answer, delivered later on the main thread, restarts the activity
        // whose init() reads it.
        editor.putString("role_role_id", "4.0");
        editor.commit();
        // The unsubscribe's answer then finishes the activity and starts a new instance of it,
        // which re-runs the whole role-dependent setup from the stored role.
    }
    /**
     * Same flow as switchToAdmin(), but it stores the teacher role "3.0". The restart again comes
     * from the unsubscribe answer.
     */
    public void switchToTeacher()
    {
        // [START analytics_send_event]
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());
        // [END analytics_send_event]

        switchingActivity = this;
        // Picks the unsubscribe for the role being left, before the role is rewritten below.
        if(role_role_id.equals("4.0")) //Admin
        {
            unsubscribeAdminForNotifications();
        }
        else if(role_role_id.equals("3.0")) //teacher
        {
            unsubscribeTeacherForNotifications(getApplicationContext());
        }
        else if(role_role_id.equals("1.0")) //student
        {
            unsubscribeStudentForNotifications();
        }
        else if(role_role_id.equals("2.0")) //parent
        {
            unsubscribeParentForNotifications();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() stores "3.0" synchronously, before the unsubscribe answer can arrive and
        // restart the activity.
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
    static void restartAfterUnsubscribe()
    {
        // The field is read and cleared first, so only the first unsubscribe answer restarts. Any
        // later answer finds null and does nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // A waiting activity that is already finishing, for example because the user left it, is
        // not restarted.
        if (activity != null && !activity.isFinishing())
        {
            activity.finish();
            // The new instance starts without extras, so its fromWhere stays "homework" and its
            // first tab follows the newly stored role.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }
    /**
     * Handles the drawer items: profile, logout, switch to parent, invite and about. Whatever was
     * chosen, the drawer is closed afterwards and true is returned, so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The profile screen opens over this one. When it closes, onResume() reloads the header
        // image.
        if(id == R.id.hamburger_profile)
        {
            // [START analytics_send_event]
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            // [END analytics_send_event]
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityProfile.class));
        }
        else if (id == R.id.hamburger_logout) {
            // [START analytics_send_event]
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());
            // [END analytics_send_event]
            ProgressDialog progressDialog = new ProgressDialog(this);
            // The dialog is shown and dismissed within this same call, because the work below only
            // queues requests and does not wait for them.
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // Leaves the current role's topics, and their answers arrive after the screen has
            // changed. Logout does not set switchingActivity, so those answers restart nothing
            // unless an earlier switch is still waiting.
            if(role_role_id.equals("4.0")) //Admin
            {
                unsubscribeAdminForNotifications();
            }
            else if(role_role_id.equals("3.0")) //teacher
            {
                unsubscribeTeacherForNotifications(getApplicationContext());
            }
            else if(role_role_id.equals("1.0")) //student
            {
                unsubscribeStudentForNotifications();
            }
            else if(role_role_id.equals("2.0")) //parent
            {
                unsubscribeParentForNotifications();
            }

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            // The unsubscribe calls above already captured the ids they use, so wiping every key
            // here does not change which topics they leave. The next init() then reads only
            // defaults.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            // This screen finishes before the login screen starts, so pressing back there does not
            // return here.
            finish();
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityLogin.class));


        }
        else if (id == R.id.hamburger_switch_to_parent) {
            // [START analytics_send_event]
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());
            // [END analytics_send_event]
            //WE JUST UNSUBSCRIPTION THEM TO BATCHES
            if(role_role_id.equals("4.0")) //Admin
            {
                // Unlike the admin and teacher switches, this path stores the parent role and
                // restarts at once in the lines below, instead of waiting for the unsubscribe
                // answer.
                unsubscribeAdminForNotifications();
            }
            else if(role_role_id.equals("3.0")) //teacher
            {
                unsubscribeTeacherForNotifications(getApplicationContext());
            }
            else if(role_role_id.equals("1.0")) //student
            {
                unsubscribeStudentForNotifications();
            }
            else if(role_role_id.equals("2.0")) //parent
            {
                unsubscribeParentForNotifications();
            }

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // "2.0" is the parent role, and the restarted instance reads it in init().
            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            startActivity(new Intent(ActivityBottomNavigationHamburger.this, ActivityBottomNavigationHamburger.class));

        }
        else if (id == R.id.hamburger_invite) {
            // [START analytics_send_event]
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // [END analytics_send_event]
            // Here, thisActivity is the current activity
            if (ContextCompat.checkSelfPermission(ActivityBottomNavigationHamburger.this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityBottomNavigationHamburger.this,
                        Manifest.permission.READ_CONTACTS)) {

                    // Both branches make the same request with the same code. The result arrives
                    // in onRequestPermissionsResult().
                    ActivityCompat.requestPermissions(ActivityBottomNavigationHamburger.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                } else {

                    ActivityCompat.requestPermissions(ActivityBottomNavigationHamburger.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                    // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }

            } else {

                // With contacts permission already held, the invite screen opens directly.
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityInvite.class));
            }

        }
        else if (id == R.id.hamburger_about) {
            Intent intent = new Intent(ActivityBottomNavigationHamburger.this, ActivityWebView.class);
            startActivity(intent);

        }

        // Reached for every item, including ids that match no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Only the contacts request code is handled. A cancelled request gives empty arrays, and a
     * denial leaves the user here with nothing opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // contacts-related task you need to do.
                    startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityInvite.class));

                }
                break;
            }
        }
    }
    /**
     * Back first closes an open drawer, then clears focus from the admission search if it has it.
     * Only otherwise does it go through the double-press exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //check fragments here
        FragmentAdmission admission = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");


        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        else if(fragmentAdmission.checkSearchFocus())
        {
            // Uses the shared field instance, the same one the admission tab shows.
            fragmentAdmission.removeSearchFocus();
        }
        else
        {
            //normal back press
            doubleBackPress();

        }
    }
    /**
     * Leaving takes two presses within 2000 ms. A press at t=0 sets the flag and shows the toast,
     * and a press at t=1500 leaves. A press at t=2500 finds the flag cleared and counts as a new
     * first press.
     */
    public void doubleBackPress()
    {
        if (doubleBackToExitPressedOnce ) {
            // super.onBackPressed() may only pop a fragment from the back stack. finish() and the
            // home intent below still close this screen and bring the launcher forward.
            super.onBackPressed();

            finish();
            // A MAIN intent in the HOME category opens the device launcher.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }


        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs on the same thread as the
        // back presses that read the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
    /**
     * Replaces the content of fragment_frame with the given fragment as a new back-stack entry,
     * handing it the current bundle as arguments. The tag only names the back-stack entry: the
     * fragment is added without a tag, and the second addToBackStack() replaces the name the first
     * one gave. commit() is asynchronous, so the swap happens after this method returns.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);




        transaction.replace(R.id.fragment_frame, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Badge view and count read by setupBadge(). The count starts at 10.
     */
    TextView  textCartItemCount;
    int       mCartItemCount = 10;
    /**
     * Inflates the toolbar menu, tints the bell grey and hides the search item. mutate() gives
     * this icon its own drawable state, so the colour filter does not tint other uses of the same
     * drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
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
     * Does nothing while the badge view is null. A count of 0 hides the badge; any other count
     * shows it, capped at 99, so 10 shows "10" and 150 shows "99". Visibility changes only when it
     * differs from the current value.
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
     * The bell opens the notification list. Every other item goes to the superclass, and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b=true;
        switch (item.getItemId()) {
            case R.id.action_notification:
                // [START analytics_send_event]
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());
                // [END analytics_send_event]
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityAllNotifications.class));
                break;
            default:
                b= super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }
    /**
     * Asks the server for this teacher's batches using the user id and token, then joins one topic
     * per batch plus the institute and user topics. A null body ends the callback quietly, and a
     * false session status hands over to Utility.logout(). A failed request is ignored.
     */
    public void subscribeTeacherForNotifications()
    {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) return;
                if(response.body().getSession_status())
                {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        // The id is cast to Double, so String.valueOf gives its decimal form: a
                        // batch id of 12.0 gives "12.0" and the topic "productionbatch12.0". A
                        // missing id gives "null", and a value that is not a Double throws
                        // ClassCastException.
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                        //Firebase Notification Batch

                        if (ProductionOrDevelopment.equals("Production"))
                        {
                            //production

                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+ batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development"))
                        {
                            //development

                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+ batch_id);
                        }

                    }

                    //Firebase Notification Coaching and Institute

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        // The user topic is named by the user id, and the institute topic above by
                        // the client id.
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }



                }
                else {
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }
    /**
     * Static so it can run without an instance. It fetches the same batch list as the teacher
     * subscribe and leaves the same topics. The ids are copied into finals at call time, so a
     * later logout wipe or a restarted init() cannot change the topics left. The context is used
     * only for Utility.logout() on a false session status.
     */
    public static void unsubscribeTeacherForNotifications(final Context context)
    {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Runs before any check, so a waiting role switch completes even when the body is
                // null or the session is rejected.
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                if(response.body().getSession_status())
                {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                        //Firebase Notification Unsubscribing Batches

                        if (ProductionOrDevelopment.equals("Production"))
                        {
                            //production

                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+ batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development"))
                        {
                            //development

                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+ batch_id);
                        }

                    }

                    //Firebase Notification Coaching and Institute

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                        // Uses the captured ids, not the static fields, which may have changed
                        // since the call.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + user_id);
                    }


                }
                else {
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts a waiting activity, even though no topics are
                // left in that case.
                restartAfterUnsubscribe();
            }
        });
    }
    /**
     * Fetches the student's batches by user id alone. Unlike the teacher path it sends no token
     * and makes no session check, so any non-null body is used. It joins each batch topic plus the
     * institute and user topics, and ignores failures.
     */
    public void subscribeStudentForNotifications()
    {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                    //Firebase Notification Batch

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production

                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+ batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development

                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+ batch_id);
                    }
                }

                //Firebase Notification Coaching and Institute

                if (ProductionOrDevelopment.equals("Production"))
                {
                    //production
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development"))
                {
                    //development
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
     * Mirrors the student subscribe but uses unsubscribeFromTopic, with ids captured at call time.
     * Every answer first restarts a waiting activity.
     */
    public static void unsubscribeStudentForNotifications()
    {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Runs first, so a null body still completes a waiting switch.
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                    //Firebase Notification Batch

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production

                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+ batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development

                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+ batch_id);
                    }
                }

                //Firebase Notification Coaching and Institute

                if (ProductionOrDevelopment.equals("Production"))
                {
                    //production
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                }
                else if(ProductionOrDevelopment.equals("Development"))
                {
                    //development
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
     * An admin joins the topics of every batch of the institute, fetched by client id, rather than
     * the batches of a single user. No session check is made.
     */
    public void subscribeAdminForNotifications()
    {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                    //Firebase Notification Batch

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production

                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+ batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development

                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+ batch_id);
                    }
                }

                //Firebase Notification Coaching and Institute

                if (ProductionOrDevelopment.equals("Production"))
                {
                    //production
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development"))
                {
                    //development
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
     * Leaves the topics the admin subscribe joined, using the same institute-wide batch list. The
     * ids are captured at call time, and every answer first calls restartAfterUnsubscribe().
     */
    public static void unsubscribeAdminForNotifications()
    {
        ApiService apiService = retroClient.getApiService();
        final String user_id = client_user_id, client_id = client_client_id;
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();
                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));

                    //Firebase Notification Batch

                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        //production

                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+ batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        //development

                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+ batch_id);
                    }
                }

                //Firebase Notification Coaching and Institute

                if (ProductionOrDevelopment.equals("Production"))
                {
                    //production
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + user_id);
                }
                else if(ProductionOrDevelopment.equals("Development"))
                {
                    //development
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed request still releases a waiting role switch.
                restartAfterUnsubscribe();

            }
        });
    }
    public void subscribeParentForNotifications()
    {

    }
    public static void unsubscribeParentForNotifications()
    {

    }



    /**
     * Handles the bottom tabs of all three menus. Each case logs an analytics event, records
     * fromWhere in the field and in the bundle, and places that tab's fragment. Returning true
     * marks the chosen item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean toolbarit = true;
            // Made anew on each selection, so each replaceFragmentWithAnimation() call below
            // passes a bundle holding only this tab's fromWhere.
            bundle = new Bundle();
            switch (item.getItemId()) {
                //student
                case R.id.student_navigation_homework:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Student assignments clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    // The bundle copy reaches the fragment as its arguments, while the field copy
                    // stays with the activity.
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    break;
                case R.id.student_navigation_analysis:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Student analysis clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    break;
                case R.id.student_navigation_students_corner:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    break;
                case R.id.student_navigation_notice_board:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student notice clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");

                    break;

                //Teacher
                case R.id.teacher_navigation_attendance:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "chat";
                    // Attendance is the only tab that sets fromWhere to "chat"; every other tab
                    // sets "forum".
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");

                    break;


                //teacher
                case R.id.teacher_navigation_notice_board:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");


                    break;
                case R.id.teacher_navigation_homework_creator:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");

                    break;
                case R.id.teacher_navigation_analysis:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by teacher")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");

                    break;

                    //Admin
                case R.id.admin_navigation_admission:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Reuses the activity's single admission fragment, so its search focus is what
                    // onBackPressed() checks. The back-stack name "admission" differs from the
                    // "forum" used by the other tabs.
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;
                case R.id.admin_navigation_notice_board:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.admin_navigation_homework_creator:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");

                    break;
                case R.id.admin_navigation_analysis:
                    // [START analytics_send_event]
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    // [END analytics_send_event]
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");

                    break;
                // An unknown id changes nothing beyond the new empty bundle, yet still returns
                // true.
                default:
                    break;
            }

            // Returning true tells the bottom navigation to show the item as selected.
            return toolbarit;
        }
    };

}
