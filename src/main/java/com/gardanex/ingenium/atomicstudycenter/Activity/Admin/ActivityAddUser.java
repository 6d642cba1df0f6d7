/*
 * Lets the user choose, from four cards, which kind of user to add. Each card opens
 * ActivityAddDetails with a matching "user_type" extra: "teacher", "student", "admin" or
 * "admin_and_teacher". ActivityAddDetails later finishes this screen through the static fa field
 * once an admin is created.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardanex.ingenium.atomicstudycenter.R;

public class ActivityAddUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Refers to the last constructed instance. ActivityAddDetails calls finish on it after
     * creating an admin, so it must be set before that screen runs, which the constructor ensures.
     */
    public static Activity fa;

    CardView cv_teacher,cv_student,cv_admin,cv_admin_and_teacher;
    public ActivityAddUser(){
        fa = this;
    }

    /**
     * Must run after setContentView, because the cards are looked up in the inflated layout.
     */
    public void init(){
        cv_teacher = (CardView)findViewById(R.id.cv_teacher);
        cv_student = (CardView)findViewById(R.id.cv_student);
        cv_admin = (CardView)findViewById(R.id.cv_admin);
        cv_admin_and_teacher = (CardView)findViewById(R.id.cv_admin_and_teacher);

        cv_teacher.setOnClickListener(this);
        cv_student.setOnClickListener(this);
        cv_admin.setOnClickListener(this);
        cv_admin_and_teacher.setOnClickListener(this);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    /**
     * Any menu item leads to onBackPressed; the home item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();

        return true;
    }

    /**
     * The extra strings must match exactly the values ActivityAddDetails compares against;
     * otherwise that screen shows a form with no type-specific setup, and its OK button does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_teacher:
                Intent intent_teacher = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_teacher.putExtra("user_type","teacher");
                startActivity(intent_teacher);
                break;
            case R.id.cv_student:
                Intent intent_student = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_student.putExtra("user_type","student");
                startActivity(intent_student);
                break;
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
        }
    }
}
