/*
 * Hosts the main screen after login: it reads the user's details and role from the "Mydata"
 * preferences, builds a drawer menu and a bottom tab bar for that role, and swaps fragments into
 * R.id.fragment_frame when a tab is picked. onCreate runs init, which loads preferences and sets
 * up the toolbar, then showNavigations, which joins the role's Firebase messaging topics, adjusts
 * the drawer items and opens a default tab. Topic membership follows batch lists fetched with
 * Retrofit, and the static unsubscribe methods read the same static ids, token and environment
 * string that onCreate and init store. Switching between teacher and admin rewrites the stored
 * role, starts an unsubscribe, and lets that unsubscribe's answer restart the activity through
 * switchingActivity.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so the static unsubscribe methods can reach the API without an activity instance.
     */
    static RetroClient retroClient = new RetroClient();
    String username, first_name, last_name, isAdmin, isParent, isTeacher,
            role_role_id, profile_image;
    /**
     * Static for the same reason: the static unsubscribe callbacks build topic names and requests
     * from these values, which stay in memory after init stores them, even once the preferences
     * are cleared on logout.
     */
    static String client_user_id, client_client_id, token;
    SharedPreferences sharedPreferences;
    Bundle bundle;
    TextView textCartItemCount;
    /**
     * Set in onCreate from a string resource; only the exact values "Production" and "Development"
     * lead to any topic subscription or unsubscription, and any other value makes every topic
     * block a no-op.
     */
    static String ProductionOrDevelopment;
    ProgressDialog progressDialog;
    /**
     * Request code passed with the contacts permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Set by the first Back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    CircleImageView iv_profile;
    /**
     * Assigned in the constructor, so each new instance overwrites it and it refers to the most
     * recently constructed one.
     */
    public static Activity fa;

    /**
     * Created with the activity so onBackPressed always has an instance to ask about search focus,
     * even before the admission tab has been opened.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    MenuItem search_item;

    /**
     * Count shown by setupBadge; 10 renders as "10", anything above 99 is capped to "99", and 0
     * hides the badge.
     */
    int mCartItemCount = 10;
    Tracker mTracker;
    /**
     * Starts as "homework" and may be replaced by the launching intent's extra in init;
     * showNavigations only treats "notice" (any case) specially, so every other value leads to the
     * role's default tab.
     */
    String fromWhere = "homework";



    /**
     * Returns the application context rather than the activity, so the result outlives this
     * screen.
     */
    public Context get_Context(){
        return getApplicationContext();
    }

    /**
     * Bottom tab handler: every recognised tab logs an analytics event, puts a fromWhere value in
     * a new bundle and loads a new fragment through replaceFragmentWithAnimation, which attaches
     * that bundle as the fragment's arguments.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A fresh bundle per selection because replaceFragmentWithAnimation hands the bundle
            // field itself to the new fragment, so each fragment gets its own arguments object.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.student_navigation_homework:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment").setAction("Student assignments clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentStudentHomework(),"forum");
                    break;
                }
                case R.id.student_navigation_students_corner:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice").setAction("Student corner clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(),"forum");
                    break;
                }
                case R.id.student_navigation_notice_board:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice").setAction("Student notice clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
                }
                case R.id.student_navigation_analysis:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis").setAction("Student analysis clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysis(),"forum");
                    break;
                }

                case R.id.teacher_navigation_notice_board:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice").setAction("Notice board clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
                }
                case R.id.teacher_navigation_homework_creator:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment").setAction("Assignment creator clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                    break;
                }
                case R.id.teacher_navigation_attendance:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance").setAction("Attendance clicked").build());
                    // Only the attendance tab passes "chat" and the back stack name "attendance";
                    // the others pass "forum", and the admission tab uses "admission".
                    fromWhere = "chat";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentAttendance(),"attendance");
                    break;
                }
                case R.id.teacher_navigation_analysis:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis").setAction("Analysis clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(),"forum");
                    break;
                }

                case R.id.admin_navigation_admission:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission").setAction("Admin clicked on admission").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    // The admission tab gets a fresh fragment instance held by the activity.
                    // onBackPressed asks that same instance about search focus.
                    fragmentAdmission = new FragmentAdmission();
                    replaceFragmentWithAnimation(fragmentAdmission,"admission");
                    break;
                }

                case R.id.admin_navigation_homework_creator:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment").setAction("Admin clicked on assignment creator").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                    break;
                }
                case R.id.admin_navigation_notice_board:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice").setAction("Admin clicked on notice board").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
                }
                case R.id.admin_navigation_analysis:{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis").setAction("Analysis clicked by admin").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere",fromWhere);
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"forum");
                    break;
                }

            }
            // Returning true lets the bar show the tapped item as selected, including for an id
            // none of the cases match.
            return true;

        }
    };


    public ActivityBottomNavigationHamburger(){
        fa = this;
    }
    /**
     * Loads the signed-in user's data and sets up the toolbar and drawer toggle; it must run
     * before showNavigations, which branches on the role and flags read here.
     */
    public void init(){
        // The cast requires the app's Application object to be an AnalyticsApplication; the
        // tracker it returns is used by every click handler below.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Each default equals its own key, so a missing key yields the key name; for example an
        // absent role gives role_role_id = "role_role_id", which matches none of the "1.0" to
        // "4.0" branches, so no menu, topic or default tab is set up.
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // A caller can override the default fromWhere, for example "notice" to open the notice
        // board directly.
        if(intent.hasExtra("fromWhere")){
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);

        // Stored before init and showNavigations, because the subscribe callbacks started there
        // read it to choose topic prefixes.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();

    }

    /**
     * Builds both menus for the stored role: subscribes to that role's topics, shows or hides the
     * drawer's role-switch items, fills the drawer header, inflates the matching bottom menu and
     * opens a starting tab.
     */
    public void showNavigations(){



        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // The teacher drawer menu is inflated for every role; the per-role branches below only
        // change item visibility.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);



        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);



        // Role codes as the code treats them: "3.0" is the value switchToTeacher writes, "4.0" the
        // value switchToAdmin writes and "2.0" the value the parent switch writes; "1.0" and "2.0"
        // both get the student bottom menu.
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

            // Anything other than the exact string "false" shows the switch, including the default
            // "isAdmin" when the key is missing.
            if (!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                final MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                // The label of the current role is tinted with the accent colour so the user can
                // see which side of the switch is active.
                final TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Set before the listener is attached so that setting the initial state cannot
                // fire switchToAdmin during setup.
                sw.setChecked(false);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only turning the switch on acts; it then leaves the teacher topics and
                        // stores the admin role.
                        if (isChecked) switchToAdmin();
                    }
                });
            }

            if (isParent.equals("false")) {
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }

        }else if(role_role_id.equals("4.0")){
            subscribeAdminForNotifications();

            // An admin with isTeacher "false" gets no switch; any other value shows it already
            // checked, and unchecking it calls switchToTeacher.
            if(isTeacher.equals("false")){
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);

            }else{
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                final MenuItem m = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                final TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Checked before attaching the listener, so the initial state does not trigger
                // switchToTeacher.
                sw.setChecked(true);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) switchToTeacher();
                    }
                });
            }

            if(isParent.equals("false")){
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }


        // Runs after all the role branches, so the parent-switch item ends up hidden for every
        // role whatever those branches set.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);


        // The drawer header is the first header view of the navigation view; its name, username
        // and picture come from the values init loaded.
        View header = hamburger_navigation.getHeaderView(0);
        final TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        final TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);

        tv_name.setText(first_name+ " "+last_name);
        tv_username.setText(username);

        // Must come after iv_profile is assigned just above, since it loads the picture into that
        // view.
        loadProfileImage();
        BottomNavigationView bottom_navigation = (BottomNavigationView)
                findViewById(R.id.bottom_navigation_teacher);
        // Attached before the menu is inflated and before the default tab is clicked below, so
        // those clicks go through mOnNavigationItemSelectedListener.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);



        if (role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);

        }else if (role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);

        }

        // A "notice" entry opens the notice board for teachers and admins; for roles "1.0" and
        // "2.0" neither inner branch matches, so no starting fragment is loaded at all.
        if (fromWhere.equalsIgnoreCase("notice")) {

            if (role_role_id.equalsIgnoreCase("3.0")) {

                // The click marks the tab as selected in the bar; the replace that follows loads
                // the fragment with whatever bundle the last tab selection left in the field.
                bottom_navigation.findViewById(R.id.teacher_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");

            }else if(role_role_id.equalsIgnoreCase("4.0")){
                bottom_navigation.findViewById(R.id.admin_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }

        } else {

            // Default starting tabs: homework for students and parents, the homework creator for
            // teachers (with the back stack name "attendance") and analysis for admins.
            if (role_role_id.equals("1.0")) {

                bottom_navigation.findViewById(R.id.student_navigation_homework).performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");

            } else if (role_role_id.equals("2.0")) {
                bottom_navigation.findViewById(R.id.student_navigation_homework).performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if (role_role_id.equals("3.0")) {

                bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator).performClick();
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"attendance");

            }else if (role_role_id.equals("4.0")) {

                bottom_navigation.findViewById(R.id.admin_navigation_analysis).performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"homework");

            }
        }
    }



    /**
     * Reloads the profile picture on every return to this screen, so a picture changed elsewhere
     * and saved to the preferences shows up here.
     */
    @Override
    protected void onResume() {
        loadProfileImage();
        super.onResume();
    }

    /**
     * Re-reads the stored image address each time instead of using the value from init; Picasso
     * shows the profile_male drawable while loading and when loading fails.
     */
    public void loadProfileImage(){
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile);
    }

    /**
     * Called when a teacher turns the switch on: logs the event, records this activity as waiting
     * for a restart, leaves the current role's topics and stores role "4.0".
     */
    public void switchToAdmin() {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch").setAction("Switch to admin clicked").build());

        // Set before the unsubscribe is started so its callback, which runs later on the main
        // thread, finds this activity to restart.
        switchingActivity = this;
        if (role_role_id.equals("4.0")){
            unsubscribeAdminForNotifications();
        }else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("role_role_id", "4.0");
        // commit writes synchronously, so the restarted activity's init reads "4.0" when the
        // unsubscribe answer triggers the restart.
        editor.commit();
        // The unsubscribe's answer then finishes the activity and starts it again so that onCreate
        // re-runs init and showNavigations for the new role, which subscribes to its topics and
        // inflates its menus.
    }

    /**
     * Mirror of switchToAdmin for an admin who turns the switch off: leaves the current role's
     * topics, stores role "3.0" and waits for the unsubscribe answer to restart the activity.
     */
    public void switchToTeacher() {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch").setAction("Switch to teacher clicked").build());

        switchingActivity = this;
        if (role_role_id.equals("4.0")){
            unsubscribeAdminForNotifications();
        }else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("role_role_id", "3.0");
        // Written with commit before the unsubscribe answer can arrive, so the restarted activity
        // reads "3.0".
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
        // Read and cleared in one step, so only the first unsubscribe answer after a switch
        // restarts the activity and any later answer finds null and does nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // Skips the restart when the user has already closed or left the activity while the
        // request was pending.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // A new instance re-runs onCreate, so init and showNavigations read the new role from
            // the preferences.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Drawer item handler: profile, logout, parent switch, invite and about; every item closes the
     * drawer afterwards and returns true.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile").setAction("Profile clicked").build());

            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout").setAction("Logout clicked").build());

            // A local dialog rather than the progressDialog field, shown while the logout steps
            // run.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // The unsubscribe is asynchronous; its answer arrives after the preferences below are
            // cleared, but it builds topic names from the static ids still held in memory.
            if (role_role_id.equals("4.0")){
                unsubscribeAdminForNotifications();
            }else if (role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if (role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if (role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            // Removes every stored key, so the next init returns the key-name defaults until login
            // stores new values.
            sharedPreferences.edit().clear().commit();

            // The logout dialog is local and is dismissed before the activity finishes.
            progressDialog.dismiss();
            finish();
            // The login screen starts after this activity is finished, so Back from login does not
            // return here.
            startActivity(new Intent(this, ActivityLogin.class));

        } else if (id == R.id.hamburger_switch_to_parent) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch").setAction("Switch to parent clicked").build());

            // Unlike the teacher and admin switch, this path does not set switchingActivity; it
            // stores "2.0" and restarts at once without waiting for the unsubscribe answer.
            if (role_role_id.equals("4.0")){
                unsubscribeAdminForNotifications();
            }else if (role_role_id.equals("3.0")) {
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

            Intent intent = new Intent(ActivityBottomNavigationHamburger.this, ActivityBottomNavigationHamburger.class);
            startActivity(intent);

        } else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite").setAction("Invite clicked").build());

            // The invite screen opens directly when contacts access is already granted; otherwise
            // the permission is requested in both branches and the screen opens from
            // onRequestPermissionsResult.
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_CONTACTS)) {


                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                startActivity(new Intent(this, ActivityInvite.class));
            }

        } else if (id == R.id.hamburger_about) {
            Intent intent = new Intent(this,ActivityWebView.class);
            startActivity(intent);

        }

        // Runs for every drawer item, including those that start another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Opens the invite screen only when the contacts request was granted; a denied request, or an
     * empty grantResults array when the request is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(this, ActivityInvite.class));
                }
            }

        }
    }

    /**
     * Back closes an open drawer first, then clears the admission search focus if it has any, and
     * only otherwise goes to the double-press exit.
     */
    @Override
    public void onBackPressed() {
        FragmentAdmission f_admission;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        f_admission=(FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else{

            // Asks the fragment held in the field, which the admission tab replaces with each new
            // instance it shows.
            if(fragmentAdmission.checkSearchFocus()){
                fragmentAdmission.removeSearchFocus();
            }
            else{
                doubleBackPress();
            }

        }
    }

    /**
     * Two presses within 2000 ms leave the app: presses at 0 s and 1.5 s exit, while presses at 0
     * s and 2.5 s only show the toast twice, because the posted Runnable has reset the flag in
     * between.
     */
    public void doubleBackPress(){
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            finish();
            // After finishing, the home intent brings the launcher to the front.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);

        }
    }



    /**
     * Replaces whatever is in R.id.fragment_frame with the given fragment and puts the transaction
     * on the back stack; the tag is used only as the back stack entry's name, not as a fragment
     * tag.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("bottom_navigation_teacher");

        // Attaches the bundle field, built by the last bottom-tab selection or null before any
        // selection, as the new fragment's arguments.
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);

        transaction.addToBackStack(tag);
        transaction.commit();
    }


    /**
     * Inflates the toolbar menu, tints the notification bell grey and hides the search item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        // tint the notification icon
        Drawable notification = menu.findItem(R.id.action_notification).getIcon();

        if (notification != null) {
            // mutate gives this icon its own drawable state, so the colour filter does not tint
            // other uses of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        }

        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        menuItem.getActionView();

        // Return true so that the menu pop up is opened
        return true;

    }

    /**
     * Shows mCartItemCount on textCartItemCount when that view exists: 0 hides it, 1 to 99 show
     * the number, and larger counts show "99"; the visibility checks avoid setting a state the
     * view already has.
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
     * The notification bell opens the full notification list; every other item, including the
     * drawer toggle, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.action_notification:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification").setAction("Notification bell clicked").build());
                Intent i = new Intent(this, ActivityAllNotifications.class);
                startActivity(i);
                break;

            default:

                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }



    /**
     * Fetches the teacher's batches and subscribes to one topic per batch plus the institute and
     * user topics; with "Production", batch ids 5.0 and 7.0, client id 42 and user id 9 this gives
     * productionbatch5.0, productionbatch7.0, productioninstitute42 and productionuser9.
     */
    public void subscribeTeacherForNotifications() {
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // A missing body, for example on an error status, leaves the topics unchanged.
                if (response.body() == null) return;

                // A false session status logs the user out instead of subscribing.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {

                        Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                        // String.valueOf on a Double keeps the decimal part, so batch 12 becomes
                        // "12.0" and the topic "productionbatch12.0"; the unsubscribe methods
                        // build names the same way, so both sides match.
                        String batch_id = String.valueOf(D_batch_id);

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

            // A failed request subscribes to nothing and does not retry.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static so it can be called with only a context; it rebuilds the same topic names as
     * subscribeTeacherForNotifications from the static ids and leaves each of them.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // Placed ahead of the null-body return, so an empty reply still restarts a waiting
                // switch; since the restarted activity's onCreate runs only after this callback
                // returns on the main thread, the unsubscribes below are issued before its
                // subscribes.
                restartAfterUnsubscribe();
                if (response.body() == null) return;

                if(response.body().getSession_status()) {

                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {

                        Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                        String batch_id = String.valueOf(D_batch_id);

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

                }else{

                    // Uses the passed context because this static callback has no activity of its
                    // own.
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request leaves the topics in place but still restarts a waiting switch,
                // so the screen does not stay on the old role's menus.
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Student counterpart of the teacher subscription: no token is sent and there is no
     * session-status check, so any non-null body leads to subscriptions.
     */
    public void subscribeStudentForNotifications() {
        ApiService api = retroClient.getApiService();

        Call<BatchList> call = api.getBatchesOfStudent(client_user_id);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();


                for (int i = 0; i < batch_array.size(); i++) {
                    Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                    String batch_id = String.valueOf(D_batch_id);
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


    public static void unsubscribeStudentForNotifications() {
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfStudent(client_user_id);


        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // Restarts a waiting switch before anything else, including when the body is null.
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();



                for (int i = 0; i < batch_array.size(); i++) {
                    Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                    String batch_id = String.valueOf(D_batch_id);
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
     * The parent role joins and leaves no topics; the unsubscribe does nothing, so it does not
     * call restartAfterUnsubscribe.
     */
    public void subscribeParentForNotifications() {}

    public static void unsubscribeParentForNotifications() {}


    /**
     * Admins subscribe to every batch of the institute, fetched by client id, plus the institute
     * and user topics.
     */
    public void subscribeAdminForNotifications(){
        ApiService api = retroClient.getApiService();

        Call<ClassSubjectResponse> call = api.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                // A null body leaves the topics unchanged; unlike the teacher path there is no
                // session-status check.
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();


                for (int i = 0; i < batch_array.size(); i++) {
                    Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                    String batch_id = String.valueOf(D_batch_id);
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
     * Leaves the same topics subscribeAdminForNotifications joins, using the static client id for
     * both the request and the topic names.
     */
    public static void unsubscribeAdminForNotifications(){
        ApiService api = retroClient.getApiService();

        Call<ClassSubjectResponse> call = api.getAllBatchesOfCoaching(client_client_id);


        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                // Restarts a waiting switch first, so an empty reply or the failure callback below
                // still completes the role change.
                restartAfterUnsubscribe();
                if (response.body() == null) return;
                ArrayList<Map> batch_array = response.body().getResult();



                for (int i = 0; i < batch_array.size(); i++) {
                    Double D_batch_id = (Double) batch_array.get(i).get("client_batch_id");
                    String batch_id = String.valueOf(D_batch_id);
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
