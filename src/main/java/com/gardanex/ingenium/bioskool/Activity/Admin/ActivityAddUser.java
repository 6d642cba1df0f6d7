/*
 * Lets the user pick which kind of account to add: teacher, student, admin, or combined admin and
 * teacher. Each card starts ActivityAddDetails with a matching "user_type" extra, and that screen
 * shapes its form, title and next step around the value. The constructor stores the instance in
 * the static fa so ActivityAddDetails can finish this picker after an admin is created.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardanex.ingenium.bioskool.R;

public class ActivityAddUser extends AppCompatActivity implements View.OnClickListener {

    public static Activity fa;
    CardView cv_teacher,cv_student,cv_admin,cv_admin_and_teacher;

    /**
     * Must run after setContentView, because the cards are looked up in that layout; all four
     * share this activity as their click listener.
     */
    public  void init(){
        cv_teacher = (CardView)findViewById(R.id.cv_teacher);
        cv_student = (CardView)findViewById(R.id.cv_student);
        cv_admin = (CardView)findViewById(R.id.cv_admin);
        cv_admin_and_teacher = (CardView)findViewById(R.id.cv_admin_and_teacher);

        cv_teacher.setOnClickListener(this);
        cv_student.setOnClickListener(this);
        cv_admin.setOnClickListener(this);
        cv_admin_and_teacher.setOnClickListener(this);
    }
    public ActivityAddUser() {
        fa = this;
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item; onBackPressed runs after any selection, with finish called
        // first for the Up arrow.
        onBackPressed();
        return true;
    }


    @Override
    public void onClick(View view) {
        // The user_type strings must match exactly the values ActivityAddDetails compares against,
        // or that screen keeps its default hint and title.
        switch (view.getId()){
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
        }
    }
}
