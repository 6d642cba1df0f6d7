/*
 * Hosts the three student assignment tabs, Homework, Test and Attachment, in a ViewPager linked to
 * a TabLayout. onCreateView sets the title, fills the pager through setupViewPager, then attaches
 * the tabs to the pager.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.atomicstudycenter.R;

public class FragmentStudentHomework extends Fragment{
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);

        viewPager = view.findViewById(R.id.viewpager);
        // With three pages and a limit of 3, every tab's fragment is created and kept, so each one
        // starts its own load as soon as the pager is set up, not when its tab is first opened.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tablayout);
        // Tabs are built from the pager's adapter, so setupViewPager must run before this call.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * The order of addFragment calls is the order of pages and tabs, each shown with its given
     * title.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses the child fragment manager, so tab fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        Fragment fragmentNormalHomework = new FragmentNormalHomework();
        adapter.addFragment(fragmentNormalHomework, "Homework");
        Fragment fragmentLiveDemoTest = new FragmentLiveDemoTest();
        adapter.addFragment(fragmentLiveDemoTest, "Test");
        Fragment fragmentAttachedHomework = new FragmentAttachedHomework();
        adapter.addFragment(fragmentAttachedHomework, "Attachment");
        viewPager.setAdapter(adapter);
    }

}
