/*
 * Lets a teacher choose who receives a notice, passing the notice text from the intent on to the
 * next screen unchanged. Whole-group choices finish both this screen and the ActivitySendNotice
 * reached through its static fa, then start a new ActivitySendNotice whose "user" extra names the
 * audience. Subset choices open ActivitySelectSomeNoticeUser with a "user_type" extra and leave
 * this screen open. Up and Back both start a new ActivitySendNotice with user "To".
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener{

    CardView cv_everyone, cv_teachers_only, cv_students_only, cv_parents_only, cv_some_teachers, cv_some_students, cv_some_batches;
    Tracker mTracker;
    String notice_text;

    /**
     * Static handle to the latest instance, assigned in the constructor, so other code can reach
     * this screen without a reference.
     */
    public static Activity fa;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    /**
     * Reports the screen view, then binds the cards. The teachers-only, students-only,
     * some-teachers and some-students cards are hidden, so only everyone, parents and some-batches
     * can be tapped, although all seven keep listeners.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = (CardView)findViewById(R.id.cv_everyone);
        cv_teachers_only = (CardView)findViewById(R.id.cv_teachers_only);
        cv_students_only = (CardView)findViewById(R.id.cv_students_only);
        cv_parents_only = (CardView)findViewById(R.id.cv_parents_only);
        cv_some_teachers = (CardView)findViewById(R.id.cv_some_teachers);
        cv_some_students = (CardView)findViewById(R.id.cv_some_students);
        cv_some_batches = (CardView)findViewById(R.id.cv_some_batches);
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);

        // Only forwarded, never read here; it is null when the caller sent no text.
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
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notice_user);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home){
            finish();
            Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
            intent_teacher.putExtra("user", "To");
            intent_teacher.putExtra("notice_text", notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    @Override
    public void onClick(View v){

        Intent intent;
        switch(v.getId()){

            // Finishing both screens before starting the new one leaves a single send screen
            // carrying the chosen audience. ActivitySendNotice must have been constructed already,
            // because its static fa is dereferenced.
            case R.id.cv_everyone:
                // Each choice is logged under the category "Attendance", with the action naming
                // the choice.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("Everyone selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent.putExtra("user", "Everyone");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("All teachers selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent.putExtra("user", "All teachers only");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("All students selected for notice").build());
                finish();
                ActivitySendNotice.fa.finish();
                intent = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent.putExtra("user", "All students only");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            // The parents card opens the subset picker with user_type "Parents" instead of
            // returning an audience directly, and this screen stays open beneath it.
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("All parents selected for notice").build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Parents");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            // The subset cards only differ in the user_type they send: "Some teachers", "Some
            // students" or "Batches".
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("Some teachers selected for notice").build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Some teachers");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("Some students selected for notice").build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Some students");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance")
                        .setAction("Some batches selected for notice").build());
                intent = new Intent(this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", "Batches");
                intent.putExtra("notice_text", notice_text);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
        intent_teacher.putExtra("user", "To");
        intent_teacher.putExtra("notice_text", notice_text);
        startActivity(intent_teacher);
    }
}
