/*
 * Presents four cards, one per kind of user to add, and opens ActivityAddDetails with the matching
 * user_type extra. onCreate inflates the layout and then runs init, which binds the cards and
 * registers the activity as their shared click listener. onClick maps each card id to its type
 * string. A static reference to the instance lets ActivityAddDetails close this chooser once an
 * admin is created.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardanex.ingenium.shed.R;

public class ActivityAddUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in the constructor to the newest instance; ActivityAddDetails calls finish on it after a
     * successful admin creation.
     */
    public static Activity fa;
    public ActivityAddUser()
    {
        fa=this;
    }
    CardView cv_teacher,cv_student,cv_admin,cv_admin_and_teacher;
    public void init()
    {
        cv_teacher=(CardView)findViewById(R.id.cv_teacher);
        cv_student=(CardView)findViewById(R.id.cv_student);
        cv_admin=(CardView)findViewById(R.id.cv_admin);
        cv_admin_and_teacher=(CardView)findViewById(R.id.cv_admin_and_teacher);
        cv_teacher.setOnClickListener(this);
        cv_student.setOnClickListener(this);
        cv_admin.setOnClickListener(this);
        cv_admin_and_teacher.setOnClickListener(this);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must follow setContentView, since it looks up the cards in the inflated layout.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a break, every item falls through to onBackPressed; home also calls finish
        // first.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            // Each case sends the exact strings that ActivityAddDetails compares against. A
            // different spelling would match none of that screen's branches.
            case R.id.cv_teacher:
                Intent intent_teacher=new Intent(this,ActivityAddDetails.class);
                intent_teacher.putExtra("user_type","teacher");
                startActivity(intent_teacher);
                break;
            case R.id.cv_student:
                Intent intent_student=new Intent(this,ActivityAddDetails.class);
                intent_student.putExtra("user_type","student");
                startActivity(intent_student);

                break;
            case R.id.cv_admin:
                Intent intent_admin=new Intent(this,ActivityAddDetails.class);
                intent_admin.putExtra("user_type","admin");
                startActivity(intent_admin);
                break;
            case R.id.cv_admin_and_teacher:
                Intent intent_admin_and_teacher=new Intent(this,ActivityAddDetails.class);
                intent_admin_and_teacher.putExtra("user_type","admin_and_teacher");
                startActivity(intent_admin_and_teacher);
                break;



        }

    }
}
