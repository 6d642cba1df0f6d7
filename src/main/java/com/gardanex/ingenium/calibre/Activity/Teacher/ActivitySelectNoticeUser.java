/*
 * Lets the user pick the audience for a notice whose text arrives in the "notice_text" extra, then
 * carries that text forward. The whole-group choices finish this screen and the open
 * ActivitySendNotice, reached through its static fa. They then start a fresh ActivitySendNotice
 * with a "user" label and the same text. The other choices start ActivitySelectSomeNoticeUser with
 * a "user_type" and the text, leaving this screen on the stack. Each choice also sends an
 * analytics event through the application's default tracker.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {


    String notice_text;
    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;

    Tracker mTracker;
    /**
     * Points at the newest instance, because the initializer below runs on every construction.
     */
    public static Activity fa;
    {
        fa = this;
    }

    public ActivitySelectNoticeUser() {

    }

    /**
     * Runs after setContentView so the cards resolve. The cast requires the application class to
     * be AnalyticsApplication, and a screen-view hit is sent each time this runs.
     */
    public void init(){
        AnalyticsApplication analyticsApplication = (AnalyticsApplication)getApplicationContext();
        mTracker = analyticsApplication.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = findViewById(R.id.cv_everyone);
        cv_teachers_only = findViewById(R.id.cv_teachers_only);
        cv_students_only = findViewById(R.id.cv_students_only);
        cv_parents_only = findViewById(R.id.cv_parents_only);
        cv_some_teachers = findViewById(R.id.cv_some_teachers);
        cv_some_students = findViewById(R.id.cv_some_students);
        cv_some_batches = findViewById(R.id.cv_some_batches);
        // Four cards are hidden, leaving "everyone", "parents" and "some batches" as the visible
        // choices. Their listeners are still attached below.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);


        // Passed on unchanged to every screen started from here, including when it is null.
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    /**
     * Up finishes only this screen and starts a new ActivitySendNotice labelled "To". Unlike
     * onBackPressed, it does not finish ActivitySendNotice.fa.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(this,ActivitySendNotice.class);
            intent_teacher.putExtra("user","To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                // This screen finishes first, then the existing ActivitySendNotice. That requires
                // ActivitySendNotice.fa to have been set by an instance created earlier in this
                // process.
                finish();
                ActivitySendNotice.fa.finish();
                // The replacement sender receives the chosen label under "user" and the original
                // text, so it opens with both filled.
                Intent intent_everyone = new Intent(this,ActivitySendNotice.class);
                intent_everyone.putExtra("user","Everyone");
                intent_everyone.putExtra("notice_text",notice_text);
                startActivity(intent_everyone);
                break;

            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent_teacher = new Intent(this,ActivitySendNotice.class);
                intent_teacher.putExtra("user","All teachers only");
                intent_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_teacher);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent_student = new Intent(this,ActivitySendNotice.class);
                intent_student.putExtra("user","All students only");
                intent_student.putExtra("notice_text",notice_text);
                startActivity(intent_student);
                break;

            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // Unlike the whole-group cards above, this opens the recipient picker with
                // user_type "Parents" and finishes no screen.
                Intent intent_parent = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent_parent.putExtra("user_type", "Parents");
                intent_parent.putExtra("notice_text",notice_text);
                startActivity(intent_parent);
                break;

            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                // The picker screens differ only by the user_type string; this screen stays open
                // beneath them.
                Intent intent_some_teacher = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent_some_teacher.putExtra("user_type","Some teachers");
                intent_some_teacher.putExtra("notice_text",notice_text);
                startActivity(intent_some_teacher);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent_some_student = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent_some_student.putExtra("user_type","Some students");
                intent_some_student.putExtra("notice_text",notice_text);
                startActivity(intent_some_student);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                Intent intent_some_batch = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent_some_batch.putExtra("user_type","Batches");
                intent_some_batch.putExtra("notice_text",notice_text);
                startActivity(intent_some_batch);
                break;
        }
    }

    /**
     * Replaces the default back handling without calling super. It finishes this screen and
     * ActivitySendNotice.fa, then starts a fresh sender labelled "To" that carries the same text.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(this,ActivitySendNotice.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
}
