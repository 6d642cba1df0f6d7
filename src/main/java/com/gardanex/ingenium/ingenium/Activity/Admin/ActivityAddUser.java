/*
 * Shows four cards for choosing which kind of user to add. Each card opens ActivityAddDetails with
 * a "user_type" extra of "admin", "admin_and_teacher", "student" or "teacher". The constructor
 * stores the instance in the static fa, which ActivityAddDetails uses to finish this screen after
 * an admin is created.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardanex.ingenium.ingenium.R;

public class ActivityAddUser extends AppCompatActivity implements View.OnClickListener {

    CardView cv_teacher,cv_student,cv_admin,cv_admin_and_teacher;

    /**
     * Read by ActivityAddDetails after a successful admin creation; it always holds the most
     * recently constructed instance.
     */
    public static Activity fa;


    public ActivityAddUser() {
        fa = this;
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout to find the
     * cards.
     */
    public void init(){
        cv_teacher = findViewById(R.id.cv_teacher);
        cv_student = findViewById(R.id.cv_student);
        cv_admin = findViewById(R.id.cv_admin);
        cv_admin_and_teacher = findViewById(R.id.cv_admin_and_teacher);

        cv_teacher.setOnClickListener(this);
        cv_student.setOnClickListener(this);
        cv_admin.setOnClickListener(this);
        cv_admin_and_teacher.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);

        //add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize variables / views
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item ends in onBackPressed and returns true; the home item also calls finish
        // first.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each card sends a type string that has to match one of the values ActivityAddDetails
        // compares against; any other value would leave that form without a working submit.
        switch (v.getId()){
            case R.id.cv_admin:
                // to tell which user is being added
                Intent intent_admin = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                // The extra decides the title, the hint, the visible fields and whether the
                // details screen creates the admin itself or moves on to batch selection.
                intent_admin.putExtra("user_type","admin");
                startActivity(intent_admin);

                break;

            case R.id.cv_admin_and_teacher:
                // to tell which user is being added
                Intent intent_admin_and_teacher = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_admin_and_teacher.putExtra("user_type","admin_and_teacher");
                startActivity(intent_admin_and_teacher);

                break;

            case R.id.cv_student:
                // to tell which user is being added
                Intent intent_student = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_student.putExtra("user_type","student");
                startActivity(intent_student);

                break;

            case R.id.cv_teacher:
                // to tell which user is being added
                Intent intent_teacher = new Intent(ActivityAddUser.this,ActivityAddDetails.class);
                intent_teacher.putExtra("user_type","teacher");
                startActivity(intent_teacher);

                break;
        }
    }
}
