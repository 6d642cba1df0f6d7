/*
 * Lets the user pick who receives a notice being composed, carrying the notice text through every
 * step so it survives navigation. On creation it records an analytics screen view and hides four
 * of the seven recipient cards, so only "everyone", "parents" and "some batches" can be clicked.
 * "Everyone" and the all-teachers and all-students cards close both this screen and the earlier
 * ActivitySendNotice, then start a new ActivitySendNotice with a "user" label. Parents, some
 * teachers, some students and batches instead open ActivitySelectSomeNoticeUser with a "user_type"
 * and leave this screen open. Back and Up both return to ActivitySendNotice labelled "To".
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;
    String notice_text;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    /**
     * Analytics tracker taken from the application object, used for the screen view and for one
     * event per card click.
     */
    Tracker mTracker;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init() {
        // Requires the application class to be AnalyticsApplication; otherwise this cast throws
        // ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The screen name is set on the tracker before the hit is sent, so the screen view carries
        // it.
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = (CardView) findViewById(R.id.cv_everyone);
        cv_teachers_only = (CardView) findViewById(R.id.cv_teachers_only);
        cv_students_only = (CardView) findViewById(R.id.cv_students_only);
        cv_parents_only = (CardView) findViewById(R.id.cv_parents_only);
        cv_some_teachers = (CardView) findViewById(R.id.cv_some_teachers);
        cv_some_students = (CardView) findViewById(R.id.cv_some_students);
        cv_some_batches = (CardView) findViewById(R.id.cv_some_batches);

        // Hidden cards take up no space and receive no clicks, even though listeners are attached
        // to them below.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);

        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);

        // Kept so every outgoing intent can hand the draft text back to the compose screen.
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

    /**
     * Up finishes this screen and starts ActivitySendNotice with "To". Unlike onBackPressed, it
     * does not finish ActivitySendNotice.fa. Every item is consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                finish();
                // ActivitySendNotice.fa must already refer to a constructed instance, or this call
                // throws a NullPointerException.
                ActivitySendNotice.fa.finish();
                Intent intent1 = new Intent(this, ActivitySendNotice.class);
                // The "user" extra becomes the recipient label in the new compose screen.
                intent1.putExtra("user","Everyone");
                intent1.putExtra("notice_text", notice_text);
                startActivity(intent1);
                break;
            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent2 = new Intent(this, ActivitySendNotice.class);
                intent2.putExtra("user","All teachers only");
                intent2.putExtra("notice_text", notice_text);
                startActivity(intent2);
                break;
            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent3 = new Intent(this, ActivitySendNotice.class);
                intent3.putExtra("user","All students only");
                intent3.putExtra("notice_text", notice_text);
                startActivity(intent3);
                break;
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // This screen stays on the stack, so returning from the selection screen lands
                // back here.
                Intent intent7 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type","Parents");
                intent7.putExtra("notice_text", notice_text);
                startActivity(intent7);
                break;
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                Intent intent4 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type","Some teachers");
                intent4.putExtra("notice_text", notice_text);
                startActivity(intent4);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent5 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type","Some students");
                intent5.putExtra("notice_text", notice_text);
                startActivity(intent5);
                break;
            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                // Same flow as the other narrow choices, with "Batches" as the user_type.
                Intent intent6 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type","Batches");
                intent6.putExtra("notice_text", notice_text);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Replaces the default back behaviour without calling super. It closes this screen and the
     * older compose screen, then opens a new compose screen labelled "To" with the same notice
     * text.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }
}
