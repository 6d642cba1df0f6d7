/*
 * Hosts the assignment screen: a ViewPager with Homework, Test and Attachment tabs, each a list
 * fragment that loads its own data, and a TabLayout bound to the pager.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.calibre.R;

public class FragmentStudentHomework extends Fragment{
   private ViewPager viewPager;
   private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next line throws ClassCastException unless the host is
        // ActivityBottomNavigationHamburger.
        View view = inflater.inflate(R.layout.fragment_student_homework,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");

        setHasOptionsMenu(true);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        // With three tabs, a limit of 3 keeps every page alive, so moving between tabs does not
        // rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        // The adapter is set before setupWithViewPager, so the tabs are filled from its page
        // titles straight away.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the tabs are owned by this host fragment
        // and are recreated along with it.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each creation of this host view makes fresh tab fragments.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        viewPagerAdapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        viewPagerAdapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        viewPagerAdapter.addFragment(fragmentAttachedHomework, "Attachment");

        viewPager.setAdapter(viewPagerAdapter);
    }
}
