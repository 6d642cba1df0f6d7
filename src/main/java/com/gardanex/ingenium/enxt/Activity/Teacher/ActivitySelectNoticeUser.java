/*
 * Lets the user choose who receives a notice being written in ActivitySendNotice, carrying the
 * notice text through as the "notice_text" extra on every path. Choosing everyone, all teachers or
 * all students closes this screen and the open ActivitySendNotice, reached through its static fa,
 * then opens a new ActivitySendNotice with the choice in the "user" extra. Parents, some teachers,
 * some students and batches instead open ActivitySelectSomeNoticeUser with a "user_type" extra and
 * leave this screen open. Each choice is also sent as an Analytics event, and init records the
 * screen view.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {

    String notice_text;

    /**
     * init hides the teachers-only, students-only, some-teachers and some-students cards, so only
     * everyone, parents and batches can be tapped.
     */
    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;

    /**
     * Static handle to the most recently constructed instance, set in the constructor.
     */
    public static Activity fa;
    Tracker mTracker;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    public void init(){

        // The cast requires the application class to be AnalyticsApplication; any other class
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These lookups need setContentView to have run, which onCreate does before calling init.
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

        // Passed on unchanged to every screen opened from here, so a missing extra travels on as
        // null.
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
        // Up navigation closes this screen and opens a new ActivitySendNotice with "user" set to
        // "To" and the same text; unlike onBackPressed it leaves the earlier ActivitySendNotice
        // open.
        if(item.getItemId() == android.R.id.home){

            finish();

            Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        // Returns true for every item, so no menu item reaches the superclass.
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
                // The order is: close this screen, close the earlier ActivitySendNotice through
                // its static fa, then start a new one, so only the new one remains. fa must be
                // non-null, which needs an ActivitySendNotice to have been constructed in this
                // process.
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent = new Intent(this, ActivitySendNotice.class);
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
                Intent intent_teacher = new Intent(this, ActivitySendNotice.class);
                intent_teacher.putExtra("user", "All teachers only");
                intent_teacher.putExtra("notice_text", notice_text);
                startActivity(intent_teacher);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All students selected for notice")
                        .build());
                finish();
                ActivitySendNotice.fa.finish();
                Intent intent_student = new Intent(this, ActivitySendNotice.class);
                intent_student.putExtra("user", "All students only");
                intent_student.putExtra("notice_text", notice_text);
                startActivity(intent_student);
                break;

            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                // This path and the three below do not call finish, so this screen stays on the
                // back stack under ActivitySelectSomeNoticeUser.
                Intent intent_parent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_parent.putExtra("user_type","Parents");
                intent_parent.putExtra("notice_text", notice_text);
                startActivity(intent_parent);
                break;

            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                Intent intent_some_teachers = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_some_teachers.putExtra("user_type","Some teachers");
                intent_some_teachers.putExtra("notice_text", notice_text);
                startActivity(intent_some_teachers);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent_some_students = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_some_students.putExtra("user_type","Some students");
                intent_some_students.putExtra("notice_text", notice_text);
                startActivity(intent_some_students);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                Intent intent_batches = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent_batches.putExtra("user_type","Batches");
                intent_batches.putExtra("notice_text", notice_text);
                startActivity(intent_batches);
                break;
        }
    }

    /**
     * Replaces the default back behaviour without calling super: it closes both screens, like the
     * whole-group choices, and reopens ActivitySendNotice with "user" set to "To".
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
