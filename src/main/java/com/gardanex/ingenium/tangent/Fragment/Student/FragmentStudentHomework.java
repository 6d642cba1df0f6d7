/*
 * Hosts the student's three assignment lists as swipeable tabs: Homework, Test and Attachment.
 * onCreateView fills a ViewPager with one new instance of each list fragment and links the
 * TabLayout to it, so the tab order follows the order of the addFragment calls.
 */
package com.gardanex.ingenium.tangent.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tangent.R;

public class FragmentStudentHomework extends Fragment{

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next line requires the host activity to be
        // ActivityBottomNavigationHamburger.
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 with only three pages keeps every tab's fragment alive while switching, so
        // no list view is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (TabLayout)view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The pager uses this fragment's child manager, not the activity's fragment manager, so
        // the tab fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each tab fragment is created fresh every time this view is built.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        adapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        adapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        adapter.addFragment(fragmentAttachedHomework, "Attachment");

        viewPager.setAdapter(adapter);
    }
}
