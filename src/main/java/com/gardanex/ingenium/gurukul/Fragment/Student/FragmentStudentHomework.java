/*
 * Hosts the student's assignment screen as three swipeable tabs, Homework, Test and Attachment.
 * Each page is a separate list fragment that loads its own data. A TabLayout is linked to the
 * pager so tabs and pages move together.
 */
package com.gardanex.ingenium.gurukul.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukul.R;

public class FragmentStudentHomework extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 covers every neighbour of any tab, so all pages are
        // created together and none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // Tabs are built from the pager's adapter, so this must follow setupViewPager, which sets
        // it.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());

        // Pages are added in the order Homework, Test, Attachment, which is their order in the
        // pager.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        viewPagerAdapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        viewPagerAdapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        viewPagerAdapter.addFragment(fragmentAttachedHomework, "Attachment");

        viewPager.setAdapter(viewPagerAdapter);
    }
}
