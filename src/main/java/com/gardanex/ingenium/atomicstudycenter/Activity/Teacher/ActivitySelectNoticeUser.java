/*
 * Lets the user choose the audience for a notice whose text arrives in the "notice_text" extra.
 * Whole-group choices finish both this screen and the ActivitySendNotice instance reached through
 * its static fa, then start a new ActivitySendNotice that carries a "user" label and the same
 * text. Subset choices open ActivitySelectSomeNoticeUser with a "user_type" and leave this screen
 * on the stack. Every choice logs an analytics event, and init logs a screen view first.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

/**
 * Implements View.OnClickListener so every audience card is handled by onClick here.
 */
public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;
    /**
     * Static reference to the latest constructed instance, set in the constructor; each new
     * instance overwrites it.
     */
    public static Activity fa;
    String notice_text;
    Tracker mTracker;
    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init(){

        // The cast requires the application object to be an AnalyticsApplication, otherwise it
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
        // Only the everyone, parents-only and some-batches cards remain visible; the hidden cards
        // still get listeners but cannot be tapped while GONE.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
        // notice_text is only carried forward unchanged to whichever screen comes next, so the
        // draft text survives the round trip.
        notice_text =  getIntent().getStringExtra("notice_text");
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
     * Up finishes this screen and reopens ActivitySendNotice with "user" set to "To". Unlike
     * onBackPressed, it does not finish ActivitySendNotice.fa first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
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
                // All choices log under the category "Attendance" and are told apart only by the
                // action text.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                finish();
                // Needs ActivitySendNotice to have been constructed, so that its static fa is
                // non-null; the old send screen is closed before a new one is started with the
                // chosen label.
                ActivitySendNotice.fa.finish();
                Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
                intent_teacher.putExtra("user", "Everyone");
                intent_teacher.putExtra("notice_text", notice_text);
                startActivity(intent_teacher);
                break;

            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                // Same flow as the everyone card, with the label "All teachers only".
                Intent intent_teachers_all = new Intent(this, ActivitySendNotice.class);
                intent_teachers_all.putExtra("user", "All teachers only");
                intent_teachers_all.putExtra("notice_text", notice_text);
                startActivity(intent_teachers_all);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                // Same flow, with the label "All students only".
                Intent intent_students_all = new Intent(this, ActivitySendNotice.class);
                intent_students_all.putExtra("user", "All students only");
                intent_students_all.putExtra("notice_text", notice_text);
                startActivity(intent_students_all);
                break;

            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // Unlike the teachers-only and students-only cards, parents go to
                // ActivitySelectSomeNoticeUser with "Parents", and this screen is not finished.
                Intent intent_parents_all = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_parents_all.putExtra("user_type", "Parents");
                intent_parents_all.putExtra("notice_text", notice_text);
                startActivity(intent_parents_all);
                break;

            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                // Subset choices pass a "user_type" rather than a "user" label and keep this
                // screen open beneath the picker.
                Intent intent_some_teachers = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_some_teachers.putExtra("user_type", "Some teachers");
                intent_some_teachers.putExtra("notice_text", notice_text);
                startActivity(intent_some_teachers);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent_some_students = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_some_students.putExtra("user_type", "Some students");
                intent_some_students.putExtra("notice_text", notice_text);
                startActivity(intent_some_students);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                // The batch picker gets "Batches" as its user_type, with the same notice text.
                Intent intent_some_batches = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_some_batches.putExtra("user_type", "Batches");
                intent_some_batches.putExtra("notice_text", notice_text);
                startActivity(intent_some_batches);
                break;

        }
    }

    /**
     * Back closes both this screen and the existing ActivitySendNotice, then reopens
     * ActivitySendNotice with the placeholder label "To" and the unchanged text.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }
}
