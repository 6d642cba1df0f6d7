/*
 * Lets the user choose who a notice goes to, passing the pending notice text along every route
 * out. Group choices finish this screen and the existing ActivitySendNotice, reached through its
 * static fa. They then open a new ActivitySendNotice carrying the choice as "user" and the text as
 * "notice_text". Subset choices open ActivitySelectSomeNoticeUser with a "user_type" extra instead
 * and leave this screen in place. Every screen view and every tap is reported to the analytics
 * tracker.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends AppCompatActivity implements View.OnClickListener{
    /**
     * Taken from the launching intent and forwarded unchanged on every exit, so the text entered
     * earlier carries over.
     */
    String notice_text;

    CardView cv_everyone,cv_teachers_only,cv_students_only,cv_parents_only,cv_some_teachers,cv_some_students,cv_some_batches;
    /**
     * The constructor stores the most recently created instance in this static field.
     */
    public static Activity fa;
    public ActivitySelectNoticeUser() {
        fa = this;
    }

    Tracker mTracker;

    /**
     * The cast requires the application object to be an AnalyticsApplication. The screen view is
     * reported once per onCreate.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        cv_everyone=(CardView)findViewById(R.id.cv_everyone);
        cv_teachers_only=(CardView)findViewById(R.id.cv_teachers_only);
        cv_students_only=(CardView)findViewById(R.id.cv_students_only);
        cv_parents_only=(CardView)findViewById(R.id.cv_parents_only);
        cv_some_teachers=(CardView)findViewById(R.id.cv_some_teachers);
        cv_some_students=(CardView)findViewById(R.id.cv_some_students);
        cv_some_batches=(CardView)findViewById(R.id.cv_some_batches);

        // These four cards are hidden, so only Everyone, Parents and Some batches can be tapped,
        // although listeners are still registered on all seven.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);

        notice_text=getIntent().getStringExtra("notice_text");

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
     * Up finishes this screen and opens a new ActivitySendNotice with "user" set to "To". Unlike
     * onBackPressed, it does not finish the earlier ActivitySendNotice instance. Any other item is
     * consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            Intent intent_teacher=new Intent(ActivitySelectNoticeUser.this,ActivitySendNotice.class);
            intent_teacher.putExtra("user",  "To");
            intent_teacher.putExtra("notice_text",notice_text);
            startActivity(intent_teacher);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Every tap is logged under the "Attendance" category with an action naming the
            // choice.
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Everyone selected for notice")
                        .build());
                finish();
                // ActivitySendNotice.fa must already be set, meaning an ActivitySendNotice was
                // created earlier; if it is null this throws before the new screen starts.
                // Finishing the old instance first leaves only the new one open.
                ActivitySendNotice.fa.finish();
                Intent intent1=new Intent(ActivitySelectNoticeUser.this,ActivitySendNotice.class);
                intent1.putExtra("user",  "Everyone");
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
                Intent intent2=new Intent(ActivitySelectNoticeUser.this,ActivitySendNotice.class);
                intent2.putExtra("user",  "All teachers only");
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
                Intent intent3=new Intent(ActivitySelectNoticeUser.this,ActivitySendNotice.class);
                intent3.putExtra("user",  "All students only");
                intent3.putExtra("notice_text",notice_text);
                startActivity(intent3);
                break;

            // Although it is logged as "All parents", this choice opens the subset picker with
            // user_type "Parents", and this screen is not finished, so it stays on the back stack.
            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("All parents selected for notice")
                        .build());
                Intent intent7=new Intent(ActivitySelectNoticeUser.this,ActivitySelectSomeNoticeUser.class);
                intent7.putExtra("user_type",  "Parents");
                intent7.putExtra("notice_text",notice_text);
                startActivity(intent7);
                break;
            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some teachers selected for notice")
                        .build());
                Intent intent4=new Intent(ActivitySelectNoticeUser.this,ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type",  "Some teachers");
                intent4.putExtra("notice_text",notice_text);
                startActivity(intent4);
                break;
            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some students selected for notice")
                        .build());
                Intent intent5=new Intent(ActivitySelectNoticeUser.this,ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type",  "Some students");
                intent5.putExtra("notice_text",notice_text);
                startActivity(intent5);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Some batches selected for notice")
                        .build());
                Intent intent6=new Intent(ActivitySelectNoticeUser.this,ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type",  "Batches");
                intent6.putExtra("notice_text",notice_text);
                startActivity(intent6);
                break;

        }
    }

    /**
     * Follows the same route as Up but also finishes the earlier ActivitySendNotice, so the
     * compose screen reappears once with "To" and the saved text. super.onBackPressed is not
     * called.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivitySendNotice.fa.finish();
        Intent intent_teacher=new Intent(ActivitySelectNoticeUser.this,ActivitySendNotice.class);
        intent_teacher.putExtra("user",  "To");
        intent_teacher.putExtra("notice_text",notice_text);
        startActivity(intent_teacher);
    }
}
