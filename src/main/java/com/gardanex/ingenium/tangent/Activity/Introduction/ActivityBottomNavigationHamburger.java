/*
 * Main screen after login. It reads the user's names, role and ids from the "Mydata" preferences,
 * builds the drawer and bottom bar for that role, opens a starting fragment and subscribes the
 * device to that role's Firebase topics. onCreate must run init before showNavigations, because
 * showNavigations reads the role, flags and names that init loads. Ids, the token and the build
 * mode sit in static fields, so the static unsubscribe methods and their network answers can build
 * topic names without an instance. Role switches and logout first leave the current role's topics,
 * then write or clear preferences.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the drawer's item listener. The bottom bar uses the separate
 * mOnNavigationItemSelectedListener field instead.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static reference to the most recently constructed instance. The constructor overwrites it
     * each time a new one is made, including the restarts after a role switch.
     */
    public static Activity fa;
    CircleImageView iv_profile;
    SharedPreferences sharedPreferences;
    /**
     * Copies of preference values loaded by init. Each getString default is the key itself, so a
     * missing key yields a non-empty string. For example, an absent "isAdmin" reads as "isAdmin",
     * which is not "false", so showNavigations' flag checks treat it as set.
     */
    String first_name,last_name,isAdmin,isParent,isTeacher,username,profile_image,role_role_id;
    /**
     * One client shared by every instance and by the static unsubscribe methods, which have no
     * instance to hold one.
     */
    static RetroClient retroClient=new RetroClient();
    /**
     * Starting-tab hint. It stays "homework" unless the launching intent carries a "fromWhere"
     * extra, and the bottom-bar listener rewrites it on each handled selection.
     */
    String fromWhere="homework";
    /**
     * Arguments handed to each fragment by replaceFragmentWithAnimation. It is null until the
     * bottom-bar listener first builds one, so the first fragments shown from showNavigations may
     * get null arguments.
     */
    Bundle bundle;
    ProgressDialog progressDialog;
    /**
     * Static so the network answers of the static unsubscribe methods can read them. They keep the
     * values from the last init even after logout clears the preferences.
     */
    static String client_client_id,client_user_id;
    static String token;
    /**
     * Build mode read from a string resource in onCreate. Only "Production" and "Development"
     * produce topic names; any other value makes the subscribe and unsubscribe answers skip every
     * Firebase call.
     */
    static String ProductionOrDevelopment;

    public ActivityBottomNavigationHamburger(){
        fa=this;
    }

    public Context get_Context(){
        return getApplicationContext();
    }

    /**
     * Loads the state every later step needs. It must run after setContentView, because it looks
     * up the toolbar and drawer views, and before showNavigations.
     */
    public void init(){

        // The cast holds only when the application object is an AnalyticsApplication. The tracker
        // kept here is used by the click handlers below, so none of them may run before init.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Mode 0 is Context.MODE_PRIVATE. The same "Mydata" file is read and written by
        // loadProfileImage, the role switches and logout.
        sharedPreferences=getSharedPreferences("Mydata",0);
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        isTeacher=sharedPreferences.getString("isTeacher","isTeacher");
        isParent=sharedPreferences.getString("isParent","isParent");
        username=sharedPreferences.getString("username","username");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");    //used
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");  //used
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        profile_image=sharedPreferences.getString("profile_image","profile_image");
        token=sharedPreferences.getString("token","token");         //used

        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Only an explicit extra changes the starting tab. showNavigations compares it
        // case-insensitively with "notice".
        Intent i=getIntent();
        if(i.hasExtra("fromWhere")){
            fromWhere=i.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility.setIs_logged_out();

        setContentView(R.layout.activity_bottom_navigation_hamburger);
        // Set before init and showNavigations, because the subscribe calls started there read it
        // when their answers arrive.
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        init();
        showNavigations();
    }

    /**
     * Hides unwanted drawer items, starts the subscribe call for the stored role, fills the
     * header, inflates that role's bottom menu and opens its first fragment. Role ids are compared
     * as strings such as "3.0". A value matching none of the four branches leaves the bottom bar
     * empty and opens no fragment.
     */
    public void showNavigations(){
        final NavigationView hamburger_navigation = findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);

        // One drawer menu resource serves every role. Items a role should not see are hidden
        // afterwards rather than loaded from separate menus.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);

        Menu nav_invite = hamburger_navigation.getMenu();
        nav_invite.findItem(R.id.hamburger_invite).setVisible(false);

        Menu nav_about = hamburger_navigation.getMenu();
        nav_about.findItem(R.id.hamburger_about).setVisible(false);

        // The subscribe call is asynchronous, so its answer adds topics after this method has
        // returned.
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

            // For role "3.0" the switch appears when the admin flag is anything but "false",
            // letting the user move to role "4.0".
            if(!isAdmin.equals("false")){
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem switchItem = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                TextView tv_teacher = (TextView) switchItem.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) switchItem.getActionView().findViewById(R.id.switch_teacher_admin);
                // The checked state is set before the listener is attached, so setting it does not
                // fire switchToAdmin. Unchecked stands for the teacher side, whose label is
                // highlighted just above.
                sw.setChecked(false);

                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a move to checked acts. switchToAdmin commits "4.0", and the
                        // restart comes later, when the unsubscribe answer arrives.
                        if(isChecked) {
                            switchToAdmin();
                        }
                    }
                });
            }
            if(isParent.equals("false")){
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        }

        else if(role_role_id.equals("4.0")){
            subscribeAdminForNotifications();
            // For role "4.0" the switch appears when the teacher flag is anything but "false". It
            // starts checked, on the admin side, and unchecking it calls switchToTeacher.
            if(isTeacher.equals("false")){
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            }
            else{
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem switchItem = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                TextView tv_admin = (TextView) switchItem.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));

                Switch sw = (Switch) switchItem.getActionView().findViewById(R.id.switch_teacher_admin);
                // Also set before the listener is attached, so this initial state change triggers
                // nothing.
                sw.setChecked(true);

                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(!isChecked) {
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
        // Runs for every role after the branches above, so the switch-to-parent item ends hidden
        // whatever the flags say.
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        nav_switch_parent.findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Header view 0 is the drawer's first header. The name line joins first and last name with
        // one space, so when both keys are absent it reads "first_name last_name".
        View header=hamburger_navigation.getHeaderView(0);
        TextView tv_name=(TextView) header.findViewById(R.id.tv_name);
        TextView tv_username=(TextView) header.findViewById(R.id.tv_username);
        iv_profile=(CircleImageView) header.findViewById(R.id.iv_profile);

        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        // iv_profile must be assigned above before this call, since loadProfileImage loads the
        // picture into it.
        loadProfileImage();

        // The listener is set before the menu is inflated and before the performClick calls below,
        // so those clicks can reach it.
        BottomNavigationView bottom_navigation = findViewById(R.id.bottom_navigation_teacher);
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        if(role_role_id.equals("1.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("2.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        }
        else if(role_role_id.equals("3.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        }
        else if(role_role_id.equals("4.0")) {
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // When the intent asked for "notice", roles "3.0" and "4.0" open the notice board. For any
        // other role this chain ends here and none of the later role branches runs, so no starting
        // fragment is opened.
        if(fromWhere.equalsIgnoreCase("notice")){
            if(role_role_id.equalsIgnoreCase("3.0")){
                View view=bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                // performClick selects the tab in the bar, and the explicit replace after it shows
                // the fragment for this starting case.
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
            else if(role_role_id.equalsIgnoreCase("4.0")){
                bottom_navigation.findViewById(R.id.admin_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(),"notice");
            }
        }
        else if(role_role_id.equals("1.0")) {
            View view=bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("2.0")) {
            View view=bottom_navigation.findViewById(R.id.student_navigation_homework);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentStudentHomework(),"homework");
        }
        else if(role_role_id.equals("3.0")) {
            View view=bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"attendance");
        }
        else if(role_role_id.equals("4.0")) {
            View view=bottom_navigation.findViewById(R.id.admin_navigation_analysis);
            view.performClick();
            replaceFragmentWithAnimation(new FragmentAnalysisAdmin(),"homework");
        }
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume, so a picture saved to preferences while another screen was
        // in front appears on return.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Rereads the picture path from preferences rather than trusting the field. Picasso shows
     * profile_male while loading and when the load fails.
     */
    public void loadProfileImage(){
        sharedPreferences=getSharedPreferences("Mydata",0);
        profile_image=sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile);
    }


    /**
     * Sends an analytics event, marks this instance as waiting, starts leaving the current role's
     * topics, then commits "4.0" as the role. commit writes synchronously, so the new role is
     * stored before any answer restarts the screen and the new instance's init reads it.
     */
    public void switchToAdmin(){

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());

        switchingActivity = this;
        // The chain picks the unsubscribe method for the current role. A role matching none starts
        // no call, and this method does not restart the screen by itself.
        if(role_role_id.equals("4.0"))
            unsubscribeAdminForNotifications();

        else if(role_role_id.equals("3.0"))
            unsubscribeTeacherForNotifications(getApplicationContext());

        else if(role_role_id.equals("1.0"))
            unsubscribeStudentForNotifications();

        else if(role_role_id.equals("2.0"))
            unsubscribeParentForNotifications();

        SharedPreferences sharedPref = getSharedPreferences("Mydata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("role_role_id", "4.0");
        editor.commit();
        // The unsubscribe's answer then restarts the same activity so showNavigations() rebuilds
        // the menus and subscribes for role "4.0".
    }
    /**
     * Mirror of switchToAdmin that commits "3.0". It is reached by unchecking the switch shown for
     * role "4.0", and the restart again comes from the unsubscribe answer through
     * restartAfterUnsubscribe.
     */
    public void switchToTeacher(){

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());

        switchingActivity = this;
        if(role_role_id.equals("4.0"))
            unsubscribeAdminForNotifications();

        else if(role_role_id.equals("3.0"))
            unsubscribeTeacherForNotifications(getApplicationContext());

        else if(role_role_id.equals("1.0"))
            unsubscribeStudentForNotifications();

        else if(role_role_id.equals("2.0"))
            unsubscribeParentForNotifications();

        SharedPreferences sharedPref = getSharedPreferences("Mydata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();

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
        // The field is read and then cleared before anything else. When several answers arrive,
        // only the first finds an activity, and later ones find null.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        if (activity != null && !activity.isFinishing()) {
            // finish comes before startActivity, so the old instance leaves the back stack. The
            // new one runs onCreate with the freshly committed role.
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Drawer item handler. Every path, logout included, ends by closing the drawer and returning
     * true so the item shows as selected.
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

            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());

            // This is a local dialog, separate from the field of the same name. It is dismissed
            // just before the activity finishes.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // The unsubscribe is asynchronous, so its answer arrives after the preferences are
            // cleared below. It still builds topic names from the static ids loaded in init.
            // switchingActivity is not set on this path, so the answer restarts no screen unless a
            // role switch set it earlier.
            if(role_role_id.equals("4.0"))
                unsubscribeAdminForNotifications();

            else if(role_role_id.equals("3.0"))
                unsubscribeTeacherForNotifications(getApplicationContext());

            else if(role_role_id.equals("1.0"))
                unsubscribeStudentForNotifications();

            else if(role_role_id.equals("2.0"))
                unsubscribeParentForNotifications();

            SharedPreferences sharedPreferences=getSharedPreferences("Mydata",0);
            // clear removes every key in "Mydata", so the next init reads each key's default,
            // which is the key name itself.
            sharedPreferences.edit().clear().commit();
            progressDialog.dismiss();
            finish();
            startActivity(new Intent(ActivityBottomNavigationHamburger.this,ActivityLogin.class));
        }else if (id == R.id.hamburger_switch_to_parent) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());

            // This path restarts at once with finish and startActivity, rather than waiting for
            // the unsubscribe answer as the admin and teacher switches do.
            if(role_role_id.equals("4.0"))
                unsubscribeAdminForNotifications();

            else if(role_role_id.equals("3.0"))
                unsubscribeTeacherForNotifications(getApplicationContext());

            else if(role_role_id.equals("1.0"))
                unsubscribeStudentForNotifications();

            else if(role_role_id.equals("2.0"))
                unsubscribeParentForNotifications();

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("role_role_id","2.0");
            editor.commit();

            finish();
            startActivity(new Intent(this,ActivityBottomNavigationHamburger.class));
        }
        else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // The contacts permission is needed before ActivityInvite opens. When it is missing,
            // both rationale branches request it the same way, and onRequestPermissionsResult
            // opens the invite screen once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            }
            else {
                startActivity(new Intent(this, ActivityInvite.class));
            }
        }
        else if(id==R.id.hamburger_about){

            Intent i=new Intent(this,ActivityWebView.class);
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Request code that ties the contacts request to its result in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:{
                // The result arrays are empty when the request is interrupted. In that case, and
                // on denial, nothing opens.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startActivity(new Intent(this, ActivityInvite.class));
                }
            }
        }
    }

    /**
     * True during the two-second window after a first back press. doubleBackPress sets it, and a
     * delayed task resets it.
     */
    boolean doubleBackToExitPressedOnce=false;
    /**
     * One instance is kept for the whole activity. The admission tab shows this same object, so
     * onBackPressed can ask it about search focus.
     */
    FragmentAdmission fragmentAdmission=new FragmentAdmission();
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        FragmentAdmission fragment = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");

        // Order matters: an open drawer closes first, then an active admission search loses focus,
        // and only otherwise does the exit countdown run.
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
     * The first press sets the flag and shows a toast; a second press within 2000 ms finishes the
     * screen and opens the home screen. For example, presses at 0 ms and 1500 ms exit. With
     * presses at 0 ms and 2500 ms, the flag was reset at 2000 ms, so the second press only starts
     * a new window.
     */
    public void doubleBackPress(){

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            this.finish();
            // ACTION_MAIN with CATEGORY_HOME brings up the device home screen.
            // FLAG_ACTIVITY_NEW_TASK lets it come up in its own task rather than this one.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, where back presses arrive, so the reset runs
        // on that same thread as the flag checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Replaces whatever fills fragment_frame with the given fragment, passes it the bundle field
     * as arguments and puts the transaction on the back stack, so back can return to the previous
     * fragment. The fromWhere parameter only names the back-stack entry; it shadows the field of
     * the same name.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String fromWhere) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().
                addToBackStack("bottom_navigation_teacher");

        // A fragment opened from the bottom bar gets the bundle that listener just built, holding
        // its "fromWhere" value.
        fragment.setArguments(bundle);

        ft.replace(R.id.fragment_frame, fragment);
        ft.addToBackStack(fromWhere);
        ft.commit();
    }

    /**
     * Screen tracker from AnalyticsApplication, set in init and used by the click handlers for
     * their events.
     */
    Tracker mTracker;

    TextView textCartItemCount;
    /**
     * Count that setupBadge shows on the badge.
     */
    int mCartItemCount = 10;
    MenuItem search_item;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this menu's icon its own state, so the grey filter does not tint other
            // users of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search action exists in the shared menu but stays hidden on this screen.
        search_item=menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        View actionView = menuItem.getActionView();

        return true;
    }

    /**
     * Hides the badge at zero; otherwise it shows the count capped at 99, so 10 shows "10" and 150
     * shows "99". Does nothing while textCartItemCount is null.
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
        // Only the bell is handled here. Other ids, including the drawer toggle, go to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.action_notification:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());

                Intent i=new Intent(this,ActivityAllNotifications.class);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom-bar listener. Each handled item sends an analytics event, builds a fresh bundle
     * carrying "fromWhere", sets the field to the same value and shows a new fragment through
     * replaceFragmentWithAnimation.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // A new bundle per selection, so a fragment never sees values put there for an earlier
            // tab.
            bundle=new Bundle();

            switch (item.getItemId()) {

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

                case R.id.teacher_navigation_homework_creator:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());

                    fromWhere="forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(),"forum");
                    break;

                case R.id.teacher_navigation_notice_board:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());

                    fromWhere="forum";
                    bundle.putString("fromWhere","forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(),"forum");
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

                    // Attendance is the one tab that passes "chat" and names its back-stack entry
                    // "attendance".
                    fromWhere="chat";
                    bundle.putString("fromWhere","chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(),"attendance");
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

                case R.id.admin_navigation_admission:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());

                    fromWhere="forum";
                    bundle.putString("fromWhere","forum");
                    // Reuses the field instance instead of creating a new one, so the fragment
                    // shown stays the object onBackPressed queries.
                    replaceFragmentWithAnimation(fragmentAdmission,"admission");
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
            }
            // Returning true lets the bar mark the chosen item as selected, even for an id no case
            // handles.
            return true;
        }
    };

    /**
     * Static so role switches and logout can call it without an instance; the Context is taken for
     * Utility.logout. It fetches the teacher's batches with the stored user id and token, then
     * leaves each batch topic plus the institute and user topics.
     */
    static public void unsubscribeTeacherForNotifications(final Context context){

        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Done before the body is read, so restarting the waiting screen does not depend
                // on what the body holds.
                restartAfterUnsubscribe();

                // A false session status leads to Utility.logout instead of any unsubscribing.
                if(response.body().getSession_status()==true){
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        // The id arrives as a Double inside a raw Map, so the string keeps the
                        // decimal: 12.0 becomes "12.0", giving the topic "productionbatch12.0".
                        // The subscribe answers build names the same way, so both sides match.
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));             //batch id
                        if(ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                        }
                    }
                    // Institute and user topics follow one pattern. For example, client_client_id
                    // "7" in Production gives "productioninstitute7".
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id);
                    }
                }
                else{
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
     * Instance counterpart of the teacher unsubscribe, started from showNavigations for role
     * "3.0". It joins the same topic names the unsubscribe leaves; a failed call is ignored, so no
     * topics are joined until the screen is built again.
     */
    public void subscribeTeacherForNotifications(){

        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if(response.body().getSession_status()==true){
                    ArrayList<Map> batch_array = response.body().getResult();

                    for (int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));     //batch id
                        if(ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        }
                        else if(ProductionOrDevelopment.equals("Development")){
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id); //client_client_id
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id); //client_user_id
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id); //client_client_id
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id); //client_user_id
                    }
                }
                else{
                    // Uses this activity as the context, where the static unsubscribe needs one
                    // passed in.
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches batches by user id alone, without the token, and has no session check. It leaves the
     * same three kinds of topics as the teacher version.
     */
    public static void unsubscribeStudentForNotifications(){

        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // As in the teacher version, the waiting screen is restarted before the body is
                // read.
                restartAfterUnsubscribe();
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));                    //batch id
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id); //client_user_id
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id); //client_user_id
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Joins the topics for role "1.0". Its answer builds names the same way as
     * unsubscribeStudentForNotifications, so a later unsubscribe leaves exactly these.
     */
    public void subscribeStudentForNotifications(){

        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));                    //batch id
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id); //client_user_id
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id); //client_user_id
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    public static void unsubscribeParentForNotifications(){
    }

    public void subscribeParentForNotifications(){
    }

    /**
     * Fetches every batch of the institute by client_client_id, so this path leaves all of the
     * institute's batch topics, not only those tied to one user.
     */
    public static void unsubscribeAdminForNotifications(){

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                ArrayList<Map> batch_array = response.body().getResult();

                for (int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));    //batch id
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id); //client_user_id
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute"+client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser"+client_user_id); //client_user_id
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                restartAfterUnsubscribe();
            }
        });
    }

    /**
     * Joins every batch topic of the institute plus the institute and user topics for role "4.0".
     * It has no session check, and a failed call is ignored.
     */
    public void subscribeAdminForNotifications(){

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> batch_array=response.body().getResult();

                for(int i=0;i<batch_array.size();i++){

                    String batch_id=String.valueOf((Double) batch_array.get(i).get("client_batch_id"));    //batch id
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development")){
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch"+batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id); //client_user_id
                }
                else if(ProductionOrDevelopment.equals("Development")){
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute"+client_client_id); //client_client_id
                    FirebaseMessaging.getInstance().subscribeToTopic("developmentuser"+client_user_id); //client_user_id
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
