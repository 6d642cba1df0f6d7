/*
 * Menu screen with four cards, each opening ActivityAddDetails with a different "user_type" extra:
 * teacher, student, admin or admin_and_teacher. init binds the cards and makes the activity their
 * single click listener, and onClick maps the clicked card's id to the type string. The static fa
 * reference lets ActivityAddDetails close this screen after it creates an admin.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardanex.ingenium.iitstudyforum.R;

public class ActivityAddUser extends AppCompatActivity implements View.OnClickListener {

    CardView cv_teacher,cv_student,cv_admin,cv_admin_and_teacher;

    /**
     * Set in the constructor to the newest instance. ActivityAddDetails calls finish on it, so
     * this screen must be created before that form is used.
     */
    public static Activity fa;
    public ActivityAddUser() {
        fa = this;
    }

    /**
     * Must run after setContentView, because the cards are looked up in that layout.
     */
    public void init(){

        cv_teacher = (CardView) findViewById(R.id.cv_teacher);
        cv_student = (CardView) findViewById(R.id.cv_student);
        cv_admin = (CardView) findViewById(R.id.cv_admin);
        cv_admin_and_teacher = (CardView) findViewById(R.id.cv_admin_and_teacher);

        cv_teacher.setOnClickListener(this);
        cv_student.setOnClickListener(this);
        cv_admin.setOnClickListener(this);
        cv_admin_and_teacher.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }


    /**
     * Every item ends in onBackPressed and counts as handled; the home arrow also calls finish
     * first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each extra value must match a string that ActivityAddDetails compares against; any other
     * value leaves that form's button doing nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cv_admin:
                Intent intent_admin = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_admin.putExtra("user_type","admin");
                startActivity(intent_admin);

                break;

            case R.id.cv_admin_and_teacher:

                Intent intent_admin_and_teacher = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_admin_and_teacher.putExtra("user_type","admin_and_teacher");
                startActivity(intent_admin_and_teacher);

                break;

            case R.id.cv_student:

                Intent intent_student = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_student.putExtra("user_type","student");
                startActivity(intent_student);

                break;

            case R.id.cv_teacher:

                Intent intent_teacher = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_teacher.putExtra("user_type","teacher");
                startActivity(intent_teacher);

                break;
        } }

}
