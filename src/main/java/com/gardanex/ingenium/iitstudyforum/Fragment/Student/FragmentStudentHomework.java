/*
 * Hosts the assignment screen as three swipeable tabs, Homework, Test and Attachment, backed by
 * FragmentNormalHomework, FragmentLiveDemoTest and FragmentAttachedHomework. onCreateView inflates
 * the layout, fills the pager's adapter, then binds the TabLayout so tab titles come from that
 * adapter.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.iitstudyforum.R;

public class FragmentStudentHomework extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every tab alive at once, so switching tabs does not
        // destroy and recreate the child fragments.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // Comes after setAdapter so setupWithViewPager can create one tab per page using the
        // adapter's titles.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {

        // Uses the child fragment manager, so the tab fragments are owned by this fragment, not
        // the activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        // The order of addFragment calls fixes the tab order: Homework at 0, Test at 1, Attachment
        // at 2.
        viewPagerAdapter.addFragment(fragmentNormalHomework, "Homework");
        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        viewPagerAdapter.addFragment(fragmentLiveDemoTest, "Test");
        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        viewPagerAdapter.addFragment(fragmentAttachedHomework, "Attachment");
        viewPager.setAdapter(viewPagerAdapter);
    }
}
