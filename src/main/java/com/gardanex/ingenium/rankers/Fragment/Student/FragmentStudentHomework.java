/*
 * Hosts three list tabs (homework, tests and attachments) in a ViewPager with a linked TabLayout.
 * onCreateView sets the "Assignment" title, fills the pager through setupViewPager and only then
 * binds the tab strip to the pager, so the tabs take their labels from the adapter's page titles.
 */
package com.gardanex.ingenium.rankers.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.rankers.R;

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
        // With a limit of 3 and only three pages, every page stays alive once created, so
        // switching tabs does not rebuild a list fragment.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tablayout);
        // Runs after the adapter is set so the tabs are built from its titles.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses this fragment's child fragment manager, so the tab fragments belong
        // to this container.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The order of the addFragment calls sets the tab positions: Homework 0, Test 1,
        // Attachment 2.
        FragmentNormalHomework fragmentNormalHomework=new FragmentNormalHomework();
        adapter.addFragment(fragmentNormalHomework,"Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest=new FragmentLiveDemoTest();
        adapter.addFragment(fragmentLiveDemoTest,"Test");

        FragmentAttachedHomework fragmentAttachedHomework=new FragmentAttachedHomework();
        adapter.addFragment(fragmentAttachedHomework,"Attachment");

        viewPager.setAdapter(adapter);
    }
}
