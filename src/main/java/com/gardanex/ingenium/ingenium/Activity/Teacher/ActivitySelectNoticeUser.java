/*
 * Lets a teacher choose who receives a notice whose text arrives in the "notice_text" extra.
 * "Everyone", "All students" and "All teachers" close this screen and the open ActivitySendNotice,
 * then start a new ActivitySendNotice with the choice in the "user" extra. Parents, some teachers,
 * some students and batches open ActivitySelectSomeNoticeUser with a "user_type" extra and leave
 * this screen open. Back and Up start ActivitySendNotice again with "To" as the label, so the text
 * typed so far is kept. Every choice also sends an analytics event.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently constructed instance, set in the constructor, so other screens can
     * reach it.
     */
    public static Activity fa;
    CardView cv_everyone , cv_teachers_only , cv_students_only , cv_parents_only , cv_some_teachers , cv_some_students , cv_some_batches;
    /**
     * Passed on in every outgoing intent, so the notice text goes with each navigation step.
     */
    String notice_text;
    Tracker mTracker;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init(){

        // The cast requires the app's Application class to be AnalyticsApplication.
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
        // These four cards get click listeners below but are hidden, so only everyone, parents and
        // batches can be tapped.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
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
        // Up closes this screen and starts a new ActivitySendNotice labelled "To" that carries the
        // same text.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.cv_everyone:
                // Every branch logs an event with category "Attendance" and an action naming the
                // choice.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());

                // ActivitySendNotice.fa is null after a process restart, so it is closed only when
                // set. The old send screen is closed so only the new one, carrying the chosen
                // label, remains.
                finish();
               if (ActivitySendNotice.fa != null) {
                   ActivitySendNotice.fa.finish();
               }
                Intent intent1 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent1.putExtra("user", "Everyone");
                intent1.putExtra("notice_text", notice_text);
                startActivity(intent1);

                break;

            case R.id.cv_students_only:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());

                finish();
                if (ActivitySendNotice.fa != null) {
                    ActivitySendNotice.fa.finish();
                }
                Intent intent2 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent2.putExtra("user", "All students only");
                intent2.putExtra("notice_text", notice_text);
                startActivity(intent2);
                break;

            case R.id.cv_teachers_only:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());

                 finish();
                if (ActivitySendNotice.fa != null) {
                    ActivitySendNotice.fa.finish();
                }
                Intent intent3 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent3.putExtra("user", "All teachers only");
                intent3.putExtra("notice_text", notice_text);
                startActivity(intent3);
                break;

            case R.id.cv_parents_only:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());

                // Parents go to the selection screen with user_type "Parents" instead of being
                // sent directly. This screen stays on the back stack.
                Intent intent7 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type", "Parents");
                intent7.putExtra("notice_text", notice_text);
                startActivity(intent7);
                break;

            case R.id.cv_some_teachers:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());

                Intent intent4 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type", "Some teachers");
                intent4.putExtra("notice_text", notice_text);
                startActivity(intent4);
                break;

            case R.id.cv_some_students:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());

                Intent intent5 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type", "Some students");
                intent5.putExtra("notice_text", notice_text);
                startActivity(intent5);
                break;

            case R.id.cv_some_batches:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());

                Intent intent6 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type", "Batches");
                intent6.putExtra("notice_text", notice_text);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Replaces the default back behaviour. It closes this screen and the existing send screen,
     * then opens a new one with the label "To" and the same text. It relies on
     * ActivitySendNotice.fa as the choice handlers do.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (ActivitySendNotice.fa != null) {
            ActivitySendNotice.fa.finish();
        }
        Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }
}
