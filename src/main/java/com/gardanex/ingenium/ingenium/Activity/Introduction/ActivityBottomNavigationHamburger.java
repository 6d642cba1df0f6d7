/*
 * Hosts the signed-in home screen: it reads the user's profile and role from the "Mydata"
 * preferences, builds a drawer menu and a bottom tab bar for that role, and swaps tab fragments
 * into one frame. The exact role string ("1.0", "2.0", "3.0" or "4.0") picks the tab menu, the
 * default tab and which push topics the device joins. Each role's subscribe method fetches a batch
 * list over Retrofit and joins Firebase topics named from the "Production" or "Development"
 * resource string plus batch, institute and user ids. Static copies of those ids, the token and
 * that string let the static unsubscribe methods run without an instance. A teacher/admin switch
 * unsubscribes the old role, commits the new one, and leaves the restart to the unsubscribe's
 * answer through switchingActivity and restartAfterUnsubscribe, so the fresh onCreate joins the
 * new role's topics.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.BatchList;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentStudentHomework;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentStudentsCorner;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAttendance;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer item taps arrive in onNavigationItemSelected(MenuItem) through this interface, while
 * bottom tab taps go to the separate mOnNavigationItemSelectedListener field.
 */
public class ActivityBottomNavigationHamburger extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Each new instance overwrites the static fa, so it holds the most recently constructed
     * instance, even one that has since finished.
     */
    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    //Strings
    String first_name, last_name, isAdmin, isTeacher, isParent, username, role_role_id, profile_image;
    /**
     * Static so the static unsubscribe methods and their callbacks can read them. Each instance's
     * init and onCreate overwrite them, and a callback reads whatever values are set when its
     * answer arrives, not when the request was queued.
     */
    static String client_client_id, client_user_id, token, ProductionOrDevelopment;
    /**
     * showNavigations reads this once during onCreate; only the value "notice" (any case) changes
     * which tab opens first.
     */
    String fromWhere = "homework";

    //For permission
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    //UI items
    MenuItem search_item;
    /**
     * Badge view for setupBadge; while it is null, setupBadge changes nothing.
     */
    TextView textCartItemCount;
    /**
     * With this starting value, setupBadge would show "10".
     */
    int mCartItemCount = 10;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * One instance lives as long as the activity; the admission tab puts this same object into the
     * frame each time, and onBackPressed asks it about search focus.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();

    //Tracking activity
    Tracker mTracker;

    //Background elements
    SharedPreferences sharedPreferences;
    /**
     * Replaced on every bottom tab selection and handed to the next fragment as its arguments by
     * replaceFragmentWithAnimation; it is null until the first tab selection.
     */
    Bundle bundle;
    /**
     * Created in init; logout shows its own local dialog instead of this one.
     */
    ProgressDialog progressDialog;

    //Activity, etc.
    public static Activity fa;
    /**
     * Returns the application-wide context rather than this activity.
     */
    public Context get_Context() {
        return this.getApplicationContext();
    }

    //Profile image
    CircleImageView iv_profile;

    //Retrofit
    static RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because it looks up the toolbar and drawer in the inflated
     * layout, and before showNavigations, which relies on the role and flag fields filled here.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // One screen-view hit is sent each time the activity is created.
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Mode 0 is Context.MODE_PRIVATE; every method here reads and writes this same "Mydata"
        // file.
        sharedPreferences = getSharedPreferences("Mydata", 0);

        // Each default is the key's own name, so a missing key yields that literal. A missing role
        // gives "role_role_id", which matches none of the four role strings, so showNavigations
        // inflates no bottom menu and subscribes to nothing.
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        // The default "isAdmin" is not "false", so a teacher with no stored flag still sees the
        // teacher/admin switch.
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        // These two assignments and the token below fill the static fields that later unsubscribe
        // requests use.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        token = sharedPreferences.getString("token", "token");
        progressDialog = new ProgressDialog(this);

        // The toolbar must become the support action bar before the drawer toggle is tied to it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's navigation icon into the drawer button; syncState sets
        // that icon to match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        // Only an intent extra named "fromWhere" overrides the "homework" default.
        if(intent.hasExtra("fromWhere"))
            fromWhere = intent.getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the layout must exist before init and showNavigations look up
        // views.
        super.onCreate(savedInstanceState);

        Utility.setIs_logged_out();

        setContentView(R.layout.activity_bottom_navigation_hamburger);

        // Read before init and showNavigations so the subscribe callbacks, which compare it with
        // "Production" and "Development", find it set; any other value joins and leaves no topics
        // at all.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        init();
        showNavigations();
    }

    /**
     * Sets up the drawer first (menu inflated, items hidden by role, header filled), then the
     * bottom bar and its first tab. The subscribe calls made here return at once; their answers
     * arrive later on the main thread.
     */
    public void showNavigations() {
        //Hamburger Navigation
        NavigationView hamburger_navigation = (NavigationView) findViewById(R.id.nav_view);
        hamburger_navigation.setNavigationItemSelectedListener(this);
        // Every role gets the teacher drawer menu; the lines below hide what a role must not see.
        hamburger_navigation.inflateMenu(R.menu.hamburger_navigation_teacher);

        //Invite gone
        Menu nav_invite = hamburger_navigation.getMenu();
        MenuItem target_invite = nav_invite.findItem(R.id.hamburger_invite);
        target_invite.setVisible(false);

        //About gone
        Menu nav_about = hamburger_navigation.getMenu();
        MenuItem target_about = nav_about.findItem(R.id.hamburger_about);
        target_about.setVisible(false);

        // Roles are compared as exact strings, so a stored value such as "3" matches no branch.
        if(role_role_id.equals("1.0")) {
            subscribeStudentForNotifications();

            //Hide teacher/admin switch
            Menu nav_switch = hamburger_navigation.getMenu();
            MenuItem target_switch = nav_switch.findItem(R.id.hamburger_switch_teacher_admin);
            target_switch.setVisible(false);

            //Hide switch to parent
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            MenuItem target_switch_parent = nav_switch_parent.findItem(R.id.hamburger_switch_to_parent);
            target_switch_parent.setVisible(false);
        } else if(role_role_id.equals("2.0")) {
            subscribeParentForNotifications();

            //Hide teacher/admin switch
            Menu nav_switch = hamburger_navigation.getMenu();
            MenuItem target_switch = nav_switch.findItem(R.id.hamburger_switch_teacher_admin);
            target_switch.setVisible(false);

            //Hide switch to parent
            Menu nav_switch_parent = hamburger_navigation.getMenu();
            MenuItem target_switch_parent = nav_switch_parent.findItem(R.id.hamburger_switch_to_parent);
            target_switch_parent.setVisible(false);
        } else if(role_role_id.equals("3.0")) {
            subscribeTeacherForNotifications();

            //If admin available for this teacher
            if(!isAdmin.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem target_switch_teacher_admin = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                // In the teacher branch the teacher label gets colorAccent and the switch starts
                // off; the admin branch tints the admin label and starts the switch on.
                TextView tv_teacher = (TextView) target_switch_teacher_admin.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) target_switch_teacher_admin.getActionView().findViewById(R.id.switch_teacher_admin);
                // Set before the listener is attached, so setting this starting state cannot
                // itself start a switch.
                sw.setChecked(false);
                sw.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only the off-to-on change acts. Turning the switch back off does
                                // nothing, because the activity is restarted once a switch's
                                // unsubscribe answers.
                                if (isChecked)
                                    switchToAdmin();
                            }
                        });
            }

            // This hide is repeated for every role after the branches, so the item ends hidden
            // either way.
            if(isParent.equals("false")) {
                //Hide switch to parent
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                MenuItem target_switch_parent = nav_switch_parent.findItem(R.id.hamburger_switch_to_parent);
                target_switch_parent.setVisible(false);
            }
        } else if(role_role_id.equals("4.0")) {
            // For an admin the condition is reversed: only isTeacher exactly "false" hides the
            // switch, and the default "isTeacher" shows it.
            subscribeAdminForNotifications();

            //If teacher available for this admin
            if(isTeacher.equals("false")) {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem target_switch_teacher_admin = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin);
                target_switch_teacher_admin.setVisible(false);
            } else {
                Menu nav_switch_teacher_admin = hamburger_navigation.getMenu();
                MenuItem target_switch_teacher_admin = nav_switch_teacher_admin.findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);

                TextView tv_admin = (TextView) target_switch_teacher_admin.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getResources().getColor(R.color.colorAccent));
                Switch sw = (Switch) target_switch_teacher_admin.getActionView().findViewById(R.id.switch_teacher_admin);
                // On means admin; as with the teacher branch, the state is set before the listener
                // exists so no switch runs here.
                sw.setChecked(true);
                sw.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only turning the switch off acts, moving an admin to the teacher
                                // role.
                                if (!isChecked)
                                    switchToTeacher();
                            }
                        });
            }

            if(isParent.equals("false")) {
                //Hide switch to parent
                Menu nav_switch_parent = hamburger_navigation.getMenu();
                MenuItem target_switch_parent = nav_switch_parent.findItem(R.id.hamburger_switch_to_parent);
                target_switch_parent.setVisible(false);
            }
        }

        //Switch to parent is hidden for every role
        Menu nav_switch_parent = hamburger_navigation.getMenu();
        // Runs after the role branches, so even a teacher or admin whose isParent is not "false"
        // ends with this item hidden.
        MenuItem target_switch_parent = nav_switch_parent.findItem(R.id.hamburger_switch_to_parent);
        target_switch_parent.setVisible(false);

        //Setting information in the navigation view
        View header = hamburger_navigation.getHeaderView(0);
        TextView tv_name, tv_username;
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_username = (TextView) header.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) header.findViewById(R.id.iv_profile);

        // With no stored names this shows the defaults "first_name last_name".
        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);
        // Needs iv_profile, which is assigned just above.
        loadProfileImage();

        //Bottom Navigation View
        BottomNavigationView bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is attached before the menu is inflated and before the performClick calls
        // below, so those clicks reach it.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Roles "1.0" and "2.0" share the student tab menu; an unmatched role leaves the bar
        // empty.
        if(role_role_id.equals("1.0"))
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        else if(role_role_id.equals("2.0"))
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_student);
        else if(role_role_id.equals("3.0"))
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        else if(role_role_id.equals("4.0"))
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_admin);

        //If came from notice, select the notice board (teacher or admin)
        //Else select the default tab for the role
        if(fromWhere.equalsIgnoreCase("notice")) {
            if(role_role_id.equalsIgnoreCase("3.0")) {
                // performClick acts like a tap on that tab; the replace call after it puts the
                // named fragment into the frame.
                View view  = bottom_navigation.findViewById(R.id.teacher_navigation_notice_board);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            } else if(role_role_id.equalsIgnoreCase("4.0")) {
                bottom_navigation.findViewById(R.id.admin_navigation_notice_board).performClick();
                replaceFragmentWithAnimation(new FragmentNoticeBoard(), "notice");
            }
        } else {
            // Default first tabs: homework for student and parent, homework creator for teacher,
            // analysis for admin.
            if(role_role_id.equals("1.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if(role_role_id.equals("2.0")) {
                View view = bottom_navigation.findViewById(R.id.student_navigation_homework);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentStudentHomework(), "homework");
            } else if(role_role_id.equals("3.0")) {
                View view = bottom_navigation.findViewById(R.id.teacher_navigation_homework_creator);
                view.performClick();
                // The second argument becomes the back stack entry name, not a fragment tag.
                replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "attendance");
            } else if(role_role_id.equals("4.0")) {
                View view = bottom_navigation.findViewById(R.id.admin_navigation_analysis);
                view.performClick();
                replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "homework");
            }
        }
    }

    /**
     * Reloads the picture each time the screen returns, so an image path stored while another
     * screen was on top shows here.
     */
    @Override
    protected void onResume() {
        // iv_profile was assigned in onCreate, which always runs before the first onResume.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Reads the path from preferences again instead of using the field, so the newest stored value
     * is loaded. Picasso shows profile_male while loading and again if loading fails, including
     * when the stored default "profile_image" is all there is.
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
     * Every tab follows the same steps: send a tracker event, set fromWhere, put it in a fresh
     * bundle, and replace the frame with that tab's fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A fresh bundle per tap, so each fragment receives its own arguments object.
            bundle = new Bundle();

            switch (item.getItemId()) {
                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice board clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;
                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Admin clicked on notice board").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;

                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student notice clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentNoticeBoard(), "forum");
                    break;

                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Student corner clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentsCorner(), "forum");
                    break;

                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Assignment creator clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;

                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Admin clicked on assignment creator").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentHomeworkCreator(), "forum");
                    break;

                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Assignment").setAction("Student assignments clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentStudentHomework(), "forum");
                    break;

                // Attendance is the one tab that stores "chat" as fromWhere.
                case R.id.teacher_navigation_attendance:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance clicked").build());
                    fromWhere = "chat";
                    bundle.putString("fromWhere", "chat");
                    replaceFragmentWithAnimation(new FragmentAttendance(), "attendance");
                    break;

                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by teacher").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisTeacher(), "forum");
                    break;

                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Analysis clicked by admin").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysisAdmin(), "forum");
                    break;

                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Student analysis clicked").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(new FragmentAnalysis(), "forum");
                    break;

                // Unlike the other tabs, this reuses the one fragmentAdmission object instead of
                // creating a new fragment.
                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Admission").setAction("Admin clicked on admission").build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragmentWithAnimation(fragmentAdmission, "admission");
                    break;
            }

            // Returning true, for every id including unmatched ones, lets the bar mark the tapped
            // item as selected.
            return true;
        }
    };

    /**
     * The unsubscribe uses the role that is current before the new one is saved. Running it after
     * the commit would unsubscribe the wrong role's topics. The unsubscribe's answer restarts the
     * activity, which then subscribes the new role in onCreate().
     */
    public void switchToAdmin() {
        // The switch is started by the admin/teacher switch listener in showNavigations.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to admin clicked").build());
        // Unsubscribe for notifications before
        switchingActivity = this;
        // role_role_id still holds the role loaded in init, that is, the role being left.
        if(role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if(role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if(role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if(role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications();
        }
        // This local hides the field of the same name.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role_role_id", "4.0");
        // commit writes before returning, so by the time the unsubscribe's answer restarts the
        // activity, its init reads "4.0".
        editor.commit();

        // The unsubscribe's answer then finishes the activity and starts it afresh, which re-runs
        // onCreate(), rebuilding the menus and subscriptions for the stored role.
    }

    /**
     * Mirror of switchToAdmin that stores "3.0". The restart also depends on an unsubscribe that
     * answers: unsubscribeParentForNotifications sends nothing, so role "2.0" would never restart,
     * but the switch is only shown to roles "3.0" and "4.0".
     */
    public void switchToTeacher() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to teacher clicked").build());
        // Unsubscribe for notifications before
        switchingActivity = this;
        if(role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications();
        } else if(role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(getApplicationContext());
        } else if(role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications();
        } else if(role_role_id.equals("2.0")) {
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
        // Copied and cleared before acting, so only the first answer restarts the activity. Later
        // answers, or answers of unsubscribes started by logout, find null unless a switch is
        // waiting.
        ActivityBottomNavigationHamburger activity = switchingActivity;
        switchingActivity = null;
        // Skips the restart if the activity is already closing.
        if (activity != null && !activity.isFinishing()) {
            // finish only marks this activity to close, so it can still start the new instance on
            // the next line.
            activity.finish();
            activity.startActivity(new Intent(activity, ActivityBottomNavigationHamburger.class));
        }
    }

    /**
     * Handles drawer taps. After every item, including logout, the drawer is closed and true is
     * returned so the item is shown as selected.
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
            // A local dialog, shown until the activity finishes just below.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Logging you out...");
            progressDialog.show();

            // Unsubscribe for notifications before
            if(role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if(role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if(role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if(role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
            // clear plus commit removes every stored key at once before returning, so the login
            // screen starts with no saved session.
            sharedPreferences.edit().clear().commit();

            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if(id == R.id.hamburger_switch_to_parent) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("User switch").setAction("Switch to parent clicked").build());
            // Unsubscribe for notifications before
            if(role_role_id.equals("4.0")) {
                unsubscribeAdminForNotifications();
            } else if(role_role_id.equals("3.0")) {
                unsubscribeTeacherForNotifications(getApplicationContext());
            } else if(role_role_id.equals("1.0")) {
                unsubscribeStudentForNotifications();
            } else if(role_role_id.equals("2.0")) {
                unsubscribeParentForNotifications();
            }
            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("role_role_id", "2.0");
            editor.commit();

            // The restarted instance reads "2.0" and so gets the student tab menu and the empty
            // parent subscribe.
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if(id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Invite clicked").build());
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                startActivity(new Intent(this, ActivityInvite.class));
            }
        } else if (id == R.id.hamburger_about) {
            Intent intent =new Intent(this, ActivityWebView.class);
            startActivity(intent);
        }

        // Runs for every drawer item, even after logout or the parent switch has finished the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request code is handled; any other code does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(ActivityBottomNavigationHamburger.this, ActivityInvite.class));
                }
            }
        }
    }

    /**
     * Each press does exactly one thing: close an open drawer first, else clear the admission
     * fragment's search focus, else go through the double-press exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentAdmission admission = (FragmentAdmission) getSupportFragmentManager().findFragmentByTag("admission");
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if(fragmentAdmission.checkSearchFocus())
            fragmentAdmission.removeSearchFocus();
        else
            doubleBackPress();
    }

    /**
     * Example: a press at 0 s shows the toast, a press at 1.5 s exits, while a press at 2.5 s
     * finds the flag cleared and shows the toast again.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            // After the default back handling, the activity is finished and the launcher's home
            // screen is brought forward.
            super.onBackPressed();
            //Closing the activity after this
            finish();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // An activity started from outside an existing task needs FLAG_ACTIVITY_NEW_TASK; the
            // home intent opens the launcher in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return;
        }

        // Set before the Handler is posted, so a second press within 2000 ms takes the exit branch
        // above.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler belongs to the main thread's looper, so the reset runs on the same thread as
        // the back presses.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Every call gives the fragment whatever bundle the last tab selection left, null before the
     * first, and records a back stack entry. commit only schedules the transaction, which runs
     * later on the main thread.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tagname) {
        // The entry keeps the name from the later addToBackStack call, tagname.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");
        fragment.setArguments(bundle);
        // replace removes the fragments now in fragment_frame and adds this one there.
        fragmentTransaction.replace(R.id.fragment_frame, fragment);
        fragmentTransaction.addToBackStack(tagname);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);

        Drawable notification = menu.findItem(R.id.action_notification).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not change
            // other drawables loaded from the same resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        search_item = menu.findItem(R.id.action_search);
        // Kept in search_item with visibility off.
        search_item.setVisible(false);

        final MenuItem itemCart = menu.findItem(R.id.action_notification);
        itemCart.getActionView();

        // Returning true makes the menu appear.
        return true;
    }

    /**
     * Zero hides the badge; any other count shows it, capped at 99, so 10 shows "10" and 150 shows
     * "99". The visibility checks skip setting a state that is already in place.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The bell opens the notifications list; any other item goes to the default handling.
            case R.id.action_notification:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Notification").setAction("Notification bell clicked").build());
                startActivity(new Intent(this, ActivityAllNotifications.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the user id and token to fetch the teacher's batches, then joins one topic per batch
     * plus the institute and user topics. The names must match those in
     * unsubscribeTeacherForNotifications exactly, or leaving would miss them.
     */
    public void subscribeTeacherForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status means the token was rejected, so the user is logged out.
                // A non-2xx reply has no body and subscribes nothing.
                if (response.body() == null)
                    return;
                if (response.body().getSession_status()) {
                    // An empty list joins no batch topics but still joins the institute and user
                    // topics.
                    ArrayList<Map> batch_array = response.body().getResult();
                    for(int i = 0; i < batch_array.size(); i++) {
                        // Each id must be a Double or the cast throws. String.valueOf keeps the
                        // fraction, so a batch id of 12 becomes "12.0" and, in Production, the
                        // topic "productionbatch12.0".
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if(ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                        } else if(ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")) {
                        // The institute and user ids are used as stored strings, so an institute
                        // id "15" gives "productioninstitute15".
                        FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentuser" + client_user_id);
                    }
                } else {
                    //Logging out
                    Utility.logout(ActivityBottomNavigationHamburger.this);
                }
            }

            // A failed request is dropped without retry, so no topics are joined until the next
            // onCreate.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Static so logout and the role switches can call it with only the static fields. The context
     * is used only to log out when the session is rejected.
     */
    public static void unsubscribeTeacherForNotifications(final Context context) {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                restartAfterUnsubscribe();
                // A false session status logs out through the passed context instead of leaving
                // topics.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    for(int i = 0; i < batch_array.size(); i++) {
                        String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                        if(ProductionOrDevelopment.equals("Production")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                        } else if(ProductionOrDevelopment.equals("Development")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                        }
                    }
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                    }
                } else {
                    //Logging out
                    Utility.logout(context);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // A failed request still restarts a waiting switch; the old role's topics then
                // stay joined.
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Fetches the student's batches with the user id alone, with no token and no session check,
     * then joins each batch topic plus the institute and user topics.
     */
    public void subscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                ArrayList<Map> batch_array = response.body().getResult();
                for(int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if(ProductionOrDevelopment.equals("Development")) {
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
     * Static mirror of subscribeStudentForNotifications that leaves the same topic names.
     */
    public static void unsubscribeStudentForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfStudent(client_user_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // Runs before the body is read, so the restart happens before the topics are left.
                restartAfterUnsubscribe();
                ArrayList<Map> batch_array = response.body().getResult();
                for(int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if(ProductionOrDevelopment.equals("Development")) {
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
     * Fetches every batch of the institute by its client id, so an admin joins all of that
     * institute's batch topics plus the institute and user topics.
     */
    public void subscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A reply without a body, such as a non-2xx status, joins nothing.
                if (response.body() == null)
                    return;
                ArrayList<Map> batch_array = response.body().getResult();
                for(int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("productionbatch" + batch_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("developmentbatch" + batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().subscribeToTopic("productionuser" + client_user_id);
                } else if(ProductionOrDevelopment.equals("Development")) {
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
     * Static mirror of subscribeAdminForNotifications, leaving the same topic names built from the
     * institute's batch list.
     */
    public static void unsubscribeAdminForNotifications() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                restartAfterUnsubscribe();
                ArrayList<Map> batch_array = response.body().getResult();
                for(int i = 0; i < batch_array.size(); i++) {
                    String batch_id = String.valueOf((Double) batch_array.get(i).get("client_batch_id"));
                    if(ProductionOrDevelopment.equals("Production")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("productionbatch" + batch_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentbatch" + batch_id);
                    }
                }
                if(ProductionOrDevelopment.equals("Production")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productioninstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("productionuser" + client_user_id);
                } else if(ProductionOrDevelopment.equals("Development")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentinstitute" + client_client_id);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("developmentuser" + client_user_id);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // As with the other unsubscribes, a failure still restarts a waiting switch.
                restartAfterUnsubscribe();

            }
        });
    }

    /**
     * Sends no request, so the parent role joins no topics.
     */
    public void subscribeParentForNotifications() {

    }

    /**
     * Sends no request, so restartAfterUnsubscribe never runs for role "2.0".
     */
    public static void unsubscribeParentForNotifications() {

    }
}
