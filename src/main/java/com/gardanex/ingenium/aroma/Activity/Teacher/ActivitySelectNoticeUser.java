/*
 * Lets the user pick the audience of a notice that is being written, carrying the "notice_text"
 * extra through every step. Everyone, all teachers and all students close this screen and the
 * ActivitySendNotice instance held in ActivitySendNotice.fa, then start a fresh ActivitySendNotice
 * with the chosen "user" label. Some teachers, some students, some batches and parents open
 * ActivitySelectSomeNoticeUser with a "user_type" and keep this screen on the stack. Back and up
 * return to ActivitySendNotice with "user" set to "To". Each choice and the screen view are sent
 * as analytics hits through the application's Tracker.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;
    String notice_text;
    /**
     * Static reference set in the constructor to the most recently constructed instance, so other
     * code can reach it.
     */
    public static Activity fa;
    /**
     * Obtained from the application object, which must be an AnalyticsApplication or the cast in
     * init throws.
     */
    Tracker mTracker;

    public ActivitySelectNoticeUser()
    {
        fa = this;
    }

    /**
     * Sends one screen view per call, and onCreate calls it once. Four cards are hidden, so only
     * everyone, parents and some batches can be tapped. The hidden cards keep their listeners, so
     * they work again if shown.
     */
    public void init()
    {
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
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
        // Passed on unchanged to every started screen, including null when the extra is absent.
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Unlike onBackPressed, up does not finish ActivitySendNotice.fa; it only finishes this
        // screen and starts a new ActivitySendNotice with "To".
        if(item.getItemId()==android.R.id.home){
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
        switch (v.getId())
        {
            // The order is: finish this screen, finish the existing ActivitySendNotice through its
            // static fa, then start a new one with the choice. fa must already be set, meaning an
            // ActivitySendNotice was constructed earlier, or this throws.
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Everyone selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent1 = new Intent(this, ActivitySendNotice.class);
                intent1.putExtra("user", "Everyone");
                intent1.putExtra("notice_text", notice_text);
                startActivity(intent1);
                break;
            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All teachers selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent2 = new Intent(this, ActivitySendNotice.class);
                intent2.putExtra("user", "All teachers only");
                intent2.putExtra("notice_text", notice_text);
                startActivity(intent2);
                break;
            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All students selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent3 = new Intent(this, ActivitySendNotice.class);
                intent3.putExtra("user", "All students only");
                intent3.putExtra("notice_text", notice_text);
                startActivity(intent3);
                break;
            // Goes to the sub-selection screen without finishing anything, so backing out of it
            // returns here.
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some teachers selected for notice").build());
                Intent intent4 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type", "Some teachers");
                intent4.putExtra("notice_text", notice_text);
                startActivity(intent4);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some students selected for notice").build());
                Intent intent5 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type", "Some students");
                intent5.putExtra("notice_text", notice_text);
                startActivity(intent5);
                break;
            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some batches selected for notice").build());
                Intent intent6 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type", "Batches");
                intent6.putExtra("notice_text", notice_text);
                startActivity(intent6);
                break;
            // Parents go through the sub-selection screen with "Parents", not straight to
            // ActivitySendNotice like the other "all" choices.
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All parents selected for notice").build());
                Intent intent7 = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type", "Parents");
                intent7.putExtra("notice_text", notice_text);
                startActivity(intent7);
                break;
        }
    }

    /**
     * Same steps as choosing everyone, but the label sent back is "To", so ActivitySendNotice is
     * rebuilt with the text and no audience chosen.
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
