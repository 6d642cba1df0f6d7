/*
 * Lets the user choose who a notice goes to and hands that choice back to ActivitySendNotice,
 * carrying the typed "notice_text" both ways. init records a screen view and hides four of the
 * seven options, so only everyone, parents and some batches can be tapped. Choosing everyone (or
 * the hidden whole-group options) finishes both this screen and the ActivitySendNotice found in
 * its static fa, then starts a fresh one with the "user" extra set. The subset options open
 * ActivitySelectSomeNoticeUser with a "user_type" extra and leave this screen open underneath.
 * Back and Up return to ActivitySendNotice with the "To" label.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in the constructor to the most recently created instance, so other classes can reach and
     * finish the live screen.
     */
    public static Activity fa;
    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;
    String notice_text;
    /**
     * Taken from the application in init; onClick sends events through it, so init must run before
     * any card can be tapped.
     */
    Tracker mTracker;


    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init() {
        // The cast requires the app's Application class to be AnalyticsApplication; otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        cv_everyone = (CardView) findViewById(R.id.cv_everyone);
        cv_teachers_only = (CardView) findViewById(R.id.cv_teachers_only);
        cv_students_only = (CardView) findViewById(R.id.cv_students_only);
        cv_parents_only = (CardView) findViewById(R.id.cv_parents_only);
        cv_some_teachers = (CardView) findViewById(R.id.cv_some_teachers);
        cv_some_students = (CardView) findViewById(R.id.cv_some_students);
        cv_some_batches = (CardView) findViewById(R.id.cv_some_batches);

        // These four cards still get click listeners below, but while GONE they cannot receive
        // taps.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);

        // Held so the text being composed survives the round trip; if the extra is absent this is
        // null and is forwarded as null.
        notice_text = getIntent().getStringExtra("notice_text");

        cv_everyone.setOnClickListener(this);
        cv_teachers_only.setOnClickListener(this);
        cv_students_only.setOnClickListener(this);
        cv_parents_only.setOnClickListener(this);
        cv_some_teachers.setOnClickListener(this);
        cv_some_students.setOnClickListener(this);
        cv_some_batches.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notice_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes this screen and starts a new ActivitySendNotice with "To", the label also
        // used by onBackPressed. Unlike onBackPressed, it does not finish ActivitySendNotice.fa.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_everyone:
                // Every choice is logged under the "Attendance" category, and only the action text
                // names the option chosen.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Everyone selected for notice").build());
                finish();
                // Needs ActivitySendNotice.fa to be set, meaning an ActivitySendNotice has been
                // created in this process, or this throws NullPointerException. Finishing it
                // before starting a new one leaves a single compose screen carrying the chosen
                // recipient.
                ActivitySendNotice.fa.finish();
                Intent intent_everyone = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent_everyone.putExtra("user","Everyone");
                intent_everyone.putExtra("notice_text",notice_text);
                startActivity(intent_everyone);
                break;

            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All teachers selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent_teacher.putExtra("user","All teachers only");
                intent_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_teacher);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All students selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent_student = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent_student.putExtra("user","All students only");
                intent_student.putExtra("notice_text",notice_text);
                startActivity(intent_student);
                break;

            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All parents selected for notice").build());
                // Subset choices do not finish anything, so backing out of the selection screen
                // returns here.
                Intent intent_parents = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent_parents.putExtra("user_type","Parents");
                intent_parents.putExtra("notice_text",notice_text);
                startActivity(intent_parents);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some batches selected for notice").build());
                Intent intent_batches = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent_batches.putExtra("user_type","Batches");
                intent_batches.putExtra("notice_text",notice_text);
                startActivity(intent_batches);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some students selected for notice").build());
                Intent intent_students = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent_students.putExtra("user_type","Some students");
                intent_students.putExtra("notice_text",notice_text);
                startActivity(intent_students);
                break;

            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some teachers selected for notice").build());
                Intent intent_some_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent_some_teacher.putExtra("user_type","Some teachers");
                intent_some_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_some_teacher);
                break;
        }
    }

    /**
     * Replaces the default back behaviour without calling super: it closes this screen and the old
     * compose screen, then opens a fresh one showing the "To" label with the notice text kept.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
}
