/*
 * Hosts a teacher's sent and draft assignments as two tabs, "Sent" and "Draft", each a
 * FragmentMyAssignments told its mode through the "fromWhere" argument. The title in the toolbar
 * carries the transition name "title", the shared element that AdapterAssignmentCreator animates
 * from its "My Assignments" card. ActivitySendAssignment and ActivitySend close this screen through
 * fa.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.gardanex.ingenium.iitstudyforum.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.R;

public class ActivityMyAssignments extends AppCompatActivity {
    /**
     * Set in the constructor, so it always points at the most recently constructed instance of
     * this screen.
     */
    public static Activity fa;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ActivityMyAssignments() {
        fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the TextView inside the toolbar that carries the transition name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * One FragmentMyAssignments per tab; the fragment reads its mode from "fromWhere" and throws
     * without it.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(newFragment("sent"), "Sent");
        viewPagerAdapter.addFragment(newFragment("draft"), "Draft");
        viewPager.setAdapter(viewPagerAdapter);
    }

    private FragmentMyAssignments newFragment(String fromWhere) {
        FragmentMyAssignments fragmentMyAssignments = new FragmentMyAssignments();
        Bundle bundle = new Bundle();
        bundle.putString("fromWhere", fromWhere);
        fragmentMyAssignments.setArguments(bundle);
        return fragmentMyAssignments;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back runs the shared-element transition in reverse before the screen closes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
