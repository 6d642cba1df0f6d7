/*
 * Runs the signed-in home screen. It reads the user's stored profile and role from the "Mydata"
 * preferences, builds a side drawer and a bottom bar whose items depend on that role, and swaps
 * fragments into one frame as bottom items are picked. The role string ("1.0" to "4.0") also picks
 * which backend batch list is fetched, so the device can join or leave Firebase Messaging topics
 * for each batch, the institute and the user. The teacher/admin switches store the new role and
 * let the unsubscribe's answer restart the activity. Static fields carry the ids, token and build
 * mode to the static unsubscribe methods, so init must run before any of them.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.BatchList;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected below handles drawer taps.
 * Bottom-bar taps go to the separate mOnNavigationItemSelectedListener field.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
                implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Returns the application context rather than the activity, so the result outlives this screen
     * but cannot be used for anything that needs an activity window.
     */
    public  Context    get_Context()                                               {
                                                                                        return getApplicationContext();
                                                                                   }
    /**
     * Defaults to "homework" and is replaced by the launching intent's "fromWhere" extra in init.
     * showNavigations only checks it for "notice", case-insensitively, to open the notice board
     * first. Bottom-bar taps then overwrite it.
     */
    String fromWhere              ="homework";
    Bundle     bundle;
    String     first_name,last_name,
            isAdmin,isTeacher,isParent,
            username,role_role_id,
            profile_image;
    /**
     * These are static so the static unsubscribe methods can build request parameters and topic
     * names without an instance. Each init overwrites them, so they hold the values read by the
     * most recently created instance. Logout clears preferences but leaves these fields set, which
     * lets the pending unsubscribe still name the right topics.
     */
    static String client_user_id,client_client_id,token;
    /**
     * Set by the first back press and cleared again by a delayed runnable in doubleBackPress. A
     * second back press while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce=false;
    SharedPreferences sharedPreferences;
    ProgressDialog    progressDialog;
    CircleImageView   iv_profile;

    MenuItem search_item;
    /**
     * The bottom bar's admission item reuses this one instance, and onBackPressed asks it for
     * search focus. The back-press check therefore always talks to the same object the admission
     * tab shows.
     */
    FragmentAdmission fragmentAdmission=new FragmentAdmission();
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    /**
     * Read from a string resource in onCreate. Only the exact values "Production" and
     * "Development" produce topic names; any other value makes every subscribe and unsubscribe
     * loop skip all topics.
     */
    static    String  ProductionOrDevelopment;
    static RetroClient retroClient=new RetroClient();
    /**
     * Assigned in the constructor, so it refers to the most recently constructed instance of this
     * activity, even after that instance has finished.
     */
    public static    Activity fa;

    /**
     * Runs before onCreate, when the activity is instantiated. Each new instance, including one
     * started by a role switch, replaces the previous value of fa.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }
    // Google analytics
    Tracker mTracker;
    public void init(){
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // Requires the application object to be AnalyticsApplication; the cast throws
        // ClassCastException otherwise. Every later event in this class is sent through mTracker,
        // so init must run before any handler fires.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reading stored values from sharedPreference
        sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each read uses the key name itself as the default. If a key is missing, the field holds
        // that literal text. For role_role_id, the literal "role_role_id" matches none of the
        // "1.0".."4.0" branches, so no topics are joined, no bottom menu is inflated and no first
        // fragment is shown.
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        isTeacher=sharedPreferences.getString("isTeacher","isTeacher");
        isParent=sharedPreferences.getString("isParent","isParent");
        username=sharedPreferences.getString("username","username");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        profile_image=sharedPreferences.getString("profile_image","profile_image");
        token=sharedPreferences.getString("token","token");

        // Initialise Progress Dialog
        progressDialog=new ProgressDialog(ActivityBottomNavigationHamburger.this);

        // Setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come before the toggle is built so the hamburger icon attaches
        // to this toolbar.
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState after registering draws the icon matching the drawer's current open or closed
        // state; without it the toggle starts with no indicator shown.
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        // Getting intent
        Intent i1=getIntent();
        // Only overwrites the default when the extra is present. A notification or other entry
        // point can pass "notice" to open the notice board first.
        if(i1.hasExtra("fromWhere")){
            fromWhere=getIntent().getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Must be read before init and showNavigations, because the subscribe calls started there
        // build topic names from this field when their answers arrive.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        // init loads role and ids that showNavigations branches on, so this order is required.
        init();

        showNavigations();
    }

    /**
     * Configures both navigation surfaces from role_role_id and the isAdmin, isTeacher and
     * isParent flags, starts the topic subscription for the role, and shows the first fragment.
     * The flags are compared as text ("false"), since preferences store them as strings.
     */
    public void showNavigations(){
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // Only the teacher drawer menu is inflated for every role; role differences come from
        // hiding or showing items after inflation.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);

        // Hide invite and about
        Menu nav_invite = hamburger_navigation.getMenu();
        // getMenu returns the same menu each time, so the separate local names all change one
        // menu.
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // Subscribe user and institute
        if(role_role_id.equals("1.0")){
            subscribeStudentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        }else if(role_role_id.equals("2.0")){
            subscribeParentForNotifications();

            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        }else if(role_role_id.equals("3.0")){
            subscribeTeacherForNotifications();

            // A "3.0" user sees the switch unless isAdmin is exactly "false"; a missing key gives
            // the default "isAdmin", which also shows it.
            if(!isAdmin.equals("false")){
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m=nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                final TextView tv_teacher=(TextView)m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw=(Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Setting the state before attaching the listener keeps this initial setChecked
                // from firing a switch. Only turning the switch on in the teacher role calls
                // switchToAdmin.
                sw.setChecked(false);
                // The listener acts on one direction only. Unchecking does nothing here, because
                // this instance already runs the teacher role.
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            switchToAdmin();
                        }
                    }
                });
            }
            // The parent item is hidden only when isParent is exactly "false". The unconditional
            // hide after the role branches hides it again in every case.
            if(isParent.equals("false")){
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }else if(role_role_id.equals("4.0")){
            subscribeAdminForNotifications();

            // An admin with isTeacher "false" never sees the switch. Otherwise it starts checked
            // and only unchecking it calls switchToTeacher.
            if(isTeacher.equals("false")){
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            }else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem m=nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                final TextView tv_admin=(TextView)m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw=(Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Checked before the listener is attached, for the same reason as the teacher
                // branch: the initial state must not trigger a switch.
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
            if(isParent.equals("false")){
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }

        // Runs after all role branches, whatever the role, so the parent-switch item ends up
        // hidden for every user.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Index 0 is the first header view of the drawer; the name, username and profile image
        // views are looked up inside it.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name    =   (TextView)header.findViewById(R.id.tv_name);
        TextView tv_username    =   (TextView)header.findViewById(R.id.tv_username);
        iv_profile=(CircleImageView) header.findViewById(R.id.iv_profile);

        // Uses the values read in init; missing keys show the literal defaults, for example
        // "first_name last_name".
        tv_name.setText(first_name+" "+last_name);
        tv_username.setText(username);
        // iv_profile must be assigned above before this call, because Picasso loads into that
        // view.
        loadProfileImage();


        // Set bottom navigation as per user
        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Students ("1.0") and "2.0" share one bottom menu; teacher and admin each get their own.
        // Any other role leaves the bar empty.
        if(role_role_id.equals("1.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }else if(role_role_id.equals("2.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }else if(role_role_id.equals("3.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        }else if(role_role_id.equals("4.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // A "notice" start only has an effect for "3.0" and "4.0". For "1.0" and "2.0", a "notice"
        // value matches this first branch and does nothing, so those users get no first fragment
        // from this chain.
        if(fromWhere.equalsIgnoreCase("notice")){
            if(role_role_id.equalsIgnoreCase("3.0")){
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // performClick selects the bar item, which runs mOnNavigationItemSelectedListener.
                // That listener fills bundle and already replaces the frame; the explicit call
                // that follows puts another fresh instance on top, with the same bundle.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }else if(role_role_id.equalsIgnoreCase("4.0")){
                View view=bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
        }else if(role_role_id.equals("1.0")){
            // Student has opened first fragment
            View view=bottom_navigation.findViewById(R.id.student_navigation_homework);
            // Selecting the homework item first gives the student bar a highlighted tab that
            // matches the fragment opened next.
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");

        }else if(role_role_id.equals("2.0")){
            View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("3.0")){
            View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
            view.performClick();
            // The teacher's first screen is the homework creator, pushed with back-stack name
            // "attendance".
            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"attendance");
        }else if(role_role_id.equals("4.0")){
            // admin has opened first fragment
            View view=bottom_navigation.findViewById(R.id.admin_navigation_analysis);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"homework");
        }
    }

    @Override
    protected void onResume() {
        // Re-reading on every resume shows a profile_image value written to preferences while this
        // screen was in the background. On first start it runs once more, after the call made from
        // showNavigations.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Reads the URL fresh from preferences instead of trusting the field, then loads it
     * asynchronously into the header image. profile_male is shown while loading and when the load
     * fails.
     */
    public void loadProfileImage(){
        sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_image=sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile);
    }

    /**
     * The unsubscribe is chosen by the role this instance was built with, not by the new one, so
     * it leaves the old role's topics. The new role is written afterwards, and the restarted
     * instance joins its topics in onCreate.
     */
    public void switchToAdmin(){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());
                // Must be set before the unsubscribe is enqueued, so the answer's call to
                // restartAfterUnsubscribe finds this activity waiting.
                switchingActivity = this;
                if(role_role_id.equals("4.0")){
                    unsubscribeAdminForNotifications();
                }else if(role_role_id.equals("3.0")){
                    unsubscribeTeacherForNotifications(getApplicationContext());
                }else if(role_role_id.equals("1.0")){
                    unsubscribeStudentForNotifications();
                }else if(role_role_id.equals("2.0")){
                    unsubscribeParentForNotifications();
                }
        sharedPreferences=getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("role_role_id","4.0");
        // commit writes synchronously, so "4.0" is stored before the network answer can restart
        // the activity and the new instance's init reads it.
        editor.commit();
        // The unsubscribe's answer then finishes this instance; the new one rebuilds menus and
        // subscriptions from the updated role.
    }
    /**
     * Mirror of switchToAdmin that stores "3.0": leave the current role's topics, record the
     * teacher role, and let the unsubscribe's answer restart into it.
     */
    public void switchToTeacher(){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());
                switchingActivity = this;
                if(role_role_id.equals("4.0")){
                    unsubscribeAdminForNotifications();
                }else if(role_role_id.equals("3.0")){
                    unsubscribeTeacherForNotifications(getApplicationContext());
                }else if(role_role_id.equals("1.0")){
                    unsubscribeStudentForNotifications();
                }else if(role_role_id.equals("2.0")){
                    unsubscribeParentForNotifications();
                }
        sharedPreferences=getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Synchronous commit for the same reason as in switchToAdmin: the restarted instance must
        // read the new role.
        editor.putString("role_role_id","3.0");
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
        // Reads and clears the static field before acting, so a second answer arriving later finds
        // null and starts nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // An activity already finishing, for example after logout or a manual restart, is left
        // alone. Only a live screen is replaced.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // Starting from the old activity's context after finish still works, because finish
            // only schedules its teardown. The new instance rebuilds everything from preferences.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles drawer taps. Every branch falls through to closing the drawer, and returning true
     * marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityProfile.class));
        }
        else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());

            // This local dialog shadows the field of the same name. It is dismissed before
            // finish() ends the activity.
            ProgressDialog progressDialog=new ProgressDialog(ActivityBottomNavigationHamburger.this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

                // Leaves the topics of the role this instance was built with. The request is
                // asynchronous and its answer arrives after this method returns, while the static
                // ids it uses stay set.
                if(role_role_id.equals("4.0")){
                    unsubscribeAdminForNotifications();
                }else if(role_role_id.equals("3.0")){
                    unsubscribeTeacherForNotifications(getApplicationContext());
                }else if(role_role_id.equals("1.0")){
                    unsubscribeStudentForNotifications();
                }else if(role_role_id.equals("2.0")){
                    unsubscribeParentForNotifications();
                }

                sharedPreferences=getSharedPreferences("Mydata", MODE_PRIVATE);
                // clear().commit() removes every stored key synchronously, so ActivityLogin and
                // any later instance start with none of this user's values.
                sharedPreferences.edit().clear().commit();
                progressDialog.dismiss();
                // finish comes before startActivity here as in the other restarts; the current
                // screen is scheduled to close and the login screen replaces it.
                finish();
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityLogin.class));
        }
        else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());

                    // Leaves the current role's topics, stores "2.0" and restarts at once. The
                    // restarted instance takes the "2.0" branches of showNavigations.
                    if(role_role_id.equals("4.0")){
                        unsubscribeAdminForNotifications();
                    }else if(role_role_id.equals("3.0")){
                        unsubscribeTeacherForNotifications(getApplicationContext());
                    }else if(role_role_id.equals("1.0")){
                        unsubscribeStudentForNotifications();
                    }else if(role_role_id.equals("2.0")){
                        unsubscribeParentForNotifications();
                    }
            sharedPreferences=getSharedPreferences("Mydata", MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("role_role_id","2.0");
            editor.commit();
            // The new instance is started straight away and does not wait for the unsubscribe
            // answer, and switchingActivity is not set on this path.
            finish();
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityBottomNavigationHamburger.class));
        }
        else if( id== R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // Both rationale branches make the same request; the invite screen opens here only if
            // READ_CONTACTS is already granted, otherwise from onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(ActivityBottomNavigationHamburger.this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityBottomNavigationHamburger.this,
                        Manifest.permission.READ_CONTACTS)) {
                    // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                    ActivityCompat.requestPermissions(ActivityBottomNavigationHamburger.this,
                            new String[]{Manifest.permission.READ_CONTACTS},MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(ActivityBottomNavigationHamburger.this,
                            new String[]{Manifest.permission.READ_CONTACTS},MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                // The permission is already held, so the invite screen opens directly with no
                // request.
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityInvite.class));
            }
        }
        else if( id== R.id.hamburger_about) {
            // Opens the about page screen. The drawer item is hidden in showNavigations, so this
            // branch is reached only if that item is made visible.
            Intent intent=new Intent(ActivityBottomNavigationHamburger.this,ActivityWebView.class);
            startActivity(intent);
        }

        // Looked up again here because the drawer is not kept in a field. It is closed after any
        // tap, including ones that started another activity.
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request code is handled; any other code falls out of the switch and is
        // ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, open the invite screen
                    startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityInvite.class));
                }
                return;
            }

        }
    }


    /**
     * Bottom-bar handler. Each case logs an analytics event, records fromWhere, puts the same
     * value into a fresh bundle and swaps in the fragment. Most cases use "forum"; attendance uses
     * "chat".
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener  =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // A new Bundle per tap, stored in the field, because
                    // replaceFragmentWithAnimation reads bundle rather than taking it as a
                    // parameter.
                    bundle=new Bundle();
                    switch (item.getItemId()) {
                        case R.id.teacher_navigation_notice_board:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Notice")
                                    .setAction("Notice board clicked by teacher")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                            break;
                        case R.id.teacher_navigation_homework_creator:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Assignment")
                                    .setAction("Assignment creator clicked")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                            break;
                        case R.id.teacher_navigation_analysis:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Analysis clicked by teacher")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentAnalysisTeacher(),"forum");
                            break;
                        case R.id.teacher_navigation_attendance:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Attendance")
                                    .setAction("Attendance clicked")
                                    .build());
                            fromWhere="chat";
                            bundle.putString("fromWhere","chat");
                            replaceFragmentWithAnimation(new FragmentAttendance(),"attendance");
                            break;

                        // Unlike the other cases, admission reuses the single fragmentAdmission
                        // field instead of creating a new fragment, and pushes it under the
                        // "admission" back-stack name.
                        case R.id.admin_navigation_admission:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Admission")
                                    .setAction("Admin clicked on admission")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(fragmentAdmission,"admission");
                            break;
                        case R.id.admin_navigation_homework_creator:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Assignment")
                                    .setAction("Admin clicked on assignment creator")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                            break;
                        case R.id.admin_navigation_analysis:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Analysis clicked by admin")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"forum");
                            break;
                        case R.id.admin_navigation_notice_board:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Notice")
                                    .setAction("Admin clicked on notice board")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                            break;

                        case R.id.student_navigation_homework:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Assignment")
                                    .setAction("Student assignments clicked")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentStudentHomework(),"forum");
                            break;
                        case R.id.student_navigation_analysis:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Student analysis clicked")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentAnalysis(),"forum");
                            break;
                        case R.id.student_navigation_notice_board:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Notice")
                                    .setAction("Student notice clicked")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                            break;
                        case R.id.student_navigation_students_corner:
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Notice")
                                    .setAction("Student corner clicked")
                                    .build());
                            fromWhere="forum";
                            bundle.putString("fromWhere","forum");
                            replaceFragmentWithAnimation(new FragmentStudentsCorner(),"forum");
                            break;
                    }
                    // Returning true for every id, including ones with no case, lets the bar mark
                    // the tapped item as selected.
                    return true;
                }
            };

    @Override
    public void onBackPressed() {
        // The found admission fragment is held in a local, while the search-focus check below goes
        // through the fragmentAdmission field. The bottom bar shows that same field instance.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final FragmentAdmission admission=(FragmentAdmission)getSupportFragmentManager().findFragmentByTag("admission");


        // Order matters: an open drawer closes first, then an admission search loses focus, and
        // only when neither applies does back count toward leaving.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentAdmission.checkSearchFocus()) {
            fragmentAdmission.removeSearchFocus();
        }
        else {
        // Fragment back-stack entries are not popped from this path; back either closes the
        // drawer, clears search focus or goes through the double-press exit.
        doubleBackPress();
        }
    }

    /**
     * Two presses within 2000 ms leave the app. The first press sets the flag and shows a toast,
     * and a delayed runnable clears the flag 2000 ms later.
     */
    public void doubleBackPress(){
        // Second press: after the default back handling and finish, a HOME intent with
        // FLAG_ACTIVITY_NEW_TASK brings up the launcher instead of returning to an earlier screen.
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
        // The Handler is bound to the main thread's looper, so the reset runs on the UI thread. A
        // third press after 2 s starts the count again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Puts newFragment into fragment_frame and pushes the change onto the back stack. The fragment
     * gets whatever bundle the field currently holds, which is null if no bottom-bar tap has
     * happened yet.
     */
    public void replaceFragmentWithAnimation(Fragment newFragment,String tag){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        // Replace whatever is in the fragment_frame view with this fragment,
        // and add the transaction to the back stack
        newFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, newFragment);
        // addToBackStack was already called when the transaction was created. This second call on
        // the same transaction sets the entry's name to tag, so only one entry is pushed.
        transaction.addToBackStack(tag);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu once per menu creation; the bell and search items come from
        // menu_notification_bell.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        // Setting up notification bell
        Drawable notification_drawable = menu.findItem(R.id.action_notification).getIcon();
        if (notification_drawable != null)
        {
            // mutate gives this icon its own state, so the grey filter does not tint other users
            // of the same drawable resource.
            notification_drawable.mutate();
            notification_drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // Setting up search
        search_item = menu.findItem(R.id.action_search);
        // The search item exists in the menu but stays hidden for every role.
        search_item.setVisible(false);

        // Notification
        MenuItem notification_bell=menu.findItem(R.id.action_notification);
        // The bell's action view is fetched, but nothing is bound to it here; bell taps reach
        // onOptionsItemSelected.
        View actionView=notification_bell.getActionView();
        return true;
    }

    /**
     * The count starts at 10. setupBadge reads it when it runs, and the shown code never assigns
     * textCartItemCount.
     */
    int mCartItemCount=10;
    TextView textCartItemCount;

   /**
    * Hides the badge for a zero count and otherwise shows the count capped at 99. For example, 150
    * shows "99" and 10 shows "10". Visibility is only changed when it differs from the current
    * state.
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
        // Only the bell is handled here; other items, including the toggle's home button, go to
        // the superclass.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_notification:                      // Start notification from here
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());
                // Returning true marks the tap as consumed so the superclass does not handle it
                // too.
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityAllNotifications.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the teacher's batches with the user id and token, then joins one topic per batch
     * plus the institute and user topics. The topic prefix is chosen by ProductionOrDevelopment.
     * The call is asynchronous, so subscription happens after showNavigations returns.
     */
    public void subscribeTeacherForNotifications(){
        ApiService apiService= retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A response without a body, such as an HTTP error, leaves subscriptions unchanged
                // and does not log out.
                if(response.body()==null) return;
                // A false session status means the server rejected the session, so Utility.logout
                // runs instead of subscribing to anything.
                if(response.body().getSession_status()){
                    ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                    for(int i=0;i<batch_array.size();i++){
                        // The batch id arrives as a JSON number parsed to Double, so
                        // String.valueOf keeps the decimal. For example, 12 becomes "12.0" and the
                        // topic becomes "productionbatch12.0".
                        String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        // Exactly one prefix applies per build mode; with neither value, no batch
                        // topic is joined.
                        if(ProductionOrDevelopment.equals("Production")){
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                        }
                    }
                    // Institute and user topics are joined once after the loop, even when the
                    // batch list is empty.
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id);
                    }

                }else{
                    // Uses the activity as context because this callback belongs to a live
                    // instance; the static unsubscribe below takes its context as a parameter
                    // instead.
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }
            // Network failures are ignored, so the device simply stays off these topics until the
            // next start.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static and context-taking so it can run during logout or a switch, after which no instance
     * may remain. The same request as the subscribe call returns the batches whose topics are
     * left, using the static user id and token.
     */
    public static void unsubscribeTeacherForNotifications(final Context context){
        ApiService apiService= retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                // The restart above has already happened by this point, so a missing body still
                // restarts the activity but leaves every topic joined.
                if(response.body()==null) return;
                if(response.body().getSession_status()){
                    ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                    for(int i=0;i<batch_array.size();i++){
                        String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if(ProductionOrDevelopment.equals("Production")){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute"+client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id);
                    }


                }else{
                    // A rejected session logs out through the passed context instead of
                    // unsubscribing.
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
     * Student variant: requests batches by user id alone, with no token, and subscribes to the
     * same three kinds of topic without checking a session status.
     */
    public void subscribeStudentForNotifications(){
        ApiService apiService= retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Only a missing body stops here; a body with a null result makes size() throw
                // inside the callback.
                if(response.body()==null) return;
                // Any session status in the body is ignored, so a rejected student session still
                // proceeds to subscribe.
                ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                for(int i=0;i<batch_array.size();i++){
                    String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                }else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Student unsubscribe: same request as the subscribe call, leaving each batch topic and then
     * the institute and user topics, after first restarting any activity waiting on a role switch.
     */
    public static void unsubscribeStudentForNotifications(){
        ApiService apiService= retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                if(response.body()==null) return;
                ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                for(int i=0;i<batch_array.size();i++){
                    String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                }else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id);
                }

            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }


    /**
     * Admin variant: asks for every batch of the institute by client_client_id, so the admin joins
     * topics for all of that institute's batches rather than only their own.
     */
    public void subscribeAdminForNotifications(){
        // Subscribe the admin for all the batches of his/her institute
        ApiService apiService= retroClient.getApiService();

        // The answer uses ClassSubjectResponse instead of BatchList, but its result is read the
        // same way, as a list of maps with a "client_batch_id" number.
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null) return;
                ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                for(int i=0;i<batch_array.size();i++){
                    String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                }else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id);
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Admin unsubscribe: leaves the topic of every batch in the institute plus the institute and
     * user topics. It restarts any waiting role-switch activity before looking at the body.
     */
    public static void unsubscribeAdminForNotifications(){
        ApiService apiService= retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                if(response.body()==null) return;
                ArrayList<Map> batch_array=(ArrayList<Map>)response.body().getResult();
                for(int i=0;i<batch_array.size();i++){
                    String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                }else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id);
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                restartAfterUnsubscribe();
            }
        });
    }

    /**
     * Empty: a "2.0" session joins no topics through this method.
     */
    public void subscribeParentForNotifications(){     // TODO :- Subscribe for parents

    }
    /**
     * Empty: it sends no request, so it never reaches restartAfterUnsubscribe.
     */
    public static void unsubscribeParentForNotifications(){

    }
}
