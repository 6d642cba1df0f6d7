/*
 * Hosts three tabs (homework, tests and attachments) in a ViewPager linked to a TabLayout.
 * setupViewPager fills a ViewPagerAdapter with the three student fragments in tab order. The tab
 * strip is attached only after the adapter is set, because TabLayout builds its tabs from the
 * pager's adapter.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukulpathsala.R;

public class FragmentStudentHomework extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");

        setHasOptionsMenu(true);

        viewPager = view.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page within range, so once the pager lays
        // out, all three tab fragments are created and each starts its own network load.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        return view;

    }

    private void setupViewPager(ViewPager viewPager) {

        // Uses the child fragment manager, so the tab fragments are owned by this fragment and
        // not by the activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Insertion order sets the tab order: Homework first, then Test, then Attachment.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        viewPagerAdapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        viewPagerAdapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();

        viewPagerAdapter.addFragment(fragmentAttachedHomework, "Attachment");

        viewPager.setAdapter(viewPagerAdapter);

    }

}
