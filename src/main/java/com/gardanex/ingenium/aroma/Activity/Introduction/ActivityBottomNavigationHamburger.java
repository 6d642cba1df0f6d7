/*
 * Runs the main screen shown after login. It reads the saved session from the "Mydata" preferences
 * and builds a side drawer and a bottom bar whose items depend on the stored role id. Choosing an
 * item swaps a fragment into one frame. The screen also joins push topics whose names are built
 * from batch, institute and user ids fetched from the server. Switching between teacher and admin
 * leaves the old role's topics, writes the new role id, and restarts the activity once that
 * unsubscribe answers. Logout clears the preferences and opens the login screen. Ids and token sit
 * in static fields so the static unsubscribe callbacks can still build topic names after the
 * instance has gone.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.BatchList;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/**
 * The activity is itself the drawer's item listener, while the bottom bar uses the separate
 * listener held in mOnNavigationItemSelectedListener.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Analytics tracker set in init. Every drawer, bottom-bar and toolbar handler sends an event
     * through it, so init must run before any item can be selected.
     */
    Tracker mTracker;
    SharedPreferences sharedPreferences;
    /**
     * Session values copied from preferences in init. A missing key yields the key's own name as
     * its default, so an absent "isAdmin" reads as "isAdmin". That is not "false", so
     * showNavigations treats it like a true value.
     */
    String first_name, last_name, isTeacher,isAdmin, isParent, username, role_role_id, profile_image;
    /**
     * These are static so the static unsubscribe methods can still read them after this instance
     * has finished. Logout and the switch to parent call finish() right after starting the
     * unsubscribe request.
     */
    static String client_user_id, client_client_id, token;
    /**
     * Badge text read only by setupBadge, which does nothing while this is null.
     */
    TextView textCartItemCount;
    /**
     * Header avatar found in showNavigations. loadProfileImage needs it set first.
     */
    CircleImageView iv_profile;
    /**
     * Arguments handed to the next fragment by replaceFragmentWithAnimation. The bottom-bar
     * listener replaces it with a new Bundle on every selection.
     */
    Bundle bundle;
    /**
     * Request code passed with the READ_CONTACTS request so onRequestPermissionsResult can tell
     * which request answered.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Holds the most recently constructed instance. It is set in the constructor, before onCreate
     * runs, and cleared when that instance is destroyed.
     */
    public static Activity fa;
    /**
     * Chooses the first tab. It stays "homework" unless the launching intent carries a "fromWhere"
     * extra. The value "notice" opens the notice board for roles "3.0" and "4.0".
     */
    String fromWhere = "homework";
    MenuItem search_item;
    /**
     * Returns the application context, not the activity, so the result outlives this screen.
     */
    public Context get_Context() {
        return this.getApplicationContext();
    }
    /**
     * Reads the session, sets up analytics and wires the toolbar and drawer. It looks up views, so
     * it must run after setContentView, as onCreate does.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The screen name is set before the screen view is built so the hit carries it.
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Same private file that switchToAdmin, switchToTeacher and the parent switch write and
        // that logout clears.
        sharedPreferences = this.getSharedPreferences("Mydata",MODE_PRIVATE);
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher","isTeacher");
        isParent = sharedPreferences.getString("isParent","isParent");
        username = sharedPreferences.getString("username","username");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        // Writing into static fields means each new instance overwrites the values every earlier
        // instance and callback sees.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        profile_image = sharedPreferences.getString("profile_image","profile_image");
        token = sharedPreferences.getString("token","token");
        // Field dialog created here; logout builds its own local dialog instead.
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets onCreateOptionsMenu place the bell menu in it.
        // The drawer toggle below is bound to the same toolbar.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the hamburger icon to match the drawer's current open or closed state.
        toggle.syncState();

        Intent intent = getIntent();
        // Checked with hasExtra so the default survives when the extra is absent.
        if(intent.hasExtra("fromWhere")){
            fromWhere = intent.getStringExtra("fromWhere");
        }

    }

    public ActivityBottomNavigationHamburger() {
        // Runs before onCreate, so fa points at the newest instance even while an older one is
        // still finishing.
        fa = ActivityBottomNavigationHamburger.this;
    }

    /**
     * Topic prefix selector, read from a string resource in onCreate. Every subscribe and
     * unsubscribe callback compares it to exactly "Production" or "Development". Any other value
     * makes those callbacks join or leave no topic at all.
     */
    static String ProductionOrDevelopment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Set before init and showNavigations, which start the subscribe requests whose callbacks
        // read it.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
        init();
        showNavigations();
    }


    /**
     * Static so the static unsubscribe methods can reach the API without an instance.
     */
    static RetroClient retroClient = new RetroClient();

    /**
     * Builds both navigation menus for the stored role. It joins that role's push topics, fills
     * the drawer header and opens the first tab. It depends on init having filled the session
     * fields and fromWhere.
     */
    public void showNavigations(){
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // The teacher drawer menu is used for every role; items are then hidden per role. Invite
        // and About are hidden for everyone.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);
        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);
        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // Role ids are compared as strings such as "1.0". An id matching none of the four branches
        // joins no topics and gets no bottom menu.
        if(role_role_id.equals("1.0")){
            subscribeStudentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        }
        else if(role_role_id.equals("2.0")){
            subscribeParentForNotifications();
            Menu nav_switch = hamburger_navigation.getMenu();
            nav_switch.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        }
        else if(role_role_id.equals("3.0")){
            subscribeTeacherForNotifications();
            // The teacher-admin switch appears for any isAdmin value other than "false", including
            // the default "isAdmin".
            if(!isAdmin.equals("false")){
                Menu nav_switch3= hamburger_navigation.getMenu();
                MenuItem m = nav_switch3.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                // The label and switch live in the item's action view, so it must be shown before
                // they can be looked up.
                TextView tv_teacher = (TextView) m.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Teacher starts unchecked and the state is set before the listener is attached,
                // so it does not fire a switch. Only turning it on acts; turning it off again is
                // ignored.
                sw.setChecked(false);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            switchToAdmin();
                        }
                    }
                });
            }
            // A teacher without the parent flag loses the parent item; the unconditional hide
            // below covers every other case.
            if(isParent.equals("false")){
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }
        else if(role_role_id.equals("4.0")){
            subscribeAdminForNotifications();
            // An admin whose isTeacher is exactly "false" gets no teacher-admin switch.
            if(isTeacher.equals("false")){
                Menu nav_switch4= hamburger_navigation.getMenu();
                nav_switch4.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            }
            else{
                Menu nav_switch4= hamburger_navigation.getMenu();
                MenuItem m = nav_switch4.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = (TextView) m.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) m.getActionView().findViewById(R.id.switch_teacher_admin);
                // Admin starts checked, mirroring the teacher branch. Only unchecking acts, and it
                // calls switchToTeacher.
                sw.setChecked(true);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(!isChecked){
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

        // The parent switch stays hidden for every role
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Index 0 is the drawer's first header view, which holds the name, username and avatar.
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);
        // With no stored names this shows the defaults "first_name last_name".
        tv_name.setText(first_name+" "+last_name);
        tv_username.setText(username);
        // iv_profile is assigned just above, so the image can load now. onResume loads it again
        // later.
        loadProfileImage();

        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is attached before the menu is inflated and before the performClick calls
        // below, so those clicks reach it.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        if(role_role_id.equals("1.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("2.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("3.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        }
        else if(role_role_id.equals("4.0")){
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }
        // Opening tab. "notice" is honoured only for roles "3.0" and "4.0". Otherwise each role
        // gets its default tab. Each lookup needs the matching bottom menu inflated above, since
        // the item view is found by the menu item id.
        if(fromWhere.equalsIgnoreCase("notice")){
            if(role_role_id.equalsIgnoreCase("3.0")){
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // The click selects the tab and runs the bottom-bar listener. That listener
                // creates the bundle the following replace hands to the fragment as arguments.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
            else if(role_role_id.equalsIgnoreCase("4.0")){
                View view = bottom_navigation.findViewById(R.id.admin_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
        }
        else if(role_role_id.equals("1.0")){
            View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("2.0")){
            View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("3.0")){
            View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"attendance");
        }
        else if(role_role_id.equals("4.0")){
            View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"homework");
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the stored image URL each time the screen returns, so a changed picture appears
        // without recreating the activity.
        loadProfileImage();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears fa only if it still points here. A restart starts the new instance before this
        // one is destroyed, and the newer reference must survive.
        if (fa == this) { fa = null; }
        super.onDestroy();
    }

    /**
     * The placeholder shows while loading and the same drawable shows on error. A missing key
     * gives the literal "profile_image" as the address to load.
     */
    public void loadProfileImage(){
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile);
    }

    /**
     * Bottom-bar handler. Each known item sends an analytics event, sets fromWhere and a matching
     * "fromWhere" bundle entry, then swaps in its fragment. It returns true even for unknown ids,
     * so the tapped item is always shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A new Bundle per selection keeps one fragment's arguments from being shared with the
            // next.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Assignment creator clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                    break;
                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance clicked").build());
                    fromWhere = "chat";
                    bundle.putString("fromWhere","chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(),"attendance");
                    break;
                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(),"forum");
                    break;
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice board clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Student assignments clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(),"forum");
                    break;
                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Student analysis clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(),"forum");
                    break;
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student notice clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student corner clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(),"forum");
                    break;
                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by admin").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"forum");
                    break;
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Admission").setAction("Admin clicked on admission").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    // Admission reuses the single fragmentAdmission instance under tag
                    // "admission". Every other item creates a new fragment. onBackPressed queries
                    // that same instance.
                    replaceFragmentWithAnimation(fragmentAdmission,"admission");
                    break;
                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Admin clicked on assignment creator").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                    break;
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Admin clicked on notice board").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
                    break;
            }
            return true;
        }
    };

    /**
     * Created in init and not shown by any method here.
     */
    ProgressDialog progressDialog;
    /**
     * Drops the push topics of the current role, stores role "4.0", and restarts this activity so
     * init and showNavigations rebuild for the admin role. The role must be read before it is
     * overwritten, because it picks which unsubscribe to run. The restart waits for that
     * unsubscribe's answer, see switchingActivity.
     */
    public void switchToAdmin(){
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to admin clicked").build());
        // Registered before the unsubscribe request starts, so that request's answer finds this
        // activity through restartAfterUnsubscribe.
        switchingActivity = this;
        if(role_role_id.equals("4.0")){
            unsubscribeAdminForNotifications();
        }
        else if(role_role_id.equals("3.0")){
            unsubscribeTeacherForNotifications(getApplicationContext());
        }
        else if(role_role_id.equals("1.0")){
            unsubscribeStudentForNotifications();
        }
        else if(role_role_id.equals("2.0")){
            unsubscribeParentForNotifications();
        }
        // commit writes synchronously. The new role is therefore stored before the unsubscribe
        // answer restarts the activity and init reads it back.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id","4.0");
        editor.commit();
    }
    /**
     * Same steps as switchToAdmin but stores role "3.0". It runs when an admin turns the switch
     * off.
     */
    public void switchToTeacher(){
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to teacher clicked").build());
        switchingActivity = this;
        if(role_role_id.equals("4.0")){
            unsubscribeAdminForNotifications();
        }
        else if(role_role_id.equals("3.0")){
            unsubscribeTeacherForNotifications(getApplicationContext());
        }
        else if(role_role_id.equals("1.0")){
            unsubscribeStudentForNotifications();
        }
        else if(role_role_id.equals("2.0")){
            unsubscribeParentForNotifications();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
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
        // Read and cleared together, so only the first answer to arrive restarts the screen; later
        // answers find null and do nothing.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // Skipped if the user already left the screen, so a closed screen is not reopened.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // The new instance re-reads the role just stored and rebuilds menus and subscriptions
            // for it.
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Profile clicked").build());
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityProfile.class));
        }
        else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout clicked").build());
            // Local dialog, shown and dismissed within this same call, before any unsubscribe
            // answer can arrive.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();
            // The unsubscribe request uses the static ids, which keep their values after the
            // preferences are cleared just below, so its answer can still build topic names.
            if(role_role_id.equals("4.0")){
                unsubscribeAdminForNotifications();
            }
            else if(role_role_id.equals("3.0")){
                unsubscribeTeacherForNotifications(getApplicationContext());
            }
            else if(role_role_id.equals("1.0")){
                unsubscribeStudentForNotifications();
            }
            else if(role_role_id.equals("2.0")){
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
            // clear() removes every key in "Mydata", so the next read of any session value returns
            // its default.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        }
        else if (id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to parent clicked").build());
            if(role_role_id.equals("4.0")){
                unsubscribeAdminForNotifications();
            }
            else if(role_role_id.equals("3.0")){
                unsubscribeTeacherForNotifications(getApplicationContext());
            }
            else if(role_role_id.equals("1.0")){
                unsubscribeStudentForNotifications();
            }
            else if(role_role_id.equals("2.0")){
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id","2.0");
            editor.commit();
            finish();
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityBottomNavigationHamburger.class));
        }
        else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Invite clicked").build());
            // If contacts access is already granted the invite screen opens now. Otherwise a
            // permission request goes out and onRequestPermissionsResult opens the screen once it
            // is granted.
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
        }
        else if (id == R.id.hamburger_about) {

            // Opens the web view screen with no extras.
            Intent intent = new Intent(this, ActivityWebView.class);
        startActivity(intent);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every drawer item, including the ones that start other screens.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request code is handled; any other code is ignored.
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
        // Back is consumed in order: an open drawer closes first, then admission search focus is
        // removed, and only then the double-press exit applies.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission currentFragment = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(fragmentAdmission.checkSearchFocus()){
            fragmentAdmission.removeSearchFocus();
        }
        else{
            doubleBackPress();
        }
    }

    /**
     * Set by the first back press and reset 2000 ms later by the posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Exits only on a second press within two seconds. Example: presses at 0 s and 1.5 s exit.
     * Presses at 0 s and 2.5 s show the toast twice, because the flag was reset in between.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // After finishing, the launcher's home screen is started as a new task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs there too and does not
            // race the back handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Swaps the fragment into fragment_frame and attaches the shared bundle as its arguments. The
     * transaction goes on the back stack, and commit only schedules it, so the swap takes effect
     * after this call returns.
     */
    public void replaceFragmentWithAnimation(Fragment fragment,String tag){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_frame, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
    /**
     * One instance kept for the life of the activity. onBackPressed checks its search focus
     * whether or not it is on screen.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Count shown by setupBadge, capped at 99 in the text.
     */
    int mCartItemCount = 10;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        // Bell icon tinted grey. mutate() gives this icon its own state, so the colour filter does
        // not reach other places that share the same drawable resource.
        Drawable drawable = menu.findItem(R.id.action_notification).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        search_item = menu.findItem(R.id.action_search);
        // The search action is kept in a field but always hidden here.
        search_item.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        // The action view is fetched but not used.
        menuItem.getActionView();
        return true;
    }

    /**
     * Hides the badge when the count is 0, otherwise shows min(count, 99). Example: 10 shows "10"
     * and 150 shows "99".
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
        boolean return_value;
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Notification").setAction("Notification bell clicked").build());
                startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityAllNotifications.class));
                return_value = true;
                break;

            default:
                return_value = super.onOptionsItemSelected(item);
                break;
        }
        return return_value;
    }



    /**
     * Asks the server for the teacher's batches using the stored user id and token. With a valid
     * session it joins one topic per batch plus the institute and user topics. A false session
     * status logs out. An empty body or a failed request changes nothing.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                if (response.body() == null) { return; }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        // The cast shows each batch id arrives as a Double, so String.valueOf
                        // gives, say, "12.0" and the topic "productionbatch12.0". The unsubscribe
                        // methods build the same text, so the names match.
                        String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                        if(ProductionOrDevelopment.equals("Production")){
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id);
                    }
                }
                else{
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }
    /**
     * Static counterpart of the teacher subscribe. It takes a context for logout because it may
     * answer after the activity is gone. It leaves the same topics the subscribe joins.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // Called before the body is checked, so a pending role switch restarts even when
                // the body is empty or the session is invalid.
                restartAfterUnsubscribe();
                if (response.body() == null) { return; }
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                        if(ProductionOrDevelopment.equals("Production")){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute"+client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id);
                    }
                }
                else{
                    // Callers pass the application context, which remains usable after the
                    // activity has finished.
                    Utility.logout(context);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts a pending role switch, so a network error does
                // not leave the screen waiting.
                restartAfterUnsubscribe();
            }
        });
    }
    /**
     * The student batches request sends only the user id, with no token, and its answer has no
     * session check. The body's result list is used directly.
     */
    public void subscribeStudentForNotifications(){
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                if (response.body() == null) { return; }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }
    public static void unsubscribeStudentForNotifications(){
        ApiService apiService = retroClient.getApiService();
        // Fetches the same student batch list as the subscribe, so it leaves the topics that
        // method joined.
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new retrofit2.Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // Restart first, as in the teacher unsubscribe.
                restartAfterUnsubscribe();
                if (response.body() == null) { return; }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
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
     * An admin's batch list is every batch of the institute, looked up by client id. Each batch
     * topic is joined, plus the institute and user topics.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                if (response.body() == null) { return; }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch"+batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser"+client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development")){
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
     * Leaves the topics the admin subscribe joined, fetching the institute's batch list again to
     * name them.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                // Restart first, as in the other unsubscribe callbacks.
                restartAfterUnsubscribe();
                if (response.body() == null) { return; }
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) ((Map) batch_array.get(i)).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch"+batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute"+client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser"+client_user_id);
                }
                else if(ProductionOrDevelopment.equals("Development")){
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
     * Empty body: role "2.0" joins no push topics.
     */
    public void subscribeParentForNotifications() {
    }
    /**
     * Starts no request and leaves no topics.
     */
    public static void unsubscribeParentForNotifications() {
    }
}
