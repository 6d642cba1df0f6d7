/*
 * Hosts the assignment screen as three swipeable tabs, Homework, Test and Attachment, each a
 * fragment that loads its own list. onCreateView sets the title, builds the pager through
 * setupViewPager and then binds the TabLayout to that pager, so the tabs follow its pages.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.navodaya.R;

public class FragmentStudentHomework extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);
        viewPager = view.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every tab's fragment alive once it has been
        // created, so moving between tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tablayout);
        // Runs after setupViewPager has attached the adapter, so the tabs are created from the
        // three pages added there.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    // Add Fragments to Tab
    private void setupViewPager(ViewPager viewPager) {
        // Uses getChildFragmentManager(), so the tab fragments are owned by this fragment
        // rather than the activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // The order of the addFragment calls sets the order of the tabs and pages.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        viewPagerAdapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        viewPagerAdapter.addFragment(fragmentLiveDemoTest,"Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        viewPagerAdapter.addFragment(fragmentAttachedHomework, "Attachment");
        viewPager.setAdapter(viewPagerAdapter);
    }
}
