/*
 * Hosts the student's three assignment tabs, Homework, Test and Attachment, in a ViewPager with a
 * TabLayout. onCreateView sets the activity title, fills the pager through setupViewPager and only
 * then links the tab strip to the pager.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.ingenium.R;

public class FragmentStudentHomework extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);



        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 keeps pages on each side of the current one alive; with three tabs, none of
        // them is torn down when the user swipes.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // The pager's adapter is set before this call, so the tabs are built from the pages
        // already added.
        tabLayout.setupWithViewPager(viewPager);


        return view;
    }

    private void setupViewPager(ViewPager viewPager)
    {
        // The pager uses this fragment's child fragment manager, so the tab
        // fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Each tab is a new fragment instance paired with its title; they are managed by the child
        // fragment manager passed to the adapter.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        adapter.addFragment(fragmentNormalHomework,"Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        adapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        adapter.addFragment(fragmentAttachedHomework,"Attachment");

        viewPager.setAdapter(adapter);
    }
}
