/*
 * Lets the user pick who a notice goes to, carrying the notice text from the launching intent.
 * Everyone, all teachers and all students close this screen and the existing ActivitySendNotice
 * (through its static fa), then open a new ActivitySendNotice with the choice in the "user" extra.
 * Parents, some teachers, some students and batches instead open ActivitySelectSomeNoticeUser with
 * a "user_type" extra, leaving this screen in the back stack. Back and the toolbar up arrow both
 * reopen ActivitySendNotice with "user" set to "To", and each choice is logged as an analytics
 * event.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle set in the constructor, pointing at the most recently created instance so
     * other screens can reach it.
     */
    public static Activity fa;

    CardView cv_everyone , cv_teachers_only , cv_students_only , cv_parents_only , cv_some_teachers ,
    cv_some_students , cv_some_batches;
    /**
     * Text typed on the sending screen, passed on unchanged to whichever screen opens next; null
     * if the intent had none.
     */
    String notice_text;
    public ActivitySelectNoticeUser(){
        fa = this;
    }

    Tracker mTracker;

    public void init(){
        // The cast requires the application class to be AnalyticsApplication; one screen view is
        // sent per onCreate.
        AnalyticsApplication application = (AnalyticsApplication)getApplicationContext();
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

        // Only everyone, parents and batches stay visible; the hidden cards keep their listeners
        // but cannot be tapped while GONE.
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

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    /**
     * Up finishes this screen and opens a new ActivitySendNotice with "To"; unlike onBackPressed
     * it does not finish ActivitySendNotice.fa.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            Intent intent_teacher = new Intent(this , ActivitySendNotice.class);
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
                // Events are logged under the "Attendance" category, as is every choice below.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());

                // finish only marks this screen to close, so the code after it still runs;
                // ActivitySendNotice.fa is finished only if it holds an instance.
                finish();
                if (ActivitySendNotice.fa != null) {
                    ActivitySendNotice.fa.finish();
                }

                // A new ActivitySendNotice is started instead of returning a result, so the choice
                // travels in the "user" extra along with notice_text.
                Intent intent = new Intent(this , ActivitySendNotice.class);
                intent.putExtra("user" , "Everyone");
                intent.putExtra("notice_text",notice_text);
                startActivity(intent);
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

                Intent intent2 = new Intent(this , ActivitySendNotice.class);
                intent2.putExtra("user" , "All teachers only");
                intent2.putExtra("notice_text",notice_text);
                startActivity(intent2);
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

                Intent intent3 = new Intent(this , ActivitySendNotice.class);
                intent3.putExtra("user" , "All students only");
                intent3.putExtra("notice_text",notice_text);
                startActivity(intent3);
                break;
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());

                // Unlike the three choices above, this and the ones below keep this screen and the
                // sending screen open and hand off to the picker, which gets the group in
                // "user_type".
                Intent intent4 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type" , "Parents");
                intent4.putExtra("notice_text",notice_text);
                startActivity(intent4);
                break;
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());

                Intent intent5 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type" , "Some teachers");
                intent5.putExtra("notice_text",notice_text);
                startActivity(intent5);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());

                Intent intent6 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type" , "Some students");
                intent6.putExtra("notice_text",notice_text);
                startActivity(intent6);
                break;
            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());

                Intent intent7 = new Intent(this,ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type" , "Batches");
                intent7.putExtra("notice_text",notice_text);
                startActivity(intent7);
                break;
        }
    }

    /**
     * Back replaces the default pop: both this screen and the sending screen are finished, and a
     * fresh ActivitySendNotice is started with "user" set to "To" and the same text.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (ActivitySendNotice.fa != null) {
            ActivitySendNotice.fa.finish();
        }

        Intent intent_teacher = new Intent(this , ActivitySendNotice.class);
        intent_teacher.putExtra("user","To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
}
