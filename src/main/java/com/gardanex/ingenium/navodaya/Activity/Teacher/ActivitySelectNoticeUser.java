/*
 * Lets the user pick the audience for a notice and hands the choice back to ActivitySendNotice,
 * together with the notice text this screen received. Whole-group choices close this screen and
 * the earlier ActivitySendNotice (through its static fa), then start a fresh one with a "user"
 * extra. Subset choices open ActivitySelectSomeNoticeUser with a "user_type" extra and leave this
 * screen open. The screen view and every choice are reported to the analytics tracker, and each
 * event uses the category "Attendance" with an action naming the choice.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    String notice_text;
    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_some_students, cv_some_teachers, cv_parents_only, cv_some_batches;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    Tracker mTracker;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    /**
     * Only the everyone, parents and batches cards stay visible. The other four are hidden but
     * still get click handlers.
     */
    public void init() {

        // The cast requires the app's Application object to be an AnalyticsApplication; otherwise
        // it throws ClassCastException.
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
        // notice_text is passed on in every outgoing intent so the composed text survives the
        // round trip; it is null if the launcher supplied none.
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
     * Up finishes this screen and starts a new ActivitySendNotice with user "To". Unlike back, it
     * does not finish the existing ActivitySendNotice.fa. It returns true for every item.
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

    /**
     * Back closes this screen and the earlier composer, then reopens the composer with user "To"
     * and the same text, which resets the audience. It relies on ActivitySendNotice.fa having been
     * set.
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




    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());

                // Finishing both screens before starting the new composer leaves a single
                // composer, carrying the chosen "user".
                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(this, ActivitySendNotice.class);
                intent.putExtra("user", "Everyone");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All teachers selected for notice")
                        .build());

                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(this, ActivitySendNotice.class);
                intent.putExtra("user", "All teachers only");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());

                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(this, ActivitySendNotice.class);
                intent.putExtra("user", "All students only");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // The parents card goes to the subset picker with "Parents" rather than straight
                // back to the composer, so this screen stays on the back stack.
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Parents");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Some teachers");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Some students");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                // "Batches" tells the subset picker to list batches; the picker, not this screen,
                // later returns to the composer.
                intent.putExtra("user_type", "Batches");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
        }

    }

}
