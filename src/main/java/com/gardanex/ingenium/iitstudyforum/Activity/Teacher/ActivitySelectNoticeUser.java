/*
 * Lets the user choose who receives a notice whose text arrives in the "notice_text" extra, and
 * carries that text forward to the next screen. Choosing everyone, teachers only or students only,
 * or pressing back, finishes this screen and the ActivitySendNotice instance held in
 * ActivitySendNotice.fa. It then starts a fresh ActivitySendNotice with a "user" label and the
 * same text. The parent, batch and some-user choices instead open ActivitySelectSomeNoticeUser
 * with a "user_type" extra and leave this screen open. The screen view and every choice are
 * reported to the analytics tracker obtained from the application object.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * init hides the teachers-only, students-only, some-teachers and some-students cards, so only
     * everyone, parents and batches can be tapped, although all seven keep click handlers.
     */
    CardView cv_teachers_only,cv_students_only,cv_parents_only,cv_some_teachers,cv_some_students,cv_some_batches,cv_everyone;
    /**
     * Read once in init and forwarded unchanged with every launch; it is null when the launching
     * intent lacks the extra.
     */
    String notice_text;
    Tracker mTracker;
    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * screens can finish this one.
     */
    public static Activity fa;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init(){
        //obtain default tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        // One screen-view hit is sent each time init runs, which is once per onCreate.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = (CardView) findViewById(R.id.cv_everyone);
        cv_teachers_only = (CardView) findViewById(R.id.cv_teachers_only);
        cv_students_only = (CardView) findViewById(R.id.cv_students_only);
        cv_parents_only = (CardView) findViewById(R.id.cv_parents_only);
        cv_some_teachers = (CardView) findViewById(R.id.cv_some_teachers);
        cv_some_students = (CardView) findViewById(R.id.cv_some_students);
        cv_some_batches = (CardView) findViewById(R.id.cv_some_batches);
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
        // Must be read before any card is tapped, because every branch forwards it.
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
     * The hardware back key closes both this screen and the composer held in
     * ActivitySendNotice.fa, then reopens a composer with user "To" so the typed text is not lost.
     * ActivitySendNotice.fa is null after a process restart, so it is closed only when set.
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

    /**
     * The toolbar home button relaunches the composer with user "To" and the same text. Unlike the
     * back key, it finishes only this screen, not ActivitySendNotice.fa. Every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle the backpress button event
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    /**
     * Each branch first sends an analytics event under category "Attendance", then navigates.
     * Direct choices replace the old composer with a new one carrying a "user" label. Narrowing
     * choices push ActivitySelectSomeNoticeUser on top of this screen with a "user_type" value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_everyone:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                // This screen and the old composer are finished before the new composer starts, so
                // only one composer stays in the back stack.
                finish();
                if (ActivitySendNotice.fa != null) {
                    ActivitySendNotice.fa.finish();
                }
                Intent intent1 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent1.putExtra("user", "Everyone");
                intent1.putExtra("notice_text", notice_text);
                startActivity(intent1);
                break;
            case R.id.cv_teachers_only:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent2 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent2.putExtra("user", "All teachers only");
                intent2.putExtra("notice_text", notice_text);
                startActivity(intent2);
                break;
            case R.id.cv_students_only:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent3 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent3.putExtra("user", "All students only");
                intent3.putExtra("notice_text", notice_text);
                startActivity(intent3);
                break;
            case R.id.cv_parents_only:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // Despite its event text, the parents card opens the selection screen with
                // user_type "Parents" rather than going straight back to the composer.
                Intent intent7 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type", "Parents");
                intent7.putExtra("notice_text", notice_text);
                startActivity(intent7);
                break;
            case R.id.cv_some_batches:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                // Batches are picked on the selection screen, which receives "Batches" and the
                // notice text.
                Intent intent6 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type", "Batches");
                intent6.putExtra("notice_text", notice_text);
                startActivity(intent6);
                break;
            case R.id.cv_some_students:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent5 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type", "Some students");
                intent5.putExtra("notice_text", notice_text);
                startActivity(intent5);
                break;
            case R.id.cv_some_teachers:
                //send event to analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                Intent intent4 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type", "Some teachers");
                intent4.putExtra("notice_text", notice_text);
                startActivity(intent4);
                break;
        }
    }
}
