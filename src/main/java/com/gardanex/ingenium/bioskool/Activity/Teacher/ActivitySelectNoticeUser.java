/*
 * Lets the user choose who a notice goes to. The "everyone", "all teachers" and "all students"
 * choices finish this screen and the open ActivitySendNotice (through its static fa), then start a
 * new ActivitySendNotice with a "user" extra and the carried "notice_text". The remaining choices
 * open ActivitySelectSomeNoticeUser with a "user_type" extra and keep this screen open. Back and
 * the up arrow both open a new ActivitySendNotice with user "To" and the same text. Each choice
 * also sends an analytics event.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle set to the newest instance by the constructor, so other screens can close this
     * one.
     */
    public static Activity fa;
    public  ActivitySelectNoticeUser(){
        fa=this;
    }
    /**
     * The teacher-only, student-only, some-teachers and some-students cards are hidden in init,
     * leaving everyone, parents and batches as the visible choices.
     */
    CardView cv_everyone,cv_teachers_only,cv_students_only,cv_parents_only,cv_some_teachers,cv_some_students,cv_some_batches;
    Tracker mTracker;
    String notice_text;
    /**
     * Must run after setContentView. It casts the application context to AnalyticsApplication, so
     * the app's Application class must be that type, then logs a screen view, binds the cards and
     * reads notice_text.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = findViewById(R.id.cv_everyone);
        cv_teachers_only = findViewById(R.id.cv_teachers_only);
        cv_students_only = findViewById(R.id.cv_students_only);
        cv_parents_only = findViewById(R.id.cv_parents_only);
        cv_some_teachers = findViewById(R.id.cv_some_teachers);
        cv_some_students = findViewById(R.id.cv_some_students);
        cv_some_batches = findViewById(R.id.cv_some_batches);
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
        // notice_text is only carried along; every outgoing intent passes it on, so the typed text
        // survives the round trip.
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
     * The up arrow finishes this screen and opens a new ActivitySendNotice with user "To". Unlike
     * onBackPressed, it does not finish the existing ActivitySendNotice through fa. It returns
     * true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
                intent_teacher.putExtra("user","To");
                intent_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_teacher);
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                finish();
                // ActivitySendNotice.fa must point to a live instance, so this screen must have
                // been opened from it. Closing that instance leaves only the restarted one, which
                // carries the selection.
                ActivitySendNotice.fa.finish();
                Intent intent1 = new Intent(this, ActivitySendNotice.class);
                intent1.putExtra("user","Everyone");
                intent1.putExtra("notice_text",notice_text);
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
                intent2.putExtra("notice_text",notice_text);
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
                intent3.putExtra("notice_text",notice_text);
                startActivity(intent3);
                break;
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                // The partial choices keep this screen open, so returning from
                // ActivitySelectSomeNoticeUser lands here again.
                Intent intent4 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type","Some teachers");
                intent4.putExtra("notice_text",notice_text);
                startActivity(intent4);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent5 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type","Some students");
                intent5.putExtra("notice_text",notice_text);
                startActivity(intent5);
                break;
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // Parents go through the selection screen with user_type "Parents", rather than
                // returning straight to ActivitySendNotice like the everyone choice.
                Intent intent7 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type","Parents");
                intent7.putExtra("notice_text",notice_text);
                startActivity(intent7);
                break;
            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                Intent intent6 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type","Batches");
                intent6.putExtra("notice_text",notice_text);
                startActivity(intent6);
                break;


        }

    }

    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
}
